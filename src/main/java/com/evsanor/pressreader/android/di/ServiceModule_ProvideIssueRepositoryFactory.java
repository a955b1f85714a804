/*
 * Supplies an IssueRepository from ServiceModule.provideIssueRepository, which combines an
 * IssueDataSource with an XmlNodeToGetIssuesMapper and an XmlNodeToIssueAccessStatusMapper. get()
 * resolves the three from their providers, and the static helper hands them to the module,
 * throwing NullPointerException on a null result.
 */
package com.evsanor.pressreader.android.di;

import com.evsanor.pressreader.android.core.net.datasource.IssueDataSource;
import com.evsanor.pressreader.android.core.net.mapper.XmlNodeToGetIssuesMapper;
import com.evsanor.pressreader.android.core.net.mapper.XmlNodeToIssueAccessStatusMapper;
import com.evsanor.pressreader.android.core.net.repository.IssueRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dagger factory of ServiceModule.provideIssueRepository (in the form Dagger generates).
 */
public final class ServiceModule_ProvideIssueRepositoryFactory implements Factory<IssueRepository> {
  private final ServiceModule module;
  private final Provider<IssueDataSource> issueDataSourceProvider;
  private final Provider<XmlNodeToGetIssuesMapper> issuesMapperProvider;
  /**
   * Each provider is asked once per get(), never at construction.
   */
  private final Provider<XmlNodeToIssueAccessStatusMapper> accessStatusMapperProvider;

  public ServiceModule_ProvideIssueRepositoryFactory(ServiceModule module, Provider<IssueDataSource> issueDataSourceProvider, Provider<XmlNodeToGetIssuesMapper> issuesMapperProvider, Provider<XmlNodeToIssueAccessStatusMapper> accessStatusMapperProvider) {
    this.module = module;
    this.issueDataSourceProvider = issueDataSourceProvider;
    this.issuesMapperProvider = issuesMapperProvider;
    this.accessStatusMapperProvider = accessStatusMapperProvider;
  }

  @Override
  public IssueRepository get() {
    // The data source is resolved first, then the issues mapper, then the access-status mapper. A
    // failing provider prevents the later lookups and the module call.
    return provideIssueRepository(module, issueDataSourceProvider.get(), issuesMapperProvider.get(), accessStatusMapperProvider.get());
  }

  public static ServiceModule_ProvideIssueRepositoryFactory create(ServiceModule module, Provider<IssueDataSource> issueDataSourceProvider, Provider<XmlNodeToGetIssuesMapper> issuesMapperProvider, Provider<XmlNodeToIssueAccessStatusMapper> accessStatusMapperProvider) {
    return new ServiceModule_ProvideIssueRepositoryFactory(module, issueDataSourceProvider, issuesMapperProvider, accessStatusMapperProvider);
  }

  /**
   * Takes the module plus the three dependencies in the module method's parameter order, so it can
   * be called without a factory instance.
   */
  public static IssueRepository provideIssueRepository(ServiceModule instance, IssueDataSource issueDataSource, XmlNodeToGetIssuesMapper issuesMapper, XmlNodeToIssueAccessStatusMapper accessStatusMapper) {
    return Preconditions.checkNotNullFromProvides(instance.provideIssueRepository(issueDataSource, issuesMapper, accessStatusMapper));
  }
}
