/*
 * Exposes the two components a page view model switches between: the HTML container and an offline
 * placeholder.
 */
package com.evtevia.kit.viewmodel.specializedcontent;

import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.evtevia.kit.viewmodel.PageViewModel;

public interface HtmlSpecializedContentViewModel extends PageViewModel {
    Component htmlContainer();

    Component offlinePlaceholder();
}
