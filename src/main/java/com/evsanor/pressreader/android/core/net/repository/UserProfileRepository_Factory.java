/*
 * Builds UserProfileRepository objects for Dagger from five providers: a UserDataSource, a
 * DqResponseCache and three XML node mappers, for the social profile, the profile sparse array and
 * the UpdateAccountStatusCC data. The providers are only stored when the factory is made; get()
 * asks each for a value on every call, in field order, and newInstance passes them by position to
 * the repository constructor. newInstance is static, so a repository can also be built directly
 * from five ready values.
 */
package com.evsanor.pressreader.android.core.net.repository;

import com.evsanor.pressreader.android.core.net.datasource.UserDataSource;
import com.evsanor.pressreader.android.core.net.datasource.cache.DqResponseCache;
import com.evsanor.pressreader.android.core.net.mapper.XmlNodeToUpdateAccountStatusCCMapper;
import com.evsanor.pressreader.android.core.net.mapper.XmlNodeToUserProfileSparseArray;
import com.evsanor.pressreader.android.core.net.mapper.XmlNodeToUserSocialProfileMapper;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory of UserProfileRepository (in the form Dagger generates).
 */
public final class UserProfileRepository_Factory implements Factory<UserProfileRepository> {
    private final Provider<UserDataSource> dqDataSourceProvider;
    private final Provider<DqResponseCache> cacheDataSourceProvider;
    private final Provider<XmlNodeToUserSocialProfileMapper> mapperToProfileProvider;
    private final Provider<XmlNodeToUserProfileSparseArray> mapperToSparseArrayProvider;
    private final Provider<XmlNodeToUpdateAccountStatusCCMapper> mapperUpdateCCDataProvider;

    public UserProfileRepository_Factory(Provider<UserDataSource> dqDataSourceProvider, Provider<DqResponseCache> cacheDataSourceProvider, Provider<XmlNodeToUserSocialProfileMapper> mapperToProfileProvider, Provider<XmlNodeToUserProfileSparseArray> mapperToSparseArrayProvider, Provider<XmlNodeToUpdateAccountStatusCCMapper> mapperUpdateCCDataProvider) {
        this.dqDataSourceProvider = dqDataSourceProvider;
        this.cacheDataSourceProvider = cacheDataSourceProvider;
        this.mapperToProfileProvider = mapperToProfileProvider;
        this.mapperToSparseArrayProvider = mapperToSparseArrayProvider;
        this.mapperUpdateCCDataProvider = mapperUpdateCCDataProvider;
    }

    @Override
    public UserProfileRepository get() {
        // A new repository per call; because arguments are evaluated left to right, a provider
        // that throws stops the later ones from being asked and no repository is built.
        return newInstance(dqDataSourceProvider.get(), cacheDataSourceProvider.get(), mapperToProfileProvider.get(), mapperToSparseArrayProvider.get(), mapperUpdateCCDataProvider.get());
    }

    /**
     * Does not touch the providers; each is first called from get().
     */
    public static UserProfileRepository_Factory create(Provider<UserDataSource> dqDataSourceProvider, Provider<DqResponseCache> cacheDataSourceProvider, Provider<XmlNodeToUserSocialProfileMapper> mapperToProfileProvider, Provider<XmlNodeToUserProfileSparseArray> mapperToSparseArrayProvider, Provider<XmlNodeToUpdateAccountStatusCCMapper> mapperUpdateCCDataProvider) {
        return new UserProfileRepository_Factory(dqDataSourceProvider, cacheDataSourceProvider, mapperToProfileProvider, mapperToSparseArrayProvider, mapperUpdateCCDataProvider);
    }

    public static UserProfileRepository newInstance(UserDataSource dqDataSource, DqResponseCache cacheDataSource, XmlNodeToUserSocialProfileMapper mapperToProfile, XmlNodeToUserProfileSparseArray mapperToSparseArray, XmlNodeToUpdateAccountStatusCCMapper mapperUpdateCCData) {
        // The five parameter types all differ, so passing them in the wrong order would not
        // compile.
        return new UserProfileRepository(dqDataSource, cacheDataSource, mapperToProfile, mapperToSparseArray, mapperUpdateCCData);
    }
}
