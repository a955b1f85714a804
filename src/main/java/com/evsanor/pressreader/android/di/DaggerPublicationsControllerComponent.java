/*
 * Builds the dependency graph for the publications, books, search, library and new-order screens
 * and fills in the injected fields of those screens on request. The Builder collects the modules,
 * creates defaults for the optional ones and passes all of them to the private constructor. The
 * constructor keeps four modules and runs initialize, which wires every provider in dependency
 * order. Providers wrapped in DoubleCheck create their object on first get and return that same
 * object afterwards. Every other provider makes a new object on each get. Each public inject
 * method hands its target to a private helper, which reads providers or calls module methods and
 * passes the results to that class's members injector.
 */
package com.evsanor.pressreader.android.di;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.evsanor.pressreader.android.books.BookDetailsViewController;
import com.evsanor.pressreader.android.books.BookDetailsViewController_MembersInjector;
import com.evsanor.pressreader.android.books.BookDetailsViewModel;
import com.evsanor.pressreader.android.books.BookDetailsViewModel_Factory;
import com.evsanor.pressreader.android.books.BooksListViewController;
import com.evsanor.pressreader.android.books.BooksListViewController_MembersInjector;
import com.evsanor.pressreader.android.books.BooksListViewModel;
import com.evsanor.pressreader.android.core.ResourcesManager;
import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.core.analytics.AnalyticsService;
import com.evsanor.pressreader.android.core.autodelivery.viewmodel.AutoDeliveryViewModel;
import com.evsanor.pressreader.android.core.autodelivery.viewmodel.AutoDeliveryViewModel_Factory;
import com.evsanor.pressreader.android.core.catalog.trx.BooksCatalogDbAdapter;
import com.evsanor.pressreader.android.core.configuration.AppConfiguration;
import com.evsanor.pressreader.android.core.configuration.AppConfiguration_Factory;
import com.evsanor.pressreader.android.core.configuration.GeneralInfo;
import com.evsanor.pressreader.android.core.configuration.GeneralInfo_Factory;
import com.evsanor.pressreader.android.core.net.Confirm3DSService_Factory;
import com.evsanor.pressreader.android.core.net.TrialEligibilityService;
import com.evsanor.pressreader.android.core.net.datasource.IssueDataSource;
import com.evsanor.pressreader.android.core.net.datasource.SubscriptionsDataSource;
import com.evsanor.pressreader.android.core.net.datasource.SubscriptionsDataSource_Factory;
import com.evsanor.pressreader.android.core.net.datasource.cache.SubscriptionsCacheDataSource;
import com.evsanor.pressreader.android.core.net.datasource.cache.SubscriptionsCacheDataSource_Factory;
import com.evsanor.pressreader.android.core.net.di.NetModule;
import com.evsanor.pressreader.android.core.net.di.NetModule_ProvideTrialEligibilityServiceFactory;
import com.evsanor.pressreader.android.core.net.mapper.XmlNodeToIssueAccessStatusMapper;
import com.evsanor.pressreader.android.core.net.mapper.XmlNodeToSubscriptionListMapper;
import com.evsanor.pressreader.android.core.net.mapper.XmlNodeToSubscriptionListMapper_Factory;
import com.evsanor.pressreader.android.core.net.repository.IssueRepository;
import com.evsanor.pressreader.android.core.net.repository.SubscriptionsRepository;
import com.evsanor.pressreader.android.core.net.repository.SubscriptionsRepository_Factory;
import com.evsanor.pressreader.android.core.repository.BooksRepository;
import com.evsanor.pressreader.android.core.repository.datasource.BooksLocalDataSource;
import com.evsanor.pressreader.android.core.repository.datasource.BooksRemoteDataSource;
import com.evsanor.pressreader.android.core.repository.datasource.LicenseRemoteDataSource;
import com.evsanor.pressreader.android.core.repository.datasource.PurchaseRemoteDataSource;
import com.evsanor.pressreader.android.devicemanagement.DeviceManagementViewModel;
import com.evsanor.pressreader.android.devicemanagement.DeviceManagementViewModel_Factory;
import com.evsanor.pressreader.android.iap.BillingServiceFacade;
import com.evsanor.pressreader.android.mylibrary.OpenBookHelper;
import com.evsanor.pressreader.android.mylibrary.OpenBookHelper_Factory;
import com.evsanor.pressreader.android.mylibrary.vm.DownloadedViewViewModel;
import com.evsanor.pressreader.android.mylibrary.vm.DownloadedViewViewModel_Factory;
import com.evsanor.pressreader.android.network.config.GeneralAppInfo;
import com.evsanor.pressreader.android.network.requesthelper.DqRequestHelper;
import com.evsanor.pressreader.android.network.requesthelper.ServiceMapper;
import com.evsanor.pressreader.android.paymentflow.confirm3ds.viewmodel.Confirm3DSViewModel;
import com.evsanor.pressreader.android.paymentflow.confirm3ds.viewmodel.Confirm3DSViewModel_Factory;
import com.evsanor.pressreader.android.permissions.PermissionHelperWrapper;
import com.evsanor.pressreader.android.publications.adapter.PublicationsAdapter;
import com.evsanor.pressreader.android.publications.adapter.PublicationsAdapter_MembersInjector;
import com.evsanor.pressreader.android.publications.adapter.SearchResultsArticlesAdapter;
import com.evsanor.pressreader.android.publications.adapter.SearchResultsArticlesAdapter_MembersInjector;
import com.evsanor.pressreader.android.publications.repository.PublicationsSearchRepository;
import com.evsanor.pressreader.android.publications.repository.SearchRepository;
import com.evsanor.pressreader.android.publications.view.BooksRowView;
import com.evsanor.pressreader.android.publications.view.BooksRowView_MembersInjector;
import com.evsanor.pressreader.android.publications.view.FilterButtonsView;
import com.evsanor.pressreader.android.publications.view.FilterButtonsView_MembersInjector;
import com.evsanor.pressreader.android.publications.view.PublicationsListView;
import com.evsanor.pressreader.android.publications.view.PublicationsListView_MembersInjector;
import com.evsanor.pressreader.android.publications.viewcontroller.PublicationDetailsViewController;
import com.evsanor.pressreader.android.publications.viewcontroller.PublicationDetailsViewController_MembersInjector;
import com.evsanor.pressreader.android.publications.viewcontroller.PublicationsHubViewController;
import com.evsanor.pressreader.android.publications.viewcontroller.PublicationsHubViewController_MembersInjector;
import com.evsanor.pressreader.android.publications.viewcontroller.PublicationsIssuesViewController;
import com.evsanor.pressreader.android.publications.viewcontroller.PublicationsIssuesViewController_MembersInjector;
import com.evsanor.pressreader.android.publications.viewcontroller.PublicationsListViewController;
import com.evsanor.pressreader.android.publications.viewcontroller.PublicationsListViewController_MembersInjector;
import com.evsanor.pressreader.android.publications.viewcontroller.PublicationsSearchViewController;
import com.evsanor.pressreader.android.publications.viewcontroller.PublicationsSearchViewController_MembersInjector;
import com.evsanor.pressreader.android.publications.viewcontroller.PublicationsViewController;
import com.evsanor.pressreader.android.publications.viewcontroller.PublicationsViewController_MembersInjector;
import com.evsanor.pressreader.android.publications.viewcontroller.SearchViewController;
import com.evsanor.pressreader.android.publications.viewcontroller.SearchViewController_MembersInjector;
import com.evsanor.pressreader.android.publications.vm.PublicationDetailsViewModel;
import com.evsanor.pressreader.android.publications.vm.PublicationDetailsViewModel_Factory;
import com.evsanor.pressreader.android.publications.vm.PublicationsHubViewModel;
import com.evsanor.pressreader.android.publications.vm.PublicationsHubViewModel_Factory;
import com.evsanor.pressreader.android.publications.vm.PublicationsIssuesViewModel;
import com.evsanor.pressreader.android.publications.vm.PublicationsIssuesViewModel_Factory;
import com.evsanor.pressreader.android.publications.vm.PublicationsListViewModel;
import com.evsanor.pressreader.android.publications.vm.PublicationsListViewModel_Factory;
import com.evsanor.pressreader.android.publications.vm.PublicationsSearchViewModel;
import com.evsanor.pressreader.android.publications.vm.PublicationsSearchViewModel_Factory;
import com.evsanor.pressreader.android.publications.vm.PublicationsViewModel;
import com.evsanor.pressreader.android.publications.vm.PublicationsViewModel_Factory;
import com.evsanor.pressreader.android.publications.vm.SearchViewModel;
import com.evsanor.pressreader.android.publications.vm.SearchViewModel_Factory;
import com.evsanor.pressreader.android.reading.nativeflow.articlesview.ArticlesViewModule;
import com.evsanor.pressreader.android.reading.nativeflow.articlesview.ArticlesViewModule_ProvidesAnalyticsTrackerFactory;
import com.evsanor.pressreader.android.reading.nativeflow.articlesview.ArticlesViewViewModel;
import com.evsanor.pressreader.android.reading.nativeflow.articlesview.ArticlesViewViewModel_Factory;
import com.evsanor.pressreader.android.reading.nativeflow.articlesview.advertisement.AdvertisementFramework;
import com.evsanor.pressreader.android.userinterests.EmptyUserInterestsViewModel;
import com.evsanor.pressreader.android.userinterests.EmptyUserInterestsViewModel_Factory;
import com.evsanor.pressreader.android.viewcontroller.MyLibraryViewController;
import com.evsanor.pressreader.android.viewcontroller.MyLibraryViewController_MembersInjector;
import com.evsanor.pressreader.android.viewcontroller.NewOrderViewController;
import com.evsanor.pressreader.android.viewcontroller.NewOrderViewController_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

/**
 * Each component instance owns its own copy of every DoubleCheck-cached object, so two components
 * built separately share none of them, even when they are built from the same modules.
 */
public final class DaggerPublicationsControllerComponent implements PublicationsControllerComponent {
  /**
   * Not cached: each get calls the ServiceModule context method again. It is still assigned first
   * in initialize because most of the providers that follow take it as their context source.
   */
  private Provider<Context> getContextProvider;

  private Provider<ResourcesManager> provideResourcesManagerProvider;

  /**
   * Cached, so the search repositories, several view models, the subscriptions repository and the
   * issue data source built for new orders all see one AppConfiguration object.
   */
  private Provider<AppConfiguration> appConfigurationProvider;

  private Provider<PublicationDetailsViewModel> publicationDetailsViewModelProvider;

  private Provider<PublicationsListViewModel> publicationsListViewModelProvider;

  private Provider<ServiceManager> provideServiceManagerProvider;

  private Provider<PermissionHelperWrapper> providePermissionHelperWrapperProvider;

  private Provider<SearchRepository> provideSearchRepositoryProvider;

  /**
   * Not cached on its own, but its only consumer is the cached local books data source, so in
   * practice the module's adapter method is reached once per component.
   */
  private Provider<BooksCatalogDbAdapter> provideBooksDbAdapterProvider;

  private Provider<PublicationsSearchRepository> providePublicationsSearchRepositoryProvider;

  private Provider<ArticlesViewViewModel> articlesViewViewModelProvider;

  private Provider<BooksRemoteDataSource> provideBooksServiceProvider;

  private Provider<BooksLocalDataSource> provideBooksLocalDataSourceProvider;

  private Provider<LicenseRemoteDataSource> provideLicenseServiceProvider;

  private Provider<PurchaseRemoteDataSource> providePurchaseRemoteDataSourceProvider;

  /**
   * One books repository per component, combining the remote, local, license and purchase sources.
   * Every books-related view, helper and view model below reads it through this provider, so they
   * all share its state.
   */
  private Provider<BooksRepository> provideBooksRepositoryProvider;

  /**
   * Not cached: every view model created through it gets its own OpenBookHelper. The injection
   * helpers further down bypass this provider and call the OpenBookHelper constructor themselves.
   */
  private Provider<OpenBookHelper> openBookHelperProvider;

  private Provider<AdvertisementFramework> provideAdvertisementFrameworkProvider;

  private Provider<AnalyticsService> providesAnalyticsTrackerProvider;

  private Provider<DownloadedViewViewModel> downloadedViewViewModelProvider;

  private Provider<BookDetailsViewModel> bookDetailsViewModelProvider;

  private Provider<PublicationsHubViewModel> publicationsHubViewModelProvider;

  private Provider<SearchViewModel> searchViewModelProvider;

  private Provider<PublicationsSearchViewModel> publicationsSearchViewModelProvider;

  private Provider<PublicationsIssuesViewModel> publicationsIssuesViewModelProvider;

  /**
   * Maps each view model class to the provider that creates it. The map has 14 entries and is the
   * only input of the view model factory.
   */
  private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapOfClassOfAndProviderOfViewModelProvider;

  private Provider<GeneralInfo> generalInfoProvider;

  private Provider<ServiceMapper> provideServiceMapperProvider;

  private Provider<GeneralAppInfo> providesGeneralAppInfoProvider;

  private Provider<DqRequestHelper> provideDqRequestHelperProvider;

  private Provider<SubscriptionsDataSource> subscriptionsDataSourceProvider;

  private Provider<SubscriptionsCacheDataSource> subscriptionsCacheDataSourceProvider;

  /**
   * Not cached, but read only by the cached subscriptions repository, so its module method runs
   * once, when that repository is first requested.
   */
  private Provider<TrialEligibilityService> provideTrialEligibilityServiceProvider;

  private Provider<XmlNodeToSubscriptionListMapper> xmlNodeToSubscriptionListMapperProvider;

  /**
   * One subscriptions repository per component. It combines the remote and cache data sources, the
   * trial eligibility service, the XML list mapper and the app configuration.
   */
  private Provider<SubscriptionsRepository> subscriptionsRepositoryProvider;

  private Provider<DeviceManagementViewModel> deviceManagementViewModelProvider;

  private Provider<Confirm3DSViewModel> confirm3DSViewModelProvider;

  private Provider<AutoDeliveryViewModel> autoDeliveryViewModelProvider;

  /**
   * Cached, so every controller injected by this component receives the same factory object. All
   * of them therefore draw from the one map of view model providers.
   */
  private Provider<ViewModelFactory> viewModelFactoryProvider;

  /**
   * Kept after construction, unlike the NetModule, ArticlesViewModule, BaseCoreModule and
   * PublicationsSearchModule, because the injection helpers call this module's provider methods
   * directly each time a target is injected.
   */
  private final PublicationsBooksModule publicationsBooksModule;

  /**
   * Read directly by the hub controller and publications adapter helpers to get an advertisement
   * framework on every injection.
   */
  private final AdvertisementModule advertisementModule;

  /**
   * Read directly by the new-order helper for the billing facade and the issue-status mapper.
   */
  private final PaymentFlowModule paymentFlowModule;

  /**
   * Read directly by the new-order helper for the context, the issue data source and the issue
   * repository.
   */
  private final ServiceModule serviceModule;

  /**
   * Reached only through Builder.build, which guarantees that every argument is non-null, whether
   * the caller set it or a default was created. The four module fields are assigned before
   * initialize runs, and initialize finishes before the instance is returned, so no inject call
   * can see an unwired provider.
   */
  private DaggerPublicationsControllerComponent(
      ServiceModule serviceModuleParam,
      NetModule netModuleParam,
      ArticlesViewModule articlesViewModuleParam,
      AdvertisementModule advertisementModuleParam,
      PublicationsBooksModule publicationsBooksModuleParam,
      PaymentFlowModule paymentFlowModuleParam,
      BaseCoreModule baseCoreModuleParam,
      PublicationsSearchModule publicationsSearchModuleParam) {
    this.advertisementModule = advertisementModuleParam;
    this.publicationsBooksModule = publicationsBooksModuleParam;
    this.paymentFlowModule = paymentFlowModuleParam;
    this.serviceModule = serviceModuleParam;
    initialize(serviceModuleParam, netModuleParam, articlesViewModuleParam, advertisementModuleParam, publicationsBooksModuleParam, paymentFlowModuleParam, baseCoreModuleParam, publicationsSearchModuleParam);

  }

  /**
   * Entry point for callers. ServiceModule, AdvertisementModule and PublicationsBooksModule must
   * be set before build.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assigns every provider field once. Each factory keeps the provider references it was handed at
   * create time, so a provider must be assigned before any line that passes it on. Moving a line
   * above its dependencies would give that factory a null provider. The unchecked warning comes
   * from the raw Provider casts used when filling the view model map.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final ServiceModule serviceModuleParam, final NetModule netModuleParam,
      final ArticlesViewModule articlesViewModuleParam,
      final AdvertisementModule advertisementModuleParam,
      final PublicationsBooksModule publicationsBooksModuleParam,
      final PaymentFlowModule paymentFlowModuleParam, final BaseCoreModule baseCoreModuleParam,
      final PublicationsSearchModule publicationsSearchModuleParam) {

    // Assigned first because AppConfiguration, ResourcesManager, PermissionHelperWrapper,
    // DeviceManagementViewModel, GeneralInfo, ServiceMapper and DqRequestHelper all take this
    // provider.
    this.getContextProvider = ServiceModule_GetContextFactory.create(serviceModuleParam);
    this.appConfigurationProvider = DoubleCheck.provider(AppConfiguration_Factory.create(getContextProvider));

    // Neither the analytics tracker nor the advertisement framework provider is cached, so each
    // articles or book details view model created gets whatever the module method returns on that
    // call.
    this.providesAnalyticsTrackerProvider = ArticlesViewModule_ProvidesAnalyticsTrackerFactory.create(articlesViewModuleParam);
    this.provideAdvertisementFrameworkProvider = AdvertisementModule_ProvideAdvertisementFrameworkFactory.create(advertisementModuleParam);
    this.articlesViewViewModelProvider = ArticlesViewViewModel_Factory.create(providesAnalyticsTrackerProvider, provideAdvertisementFrameworkProvider);
    this.deviceManagementViewModelProvider = DeviceManagementViewModel_Factory.create(getContextProvider);
    // The 3DS service factory has no dependencies and no caching, so each Confirm3DSViewModel is
    // created with a new service.
    this.confirm3DSViewModelProvider = Confirm3DSViewModel_Factory.create(Confirm3DSService_Factory.create());
    // ResourcesManager is cached. The AutoDelivery, hub, search, issues, details and list view
    // models all share it.
    this.provideResourcesManagerProvider = DoubleCheck.provider(BaseCoreModule_ProvideResourcesManagerFactory.create(baseCoreModuleParam, getContextProvider));
    this.autoDeliveryViewModelProvider = AutoDeliveryViewModel_Factory.create(provideResourcesManagerProvider);
    // The four books data sources are created before the repository because the repository factory
    // takes all four. Each is cached, and so is the repository.
    this.provideBooksServiceProvider = DoubleCheck.provider(PublicationsBooksModule_ProvideBooksServiceFactory.create(publicationsBooksModuleParam));
    this.provideBooksDbAdapterProvider = PublicationsBooksModule_ProvideBooksDbAdapterFactory.create(publicationsBooksModuleParam);
    this.provideBooksLocalDataSourceProvider = DoubleCheck.provider(PublicationsBooksModule_ProvideBooksLocalDataSourceFactory.create(publicationsBooksModuleParam, provideBooksDbAdapterProvider));
    this.provideLicenseServiceProvider = DoubleCheck.provider(PublicationsBooksModule_ProvideLicenseServiceFactory.create(publicationsBooksModuleParam));
    this.providePurchaseRemoteDataSourceProvider = DoubleCheck.provider(PublicationsBooksModule_ProvidePurchaseRemoteDataSourceFactory.create(publicationsBooksModuleParam));
    // Creating the repository forces the remote, local, license and purchase sources through their
    // cached providers. The first get here therefore also creates those four, and later gets
    // return the same five objects.
    this.provideBooksRepositoryProvider = DoubleCheck.provider(PublicationsBooksModule_ProvideBooksRepositoryFactory.create(publicationsBooksModuleParam, provideBooksServiceProvider, provideBooksLocalDataSourceProvider, provideLicenseServiceProvider, providePurchaseRemoteDataSourceProvider));
    // Not cached: each get calls the module's service manager method. Its values are passed to
    // OpenBookHelper, the publication details view model and the trial eligibility service.
    this.provideServiceManagerProvider = PublicationsBooksModule_ProvideServiceManagerFactory.create(publicationsBooksModuleParam);
    this.openBookHelperProvider = OpenBookHelper_Factory.create(provideBooksRepositoryProvider, provideServiceManagerProvider);
    // Both the downloaded-view and book details view models take the unscoped helper provider, so
    // each new view model has its own helper but both share the single books repository.
    this.downloadedViewViewModelProvider = DownloadedViewViewModel_Factory.create(openBookHelperProvider, provideBooksRepositoryProvider);
    this.bookDetailsViewModelProvider = BookDetailsViewModel_Factory.create(provideBooksRepositoryProvider, openBookHelperProvider, providesAnalyticsTrackerProvider);
    this.providePermissionHelperWrapperProvider = DoubleCheck.provider(BaseCoreModule_ProvidePermissionHelperWrapperFactory.create(baseCoreModuleParam, getContextProvider));
    this.publicationsHubViewModelProvider = PublicationsHubViewModel_Factory.create(provideBooksRepositoryProvider, provideResourcesManagerProvider, providePermissionHelperWrapperProvider);
    // The two search repositories are cached and each depends only on AppConfiguration. They feed
    // the general search and publications search view models respectively.
    this.provideSearchRepositoryProvider = DoubleCheck.provider(PublicationsSearchModule_ProvideSearchRepositoryFactory.create(publicationsSearchModuleParam, appConfigurationProvider));
    this.searchViewModelProvider = SearchViewModel_Factory.create(provideSearchRepositoryProvider, provideBooksRepositoryProvider, appConfigurationProvider, provideResourcesManagerProvider);
    this.providePublicationsSearchRepositoryProvider = DoubleCheck.provider(PublicationsSearchModule_ProvidePublicationsSearchRepositoryFactory.create(publicationsSearchModuleParam, appConfigurationProvider));
    this.publicationsSearchViewModelProvider = PublicationsSearchViewModel_Factory.create(providePublicationsSearchRepositoryProvider, appConfigurationProvider);
    this.publicationsIssuesViewModelProvider = PublicationsIssuesViewModel_Factory.create(provideResourcesManagerProvider);
    this.publicationDetailsViewModelProvider = PublicationDetailsViewModel_Factory.create(provideResourcesManagerProvider, appConfigurationProvider, provideServiceManagerProvider);
    this.publicationsListViewModelProvider = PublicationsListViewModel_Factory.create(provideBooksRepositoryProvider, provideResourcesManagerProvider, appConfigurationProvider);
    // Built only after all twelve view model providers it references are assigned. The
    // EmptyUserInterests and Publications view models take no dependencies, so their factories are
    // created inline. Every entry is unscoped: asking the map's provider for, say,
    // PublicationsHubViewModel twice yields two view models, both holding the same books
    // repository, ResourcesManager and PermissionHelperWrapper.
    this.mapOfClassOfAndProviderOfViewModelProvider = MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(14)
        .put(ArticlesViewViewModel.class, (Provider) articlesViewViewModelProvider)
        .put(DeviceManagementViewModel.class, (Provider) deviceManagementViewModelProvider)
        .put(Confirm3DSViewModel.class, (Provider) confirm3DSViewModelProvider)
        .put(AutoDeliveryViewModel.class, (Provider) autoDeliveryViewModelProvider)
        .put(EmptyUserInterestsViewModel.class, (Provider) EmptyUserInterestsViewModel_Factory.create())
        .put(DownloadedViewViewModel.class, (Provider) downloadedViewViewModelProvider)
        .put(BookDetailsViewModel.class, (Provider) bookDetailsViewModelProvider)
        .put(PublicationsViewModel.class, (Provider) PublicationsViewModel_Factory.create())
        .put(PublicationsHubViewModel.class, (Provider) publicationsHubViewModelProvider)
        .put(SearchViewModel.class, (Provider) searchViewModelProvider)
        .put(PublicationsSearchViewModel.class, (Provider) publicationsSearchViewModelProvider)
        .put(PublicationsIssuesViewModel.class, (Provider) publicationsIssuesViewModelProvider)
        .put(PublicationDetailsViewModel.class, (Provider) publicationDetailsViewModelProvider)
        .put(PublicationsListViewModel.class, (Provider) publicationsListViewModelProvider)
        .build();
    // Wraps the finished map, so this line must stay after the map is built.
    this.viewModelFactoryProvider = DoubleCheck.provider(ViewModelFactory_Factory.create(mapOfClassOfAndProviderOfViewModelProvider));
    this.generalInfoProvider = DoubleCheck.provider(GeneralInfo_Factory.create(getContextProvider));
    this.provideServiceMapperProvider = DoubleCheck.provider(ServiceModule_ProvideServiceMapperFactory.create(serviceModuleParam, getContextProvider));
    this.providesGeneralAppInfoProvider = DoubleCheck.provider(ServiceModule_ProvidesGeneralAppInfoFactory.create(serviceModuleParam));
    // The DQ request helper needs the general app info and service mapper providers, which are
    // assigned just above. All three are cached, so one helper serves both the subscriptions data
    // source and each new-order issue data source.
    this.provideDqRequestHelperProvider = DoubleCheck.provider(ServiceModule_ProvideDqRequestHelperFactory.create(serviceModuleParam, getContextProvider, providesGeneralAppInfoProvider, provideServiceMapperProvider));
    this.subscriptionsDataSourceProvider = DoubleCheck.provider(SubscriptionsDataSource_Factory.create(provideDqRequestHelperProvider));
    this.subscriptionsCacheDataSourceProvider = DoubleCheck.provider(SubscriptionsCacheDataSource_Factory.create());
    // Uses the PublicationsBooksModule service manager provider, which is assigned earlier. This
    // is the only use of the NetModule.
    this.provideTrialEligibilityServiceProvider = NetModule_ProvideTrialEligibilityServiceFactory.create(netModuleParam, provideServiceManagerProvider);
    this.xmlNodeToSubscriptionListMapperProvider = DoubleCheck.provider(XmlNodeToSubscriptionListMapper_Factory.create());
    // The last step, because it consumes five providers that are all assigned above.
    this.subscriptionsRepositoryProvider = DoubleCheck.provider(SubscriptionsRepository_Factory.create(subscriptionsDataSourceProvider, subscriptionsCacheDataSourceProvider, provideTrialEligibilityServiceProvider, xmlNodeToSubscriptionListMapperProvider, appConfigurationProvider));
  }

  /**
   * Each inject overload forwards to a private helper and discards the helper's return value. The
   * target's fields are set in place, and calling it again on the same object overwrites them with
   * newly fetched values.
   */
  @Override
  public void inject(MyLibraryViewController myLibraryViewController) {
    injectMyLibraryViewController(myLibraryViewController);
  }

  @Override
  public void inject(PublicationsHubViewController publicationsHubViewController) {
    injectPublicationsHubViewController(publicationsHubViewController);
  }

  @Override
  public void inject(PublicationsListViewController publicationsListViewController) {
    injectPublicationsListViewController(publicationsListViewController);
  }

  @Override
  public void inject(BookDetailsViewController bookDetailsViewController) {
    injectBookDetailsViewController(bookDetailsViewController);
  }

  @Override
  public void inject(PublicationsAdapter publicationsAdapter) {
    injectPublicationsAdapter(publicationsAdapter);
  }

  @Override
  public void inject(NewOrderViewController newOrderViewController) {
    injectNewOrderViewController(newOrderViewController);
  }

  @Override
  public void inject(BooksListViewController booksListViewController) {
    injectBooksListViewController(booksListViewController);
  }

  @Override
  public void inject(FilterButtonsView filterButtonsView) {
    injectFilterButtonsView(filterButtonsView);
  }

  @Override
  public void inject(BooksRowView booksRowView) {
    injectBooksRowView(booksRowView);
  }

  @Override
  public void inject(PublicationsListView publicationsListView) {
    injectPublicationsListView(publicationsListView);
  }

  @Override
  public void inject(SearchViewController searchViewController) {
    injectSearchViewController(searchViewController);
  }

  @Override
  public void inject(SearchResultsArticlesAdapter searchResultsArticlesAdapter) {
    injectSearchResultsArticlesAdapter(searchResultsArticlesAdapter);
  }

  @Override
  public void inject(PublicationsIssuesViewController publicationsIssuesViewController) {
    injectPublicationsIssuesViewController(publicationsIssuesViewController);
  }

  @Override
  public void inject(PublicationDetailsViewController publicationDetailsViewController) {
    injectPublicationDetailsViewController(publicationDetailsViewController);
  }

  @Override
  public void inject(PublicationsViewController publicationsViewController) {
    injectPublicationsViewController(publicationsViewController);
  }

  @Override
  public void inject(PublicationsSearchViewController publicationsSearchViewController) {
    injectPublicationsSearchViewController(publicationsSearchViewController);
  }

  /**
   * Both values come from cached providers, so every injected library controller shares one
   * AppConfiguration and one view model factory.
   */
  private MyLibraryViewController injectMyLibraryViewController(
      MyLibraryViewController instance) {
    MyLibraryViewController_MembersInjector.injectAppConfiguration(instance, appConfigurationProvider.get());
    MyLibraryViewController_MembersInjector.injectViewModelProvider(instance, viewModelFactoryProvider.get());
    return instance;
  }

  private PublicationsHubViewController injectPublicationsHubViewController(
      PublicationsHubViewController instance) {
    // The advertisement framework comes from a direct module call on each injection, not from the
    // advertisement framework provider assigned in initialize.
    PublicationsHubViewController_MembersInjector.injectAdvertisementViewBuilder(instance, AdvertisementModule_ProvideAdvertisementFrameworkFactory.provideAdvertisementFramework(advertisementModule));
    PublicationsHubViewController_MembersInjector.injectViewModelProvider(instance, viewModelFactoryProvider.get());
    return instance;
  }

  private PublicationsListViewController injectPublicationsListViewController(
      PublicationsListViewController instance) {
    PublicationsListViewController_MembersInjector.injectViewModelProvider(instance, viewModelFactoryProvider.get());
    return instance;
  }

  private BookDetailsViewController injectBookDetailsViewController(BookDetailsViewController instance) {
    // A new OpenBookHelper is constructed on each injection, holding the shared books repository
    // and whatever the module's service manager method returns on that call.
    BookDetailsViewController_MembersInjector.injectOpenBookHelper(instance, new OpenBookHelper(provideBooksRepositoryProvider.get(), PublicationsBooksModule_ProvideServiceManagerFactory.provideServiceManager(publicationsBooksModule)));
    BookDetailsViewController_MembersInjector.injectViewModelProvider(instance, viewModelFactoryProvider.get());
    return instance;
  }

  /**
   * Receives only an advertisement framework, fetched from the module on each injection like the
   * hub controller's.
   */
  private PublicationsAdapter injectPublicationsAdapter(PublicationsAdapter instance) {
    PublicationsAdapter_MembersInjector.injectAdvertisementViewBuilder(instance, AdvertisementModule_ProvideAdvertisementFrameworkFactory.provideAdvertisementFramework(advertisementModule));
    return instance;
  }

  private NewOrderViewController injectNewOrderViewController(NewOrderViewController instance) {
    // The subscriptions repository is the shared cached one, while the billing facade comes from a
    // new module call, using the current context, on each injection.
    NewOrderViewController_MembersInjector.injectMSubscriptionsRepository(instance, subscriptionsRepositoryProvider.get());
    NewOrderViewController_MembersInjector.injectMBillingService(instance, PaymentFlowModule_ProvideBillingServiceFacadeFactory.provideBillingServiceFacade(paymentFlowModule, ServiceModule_GetContextFactory.getContext(serviceModule)));
    // The issue repository is assembled inline on every injection. The issue data source is built
    // from the cached AppConfiguration, a fresh context, the cached GeneralInfo and the cached DQ
    // helper. It is then combined with the payment flow module's mapper and a new
    // XmlNodeToIssueAccessStatusMapper, so two injections produce two repositories that share the
    // same cached inputs.
    NewOrderViewController_MembersInjector.injectMIssueRepository(instance, ServiceModule_ProvideIssueRepositoryFactory.provideIssueRepository(serviceModule, ServiceModule_ProvideIssueDataSourceFactory.provideIssueDataSource(serviceModule, appConfigurationProvider.get(), ServiceModule_GetContextFactory.getContext(serviceModule), generalInfoProvider.get(), provideDqRequestHelperProvider.get()), PaymentFlowModule_ProvideMapperFactory.provideMapper(paymentFlowModule), new XmlNodeToIssueAccessStatusMapper()));
    return instance;
  }

  private BooksListViewController injectBooksListViewController(BooksListViewController instance) {
    // This view model is constructed directly rather than taken from the view model map, so each
    // injection creates a new one bound to the shared books repository.
    BooksListViewController_MembersInjector.injectViewModel(instance, new BooksListViewModel(provideBooksRepositoryProvider.get()));
    return instance;
  }

  private FilterButtonsView injectFilterButtonsView(FilterButtonsView instance) {
    // Only the shared books repository is set, so filter state held there is visible to every
    // other books view injected by this component.
    FilterButtonsView_MembersInjector.injectBooksRepository(instance, provideBooksRepositoryProvider.get());
    return instance;
  }

  private BooksRowView injectBooksRowView(BooksRowView instance) {
    // The helper and the view both get the repository from the cached provider. For two injected
    // rows there are two OpenBookHelper objects but one BooksRepository.
    BooksRowView_MembersInjector.injectOpenBookHelper(instance, new OpenBookHelper(provideBooksRepositoryProvider.get(), PublicationsBooksModule_ProvideServiceManagerFactory.provideServiceManager(publicationsBooksModule)));
    BooksRowView_MembersInjector.injectBooksRepository(instance, provideBooksRepositoryProvider.get());
    return instance;
  }

  private PublicationsListView injectPublicationsListView(PublicationsListView instance) {
    // Only the helper is set. It is built the same way as in the book details and books row
    // helpers.
    PublicationsListView_MembersInjector.injectOpenBookHelper(instance, new OpenBookHelper(provideBooksRepositoryProvider.get(), PublicationsBooksModule_ProvideServiceManagerFactory.provideServiceManager(publicationsBooksModule)));
    return instance;
  }

  /**
   * Receives the cached view model factory plus a new OpenBookHelper and the shared books
   * repository. The order of the three calls does not matter because none of them reads another's
   * result.
   */
  private SearchViewController injectSearchViewController(SearchViewController instance) {
    SearchViewController_MembersInjector.injectViewModelProvider(instance, viewModelFactoryProvider.get());
    SearchViewController_MembersInjector.injectOpenBookHelper(instance, new OpenBookHelper(provideBooksRepositoryProvider.get(), PublicationsBooksModule_ProvideServiceManagerFactory.provideServiceManager(publicationsBooksModule)));
    SearchViewController_MembersInjector.injectBooksRepository(instance, provideBooksRepositoryProvider.get());
    return instance;
  }

  private SearchResultsArticlesAdapter injectSearchResultsArticlesAdapter(
      SearchResultsArticlesAdapter instance) {
    // Same pair of values as the books row view: a new helper per injection, with the same
    // repository it wraps.
    SearchResultsArticlesAdapter_MembersInjector.injectOpenBookHelper(instance, new OpenBookHelper(provideBooksRepositoryProvider.get(), PublicationsBooksModule_ProvideServiceManagerFactory.provideServiceManager(publicationsBooksModule)));
    SearchResultsArticlesAdapter_MembersInjector.injectBooksRepository(instance, provideBooksRepositoryProvider.get());
    return instance;
  }

  private PublicationsIssuesViewController injectPublicationsIssuesViewController(
      PublicationsIssuesViewController instance) {
    // The issues, details, publications and publications search controllers receive only the
    // cached view model factory, so their dependencies all come through the view model map.
    PublicationsIssuesViewController_MembersInjector.injectViewModelProvider(instance, viewModelFactoryProvider.get());
    return instance;
  }

  private PublicationDetailsViewController injectPublicationDetailsViewController(
      PublicationDetailsViewController instance) {
    PublicationDetailsViewController_MembersInjector.injectViewModelProvider(instance, viewModelFactoryProvider.get());
    return instance;
  }

  private PublicationsViewController injectPublicationsViewController(
      PublicationsViewController instance) {
    PublicationsViewController_MembersInjector.injectViewModelProvider(instance, viewModelFactoryProvider.get());
    return instance;
  }

  private PublicationsSearchViewController injectPublicationsSearchViewController(
      PublicationsSearchViewController instance) {
    PublicationsSearchViewController_MembersInjector.injectViewModelProvider(instance, viewModelFactoryProvider.get());
    return instance;
  }

  /**
   * Collects modules before the component is created. The setters can be called in any order, and
   * calling one again replaces the earlier module.
   */
  public static final class Builder {
    private ServiceModule serviceModule;

    private NetModule netModule;

    private ArticlesViewModule articlesViewModule;

    private AdvertisementModule advertisementModule;

    private PublicationsBooksModule publicationsBooksModule;

    private PaymentFlowModule paymentFlowModule;

    private BaseCoreModule baseCoreModule;

    private PublicationsSearchModule publicationsSearchModule;

    private Builder() {
    }

    /**
     * Each setter rejects null at once with Preconditions.checkNotNull, so a missing module is
     * reported where it is passed rather than later in build.
     */
    public Builder serviceModule(ServiceModule serviceModule) {
      this.serviceModule = Preconditions.checkNotNull(serviceModule);
      return this;
    }

    public Builder netModule(NetModule netModule) {
      this.netModule = Preconditions.checkNotNull(netModule);
      return this;
    }

    @Deprecated
    public Builder articleLayoutManagerModule(
        ArticleLayoutManagerModule articleLayoutManagerModule) {
      Preconditions.checkNotNull(articleLayoutManagerModule);
      return this;
    }

    /**
     * Optional: build creates an ArticlesViewModule with the default constructor when none is set.
     */
    public Builder articlesViewModule(ArticlesViewModule articlesViewModule) {
      this.articlesViewModule = Preconditions.checkNotNull(articlesViewModule);
      return this;
    }

    /**
     * Required: build fails if this is never set.
     */
    public Builder advertisementModule(AdvertisementModule advertisementModule) {
      this.advertisementModule = Preconditions.checkNotNull(advertisementModule);
      return this;
    }

    @Deprecated
    public Builder pageControllerModule(PageControllerModule pageControllerModule) {
      Preconditions.checkNotNull(pageControllerModule);
      return this;
    }

    /**
     * Required: build fails if this is never set.
     */
    public Builder publicationsBooksModule(
        PublicationsBooksModule publicationsBooksModule) {
      this.publicationsBooksModule = Preconditions.checkNotNull(publicationsBooksModule);
      return this;
    }

    public Builder paymentFlowModule(PaymentFlowModule paymentFlowModule) {
      this.paymentFlowModule = Preconditions.checkNotNull(paymentFlowModule);
      return this;
    }

    public Builder baseCoreModule(BaseCoreModule baseCoreModule) {
      this.baseCoreModule = Preconditions.checkNotNull(baseCoreModule);
      return this;
    }

    public Builder publicationsSearchModule(
        PublicationsSearchModule publicationsSearchModule) {
      this.publicationsSearchModule = Preconditions.checkNotNull(publicationsSearchModule);
      return this;
    }

    /**
     * Checks the three required modules and creates the five optional ones when absent, then
     * constructs the component. Each call makes a new component with its own cached objects, while
     * the module objects themselves are reused across the builds of one Builder.
     */
    public PublicationsControllerComponent build() {
      // checkBuilderRequirement throws IllegalStateException naming the module class when it is
      // still null. The same check applies to the advertisement and books modules below.
      Preconditions.checkBuilderRequirement(serviceModule, ServiceModule.class);
      // Optional modules default to a new instance with the default constructor, and the default
      // is stored in the builder, so a later build reuses it.
      if (netModule == null) {
        this.netModule = new NetModule();
      }
      if (articlesViewModule == null) {
        this.articlesViewModule = new ArticlesViewModule();
      }
      Preconditions.checkBuilderRequirement(advertisementModule, AdvertisementModule.class);
      Preconditions.checkBuilderRequirement(publicationsBooksModule, PublicationsBooksModule.class);
      if (paymentFlowModule == null) {
        this.paymentFlowModule = new PaymentFlowModule();
      }
      if (baseCoreModule == null) {
        this.baseCoreModule = new BaseCoreModule();
      }
      if (publicationsSearchModule == null) {
        this.publicationsSearchModule = new PublicationsSearchModule();
      }
      // The arguments are in constructor order, which differs from the order of the builder
      // fields. Swapping two of them that share a type would not be possible here, since each
      // argument has a distinct module type.
      return new DaggerPublicationsControllerComponent(serviceModule, netModule, articlesViewModule, advertisementModule, publicationsBooksModule, paymentFlowModule, baseCoreModule, publicationsSearchModule);
    }
  }
}
