/*
 * Declares factories for download-progress observables: integer streams for an edition's readiness
 * to open, a section, a page and a media folder, plus a boolean instant-readiness stream for an
 * edition. Only the edition-readiness and section methods take an input beyond the item being
 * tracked.
 */
package com.evtevia.kit.download.progress.factory;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableImpl;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.model.section.SectionExcerpt;

public interface DownloadProgressFactory
{
    SCRATCHObservableImpl<Integer> editionReadyToOpenProgress(final String releaseId,
                                                              final SCRATCHObservable<Boolean> downloadProgress);
    SCRATCHObservable<Boolean> editionReadyToOpenInstantProgress(final String releaseId);

    SCRATCHObservableImpl<Integer> sectionDownloadProgress(final SectionExcerpt sectionExcerpt, final int previousDownloadedPercent);
    SCRATCHObservableImpl<Integer> pageDownloadProgress(Content content);
    SCRATCHObservableImpl<Integer> mediaDownloadProgress(String folder);
}
