/*
 * Loads cinema info from a provider and publishes movies and cinemas through five observables.
 * start cancels earlier subscriptions, then fetchCinemaInfo creates the provider, registers it for
 * a two-hour refresh and subscribes to it. Each data event goes through handleCinemaInfo, which
 * stores the lists, creates poster media providers, reapplies the stored cinema selection and
 * resets the visible cinema list. Selecting a cinema saves its id and publishes its movies sorted,
 * while searching filters the stored cinemas by name. mainMovies and mainCinemas are the state
 * shared by selection and search, so both give empty results until data arrives.
 */
package com.evtevia.kit.service;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableImpl;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage;
import com.evtevia.kit.LocalizedString;
import com.evtevia.kit.download.downloader.DownloaderMetadataImpl;
import com.evtevia.kit.download.downloader.MetadataType;
import com.evtevia.kit.model.cinema.KITCinema;
import com.evtevia.kit.model.cinema.KITCinemaImpl;
import com.evtevia.kit.model.cinema.KITCinemaInfo;
import com.evtevia.kit.model.cinema.KITCinemaMovie;
import com.evtevia.kit.model.cinema.KITMovie;
import com.evtevia.kit.provider.KITProvider;
import com.evtevia.kit.provider.KITProviderFactory;
import com.evtevia.kit.provider.KITProviderRefreshService;
import com.evtevia.kit.service.telemetry.TelemetryConstants;
import com.evtevia.kit.service.telemetry.TelemetryServiceDelegate;
import com.evtevia.kit.sorter.KITSorterFactory;
import com.evtevia.kit.tomovetoscratch.SCRATCHObservableStateDataWithWeakParent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class CinemaServiceImpl implements CinemaService {
    /**
     * Storage key for the selected cinema id; it is read back with allCinema's id 0 as the
     * default, so with nothing stored the "all" entry is selected.
     */
    protected static final String SELECTED_CINEMA_ID = "selectedCinemaId";
    /**
     * Delay handed to the refresh service together with the provider.
     */
    private static final long CINEMA_REFRESH_DELAY = SCRATCHDateUtils.hours(2);

    /**
     * Null before fetchCinemaInfo runs and again after stop; when it is non-null, fetchCinemaInfo
     * only refreshes instead of subscribing a second time.
     */
    private KITProvider<KITCinemaInfo> cinemaInfoProvider;
    private final SCRATCHObservableImpl<List<KITMovie>> allMoviesObservable = new SCRATCHObservableImpl<>(true);
    private final SCRATCHObservableImpl<List<KITMovie>> moviesObservable = new SCRATCHObservableImpl<>(true);
    private final SCRATCHObservableImpl<List<KITCinema>> allCinemasObservable = new SCRATCHObservableImpl<>(true);
    private final SCRATCHObservableImpl<List<KITCinema>> cinemasObservable = new SCRATCHObservableImpl<>(true);
    private final SCRATCHObservableImpl<KITCinema> selectedCinemaObservable = new SCRATCHObservableImpl<>(true);

    private SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();

    private final KITProviderFactory providerFactory;
    private final KITSorterFactory sorterFactory;
    private final SCRATCHKeyValueStorage keyValueStorage;
    private final SCRATCHConnectivityService connectivityService;
    private final KITProviderRefreshService providerRefreshService;

    /**
     * Replaced on every data event; the empty starting lists mean that selection or search before
     * the first data publishes empty results.
     */
    private List<KITMovie> mainMovies = new ArrayList<>();
    private List<KITCinema> mainCinemas = new ArrayList<>();
    private final KITCinemaImpl allCinema = KITCinemaImpl.builder()
            .id(0)
            .build();

    public CinemaServiceImpl(KITProviderFactory providerFactory,
                             KITSorterFactory sorterFactory,
                             StringService stringService,
                             SCRATCHKeyValueStorage keyValueStorage,
                             SCRATCHConnectivityService connectivityService,
                             KITProviderRefreshService providerRefreshService) {
        this.providerFactory = providerFactory;
        this.sorterFactory = sorterFactory;
        this.keyValueStorage = keyValueStorage;
        this.connectivityService = connectivityService;
        this.providerRefreshService = providerRefreshService;
        // The display name of the "all" entry comes from the localized strings, so it is fixed
        // when the service is created.
        allCinema.setName(stringService.source().get(LocalizedString.CINEMA_ALL_CINEMAS));
    }

    @Override
    public SCRATCHObservable<List<KITMovie>> allMovies() {
        return allMoviesObservable;
    }

    @Override
    public SCRATCHObservable<List<KITMovie>> movies() {
        return moviesObservable;
    }

    @Override
    public SCRATCHObservable<List<KITCinema>> allCinemas() {
        return allCinemasObservable;
    }

    @Override
    public SCRATCHObservable<List<KITCinema>> cinemas() {
        return cinemasObservable;
    }

    @Override
    public SCRATCHObservable<KITCinema> selectedCinema() {
        return selectedCinemaObservable;
    }

    /**
     * The id is saved before anything else, so the choice persists even if sorting fails. Example:
     * allCinema publishes all of mainMovies sorted, while a cinema listing movies 7 and 3
     * publishes those two movies sorted.
     */
    @Override
    public void selectCinema(KITCinema selectedCinema) {
        keyValueStorage.putInt(SELECTED_CINEMA_ID, selectedCinema.id());
        try {
            // Equality with allCinema decides between the unfiltered list and the lookup by movie
            // id.
            boolean selectedCinemaIsAllCinema = selectedCinema.equals(allCinema);
            List<KITMovie> movies = selectedCinemaIsAllCinema ? mainMovies : moviesMatchingCinemaMovies(selectedCinema.movies());
            sortMoviesAndNotify(movies);
        } catch (Exception e) {
            TelemetryServiceDelegate.logNonFatalError(TelemetryConstants.SELECT_CINEMA_ERROR_TITLE, "An error occurred while sorting movies for cinema " + selectedCinema.id(), e);
        }
        // Placed outside the try, so the selection is still published when building or sorting the
        // movie list throws.
        selectedCinemaObservable.notifyEventIfChanged(selectedCinema);
    }

    @Override
    public void searchCinema(String name) {
        // Matching ignores case and surrounding spaces. Example: " Park" becomes "park";
        // "Parkview" matches as a prefix and "Central Park" by containment, giving [Parkview,
        // Central Park] without the "all" entry. A blank query restores the full list with "all"
        // first.
        if (SCRATCHStringUtils.isNotBlank(name)) {
            String search = name.trim().toLowerCase();
            List<KITCinema> cinemasStartingWithName = new ArrayList<>();
            List<KITCinema> cinemasContainingName = new ArrayList<>();
            for (KITCinema cinema : mainCinemas) {
                String cinemaName = cinema.name().toLowerCase();
                if (cinemaName.startsWith(search)) {
                    cinemasStartingWithName.add(cinema);
                } else if (cinemaName.contains(search)) {
                    cinemasContainingName.add(cinema);
                }
            }
            // Prefix matches come first, then other matches
            cinemasStartingWithName.addAll(cinemasContainingName);
            notifyCinemas(cinemasStartingWithName, false);
        } else {
            notifyCinemas(mainCinemas, true);
        }
    }

    @Override
    public void cancelSearch() {
        // A null query counts as blank, so this restores the full cinema list with the "all"
        // entry.
        searchCinema(null);
    }

    /**
     * Unlike stop, this leaves the provider registered with the refresh service and keeps the
     * reference to it.
     */
    @Override
    public void cancel() {
        subscriptionManager.cancel();
    }

    @Override
    public void start() {
        // Clears the previous subscriptions and the provider, so the fetch below builds a new
        // provider.
        stop();

        subscriptionManager = new SCRATCHSubscriptionManager();
        connectivityService.getConnectionTypeObservable().subscribe(new ConnectivityCallback(subscriptionManager, this));
        fetchCinemaInfo();
    }

    @Override
    public void stop() {
        subscriptionManager.cancel();
        providerRefreshService.remove(cinemaInfoProvider);
        // With the reference cleared, the next fetchCinemaInfo creates and subscribes a new
        // provider instead of only refreshing the old one.
        cinemaInfoProvider = null;
    }

    /**
     * The first call after start builds, refreshes, registers and subscribes a provider; later
     * calls, such as after connectivity returns, only refresh the existing one.
     */
    private void fetchCinemaInfo() {
        if (cinemaInfoProvider == null) {
            cinemaInfoProvider = providerFactory.cinemaProvider();
            cinemaInfoProvider.refresh();
            subscriptionManager.add(cinemaInfoProvider);
            providerRefreshService.add(cinemaInfoProvider, CINEMA_REFRESH_DELAY);
            cinemaInfoProvider.observable().subscribe(new SCRATCHObservableStateDataWithWeakParent<KITCinemaInfo, CinemaServiceImpl>(subscriptionManager, this) {
                @Override
                protected void onData(KITCinemaInfo data, CinemaServiceImpl store) {
                    store.handleCinemaInfo(data);
                }
            });
        } else {
            cinemaInfoProvider.refresh();
        }
    }

    private void handleCinemaInfo(KITCinemaInfo cinemaInfo) {
        // The lists are stored first because selectCinema and notifyCinemas read them. Any
        // exception is logged without being rethrown, and the steps after the failing one are
        // skipped.
        try {
            mainMovies = SCRATCHCollectionUtils.nullSafe(cinemaInfo.movies());
            mainCinemas = SCRATCHCollectionUtils.nullSafe(cinemaInfo.cinemas());
            allMoviesObservable.notifyEventIfChanged(mainMovies);
            // The allCinemas stream always carries the "all" entry at index 0, even when the
            // cinema list is empty.
            allCinemasObservable.notifyEventIfChanged(cinemasWitAllCinema(mainCinemas));
            fetchMoviesImages(mainMovies);
            // Re-applies the saved selection to the new data; if the saved id is no longer in the
            // list, selection falls back to allCinema.
            selectCinema(cinemaMatchingId(mainCinemas, keyValueStorage.getInt(SELECTED_CINEMA_ID, allCinema.id())));
            notifyCinemas(mainCinemas, true);
        } catch (Exception e) {
            TelemetryServiceDelegate.logNonFatalError(TelemetryConstants.PARSE_CINEMA_ERROR_TITLE, "An error occurred while parsing cinema info", e);
        }
    }

    /**
     * Creates one media provider per movie poster, tagged with cinema metadata; a null or empty
     * list creates none.
     */
    private void fetchMoviesImages(List<KITMovie> movies) {
        if (SCRATCHCollectionUtils.isNotEmpty(movies)) {
            DownloaderMetadataImpl metadata = DownloaderMetadataImpl.builder().type(MetadataType.CINEMA).build();
            for (KITMovie movie : movies) {
                providerFactory.mediaProvider(movie.posterImage(), metadata);
            }
        }
    }

    /**
     * A null list sends nothing, so movies() keeps its previous value; an empty one is sent. The
     * list is sorted on a copy, leaving mainMovies and the caller's list unchanged.
     */
    private void sortMoviesAndNotify(List<KITMovie> movies) {
        if (movies != null) {
            List<KITMovie> sortedMovies = new ArrayList<>(movies);
            Collections.sort(sortedMovies, sorterFactory.movieSorter());
            moviesObservable.notifyEventIfChanged(sortedMovies);
        }
    }

    private List<KITMovie> moviesMatchingCinemaMovies(List<KITCinemaMovie> cinemaMovies) {
        List<KITMovie> movies = new ArrayList<>();
        if (SCRATCHCollectionUtils.isNotEmpty(cinemaMovies)) {
            for (KITCinemaMovie cinemaMovie : cinemaMovies) {
                for (KITMovie movie : mainMovies) {
                    if (movie.id() == cinemaMovie.id()) {
                        movies.add(movie);
                        break;
                    }
                }
            }
        }
        return movies;
    }

    private void notifyCinemas(List<KITCinema> cinemas, boolean includeAll) {
        // Search results pass false, so the "all" entry appears only in the full, unsearched list.
        List<KITCinema> cinemasToNotify = includeAll ? cinemasWitAllCinema(cinemas) : cinemas;
        cinemasObservable.notifyEventIfChanged(cinemasToNotify);
    }

    private List<KITCinema> cinemasWitAllCinema(List<KITCinema> cinemas) {
        // A copy is made, so the caller's list never gets the "all" entry; null or empty input
        // gives [allCinema].
        if (SCRATCHCollectionUtils.isNullOrEmpty(cinemas)) {
            cinemas = new ArrayList<>();
        }
        List<KITCinema> allCinemas = new ArrayList<>(cinemas);
        allCinemas.add(0, allCinema);
        return allCinemas;
    }

    /**
     * The first cinema with a matching id wins; no match, or an empty or null list, returns
     * allCinema.
     */
    private KITCinema cinemaMatchingId(List<KITCinema> cinemas, int id) {
        if (SCRATCHCollectionUtils.isNotEmpty(cinemas)) {
            for (KITCinema cinema : cinemas) {
                if (cinema.id() == id) {
                    return cinema;
                }
            }
        }
        return allCinema;
    }

    private static class ConnectivityCallback extends KITConnectivityCallback<CinemaServiceImpl> {
        ConnectivityCallback(SCRATCHSubscriptionManager subscriptionManager, CinemaServiceImpl store) {
            super(subscriptionManager, store);
        }

        @Override
        protected void onConnectivityRestored(CinemaServiceImpl store) {
            // Reloads the cinema info once connectivity is restored, refreshing the existing
            // provider if there is one.
            store.fetchCinemaInfo();
        }
    }
}
