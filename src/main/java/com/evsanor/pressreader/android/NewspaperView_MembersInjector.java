/*
 * Sets NewspaperView's app configuration, radio repository and articles view model from three
 * Dagger providers. injectMembers calls get() on each provider at injection time, in a fixed
 * order, and hands each value to a static setter that writes the field directly. This is why those
 * fields must be visible from this package.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.configuration.AppConfiguration;
import com.evsanor.pressreader.android.radio.net.RadioRepository;
import com.evsanor.pressreader.android.reading.nativeflow.articlesview.ArticlesViewViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NewspaperView_MembersInjector implements MembersInjector<NewspaperView> {
  private final Provider<AppConfiguration> mAppConfigurationProvider;

  private final Provider<RadioRepository> mRadioRepositoryProvider;

  private final Provider<ArticlesViewViewModel> mViewModelProvider;

  public NewspaperView_MembersInjector(Provider<AppConfiguration> mAppConfigurationProvider,
      Provider<RadioRepository> mRadioRepositoryProvider,
      Provider<ArticlesViewViewModel> mViewModelProvider) {
    this.mAppConfigurationProvider = mAppConfigurationProvider;
    this.mRadioRepositoryProvider = mRadioRepositoryProvider;
    this.mViewModelProvider = mViewModelProvider;
  }

  public static MembersInjector<NewspaperView> create(
      Provider<AppConfiguration> mAppConfigurationProvider,
      Provider<RadioRepository> mRadioRepositoryProvider,
      Provider<ArticlesViewViewModel> mViewModelProvider) {
    return new NewspaperView_MembersInjector(mAppConfigurationProvider, mRadioRepositoryProvider, mViewModelProvider);
  }

  /**
   * Each call asks the providers again, so scoping of the provided objects is decided by the
   * providers, not here.
   */
  @Override
  public void injectMembers(NewspaperView instance) {
    injectMAppConfiguration(instance, mAppConfigurationProvider.get());
    injectMRadioRepository(instance, mRadioRepositoryProvider.get());
    injectMViewModel(instance, mViewModelProvider.get());
  }

  public static void injectMAppConfiguration(NewspaperView instance,
      AppConfiguration mAppConfiguration) {
    instance.mAppConfiguration = mAppConfiguration;
  }

  public static void injectMRadioRepository(NewspaperView instance,
      RadioRepository mRadioRepository) {
    instance.mRadioRepository = mRadioRepository;
  }

  public static void injectMViewModel(NewspaperView instance, ArticlesViewViewModel mViewModel) {
    // A plain field write with no null check, so a provider returning null leaves the field null.
    instance.mViewModel = mViewModel;
  }
}
