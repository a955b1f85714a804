/*
 * Declares the single Dagger component that builds the publications, books, search and library
 * screens and the adapters and views they contain. Each inject overload fills the @Inject members
 * of one concrete type, using bindings merged from the listed modules. The built component is kept
 * in the companion's component field, and every caller reaches it through that field.
 */
package com.evsanor.pressreader.android.di

import com.evsanor.pressreader.android.books.BookDetailsViewController
import com.evsanor.pressreader.android.books.BooksListViewController
import com.evsanor.pressreader.android.core.net.di.NetModule
import com.evsanor.pressreader.android.publications.adapter.PublicationsAdapter
import com.evsanor.pressreader.android.publications.adapter.SearchResultsArticlesAdapter
import com.evsanor.pressreader.android.publications.view.BooksRowView
import com.evsanor.pressreader.android.publications.view.FilterButtonsView
import com.evsanor.pressreader.android.publications.view.PublicationsListView
import com.evsanor.pressreader.android.publications.viewcontroller.PublicationDetailsViewController
import com.evsanor.pressreader.android.publications.viewcontroller.PublicationsHubViewController
import com.evsanor.pressreader.android.publications.viewcontroller.PublicationsIssuesViewController
import com.evsanor.pressreader.android.publications.viewcontroller.PublicationsListViewController
import com.evsanor.pressreader.android.publications.viewcontroller.PublicationsSearchViewController
import com.evsanor.pressreader.android.publications.viewcontroller.PublicationsViewController
import com.evsanor.pressreader.android.publications.viewcontroller.SearchViewController
import com.evsanor.pressreader.android.reading.nativeflow.articlesview.ArticlesViewModule
import com.evsanor.pressreader.android.viewcontroller.MyLibraryViewController
import com.evsanor.pressreader.android.viewcontroller.NewOrderViewController
import dagger.Component
import javax.inject.Singleton

@Component(modules = [ViewModelModule::class, ServiceModule::class, NetModule::class, ArticleLayoutManagerModule::class, ArticlesViewModule::class, AdvertisementModule::class, PageControllerModule::class, PublicationsBooksModule::class, PaymentFlowModule::class, PublicationsViewModelModule::class, BaseCoreModule::class, PublicationsSearchModule::class])
@Singleton
internal interface PublicationsControllerComponent {
    /**
     * Dagger picks the overload by the static type of the argument. Passing a subclass through a
     * supertype reference injects only the members declared on that listed type.
     */
    fun inject(bookDetailsViewController: BookDetailsViewController)
    fun inject(booksListViewController: BooksListViewController)
    fun inject(publicationsAdapter: PublicationsAdapter)
    fun inject(searchResultsArticlesAdapter: SearchResultsArticlesAdapter)
    fun inject(booksRowView: BooksRowView)
    fun inject(filterButtonsView: FilterButtonsView)
    fun inject(publicationsListView: PublicationsListView)
    fun inject(publicationDetailsViewController: PublicationDetailsViewController)
    fun inject(publicationsHubViewController: PublicationsHubViewController)
    fun inject(publicationsIssuesViewController: PublicationsIssuesViewController)
    fun inject(publicationsListViewController: PublicationsListViewController)
    fun inject(publicationsSearchViewController: PublicationsSearchViewController)
    fun inject(publicationsViewController: PublicationsViewController)
    fun inject(searchViewController: SearchViewController)
    fun inject(myLibraryViewController: MyLibraryViewController)
    fun inject(newOrderViewController: NewOrderViewController)

    companion object {
        // This must be assigned before the first inject call, because reading an unassigned
        // lateinit property throws UninitializedPropertyAccessException. Replacing it later also
        // replaces every @Singleton instance for objects injected afterwards.
        lateinit var component: PublicationsControllerComponent
    }
}
