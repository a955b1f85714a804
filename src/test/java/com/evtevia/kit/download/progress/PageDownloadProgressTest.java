/*
 * Checks the page progress built by DownloadProgressFactoryImpl against two proxies. One is a
 * descriptor builder that names each descriptor after the builder method and its key. The other is
 * a storage that only answers watchForResource, with a per-descriptor observable kept in the files
 * map. The page's own file is published first, because its stored model is what reveals the two
 * visual urls and the one article. The test then publishes each of those three files and expects
 * 0, 33, 66 and 100, which fits the integer percent of the three stored: 1 of 3 gives 33, 2 of 3
 * gives 66.
 */
package com.evtevia.kit.download.progress;

import static org.junit.Assert.assertEquals;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableImpl;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHSynchronousQueue;
import com.evtevia.kit.download.progress.factory.DownloadProgressFactoryImpl;
import com.evtevia.kit.model.KITPageImpl;
import com.evtevia.kit.model.KITVisual;
import com.evtevia.kit.model.KITVisualImpl;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.model.content.ContentImpl;
import com.evtevia.kit.model.content.ContentLocaleImpl;
import com.evtevia.kit.storage.FileDescriptor;
import com.evtevia.kit.storage.FileDescriptorBuilder;
import com.evtevia.kit.storage.StorageSystem;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A page's download progress: the average of its media files and its article pages. */
public class PageDownloadProgressTest {
    /** One watchable state per descriptor, as storage reports a file once it is written. */
    private final Map<FileDescriptor, SCRATCHObservableImpl<SCRATCHStateData<Object>>> files = new HashMap<>();

    /**
     * A Content argument is keyed by its id and anything else by String.valueOf. For example,
     * buildPageDescriptor(c1) gives ("buildPageDescriptor", "c1") and
     * buildMediaDescriptor("a.jpg") gives ("buildMediaDescriptor", "a.jpg").
     */
    private final FileDescriptorBuilder descriptors = (FileDescriptorBuilder) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[]{FileDescriptorBuilder.class}, (proxy, method, args) ->
                    descriptor(method.getName(), args[0] instanceof Content ? ((Content) args[0]).id() : String.valueOf(args[0])));

    /**
     * Any storage call other than the two-argument watchForResource throws, so the test fails if
     * the factory reaches for other storage methods.
     */
    private final StorageSystem storage = (StorageSystem) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[]{StorageSystem.class}, (proxy, method, args) -> {
                if (method.getName().equals("watchForResource") && args.length == 2) {
                    return file((FileDescriptor) args[0]);
                }
                throw new UnsupportedOperationException(method.getName());
            });

    @Test
    public void averagesMediaAndArticlePagesUntilAllAreStored() {
        KITVisual visual = KITVisualImpl.builder().url("a.jpg").thumbnailUrl("b.jpg").build();
        KITPageImpl page = KITPageImpl.builder().id("c1")
                .locales(Collections.singletonMap("fr", ContentLocaleImpl.builder().visuals(Collections.singletonList(visual)).build()))
                .articles(Collections.<Content>singletonList(ContentImpl.builder().id("c2").build())).build();
        List<Integer> seen = new ArrayList<>();
        // The synchronous queue runs dispatch inline, so each stored() call has already added its
        // value to seen when it returns.
        SCRATCHObservable<Integer> progress = new DownloadProgressFactoryImpl(descriptors, storage,
                SCRATCHSynchronousQueue.getInstance()::add).pageDownloadProgress(ContentImpl.builder().id("c1").build());
        progress.subscribe(new SCRATCHSubscriptionManager(), seen::add);

        // The stored payload is the page model. The factory reads its fr visual (a.jpg, b.jpg) and
        // its article c2 from it, and the first value expected here is 0.
        stored(descriptor("buildPageDescriptor", "c1"), page);
        stored(descriptor("buildMediaDescriptor", "a.jpg"), null);
        stored(descriptor("buildMediaDescriptor", "b.jpg"), null);
        // The article's file counts once it holds a page model. The expected values show no extra
        // files for c2, which has no visuals.
        stored(descriptor("buildPageDescriptor", "c2"), KITPageImpl.builder().id("c2").build());

        assertEquals(Arrays.asList(0, 33, 66, 100), seen);
    }

    private SCRATCHObservableImpl<SCRATCHStateData<Object>> file(FileDescriptor descriptor) {
        // computeIfAbsent gives the factory's watch and the test's stored() the same observable,
        // whichever of them asks first.
        return files.computeIfAbsent(descriptor, d -> new SCRATCHObservableImpl<>(true));
    }

    private void stored(FileDescriptor descriptor, Object data) {
        // Media files have no model, so the descriptor itself serves as the success payload. A
        // null payload is never published.
        file(descriptor).notifyEvent(SCRATCHStateData.createSuccess(data == null ? descriptor : data));
    }

    /**
     * Equal kind and key must yield descriptors that match as map keys, since the proxies and the
     * test build them separately.
     */
    private static FileDescriptor descriptor(String kind, String key) {
        return new FileDescriptor("base", kind, key, "");
    }
}
