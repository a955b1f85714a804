/*
 * Keeps one section's cache in check by loading the section through a local provider and then
 * handing off to the inherited validation. On deletion it also removes the page files of the
 * section's contents. The provider's first Section replaces the excerpt in the section field, so
 * later descriptor lookups and deletions use that full Section. Until then they use the excerpt
 * given to the constructor.
 */
package com.evtevia.kit.cache;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.evtevia.kit.download.downloader.DownloaderMetadataImpl;
import com.evtevia.kit.download.downloader.MetadataType;
import com.evtevia.kit.model.KITBlock;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.model.section.Section;
import com.evtevia.kit.model.section.SectionExcerpt;
import com.evtevia.kit.provider.KITLocalProviderFactory;
import com.evtevia.kit.provider.KITProvider;
import com.evtevia.kit.storage.FileDescriptor;
import com.evtevia.kit.storage.FileDescriptorBuilder;
import com.evtevia.kit.storage.StorageSystem;
import com.evtevia.kit.tomovetoscratch.SCRATCHObservableStateDataWithWeakParent;

import java.util.List;

public class SectionCacheValidator extends BaseCacheValidator<SectionExcerpt> {

    private SectionExcerpt section;

    public SectionCacheValidator(SectionExcerpt section,
                                 EtagValidator etagValidator,
                                 FileDescriptorBuilder fileDescriptorBuilder,
                                 StorageSystem storageSystem,
                                 KITLocalProviderFactory providerFactory,
                                 SCRATCHConnectivityService connectivityService) {
        super(etagValidator, fileDescriptorBuilder, storageSystem, providerFactory, connectivityService);
        this.section = section;
    }

    @Override
    protected void updateDataWithProvider() {
        // The request carries only a CACHE_VALIDATION type, with no page id or other field set.
        DownloaderMetadataImpl metadata = DownloaderMetadataImpl
                .builder()
                .type(MetadataType.CACHE_VALIDATION)
                .build();
        KITProvider provider = this.providerFactory.sectionProvider(this.section, metadata);
        this.subscriptionManager.add(provider);
        // Only the first emission is taken. A provider error skips startValidation and goes
        // straight to continueValidation with true.
        provider.observable().first().subscribe(new SCRATCHObservableStateDataWithWeakParent<Section, SectionCacheValidator>(subscriptionManager, this) {
            @Override
            protected void onData(Section section, SectionCacheValidator parent) {
                parent.section = section;
                parent.startValidation();
            }

            @Override
            public void onError(SCRATCHOperationError error, SectionCacheValidator parent) {
                parent.continueValidation(true);
            }
        });
    }

    @Override
    protected FileDescriptor getFileDescriptor() {
        return this.fileDescriptorBuilder.buildSectionDescriptor(this.section);
    }

    @Override
    protected void deleteOnStorage() {
        // The superclass removal runs first, then every page file reachable from the section's
        // contents and from each block's contents.
        super.deleteOnStorage();

        deleteContents(this.section.contents());
        deleteBlocks(this.section.blocks());
    }

    /**
     * Walks contents depth first. An item with non-null links has its page descriptor deleted, and
     * its articles are visited either way, so an article under a linkless item is still removed. A
     * list for which isNotEmpty is false ends that branch.
     */
    private void deleteContents(List<Content> contents) {
        if (SCRATCHCollectionUtils.isNotEmpty(contents)) {
            for (Content content : contents) {
                if (content.links() != null) {
                    this.storageSystem.delete(this.fileDescriptorBuilder.buildPageDescriptor(content));
                }

                deleteContents(content.articles());
            }
        }
    }

    /**
     * Blocks have no page file of their own here; only their contents are passed to
     * deleteContents.
     */
    private void deleteBlocks(List<KITBlock> blocks) {
        if (SCRATCHCollectionUtils.isNotEmpty(blocks)) {
            for (KITBlock block : blocks) {
                deleteContents(block.contents());
            }
        }
    }
}
