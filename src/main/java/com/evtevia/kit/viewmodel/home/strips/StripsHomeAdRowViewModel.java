package com.evtevia.kit.viewmodel.home.strips;

import com.evtevia.kit.layout.evtevia.AdComponent;

/**
 * Ad row in home page
 */
public interface StripsHomeAdRowViewModel extends StripsHomeRowViewModel {
    /**
     * Ad shown in this row, kept in the adComponent field.
     */
    AdComponent adComponent();
}
