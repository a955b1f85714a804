/*
 * Builds an edition's content view model from a release. The constructor sets an empty section
 * list, the release start date and a mirrored screenshot, then forwards download progress. For
 * non-PDF issues it creates one section view model per section excerpt, folding the first two into
 * a headline section when there are at least two. The pages of all sections are collected once
 * every section reports pages, then flattened into a page list and page count. Section and page
 * view models are added to this object's subscription manager.
 */
package com.evtevia.kit.viewmodel.impl.edition;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponentBase;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponentMeta;
import com.evtevia.kit.model.release.KITRelease;
import com.evtevia.kit.model.section.SectionExcerpt;
import com.evtevia.kit.service.EditionManager;
import com.evtevia.kit.subscription.EditionAccessLevelProvider;
import com.evtevia.kit.viewmodel.EditionContentViewModelBase;
import com.evtevia.kit.viewmodel.KITViewModelFactory;
import com.evtevia.kit.viewmodel.PageViewModel;
import com.evtevia.kit.viewmodel.SectionViewModel;
import com.evtevia.kit.viewmodel.SectionViewModelMeta;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@FieldsAndParametersAreNonnullByDefault
class EditionContentViewModelImpl extends EditionContentViewModelBase {

    private final EditionManager editionManager;
    private final KITRelease release;
    private final EditionAccessLevelProvider editionAccessLevelProvider;
    private final KITViewModelFactory viewModelFactory;

    EditionContentViewModelImpl(final EditionManager editionManager,
                                final KITRelease release,
                                final EditionAccessLevelProvider editionAccessLevelProvider,
                                final ImageComponent screenshot,
                                final KITViewModelFactory viewModelFactory) {
        this.editionManager = editionManager;
        this.release = release;
        this.editionAccessLevelProvider = editionAccessLevelProvider;
        this.viewModelFactory = viewModelFactory;

        // The initial values go in one transaction before any loading starts. Sections stay empty
        // for PDF issues or when there are no excerpts.
        startTransaction()
                .sections(Collections.emptyList())
                .editionDate(release.startsAt())
                .screenshot(bridgeScreenshot(screenshot))
                .apply();

        observeStates();
        loadContents();
    }

    // Creates a component that mirrors the source's current and future field values.
    private ImageComponentBase bridgeScreenshot(final ImageComponent source) {
        final ImageComponentBase target = ImageComponentImpl.builder().build();

        // Each later change copies only the fields named in that transaction.
        source.observeAll().subscribe(target.subscriptionManager(), fields ->
                fields.getTransactionFields().forEach(fieldInterface -> target.updateField(fieldInterface, source.getField((fieldInterface)))));

        // This seeds the target with every property field's current value, so it does not stay
        // blank until the source next changes.
        for (final PropertyField field : ImageComponentMeta.propertyFields) {
            target.updateField(field, source.getField(field));
        }

        return target;
    }

    private void observeStates() {
        // Each progress value is passed to setProgress until the subscription manager ends the
        // subscription.
        editionManager.downloadProgress().subscribe(subscriptionManager(), this, (progress, impl) -> impl.setProgress(progress));
    }

    private synchronized void loadContents() {
        // PDF issues get no section or page view models here.
        if (!release.issue().isPdf()) {
            loadAllSections();
        }
    }

    private void loadAllSections() {
        final List<SectionExcerpt> excerpts = release.issue().sections();
        // A null or empty excerpt list returns before setSections or the page subscription, so the
        // view model keeps its initial empty sections.
        if (SCRATCHCollectionUtils.isNullOrEmpty(excerpts)) {
            return;
        }

        SCRATCHObservableCombineLatest.Builder observablesCombine = new SCRATCHObservableCombineLatest.Builder();
        final List<SectionViewModel> sectionSpreadViewModels = new ArrayList<>();

        int sectionIndexToStartLoop = 0;
        // Example: with excerpts [A, B, C], A and B become one headline view model and the loop
        // starts at index 2 to add C, giving two sections. With only [A], the loop starts at 0 and
        // A gets a plain section view model.
        if (handleFirstSection(excerpts, sectionSpreadViewModels, observablesCombine)) {
            sectionIndexToStartLoop = 2;
        }

        for (int i = sectionIndexToStartLoop; i < excerpts.size(); i++) {
            SectionExcerpt excerpt = excerpts.get(i);

            final SectionViewModel viewModel = viewModelFactory.sectionViewModel(release.issue(), excerpt, editionAccessLevelProvider);
            subscriptionManager().add(viewModel);
            sectionSpreadViewModels.add(viewModel);
            // Observables are added in the same order as the view models, so the combined values
            // line up with the sections list.
            observablesCombine.addObservable(viewModel.observeOne(SectionViewModelMeta.pages));
        }

        handlePageUpdates(observablesCombine);

        // Sections are set right away, while pages arrive later through the subscription in
        // handlePageUpdates.
        setSections(sectionSpreadViewModels);
    }

    // With more than one section, the first two are combined into a single headline section.
    private boolean handleFirstSection(final List<SectionExcerpt> excerpts,
                                       final List<SectionViewModel> sectionSpreadViewModels,
                                       final SCRATCHObservableCombineLatest.Builder observablesCombine) {
        final SectionExcerpt cover = excerpts.get(0);
        if (excerpts.size() > 1) {
            // Excerpt 1 is passed as the main excerpt and excerpt 0 as the cover.
            final SectionViewModel coverViewModel = viewModelFactory.headlineSectionViewModel(release.issue(), excerpts.get(1), cover, release.startsAt(), editionAccessLevelProvider);
            subscriptionManager().add(coverViewModel);
            sectionSpreadViewModels.add(coverViewModel);
            observablesCombine.addObservable(coverViewModel.observeOne(SectionViewModelMeta.pages));
            return true;
        }
        return false;
    }

    private void handlePageUpdates(final SCRATCHObservableCombineLatest.Builder combineBuilder) {
        combineBuilder
                .build()
                .filter(sectionSpreads -> {
                    for (final Object object : sectionSpreads) {
                        final List<PageViewModel> pages = (List<PageViewModel>) object;
                        // A null or empty page list from any section rejects the whole
                        // combination, so nothing passes until every section has pages.
                        if (SCRATCHCollectionUtils.isNullOrEmpty(pages)) {
                            return false;
                        }
                    }

                    return true;
                })
                .first()
                .subscribe(subscriptionManager(), this, (sectionSpreads, impl) -> {
                    final List<PageViewModel> allPages = new ArrayList<>();
                    for (Object object : sectionSpreads) {
                        allPages.addAll((List<PageViewModel>) object);
                    }

                    for (PageViewModel page : allPages) {
                        impl.subscriptionManager().add(page);
                    }

                    // Example: sections with 3, 4 and 2 pages give a page count of 9, with pages
                    // in section order.
                    impl.setPageCount(allPages.size());
                    impl.setPages(allPages);
                });
    }
}
