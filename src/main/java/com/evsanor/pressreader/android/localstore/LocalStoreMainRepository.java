/*
 * Caches local-store data per NewspaperFilter in three LRU caches: filter buttons (capacity 1),
 * newspapers (30) and categories (30). Each cache is locked on its own instance, so the caches
 * never block one another. On a miss, or when the cached list is empty, the data is rebuilt from
 * LocalStoreBannerDataBuilder or the NewspaperDbAdapter and then stored. Callers always receive a
 * new ArrayList, so changes they make never reach a cached list. A bus subscription drops the
 * favorites filter's entries whenever a favorite changes.
 */
package com.evsanor.pressreader.android.localstore;

import androidx.collection.LruCache;

import com.evsanor.pressreader.android.core.catalog.Category;
import com.evsanor.pressreader.android.core.catalog.Newspaper;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilterKt;
import com.evsanor.pressreader.android.core.catalog.trx.NewspaperDbAdapter;
import com.evsanor.pressreader.android.core.events.PublicationFavoriteChanged;
import com.evsanor.pressreader.android.core.net.repository.UserProfileRepository;
import com.evsanor.pressreader.android.core.repository.BooksRepository;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.rx.RxBus;

import java.util.ArrayList;
import java.util.List;

public class LocalStoreMainRepository {
    /**
     * The only key ever used for the categories cache, so that cache holds at most this one entry.
     */
    private static final NewspaperFilter EMPTY = NewspaperFilterKt.createEmptyFilter();

    private static LocalStoreMainRepository mInstance;

    private final NewspaperDbAdapter mNewspaperProvider;
    private final UserProfileRepository mUserProfileRepository;
    /**
     * Capacity 1 keeps only the filter-button list of the most recent favorites filter.
     */
    private final LruCache<NewspaperFilter, List<LocalStoreFilterAdapter.Item>> mFilterButtonsCache;
    private final LruCache<NewspaperFilter, List<Newspaper>> mNewspapersCache;
    private final LruCache<NewspaperFilter, List<Category>> mCategoriesCache;
    private BooksRepository booksRepository = null;

    public LocalStoreMainRepository(NewspaperDbAdapter newspaperDbAdapter, UserProfileRepository userProfileRepository) {
        mNewspaperProvider = newspaperDbAdapter;
        mUserProfileRepository = userProfileRepository;
        mFilterButtonsCache = new LruCache<>(1);
        mNewspapersCache = new LruCache<>(30);
        mCategoriesCache = new LruCache<>(30);

        // Favorites changes evict only the button and newspaper entries for a freshly built
        // favorites filter, which match cached keys through the filter's equals and hashCode;
        // categories are left cached.
        RxBus.getDefault().observerFor(PublicationFavoriteChanged.class).subscribe(
                favoriteChanged -> {
                    NewspaperFilter filter = NewspaperFilterKt.createFavoritesFilter(
                            ServiceLocator.getInstance().getServiceManager().getServices()
                    );
                    evict(filter);
                }
        );
    }

    /**
     * Lazily builds the shared instance from ServiceLocator dependencies on the first call.
     */
    public static LocalStoreMainRepository getInstance() {
        if (mInstance == null) {
            mInstance = new LocalStoreMainRepository(
                    ServiceLocator.getInstance().getNewspaperProvider(),
                    ServiceLocator.getInstance().getUserProfileRepository()
            );
        }
        return mInstance;
    }

    /**
     * Clears each cache under its own lock, one after another, so the three clears do not happen
     * as one atomic step; any Throwable is swallowed.
     */
    public void evictAll() {
        synchronized (mFilterButtonsCache) {
            try {
                mFilterButtonsCache.evictAll();
            } catch (Throwable e) {
            }
        }
        synchronized (mNewspapersCache) {
            try {
                mNewspapersCache.evictAll();
            } catch (Throwable e) {
            }
        }
        synchronized (mCategoriesCache) {
            try {
                mCategoriesCache.evictAll();
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Leaves the categories cache untouched because its only key is EMPTY.
     */
    public void evict(NewspaperFilter filter) {
        synchronized (mFilterButtonsCache) {
            try {
                mFilterButtonsCache.remove(filter);
            } catch (Throwable e) {
            }
        }
        synchronized (mNewspapersCache) {
            try {
                mNewspapersCache.remove(filter);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * The cache key is only favoritesFilter, so a list built with other isHub or isSocialLoggedIn
     * values is returned while it stays cached.
     */
    public List<LocalStoreFilterAdapter.Item> getFilterButtons(boolean isHub, NewspaperFilter favoritesFilter, boolean isSocialLoggedIn) {
        synchronized (mFilterButtonsCache) {
            List<LocalStoreFilterAdapter.Item> result = mFilterButtonsCache.get(favoritesFilter);

            // An empty cached list counts as a miss, so an empty result is rebuilt on every call.
            if (result == null || result.isEmpty()) {
                result = LocalStoreBannerDataBuilder.buildData(isHub, favoritesFilter, mUserProfileRepository, isSocialLoggedIn);
                try {
                    mFilterButtonsCache.put(favoritesFilter, result);
                } catch (IllegalStateException iEx) {
                    mFilterButtonsCache.remove(favoritesFilter);
                }
            }
            return new ArrayList<>(result);
        }
    }

    public List<Newspaper> loadNewspapers(NewspaperFilter filter) {
        synchronized (mNewspapersCache) {
            // Mutates the caller's filter before the lookup, so the cache key carries these
            // settings and the caller's object changes too.
            filter.setSkipSupplements(true);
            filter.setColumns(NewspaperDbAdapter.LOCALSTORE_COLUMNS);

            // Grouping is switched on for every mode except Featured.
            if (!filter.getMode().equals(NewspaperFilter.Mode.Featured)) {
                filter.setGroupData(true);
            }

            if(filter.getMode() != NewspaperFilter.Mode.LinkedService) {
                filter.setServices(filter.getServices());
            }

            // Looked up only after the mutations above, so equal requests map to the same key.
            List<Newspaper> ret = mNewspapersCache.get(filter);
            if (ret == null || ret.isEmpty()) {
                ret = mNewspaperProvider.filter(filter);
                try {
                    // A null result from the adapter is not cached; the method then returns null
                    // and the next call queries again.
                    if (ret != null) mNewspapersCache.put(filter, ret);
                } catch (IllegalStateException iEx) {
                    mNewspapersCache.remove(filter);
                }
            }

            return ret != null ? new ArrayList<>(ret) : null;
        }
    }

    public List<Category> getAllCategories() {
        synchronized (mCategoriesCache) {
            List<Category> categories = mCategoriesCache.get(EMPTY);
            if (categories == null || categories.isEmpty()) {
                categories = mNewspaperProvider.getCategories(EMPTY);
                try {
                    if (categories != null) mCategoriesCache.put(EMPTY, categories);
                } catch(IllegalStateException iEx) {
                    mCategoriesCache.remove(EMPTY);
                }
            }

            // Returns null when the adapter returned null; otherwise a copy.
            return categories != null ? new ArrayList<>(categories) : null;
        }
    }

    public void setBooksRepository(BooksRepository booksRepository) {
        this.booksRepository = booksRepository;
    }
}
