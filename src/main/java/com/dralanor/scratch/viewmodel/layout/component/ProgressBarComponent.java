/*
 * A component exposing its progress as a Double and its progress color.
 */
package com.dralanor.scratch.viewmodel.layout.component;

public interface ProgressBarComponent extends Component
{
    public Double getProgress();

    public ComponentRGBColor getProgressColor();
}
