/*
 * Answers, as Boolean promises, whether the stored resources for an edition, a section, a page or
 * a set of media already exist in the StorageSystem. Each check first loads the parent resource
 * through findResource, then hands it to one of the nested weak-parent functions, which chains the
 * next check with onSuccessReturn. The chain runs edition, then sections, then section contents
 * and headline blocks, then pages, then page media and articles. Pages are checked one at a time
 * through a shared queue, so the first missing resource ends the walk with false. A failed lookup
 * resolves to false rather than failing the promise.
 */
package com.evtevia.kit.download.progress;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHFunctionWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.evtevia.kit.model.BlockType;
import com.evtevia.kit.model.KITBlock;
import com.evtevia.kit.model.KITPage;
import com.evtevia.kit.model.Links;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.model.release.KITRelease;
import com.evtevia.kit.model.section.Section;
import com.evtevia.kit.model.section.SectionExcerpt;
import com.evtevia.kit.service.telemetry.TelemetryConstants;
import com.evtevia.kit.service.telemetry.TelemetryServiceDelegate;
import com.evtevia.kit.storage.FileDescriptor;
import com.evtevia.kit.storage.FileDescriptorBuilder;
import com.evtevia.kit.storage.StorageSystem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import javax.annotation.Nullable;

public class ProgressHelper {

    public static final java.lang.String HOME_SECTION_KEY = "home";
    /**
     * Page limit used when checking the section that follows the first one, so an edition can
     * count as ready before that section is fully stored.
     */
    public static final int READY_TO_OPEN_MINIMUM_PAGES = 2;

    private final FileDescriptorBuilder fileDescriptorBuilder;
    private final StorageSystem storageSystem;

    public ProgressHelper(final FileDescriptorBuilder fileDescriptorBuilder, final StorageSystem storageSystem) {
        this.fileDescriptorBuilder = fileDescriptorBuilder;
        this.storageSystem = storageSystem;
    }

    /**
     * Resolves true when the release file exists and either the issue is a PDF or its first
     * section is fully stored and, if there is a second section, that section's first two
     * downloadable pages are too.
     */
    public SCRATCHPromise<Boolean> editionResourcesReadyToOpenAllExists(final String editionUrl) {
        final FileDescriptor releaseFileDescriptor = fileDescriptorBuilder.buildReleaseFileDescriptor(editionUrl);
        // A failed release lookup, for example a release not yet written to storage, becomes a
        // resolved false instead of a failed promise.
        return storageSystem.findResource(releaseFileDescriptor, KITRelease.class).thenReturn(new EditionSectionsReady(this, editionUrl), (e) -> SCRATCHPromise.resolved(false));
    }

    public SCRATCHPromise<Boolean> sectionResourcesAllExist(final SectionExcerpt sectionExcerpt) {
        return sectionResourcesAllExist(sectionExcerpt, Integer.MAX_VALUE);
    }

    /**
     * Only the section's downloadable pages count toward the limit. Headline-block contents
     * checked afterwards are not limited. The Integer is unboxed into SectionContentsReady's int
     * field, so null cannot be passed.
     */
    public SCRATCHPromise<Boolean> sectionResourcesAllExist(final SectionExcerpt sectionExcerpt, final Integer numberOfPagesToDownload) {
        final FileDescriptor sectionFileDescriptor = fileDescriptorBuilder.buildSectionDescriptor(sectionExcerpt);
        // The section href, when links are present, is kept only for the telemetry message in
        // SectionContentsReady.
        return storageSystem.findResource(sectionFileDescriptor, Section.class)
                .thenReturn(new SectionContentsReady(this, numberOfPagesToDownload, SCRATCHOptional.ofNullable(sectionExcerpt.links()).map(Links::href).orElse(null)), (e) -> SCRATCHPromise.resolved(false));
    }

    /**
     * A page is ready when its KITPage file, every media file it lists and, recursively, every
     * article page it lists are all stored.
     */
    public SCRATCHPromise<Boolean> pageResourcesAllExist(final Content pageContent) {
        final FileDescriptor pageFileDescriptor = fileDescriptorBuilder.buildPageDescriptor(pageContent);
        return storageSystem.findResource(pageFileDescriptor, KITPage.class)
                .thenReturn(new PageMediaReady(this, pageContent.linksHref()), (e) -> SCRATCHPromise.resolved(false));
    }

    /**
     * A null or empty list counts as ready, so pages without media pass this step.
     */
    public SCRATCHPromise<Boolean> mediasAllExist(final List<String> mediaHrefs) {
        if (SCRATCHCollectionUtils.isNullOrEmpty(mediaHrefs)) {
            return SCRATCHPromise.resolved(true);
        }

        // Descriptors go into a set, so repeated hrefs are checked only once.
        final Set<FileDescriptor> mediaFileDescriptors = new HashSet<>();
        for (final String mediaHref : mediaHrefs) {
            mediaFileDescriptors.add(fileDescriptorBuilder.buildMediaDescriptor(mediaHref));
        }
        return storageSystem.allResourcesExist(mediaFileDescriptors);
    }

    /**
     * Single-file variant of mediasAllExist with no empty-input shortcut.
     */
    public SCRATCHPromise<Boolean> mediaExists(final String mediaHref) {
        final FileDescriptor mediaFileDescriptor = fileDescriptorBuilder.buildMediaDescriptor(mediaHref);
        return storageSystem.resourceExists(mediaFileDescriptor);
    }

    /**
     * Only blocks of type headline contribute, and all of their contents are queued, with no
     * downloadable-page filter and no page limit.
     */
    private SCRATCHPromise<Boolean> blocksResourcesAllExist(final List<KITBlock> blocks) {

        final List<Content> contents = new ArrayList<>();
        if (SCRATCHCollectionUtils.isNotEmpty(blocks)) {
            for (final KITBlock block : blocks) {
                if(block.type() == BlockType.headline){
                    contents.addAll(block.contents());
                }
            }
        }
        // Starting with true makes the first apply take the head of the queue. An empty list
        // therefore resolves true at once.
        return new NextQueuedContentsReady(contents, this).apply(true);
    }

    private SCRATCHPromise<Boolean> contentsResourcesAllExist(final List<Content> contents) {
        return contentsResourcesAllExist(contents, Integer.MAX_VALUE);
    }

    /**
     * Keeps only downloadable page contents, up to the limit. With a limit of 2 and contents
     * [pageA, other, pageB, pageC], other is dropped without counting, pageA and pageB are queued,
     * and the loop stops at pageC.
     */
    private SCRATCHPromise<Boolean> contentsResourcesAllExist(final List<Content> contents, final Integer numberOfPagesToDownload) {
        final List<Content> contentsToInclude = new ArrayList<>();
        if (SCRATCHCollectionUtils.isNotEmpty(contents)) {
            int numberOfIncludedPageContents = 0;
            for (final Content pageContent : contents) {
                if (pageContent.isDownloadablePageType()) {
                    // The check sits before the add so that a limit of 0 queues nothing and the
                    // result is true.
                    if (numberOfIncludedPageContents >= numberOfPagesToDownload) {
                        break;
                    }

                    contentsToInclude.add(pageContent);
                    numberOfIncludedPageContents++;
                }
            }
        }
        return new NextQueuedContentsReady(contentsToInclude, this).apply(true);
    }

    /**
     * Step run once the Section file is found. It checks the limited page contents first, then the
     * headline blocks.
     */
    @FieldsAndParametersAreNonnullByDefault
    private static class SectionContentsReady extends SCRATCHFunctionWithWeakParent<Section, SCRATCHPromise<Boolean>, ProgressHelper> {

        @Nullable
        private final String sectionUrl;
        private final int numberOfPagesToVerify;

        public SectionContentsReady(final ProgressHelper parent, final int numberOfPagesToVerify,
                                    @Nullable final String sectionUrl) {
            super(parent);
            this.sectionUrl = sectionUrl;
            this.numberOfPagesToVerify = numberOfPagesToVerify;
        }

        /**
         * The blocks check is chained with onSuccessReturn, so it only runs after the
         * page-contents promise settles successfully.
         */
        @Override
        protected SCRATCHPromise<Boolean> apply(final Section section, final ProgressHelper parent) {
            return parent.contentsResourcesAllExist(section.contents(), numberOfPagesToVerify).onSuccessReturn(
                    new SectionBlocksReady(parent, section));
        }

        /**
         * Fallback result, which the log message ties to this function having lost its parent
         * ProgressHelper. The check is then reported as not ready.
         */
        @Override
        protected SCRATCHPromise<Boolean> defaultValue() {
            TelemetryServiceDelegate.logNonFatalError(TelemetryConstants.PROGRESS_HELPER_ERROR_TITLE,
                    "Failed to find if section contents are ready for section " + sectionUrl + " " +
                            "because " + getClass().getSimpleName() + " has been disconnected from its parent ProgressHelper");
            return SCRATCHPromise.resolved(false);
        }
    }

    /**
     * Receives the page-contents result and only goes on to the blocks when that result is true,
     * so a false short-circuits.
     */
    @FieldsAndParametersAreNonnullByDefault
    private static class SectionBlocksReady extends SCRATCHFunctionWithWeakParent<Boolean, SCRATCHPromise<Boolean>, ProgressHelper> {

        private final Section section;

        public SectionBlocksReady(final ProgressHelper parent, final Section section) {
            super(parent);
            this.section = section;
        }

        /**
         * Here section.blocks() may be null or empty, and blocksResourcesAllExist then resolves
         * true.
         */
        @Override
        protected SCRATCHPromise<Boolean> apply(final Boolean sectionContentsReady, final ProgressHelper parent) {
            if (sectionContentsReady) {
                return parent.blocksResourcesAllExist(section.blocks());
            } else {
                return SCRATCHPromise.resolved(false);
            }
        }

        @Override
        protected SCRATCHPromise<Boolean> defaultValue() {
            TelemetryServiceDelegate.logNonFatalError(TelemetryConstants.PROGRESS_HELPER_ERROR_TITLE,
                    "Failed to find if section blocks are ready for section " + SCRATCHOptional.ofNullable(section.links()).map(Links::href) + " " +
                            "because " + getClass().getSimpleName() + " has been disconnected from its parent ProgressHelper");
            return SCRATCHPromise.resolved(false);
        }
    }

    /**
     * Step run once the KITPage file is found. Media are checked before the page's articles.
     */
    @FieldsAndParametersAreNonnullByDefault
    private static class PageMediaReady extends SCRATCHFunctionWithWeakParent<KITPage, SCRATCHPromise<Boolean>, ProgressHelper> {

        private final String pageUrl;

        public PageMediaReady(final ProgressHelper parent, final String pageUrl) {
            super(parent);
            this.pageUrl = pageUrl;
        }

        /**
         * getAllMediaUrls may yield null or empty, which mediasAllExist treats as ready.
         */
        @Override
        protected SCRATCHPromise<Boolean> apply(final KITPage kitPage, final ProgressHelper parent) {
            return parent.mediasAllExist(kitPage.getAllMediaUrls()).onSuccessReturn(
                    new PageContentsReady(parent, kitPage));
        }

        @Override
        protected SCRATCHPromise<Boolean> defaultValue() {
            TelemetryServiceDelegate.logNonFatalError(TelemetryConstants.PROGRESS_HELPER_ERROR_TITLE,
                    "Failed to find if page media are ready for page" + pageUrl + " " +
                            "because " + getClass().getSimpleName() + " has been disconnected from its parent ProgressHelper");
            return SCRATCHPromise.resolved(false);
        }
    }

    /**
     * Second half of the page check. Articles are walked with no page limit, each through
     * pageResourcesAllExist, so nested pages recurse.
     */
    @FieldsAndParametersAreNonnullByDefault
    private static class PageContentsReady extends SCRATCHFunctionWithWeakParent<Boolean, SCRATCHPromise<Boolean>, ProgressHelper> {

        private final KITPage page;

        public PageContentsReady(final ProgressHelper parent, final KITPage page) {
            super(parent);
            this.page = page;
        }

        /**
         * A false media result skips the articles entirely.
         */
        @Override
        protected SCRATCHPromise<Boolean> apply(final Boolean pageMediaReady, final ProgressHelper parent) {
            if (pageMediaReady) {
                return parent.contentsResourcesAllExist(page.articles());
            } else {
                return SCRATCHPromise.resolved(false);
            }
        }

        @Override
        protected SCRATCHPromise<Boolean> defaultValue() {
            TelemetryServiceDelegate.logNonFatalError(TelemetryConstants.PROGRESS_HELPER_ERROR_TITLE,
                    "Failed to find if page contents are ready for page" + page.links().href() + " " +
                            "because " + getClass().getSimpleName() + " has been disconnected from its parent ProgressHelper");
            return SCRATCHPromise.resolved(false);
        }
    }

    // Checks the queued pages one after another, stopping at the first one that is not ready.
    @FieldsAndParametersAreNonnullByDefault
    private static class NextQueuedContentsReady extends SCRATCHFunctionWithWeakParent<Boolean, SCRATCHPromise<Boolean>, ProgressHelper> {

        /**
         * The same queue instance is handed to each successor, so every step consumes one entry
         * and the chain ends when it is empty.
         */
        private final Queue<Content> pages;

        /**
         * Copies the list into a LinkedList so the caller's list is never drained.
         */
        NextQueuedContentsReady(final List<Content> pages, final ProgressHelper parent) {
            this(parent, new LinkedList<>(pages));
        }

        private NextQueuedContentsReady(final ProgressHelper parent, final Queue<Content> pages) {
            super(parent);
            this.pages = pages;
        }

        /**
         * Receives the previous page's result. A false stops the walk and is returned; a true with
         * an empty queue means every queued page was found.
         */
        @Override
        protected SCRATCHPromise<Boolean> apply(final Boolean currentPageReady, final ProgressHelper parent) {
            if (currentPageReady && !pages.isEmpty()) {
                final Content nextItem = pages.remove();
                return parent.pageResourcesAllExist(nextItem).onSuccessReturn(new NextQueuedContentsReady(parent, pages));
            } else {
                return SCRATCHPromise.resolved(currentPageReady);
            }
        }

        /**
         * Unlike the other steps, this fallback logs nothing and simply reports not ready.
         */
        @Override
        protected SCRATCHPromise<Boolean> defaultValue() {
            return SCRATCHPromise.resolved(false);
        }
    }

    /**
     * Runs after the first section check and, when it passed, also requires the second section's
     * first READY_TO_OPEN_MINIMUM_PAGES pages. Sections from index 2 onward are never checked.
     */
    @FieldsAndParametersAreNonnullByDefault
    private static class FirstSectionAfterHomeReady extends SCRATCHFunctionWithWeakParent<Boolean, SCRATCHPromise<Boolean>, ProgressHelper> {

        private final List<SectionExcerpt> sections;
        private final String editionUrl;

        public FirstSectionAfterHomeReady(final ProgressHelper parent, final List<SectionExcerpt> sections, final String editionUrl) {
            super(parent);
            this.sections = sections;
            this.editionUrl = editionUrl;
        }

        /**
         * With a single section the home result is returned as is. With three sections only
         * sections.get(1) is checked further.
         */
        @Override
        protected SCRATCHPromise<Boolean> apply(final Boolean homeSectionReady, final ProgressHelper parent) {
            if (homeSectionReady && sections.size() > 1) {
                return parent.sectionResourcesAllExist(sections.get(1), READY_TO_OPEN_MINIMUM_PAGES);
            } else {
                return SCRATCHPromise.resolved(homeSectionReady);
            }
        }

        @Override
        protected SCRATCHPromise<Boolean> defaultValue() {
            TelemetryServiceDelegate.logNonFatalError(TelemetryConstants.PROGRESS_HELPER_ERROR_TITLE,
                    "Failed to find if first section after home is ready progress for edition " + editionUrl + " " +
                            "because " + getClass().getSimpleName() + " has been disconnected from its parent ProgressHelper");
            return SCRATCHPromise.resolved(false);
        }
    }

    /**
     * Entry step for a found KITRelease. The id given to FirstSectionAfterHomeReady comes from the
     * release, while releaseId here holds the URL passed by the caller.
     */
    @FieldsAndParametersAreNonnullByDefault
    private static class EditionSectionsReady extends SCRATCHFunctionWithWeakParent<KITRelease, SCRATCHPromise<Boolean>, ProgressHelper> {

        private final String releaseId;

        public EditionSectionsReady(final ProgressHelper parent, final String releaseId) {
            super(parent);
            this.releaseId = releaseId;
        }

        @Override
        protected SCRATCHPromise<Boolean> apply(final KITRelease release, final ProgressHelper parent) {

            final List<SectionExcerpt> sections = release.issue().sections();
            // The PDF test comes before the section test, so a PDF issue is ready even when it has
            // no sections.
            if (release.issue().isPdf()) {
                return SCRATCHPromise.resolved(true);
            } else if (SCRATCHCollectionUtils.isNotEmpty(sections)) {
                // The first section is checked with no page limit.
                return parent.sectionResourcesAllExist(sections.get(0)).onSuccessReturn(
                        new FirstSectionAfterHomeReady(parent, sections, release.id()));
            } else {
                // A non-PDF issue with no sections is never ready.
                return SCRATCHPromise.resolved(false);
            }
        }

        @Override
        protected SCRATCHPromise<Boolean> defaultValue() {
            TelemetryServiceDelegate.logNonFatalError(TelemetryConstants.PROGRESS_HELPER_ERROR_TITLE,
                    "Failed to find if sections are ready progress for edition " + releaseId + " " +
                            "because " + getClass().getSimpleName() + " has been disconnected from its parent ProgressHelper");
            return SCRATCHPromise.resolved(false);
        }
    }
}
