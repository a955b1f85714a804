package com.evsanor.pressreader.android.radio.v2.di

import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.radio.mapper.XmlNodeToRadioItemMapper
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

/**
 * Maps the radio XML of an issue onto its playlist.
 */
@Module
class RadioMapperModule {

    @Provides
    @Singleton
    fun providesXmlNodeToRadioItemMapper(): XmlNodeToRadioItemMapper =
        XmlNodeToRadioItemMapper(ServiceLocator.getInstance().newspaperProvider)
}
