/*
 * Manages one edition named by a release excerpt. The first call to most public methods runs a
 * one-time setup: it loads the full release, starts a thumbnail update and watches connectivity.
 * Download state, progress, the PDF URL and cleaning are delegated to FullEditionManager, and
 * opening goes through EditionOpenerService. A no-connection view is shown instead when offline
 * and the edition is not ready to open. Subscriptions hang off one subscription manager that
 * cancel() tears down, and the release field, filled asynchronously, gates cache validation,
 * cleaning and retry.
 */
package com.evtevia.kit.service;

import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservableImpl;
import com.dralanor.scratch.core.event.SCRATCHObservableUtil;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.evtevia.kit.cache.FullEditionCacheValidator;
import com.evtevia.kit.download.downloader.DownloaderMetadataImpl;
import com.evtevia.kit.download.downloader.MetadataType;
import com.evtevia.kit.download.editionManager.FullEditionManager;
import com.evtevia.kit.editionCleaner.EditionCleaner;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.model.release.KITRelease;
import com.evtevia.kit.model.release.KITReleaseExcerpt;
import com.evtevia.kit.provider.KITProvider;
import com.evtevia.kit.provider.KITProviderFactory;
import com.evtevia.kit.provider.impl.EditionThumbnailProvider;
import com.evtevia.kit.storage.FileDescriptor;
import com.evtevia.kit.tomovetoscratch.SCRATCHObservableStateDataWithWeakParent;
import com.evtevia.kit.viewmodel.EditionContentViewModel;
import com.evtevia.kit.viewmodel.KITViewModelFactory;
import com.evtevia.kit.viewmodel.PageViewModel;

import java.util.Collections;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nonnull;

public class EditionManagerImpl implements EditionManager {
	private final KITReleaseExcerpt releaseExcerpt;
	private final KITProviderFactory providerFactory;
	private final FullEditionManager fullEditionManager;
	private final FullEditionCacheValidator fullEditionCacheValidator;
	private final EditionCleaner editionCleaner;
	private final EditionThumbnailProvider editionThumbnailProvider;
	private final SCRATCHConnectivityService connectivityService;
	private final EditionOpenerService editionOpenerService;
	private final KITViewModelFactory viewModelFactory;
	private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
	private final SCRATCHBehaviorSubject<FileDescriptor> thumbnailObservable = SCRATCHObservables.behaviorSubject();
	private final SCRATCHBehaviorSubject<KITRelease> releaseObservable = SCRATCHObservables.behaviorSubject();
	private final SCRATCHObservableImpl<Boolean> closingObservable = new SCRATCHObservableImpl<>(false);
	/**
	 * compareAndSet on this flag lets exactly one caller run the setup, even when several threads
	 * call at once.
	 */
	private final AtomicBoolean shouldInit = new AtomicBoolean(true);
	/**
	 * Null until the release provider's first value arrives; methods that need it return early or
	 * skip their work while it is null.
	 */
	private KITRelease release;
	/**
	 * Replaced on each fetch so that the previous fetch's subscription can be cancelled first.
	 */
	private SCRATCHSubscriptionManager retrieveEditionSubscriptionManager;
	private SCRATCHSubscriptionManager updateThumbnailSubscriptionManager;

	public EditionManagerImpl(
			KITReleaseExcerpt releaseExcerpt,
			KITProviderFactory providerFactory,
			FullEditionManager fullEditionManager,
			FullEditionCacheValidator fullEditionCacheValidator,
			EditionCleaner editionCleaner,
			EditionThumbnailProvider editionThumbnailProvider,
			SCRATCHConnectivityService connectivityService,
			EditionOpenerService editionOpenerService,
			KITViewModelFactory viewModelFactory
	) {
		this.releaseExcerpt = releaseExcerpt;
		this.providerFactory = providerFactory;
		this.fullEditionManager = fullEditionManager;
		this.fullEditionCacheValidator = fullEditionCacheValidator;
		this.editionCleaner = editionCleaner;
		this.editionThumbnailProvider = editionThumbnailProvider;
		this.connectivityService = connectivityService;
		this.editionOpenerService = editionOpenerService;
		this.viewModelFactory = viewModelFactory;
	}

	private void initIfNeeded() {
		if (shouldInit.compareAndSet(true, false)) {
			// Registering the validator means cancel() also cancels it.
			subscriptionManager.add(fullEditionCacheValidator);

			// The release is still null here because retrieveEdition has not run yet, so this
			// first update is given null. A later updateThumbnailAndValidateCache call repeats it
			// once the release is known.
			updateThumbnail(false);
			retrieveEdition();
			observeConnectivity();
		}
	}

	private void observeConnectivity() {
		connectivityService.getConnectionTypeObservable().subscribe(new ConnectivityObservableCallback(subscriptionManager, this));
	}

	private void retrieveEdition() {
		// The previous fetch is cancelled first, so only the newest request can write release.
		SCRATCHCancelableUtil.safeCancel(retrieveEditionSubscriptionManager);
		retrieveEditionSubscriptionManager = subscriptionManager.add(new SCRATCHSubscriptionManager());

		final DownloaderMetadataImpl metadata = DownloaderMetadataImpl.builder().editionId(releaseExcerpt.id()).type(MetadataType.EDITION_DISPLAY).build();
		final KITProvider<KITRelease> provider = providerFactory.<KITRelease>releaseProvider(releaseExcerpt.id(), metadata);
		// Adding the provider to the per-fetch manager cancels it together with that fetch.
		retrieveEditionSubscriptionManager.add(provider);
		// Only the first emitted release is taken; later provider updates are not forwarded.
		provider.observable()
				.first()
				.subscribe(new SCRATCHObservableStateDataWithWeakParent<KITRelease, EditionManagerImpl>(retrieveEditionSubscriptionManager, this) {
					@Override
					protected void onData(KITRelease kitRelease, EditionManagerImpl editionManager) {
						editionManager.release = kitRelease;
						// The field is set before the observable is notified, so subscribers that
						// read release back see the new value.
						editionManager.releaseObservable.notifyEventIfChanged(kitRelease);
					}
				});
	}

	@Override
	public void updateThumbnailAndValidateCache() {
		initIfNeeded();
		// Before the release has loaded, this method only runs the one-time setup.
		if (release != null) {
			updateThumbnail(false);
			validateCache();
		}
	}

	private void updateThumbnail(boolean refresh) {
		// Cancelling the previous update keeps an older, slower result from overwriting the
		// thumbnail.
		SCRATCHCancelableUtil.safeCancel(updateThumbnailSubscriptionManager);
		updateThumbnailSubscriptionManager = subscriptionManager.add(new SCRATCHSubscriptionManager());

		if (refresh) {
			// On refresh the last cached thumbnail is invalidated first, so subscribers are not
			// served the stale file.
			thumbnailObservable.invalidateLastResult();
		}

		editionThumbnailProvider.update(release, refresh)
				.subscribe(updateThumbnailSubscriptionManager, new ForwardThumbnailObservableCallback(thumbnailObservable));
	}

	@Override
	public SCRATCHObservable<KITRelease> edition() {
		initIfNeeded();
		return releaseObservable;
	}

	@Override
	public SCRATCHObservable<Boolean> closing() {
		initIfNeeded();
		return closingObservable;
	}

	@Override
	public void validateCache() {
		// Copied to a local so that the null check and the call use the same value even if the
		// fetch callback reassigns the field.
		KITRelease release = this.release;
		if (release != null) {
			fullEditionCacheValidator.validateEdition(release)
					.first()
					.subscribe(new SCRATCHObservableCallbackWithWeakParent<Boolean, EditionManagerImpl>(subscriptionManager, this) {
						@Override
						protected void onEvent(Boolean hasCorrectAssets, @Nonnull EditionManagerImpl parent) {
							if (!hasCorrectAssets) {
								// If cache of thumbnail isn't up to date, we need to redownload and notify about it
								parent.updateThumbnail(true);
							}
						}
					});
		}
	}

	@Override
	public SCRATCHObservable<EditionState> state() {
		// The three pure delegations here do not trigger the one-time setup.
		return fullEditionManager.state();
	}

	@Override
	public SCRATCHObservable<Double> downloadProgress() {
		return fullEditionManager.downloadProgress();
	}

	@Override
	public SCRATCHObservable<FileDescriptor> thumbnail() {
		initIfNeeded();
		return thumbnailObservable;
	}

	@Override
	public void download() {
		initIfNeeded();
		fullEditionManager.download();
	}

	@Override
	public void clean() {
		initIfNeeded();
		if (release == null) {
			return;
		}

		// Cleaning happens only when the current download state is READY_TO_OPEN; Objects.equals
		// also covers a state that has no value yet.
		if (isReadyToOpen()) {
			editionCleaner.manualClean(release);
			fullEditionManager.clean();
		}
	}

	private boolean isReadyToOpen() {
		return Objects.equals(SCRATCHObservableUtil.captureInnerValueOrNull(fullEditionManager.state()), EditionState.READY_TO_OPEN);
	}

	@Override
	public void open(EditionContentViewModel editionContentViewModel, NavigationListener navigationListener, Class<? extends PageViewModel> pageViewModelClass) {
		initIfNeeded();
		boolean noInternet = connectivityService.getConnectionType() == SCRATCHConnectivityService.ConnectionType.NO_INTERNET;
		// Offline with an edition that cannot be opened yet, the no-connection screen is shown
		// instead. If the edition is ready to open, it opens even without internet.
		if (noInternet && !isReadyToOpen()) {
			final RootComponent viewModel = (RootComponent) viewModelFactory.noConnectionViewModel(new ComponentRGBColor(""));
			navigationListener.presentView(viewModel, Collections.emptyList());
		} else {
			// The release is fetched again before opening, and this manager is passed to the
			// opener.
			retrieveEdition();
			editionOpenerService.open(editionContentViewModel, this, navigationListener, pageViewModelClass);
		}
	}

	@Override
	public void close() {
		// Stops downloading and opening and emits true on closing, but leaves subscriptions in
		// place; cancel() is the full teardown.
		fullEditionManager.stop();
		editionOpenerService.cancel();
		closingObservable.notifyEvent(true);
	}

	@Override
	public void retry() {
		initIfNeeded();
		// Retries only the release fetch, and only while no release has loaded.
		if (release == null) {
			retrieveEdition();
		}
	}

	@Override
	@Nonnull
	public SCRATCHObservable<SCRATCHOptional<String>> pdfUrl() {
		return fullEditionManager.pdfUrl();
	}

	@Override
	public void cancel() {
		// Subscriptions are cancelled before close() runs, so the closing event is emitted after
		// the callbacks are detached.
		subscriptionManager.cancel();
		editionThumbnailProvider.cancel();
		close();
	}

	@FieldsAndParametersAreNonnullByDefault
	private static class ForwardThumbnailObservableCallback implements SCRATCHConsumer<SCRATCHOptional<FileDescriptor>> {
		protected final SCRATCHBehaviorSubject<FileDescriptor> thumbnailObservable;

		ForwardThumbnailObservableCallback(SCRATCHBehaviorSubject<FileDescriptor> thumbnailObservable) {
			this.thumbnailObservable = thumbnailObservable;
		}


		@Override
		public void accept(SCRATCHOptional<FileDescriptor> thumbnail) {
			// An empty optional is forwarded as a null thumbnail.
			thumbnailObservable.notifyEventIfChanged(thumbnail.orElse(null));
		}
	}

	private static class ConnectivityObservableCallback extends SCRATCHObservableCallbackWithWeakParent<SCRATCHConnectivityService.ConnectionType, EditionManagerImpl> {
		ConnectivityObservableCallback(SCRATCHSubscriptionManager subscriptionManager, EditionManagerImpl editionManager) {
			super(subscriptionManager, editionManager);
		}

		@Override
		protected void onEvent(SCRATCHConnectivityService.ConnectionType connectionType, @Nonnull EditionManagerImpl editionManager) {
			// Only a loss of internet is forwarded to the download manager; every other connection
			// type is ignored.
			if (connectionType == SCRATCHConnectivityService.ConnectionType.NO_INTERNET) {
				editionManager.fullEditionManager.lostConnection();
			}
		}
	}
}
