package com.evtevia.kit.viewmodel;

import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.model.section.SectionExcerpt;
import com.evtevia.kit.service.StringService;

/**
 * canHandlePage and pageViewModel both take the same section, content and sport arguments.
 */
public interface CustomPageViewModelFactory {

    public boolean canHandlePage(SectionExcerpt section, Content content, String sport);

    public PageViewModel pageViewModel(SectionExcerpt section, Content content, String sport, StringService stringService);

}
