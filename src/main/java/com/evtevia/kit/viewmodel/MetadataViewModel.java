/*
 * Read-only view of a price, a view id, score percentage text, its hidden flag and a score image.
 */
package com.evtevia.kit.viewmodel;

import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;

public interface MetadataViewModel extends BaseViewModel {

    String getPrice();

    Integer getViewId();

    String getScorePercentage();

    Boolean isScorePercentageHidden();

    ImageComponent getScoreImage();
}
