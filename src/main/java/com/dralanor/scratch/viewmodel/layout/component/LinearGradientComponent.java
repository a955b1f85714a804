/*
 * Exposes a view component's gradient as nullable start, center and end colors plus an angle held
 * as a string.
 */
package com.dralanor.scratch.viewmodel.layout.component;

import javax.annotation.Nullable;

public interface LinearGradientComponent extends ViewComponent
{
    @Nullable
    public ComponentRGBColor getStartColor();

    @Nullable
    public ComponentRGBColor getCenterColor();

    @Nullable
    public ComponentRGBColor getEndColor();

    @Nullable
    String getAngle();
}
