/*
 * Exposes a component's flex layout settings: direction, wrapping, justification and the two
 * alignment modes. Every getter may return null, so callers must handle null before switching on
 * the value.
 */
package com.dralanor.scratch.viewmodel.layout.component.flex;

import com.dralanor.scratch.viewmodel.layout.component.Component;

import javax.annotation.Nullable;

public interface FlexComponent extends Component {
    @Nullable
    FlexComponentAlignContent getAlignContent();

    @Nullable
    FlexComponentAlignItems getAlignItems();

    @Nullable
    FlexComponentDirection getFlexDirection();

    @Nullable
    FlexComponentWrap getFlexWrap();

    @Nullable
    FlexComponentJustifyContent getJustifyContent();
}
