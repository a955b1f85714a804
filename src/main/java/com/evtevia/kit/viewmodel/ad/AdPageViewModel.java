/*
 * Page view model that also provides an AdComponent.
 */
package com.evtevia.kit.viewmodel.ad;

import com.evtevia.kit.layout.evtevia.AdComponent;
import com.evtevia.kit.viewmodel.PageViewModel;

public interface AdPageViewModel extends PageViewModel {

    AdComponent adComponent();
}
