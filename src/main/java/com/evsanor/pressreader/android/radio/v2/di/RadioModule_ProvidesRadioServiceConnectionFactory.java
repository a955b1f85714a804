/*
 * Factory for the RadioServiceConnection binding. get first asks the context provider for a
 * context, then hands it with the module to the static method. That method calls
 * providesRadioServiceConnection and throws if the result is null. Nothing is cached, so each get
 * builds a new connection.
 */
package com.evsanor.pressreader.android.radio.v2.di;

import android.content.Context;

import com.evsanor.pressreader.android.radio.v2.service.RadioServiceConnection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Every get calls RadioModule.providesRadioServiceConnection with the context of the provider.
 */
public final class RadioModule_ProvidesRadioServiceConnectionFactory implements Factory<RadioServiceConnection> {
  private final RadioModule module;

  private final Provider<Context> contextProvider;

  public RadioModule_ProvidesRadioServiceConnectionFactory(RadioModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public RadioServiceConnection get() {
    // The context is fetched on every get, so the connection uses whatever the provider returns at
    // that time.
    return providesRadioServiceConnection(module, contextProvider.get());
  }

  public static RadioModule_ProvidesRadioServiceConnectionFactory create(RadioModule module, Provider<Context> contextProvider) {
    return new RadioModule_ProvidesRadioServiceConnectionFactory(module, contextProvider);
  }

  public static RadioServiceConnection providesRadioServiceConnection(RadioModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.providesRadioServiceConnection(context));
  }
}
