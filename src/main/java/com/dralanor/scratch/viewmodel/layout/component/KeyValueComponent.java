/*
 * Component exposing two optional labels, a key and a value, either possibly null.
 */
package com.dralanor.scratch.viewmodel.layout.component;

import javax.annotation.Nullable;

public interface KeyValueComponent extends Component {
    @Nullable
    LabelComponent getKeyLabel();

    @Nullable
    LabelComponent getValueLabel();
}
