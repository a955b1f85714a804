/*
 * Produces an IssueDataSource from ServiceModule.provideIssueDataSource, which takes an
 * AppConfiguration, a Context, a GeneralInfo and a DqRequestHelper. get() resolves all four from
 * their providers and passes them, with the module, to the static helper. That helper forwards to
 * the module and rejects a null result.
 */
package com.evsanor.pressreader.android.di;

import android.content.Context;
import com.evsanor.pressreader.android.core.configuration.AppConfiguration;
import com.evsanor.pressreader.android.core.configuration.GeneralInfo;
import com.evsanor.pressreader.android.core.net.datasource.IssueDataSource;
import com.evsanor.pressreader.android.network.requesthelper.DqRequestHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dagger factory of ServiceModule.provideIssueDataSource (in the form Dagger generates).
 */
public final class ServiceModule_ProvideIssueDataSourceFactory implements Factory<IssueDataSource> {
  private final ServiceModule module;
  private final Provider<AppConfiguration> appConfigurationProvider;
  private final Provider<Context> contextProvider;
  private final Provider<GeneralInfo> generalInfoProvider;
  /**
   * None of the four providers is called before get(), and each is asked once per get().
   */
  private final Provider<DqRequestHelper> requestHelperProvider;

  public ServiceModule_ProvideIssueDataSourceFactory(ServiceModule module, Provider<AppConfiguration> appConfigurationProvider, Provider<Context> contextProvider, Provider<GeneralInfo> generalInfoProvider, Provider<DqRequestHelper> requestHelperProvider) {
    this.module = module;
    this.appConfigurationProvider = appConfigurationProvider;
    this.contextProvider = contextProvider;
    this.generalInfoProvider = generalInfoProvider;
    this.requestHelperProvider = requestHelperProvider;
  }

  @Override
  public IssueDataSource get() {
    // Providers are asked left to right: AppConfiguration, Context, GeneralInfo, then
    // DqRequestHelper. If one throws, the later ones are not asked and the module method is not
    // called.
    return provideIssueDataSource(module, appConfigurationProvider.get(), contextProvider.get(), generalInfoProvider.get(), requestHelperProvider.get());
  }

  public static ServiceModule_ProvideIssueDataSourceFactory create(ServiceModule module, Provider<AppConfiguration> appConfigurationProvider, Provider<Context> contextProvider, Provider<GeneralInfo> generalInfoProvider, Provider<DqRequestHelper> requestHelperProvider) {
    return new ServiceModule_ProvideIssueDataSourceFactory(module, appConfigurationProvider, contextProvider, generalInfoProvider, requestHelperProvider);
  }

  /**
   * Parameter order follows the module method, with AppConfiguration first and the Context second;
   * a null result raises NullPointerException.
   */
  public static IssueDataSource provideIssueDataSource(ServiceModule instance, AppConfiguration appConfiguration, Context context, GeneralInfo generalInfo, DqRequestHelper requestHelper) {
    return Preconditions.checkNotNullFromProvides(instance.provideIssueDataSource(appConfiguration, context, generalInfo, requestHelper));
  }
}
