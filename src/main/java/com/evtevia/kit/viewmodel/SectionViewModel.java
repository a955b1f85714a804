/*
 * Exposes a section's name, page list, page count, color and excerpt for reading only; the count
 * is a boxed Integer, so it may be null.
 */
package com.evtevia.kit.viewmodel;

import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.evtevia.kit.model.section.SectionExcerpt;

import java.util.List;

public interface SectionViewModel extends BaseViewModel {
    public String getName();

    public List<PageViewModel> getPages();

    public Integer getPageCount();

    public ComponentRGBColor getColor();

    public SectionExcerpt getSection();

}
