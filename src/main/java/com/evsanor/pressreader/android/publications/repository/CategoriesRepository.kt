/*
 * Keeps a cached categories Resource for the preferred service and can fill it in two ways.
 * loadSync runs on the calling thread and blocks while it fetches the image URL and the category
 * list. loadCategoriesIfNeeded returns the cache when it holds any state other than Loading or
 * Uninitialized. Otherwise it starts an RxJava load on the io scheduler and reports through a
 * completion on the main thread. A request that arrives during a load is remembered and replayed
 * once the load succeeds, and clear drops pending work and resets all state.
 */
package com.evsanor.pressreader.android.publications.repository

import com.evsanor.pressreader.android.core.Resource
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogManager
import com.evsanor.pressreader.android.core.catalog.Category
import com.evsanor.pressreader.android.core.catalog.createEmptyFilter
import com.evsanor.pressreader.android.core.net.ClientConfigService
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.localstore.LocalStoreMainRepository
import com.evsanor.pressreader.android.publications.model.CidFilter
import com.evsanor.pressreader.android.publications.model.PubHubConfiguration
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class CategoriesRepository {
    var categories: Resource<List<Category>> = Resource.Uninitialized()

    /**
     * Resolved again on every access, so it can be null at one read and non-null at the next.
     */
    private val service: Service?
        get() = ServiceLocator.getInstance().serviceManager.preferredService

    private val subscription: CompositeDisposable = CompositeDisposable()
    /**
     * Set when a request arrives while categories is Loading, and consumed only in the success
     * path of loadCategories.
     */
    private var hasDelayedLoadRequest = false

    var categoriesImageUrl: String? = null


    /**
     * Only a non-empty result replaces categories; a null or empty list from the provider leaves
     * the previous value in place.
     */
    fun loadSync() {
        if (service != null) {
            categoriesImageUrl = ClientConfigService.getImagesUrls(service).blockingGet()
        }
        //loading categories synchronously
        val config = ServiceLocator.getInstance().appConfiguration
        // Supplements are shown only when all three conditions hold; otherwise both skip flags are
        // set to true.
        val showSupplements = config.appMode.isSmartEdition &&
                config.navigationOptions.isCatalogEnabled &&
                PubHubConfiguration.oem_explorer.items.firstOrNull()?.cidFilter is CidFilter.All
        val filter = createEmptyFilter()
        filter.skipSupplements = !showSupplements
        filter.skipSupplementsSelection = !showSupplements
        val categories = ServiceLocator.getInstance().newspaperProvider.getCategories(filter)
        val newCategories = categories ?: emptyList()
        if (!newCategories.isEmpty()) {
            this.categories = Resource.Loaded(newCategories)
        }
    }

    /**
     * Returns null when the result will arrive through completion, or when it was only queued. A
     * queued request does not keep this completion; the replay uses the completion of the load
     * already running.
     */
    fun loadCategoriesIfNeeded(completion: (Resource<List<Category>>) -> Unit): Resource<List<Category>>? {
        return when {
            categories is Resource.Loading -> {
                hasDelayedLoadRequest = true
                null
            }
            categories.isUninitialized() -> {
                loadCategories(completion)
                null
            }
            else -> {
                categories
            }
        }
    }

    private fun loadCategories(completion: (Resource<List<Category>>) -> Unit) {
        if (service == null) return

        // Kept so that an empty catalog restores the prior state instead of marking the categories
        // as loaded.
        val fallback = categories
        categories = categories.toLoading()

        // Serves as a sentinel compared by identity below, which separates the empty-catalog case
        // from a real list that happens to be empty.
        val emptyCategories = mutableListOf<Category>()
        subscription.add(Single.fromCallable { CatalogManager.get(service).isEmpty }
            .flatMap { isEmpty ->
                if (isEmpty) {
                    Single.just(Pair(emptyCategories, ""))
                } else {
                    Single.zip(
                        Single.fromCallable { LocalStoreMainRepository.getInstance().allCategories },
                        ClientConfigService.getImagesUrls(service),
                        { t1, t2 -> Pair(t1, t2)}
                    ).subscribeOn(Schedulers.io())
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.first === emptyCategories) {
                    // Don't set loaded if catalog is empty
                    categories = fallback
                } else {
                    categoriesImageUrl = it.second
                    categories = Resource.Loaded(it.first)
                }
                completion(categories)
                if (hasDelayedLoadRequest) {
                    hasDelayedLoadRequest = false
                    // After a real result, categories is Loaded, so this returns the cache without
                    // calling completion. It starts a new load only if the restored fallback is
                    // still Uninitialized.
                    loadCategoriesIfNeeded(completion)
                }
            }, {
                // The failure path leaves hasDelayedLoadRequest unchanged, so a queued request is
                // not replayed here.
                categories = categories.toError("", true)
                completion(categories)
            }))
    }

    /**
     * Disposing pending loads means their completion callbacks never run.
     */
    fun clear() {
        subscription.clear()
        categories = Resource.Uninitialized()
        hasDelayedLoadRequest = false
    }
}
