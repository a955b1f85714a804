/*
 * Declares the read-only surface of an edition screen model: its layout components (loading
 * overlay, download, delete and single-purchase buttons, loading animation, media title and date
 * labels), actions that open weather and games, and the edition's date, release and thumbnail view
 * id.
 */
package com.evtevia.kit.viewmodel;

import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponent;
import com.dralanor.scratch.viewmodel.layout.component.animation.AnimationComponent;
import com.evtevia.kit.model.release.KITRelease;

import java.util.Date;

public interface EditionViewModel extends BaseViewModel  {

    ViewComponent getLoadingOverlayView();

    ButtonComponent getDownloadButton();

    ButtonComponent getDeleteButton();

    AnimationComponent getLoadingAnimationComponent();

    Component getRootComponent();

    Action getOpenWeatherAction();

    Action getOpenGamesAction();

    Date getEditionDate();

    KITRelease getRelease();

    ButtonComponent getSinglePurchaseButton();

    /**
     * A boxed Integer, so the return type allows null.
     */
    Integer getThumbnailViewId();

    LabelComponent getMediaTitle();

    LabelComponent formattedEditionDate();
}
