/*
 * A component contract exposing a URL that may be null.
 */
package com.evtevia.kit.layout.evtevia;

import com.dralanor.scratch.viewmodel.layout.component.Component;

import javax.annotation.Nullable;

public interface HtmlPageComponent extends Component {
    @Nullable String url();
}
