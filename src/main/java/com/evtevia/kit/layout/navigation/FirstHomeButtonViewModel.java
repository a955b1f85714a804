/*
 * Button view model that also reports its first home button kind and an optional remote image URL.
 */
package com.evtevia.kit.layout.navigation;

import com.dralanor.scratch.viewmodel.components.control.button.ButtonViewModel;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public interface FirstHomeButtonViewModel extends ButtonViewModel {
    
    @Nonnull
    FirstHomeButtonType getButtonType();

    @Nullable
    String getRemoteImageUrl();
}
