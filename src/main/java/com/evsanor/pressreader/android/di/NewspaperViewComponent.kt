/*
 * Separate graph that injects NewspaperView, adding the radio network and mapping modules.
 * Although it shares modules with ControllerComponent, each component keeps its own Singleton
 * instances, so helpers such as ResourcesManager are not shared between them. Reading component
 * before it is assigned throws.
 */
package com.evsanor.pressreader.android.di

import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.radio.v2.di.RadioMapperModule
import com.evsanor.pressreader.android.radio.v2.di.RadioNetworkModule
import com.evsanor.pressreader.android.reading.nativeflow.articlesview.ArticlesViewModule

import dagger.Component

import javax.inject.Singleton

@Singleton
@Component(
    modules = [
        ViewModelModule::class,
        AdvertisementModule::class,
        ArticlesViewModule::class,
        ServiceModule::class,
        RadioNetworkModule::class,
        RadioMapperModule::class,
        BaseCoreModule::class
    ]
)
@Suppress("TooManyFunctions")
interface NewspaperViewComponent {
    fun inject(newspaperView: NewspaperView)

    companion object {
        lateinit var component: NewspaperViewComponent
    }
}
