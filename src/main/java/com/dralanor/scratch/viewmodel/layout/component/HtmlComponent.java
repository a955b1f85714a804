/*
 * Extends the label contract with HTML text, styles that may be null, and two Boolean flags.
 */
package com.dralanor.scratch.viewmodel.layout.component;

import javax.annotation.Nullable;

public interface HtmlComponent extends LabelComponent {
    Boolean getAllowHorizontalScrolling();

    Boolean getAllowUserInteraction();

    String getHtml();

    @Nullable
    String getHtmlStyles();
}
