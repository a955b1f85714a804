/*
 * Abstract media model that carries an etag through KITEtag and an optional root section, and
 * flattens that root into a list of excerpts.
 */
package com.evtevia.kit.model;

import com.evtevia.kit.model.section.Section;
import com.evtevia.kit.model.section.SectionExcerpt;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

public abstract class KITMedia implements KITEtag, Serializable
{
    @Nullable
    public abstract Section rootSection();

    // The root section itself followed by its direct sub-sections.
    public List<SectionExcerpt> sections() {
        final Section rootSection = rootSection();
        // Collections.emptyList() is read-only, unlike the list built below.
        if (rootSection == null) return Collections.emptyList();

        // Returns a new ArrayList on each call, so callers may change it without touching the
        // root. For example, a root with two sub-sections gives three entries, and a root whose
        // sections() is null gives one.
        final List<SectionExcerpt> sectionExcerptList = new ArrayList<SectionExcerpt>(Collections.singletonList(rootSection));
        final List<SectionExcerpt> rootSectionSections = rootSection.sections();
        if (rootSectionSections != null) sectionExcerptList.addAll(rootSectionSections);

        return sectionExcerptList;
    }
}
