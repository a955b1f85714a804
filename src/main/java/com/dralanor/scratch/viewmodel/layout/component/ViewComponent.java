/*
 * Adds child alignment and a String corner radius to the Component contract.
 */
package com.dralanor.scratch.viewmodel.layout.component;

import com.dralanor.scratch.viewmodel.layout.component.properties.ChildAlignment;

public interface ViewComponent extends Component {
    ChildAlignment getChildAlignment();

    String getCornerRadius();
}
