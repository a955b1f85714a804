/*
 * Dagger bindings for the radio screen. None of the three is scoped, so each injection gets new
 * objects. The service manager and reading map service are read from ServiceLocator at that
 * moment, so it must be set up first.
 */
package com.evsanor.pressreader.android.radio.v2.di

import android.content.ComponentName
import android.content.Context
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.analytics.readingmap.ReadingMapHelper
import com.evsanor.pressreader.android.core.analytics.readingmap.model.ReadingMapEntity
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.radio.v2.service.RadioService
import com.evsanor.pressreader.android.radio.v2.service.RadioServiceConnection
import dagger.Module
import dagger.Provides

/**
 * What the radio screen's view model needs: the connection to the radio service, the services and
 * a reading map helper.
 */
@Module
class RadioModule {

    /**
     * The component name points at RadioService in the package of the injected context.
     */
    @Provides
    fun providesRadioServiceConnection(context: Context): RadioServiceConnection =
        RadioServiceConnection(context, ComponentName(context, RadioService::class.java))

    @Provides
    fun providesServiceManager(): ServiceManager = ServiceLocator.getInstance().serviceManager

    @Provides
    fun provideReadingMapHelper(): ReadingMapHelper = ReadingMapHelper(
        ReadingMapEntity.createArticleEntity(),
        ServiceLocator.getInstance().readingMapService
    )
}
