/*
 * This grid variant of PublicationAdapter adds no behavior of its own and only forwards its
 * constructor arguments to the base class.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.graphics.Point

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.repository.BooksRepository
import com.evsanor.pressreader.android.mylibrary.OpenBookHelper

import io.reactivex.disposables.CompositeDisposable

open class PublicationGridAdapter(
        baseUrl: String,
        pageSize: Point,
        isLinearLayout: Boolean,
        subscription: CompositeDisposable,
        mode: NewspaperFilter.Mode,
        openBookHelper: OpenBookHelper? = null,
        booksRepository: BooksRepository? = null
) : PublicationAdapter(baseUrl, pageSize, isLinearLayout, subscription, mode, openBookHelper, booksRepository) {

    /**
     * Copies every setting from an existing adapter, including its isLinearLayout flag and the
     * same CompositeDisposable instance, so a replacement adapter keeps the original
     * configuration.
     */
    constructor (adapter: PublicationAdapter) : this(
            adapter.baseUrl,
            adapter.pageSize,
            adapter.isLinearLayout,
            adapter.subscription,
            adapter.mode,
            adapter.openBookHelper,
            adapter.booksRepository
    )
}
