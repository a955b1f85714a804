/*
 * Builds SubscriptionsRepository objects for Dagger from five providers: the
 * SubscriptionsDataSource, the SubscriptionsCacheDataSource, the TrialEligibilityService, the
 * subscription list mapper and the AppConfiguration. create() or the constructor only stores the
 * providers; get() asks each one for a value at call time and passes all five to newInstance,
 * which calls the repository constructor with them in the same order. newInstance is public and
 * static, so the repository can also be built from values already in hand, with no providers
 * involved.
 */
package com.evsanor.pressreader.android.core.net.repository;

import com.evsanor.pressreader.android.core.configuration.AppConfiguration;
import com.evsanor.pressreader.android.core.net.TrialEligibilityService;
import com.evsanor.pressreader.android.core.net.datasource.SubscriptionsDataSource;
import com.evsanor.pressreader.android.core.net.datasource.cache.SubscriptionsCacheDataSource;
import com.evsanor.pressreader.android.core.net.mapper.XmlNodeToSubscriptionListMapper;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory of SubscriptionsRepository (in the form Dagger generates).
 */
public final class SubscriptionsRepository_Factory implements Factory<SubscriptionsRepository> {
    private final Provider<SubscriptionsDataSource> dqDataSourceProvider;
    private final Provider<SubscriptionsCacheDataSource> cacheDataSourceProvider;
    private final Provider<TrialEligibilityService> trialEligibilityServiceProvider;
    private final Provider<XmlNodeToSubscriptionListMapper> mapperProvider;
    private final Provider<AppConfiguration> appConfigurationProvider;

    public SubscriptionsRepository_Factory(Provider<SubscriptionsDataSource> dqDataSourceProvider, Provider<SubscriptionsCacheDataSource> cacheDataSourceProvider, Provider<TrialEligibilityService> trialEligibilityServiceProvider, Provider<XmlNodeToSubscriptionListMapper> mapperProvider, Provider<AppConfiguration> appConfigurationProvider) {
        this.dqDataSourceProvider = dqDataSourceProvider;
        this.cacheDataSourceProvider = cacheDataSourceProvider;
        this.trialEligibilityServiceProvider = trialEligibilityServiceProvider;
        this.mapperProvider = mapperProvider;
        this.appConfigurationProvider = appConfigurationProvider;
    }

    @Override
    public SubscriptionsRepository get() {
        // Providers are queried left to right in parameter order, and a new repository is built on
        // every call; if any provider throws, the later ones are not asked and no repository is
        // made.
        return newInstance(dqDataSourceProvider.get(), cacheDataSourceProvider.get(), trialEligibilityServiceProvider.get(), mapperProvider.get(), appConfigurationProvider.get());
    }

    /**
     * Stores the providers without calling any, so no dependency is resolved until get().
     */
    public static SubscriptionsRepository_Factory create(Provider<SubscriptionsDataSource> dqDataSourceProvider, Provider<SubscriptionsCacheDataSource> cacheDataSourceProvider, Provider<TrialEligibilityService> trialEligibilityServiceProvider, Provider<XmlNodeToSubscriptionListMapper> mapperProvider, Provider<AppConfiguration> appConfigurationProvider) {
        return new SubscriptionsRepository_Factory(dqDataSourceProvider, cacheDataSourceProvider, trialEligibilityServiceProvider, mapperProvider, appConfigurationProvider);
    }

    /**
     * Values reach the constructor by position, in the same order get() fetches them.
     */
    public static SubscriptionsRepository newInstance(SubscriptionsDataSource dqDataSource, SubscriptionsCacheDataSource cacheDataSource, TrialEligibilityService trialEligibilityService, XmlNodeToSubscriptionListMapper mapper, AppConfiguration appConfiguration) {
        return new SubscriptionsRepository(dqDataSource, cacheDataSource, trialEligibilityService, mapper, appConfiguration);
    }
}
