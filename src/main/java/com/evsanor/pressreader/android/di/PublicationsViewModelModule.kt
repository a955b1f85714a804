package com.evsanor.pressreader.android.di

import androidx.lifecycle.ViewModel
import com.evsanor.pressreader.android.books.BookDetailsViewModel
import com.evsanor.pressreader.android.mylibrary.vm.DownloadedViewViewModel
import com.evsanor.pressreader.android.publications.vm.PublicationDetailsViewModel
import com.evsanor.pressreader.android.publications.vm.PublicationsHubViewModel
import com.evsanor.pressreader.android.publications.vm.PublicationsIssuesViewModel
import com.evsanor.pressreader.android.publications.vm.PublicationsListViewModel
import com.evsanor.pressreader.android.publications.vm.PublicationsSearchViewModel
import com.evsanor.pressreader.android.publications.vm.PublicationsViewModel
import com.evsanor.pressreader.android.publications.vm.SearchViewModel
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

/**
 * Adds the publications and books view models to the same multibound map that ViewModelFactory
 * reads. Each key is the view model's own class. If the same key also appears in another module of
 * one component, Dagger rejects the duplicate map key at build time.
 */
@Module
abstract class PublicationsViewModelModule {

    @Binds
    @IntoMap
    @ViewModelKey(PublicationDetailsViewModel::class)
    protected abstract fun publicationDetailsViewModel(viewModel: PublicationDetailsViewModel): ViewModel

    /**
     * The key and the bound type must name the same class. The factory looks up by the requested
     * class first, so a mismatched key would be reached only through its subclass fallback.
     */
    @Binds
    @IntoMap
    @ViewModelKey(DownloadedViewViewModel::class)
    protected abstract fun downloadedViewVm(viewModel: DownloadedViewViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(SearchViewModel::class)
    protected abstract fun searchViewModel(viewModel: SearchViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(PublicationsViewModel::class)
    protected abstract fun publicationsViewModel(viewModel: PublicationsViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(PublicationsIssuesViewModel::class)
    protected abstract fun publicationIssuesViewModel(viewModel: PublicationsIssuesViewModel): ViewModel
    
    @Binds
    @IntoMap
    @ViewModelKey(PublicationsHubViewModel::class)
    protected abstract fun publicationsHubViewModel(viewModel: PublicationsHubViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(PublicationsListViewModel::class)
    protected abstract fun publicationListViewModel(viewModel: PublicationsListViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(PublicationsSearchViewModel::class)
    protected abstract fun publicationsSearchViewModel(viewModel: PublicationsSearchViewModel): ViewModel

    /**
     * A new screen's view model needs one more method here, with this same annotation trio, before
     * the factory can create it.
     */
    @Binds
    @IntoMap
    @ViewModelKey(BookDetailsViewModel::class)
    protected abstract fun bookDetailsViewModel(viewModel: BookDetailsViewModel): ViewModel

}
