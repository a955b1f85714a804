/*
 * Dagger module that tells the graph how to build the app's services, starting from the Context
 * passed to its constructor. The request path runs GeneralAppInfo and ServiceMapper into
 * DqRequestHelper, which IssueDataSource wraps and IssueRepository consumes together with two XML
 * mappers. Methods marked Singleton are built once per scoped component, and the others build a
 * new object at each injection. Several providers also read ServiceLocator directly, so its state
 * must be ready before those bindings are first requested.
 */
package com.evsanor.pressreader.android.di;

import android.content.Context;
import android.net.ConnectivityManager;

import com.evsanor.pressreader.android.BuildConfig;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.DatabaseHelper;
import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.core.analytics.AnalyticsTracker;
import com.evsanor.pressreader.android.core.analytics.DebugToConsoleTracker;
import com.evsanor.pressreader.android.core.analytics.customprofiles.AnalyticProfileTracker;
import com.evsanor.pressreader.android.core.auth.migration.Migrator;
import com.evsanor.pressreader.android.core.configuration.AppConfiguration;
import com.evsanor.pressreader.android.core.configuration.GeneralInfo;
import com.evsanor.pressreader.android.core.crashreporting.CrashReportService;
import com.evsanor.pressreader.android.core.crashreporting.FabricCrashReportService;
import com.evsanor.pressreader.android.core.logger.TimberOkHttpLogger;
import com.evsanor.pressreader.android.core.net.PRHostResolver;
import com.evsanor.pressreader.android.core.net.TestHostResolver;
import com.evsanor.pressreader.android.core.net.datasource.IssueDataSource;
import com.evsanor.pressreader.android.core.net.mapper.XmlNodeToGetIssuesMapper;
import com.evsanor.pressreader.android.core.net.mapper.XmlNodeToIssueAccessStatusMapper;
import com.evsanor.pressreader.android.core.net.repository.IssueRepository;
import com.evsanor.pressreader.android.core.repository.SubscriptionRepository;
import com.evsanor.pressreader.android.network.NetworkManager;
import com.evsanor.pressreader.android.network.config.GeneralAppInfo;
import com.evsanor.pressreader.android.network.requesthelper.DqRequestHelper;
import com.evsanor.pressreader.android.network.requesthelper.ServiceMapper;
import com.evsanor.pressreader.android.search.LocalFtsSearchDbAdapter;

import dagger.Provides;
import dagger.multibindings.ElementsIntoSet;

import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import javax.inject.Singleton;

@dagger.Module
public class ServiceModule {

    /**
     * Context handed in when the module is created; the graph gives this same instance to every
     * provider here that takes a Context.
     */
    private final Context mContext;

    public ServiceModule(Context context) {
        mContext = context;
    }

    @Provides
    Context getContext() {
        return mContext;
    }

    /**
     * Scoped, so every injection point shares one adapter over the injected DatabaseHelper.
     */
    @Provides
    @Singleton
    LocalFtsSearchDbAdapter provideSearchDbAdapter(DatabaseHelper db) {
        return new LocalFtsSearchDbAdapter(db);
    }

    /**
     * ElementsIntoSet adds each element of the returned set to the multibound
     * Set<AnalyticsTracker>, so other modules can add trackers to the same set; this method adds
     * only the debug console tracker.
     */
    @Provides
    @ElementsIntoSet
    Set<AnalyticsTracker> provideAnalyticTrackers(DebugToConsoleTracker debugToConsoleTracker) {
        return new HashSet<>(Collections.singletonList(debugToConsoleTracker));
    }

    /**
     * Unscoped, so every injection gets a fresh Migrator.
     */
    @Provides
    Migrator provideAccountSettingsMigrator() {
        return new Migrator();
    }

    @Provides
    @Singleton
    AnalyticProfileTracker provideGATracker() {
        return null;
    }

    @Provides
    @Singleton
    SubscriptionRepository subscriptionRepository(Context context, ServiceManager serviceManager) {
        return new SubscriptionRepository(context, serviceManager);
    }


    /**
     * Built once, on first request, from ServiceLocator's GeneralInfo and AppConfiguration, so
     * values that change there later are not seen by this instance.
     */
    @Provides
    @Singleton
    GeneralAppInfo providesGeneralAppInfo() {
        GeneralInfo info = ServiceLocator.getInstance().getGeneralInfo();

        // In SDK mode the code version is reported instead of the app version
        String version = ServiceLocator.getInstance().getAppConfiguration().getAppMode().isSdkMode() ? info.getCodeVersion() : info.getAppVersion();

        // The first argument depends on SDK mode, while the second is always the app version, so
        // in SDK mode both versions reach the network layer.
        return new GeneralAppInfo(
                version,
                info.getAppVersion(),
                info.getSystemManufacturer(),
                info.getSystemModel(),
                info.getAffiliation(),
                info.getServiceName(),
                info.getDeviceUserName(),
                info.getNetworkOperatorName(),
                info.getClientNumber()
        );
    }

    /**
     * The server path comes from a string resource, and the preferences file, named by
     * AppConfiguration.databaseName, is opened private to the app.
     */
    @Provides
    @Singleton
    ServiceMapper provideServiceMapper(Context context) {
        return ServiceMapper.Companion.getInstance(context.getString(R.string.server_path),
                context.getSharedPreferences(AppConfiguration.databaseName, Context.MODE_PRIVATE));
    }

    /**
     * TestHostResolver is picked when the testing flag is set and PRHostResolver otherwise. The
     * push ID and Locale.getDefault() are read only here, so this singleton keeps the values that
     * held at its first injection.
     */
    @Provides
    @Singleton
    DqRequestHelper provideDqRequestHelper(Context context, GeneralAppInfo generalAppInfo, ServiceMapper serviceMapper) {
        DqRequestHelper helper;
        return helper = new DqRequestHelper(
                context,
                BuildConfig.IS_TESTING_MODE.get() ? new TestHostResolver() : new PRHostResolver(),
                new NetworkManager((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)),
                serviceMapper,
                generalAppInfo,
                ServiceLocator.getInstance().getUserSettings().getPushId(),
                Locale.getDefault(),
                context.getPackageName(),
                new TimberOkHttpLogger()
        );
    }

    /**
     * Unscoped, so each injection gets a new data source, while all of them share the singleton
     * DqRequestHelper.
     */
    @Provides
    IssueDataSource provideIssueDataSource(AppConfiguration appConfiguration, Context context, GeneralInfo generalInfo, DqRequestHelper requestHelper) {
        return new IssueDataSource(appConfiguration, requestHelper, true, generalInfo, context);
    }

    @Provides
    IssueRepository provideIssueRepository(IssueDataSource issueDataSource, XmlNodeToGetIssuesMapper issuesMapper, XmlNodeToIssueAccessStatusMapper accessStatusMapper) {
        return new IssueRepository(issueDataSource, issuesMapper, accessStatusMapper);
    }

    /**
     * Binds the CrashReportService interface to the Fabric implementation that Dagger constructs,
     * so callers depend only on the interface.
     */
    @Provides
    @Singleton
    CrashReportService provideCrashReportService(FabricCrashReportService fabricCrashReportService) {
        return fabricCrashReportService;
    }
}
