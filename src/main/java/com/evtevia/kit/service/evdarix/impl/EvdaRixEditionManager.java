/*
 * Tracks the download of one EvdaRix issue's edition file and exposes it through the
 * EditionManager contract. The state subject drives everything: download() moves it to DOWNLOADING
 * and switches a path observable into a media provider. The first non-pending result either sets
 * READY_TO_OPEN with the file descriptor, or deletes any saved file and returns to NOT_DOWNLOADED.
 * Progress is derived from that same state. An issue that already has a saved path starts this
 * flow at construction, and open() either opens the held file, downloads and then opens it, or
 * shows a no-connection view.
 */
package com.evtevia.kit.service.evdarix.impl;

import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.dralanor.scratch.core.date.SCRATCHDateFormatterFactory;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.evtevia.kit.download.downloader.DownloaderMetadataImpl;
import com.evtevia.kit.download.downloader.MetadataType;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.model.KITApplicationConfig;
import com.evtevia.kit.model.issue.IssueImpl;
import com.evtevia.kit.model.issue.IssueLocale;
import com.evtevia.kit.model.issue.IssueLocaleImpl;
import com.evtevia.kit.model.evdarix.EvdaRixIssue;
import com.evtevia.kit.model.release.KITRelease;
import com.evtevia.kit.model.release.KITReleaseImpl;
import com.evtevia.kit.model.section.SectionImpl;
import com.evtevia.kit.provider.KITProvider;
import com.evtevia.kit.provider.KITProviderFactory;
import com.evtevia.kit.service.EditionManager;
import com.evtevia.kit.service.EditionState;
import com.evtevia.kit.service.evdarix.EvdaRixEditionPathProvider;
import com.evtevia.kit.storage.FileDescriptor;
import com.evtevia.kit.viewmodel.EditionContentViewModel;
import com.evtevia.kit.viewmodel.KITViewModelFactory;
import com.evtevia.kit.viewmodel.PageViewModel;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * EditionManager for a single EvdaRix issue. Downloading first resolves an edition path, then
 * fetches the file at that path. State starts at NOT_DOWNLOADED.
 */
@FieldsAndParametersAreNonnullByDefault
public class EvdaRixEditionManager implements EditionManager {

    private static final String CATALOG_FRONT_COVER = "/front/catalog-cover.png";
    private static final String ISSUE_THUMBNAIL = "/thumbnail/issue/";
    /**
     * Day number, full month name and four-digit year, used for both the English and the French
     * issue names.
     */
    private static final String NAME_DATE_FORMAT = "d MMMM yyyy";

    /**
     * Single source of truth for the download state; being a behavior subject, it gives each new
     * subscriber, including the open() callback, the current value at once.
     */
    private final SCRATCHBehaviorSubject<EditionState> state = SCRATCHObservables.behaviorSubject(EditionState.NOT_DOWNLOADED);
    private final EvdaRixIssue issue;
    private final KITProviderFactory providerFactory;
    private final EvdaRixEditionPathProvider evdaRixEditionPathProvider;
    private final SCRATCHConnectivityService connectivityService;
    private final KITViewModelFactory viewModelFactory;
    private final EvdaRixCleaner evdaRixCleaner;
    private final KITProvider<FileDescriptor> thumbnailProvider;
    private final SCRATCHObservable<FileDescriptor> thumbnail;
    private final KITRelease evteviaRelease;
    private final SCRATCHObservable<Double> progress;

    /**
     * Set only when a download succeeds and emptied when the edition is removed; cancel() and
     * open() read it to choose between READY_TO_OPEN and a new download.
     */
    private SCRATCHOptional<FileDescriptor> currentEditionFileDescriptor = SCRATCHOptional.empty();
    /**
     * Parent of every subscription this manager holds, including the current download's manager;
     * cancel() replaces it with a fresh one.
     */
    private SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
    /**
     * Scoped to one download attempt: it owns that attempt's media provider and result
     * subscription, and is cancelled when the attempt ends or a new one starts.
     */
    private SCRATCHSubscriptionManager downloadSubscriptionManager = new SCRATCHSubscriptionManager();

    public EvdaRixEditionManager(
            EvdaRixIssue issue,
            KITProviderFactory providerFactory,
            EvdaRixEditionPathProvider evdaRixEditionPathProvider,
            KITApplicationConfig applicationConfig,
            SCRATCHDateFormatterFactory dateFormatterFactory,
            SCRATCHConnectivityService connectivityService,
            KITViewModelFactory viewModelFactory,
            EvdaRixCleaner evdaRixCleaner) {
        this.issue = issue;
        this.providerFactory = providerFactory;
        this.evdaRixEditionPathProvider = evdaRixEditionPathProvider;
        this.connectivityService = connectivityService;
        this.viewModelFactory = viewModelFactory;
        this.evdaRixCleaner = evdaRixCleaner;
        // The thumbnail is requested from a fixed URL built from the issue's mid, with metadata
        // carrying that mid and the THUMBNAIL_CREATION type.
        this.thumbnailProvider = this.providerFactory.mediaProvider(
                thumbnailPath(issue, applicationConfig),
                DownloaderMetadataImpl.builder()
                .mediaId(issue.mid())
                .type(MetadataType.THUMBNAIL_CREATION)
                .build()
        );
        // Only successful states reach subscribers, unwrapped to the descriptor; share() lets all
        // subscribers use one upstream subscription to the provider.
        this.thumbnail = this.thumbnailProvider.observable()
                .filter(SCRATCHFilters.isSuccess())
                .map(SCRATCHMappers.getData())
                .share();
        this.evteviaRelease = buildEdition(issue, dateFormatterFactory);
        // Coarse progress with no byte count: DOWNLOADING reports 0.5 until the state changes, and
        // any state not listed maps to 0.0.
        this.progress = state.map((state) -> {
            switch (state) {
                case NOT_DOWNLOADED:
                    return 0.0;
                case DOWNLOADING:
                    return 0.5;
                case READY_TO_OPEN:
                    return 1.0;
                default:
                    return 0.0;
            }
        });

        // Runs last, after every field is set, because it can call download(), which uses the
        // state subject, the provider factory and the subscription managers.
        observeInitialState();
    }

    private String thumbnailPath(EvdaRixIssue issue, KITApplicationConfig applicationConfig) {
        // For example, a mid of abc gives the static URL followed by
        // /thumbnail/issue/abc/front/catalog-cover.png.
        return applicationConfig.evdaRixStaticUrl() + ISSUE_THUMBNAIL + issue.mid() + CATALOG_FRONT_COVER;
    }

    private KITRelease buildEdition(EvdaRixIssue issue, SCRATCHDateFormatterFactory dateFormatterFactory) {
        // Only the date and the date-based names come from the issue; the root section is empty.
        Date date = issue.date();
        return KITReleaseImpl.builder()
                .startsAt(date)
                .issue(IssueImpl.builder()
                        .locales(buildLocale(dateFormatterFactory, date))
                        .rootSection(SectionImpl.builder().build())
                        .build())
                .build();
    }

    /**
     * Keys are the language codes en and fr; a null date yields an empty map, so the issue gets no
     * names.
     */
    private Map<String, IssueLocale> buildLocale(SCRATCHDateFormatterFactory dateFormatterFactory, @Nullable Date date) {
        Map<String, IssueLocale> locales = new HashMap<>();
        if (date != null) {
            locales.put(Locale.ENGLISH.getLanguage(), IssueLocaleImpl.builder()
                    .name(dateFormatterFactory.createDateFormatter(NAME_DATE_FORMAT, Locale.ENGLISH).format(date))
                    .build()
            );
            locales.put(Locale.FRENCH.getLanguage(), IssueLocaleImpl.builder()
                    .name(dateFormatterFactory.createDateFormatter(NAME_DATE_FORMAT, Locale.FRENCH).format(date))
                    .build()
            );
        }
        return locales;
    }

    private void observeInitialState() {
        // Reuses a path saved earlier instead of asking for a new one. It is fed in as an already
        // successful state, so DownloadEditionMapper goes straight to the media provider.
        SCRATCHOptional<String> editionPath = evdaRixEditionPathProvider.savedEditionPath(issue);
        if (editionPath.isPresent()) {
            download(SCRATCHObservables.just(SCRATCHStateData.createSuccess(editionPath.get())));
        }
    }

    @Override
    public SCRATCHObservable<EditionState> state() {
        return state;
    }

    @Override
    public SCRATCHObservable<Double> downloadProgress() {
        return progress;
    }

    @Override
    public SCRATCHObservable<FileDescriptor> thumbnail() {
        return thumbnail;
    }

    @Override
    public SCRATCHObservable<KITRelease> edition() {
        return SCRATCHObservables.just(evteviaRelease);
    }

    @Override
    public SCRATCHObservable<Boolean> closing() {
        return SCRATCHObservables.justFalse();
    }

    @Override
    public void updateThumbnailAndValidateCache() {
        thumbnailProvider.refresh();
        validateCache();
    }

    @Override
    public void download() {
        // Asks the path provider for an edition path, which may emit pending states before a
        // success or an error.
        download(evdaRixEditionPathProvider.editionPath(issue));
    }

    private void download(SCRATCHObservable<SCRATCHStateData<String>> editionPath) {
        // Cancelling the previous attempt first means only the latest download can report back.
        // Registering the new manager under subscriptionManager lets cancel() stop it too.
        downloadSubscriptionManager.cancel();
        downloadSubscriptionManager = new SCRATCHSubscriptionManager();
        subscriptionManager.add(downloadSubscriptionManager);
        // Set before subscribing so that a result arriving synchronously, as with the path from
        // observeInitialState, is not overwritten by DOWNLOADING afterwards.
        state.notifyEventIfChanged(EditionState.DOWNLOADING);
        // switchMap drops the media provider of an older path if the path observable emits again;
        // pending states are filtered out, and first() takes the single final success or error.
        editionPath.switchMap(new DownloadEditionMapper(providerFactory, issue.mid(), downloadSubscriptionManager))
                .filter(SCRATCHFilters.isNotPending())
                .first()
                .subscribe(downloadSubscriptionManager, this, (data, manager) -> manager.onEditionDownloaded(data));
    }

    private void onEditionDownloaded(SCRATCHStateData<FileDescriptor> data) {
        // Releases the media provider and the result subscription once a final result is in.
        downloadSubscriptionManager.cancel();
        if (data.isSuccess()) {
            currentEditionFileDescriptor = SCRATCHOptional.ofNullable(data.getData());
            state.notifyEventIfChanged(EditionState.READY_TO_OPEN);
        } else {
            // A failed download also deletes any file saved for the issue and forgets its path
            // through the cleaner.
            removeDownloadedEdition();
        }
    }

    private void removeDownloadedEdition() {
        evdaRixCleaner.cleanEdition(issue);
        currentEditionFileDescriptor = SCRATCHOptional.empty();
        state.notifyEventIfChanged(EditionState.NOT_DOWNLOADED);
    }

    @Override
    public void cancel() {
        // Cancels every held subscription, including a running download and a waiting open
        // callback. The state is then settled from whether a file is already held, so a cancelled
        // first download goes back to NOT_DOWNLOADED.
        subscriptionManager.cancel();
        subscriptionManager = new SCRATCHSubscriptionManager();
        state.notifyEventIfChanged(currentEditionFileDescriptor.isPresent() ? EditionState.READY_TO_OPEN : EditionState.NOT_DOWNLOADED);
    }

    @Override
    public void clean() {
        removeDownloadedEdition();
    }

    @Override
    public void open(EditionContentViewModel editionContentViewModel, NavigationListener navigationListener, Class<? extends PageViewModel> initialPageViewModelClass) {
        if (currentEditionFileDescriptor.isPresent()) {
            navigationListener.openEvdaRixEdition(currentEditionFileDescriptor.get());
        } else if (connectivityService.getConnectionType() != SCRATCHConnectivityService.ConnectionType.NO_INTERNET) {
            // Starts the download, then waits on the state. The filter skips DOWNLOADING, so the
            // callback gets the first settled state, which may already be current if the download
            // finished synchronously.
            download();
            state.filter(SCRATCHFilters.isNotEqualTo(EditionState.DOWNLOADING))
                    .first()
                    .subscribe(subscriptionManager, this, new OpenEditionCallback(navigationListener));
        } else {
            // Offline with no held file: the no-connection view is shown instead of starting a
            // download.
            navigationListener.presentView((RootComponent) viewModelFactory.noConnectionViewModel(new ComponentRGBColor("")), Collections.emptyList());
        }
    }

    @Override
    public void retry() {
    }

    @Override
    public void close() {
    }

    @Override
    public void validateCache() {
    }

    @Override
    @Nonnull
    public SCRATCHObservable<SCRATCHOptional<String>> pdfUrl() {
        return SCRATCHObservables.justEmptyOptional();
    }

    /**
     * Turns each path state into a file state: pending and error states pass through as single
     * values, and a success starts a media provider for that path.
     */
    @FieldsAndParametersAreNonnullByDefault
    private static class DownloadEditionMapper implements SCRATCHFunction<SCRATCHStateData<String>, SCRATCHObservable<SCRATCHStateData<FileDescriptor>>> {

        private final KITProviderFactory providerFactory;
        private final String issueMid;
        private final SCRATCHSubscriptionManager subscriptionManager;

        DownloadEditionMapper(KITProviderFactory providerFactory, String issueMid, SCRATCHSubscriptionManager subscriptionManager) {
            this.providerFactory = providerFactory;
            this.issueMid = issueMid;
            this.subscriptionManager = subscriptionManager;
        }

        @Override
        public SCRATCHObservable<SCRATCHStateData<FileDescriptor>> apply(SCRATCHStateData<String> data) {
            if (data.isPending()) {
                return SCRATCHObservables.just(SCRATCHStateData.createPending());
            } else if (data.hasErrors()) {
                // Errors are carried over while the data is dropped, so onEditionDownloaded sees a
                // failure and removes the edition.
                return SCRATCHObservables.just(SCRATCHStateData.createWithErrors(data.getErrors(), null));
            } else {
                DownloaderMetadataImpl metadata = DownloaderMetadataImpl.builder().mediaId(issueMid).build();
                // The provider is registered with the download's subscription manager, so ending
                // or replacing that download also releases the provider.
                return subscriptionManager.add(providerFactory.mediaProvider(data.getData(), metadata)).observable();
            }
        }
    }

    @FieldsAndParametersAreNonnullByDefault
    private static class OpenEditionCallback implements SCRATCHConsumer2<EditionState, EvdaRixEditionManager> {

        private final NavigationListener navigationListener;

        OpenEditionCallback(NavigationListener navigationListener) {
            this.navigationListener = navigationListener;
        }

        @Override
        public void accept(EditionState editionState, EvdaRixEditionManager evdaRixEditionManager) {
            // Any other settled state, such as NOT_DOWNLOADED after a failure, opens nothing.
            if (editionState == EditionState.READY_TO_OPEN) {
                navigationListener.openEvdaRixEdition(evdaRixEditionManager.currentEditionFileDescriptor.get());
            }
        }
    }
}
