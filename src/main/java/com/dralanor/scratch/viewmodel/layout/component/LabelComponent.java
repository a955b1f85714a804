/*
 * Extends the Component and LabelViewModel contracts with getters for text styling: transform,
 * font face and sizes, underline, alignment, line count, general and per-platform line spacing,
 * and hiding when empty. LabelComponentMeta uses these method names as its accessor strings.
 */
package com.dralanor.scratch.viewmodel.layout.component;

import com.dralanor.scratch.viewmodel.components.label.LabelViewModel;
import com.dralanor.scratch.viewmodel.layout.component.font.FontResource;
import com.dralanor.scratch.viewmodel.layout.component.properties.TextAlignment;
import com.dralanor.scratch.viewmodel.layout.component.properties.TextTransform;

import javax.annotation.Nullable;

public interface LabelComponent extends Component, LabelViewModel {

    @Nullable
    TextTransform getTransform();

    @Nullable
    FontResource getFontFace();

    @Nullable
    Double getFontSize();

    @Nullable
    Double getMinimumFontSize();

    @Nullable
    Double getVariableFontSize();

    Boolean getUnderlined();

    @Nullable
    TextAlignment getTextAlignment();

    @Nullable
    Integer getNumberOfLines();

    @Nullable
    Double getLineSpaceMultiplier();

    @Nullable
    Double getLineSpaceMultiplieriOS();

    @Nullable
    Double getLineSpaceMultiplierAndroid();

    @Nullable
    Boolean getHideWhenEmpty();
}
