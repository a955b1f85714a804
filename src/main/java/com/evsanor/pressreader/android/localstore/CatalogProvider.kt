/*
 * Supplies a catalog's adapter factory, its item count, and filtered items delivered
 * asynchronously as a Single.
 */
package com.evsanor.pressreader.android.localstore

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

import io.reactivex.Single

interface CatalogProvider<T> {
    fun getAdapterFactory(): AdapterFactory
    fun count(): Int
    fun filterObs(filter: NewspaperFilter?): Single<List<CatalogItemInfo<T>>>
}
