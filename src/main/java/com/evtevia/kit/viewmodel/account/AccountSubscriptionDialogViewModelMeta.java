/*
 * Declares the property schema for AccountSubscriptionDialogViewModelBase. Each static
 * PropertyField pairs a property name with its accessor names and value type. propertyFields
 * gathers all twenty-six in declaration order into an unmodifiable list, and the constructor
 * passes that list to SCRATCHBaseModelMeta together with the snapshot and change-tracking flags.
 * The view model implementation reads rootComponent from here as its component field, and its
 * constructor transaction sets most of the other properties, such as the offer labels, actions and
 * visibility flags.
 */
package com.evtevia.kit.viewmodel.account;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;
import com.dralanor.scratch.viewmodel.layout.component.LinearComponent;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponent;
import com.dralanor.scratch.viewmodel.layout.component.animation.AnimationComponent;
import com.evtevia.kit.viewmodel.PageControllerViewModel;
import com.evtevia.kit.viewmodel.PagePresentationStyle;
import com.evtevia.kit.viewmodel.URLAction;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AccountSubscriptionDialogViewModelMeta extends SCRATCHBaseModelMeta<AccountSubscriptionDialogViewModelBase>
{
    /**
     * Each field passes the property name, getter name, setter name and value class, in that
     * order. The names must match the base model's accessors.
     */
    public static final PropertyField<LabelComponent> firstOfferPriceLabel = new PropertyField<LabelComponent>("firstOfferPriceLabel","getFirstOfferPriceLabel","setFirstOfferPriceLabel",LabelComponent.class);
    public static final PropertyField<LabelComponent> secondOfferPriceLabel = new PropertyField<LabelComponent>("secondOfferPriceLabel","getSecondOfferPriceLabel","setSecondOfferPriceLabel",LabelComponent.class);
    public static final PropertyField<LabelComponent> thirdOfferPriceLabel = new PropertyField<LabelComponent>("thirdOfferPriceLabel","getThirdOfferPriceLabel","setThirdOfferPriceLabel",LabelComponent.class);
    /**
     * The three tap actions are bound to offer buttons by the implementation, which fixes which
     * list position each subscription button buys.
     */
    public static final PropertyField<Action> firstOfferButtonOnTap = new PropertyField<Action>("firstOfferButtonOnTap","getFirstOfferButtonOnTap","setFirstOfferButtonOnTap",Action.class);
    public static final PropertyField<Action> secondOfferButtonOnTap = new PropertyField<Action>("secondOfferButtonOnTap","getSecondOfferButtonOnTap","setSecondOfferButtonOnTap",Action.class);
    public static final PropertyField<Action> thirdOfferButtonOnTap = new PropertyField<Action>("thirdOfferButtonOnTap","getThirdOfferButtonOnTap","setThirdOfferButtonOnTap",Action.class);
    /**
     * For the Boolean visibility flags, the getter name is the property name itself, not a
     * get-prefixed form. It must match the base model's accessor as written.
     */
    public static final PropertyField<Boolean> firstOfferIsHidden = new PropertyField<Boolean>("firstOfferIsHidden","firstOfferIsHidden","setFirstOfferIsHidden",Boolean.class);
    public static final PropertyField<Boolean> secondOfferIsHidden = new PropertyField<Boolean>("secondOfferIsHidden","secondOfferIsHidden","setSecondOfferIsHidden",Boolean.class);
    public static final PropertyField<Boolean> thirdOfferIsHidden = new PropertyField<Boolean>("thirdOfferIsHidden","thirdOfferIsHidden","setThirdOfferIsHidden",Boolean.class);
    public static final PropertyField<String> generalOfferDescriptionText = new PropertyField<String>("generalOfferDescriptionText","getGeneralOfferDescriptionText","setGeneralOfferDescriptionText",String.class);
    /**
     * Returned by the implementation's componentField and set through setRootComponent when load()
     * builds the layout.
     */
    public static final PropertyField<Component> rootComponent = new PropertyField<Component>("rootComponent","getRootComponent","setRootComponent",Component.class);
    public static final PropertyField<Integer> viewId = new PropertyField<Integer>("viewId","getViewId","setViewId",Integer.class);
    /**
     * The loading and error components come from the dialog helper, which toggles their visibility
     * during purchases.
     */
    public static final PropertyField<ViewComponent> loadingContent = new PropertyField<ViewComponent>("loadingContent","getLoadingContent","setLoadingContent",ViewComponent.class);
    public static final PropertyField<AnimationComponent> loadingAnimation = new PropertyField<AnimationComponent>("loadingAnimation","getLoadingAnimation","setLoadingAnimation",AnimationComponent.class);
    public static final PropertyField<LinearComponent> errorContent = new PropertyField<LinearComponent>("errorContent","getErrorContent","setErrorContent",LinearComponent.class);
    public static final PropertyField<LabelComponent> errorText = new PropertyField<LabelComponent>("errorText","getErrorText","setErrorText",LabelComponent.class);
    public static final PropertyField<Action> hideErrorOnTap = new PropertyField<Action>("hideErrorOnTap","getHideErrorOnTap","setHideErrorOnTap",Action.class);
    public static final PropertyField<Action> closeButtonOnTap = new PropertyField<Action>("closeButtonOnTap","getCloseButtonOnTap","setCloseButtonOnTap",Action.class);
    /**
     * Typed as URLAction rather than Action because it receives the tapped URL.
     */
    public static final PropertyField<URLAction> legalTextUrlOnTap = new PropertyField<URLAction>("legalTextUrlOnTap","getLegalTextUrlOnTap","setLegalTextUrlOnTap",URLAction.class);
    public static final PropertyField<String> legalText = new PropertyField<String>("legalText","getLegalText","setLegalText",String.class);
    public static final PropertyField<ComponentRGBColor> statusBarColor = new PropertyField<ComponentRGBColor>("statusBarColor","getStatusBarColor","setStatusBarColor",ComponentRGBColor.class);
    public static final PropertyField<PageControllerViewModel.StatusBarStyle> statusBarStyle = new PropertyField<PageControllerViewModel.StatusBarStyle>("statusBarStyle","getStatusBarStyle","setStatusBarStyle",PageControllerViewModel.StatusBarStyle.class);
    public static final PropertyField<String> topBarTitle = new PropertyField<String>("topBarTitle","getTopBarTitle","setTopBarTitle",String.class);
    public static final PropertyField<PagePresentationStyle> presentationStyle = new PropertyField<PagePresentationStyle>("presentationStyle","getPresentationStyle","setPresentationStyle",PagePresentationStyle.class);
    public static final PropertyField<Action> didAppearAction = new PropertyField<Action>("didAppearAction","getDidAppearAction","setDidAppearAction",Action.class);
    public static final PropertyField<Action> willDisappearAction = new PropertyField<Action>("willDisappearAction","getWillDisappearAction","setWillDisappearAction",Action.class);
    
    /**
     * Only the fields in this list are passed to the base meta, so any new PropertyField must also
     * be added here. The list is unmodifiable, and its order follows the declarations above.
     */
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(
        Arrays.asList( 
            firstOfferPriceLabel ,
            secondOfferPriceLabel ,
            thirdOfferPriceLabel ,
            firstOfferButtonOnTap ,
            secondOfferButtonOnTap ,
            thirdOfferButtonOnTap ,
            firstOfferIsHidden ,
            secondOfferIsHidden ,
            thirdOfferIsHidden ,
            generalOfferDescriptionText ,
            rootComponent ,
            viewId ,
            loadingContent ,
            loadingAnimation ,
            errorContent ,
            errorText ,
            hideErrorOnTap ,
            closeButtonOnTap ,
            legalTextUrlOnTap ,
            legalText ,
            statusBarColor ,
            statusBarStyle ,
            topBarTitle ,
            presentationStyle ,
            didAppearAction ,
            willDisappearAction 
        )
    );

    /**
     * Passes both flags through unchanged, with the same shared field list for every instance.
     */
    public AccountSubscriptionDialogViewModelMeta(AccountSubscriptionDialogViewModelBase model,boolean createSnapshot,boolean enableChangeTracking) 
    { 
        super(model,createSnapshot,enableChangeTracking, propertyFields);
    }
}
