/*
 * Declares what an ad view component adds to ViewComponent: an ad template, a list of KITSize
 * values, two nullable placeholder components, and a hideWhenContentTooSmall flag marked non-null.
 */
package com.evtevia.kit.layout.evtevia;

import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponent;
import com.evtevia.kit.model.KITAdTemplate;
import com.evtevia.kit.model.KITSize;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public interface AdComponent extends ViewComponent {

    KITAdTemplate adTemplate();

    List<KITSize> sizes();

    @Nullable
    Component getLoadingPlaceholder();

    @Nullable
    Component getNoContentPlaceholder();

    @Nonnull
    Boolean hideWhenContentTooSmall();

}
