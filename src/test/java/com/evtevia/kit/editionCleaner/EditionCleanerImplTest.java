/*
 * Runs EditionCleanerImpl with a proxy descriptor builder and a proxy storage. findResource
 * answers from the stored map, and delete(Set) adds its argument to deleted. edition() builds
 * release r1 with root section s1, which holds a headline block of page c1 and lists s2 as a
 * sub-section. It also stores s1, s2 and c1, so the cleaner can read them back and walk sections
 * to pages to media. The full clean is expected to delete eight descriptors. The manual clean is
 * expected to delete four and keep the release file, its thumbnail, s1 and the headline's
 * main.jpg.
 */
package com.evtevia.kit.editionCleaner;

import static org.junit.Assert.assertEquals;

import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.evtevia.kit.model.BlockType;
import com.evtevia.kit.model.KITBlock;
import com.evtevia.kit.model.KITBlockImpl;
import com.evtevia.kit.model.KITPageImpl;
import com.evtevia.kit.model.KITVisual;
import com.evtevia.kit.model.LinksImpl;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.model.content.ContentLocale;
import com.evtevia.kit.model.content.ContentLocaleImpl;
import com.evtevia.kit.model.KITVisualImpl;
import com.evtevia.kit.model.issue.IssueImpl;
import com.evtevia.kit.model.release.KITRelease;
import com.evtevia.kit.model.release.KITReleaseImpl;
import com.evtevia.kit.model.section.SectionExcerpt;
import com.evtevia.kit.model.section.SectionImpl;
import com.evtevia.kit.storage.FileDescriptor;
import com.evtevia.kit.storage.FileDescriptorBuilder;
import com.evtevia.kit.storage.StorageSystem;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * What each clean mode deletes for an edition whose first section's headline page has a main
 * visual, and whose second section is empty.
 */
public class EditionCleanerImplTest {
    /**
     * Only edition() fills this map, so findResource resolves null for any other descriptor.
     */
    private final Map<FileDescriptor, Object> stored = new HashMap<>();
    /**
     * The cleaner may call delete more than once; the assertions compare the union of all deleted
     * sets.
     */
    private final Set<FileDescriptor> deleted = new HashSet<>();

    /** Names each descriptor after the builder method and its id or url argument. */
    private final FileDescriptorBuilder descriptors = (FileDescriptorBuilder) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[]{FileDescriptorBuilder.class}, (proxy, method, args) -> {
                // Content and SectionExcerpt arguments are keyed by id and anything else by
                // String.valueOf. For example, the release r1 and the url "main.jpg" both end up
                // as plain strings.
                Object arg = args[0];
                String key = arg instanceof Content ? ((Content) arg).id()
                        : arg instanceof SectionExcerpt ? ((SectionExcerpt) arg).id() : String.valueOf(arg);
                return descriptor(method.getName(), key);
            });

    private final StorageSystem storage = (StorageSystem) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[]{StorageSystem.class}, (proxy, method, args) -> {
                // The cleaner reads sections and pages back through this call, so a section or
                // page missing from stored is not walked further.
                if (method.getName().equals("findResource")) {
                    return SCRATCHPromise.resolved(stored.get(args[0]));
                }
                // Only the Set overload of delete is answered. Any other storage call throws, so
                // an unexpected call fails the test.
                if (method.getName().equals("delete") && args[0] instanceof Set) {
                    deleted.addAll((Set<FileDescriptor>) args[0]);
                    return null;
                }
                throw new UnsupportedOperationException(method.getName());
            });

    private final EditionCleanerImpl cleaner = new EditionCleanerImpl(descriptors, storage);

    private KITRelease edition() {
        // The main visual's url and its thumbnail url each give a media descriptor, main.jpg and
        // thumb.jpg.
        KITVisual mainVisual = KITVisualImpl.builder().url("main.jpg").thumbnailUrl("thumb.jpg").build();
        ContentLocale locale = ContentLocaleImpl.builder().visuals(Collections.singletonList(mainVisual)).build();
        KITPageImpl headline = KITPageImpl.builder().id("c1").links(LinksImpl.builder().href("/c1").build())
                .locales(Collections.singletonMap("fr", locale)).build();
        KITBlock headlineBlock = KITBlockImpl.builder().blockType(BlockType.headline)
                .contents(Collections.<Content>singletonList(headline)).build();
        SectionImpl second = SectionImpl.builder().id("s2").build();
        // s2 is reachable only as a sub-section of s1, and its own descriptor is found through
        // s1's sections list.
        SectionImpl first = SectionImpl.builder().id("s1").blocks(Collections.singletonList(headlineBlock))
                .sections(Collections.<SectionExcerpt>singletonList(second)).build();
        stored.put(descriptor("buildSectionDescriptor", "s1"), first);
        stored.put(descriptor("buildSectionDescriptor", "s2"), second);
        stored.put(descriptor("buildPageDescriptor", "c1"), headline);
        // The release's issue carries the root section, which is where the cleaner's walk starts.
        return KITReleaseImpl.builder().id("r1").issue(IssueImpl.builder().id("i1").rootSection(first).build()).build();
    }

    @Test
    public void fullCleanRemovesTheWholeEditionWithItsPagesMedia() {
        cleaner.fullClean(edition());

        // Full clean covers three per-release descriptors (release file, thumbnail, saved
        // progress), both sections, the page and both of its media.
        assertEquals(descriptors("buildReleaseFileDescriptor:r1", "buildThumbnailDescriptor:r1",
                "buildEditionSavedProgressDescriptor:r1", "buildSectionDescriptor:s1", "buildSectionDescriptor:s2",
                "buildPageDescriptor:c1", "buildMediaDescriptor:main.jpg", "buildMediaDescriptor:thumb.jpg"), deleted);
    }

    @Test
    public void manualCleanKeepsReleaseThumbnailFirstSectionAndHeadlineMainVisual() {
        cleaner.manualClean(edition());

        // Compared with the full clean, the release file, the thumbnail, s1 and main.jpg stay.
        // Page c1 and its thumb.jpg are still deleted.
        assertEquals(descriptors("buildEditionSavedProgressDescriptor:r1", "buildSectionDescriptor:s2",
                "buildPageDescriptor:c1", "buildMediaDescriptor:thumb.jpg"), deleted);
    }

    private static FileDescriptor descriptor(String kind, String key) {
        return new FileDescriptor("base", kind, key, "");
    }

    /**
     * Each argument is split at ":" into kind and key. The keys used here contain no colon, so
     * each entry splits into exactly two parts.
     */
    private static Set<FileDescriptor> descriptors(String... kindAndKeys) {
        Set<FileDescriptor> result = new HashSet<>();
        for (String kindAndKey : kindAndKeys) {
            String[] parts = kindAndKey.split(":");
            result.add(descriptor(parts[0], parts[1]));
        }
        return result;
    }
}
