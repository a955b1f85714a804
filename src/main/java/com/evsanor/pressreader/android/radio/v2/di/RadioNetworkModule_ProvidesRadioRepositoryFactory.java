/*
 * Factory for the RadioRepository binding. get reads both providers, request helper first and
 * mapper second, and passes them with the module to the static method. That method calls
 * providesRadioRepository and throws if it returns null. This class caches nothing, so the single
 * instance the scope asks for is left to the component.
 */
package com.evsanor.pressreader.android.radio.v2.di;

import com.evsanor.pressreader.android.network.requesthelper.DqRequestHelper;
import com.evsanor.pressreader.android.radio.mapper.XmlNodeToRadioItemMapper;
import com.evsanor.pressreader.android.radio.net.RadioRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Every get calls RadioNetworkModule.providesRadioRepository with the values of both providers.
 */
public final class RadioNetworkModule_ProvidesRadioRepositoryFactory implements Factory<RadioRepository> {
  private final RadioNetworkModule module;

  private final Provider<DqRequestHelper> requestHelperProvider;

  private final Provider<XmlNodeToRadioItemMapper> mapperProvider;

  public RadioNetworkModule_ProvidesRadioRepositoryFactory(RadioNetworkModule module,
      Provider<DqRequestHelper> requestHelperProvider, Provider<XmlNodeToRadioItemMapper> mapperProvider) {
    this.module = module;
    this.requestHelperProvider = requestHelperProvider;
    this.mapperProvider = mapperProvider;
  }

  @Override
  public RadioRepository get() {
    // Both providers are read on every call; if singleton providers stand behind them, the same
    // helper and mapper come back each time.
    return providesRadioRepository(module, requestHelperProvider.get(), mapperProvider.get());
  }

  public static RadioNetworkModule_ProvidesRadioRepositoryFactory create(RadioNetworkModule module,
      Provider<DqRequestHelper> requestHelperProvider, Provider<XmlNodeToRadioItemMapper> mapperProvider) {
    return new RadioNetworkModule_ProvidesRadioRepositoryFactory(module, requestHelperProvider, mapperProvider);
  }

  public static RadioRepository providesRadioRepository(RadioNetworkModule instance,
      DqRequestHelper requestHelper, XmlNodeToRadioItemMapper mapper) {
    return Preconditions.checkNotNullFromProvides(instance.providesRadioRepository(requestHelper, mapper));
  }
}
