/*
 * Extends the label contract with a link color and a URL tap action.
 */
package com.evtevia.kit.layout.evtevia;

import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;
import com.evtevia.kit.viewmodel.URLAction;

public interface HtmlLabelComponent extends LabelComponent {
    ComponentRGBColor getLinkColor();

    URLAction onTapURL();
}
