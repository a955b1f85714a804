/*
 * Produces the thumbnail file for an edition, either reusing a stored one or building a new one.
 * PDF editions go straight to the thumbnail service's operation. Standard editions follow a longer
 * path: download the root section through a section provider, take colour and missing names from
 * the second section excerpt, and build a headline view model from the first block. It then waits
 * for the headline edition to be ready, loads its root component, and gives that component to the
 * thumbnail service. update() exposes the result as an observable that falls back to the default
 * thumbnail. Work runs under nested subscription managers, so a new update or download cancels the
 * previous one.
 */
package com.evtevia.kit.provider.impl;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHFunctionWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHPromiseHelpers;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHContinuation;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHSequentialOperation;
import com.dralanor.scratch.java.annotation.FieldsAreNonnullByDefault;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.evtevia.kit.download.downloader.DownloaderMetadataImpl;
import com.evtevia.kit.download.downloader.MetadataType;
import com.evtevia.kit.download.editionManager.HeadlineEditionManager;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.model.KITBlock;
import com.evtevia.kit.model.release.KITRelease;
import com.evtevia.kit.model.section.Section;
import com.evtevia.kit.model.section.SectionExcerpt;
import com.evtevia.kit.model.section.SectionImpl;
import com.evtevia.kit.model.section.SectionLocale;
import com.evtevia.kit.model.section.SectionLocaleImpl;
import com.evtevia.kit.provider.KITProvider;
import com.evtevia.kit.provider.KITProviderFactory;
import com.evtevia.kit.service.ThumbnailService;
import com.evtevia.kit.service.telemetry.TelemetryConstants;
import com.evtevia.kit.service.telemetry.TelemetryServiceDelegate;
import com.evtevia.kit.storage.FileDescriptor;
import com.evtevia.kit.viewmodel.HeadlineViewModel;
import com.evtevia.kit.viewmodel.KITViewModelFactory;
import com.evtevia.kit.viewmodel.PageViewModel;
import com.evtevia.kit.viewmodel.PageViewModelMeta;

import java.util.HashMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

/**
 * Edition thumbnail provider allows to update the thumbnail of an edition.
 * The fallback thumbnail is provided by the thumbnail service as well.
 */
@FieldsAreNonnullByDefault
@ParametersAreNonnullByDefault
public class EditionThumbnailProvider implements SCRATCHCancelable {

    /**
     * Used to obtain the section provider that downloads an edition's root section.
     */
    private final KITProviderFactory providerFactory;
    private final KITViewModelFactory viewModelFactory;
    private final ThumbnailService thumbnailService;
    private final HeadlineEditionManager headlineEditionManager;
    private final SCRATCHOperationQueue operationQueue;

    /**
     * Parent manager; cancel() on it reaches every nested manager added below.
     */
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
    /**
     * Null until the first update(); operations that build thumbnails are bound to it, so the next
     * update() cancels them.
     */
    private @Nullable SCRATCHSubscriptionManager updateSubscriptionManager;
    /**
     * Null until the first standard-edition download; it owns the section provider and the promise
     * for the root section.
     */
    private @Nullable SCRATCHSubscriptionManager loadEditionAndCreateThumbnailSubscriptionManager;

    public EditionThumbnailProvider(KITProviderFactory providerFactory,
                                    KITViewModelFactory viewModelFactory,
                                    ThumbnailService thumbnailService,
                                    HeadlineEditionManager headlineEditionManager,
                                    SCRATCHOperationQueue operationQueue) {

        this.providerFactory = providerFactory;
        this.viewModelFactory = viewModelFactory;
        this.thumbnailService = thumbnailService;
        this.headlineEditionManager = headlineEditionManager;
        this.operationQueue = operationQueue;
    }

    /**
     * Updates an edition's thumbnail, creating it when needed.
     *
     * @param release       the edition for which the thumbnail should be updated
     * @param forceOnline   if true, the thumbnail is always created again.
     *                      If false, an existing thumbnail is reused and it is created only
     *                      when none exists for the given release.
     */
    @Nonnull
    public SCRATCHObservable<SCRATCHOptional<FileDescriptor>> update(@Nullable final KITRelease release, final boolean forceOnline) {
        // Cancels whatever the previous update started, then registers a fresh child manager with
        // the parent so that cancel() also stops it.
        SCRATCHCancelableUtil.safeCancel(updateSubscriptionManager);
        updateSubscriptionManager = subscriptionManager.add(new SCRATCHSubscriptionManager());

        SCRATCHPromise<FileDescriptor> onThumbnailRetrieved;
        // A null release yields only the default thumbnail: there is no error logging and no
        // initial empty value.
        if (release == null) {
            onThumbnailRetrieved = getDefaultThumbnail();

            return onThumbnailRetrieved
                    .map(SCRATCHOptional::ofNullable);
        }

        // forceOnline rebuilds the thumbnail even if one is stored; otherwise a stored one is
        // reused.
        if (forceOnline) {
            onThumbnailRetrieved = loadEditionAndCreateThumbnail(release);
        } else {
            onThumbnailRetrieved = updateIfNecessaryOnly(release);
        }

        // Failures are reported as a non-fatal telemetry error with the edition id; this handler
        // does not change what the chain below emits.
        onThumbnailRetrieved
                .onError((SCRATCHConsumer<SCRATCHOperationError>) error -> {
                    String message = "Failed to update thumbnail for edition " + release.id();
                    TelemetryServiceDelegate.logNonFatalError(TelemetryConstants.THUMBNAIL_UPDATE_ERROR_TITLE, message, error);
                });

        // The empty start value makes subscribers see the default thumbnail at once. When a file
        // then arrives, switchMap drops the default and watches the stored thumbnail for this
        // release id. For example, with forceOnline false and an existing file, the emissions are:
        // empty, which shows the default, then present, which switches to watching the edition's
        // file. A null resolved value also maps to empty and keeps the default.
        return onThumbnailRetrieved
                .map((SCRATCHFunction<FileDescriptor, SCRATCHOptional>) SCRATCHOptional::ofNullable)
                .startWith(SCRATCHOptional.empty())
                .switchMap(thumbnail -> {
                    if (thumbnail.isPresent()) {
                        return thumbnailService.watchEditionThumbnailFileDescriptor(release.id());
                    }

                    return getDefaultThumbnail()
                            .map(SCRATCHOptional::ofNullable);
                });
    }

    @Nonnull
    public SCRATCHPromise<FileDescriptor> getDefaultThumbnail() {
        // Wraps only the first value of the default-thumbnail observable as a promise.
        return SCRATCHPromise.fromSingle(thumbnailService.defaultThumbnail().first());
    }

    /**
     * The lookup yields an optional; CreateEditionThumbnailIfNecessary either resolves with it or
     * starts a full build when it is empty.
     */
    private SCRATCHPromise<FileDescriptor> updateIfNecessaryOnly(@Nonnull KITRelease release) {
        return thumbnailService
                .getExistingThumbnailFileDescriptor(release.id())
                .onSuccessReturn(new CreateEditionThumbnailIfNecessary(this, release));
    }

    private SCRATCHPromise<FileDescriptor> loadEditionAndCreateThumbnail(@Nonnull KITRelease release) {
        // PDF editions skip the section download and view-model steps entirely.
        if (release.issue().isPdf()) {
            return loadAndCreatePdfEditionThumbnail(release);
        } else {
            return loadAndCreateStandardEditionThumbnail(release);
        }
    }

    private SCRATCHPromise<FileDescriptor> loadAndCreateStandardEditionThumbnail(@Nonnull KITRelease release) {
        // Without a root section there is nothing to render. The rejection is logged here, and it
        // also reaches the onError handler in update().
        if (release.issue().rootSection() == null) {
            String message = "Unable to create thumbnail for edition with empty sections " + release.id();
            TelemetryServiceDelegate.logNonFatalError(TelemetryConstants.THUMBNAIL_GENERATION_ERROR_TITLE, message);
            return SCRATCHPromise.rejected(new SCRATCHError(0, message));
        }

        return downloadFirstSection(release)
                .map(section -> {
                    SectionExcerpt sectionExcerpt = null;

                    // The excerpt at index 1 is used only when the issue has at least two; with a
                    // single excerpt, the downloaded section is returned unchanged.
                    if (release.issue().sections().size() > 1) {
                        sectionExcerpt = release.issue().sections().get(1);
                    }

                    if (sectionExcerpt != null) {
                        //We color the section with the color set in the edition for the given section
                        HashMap<String, SectionLocale> locales = new HashMap<>();
                        // For each locale of the downloaded section, its own name is kept. Only a
                        // null name falls back to the excerpt's name for the same locale; if the
                        // excerpt lacks that locale, the name stays null.
                        for (String locale : section.locales().keySet()) {
                            SectionLocale localeSection = section.locales().get(locale);
                            SectionLocale excerpt = sectionExcerpt.locales().get(locale);
                            String name = localeSection.name();
                            if (name == null && excerpt != null) {
                                name = excerpt.name();
                            }
                            locales.put(locale, SectionLocaleImpl.builder(localeSection).name(name).build());
                        }
                        // Builds a copy of the downloaded section that carries the excerpt's
                        // colour and the rebuilt locale map.
                        return SectionImpl
                                .builder(section)
                                .color(sectionExcerpt.color())
                                .locales(locales)
                                .build();
                    }

                    return section;

                })
                .onSuccessReturn(new CreateEditionThumbnailFromSection(this, release));
    }

    private SCRATCHPromise<Section> downloadFirstSection(KITRelease release) {
        // A new download cancels the previous one, including its section provider; the new manager
        // is also added to the parent so that cancel() reaches it.
        SCRATCHCancelableUtil.safeCancel(loadEditionAndCreateThumbnailSubscriptionManager);
        loadEditionAndCreateThumbnailSubscriptionManager = new SCRATCHSubscriptionManager();
        subscriptionManager.add(loadEditionAndCreateThumbnailSubscriptionManager);

        SectionExcerpt sectionExcerpt = release.issue().rootSection();

        // Tags this download as thumbnail creation for this edition id.
        DownloaderMetadataImpl metadata = DownloaderMetadataImpl.builder()
                .type(MetadataType.THUMBNAIL_CREATION)
                .editionId(release.id())
                .build();
        KITProvider<Section> sectionProvider = providerFactory.sectionProvider(sectionExcerpt, metadata);
        // The section provider is cancelable, so putting it in this manager stops it whenever the
        // manager is cancelled.
        loadEditionAndCreateThumbnailSubscriptionManager.add(sectionProvider);

        // Non-success states are filtered out, and the promise resolves with the data of the first
        // successful state. Binding the promise to the manager cancels it along with the provider.
        return SCRATCHPromise.fromSingle(
                sectionProvider.observable()
                        .filter(SCRATCHFilters.isSuccess())
                        .map(SCRATCHStateData::getData)
                        .first(),
                loadEditionAndCreateThumbnailSubscriptionManager
        );
    }

    @Override
    public void cancel() {
        // Besides all nested managers, this also cancels the shared headline edition manager,
        // which the standard-edition operation also uses.
        subscriptionManager.cancel();
        headlineEditionManager.cancel();
    }

    private SCRATCHPromise<FileDescriptor> createStandardEditionThumbnail(HeadlineViewModel headlineViewModel, KITRelease release) {
        // Relies on update() having set updateSubscriptionManager; the next update() cancels this
        // operation.
        SCRATCHSequentialOperation<FileDescriptor> operation = new LoadStandardEditionThumbnail(this.operationQueue, headlineEditionManager, thumbnailService, release, headlineViewModel);
        return SCRATCHPromiseHelpers.startOperationAndGetPromise(operation, updateSubscriptionManager);
    }

    private SCRATCHPromise<FileDescriptor> loadAndCreatePdfEditionThumbnail(KITRelease release) {
        // A null root component is passed because PDF editions are built without a loaded view
        // model.
        return SCRATCHPromiseHelpers.startOperationAndGetPromise(
                thumbnailService.getEditionThumbnailOperation(null, release),
                updateSubscriptionManager
        );
    }

    /**
     * Class responsible to load a standard edition thumbnail.
     */
    @FieldsAreNonnullByDefault
    @ParametersAreNonnullByDefault
    private static class LoadStandardEditionThumbnail extends SCRATCHSequentialOperation<FileDescriptor> {

        /**
         * Owns the subscriptions made inside the steps below; cancel() clears them.
         */
        private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();

        LoadStandardEditionThumbnail(SCRATCHOperationQueue operationQueue,
                                     HeadlineEditionManager headlineEditionManager,
                                     ThumbnailService thumbnailService,
                                     KITRelease release,
                                     HeadlineViewModel headlineViewModel) {

            super(FileDescriptor.class, operationQueue, null);

            // Adding the headline edition manager means cancelling this operation also cancels it.
            subscriptionManager.add(headlineEditionManager);

            // The operation runs three steps in order: download the edition and wait until it is
            // ready, load the root component, then render the thumbnail. An error in one step
            // skips the steps after it.
            beginWith(new SCRATCHContinuation<Void, PageViewModel>() {
                @SuppressWarnings("unchecked")
                @Override
                public void then(SCRATCHOperationResult<Void> previousResult,
                                 final ResultDispatcher<PageViewModel> dispatcher) {

                    // Download is started before readiness is watched; only the first true value
                    // passes, and it forwards the given headline view model.
                    headlineEditionManager.download();

                    headlineEditionManager.readyToOpen()
                            .filter(SCRATCHFilters.isTrue())
                            .first()
                            .subscribe(subscriptionManager, ready -> dispatcher.dispatchSuccess(headlineViewModel));
                }
            }).continueWithSuccess(new SCRATCHContinuation<PageViewModel, Component>() {
                @Override
                public void then(SCRATCHOperationResult<PageViewModel> previousResult,
                                 final ResultDispatcher<Component> dispatcher) {

                    PageViewModel viewModel = previousResult.getSuccessValue();
                    // Only view models that are root components can be loaded; any other type ends
                    // the chain with error code 0 and an empty message.
                    if (viewModel instanceof RootComponent) {
                        ((RootComponent) viewModel).load();
                        // load() is called first, then the step waits for the first rootComponent
                        // value the view model publishes.
                        viewModel.observeOne(PageViewModelMeta.rootComponent).first().subscribe(
                                subscriptionManager,
                                dispatcher::dispatchSuccess
                        );
                    } else {
                        dispatcher.dispatchError(new SCRATCHError(0, ""));
                    }
                }
            }).continueWithSuccess(new SCRATCHContinuation<Component, FileDescriptor>() {
                @Override
                public void then(SCRATCHOperationResult<Component> previousResult,
                                 final ResultDispatcher<FileDescriptor> dispatcher) {

                    Component rootComponent = previousResult.getSuccessValue();

                    // The thumbnail service operation runs on the loaded component, and its result
                    // or error becomes this operation's result.
                    startOperationAndDispatchResult(thumbnailService.getEditionThumbnailOperation(rootComponent, release), dispatcher);
                }
            });
        }

        @Override
        public void cancel() {
            // The base operation is cancelled first, then the step subscriptions and the headline
            // edition manager held here.
            super.cancel();

            subscriptionManager.cancel();
        }
    }

    /**
     * Class responsible to directly return only if there is an existing edition thumbnail or proceed to its creation.
     */
    @FieldsAreNonnullByDefault
    @ParametersAreNonnullByDefault
    private static class CreateEditionThumbnailIfNecessary extends SCRATCHFunctionWithWeakParent<SCRATCHOptional<FileDescriptor>, SCRATCHPromise<FileDescriptor>, EditionThumbnailProvider> {

        private final KITRelease release;

        public CreateEditionThumbnailIfNecessary(EditionThumbnailProvider owner, KITRelease release) {
            super(owner);

            this.release = release;
        }

        @Override
        protected SCRATCHPromise<FileDescriptor> apply(SCRATCHOptional<FileDescriptor> description, EditionThumbnailProvider owner) {
            // A stored thumbnail resolves at once, with no download or rendering.
            if (description.isPresent()) {
                return SCRATCHPromise.resolved(description.get());
            }

            // Nothing stored, so the full build runs, with the same PDF or standard branching as
            // forceOnline.
            return owner.loadEditionAndCreateThumbnail(release);
        }

        @Override
        protected SCRATCHPromise<FileDescriptor> defaultValue() {
            // Used once the owning provider is gone, so no build is attempted.
            return SCRATCHPromise.rejected(new SCRATCHError(0, "Unable to create thumbnail for " + release.id() + " because " + this.getClass().getSimpleName() + " has been detached from its parent"));
        }
    }

    /**
     * Class responsible to create thumbnail image with a final section
     */
    @FieldsAreNonnullByDefault
    @ParametersAreNonnullByDefault
    private static class CreateEditionThumbnailFromSection extends SCRATCHFunctionWithWeakParent<Section, SCRATCHPromise<FileDescriptor>, EditionThumbnailProvider> {

        private final KITRelease release;

        public CreateEditionThumbnailFromSection(EditionThumbnailProvider owner, KITRelease release) {
            super(owner);


            this.release = release;
        }

        @Override
        protected SCRATCHPromise<FileDescriptor> apply(Section section, EditionThumbnailProvider owner) {
            // A section without blocks has no content for the headline, so the chain is rejected
            // with code 0.
            if (!SCRATCHCollectionUtils.isNotEmpty(section.blocks())) {
                return SCRATCHPromise.rejected(new SCRATCHError(0, "Unable to create thumbnail for " + release.id() + " because section blocks is empty"));
            }

            // Only the first block is used: its contents and key, along with the issue, section
            // and release start date, feed the headline view model.
            KITBlock block = section.blocks().get(0);
            HeadlineViewModel headlineViewModel = owner.viewModelFactory.headlineViewModel(release.issue(), section, block.contents(), block.key(), release.startsAt());

            return owner.createStandardEditionThumbnail(headlineViewModel, release);
        }

        @Override
        protected SCRATCHPromise<FileDescriptor> defaultValue() {
            // Rejection returned when the owning provider is no longer available.
            return SCRATCHPromise.rejected(new SCRATCHError(0, "Unable to create thumbnail for " + release.id() + " because " + this.getClass().getSimpleName() + " has been detached from its parent"));
        }
    }

}
