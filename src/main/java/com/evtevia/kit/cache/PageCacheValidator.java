/*
 * Validates one cached page. It reloads the page through the provider factory, then runs the base
 * etag check against a descriptor built from the original content. If the reload fails, the page
 * is reported valid. When the page is invalid, deletion walks the loaded page and its articles
 * recursively and removes each one's page file.
 */
package com.evtevia.kit.cache;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.evtevia.kit.download.downloader.DownloaderMetadataImpl;
import com.evtevia.kit.download.downloader.MetadataType;
import com.evtevia.kit.model.KITPage;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.provider.KITProvider;
import com.evtevia.kit.provider.KITProviderFactory;
import com.evtevia.kit.storage.FileDescriptor;
import com.evtevia.kit.storage.FileDescriptorBuilder;
import com.evtevia.kit.storage.StorageSystem;
import com.evtevia.kit.tomovetoscratch.SCRATCHObservableStateDataWithWeakParent;

import java.util.Collections;
import java.util.List;

public class PageCacheValidator extends BaseCacheValidator<Content> {

    /**
     * The original content; the provider request and the file descriptor both use it, never the
     * reloaded page.
     */
    private final Content content;
    /**
     * Starts as the content and becomes the provider's page; only deletion reads it.
     */
    private Content page;

    public PageCacheValidator(Content content, EtagValidator etagValidator, FileDescriptorBuilder fileDescriptorBuilder, StorageSystem storageSystem, KITProviderFactory providerFactory, SCRATCHConnectivityService connectivityService) {
        super(etagValidator, fileDescriptorBuilder, storageSystem, providerFactory, connectivityService);
        this.content = content;
        this.page = content;
    }

    protected void updateDataWithProvider() {
        DownloaderMetadataImpl downloaderMetadata = DownloaderMetadataImpl.builder().type(MetadataType.CACHE_VALIDATION).build();
        KITProvider provider = providerFactory.pageProvider(content, downloaderMetadata);
        subscriptionManager.add(provider);
        provider.observable().first().subscribe(new SCRATCHObservableStateDataWithWeakParent<KITPage, PageCacheValidator>(subscriptionManager, this) {
            @Override
            protected void onData(KITPage data, PageCacheValidator parent) {
                parent.page = data;
                parent.startValidation();
            }

            @Override
            public void onError(SCRATCHOperationError error, PageCacheValidator parent) {
                // A failed reload keeps the cache: it skips the etag check and reports valid.
                parent.continueValidation(true);
            }
        });
    }

    protected FileDescriptor getFileDescriptor() {
        return fileDescriptorBuilder.buildPageDescriptor(content);
    }

    @Override
    protected void deleteOnStorage() {
        deleteContents(Collections.singletonList(page));
    }

    /**
     * Depth first: e.g. a page with articles A and B, where A has article C, deletes the page,
     * then A, then C, then B.
     */
    private void deleteContents(List<Content> contents) {
        // A null or empty list ends the recursion.
        if(SCRATCHCollectionUtils.isNotEmpty(contents)) {
            for(Content content : contents) {
                storageSystem.delete(fileDescriptorBuilder.buildPageDescriptor(content));
                deleteContents(content.articles());
            }
        }
    }
}
