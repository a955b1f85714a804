/*
 * Declares read access to the parts of a no-content screen, on top of BaseViewModel: a root
 * component, an image, title and description labels, a text colour and a retry button.
 */
package com.evtevia.kit.viewmodel;

import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;

@SuppressWarnings({"unchecked", "squid:ClassVariableVisibilityCheck", "deprecation", "null", "squid:S1214", "squid:MethodCyclomaticComplexity", "squid:S1610", "squid:ClassNamePrefixCheck"})
public interface NoContentViewModel extends BaseViewModel {

    Component getRootComponent();

    ImageComponent getImage();

    LabelComponent getTitle();

    LabelComponent getDescription();

    ComponentRGBColor getTextColor();

    // Named without a get prefix; NoContentViewModelMeta records retryButton as this field's
    // getter name to match.
    ButtonComponent retryButton();
}
