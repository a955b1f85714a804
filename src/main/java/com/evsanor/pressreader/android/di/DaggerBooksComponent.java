/*
 * Builds the books feature's object graph and fills a BookReaderViewController with its
 * dependencies. The Builder requires a BooksModule, and the constructor then runs initialize,
 * which sets up the provider chain once. Most of those providers are wrapped in DoubleCheck, so
 * each such value is created on first use and then shared for the life of the component. Each
 * injection builds a new BookReaderViewModel. It takes the shared repositories from those
 * providers and calls the module's factory methods directly for the helpers, settings and location
 * calculator, which are not cached here.
 */
package com.evsanor.pressreader.android.di;

import com.evsanor.pressreader.android.core.catalog.trx.BookDbAdapter;
import com.evsanor.pressreader.android.core.catalog.trx.BooksCatalogDbAdapter;
import com.evsanor.pressreader.android.core.datasource.BooksUserLocalDataSource;
import com.evsanor.pressreader.android.core.datasource.BooksUserRemoteDataSource;
import com.evsanor.pressreader.android.core.repository.BookReaderRepository;
import com.evsanor.pressreader.android.core.repository.BooksRepository;
import com.evsanor.pressreader.android.core.repository.datasource.BooksLocalDataSource;
import com.evsanor.pressreader.android.core.repository.datasource.BooksRemoteDataSource;
import com.evsanor.pressreader.android.core.repository.datasource.LicenseRemoteDataSource;
import com.evsanor.pressreader.android.core.repository.datasource.PurchaseRemoteDataSource;
import com.evsanor.pressreader.android.mylibrary.OpenBookHelper;
import com.evsanor.pressreader.android.publications.books.viewcontroller.BookReaderViewController;
import com.evsanor.pressreader.android.publications.books.viewcontroller.BookReaderViewController_MembersInjector;
import com.evsanor.pressreader.android.publications.books.vm.BookReaderViewModel;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerBooksComponent implements BooksComponent {
  /**
   * These provider fields are assigned only in initialize and are read after the constructor has
   * finished.
   */
  private Provider<BooksUserLocalDataSource> provideBooksUserLocalDataSourceProvider;

  private Provider<BookDbAdapter> provideBookDbAdapterProvider;

  private Provider<BooksUserRemoteDataSource> provideBooksUserRemoteDataSourceProvider;

  private Provider<BookReaderRepository> provideBookReaderRepositoryProvider;

  private Provider<BooksRemoteDataSource> provideBooksServiceProvider;

  private Provider<BooksCatalogDbAdapter> provideBooksDbAdapterProvider;

  private Provider<BooksLocalDataSource> provideBooksLocalDataSourceProvider;

  private Provider<LicenseRemoteDataSource> provideLicenseServiceProvider;

  private Provider<PurchaseRemoteDataSource> providePurchaseRemoteDataSourceProvider;

  private Provider<BooksRepository> provideBooksRepositoryProvider;

  /**
   * Kept for calls that reach the module directly, outside the provider chain.
   */
  private final BooksModule booksModule;

  /**
   * Only Builder.build calls this, after it has checked that the module is present.
   */
  private DaggerBooksComponent(BooksModule booksModuleParam) {
    this.booksModule = booksModuleParam;
    initialize(booksModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each call builds a new helper, but the BooksRepository it receives is the one shared
   * DoubleCheck instance.
   */
  private OpenBookHelper openBookHelper() {
    return new OpenBookHelper(provideBooksRepositoryProvider.get(), BooksModule_ProvideServiceManagerFactory.provideServiceManager(booksModule));
  }

  /**
   * Each call builds a new view model, so two injected controllers never share one. The reader
   * repository is shared, and each helper and the user settings come from a fresh module call.
   */
  private BookReaderViewModel bookReaderViewModel() {
    return new BookReaderViewModel(provideBookReaderRepositoryProvider.get(), openBookHelper(), BooksModule_ProvideReadingMapHelperFactory.provideReadingMapHelper(booksModule), BooksModule_ProvideBookParsingHelperFactory.provideBookParsingHelper(booksModule), BooksModule_ProvideBookSearchHelperFactory.provideBookSearchHelper(booksModule), BooksModule_ProvideUserSettingsFactory.provideUserSettings(booksModule));
  }

  /**
   * Order matters here: each provider must be assigned before a later create call takes it as an
   * argument, or that factory would hold null. For example, the book database adapter provider is
   * set before the local data source factory that depends on it.
   */
  private void initialize(final BooksModule booksModuleParam) {
    // This provider is not wrapped in DoubleCheck, so each get() calls the module again. Only the
    // DoubleCheck-wrapped local data source above it keeps the adapter it was given.
    this.provideBookDbAdapterProvider = BooksModule_ProvideBookDbAdapterFactory.create(booksModuleParam);
    this.provideBooksUserLocalDataSourceProvider = DoubleCheck.provider(BooksModule_ProvideBooksUserLocalDataSourceFactory.create(booksModuleParam, provideBookDbAdapterProvider));
    this.provideBooksUserRemoteDataSourceProvider = DoubleCheck.provider(BooksModule_ProvideBooksUserRemoteDataSourceFactory.create(booksModuleParam));
    this.provideBookReaderRepositoryProvider = DoubleCheck.provider(BooksModule_ProvideBookReaderRepositoryFactory.create(booksModuleParam, provideBooksUserLocalDataSourceProvider, provideBooksUserRemoteDataSourceProvider));
    this.provideBooksServiceProvider = DoubleCheck.provider(BooksModule_ProvideBooksServiceFactory.create(booksModuleParam));
    // This is also unwrapped, with the same per-call behaviour as the book adapter provider.
    this.provideBooksDbAdapterProvider = BooksModule_ProvideBooksDbAdapterFactory.create(booksModuleParam);
    this.provideBooksLocalDataSourceProvider = DoubleCheck.provider(BooksModule_ProvideBooksLocalDataSourceFactory.create(booksModuleParam, provideBooksDbAdapterProvider));
    this.provideLicenseServiceProvider = DoubleCheck.provider(BooksModule_ProvideLicenseServiceFactory.create(booksModuleParam));
    this.providePurchaseRemoteDataSourceProvider = DoubleCheck.provider(BooksModule_ProvidePurchaseRemoteDataSourceFactory.create(booksModuleParam));
    // This comes last because it depends on four providers that are assigned above it.
    this.provideBooksRepositoryProvider = DoubleCheck.provider(BooksModule_ProvideBooksRepositoryFactory.create(booksModuleParam, provideBooksServiceProvider, provideBooksLocalDataSourceProvider, provideLicenseServiceProvider, providePurchaseRemoteDataSourceProvider));
  }

  @Override
  public void inject(BookReaderViewController bookReaderViewController) {
    injectBookReaderViewController(bookReaderViewController);
  }

  /**
   * The view model is injected first, then the location calculator, which comes from a new module
   * call each time.
   */
  private BookReaderViewController injectBookReaderViewController(
      BookReaderViewController instance) {
    BookReaderViewController_MembersInjector.injectViewModel(instance, bookReaderViewModel());
    BookReaderViewController_MembersInjector.injectBookReaderLocationCalculator(instance, BooksModule_ProvideBookReaderLocationCalculatorFactory.provideBookReaderLocationCalculator(booksModule));
    return instance;
  }

  public static final class Builder {
    private BooksModule booksModule;

    private Builder() {
    }

    public Builder booksModule(BooksModule booksModuleParam) {
      // A null module is rejected here when it is set, not later in build.
      this.booksModule = Preconditions.checkNotNull(booksModuleParam);
      return this;
    }

    public BooksComponent build() {
      // This throws if booksModule was never set, so a component is never built without its
      // module.
      Preconditions.checkBuilderRequirement(booksModule, BooksModule.class);
      return new DaggerBooksComponent(booksModule);
    }
  }
}
