/*
 * Page view model contract that exposes a single press reader component.
 */
package com.evtevia.editions.viewmodel;

import com.evtevia.editions.component.PressReaderComponent;
import com.evtevia.kit.viewmodel.PageViewModel;

public interface PressReaderPageViewModel extends PageViewModel {
    PressReaderComponent getPressReaderComponent();
}
