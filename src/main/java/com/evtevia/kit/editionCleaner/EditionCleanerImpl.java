/*
 * Collects the stored files tied to an edition or a page, then either deletes them or returns
 * them. Each entry point picks a CleanerMode. editionResourcesForClean gathers edition-level
 * descriptors and each section descriptor, then loads every section from storage to add its linked
 * pages and their media. All partial results travel as promises that PromiseHelpers combines into
 * one set. The mode decides what is left out: manual cleaning keeps the release, thumbnail and
 * first-section files, and the main visual of headline pages.
 */
package com.evtevia.kit.editionCleaner;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHFunctionWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.evtevia.kit.model.KITBlock;
import com.evtevia.kit.model.KITPage;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.model.release.KITRelease;
import com.evtevia.kit.model.section.Section;
import com.evtevia.kit.model.section.SectionExcerpt;
import com.evtevia.kit.storage.FileDescriptor;
import com.evtevia.kit.storage.FileDescriptorBuilder;
import com.evtevia.kit.storage.StorageSystem;
import com.evtevia.kit.tomovetoscratch.PromiseHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;

public class EditionCleanerImpl implements EditionCleaner
{
    // region Members

    private final FileDescriptorBuilder fileDescriptorBuilder;
    /**
     * Used to read stored sections and pages while gathering, and, through
     * DeleteResourcesCallback, to delete the gathered set.
     */
    private final StorageSystem storageSystem;

    // endregion

    // region Constructor

    public EditionCleanerImpl(FileDescriptorBuilder fileDescriptorBuilder,
                              StorageSystem storageSystem)
    {
        this.fileDescriptorBuilder = fileDescriptorBuilder;
        this.storageSystem = storageSystem;
    }

    // endregion

    // region Resources

    @Override
    public void fullClean(final KITRelease edition)
    {
        // Full clean includes the release and thumbnail files and every page's cleanable media. It
        // deletes only in the success callback of the combined promise, so this code deletes
        // nothing if that promise does not succeed.
        editionResourcesForClean(edition, CleanerMode.FULL_CLEAN)
                .onSuccess(new DeleteResourcesCallback(storageSystem));
    }
    @Override
    public void manualClean(final KITRelease edition)
    {
        // Manual clean leaves out the release, the thumbnail and the first section's descriptor,
        // and keeps the main visual of headline pages; everything else gathered is deleted.
        editionResourcesForClean(edition, CleanerMode.MANUAL_CLEAN)
                .onSuccess(new DeleteResourcesCallback(storageSystem));
    }

    /**
     * AUTO_CLEAN changes only the media selection, taking every media URL of each page; nothing is
     * deleted and the caller receives the set.
     */
    @Override
    public SCRATCHPromise<Set<FileDescriptor>> fullEditionFileDescriptors(KITRelease edition)
    {
        return editionResourcesForClean(edition, CleanerMode.AUTO_CLEAN);
    }
    /**
     * With no section, the headline check in PageContentResourcesMapper never applies, so the
     * result is the page descriptor plus descriptors for all of the page's media.
     */
    @Override
    public SCRATCHPromise<Set<FileDescriptor>> fullPageFileDescriptors(Content page)
    {
        return findPageResources(page, null, CleanerMode.AUTO_CLEAN);
    }

    /**
     * Starts from a resolved set of edition-level descriptors and adds the section walk when the
     * issue has sections. For a null edition, no promises are collected at all.
     */
    private SCRATCHPromise<Set<FileDescriptor>> editionResourcesForClean(final KITRelease edition, CleanerMode cleanerMode)
    {
        List<SCRATCHPromise<Set<FileDescriptor>>> promises = new ArrayList<>();
        if (edition != null)
        {
            final Set<FileDescriptor> editionFileDescriptors = new HashSet<>();

            // The saved-progress descriptor is added in every mode; the release and thumbnail
            // descriptors are skipped only for manual clean.
            if (!cleanerMode.equals(CleanerMode.MANUAL_CLEAN))
            {
                editionFileDescriptors.add(fileDescriptorBuilder.buildReleaseFileDescriptor(edition.id()));
                editionFileDescriptors.add(fileDescriptorBuilder.buildThumbnailDescriptor(edition.id()));
            }
            editionFileDescriptors.add(fileDescriptorBuilder.buildEditionSavedProgressDescriptor(edition.id()));

            promises.add(SCRATCHPromise.resolved(editionFileDescriptors));
            if (SCRATCHCollectionUtils.isNotEmpty(edition.issue().sections()))
            {
                promises.add(findEditionResources(edition.issue().sections(), cleanerMode));
            }
        }
        return PromiseHelpers.combinePromiseSets(promises);
    }

    /**
     * Produces two promises per section: one for the section's own descriptor and one for the
     * resources found inside the stored section. The first excerpt is matched with equals, so
     * under manual clean any excerpt equal to it also loses its descriptor. Example: with sections
     * A and B under manual clean, A's descriptor is dropped but A's pages and media are still
     * gathered, while B contributes both.
     */
    private SCRATCHPromise<Set<FileDescriptor>> findEditionResources(final List<SectionExcerpt> sectionExcerpts, CleanerMode cleanerMode)
    {
        List<SCRATCHPromise<Set<FileDescriptor>>> promises = new ArrayList<>();
        if (SCRATCHCollectionUtils.isNotEmpty(sectionExcerpts))
        {
            for (SectionExcerpt sectionExcerpt : sectionExcerpts)
            {
                final Set<FileDescriptor> fileDescriptors = new HashSet<>();
                final FileDescriptor descriptor = fileDescriptorBuilder.buildSectionDescriptor(sectionExcerpt);
                fileDescriptors.add(descriptor);
                // A manual clean keeps the first section's descriptor
                if(cleanerMode.equals(CleanerMode.MANUAL_CLEAN) && (sectionExcerpt.equals(sectionExcerpts.get(0)))) fileDescriptors.remove(descriptor);
                promises.add(SCRATCHPromise.resolved(fileDescriptors));

                // The lookup uses the descriptor object rather than the set, so a section whose
                // descriptor was removed above is still searched for pages and media.
                promises.add(findSectionResources(descriptor, cleanerMode));
            }
        }

        return PromiseHelpers.combinePromiseSets(promises);
    }

    /**
     * Loads the stored Section for the descriptor and continues with the Section overload. The
     * callback holds this cleaner as a weak parent and receives it as an argument instead of
     * capturing this. defaultValue supplies an empty resolved set as its fallback result.
     */
    private SCRATCHPromise<Set<FileDescriptor>> findSectionResources(final FileDescriptor fileDescriptor, CleanerMode cleanerMode)
    {
        return storageSystem.findResource(fileDescriptor, Section.class).onSuccessReturn(new SCRATCHFunctionWithWeakParent<Section, SCRATCHPromise<Set<FileDescriptor>>, EditionCleanerImpl>(this)
        {
            @Override
            protected SCRATCHPromise<Set<FileDescriptor>> apply(Section section, @Nonnull EditionCleanerImpl editionCleaner)
            {
                return editionCleaner.findSectionResources(section, cleanerMode);
            }

            @Override
            protected SCRATCHPromise<Set<FileDescriptor>> defaultValue()
            {
                return SCRATCHPromise.resolved(Collections.<FileDescriptor>emptySet());
            }
        });
    }

    /**
     * Only contents with non-null links are treated as pages, and each contributes its page
     * descriptor plus media. If the same content appears both directly and inside a block, it is
     * looked up twice.
     */
    private SCRATCHPromise<Set<FileDescriptor>> findSectionResources(final Section section, CleanerMode cleanerMode)
    {
        List<SCRATCHPromise<Set<FileDescriptor>>> promises = new ArrayList<>();

        List<Content> contents = new ArrayList<>();
        // A Section is passed where a SectionExcerpt is expected, so the contents and blocks read
        // here come from the stored section.
        contents.addAll(contentsForSectionContents(section));
        contents.addAll(contentsForSectionBlocks(section));

        for (final Content content : contents)
        {
            if (content.links() != null)
            {
                promises.add(findPageResources(content, section, cleanerMode));
            }
        }
        return PromiseHelpers.combinePromiseSets(promises);
    }

    /**
     * The page descriptor is built from the content alone and is always part of the combined
     * result. Media descriptors depend on reading the stored KITPage.
     */
    private SCRATCHPromise<Set<FileDescriptor>> findPageResources(final Content content, final Section section, CleanerMode cleanerMode)
    {
        final FileDescriptor fileDescriptor = fileDescriptorBuilder.buildPageDescriptor(content);

        return PromiseHelpers.combinePromiseSets(SCRATCHPromise.resolved(Collections.singleton(fileDescriptor)),
                findPageContentResources(fileDescriptor, section, cleanerMode));
    }

    private SCRATCHPromise<Set<FileDescriptor>> findPageContentResources(final FileDescriptor fileDescriptor, final Section section, final CleanerMode cleanerMode)
    {
        // section is null when called from fullPageFileDescriptors, and the mapper then never
        // treats the page as a headline.
        return storageSystem.findResource(fileDescriptor, KITPage.class).map(new PageContentResourcesMapper(section, cleanerMode, fileDescriptorBuilder));
    }

    // endregion

    // region Sections and Contents

    private List<Content> contentsForSectionContents(SectionExcerpt section)
    {
        // Each section content is followed by its articles, only one level deep; articles of
        // articles are not expanded.
        List<Content> contents = new ArrayList<>();

        if (section != null && SCRATCHCollectionUtils.isNotEmpty(section.contents()))
        {
            for (Content sectionContent : section.contents())
            {
                contents.add(sectionContent);
                contents.addAll(contentsForContent(sectionContent));
            }
        }

        return contents;
    }

    private List<Content> contentsForSectionBlocks(SectionExcerpt section)
    {
        List<Content> contents = new ArrayList<>();

        if (section != null && SCRATCHCollectionUtils.isNotEmpty(section.blocks()))
        {
            for (KITBlock kitBlock : section.blocks())
            {
                contents.addAll(contentsForBlockContents(kitBlock));
            }
        }

        return contents;
    }

    private List<Content> contentsForBlockContents(KITBlock kitBlock)
    {
        List<Content> contents = new ArrayList<>();

        if (kitBlock != null && SCRATCHCollectionUtils.isNotEmpty(kitBlock.contents()))
        {
            for (Content blockContent : kitBlock.contents())
            {
                contents.add(blockContent);
                contents.addAll(contentsForContent(blockContent));
            }
        }

        return contents;
    }

    private List<Content> contentsForContent(Content content)
    {
        List<Content> contents = new ArrayList<>();

        // Returns an empty list for a null content or one without articles, so callers can add the
        // result unconditionally.
        if (content != null && SCRATCHCollectionUtils.isNotEmpty(content.articles()))
        {
            contents.addAll(content.articles());
        }

        return contents;
    }

    // endregion

    // region Private classes

    @FieldsAndParametersAreNonnullByDefault
    private static class DeleteResourcesCallback implements SCRATCHConsumer<Set<FileDescriptor>>
    {
        /**
         * The static callback keeps only the storage system and holds no reference to the cleaner.
         */
        private final StorageSystem storageSystem;

        DeleteResourcesCallback(StorageSystem storageSystem)
        {
            this.storageSystem = storageSystem;
        }

        @Override
        public void accept(Set<FileDescriptor> fileDescriptors)
        {
            // Receives the whole combined set, so deletion is one call made after all lookups have
            // resolved.
            storageSystem.delete(fileDescriptors);
        }
    }

    @FieldsAndParametersAreNonnullByDefault
    private static class PageContentResourcesMapper implements SCRATCHFunction<KITPage, Set<FileDescriptor>>
    {
        /**
         * Null when the page was reached through fullPageFileDescriptors instead of a section
         * walk.
         */
        private final Section section;
        private final CleanerMode cleanerMode;
        private final FileDescriptorBuilder fileDescriptorBuilder;


        PageContentResourcesMapper(Section section, CleanerMode cleanerMode, FileDescriptorBuilder fileDescriptorBuilder)
        {
            this.section = section;
            this.cleanerMode = cleanerMode;
            this.fileDescriptorBuilder = fileDescriptorBuilder;
        }

        @Override
        public Set<FileDescriptor> apply(KITPage page)
        {
            Set<FileDescriptor> fileDescriptors = new HashSet<>();

            List<String> urls = getAllMediaUrls(page, section, cleanerMode);

            if (SCRATCHCollectionUtils.isNotEmpty(urls))
            {
                for (String url : urls)
                {
                    // Each URL maps to one media descriptor; descriptors that are equal collapse
                    // into one entry in the HashSet.
                    FileDescriptor fileDescriptor = fileDescriptorBuilder.buildMediaDescriptor(url);
                    fileDescriptors.add(fileDescriptor);
                }
            }

            return fileDescriptors;
        }

        private List<String> getAllMediaUrls(KITPage page, Section section, CleanerMode cleanerMode)
        {
            // Example: a manual clean of a page that heads its section keeps the main visual. The
            // same page under full clean, or a non-headline page under manual clean, uses the
            // cleanable URL list. Auto mode takes every media URL.
            boolean manualClean = cleanerMode.equals(CleanerMode.MANUAL_CLEAN);
            if(manualClean && section != null && page.isHeadlineOfSection(section))
                return page.getAllCleanableUrlsExcludingMainVisual();
            else if (cleanerMode.equals(CleanerMode.AUTO_CLEAN))
                return page.getAllMediaUrls();
            else
                return page.getAllCleanableUrls();
        }
    }

    // endregion

    // region CleanerMode Enum

    enum CleanerMode {
        /**
         * Deletes all edition files, including every page's cleanable media.
         */
        FULL_CLEAN,
        /**
         * Deletes, but keeps the release, thumbnail and first-section descriptors and the main
         * visuals of headline pages.
         */
        MANUAL_CLEAN,
        /**
         * Used only by the two methods that return descriptors without deleting them; it selects
         * every media URL.
         */
        AUTO_CLEAN,
    }

    // endregion
}
