/*
 * Builds the four kinds of cache validator from one set of services held in final fields. Storage,
 * descriptor builder, provider factory and connectivity service go to every validator as the same
 * instances. Each call also builds a fresh etag validator from the HTTP service, local etag
 * storage and connectivity service. The class is package-private, so outside code reaches it
 * through the CacheValidatorFactory interface and the Itch provider in this package.
 */
package com.evtevia.kit.cache.factory;

import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.evtevia.kit.api.EtagHttpService;
import com.evtevia.kit.cache.EditionCacheValidator;
import com.evtevia.kit.cache.EtagValidator;
import com.evtevia.kit.cache.EtagValidatorImpl;
import com.evtevia.kit.cache.PageCacheValidator;
import com.evtevia.kit.cache.SectionCacheValidator;
import com.evtevia.kit.cache.SiteCacheValidator;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.model.release.KITRelease;
import com.evtevia.kit.model.section.SectionExcerpt;
import com.evtevia.kit.provider.KITLocalProviderFactory;
import com.evtevia.kit.storage.EtagLocalStorage;
import com.evtevia.kit.storage.FileDescriptorBuilder;
import com.evtevia.kit.storage.StorageSystem;

class CacheValidatorFactoryImpl implements CacheValidatorFactory {

    private final FileDescriptorBuilder fileDescriptorBuilder;
    private final StorageSystem storageSystem;
    private final KITLocalProviderFactory providerFactory;
    private final SCRATCHConnectivityService connectivityService;
    /**
     * This field and the next are read only by createEtagValidator and are never handed to a cache
     * validator directly.
     */
    private final EtagHttpService etagHttpService;
    private final EtagLocalStorage etagLocalStorage;

    public CacheValidatorFactoryImpl(FileDescriptorBuilder fileDescriptorBuilder,
                                     StorageSystem storageSystem,
                                     KITLocalProviderFactory providerFactory,
                                     SCRATCHConnectivityService connectivityService,
                                     EtagHttpService etagHttpService,
                                     EtagLocalStorage etagLocalStorage) {

        this.fileDescriptorBuilder = fileDescriptorBuilder;
        this.storageSystem = storageSystem;
        this.providerFactory = providerFactory;
        this.connectivityService = connectivityService;
        this.etagHttpService = etagHttpService;
        this.etagLocalStorage = etagLocalStorage;
    }

    @Override
    public SiteCacheValidator siteCacheValidator() {
        return new SiteCacheValidator(createEtagValidator(),
                this.fileDescriptorBuilder,
                this.storageSystem,
                this.providerFactory,
                this.connectivityService);
    }

    @Override
    public EditionCacheValidator editionCacheValidator(KITRelease release) {
        // The release comes first; the rest of the argument list is the same in all four creation
        // methods.
        return new EditionCacheValidator(release,
                createEtagValidator(),
                this.fileDescriptorBuilder,
                this.storageSystem,
                this.providerFactory,
                this.connectivityService);
    }

    @Override
    public SectionCacheValidator sectionCacheValidator(SectionExcerpt section) {
        return new SectionCacheValidator(section,
                createEtagValidator(),
                this.fileDescriptorBuilder,
                this.storageSystem,
                this.providerFactory,
                this.connectivityService);
    }

    @Override
    public PageCacheValidator pageCacheValidator(Content page) {
        return new PageCacheValidator(page,
                createEtagValidator(),
                this.fileDescriptorBuilder,
                this.storageSystem,
                this.providerFactory,
                this.connectivityService);
    }

    /**
     * Building a new EtagValidatorImpl per call means no two validators share etag validator
     * state. The connectivity service is the same instance that the validator itself also
     * receives.
     */
    private EtagValidator createEtagValidator() {
        return new EtagValidatorImpl(this.etagHttpService,
                this.etagLocalStorage,
                this.connectivityService);
    }

}
