/*
 * Resolves analytics profiles and wraps them in AnalyticProfileTracker objects, fetching from
 * AnalyticProfilesService through the primary service when a cache misses. Profile lists and the
 * profiles reached through an issue are cached both in memory and in the "AnalyticProfiles" shared
 * preferences, while profiles from a caller-supplied list are kept in memory only. A cached entry
 * is reused when its version is at least the requested one. Otherwise a fetch replaces it, and a
 * failed fetch falls back to the stale copy where one exists.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles;

import android.content.Context;
import android.text.TextUtils;

import androidx.collection.LruCache;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evsanor.pressreader.android.core.layout.Issue;
import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.core.net.AnalyticProfilesService;
import com.evsanor.pressreader.android.di.ServiceLocator;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

class ProfileManager {
    private final Caching<String, AnalyticProfile> mTempProfileCache = new LRUCaching<>();
    private final Caching<String, AnalyticProfileTracker> mProfileTrackerCache = new LRUCaching<>();
    /**
     * Keyed by "cid/date" for issue lists or "_default" for the default list, and it writes to the
     * same preferences file as mProfileCache.
     */
    private final Caching<String, List<AnalyticProfile>> mIssueProfileCache;
    private final Caching<String, AnalyticProfile> mProfileCache;

    public ProfileManager(Context context) {
        // Gson needs the full generic type to rebuild ArrayList<AnalyticProfile>, because a raw
        // ArrayList class would give untyped map elements.
        Type type = new TypeToken<ArrayList<AnalyticProfile>>() {
        }.getType();
        mIssueProfileCache = new PersistentCaching<>(context, type);
        mProfileCache = new PersistentCaching<>(context, AnalyticProfile.class);
    }

    /**
     * Each profile resolves independently and flatMap merges the results, so emission order may
     * not follow list order.
     */
    public Observable<AnalyticProfileTracker> getProfileTracker(List<AnalyticProfile> profiles) {
        return Observable.fromIterable(profiles)
                .flatMap(p -> getProfileTracker(p.id, p.version, mTempProfileCache).toObservable());
    }

    /**
     * First resolves the issue's profile list, then flattens it and resolves each entry against
     * the persistent profile cache.
     */
    public Observable<AnalyticProfileTracker> getProfileTrackerForCid(Issue issue) {
        return getProfiles(issue)
                .toObservable()
                .flatMap(Observable::fromIterable)
                .flatMap(p -> getProfileTracker(p.id, p.version, mProfileCache).toObservable());

    }

    private Single<AnalyticProfileTracker> getProfileTracker(String id, long version, Caching<String, AnalyticProfile> cache) {
        AnalyticProfileTracker tracker;
        // Example: a cached tracker at version 4 satisfies requests for version 3 or 4, but a
        // request for 5 falls through to getProfile.
        if ((tracker = mProfileTrackerCache.get(id)) != null && tracker.version() >= version) {
            return Single.just(tracker);
        }

        return getProfile(id, version, cache).map(AnalyticProfileTracker::new);
    }

    private Single<AnalyticProfile> getProfile(String id, long version, Caching<String, AnalyticProfile> cache) {
        AnalyticProfile profile;
        if ((profile = cache.get(id)) != null && profile.version >= version) {
            return Single.just(profile);
        }

        // The fetched profile is stored under the requested id, and only on success.
        Single<AnalyticProfile> single = AnalyticProfilesService.get(ServiceLocator.getInstance().getServiceManager().getPrimaryService(), id)
                .doOnSuccess(np -> cache.put(id, np));

        // A stale cached profile with a lower version becomes the fallback on failure, so the
        // caller gets the older version instead of an error.
        if (profile != null) {
            single = single.onErrorReturnItem(profile);
        }

        return single;
    }

    public Single<List<AnalyticProfile>> getProfiles(Issue issue) {
        // Example: a cid "x1" with date string "d" gives the key "x1/d".
        String key = issue.getCid() + "/" + issue.getDateString();
        List<AnalyticProfile> list;
        if ((list = mIssueProfileCache.get(key)) == null) {
            Single<List<AnalyticProfile>> single = AnalyticProfilesService.getIssueProfiles(ServiceLocator.getInstance()
                    .getServiceManager()
                    .getPrimaryService(), issue.getCid(), issue.getDate())
                    .doOnSuccess(np -> mIssueProfileCache.put(key, np));
            if (list != null) {
                single = single.onErrorReturnItem(list);
            } else {
                // A failed request yields an empty list instead of an error, and nothing is
                // cached, so the next call tries the network again.
                single = single.onErrorReturnItem(new ArrayList<>());
            }
            return single;
        }

        // Cached lists carry no version or expiry check and are returned as they are.
        return Single.just(list);
    }

    /**
     * Same flow as getProfiles(Issue), but it uses the default-profiles endpoint under the fixed
     * key "_default" in the issue list cache.
     */
    public Single<List<AnalyticProfile>> getProfiles() {
        String key = "_default";
        List<AnalyticProfile> list;
        if ((list = mIssueProfileCache.get(key)) == null) {
            Single<List<AnalyticProfile>> single = AnalyticProfilesService.getDefaultProfiles(ServiceLocator.getInstance()
                    .getServiceManager()
                    .getPrimaryService())
                    .doOnSuccess(np -> mIssueProfileCache.put(key, np));
            if (list != null) {
                single = single.onErrorReturnItem(list);
            } else {
                single = single.onErrorReturnItem(new ArrayList<>());
            }
            return single;
        }

        return Single.just(list);
    }

    private interface Caching<K, V> {

        V get(K key);

        void put(K key, V value);

    }

    private static class LRUCaching<K, V> implements Caching<K, V> {
        /**
         * Holds at most 50 entries, and the least recently used one is evicted when a 51st is
         * added.
         */
        LruCache<K, V> mCache = new LruCache<>(50);

        @Override
        public V get(K key) {
            return mCache.get(key);
        }

        @Override
        public void put(K key, V value) {
            mCache.put(key, value);
        }
    }

    /**
     * A 50-entry LruCache sits in front of JSON strings kept in the "AnalyticProfiles" shared
     * preferences, and the preferences copy outlives the process.
     */
    private static class PersistentCaching<K extends String, V> implements Caching<K, V> {

        private final LruCache<K, V> mCache = new LruCache<>(50);
        private final Context mContext;
        private final Type mClazz;

        PersistentCaching(Context context, Type clazz) {
            mContext = context;
            mClazz = clazz;
        }

        @Override
        public V get(K key) {
            V value = mCache.get(key);
            if (value == null) {
                // On a memory miss, a value read from preferences is promoted into the LruCache so
                // later reads skip JSON parsing.
                if ((value = loadFromPersistentStorage(key)) != null) {
                    mCache.put(key, value);
                }
            }

            return value;
        }

        private V loadFromPersistentStorage(K key) {
            String json = mContext.getSharedPreferences("AnalyticProfiles", Context.MODE_PRIVATE).getString(key, null);

            // A missing or empty string counts as a miss, and malformed JSON is logged and also
            // treated as a miss.
            if (!TextUtils.isEmpty(json)) {
                try {
                    return new Gson().fromJson(json, mClazz);
                } catch (Exception e) {
                    Timber.w("Analytic", e);
                }
            }

            return null;
        }


        @Override
        public void put(K key, V value) {
            mCache.put(key, value);
            // Memory is updated first, so get sees the value at once even though apply() writes to
            // disk asynchronously.
            saveToPersistentStorage(key, value);
        }

        private void saveToPersistentStorage(K key, V value) {
            String json = new Gson().toJson(value);
            mContext.getSharedPreferences("AnalyticProfiles", Context.MODE_PRIVATE).edit()
                    .putString(key, json)
                    .apply();
        }
    }
}
