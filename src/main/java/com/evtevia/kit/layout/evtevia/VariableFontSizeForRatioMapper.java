/*
 * Turns a font ratio into a font size by multiplying the ratio by the parent label's base size.
 */
package com.evtevia.kit.layout.evtevia;

import com.dralanor.scratch.core.event.SCRATCHFunctionWithWeakParent;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
final class VariableFontSizeForRatioMapper<T extends LabelComponent> extends SCRATCHFunctionWithWeakParent<Double, Double, T> {
    VariableFontSizeForRatioMapper(T parent) {
        super(parent);
    }

    /**
     * For a base of 16 and a ratio of 1.5, the result is 24.0.
     */
    @Override
    protected Double apply(Double value, T variableWidthLabel) {
        return getFontSize(variableWidthLabel) * value;
    }

    /**
     * variableFontSize takes precedence over fontSize; with neither set the base is 0, so every
     * ratio gives 0.
     */
    private double getFontSize(T variableWidthLabel) {
        if (variableWidthLabel.getVariableFontSize() != null) {
            return variableWidthLabel.getVariableFontSize();
        } else if (variableWidthLabel.getFontSize() != null) {
            return variableWidthLabel.getFontSize();
        } else {
            return 0;
        }
    }

    @Override
    protected Double defaultValue() {
        return 0.0;
    }
}
