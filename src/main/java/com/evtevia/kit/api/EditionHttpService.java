/*
 * Declares the asynchronous fetches for edition data: each method takes a path and returns a
 * SCRATCHOperation yielding breaking news, a calendar, a section, content or a page.
 */
package com.evtevia.kit.api;

import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.evtevia.kit.model.KITBreakingNews;
import com.evtevia.kit.model.KITCalendar;
import com.evtevia.kit.model.KITPage;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.model.section.Section;

public interface EditionHttpService {
    SCRATCHOperation<KITBreakingNews> getBreakingNews(final String path);

    SCRATCHOperation<KITCalendar> getCalendar(final String path);

    SCRATCHOperation<Section> getSection(final String path);

    SCRATCHOperation<Content> getContent(final String path);

    SCRATCHOperation<KITPage> getPage(final String path);
}
