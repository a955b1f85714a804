/*
 * Builds the page list for one section of an issue: an optional header page from the first block
 * of a home section, one page per headline block and, once full section data arrives, one page per
 * content item. The constructor first renders from the excerpt alone without content pages, then
 * subscribes to section providers. Each delivered section rebuilds the whole list through
 * setSection in a single transaction. With a home section, both providers are combined and the
 * list is rebuilt only when both have data, while refresh refreshes providers with matching
 * metadata.
 */
package com.evtevia.kit.viewmodel.impl;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.evtevia.kit.download.downloader.DownloaderMetadataImpl;
import com.evtevia.kit.download.downloader.MetadataType;
import com.evtevia.kit.model.BlockType;
import com.evtevia.kit.model.KITBlock;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.model.issue.Issue;
import com.evtevia.kit.model.section.Section;
import com.evtevia.kit.model.section.SectionExcerpt;
import com.evtevia.kit.provider.KITProvider;
import com.evtevia.kit.provider.KITProviderFactory;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.subscription.EditionAccessLevelProvider;
import com.evtevia.kit.tomovetoscratch.SCRATCHObservableStateDataWithWeakParent;
import com.evtevia.kit.viewmodel.HeadlineViewModel;
import com.evtevia.kit.viewmodel.KITViewModelFactory;
import com.evtevia.kit.viewmodel.PageViewModel;
import com.evtevia.kit.viewmodel.Refreshable;
import com.evtevia.kit.viewmodel.SectionViewModelBase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SectionViewModelImpl extends SectionViewModelBase implements Refreshable {
    /**
     * Passed to every headline view model built in setSection; null when the short constructor is
     * used.
     */
    private final Date mediaDate;
    private final StringService stringService;
    private final KITViewModelFactory viewModelFactory;
    private final KITProviderFactory providerFactory;
    /**
     * Kept for refresh, which rebuilds provider metadata from their ids; homeSectionExcerpt is
     * null when no home section was given.
     */
    private final SectionExcerpt sectionExcerpt;
    private final SectionExcerpt homeSectionExcerpt;
    private final EditionAccessLevelProvider editionAccessLevelProvider;
    private final Issue issue;

    public SectionViewModelImpl(Issue issue,
                                SectionExcerpt section,
                                KITProviderFactory providerFactory,
                                KITViewModelFactory viewModelFactory,
                                StringService stringService,
                                EditionAccessLevelProvider editionAccessLevelProvider) {
        // With no home section and no date, the constructor below takes the main-section-only
        // path.
        this(issue, section, null, null, providerFactory, viewModelFactory, stringService, editionAccessLevelProvider);
    }

    public SectionViewModelImpl(Issue issue,
                                SectionExcerpt section,
                                SectionExcerpt homeSection,
                                Date date,
                                KITProviderFactory providerFactory,
                                KITViewModelFactory viewModelFactory,
                                StringService stringService,
                                EditionAccessLevelProvider editionAccessLevelProvider) {
        this.mediaDate = date;
        this.stringService = stringService;
        this.viewModelFactory = viewModelFactory;
        this.providerFactory = providerFactory;
        this.sectionExcerpt = section;
        this.homeSectionExcerpt = homeSection;
        this.editionAccessLevelProvider = editionAccessLevelProvider;
        this.issue = issue;
        // Starts at zero; the setSection call below replaces it with the real count in its
        // transaction.
        setPageCount(0);
        // First render from the excerpt alone. pages is false, so only header and headline pages
        // appear until full section data is delivered.
        setSection(section, homeSection, false);
        if (homeSection != null) {
            observeForHomeAndMainSection(section, homeSection, providerFactory);
        } else {
            observeForMainSection(section, providerFactory);
        }
    }

    /**
     * Subscribes to the full section for the excerpt. Each delivered section replaces the page
     * list, now including content pages; null is passed as the home section, so no header page is
     * built.
     */
    private void observeForMainSection(SectionExcerpt sectionExcerpt, KITProviderFactory providerFactory) {
        KITProvider<Section> sectionProvider = providerFactory.sectionProvider(sectionExcerpt, DownloaderMetadataImpl.builder()
                .type(MetadataType.SECTION_DISPLAY)
                .sectionId(sectionExcerpt.id())
                .build());
        // Adds the provider to this model's subscription manager, as is done for every provider
        // and child view model in this class.
        subscriptionManager().add(sectionProvider);
        // The callback works on the parent argument it is handed, not on the enclosing instance.
        sectionProvider.observable().subscribe(new SCRATCHObservableStateDataWithWeakParent<Section, SectionViewModelImpl>(subscriptionManager(), this) {
            @Override
            protected void onData(Section data, SectionViewModelImpl parent) {
                parent.setSection(data, null, true);
            }
        });
    }

    /**
     * Loads both sections and rebuilds only when both are available, so the home header and the
     * section's own pages are set together. Example: if the section arrives first, that event has
     * no home data yet and is ignored; the next event carrying both triggers the rebuild.
     */
    private void observeForHomeAndMainSection(SectionExcerpt section, SectionExcerpt homeSection, KITProviderFactory providerFactory) {
        SCRATCHObservableCombineLatest.Builder observableBuilder = new SCRATCHObservableCombineLatest.Builder();

        KITProvider<Section> fullSectionProvider = providerFactory.sectionProvider(section, DownloaderMetadataImpl.builder()
                .type(MetadataType.SECTION_DISPLAY)
                .sectionId(section.id())
                .build());
        KITProvider<Section> fullHomeSectionProvider = providerFactory.sectionProvider(homeSection, DownloaderMetadataImpl.builder()
                .type(MetadataType.SECTION_DISPLAY)
                .sectionId(homeSection.id())
                .build());

        subscriptionManager().add(fullSectionProvider);
        subscriptionManager().add(fullHomeSectionProvider);

        // Each TypedValue remembers its slot in the combined event array and reads it back with
        // getFromArray.
        SCRATCHObservableCombineLatest.TypedValue fullSection = observableBuilder.addObservable(fullSectionProvider.observable());
        SCRATCHObservableCombineLatest.TypedValue fullHomeSection = observableBuilder.addObservable(fullHomeSectionProvider.observable());

        observableBuilder.build().subscribe(new SCRATCHObservableCallbackWithWeakParent<Object[], SectionViewModelImpl>(subscriptionManager(), this) {
            @Override
            protected void onEvent(Object[] event, SectionViewModelImpl parent) {
                SCRATCHStateData fullSectionData = (SCRATCHStateData) fullSection.getFromArray(event);
                SCRATCHStateData fullHomeSectionData = (SCRATCHStateData) fullHomeSection.getFromArray(event);
                // Skips events where either side is missing or has no data yet, for example while
                // one provider is still loading.
                if (fullSectionData != null && fullSectionData.getData() != null && fullHomeSectionData != null && fullHomeSectionData.getData() != null) {
                    // Cast to SectionExcerpt as setSection expects; pages is true, so content
                    // pages are included.
                    parent.setSection((SectionExcerpt) fullSectionData.getData(), (SectionExcerpt) fullHomeSectionData.getData(), true);
                }
            }
        });
    }

    @Override
    public void refresh() {
        DownloaderMetadataImpl metadata = DownloaderMetadataImpl.builder()
                .type(MetadataType.SECTION_DISPLAY)
                .sectionId(sectionExcerpt.id())
                .build();

        providerFactory.sectionProvider(sectionExcerpt, metadata).refresh();

        if (homeSectionExcerpt != null) {
            metadata = DownloaderMetadataImpl.builder()
                    .type(MetadataType.SECTION_DISPLAY)
                    .sectionId(homeSectionExcerpt.id())
                    .build();
            providerFactory.sectionProvider(homeSectionExcerpt, metadata).refresh();
        }
    }

    /**
     * Rebuilds the page list in order: home header, then headline pages, then content pages. It
     * applies the list with count, color, name and section in one transaction. Example: a home
     * section with blocks, two headline blocks with headline contents and three contents with
     * pages true give 1 + 2 + 3 = 6 pages, fewer if the factory returns null for a content.
     */
    private void setSection(final SectionExcerpt section, final SectionExcerpt homeSection, boolean pages) {
        TransactionBuilder transactionBuilder = startTransaction();

        List<PageViewModel> pagesViewModel = new ArrayList<>();
        // Only the first home block becomes the header page. It uses that block's contents and
        // key, not the headline-specific accessors used below.
        if (homeSection != null && SCRATCHCollectionUtils.isNotEmpty(homeSection.blocks())) {
            KITBlock headerBlock = homeSection.blocks().get(0);
            HeadlineViewModel headerViewModel = viewModelFactory.headlineViewModel(issue, section, headerBlock.contents(), headerBlock.key(), mediaDate);
            pagesViewModel.add(headerViewModel);
            subscriptionManager().add(headerViewModel);
        }

        if (SCRATCHCollectionUtils.isNotEmpty(section.blocks())) {
            for (KITBlock block : section.blocks()) {
                List<Content> headlines = block.contentsForHeadline();
                // Blocks of other types, and headline blocks without headline contents, add no
                // page.
                if (block.type() == BlockType.headline && SCRATCHCollectionUtils.isNotEmpty(headlines)) {
                    HeadlineViewModel headlineViewModel = viewModelFactory.headlineViewModel(issue, section, headlines, block.keyForHeadline(), block.mainVisualUrl(stringService), mediaDate);
                    pagesViewModel.add(headlineViewModel);
                    subscriptionManager().add(headlineViewModel);
                }
            }
        }

        if (pages && SCRATCHCollectionUtils.isNotEmpty(section.contents())) {
            for (Content contentRef : section.contents()) {
                PageViewModel pageViewModel = viewModelFactory.pageViewModel(section, contentRef, contentRef.template(), editionAccessLevelProvider);
                // The factory can return null for a content; such contents are skipped and left
                // out of pageCount.
                if (pageViewModel != null) {
                    pagesViewModel.add(pageViewModel);
                    subscriptionManager().add(pageViewModel);
                }
            }
        }

        // pageCount is taken from the list built above, so it always matches the pages set with
        // it.
        transactionBuilder.pageCount(pagesViewModel.size())
                .pages(pagesViewModel)
                .color(new ComponentRGBColor(section.color()))
                .name(stringService.sectionLocaleFromLocalizedEntry(section.locales()).name())
                .section(section)
                .apply();
    }
}
