/*
 * Abstract issue model that adds an optional root section and organization to the excerpt fields.
 * It also flattens the section tree one level deep for callers that list sections.
 */
package com.evtevia.kit.model.issue;

import com.evtevia.kit.model.Organization;
import com.evtevia.kit.model.section.Section;
import com.evtevia.kit.model.section.SectionExcerpt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

public abstract class Issue extends IssueExcerpt {

    @Nullable public abstract Section rootSection();
    @Nullable public abstract Organization organization();

    // The root section followed by its direct sub-sections.
    public List<SectionExcerpt> sections() {
        Section rootSection = rootSection();
        if (rootSection == null) {
            return Collections.emptyList();
        }

        // Copied into an ArrayList because singletonList is immutable and addAll would fail on it.
        List<SectionExcerpt> sections = new ArrayList<>(Collections.singletonList(rootSection));

        List<SectionExcerpt> subSections = rootSection.sections();
        // With null sub-sections the result holds only the root.
        if (subSections != null) {
            sections.addAll(subSections);
        }

        return sections;
    }

}
