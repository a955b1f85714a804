/*
 * Hands an AdvertisementFramework built outside Dagger to the graph, returning the same
 * constructor-supplied instance on every injection.
 */
package com.evsanor.pressreader.android.di

import com.evsanor.pressreader.android.reading.nativeflow.articlesview.advertisement.AdvertisementFramework

import dagger.Module
import dagger.Provides

@Module
class AdvertisementModule(private val framework: AdvertisementFramework) {

    @Provides
    fun provideAdvertisementFramework(): AdvertisementFramework {
        return framework
    }
}
