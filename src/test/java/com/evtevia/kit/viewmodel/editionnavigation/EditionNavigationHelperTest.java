package com.evtevia.kit.viewmodel.editionnavigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dralanor.scratch.SCRATCHConfiguration;
import com.dralanor.scratch.android.SCRATCHConfiguratorAndroid;
import com.evtevia.kit.model.section.Section;
import com.evtevia.kit.model.section.SectionMapper;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The article a pager position shows in a section of two articles whose one block holds the
 * first, parsed as the section provider parses it: only a headline block takes a page before the
 * articles.
 */
public class EditionNavigationHelperTest {

    @BeforeClass
    public static void configure() {
        SCRATCHConfiguration.configure(new SCRATCHConfiguratorAndroid());
    }

    private static Section section(String blockType, String key) {
        String contents = "[{\"id\":\"c-1\",\"type\":\"article\"},{\"id\":\"c-2\",\"type\":\"article\"}]";
        return new SectionMapper().mapObject(SCRATCHConfiguration.createNewJsonParser().parse("{\"id\":\"s\",\"locales\":{},\"contents\":" + contents
                + ",\"blocks\":[{\"id\":\"b\",\"key\":\"" + key + "\",\"block_type\":\"" + blockType + "\",\"contents\":" + contents + "}]}"));
    }

    @Test
    public void aContentBlockTakesNoPage() {
        Section section = section("content", "actualites");

        assertEquals("c-1", EditionNavigationHelper.getPageFromIndex(0, section, false).id());
        assertEquals("c-2", EditionNavigationHelper.getPageFromIndex(1, section, false).id());
    }

    @Test
    public void aHeadlineBlockTakesTheFirstPage() {
        Section section = section("headline", "une");

        assertNull(EditionNavigationHelper.getPageFromIndex(0, section, false));
        assertEquals("c-1", EditionNavigationHelper.getPageFromIndex(1, section, false).id());
    }
}
