/*
 * Supplies three Context-based helpers to whichever component includes this module. Each is
 * Singleton-scoped, so a component builds it once and every injection in that component shares it,
 * while separate components get separate instances.
 */
package com.evsanor.pressreader.android.di

import android.content.Context

import com.evsanor.pressreader.android.core.DateFormatWrapper
import com.evsanor.pressreader.android.core.ResourcesManager
import com.evsanor.pressreader.android.permissions.PermissionHelperWrapper

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
class BaseCoreModule {

    @Singleton
    @Provides
    fun provideResourcesManager(context: Context) =
        ResourcesManager(context)

    @Singleton
    @Provides
    fun providePermissionHelperWrapper(context: Context) =
        PermissionHelperWrapper(context)

    @Singleton
    @Provides
    fun provideDateFormatWrapper(context: Context) =
        DateFormatWrapper(context)

}
