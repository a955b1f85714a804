/*
 * Builds the about-screen and device-management view models directly from Context and GeneralInfo.
 * Neither binding is scoped, so each injection constructs a fresh object and the component caches
 * nothing.
 */
package com.evsanor.pressreader.android.di

import android.content.Context

import com.evsanor.pressreader.android.core.configuration.GeneralInfo
import com.evsanor.pressreader.android.devicemanagement.DeviceManagementViewModel
import com.evsanor.pressreader.android.vm.AboutViewVM

import dagger.Module
import dagger.Provides

@Module
class CustomViewModelModule {

    @Provides
    fun providesAboutViewModel(context: Context, generalInfo: GeneralInfo): AboutViewVM {
        return AboutViewVM(context, generalInfo)
    }

    @Provides
    fun providesDeviceManagementViewModel(context: Context): DeviceManagementViewModel {
        return DeviceManagementViewModel(context)
    }
}
