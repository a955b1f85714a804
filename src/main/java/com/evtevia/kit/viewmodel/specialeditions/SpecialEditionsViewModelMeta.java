/*
 * Defines the twelve typed keys for the special editions model and hands them, as one fixed list,
 * to SCRATCHBaseModelMeta. Each key carries a property name, the names of the matching getter and
 * setter on SpecialEditionsViewModelBase, and the value's class. The Base uses these same
 * constants in every getField, updateField and transaction put. One instance is built for each
 * model, from that model's field initializer.
 */
package com.evtevia.kit.viewmodel.specialeditions;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.layout.component.ReusableViewModel;
import com.evtevia.kit.viewmodel.PageControllerViewModel;
import com.evtevia.kit.viewmodel.PagePresentationStyle;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

    public class SpecialEditionsViewModelMeta extends SCRATCHBaseModelMeta<SpecialEditionsViewModelBase> {

    /**
     * The two accessor strings match the method names declared in SpecialEditionsViewModelBase;
     * keep them in step when renaming a getter or setter there.
     */
    public static final PropertyField<String> title = new PropertyField<>("title", "getTitle", "setTitle", String.class);
    public static final PropertyField<com.dralanor.scratch.viewmodel.layout.component.ButtonComponent> closeButton = new PropertyField<>("closeButton", "getCloseButton", "setCloseButton", com.dralanor.scratch.viewmodel.layout.component.ButtonComponent.class);
    /**
     * List.class is the only class token available for a generic list, because type arguments are
     * erased. The element type ReusableViewModel lives only in the generic parameter, not in the
     * runtime token.
     */
    public static final PropertyField<List<ReusableViewModel>> reusableViewModels = new PropertyField<>("reusableViewModels", "getReusableViewModels", "setReusableViewModels", List.class);
    public static final PropertyField<com.dralanor.scratch.viewmodel.layout.component.Component> rootComponent = new PropertyField<>("rootComponent", "getRootComponent", "setRootComponent", com.dralanor.scratch.viewmodel.layout.component.Component.class);
    public static final PropertyField<com.dralanor.scratch.viewmodel.layout.component.Component> noContentView = new PropertyField<>("noContentView", "getNoContentView", "setNoContentView", com.dralanor.scratch.viewmodel.layout.component.Component.class);
    public static final PropertyField<com.dralanor.scratch.viewmodel.layout.component.ReusableListComponent> reusableList = new PropertyField<>("reusableList", "getReusableList", "setReusableList", com.dralanor.scratch.viewmodel.layout.component.ReusableListComponent.class);
    public static final PropertyField<com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor> statusBarColor = new PropertyField<>("statusBarColor", "getStatusBarColor", "setStatusBarColor", com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor.class);
    public static final PropertyField<PageControllerViewModel.StatusBarStyle> statusBarStyle = new PropertyField<>("statusBarStyle", "getStatusBarStyle", "setStatusBarStyle", PageControllerViewModel.StatusBarStyle.class);
    public static final PropertyField<String> topBarTitle = new PropertyField<>("topBarTitle", "getTopBarTitle", "setTopBarTitle", String.class);
    public static final PropertyField<PagePresentationStyle> presentationStyle = new PropertyField<>("presentationStyle", "getPresentationStyle", "setPresentationStyle", PagePresentationStyle.class);
    public static final PropertyField<com.dralanor.scratch.viewmodel.components.control.action.Action> didAppearAction = new PropertyField<>("didAppearAction", "getDidAppearAction", "setDidAppearAction", com.dralanor.scratch.viewmodel.components.control.action.Action.class);
    public static final PropertyField<com.dralanor.scratch.viewmodel.components.control.action.Action> willDisappearAction = new PropertyField<>("willDisappearAction", "getWillDisappearAction", "setWillDisappearAction", com.dralanor.scratch.viewmodel.components.control.action.Action.class);

    /**
     * Declared after all twelve keys because static initializers run in textual order; placed
     * earlier, it would hold nulls. It names each key once, and Arrays.asList fixes the order the
     * base class receives.
     */
    public final static List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(new PropertyField[]{
        title,
        closeButton,
        reusableViewModels,
        rootComponent,
        noContentView,
        reusableList,
        statusBarColor,
        statusBarStyle,
        topBarTitle,
        presentationStyle,
        didAppearAction,
        willDisappearAction
    }));

    /**
     * Called from SpecialEditionsViewModelBase with this, true and false. The shared static list
     * goes to the superclass unchanged, and this class keeps no state of its own.
     */
    public SpecialEditionsViewModelMeta(SpecialEditionsViewModelBase specialEditionsViewModelBase, boolean treeSupported, boolean ignoreField) {
        super(specialEditionsViewModelBase, treeSupported, ignoreField, propertyFields);
    }
}
