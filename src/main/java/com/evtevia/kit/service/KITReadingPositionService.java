/*
 * Holds the reader's current edition, section and page, each exposed as an observable with a
 * matching update method; clear resets the whole position.
 */
package com.evtevia.kit.service;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.model.release.KITRelease;
import com.evtevia.kit.model.section.SectionExcerpt;

public interface KITReadingPositionService {
    // Current Edition
    SCRATCHObservable<KITRelease> getEdition();
    void updateEdition(KITRelease editionFullModel);

    // Current Section Of current Edition
    SCRATCHObservable<SectionExcerpt> getSection();
    void updateSection(SectionExcerpt sectionExcerpt);

    // Current Page Of current Edition
    SCRATCHObservable<Content> getPage();
    void updatePage(Content content);

    void clear();
}
