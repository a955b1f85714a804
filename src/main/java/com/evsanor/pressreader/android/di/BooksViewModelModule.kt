/*
 * Adds BookReaderViewModel to Dagger's multibound ViewModel map under its class key; @Binds
 * requires that Dagger itself can construct that view model.
 */
package com.evsanor.pressreader.android.di

import androidx.lifecycle.ViewModel

import com.evsanor.pressreader.android.publications.books.vm.BookReaderViewModel

import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

@Module
abstract class BooksViewModelModule {

    @Binds
    @IntoMap
    @ViewModelKey(BookReaderViewModel::class)
    protected abstract fun bookReaderViewModel(viewModel: BookReaderViewModel): ViewModel
}
