/*
 * A row for the auto-delete setting that fills its title, tap action and checkmark image in one
 * transaction at construction, then shows or hides the checkmark through setSelected.
 */
package com.evtevia.kit.viewmodel.settings;

import com.dralanor.scratch.viewmodel.layout.component.ImageComponentBase;
import com.dralanor.scratch.viewmodel.layout.component.action.SingleAction;
import com.evtevia.kit.layout.ImageResources;

public class AutoDeleteEditionsSettingItemViewModelImpl extends AutoDeleteEditionsSettingItemViewModelBase {

    /**
     * Field initializers run before the constructor body, so this image already exists when it is
     * stored in the model below.
     */
    ImageComponentBase checkmarkImage = ImageComponentBase.builder()
            .imageResource(ImageResources.CHECKMARK_ICON)
            .build();

    public AutoDeleteEditionsSettingItemViewModelImpl(String title, SingleAction onTap) {
        startTransaction()
                .title(title)
                .checkmarkImage(checkmarkImage)
                .onTap(onTap)
                .apply();
    }

    public void setSelected(boolean selected) {
        // Changes the hidden flag on the image object the model already holds rather than putting
        // a new value: true shows the checkmark, false hides it.
        checkmarkImage.setIsHidden(!selected);
    }
}
