/*
 * Declares the page view model that exposes a SohoStatsComponent accessor.
 */
package com.evtevia.editions.viewmodel;

import com.evtevia.editions.component.SohoStatsComponent;
import com.evtevia.kit.viewmodel.PageViewModel;

public interface SohoStatsPageViewModel extends PageViewModel {
    SohoStatsComponent sohoStatsComponent();
}
