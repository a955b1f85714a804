/*
 * This test builds a SiteCacheValidator whose site provider has only an error to offer. Every
 * collaborator is a proxy that returns one fixed value for any method. Validating the site through
 * FullSiteCacheValidatorImpl must still publish exactly one result, true.
 */
package com.evtevia.kit.cache;

import static org.junit.Assert.assertEquals;

import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.dralanor.scratch.core.event.SCRATCHObservableImpl;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.evtevia.kit.cache.factory.CacheValidatorFactory;
import com.evtevia.kit.model.KITMedia;
import com.evtevia.kit.model.KITMediaImpl;
import com.evtevia.kit.provider.KITLocalProviderFactory;
import com.evtevia.kit.provider.KITProvider;
import com.evtevia.kit.storage.FileDescriptorBuilder;
import com.evtevia.kit.storage.StorageSystem;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The site's cache validation when the site itself cannot be loaded.
 */
public class FullSiteCacheValidatorImplTest {

    /** A stand-in of the interface that answers {@code result} to every call. */
    @SuppressWarnings("unchecked")
    private static <T> T answering(Class<T> type, Object result) {
        // Each method of the proxy returns the same object whatever its name or arguments.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> result);
    }

    @Test
    public void siteProviderErrorStillAnswers() {
        SCRATCHObservableImpl<SCRATCHStateData<KITMedia>> site = new SCRATCHObservableImpl<>(true);
        // The site's only state is an error with no data, so validation cannot read the site
        // itself.
        site.notifyEvent(SCRATCHStateData.createWithError(new SCRATCHError(0, ""), null));
        // Connectivity queries all return a new observable holding no value.
        SCRATCHConnectivityService connectivity = answering(SCRATCHConnectivityService.class, new SCRATCHObservableImpl<>(true));
        // The factory hands out a provider, and every call on that provider returns the erroring
        // site observable.
        KITLocalProviderFactory providers = answering(KITLocalProviderFactory.class, answering(KITProvider.class, site));
        // Etag, file descriptor and storage calls all return null, so the test passes only if the
        // error path does not depend on them.
        SiteCacheValidator validator = new SiteCacheValidator(answering(EtagValidator.class, null),
                answering(FileDescriptorBuilder.class, null), answering(StorageSystem.class, null), providers, connectivity);

        List<Boolean> results = new ArrayList<>();
        // The factory returns the same validator for every request, so FullSiteCacheValidatorImpl
        // uses the one built above.
        new FullSiteCacheValidatorImpl(answering(CacheValidatorFactory.class, validator))
                .validateSite(KITMediaImpl.builder().build()).subscribe(new SCRATCHSubscriptionManager(), results::add);
        // One emission only: a single true, neither an error nor a missing answer.
        assertEquals(Collections.singletonList(true), results);
    }
}
