/*
 * Sets the radioRepository field of an existing RadioService as a Dagger MembersInjector.
 * injectMembers takes one RadioRepository from the provider on each call and passes it to the
 * static injectRadioRepository, which callers can also use to set the field directly.
 */
package com.evsanor.pressreader.android.radio.v2.service;

import com.evsanor.pressreader.android.radio.net.RadioRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RadioService_MembersInjector implements MembersInjector<RadioService> {
  private final Provider<RadioRepository> radioRepositoryProvider;

  public RadioService_MembersInjector(Provider<RadioRepository> radioRepositoryProvider) {
    this.radioRepositoryProvider = radioRepositoryProvider;
  }

  public static MembersInjector<RadioService> create(
      Provider<RadioRepository> radioRepositoryProvider) {
    return new RadioService_MembersInjector(radioRepositoryProvider);
  }

  @Override
  public void injectMembers(RadioService instance) {
    // The provider is queried on every call, so the provider's scope decides whether services
    // share one repository.
    injectRadioRepository(instance, radioRepositoryProvider.get());
  }

  public static void injectRadioRepository(RadioService instance, RadioRepository radioRepository) {
    instance.radioRepository = radioRepository;
  }
}
