/*
 * Opens an edition for reading by choosing a start page, waiting for content, then giving the
 * NavigationListener either a PDF URL or a paged navigation screen. open() watches the managed
 * edition's saved progress. When progress exists and no page type was requested, it first shows a
 * resume popup; otherwise it goes straight to downloadEdition. downloadEdition waits for non-empty
 * sections or a PDF URL, and handleSections waits until every section has pages before turning
 * resumeToIndex or pageTypeToOpen into one absolute page index. All subscriptions share one
 * subscription manager, which each open() replaces and cancel() stops.
 */
package com.evtevia.kit.service;

import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.navigation.NavigationTransition;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.layout.evtevia.EvteviaImageComponentImpl;
import com.evtevia.kit.model.release.KITReleaseExcerpt;
import com.evtevia.kit.viewmodel.EditionContentViewModel;
import com.evtevia.kit.viewmodel.EditionContentViewModelMeta;
import com.evtevia.kit.viewmodel.KITViewModelFactory;
import com.evtevia.kit.viewmodel.PageViewModel;
import com.evtevia.kit.viewmodel.SectionViewModel;
import com.evtevia.kit.viewmodel.SectionViewModelMeta;
import com.evtevia.kit.viewmodel.editionnavigation.EditionNavigationViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class EditionOpenerServiceImpl implements EditionOpenerService {

    private final KITViewModelFactory viewModelFactory;
    private final KITReadingPositionService readingPositionService;
    private final KITSavedEditionProgressService savedEditionProgressService;
    /**
     * Replaced by every open(), so cancel() or a new open() ends all subscriptions of the previous
     * opening, including those added later by downloadEdition and handleSections.
     */
    private SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
    private NavigationListener navigationListener;
    @Nonnull
    private SCRATCHOptional<Integer> resumeToIndex = SCRATCHOptional.empty();
    /**
     * When non-null, the first page of this type is opened and saved progress is ignored.
     */
    private Class<? extends PageViewModel> pageTypeToOpen;

    public EditionOpenerServiceImpl(KITViewModelFactory viewModelFactory,
                                    KITReadingPositionService readingPositionService,
                                    KITSavedEditionProgressService savedEditionProgressService) {
        this.viewModelFactory = viewModelFactory;
        this.readingPositionService = readingPositionService;
        this.savedEditionProgressService = savedEditionProgressService;
    }

    @SuppressWarnings("MethodLength")
    @Override
    public void open(EditionContentViewModel screenshotContentViewModel, EditionManager editionManager,
                     NavigationListener navigationListener,
                     @Nullable Class<? extends PageViewModel> pageTypeToOpen) {
        // Stops the previous opening before its state is overwritten, so its pending callbacks
        // cannot present anything for this call.
        SCRATCHCancelableUtil.safeCancel(this.subscriptionManager);
        this.subscriptionManager = new SCRATCHSubscriptionManager();
        this.navigationListener = navigationListener;
        this.pageTypeToOpen = pageTypeToOpen;

        // Not limited to the first value: each new edition id or saved progress emission repeats
        // the popup-or-download decision.
        editionManager.edition()
            .map(KITReleaseExcerpt::id)
            .switchMap(savedEditionProgressService::savedEditionProgress)
            .subscribe(subscriptionManager, this, (editionProgress, self) -> {
                // Example: saved progress 12 with no page type shows the popup; with a page type,
                // or with no saved progress, progress is dropped and the download path runs
                // directly.
                if (editionProgress.isPresent() && pageTypeToOpen == null) {
                    self.presentResumePopup(screenshotContentViewModel, editionManager, editionProgress.get(), navigationListener);
                } else {
                    self.resumeToIndex = SCRATCHOptional.empty();
                    self.downloadEdition(editionManager, screenshotContentViewModel);
                }
            });

        // Only the first edition value is reported to the reading position service; this step is
        // skipped when that service is null.
        if (readingPositionService != null) {
            editionManager.edition()
                .first()
                .subscribe(subscriptionManager, this, (edition, self) -> readingPositionService.updateEdition(edition));
        }
    }

    private void presentResumePopup(EditionContentViewModel screenshotContentViewModel, EditionManager editionManager,
                                    Integer editionProgress, NavigationListener navigationListener) {
        // A true answer resumes at the saved index and false leaves resumeToIndex empty, which
        // opens page 0; either way download and presentation then proceed.
        RootComponent resumeEditionNavigationPopup = (RootComponent) viewModelFactory.resumeEditionNavigationPopup(response -> {
            resumeToIndex = SCRATCHOptional.ofNullable(response ? editionProgress : null);
            downloadEdition(editionManager, screenshotContentViewModel);
            return true;
        });

        navigationListener.presentView(resumeEditionNavigationPopup, Collections.emptyList());
    }

    private void downloadEdition(EditionManager editionManager, EditionContentViewModel screenshotContentViewModel) {
        // Start downloading in case it's not started yet
        editionManager.download();

        // Wraps the content view model's sections field in an optional that is empty while the
        // field is null.
        SCRATCHObservable<SCRATCHOptional<List<SectionViewModel>>> screenshotSectionsOptionalObservable =
            screenshotContentViewModel
                .observe(Collections.singletonList(EditionContentViewModelMeta.sections))
                .map(fields -> SCRATCHOptional.ofNullable(fields.get(EditionContentViewModelMeta.sections)));

        SCRATCHObservableCombinePair<SCRATCHOptional<List<SectionViewModel>>, SCRATCHOptional<String>> editionSectionsAndPdfUrlObservable =
            new SCRATCHObservableCombinePair<>(screenshotSectionsOptionalObservable, editionManager.pdfUrl());

        // Acts once, on the first combined value holding non-empty sections or a PDF URL; when
        // both are there, the PDF wins and the sections are ignored.
        editionSectionsAndPdfUrlObservable
            .filter(editionSectionsAndPdfUrl -> areSectionsValid(editionSectionsAndPdfUrl.first()) || editionSectionsAndPdfUrl.second().isPresent())
            .first()
            .subscribe(subscriptionManager, this, (editionSectionsAndPdfUrl, self) -> {
                SCRATCHOptional<List<SectionViewModel>> pagesOptional = editionSectionsAndPdfUrl.first();
                SCRATCHOptional<String> pdfUrlOptional = editionSectionsAndPdfUrl.second();
                if (pdfUrlOptional.isPresent()) {
                    self.handlePdf(pdfUrlOptional.get());
                } else if (areSectionsValid(pagesOptional)) {
                    self.handleSections(pagesOptional.get(), editionManager, screenshotContentViewModel);
                }
            });
    }

    /**
     * True only for a present, non-empty list; an empty list counts the same as no sections.
     */
    private static boolean areSectionsValid(SCRATCHOptional<List<SectionViewModel>> pagesOptional) {
        if (pagesOptional.isPresent()) {
            return !pagesOptional.get().isEmpty();
        } else {
            return false;
        }
    }

    private void handlePdf(String pdfUrl) {
        navigationListener.presentPdf(pdfUrl);
    }

    private void handleSections(List<SectionViewModel> sections, EditionManager editionManager,
                                EditionContentViewModel screenshotContentViewModel) {
        // One pages observable per section; the index sums below rely on the combined values
        // coming back in the order the sections were added.
        SCRATCHObservableCombineLatest.Builder builder = new SCRATCHObservableCombineLatest.Builder();
        for (SectionViewModel section : sections) {
            builder.addObservable(section.observeOne(SectionViewModelMeta.pages));
        }

        builder.build()
            .filter(arrayLists -> {
                for (Object o : arrayLists) {
                    if (((ArrayList<?>) o).isEmpty()) {
                        return false;
                    }
                }
                return true;
            })
            .first()
            .subscribe(subscriptionManager, this, (arrayLists, self) -> {
                // Stays 0 when no section yields an index, so the edition then opens at its first
                // page.
                int absolutePageIndex = 0;
                int indexBeforeSection = 0;
                for (Object o : arrayLists) {
                    ArrayList<?> pages = (ArrayList<?>) o;
                    SCRATCHOptional<Integer> indexOfResumedPage = self.findPageIndexToOpen(pages);
                    if (indexOfResumedPage.isPresent()) {
                        // Example: sections of 3 and 4 pages with the requested type at position 1
                        // of the second section give 3 + 1 = 4. With no page type, the first
                        // section already returns resumeToIndex, so a resumed index is used as is.
                        absolutePageIndex = indexBeforeSection + indexOfResumedPage.get();
                        break;
                    }
                    indexBeforeSection += pages.size();
                }
                self.presentEdition(absolutePageIndex, editionManager, screenshotContentViewModel);
            });
    }

    /**
     * With no page type set, returns resumeToIndex for whatever section is passed. Otherwise it
     * returns the position of the first page that is an instance of the type, or empty if there is
     * none.
     */
    private SCRATCHOptional<Integer> findPageIndexToOpen(ArrayList<?> pages) {
        if (pageTypeToOpen == null) {
            return resumeToIndex;
        }

        int i = 0;
        for (Object page : pages) {
            if (pageTypeToOpen.isInstance(page)) {
                return SCRATCHOptional.ofNullable(i);
            }
            i++;
        }

        return SCRATCHOptional.empty();
    }

    private void presentEdition(int initialPageIndex, EditionManager editionManager, EditionContentViewModel screenshotContentViewModel) {
        EditionNavigationViewModel editionNavigationViewModel = viewModelFactory.editionNavigationViewModel(screenshotContentViewModel,
                initialPageIndex, editionManager);
        // Copies the current screenshot's view id onto the new screen's screenshot component, and
        // the single transition names that same id.
        Integer screenshot = screenshotContentViewModel.screenshot().getViewId();
        ((EvteviaImageComponentImpl) editionNavigationViewModel.getScreenshot()).setViewId(screenshot);
        List<NavigationTransition> navigationTransitions = Collections.singletonList(new NavigationTransition(screenshot, "thumbnail", true));

        navigationListener.presentView((RootComponent) editionNavigationViewModel, navigationTransitions);
    }

    @Override
    public void cancel() {
        // Ends the current opening's subscriptions; a later open() starts with a fresh manager.
        subscriptionManager.cancel();
    }
}
