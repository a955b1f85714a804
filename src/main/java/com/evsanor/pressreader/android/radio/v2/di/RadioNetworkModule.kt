/*
 * Provides the radio repository, built from the DQ request helper and the playlist mapper that
 * Dagger injects.
 */
package com.evsanor.pressreader.android.radio.v2.di

import com.evsanor.pressreader.android.network.requesthelper.DqRequestHelper
import com.evsanor.pressreader.android.radio.mapper.XmlNodeToRadioItemMapper
import com.evsanor.pressreader.android.radio.net.RadioRepository
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

/**
 * Fetches an issue's radio playlist over the DQ requests.
 */
@Module
class RadioNetworkModule {

    /**
     * Scoped to the singleton component, the repository is built on first request and then reused.
     */
    @Provides
    @Singleton
    fun providesRadioRepository(
        requestHelper: DqRequestHelper,
        mapper: XmlNodeToRadioItemMapper
    ): RadioRepository = RadioRepository(requestHelper, mapper)
}
