/*
 * Read-only contract for an edition's content on top of ViewModel: sections, pages, page count,
 * progress, screenshot and edition date.
 */
package com.evtevia.kit.viewmodel;

import com.dralanor.scratch.viewmodel.ViewModel;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;

import java.util.Date;
import java.util.List;

public interface EditionContentViewModel extends ViewModel {
    
    List<SectionViewModel> getSections();
    
    List<PageViewModel> getPages();
    
    Integer getPageCount();
    
    Double progress();
    
    ImageComponent screenshot();
    
    Date editionDate();
}
