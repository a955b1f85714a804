/*
 * Builds one row of a section menu: a name label, a page-count label and a background, plus the
 * section's index, its color and the action that navigates to it. The row template depends on
 * whether the section is sponsored. setSelected later highlights or clears all three visual parts
 * together.
 */
package com.evtevia.kit.viewmodel.impl;

import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponentBase;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponentImpl;
import com.evtevia.kit.viewmodel.MenuSectionViewModelBase;
import com.evtevia.kit.viewmodel.SectionViewModel;

public class MenuSectionViewModelImpl extends MenuSectionViewModelBase {
    private final ViewComponentImpl backgroundView = ViewComponentImpl.builder().build();
    private final LabelComponentBase nameComponent;
    private final LabelComponentBase pageCountComponent;

    public MenuSectionViewModelImpl(SectionViewModel sectionViewModel, int sectionIndex, Action action) {
        this.nameComponent = LabelComponentImpl
                .builder()
                .text(sectionViewModel.getName())
                .build();

        this.pageCountComponent = LabelComponentImpl
                .builder()
                .text(String.valueOf(sectionViewModel.getPageCount()))
                .build();

        // A section view model with no section counts as not sponsored, so it gets the ordinary
        // template.
        boolean isSponsored = sectionViewModel.getSection() != null && sectionViewModel.getSection().isSponsored();

        startTransaction()
                .sectionIndex(sectionIndex)
                .color(sectionViewModel.getColor())
                .navigateToSection(action)
                .backgroundView(backgroundView)
                .nameComponent(nameComponent)
                .pageCountComponent(pageCountComponent)
                .templateName(isSponsored ? "section_menu_item_sponsored" : "section_menu_item")
                .apply();
    }

    /**
     * The three components are kept as fields so that selection can be pushed to each of them.
     */
    public void setSelected(boolean selected) {
        this.backgroundView.setSelected(selected);
        this.nameComponent.setSelected(selected);
        this.pageCountComponent.setSelected(selected);
    }
}
