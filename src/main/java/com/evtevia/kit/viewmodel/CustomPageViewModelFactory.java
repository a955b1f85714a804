package com.evtevia.kit.viewmodel;

import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.model.section.SectionExcerpt;
import com.evtevia.kit.service.StringService;

/**
 * canHandlePage and pageViewModel both take the same section, content and template name arguments.
 */
public interface CustomPageViewModelFactory {

    public boolean canHandlePage(SectionExcerpt section, Content content, String templateName);

    public PageViewModel pageViewModel(SectionExcerpt section, Content content, String templateName, StringService stringService);

}
