package com.evsanor.pressreader.android.radio.v2.di

import com.evsanor.pressreader.android.di.AdvertisementModule
import com.evsanor.pressreader.android.di.BaseCoreModule
import com.evsanor.pressreader.android.di.ServiceModule
import com.evsanor.pressreader.android.radio.v2.service.RadioService
import com.evsanor.pressreader.android.radio.v2.ui.RadioViewController

import dagger.Component

import javax.inject.Singleton

/**
 * Injects the radio screen (its view model factory) and the radio service (its repository).
 */
@Singleton
@Component(
    modules = [
        RadioModule::class,
        ServiceModule::class,
        RadioMapperModule::class,
        RadioNetworkModule::class,
        AdvertisementModule::class,
        BaseCoreModule::class
    ]
)
interface RadioComponent {
    fun inject(radioViewController: RadioViewController)

    fun inject(radioService: RadioService)

    companion object {
        // Must be assigned before the radio screen or service injects itself.
        lateinit var component: RadioComponent
    }
}
