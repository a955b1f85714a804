/*
 * Keeps one observable per level of the reading position and pushes each update through
 * notifyEventIfChanged. Setting the edition to null also sets section and page to null, so clear
 * only needs to reset the edition.
 */
package com.evtevia.kit.service;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableImpl;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.model.release.KITRelease;
import com.evtevia.kit.model.section.SectionExcerpt;

class KITReadingPositionServiceImpl implements KITReadingPositionService {
    private final SCRATCHObservableImpl<KITRelease> editionObservable = new SCRATCHObservableImpl<>(true);
    private final SCRATCHObservableImpl<SectionExcerpt> sectionObservable = new SCRATCHObservableImpl<>(true);
    private final SCRATCHObservableImpl<Content> pageObservable = new SCRATCHObservableImpl<>(true);

    public KITReadingPositionServiceImpl() {
    }

    public SCRATCHObservable<KITRelease> getEdition() {
        return editionObservable;
    }

    public SCRATCHObservable<SectionExcerpt> getSection() {
        return sectionObservable;
    }

    public SCRATCHObservable<Content> getPage() {
        return pageObservable;
    }

    public void updateEdition(KITRelease hybrisEdition) {
        // The edition is emitted before section and page are cleared, so edition subscribers see
        // the null before section and page subscribers do.
        editionObservable.notifyEventIfChanged(hybrisEdition);
        // Only a null edition cascades. Switching to another non-null edition leaves the previous
        // section and page in place until they are updated separately.
        if (hybrisEdition == null) {
            updateSection(null);
            updatePage(null);
        }
    }

    public void updateSection(SectionExcerpt section) {
        sectionObservable.notifyEventIfChanged(section);
    }

    public void updatePage(Content content) {
        pageObservable.notifyEventIfChanged(content);
    }

    public void clear() {
        updateEdition(null);
    }
}
