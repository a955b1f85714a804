/*
 * Declares the field keys of the edition view model. Each PropertyField carries the field name,
 * the getter and setter method names on EditionViewModelBase, and the value class.
 * EditionViewModelBase passes these constants to getField, updateField and transaction puts, and
 * hands itself to this class, which passes the propertyFields list on to SCRATCHBaseModelMeta.
 */
package com.evtevia.kit.viewmodel;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponent;
import com.dralanor.scratch.viewmodel.layout.component.animation.AnimationComponent;
import com.evtevia.kit.model.release.KITRelease;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class EditionViewModelMeta extends SCRATCHBaseModelMeta<EditionViewModelBase>
{
    /**
     * Arguments are field name, getter name, setter name and value class. The two name strings
     * match the methods in EditionViewModelBase, so renaming a method means editing its string
     * here as well.
     */
    public static final PropertyField<Integer> thumbnailViewId = new PropertyField<>("thumbnailViewId", "getThumbnailViewId", "setThumbnailViewId", Integer.class);
    public static final PropertyField<Date> editionDate = new PropertyField<>("editionDate", "getEditionDate", "setEditionDate", Date.class);
    public static final PropertyField<LabelComponent> formattedEditionDate = new PropertyField<>("formattedEditionDate", "formattedEditionDate", "setFormattedEditionDate", LabelComponent.class);
    public static final PropertyField<ButtonComponent> downloadButton = new PropertyField<>("downloadButton", "getDownloadButton", "setDownloadButton", ButtonComponent.class);
    public static final PropertyField<Action> openWeatherAction = new PropertyField<>("openWeatherAction", "getOpenWeatherAction", "setOpenWeatherAction", Action.class);
    public static final PropertyField<Action> openGamesAction = new PropertyField<>("openGamesAction", "getOpenGamesAction", "setOpenGamesAction", Action.class);
    public static final PropertyField<AnimationComponent> loadingAnimationComponent = new PropertyField<>("loadingAnimationComponent", "getLoadingAnimationComponent", "setLoadingAnimationComponent", AnimationComponent.class);
    public static final PropertyField<ButtonComponent> deleteButton = new PropertyField<>("deleteButton", "getDeleteButton", "setDeleteButton", ButtonComponent.class);
    public static final PropertyField<ButtonComponent> singlePurchaseButton = new PropertyField<>("singlePurchaseButton", "getSinglePurchaseButton", "setSinglePurchaseButton", ButtonComponent.class);
    public static final PropertyField<LabelComponent> mediaTitle = new PropertyField<>("mediaTitle", "getMediaTitle", "setMediaTitle", LabelComponent.class);
    public static final PropertyField<Component> rootComponent = new PropertyField<>("rootComponent", "getRootComponent", "setRootComponent", Component.class);
    public static final PropertyField<ViewComponent> loadingOverlayView = new PropertyField<>("loadingOverlayView", "getLoadingOverlayView", "setLoadingOverlayView", ViewComponent.class);
    public static final PropertyField<KITRelease> release = new PropertyField<>("release", "getRelease", "setRelease", KITRelease.class);

    /**
     * Thirteen keys in declaration order. A new field needs its constant added to this list, plus
     * a getter, setter, Builder method and TransactionBuilder method in EditionViewModelBase.
     * Because the list is wrapped with Collections.unmodifiableList, callers cannot change it.
     */
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(thumbnailViewId, editionDate, formattedEditionDate, downloadButton, openWeatherAction, openGamesAction, loadingAnimationComponent, deleteButton, singlePurchaseButton, mediaTitle, rootComponent, loadingOverlayView, release));

    /**
     * Hands the model, its two flags and the shared propertyFields list to the base class.
     * EditionViewModelBase calls this with trackChanges true and strictSet false.
     */
    public EditionViewModelMeta(EditionViewModelBase model, boolean trackChanges, boolean strictSet)
    {
        super(model, trackChanges, strictSet, propertyFields);
    }

}
