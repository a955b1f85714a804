/*
 * Runs one breaking-news provider per LiveNewsType. Each provider is refreshed on start,
 * registered with the refresh service using a five-minute delay, and refreshed again when
 * connectivity returns and when the app comes to the foreground. A non-empty result records its
 * first content id as that type's latest known news, adds the type to the sorted supported list
 * and sends changed results to the cache validator. Unread state compares that id with the id
 * saved by markNewsAsRead, which is persisted in key-value storage and reloaded in the
 * constructor.
 */
package com.evtevia.kit.service;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState;
import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableImpl;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage;
import com.evtevia.kit.cache.BreakingNewsCacheValidator;
import com.evtevia.kit.cache.BreakingNewsCacheValidatorImpl;
import com.evtevia.kit.cache.factory.CacheValidatorFactory;
import com.evtevia.kit.model.KITBreakingNews;
import com.evtevia.kit.provider.KITProvider;
import com.evtevia.kit.provider.KITProviderFactory;
import com.evtevia.kit.provider.KITProviderRefreshService;
import com.evtevia.kit.tomovetoscratch.SCRATCHObservableStateDataWithWeakParent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class LiveNewsServiceImpl implements LiveNewsService, SCRATCHCancelable {
    private static final String READ_NEWS_KEY = "READ_NEWS_KEY";
    /**
     * This delay is passed to the refresh service for every news provider.
     */
    private static final long NEWS_REFRESH_DELAY = SCRATCHDateUtils.minutes(5);

    private final SCRATCHBehaviorSubject<List<LiveNewsType>> supportedLiveNewsTypeObservable;
    private final List<LiveNewsType> supportedLiveNewsType;
    /**
     * Holds the last content id the user marked as read for each type, or null when nothing was
     * saved.
     */
    private final Map<LiveNewsType, String> readBreakingNews;
    /**
     * Holds the id of the first content item in the latest non-empty result for each type;
     * hasNewNews compares it with readBreakingNews.
     */
    private final Map<LiveNewsType, String> lastKnownBreakingNews;
    /**
     * Holds the latest non-empty result for each type, used only to check whether a new result
     * differs before validating the cache.
     */
    private final Map<LiveNewsType, KITBreakingNews> lastResultBreakingNews;
    /**
     * Filled by setupNewsProviders during start and emptied by stop.
     */
    private final Map<LiveNewsType, KITProvider<KITBreakingNews>> providers;
    /**
     * Emits the lastKnownBreakingNews map itself, the same instance each time, after every
     * non-empty result.
     */
    private final SCRATCHObservableImpl<Map<LiveNewsType, String>> knownBreakingNewsObservable;
    /**
     * Not final because start replaces it; the first start cancels the instance created by the
     * constructor.
     */
    private SCRATCHSubscriptionManager subscriptionManager;
    private final KITProviderFactory providerFactory;
    private final SCRATCHKeyValueStorage storage;
    private final KITProviderRefreshService providerRefreshService;
    private final SCRATCHConnectivityService connectivityService;
    private final BreakingNewsCacheValidator breakingNewsCacheValidator;
    private final SCRATCHApplicationState applicationState;


    public LiveNewsServiceImpl(final KITProviderFactory providerFactory,
                               final CacheValidatorFactory cacheValidatorFactory,
                               final SCRATCHKeyValueStorage scratchKeyValueStorage,
                               final KITProviderRefreshService providerRefreshService,
                               final SCRATCHConnectivityService connectivityService,
                               final SCRATCHApplicationState applicationState) {
        this.supportedLiveNewsTypeObservable = SCRATCHObservables.behaviorSubject(Collections.<LiveNewsType>emptyList());
        this.supportedLiveNewsType = new ArrayList<>();
        this.readBreakingNews = new HashMap<>();
        this.lastKnownBreakingNews = new HashMap<>();
        this.lastResultBreakingNews = new HashMap<>();
        this.providers = new HashMap<>();
        this.knownBreakingNewsObservable = new SCRATCHObservableImpl<>(true);
        this.subscriptionManager = new SCRATCHSubscriptionManager();
        this.providerFactory = providerFactory;
        this.storage = scratchKeyValueStorage;
        this.providerRefreshService = providerRefreshService;
        this.connectivityService = connectivityService;
        this.breakingNewsCacheValidator = new BreakingNewsCacheValidatorImpl(cacheValidatorFactory);
        this.applicationState = applicationState;
        // Read ids are loaded before any provider exists, so the first result is already compared
        // with the saved state.
        loadReadNews();
    }

    private synchronized void loadReadNews() {
        for (LiveNewsType breakingNewsType : LiveNewsType.values()) {
            readBreakingNews.put(breakingNewsType, storage.getString(storageKeyForNewsType(breakingNewsType), null));
        }
    }

    private String storageKeyForNewsType(final LiveNewsType breakingNewsType) {
        // For BREAKING_NEWS the key is READ_NEWS_KEY_BREAKING_NEWS.
        return READ_NEWS_KEY + '_' + breakingNewsType.name();
    }

    private void setupNewsProviders(final LiveNewsType newsType) {
        KITProvider<KITBreakingNews> newsProvider = providerFactory.breakingNewsProvider(newsType);
        // Adding the provider to the current manager ties its lifetime to this start, so stop
        // cancels it.
        subscriptionManager.add(newsProvider);
        providers.put(newsType, newsProvider);

        // The callback holds this service through a weak parent and is cancelled with the same
        // manager.
        newsProvider.observable().subscribe(new SCRATCHObservableStateDataWithWeakParent<KITBreakingNews, LiveNewsServiceImpl>(subscriptionManager, this) {
            @Override
            protected void onData(KITBreakingNews breakingNews, LiveNewsServiceImpl LiveNewsService) {
                // Empty results change nothing: the type is not marked as supported, and the known
                // id, last result and cache stay as they were.
                if (SCRATCHCollectionUtils.isNotEmpty(breakingNews.contents())) {
                    LiveNewsService.addSupportedService(newsType);
                    // Only the first content's id is recorded, so hasNewNews reacts when the top
                    // item changes.
                    LiveNewsService.lastKnownBreakingNews.put(newsType, breakingNews.contents().get(0).id());
                    LiveNewsService.knownBreakingNewsObservable.notifyEvent(LiveNewsService.lastKnownBreakingNews);
                    LiveNewsService.updateLastResult(newsType, breakingNews);
                }
            }
        });
        // Refreshed immediately so the first data arrives without waiting for the refresh service.
        newsProvider.refresh();
        providerRefreshService.add(newsProvider, NEWS_REFRESH_DELAY);
    }

    private void updateLastResult(LiveNewsType newsType, KITBreakingNews breakingNews) {
        // Objects.equals also covers the first result for a type: the stored value is then null,
        // so the check reports a change and the cache is validated.
        boolean hasChangedValue = !Objects.equals(lastResultBreakingNews.get(newsType), breakingNews);
        lastResultBreakingNews.put(newsType, breakingNews);
        if (hasChangedValue) {
            breakingNewsCacheValidator.validate(breakingNews);
        }
    }

    private void observeApplicationState() {
        // Passed the current manager so that stop also cancels this subscription.
        applicationState.getStateChangedObservable().subscribe(new ApplicationStateCallback(subscriptionManager, LiveNewsServiceImpl.this));
    }

    @Override
    public SCRATCHObservable<List<LiveNewsType>> availableLiveNewsType() {
        return supportedLiveNewsTypeObservable;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<KITBreakingNews>> news(final LiveNewsType newsType) {
        // Returns the observable of the provider that start registered for this type.
        return providers.get(newsType).observable();
    }

    @Override
    public synchronized void refreshNews(LiveNewsType newsType) {
        // Types without a provider, such as before start or after stop, are ignored.
        if (providers.get(newsType) != null) {
            providers.get(newsType).refresh();
        }
    }

    /**
     * Refreshes every registered provider; the connectivity and application-state callbacks call
     * this.
     */
    private void refreshProviders() {
        for (KITProvider<KITBreakingNews> provider : providers.values()) {
            provider.refresh();
        }
    }

    /**
     * Adds each type only once; a type already in the list returns without emitting.
     */
    private synchronized void addSupportedService(LiveNewsType liveNewsType) {
        if (!supportedLiveNewsType.contains(liveNewsType)) {
            supportedLiveNewsType.add(liveNewsType);

            // Sorting by enum name keeps the order stable, so BREAKING_NEWS comes before
            // MOST_POPULAR whatever order their results arrive in.
            Collections.sort(supportedLiveNewsType, new Comparator<LiveNewsType>() {
                @Override
                public int compare(LiveNewsType o1, LiveNewsType o2) {
                    return o1 != null && o2 != null ? o1.name().compareTo(o2.name()) : 0;
                }
            });

            // A copy is emitted so later additions to the internal list do not change a list that
            // subscribers already hold.
            supportedLiveNewsTypeObservable.notifyEventIfChanged(new ArrayList<>(supportedLiveNewsType));
        }
    }

    @Override
    public SCRATCHObservable<Boolean> hasNewNews(final LiveNewsType newsType) {
        // Recomputed each time the known-ids map emits. readBreakingNews is read at that moment,
        // so a call to markNewsAsRead alone does not produce a new value.
        return knownBreakingNewsObservable.map(new SCRATCHFunction<Map<LiveNewsType, String>, Boolean>() {
            @Override
            public Boolean apply(Map<LiveNewsType, String> input) {
                String knownNewsContentId = input.get(newsType);
                String readContentId = readBreakingNews.get(newsType);

                // A null known id gives false, and a known id with no read id gives true. When
                // both ids are present, the result is true only if they differ: known 42 with read
                // 41 gives true, and known 42 with read 42 gives false.
                return knownNewsContentId != null && readContentId != null ? !knownNewsContentId.equals(readContentId) : knownNewsContentId != null;
            }
        }).distinctUntilChanged();
    }

    @Override
    public synchronized void markNewsAsRead(final LiveNewsType liveNewsType, final String contentId) {
        // Updates both memory and storage; hasNewNews reads the in-memory map.
        readBreakingNews.put(liveNewsType, contentId);
        storage.putString(storageKeyForNewsType(liveNewsType), contentId);
    }

    @Override
    public void cancel() {
        // Cancels only the subscriptions; unlike stop, it leaves providers registered with the
        // refresh service.
        subscriptionManager.cancel();
    }

    @Override
    public void start() {
        // Calling stop first means a second start does not leave a duplicate set of providers or
        // refresh registrations.
        stop();
        // A fresh manager is needed because stop cancelled the previous one.
        subscriptionManager = new SCRATCHSubscriptionManager();
        connectivityService.getConnectionTypeObservable().subscribe(
                new ConnectivityObservableCallback(subscriptionManager, LiveNewsServiceImpl.this));
        for (LiveNewsType liveNewsType : LiveNewsType.values()) {
            setupNewsProviders(liveNewsType);
        }
        // Subscribed after the providers are set up, so a foreground event always finds them
        // registered.
        observeApplicationState();
    }

    @Override
    public void stop() {
        // Cancelling the manager also cancels the providers and callbacks added to it.
        subscriptionManager.cancel();
        for (KITProvider<KITBreakingNews> provider : providers.values()) {
            providerRefreshService.remove(provider);
        }
        // Cleared so that refreshNews and refreshProviders do nothing until the next start.
        providers.clear();
    }

    /**
     * Refreshes all providers only on a move from NO_INTERNET to a connected type, not on every
     * connected event.
     */
    private static class ConnectivityObservableCallback extends KITConnectivityCallback<LiveNewsServiceImpl> {

        ConnectivityObservableCallback(SCRATCHSubscriptionManager scratchSubscriptionManager, LiveNewsServiceImpl LiveNewsService) {
            super(scratchSubscriptionManager, LiveNewsService);
        }

        @Override
        protected void onConnectivityRestored(LiveNewsServiceImpl LiveNewsService) {
            LiveNewsService.refreshProviders();
        }
    }

    /**
     * Refreshes all providers whenever the state changes to FOREGROUND; other states are ignored.
     */
    private static class ApplicationStateCallback extends KITApplicationStateCallback<LiveNewsServiceImpl> {

        ApplicationStateCallback(SCRATCHSubscriptionManager scratchSubscriptionManager, LiveNewsServiceImpl LiveNewsService) {
            super(scratchSubscriptionManager, LiveNewsService);
        }

        @Override
        protected void onStateChanged(SCRATCHApplicationState.State state, LiveNewsServiceImpl LiveNewsService) {
            if (state == SCRATCHApplicationState.State.FOREGROUND) {
                LiveNewsService.refreshProviders();
            }
        }
    }
}
