/*
 * Read-only view of one choice row in the auto-delete setting: its title, the checkmark image and
 * the action run on tap.
 */
package com.evtevia.kit.viewmodel.settings;

import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.dralanor.scratch.viewmodel.layout.component.action.SingleAction;
import com.evtevia.kit.viewmodel.BaseViewModel;

public interface AutoDeleteEditionsSettingItemViewModel extends BaseViewModel {

    String getTitle();

    ImageComponent getCheckmarkImage();

    SingleAction getOnTap();
}
