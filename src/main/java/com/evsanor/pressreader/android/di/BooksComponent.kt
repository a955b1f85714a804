/*
 * Book reader graph whose inject fills the members of BookReaderViewController. BooksModule needs
 * constructor values, so an instance must be supplied when building, and reading component before
 * it is assigned throws.
 */
package com.evsanor.pressreader.android.di

import com.evsanor.pressreader.android.publications.books.viewcontroller.BookReaderViewController

import dagger.Component

import javax.inject.Singleton

@Singleton
@Component(
    modules = [
        BooksModule::class,
        ViewModelModule::class,
        BooksViewModelModule::class,
    ]
)
interface BooksComponent {
    fun inject(controller: BookReaderViewController)

    companion object {
        lateinit var component: BooksComponent
    }
}
