/*
 * Adds nullable container, image background, title margin and selected accessors to the list item
 * contract, and redeclares getTemplateName to mark it nullable.
 */
package com.evtevia.kit.viewmodel;

import com.dralanor.scratch.viewmodel.layout.component.ViewComponent;

import javax.annotation.Nullable;

public interface SelectableArticleViewModel extends ContentListItemViewModel {
    @Nullable
    ViewComponent getContainer();

    @Nullable
    ViewComponent getImageBackground();

    @Override
    @Nullable
    String getTemplateName();

    @Nullable
    String getTitleLeftMargin();

    @Nullable
    Boolean getSelected();
}
