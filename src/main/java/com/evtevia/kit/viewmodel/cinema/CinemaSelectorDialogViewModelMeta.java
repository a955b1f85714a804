/*
 * Declares the property descriptors of the cinema selector dialog model. Each PropertyField pairs
 * a field name with accessor names and a value type. The static list hands all sixteen descriptors
 * to the base meta constructor. The dialog implementation reads and writes its state through these
 * descriptors, for example rootComponent in componentField() and searchText in cancelSearch().
 */
package com.evtevia.kit.viewmodel.cinema;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;
import com.dralanor.scratch.viewmodel.layout.component.ReusableListComponent;
import com.dralanor.scratch.viewmodel.layout.component.ReusableViewModel;
import com.dralanor.scratch.viewmodel.layout.component.TextFieldComponent;
import com.evtevia.kit.viewmodel.PageControllerViewModel;
import com.evtevia.kit.viewmodel.PagePresentationStyle;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CinemaSelectorDialogViewModelMeta extends SCRATCHBaseModelMeta<CinemaSelectorDialogViewModelBase> {

    /**
     * Returned by componentField() in the dialog, so the RootComponent contract reads and writes
     * the root through this descriptor.
     */
    public static final PropertyField<Component> rootComponent = new PropertyField<Component>("rootComponent", "getRootComponent", "setRootComponent", Component.class);
    public static final PropertyField<Integer> viewId = new PropertyField<Integer>("viewId", "getViewId", "setViewId", Integer.class);
    public static final PropertyField<ComponentRGBColor> headerColor = new PropertyField<ComponentRGBColor>("headerColor", "getHeaderColor", "setHeaderColor", ComponentRGBColor.class);
    public static final PropertyField<String> title = new PropertyField<String>("title", "getTitle", "setTitle", String.class);
    /**
     * The accessor name here is the bare field name rather than a get-prefixed one, and the same
     * holds for searchText, clearTextImage and noResultsLabel. These strings have to match the
     * model's methods exactly as spelled.
     */
    public static final PropertyField<ButtonComponent> closeButton = new PropertyField<ButtonComponent>("closeButton", "closeButton", "setCloseButton", ButtonComponent.class);
    /**
     * The dialog reads this field to clear the search text, so the descriptor must exist before
     * cancelSearch runs.
     */
    public static final PropertyField<TextFieldComponent> searchText = new PropertyField<TextFieldComponent>("searchText", "searchText", "setSearchText", TextFieldComponent.class);
    public static final PropertyField<ImageComponent> clearTextImage = new PropertyField<ImageComponent>("clearTextImage", "clearTextImage", "setClearTextImage", ImageComponent.class);
    /**
     * A class literal can only name the raw List type, so the element type ReusableViewModel is
     * carried only by the generic parameter.
     */
    public static final PropertyField<List<ReusableViewModel>> reusableViewModels = new PropertyField<List<ReusableViewModel>>("reusableViewModels", "getReusableViewModels", "setReusableViewModels", List.class);
    public static final PropertyField<ReusableListComponent> reusableList = new PropertyField<ReusableListComponent>("reusableList", "getReusableList", "setReusableList", ReusableListComponent.class);
    public static final PropertyField<LabelComponent> noResultsLabel = new PropertyField<LabelComponent>("noResultsLabel", "noResultsLabel", "setNoResultsLabel", LabelComponent.class);
    public static final PropertyField<ComponentRGBColor> statusBarColor = new PropertyField<ComponentRGBColor>("statusBarColor", "getStatusBarColor", "setStatusBarColor", ComponentRGBColor.class);
    public static final PropertyField<PageControllerViewModel.StatusBarStyle> statusBarStyle = new PropertyField<PageControllerViewModel.StatusBarStyle>("statusBarStyle", "getStatusBarStyle", "setStatusBarStyle", PageControllerViewModel.StatusBarStyle.class);
    public static final PropertyField<String> topBarTitle = new PropertyField<String>("topBarTitle", "getTopBarTitle", "setTopBarTitle", String.class);
    public static final PropertyField<PagePresentationStyle> presentationStyle = new PropertyField<PagePresentationStyle>("presentationStyle", "getPresentationStyle", "setPresentationStyle", PagePresentationStyle.class);
    public static final PropertyField<Action> didAppearAction = new PropertyField<Action>("didAppearAction", "getDidAppearAction", "setDidAppearAction", Action.class);
    public static final PropertyField<Action> willDisappearAction = new PropertyField<Action>("willDisappearAction", "getWillDisappearAction", "setWillDisappearAction", Action.class);

    /**
     * Only the descriptors in this list are passed to the base meta, so a new field needs both a
     * declaration and an entry here. The list is wrapped as unmodifiable, and its order follows
     * the declarations.
     */
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(
            rootComponent,
            viewId,
            headerColor,
            title,
            closeButton,
            searchText,
            clearTextImage,
            reusableViewModels,
            reusableList,
            noResultsLabel,
            statusBarColor,
            statusBarStyle,
            topBarTitle,
            presentationStyle,
            didAppearAction,
            willDisappearAction
    ));

    /**
     * Passes the model, both flags and the shared descriptor list straight to the base meta.
     */
    public CinemaSelectorDialogViewModelMeta(CinemaSelectorDialogViewModelBase model, boolean cloneDate, boolean validateLazy) {
        super(model, cloneDate, validateLazy, propertyFields);
    }

}
