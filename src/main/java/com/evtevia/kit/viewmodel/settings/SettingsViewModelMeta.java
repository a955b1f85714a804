/*
 * Declares the property keys for the settings screen model and hands them, in one fixed order, to
 * the shared metadata base class. Each key is a static PropertyField built from a property name,
 * two accessor names and the value's class. The same key objects are shared by every instance. The
 * static list gathers all twenty-two keys, and each metadata instance passes that list to its
 * superclass constructor together with the model it describes and the two flags it receives.
 */
package com.evtevia.kit.viewmodel.settings;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.KeyValueComponent;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;
import com.dralanor.scratch.viewmodel.layout.component.LinearComponent;
import com.dralanor.scratch.viewmodel.layout.component.SwitchComponent;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponent;
import com.evtevia.kit.viewmodel.TextButtonViewModel;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

    /**
     * The type argument ties this metadata to SettingsViewModelBase, and the constructor takes the
     * model instance it describes.
     */
    public class SettingsViewModelMeta extends SCRATCHBaseModelMeta<SettingsViewModelBase> {

    /**
     * Each key pairs a property name with a reader name, a writer name and a value class. The
     * class argument is the runtime type token for the key's generic parameter, since the
     * parameter itself is erased.
     */
    public static final PropertyField<Component> rootComponent = new PropertyField<>("rootComponent", "getRootComponent", "setRootComponent", Component.class);
    public static final PropertyField<String> title = new PropertyField<>("title", "title", "setTitle", String.class);
    public static final PropertyField<String> versionString = new PropertyField<>("versionString", "versionString", "setVersionString", String.class);
    /**
     * The two switch keys hold whole SwitchComponent objects rather than plain booleans, so the
     * model carries the control itself and not only its on or off state.
     */
    public static final PropertyField<SwitchComponent> autoDownloadSwitch = new PropertyField<>("autoDownloadSwitch", "autoDownloadSwitch", "setAutoDownloadSwitch", SwitchComponent.class);
    public static final PropertyField<SwitchComponent> downloadWifiOnlySwitch = new PropertyField<>("downloadWifiOnlySwitch", "downloadWifiOnlySwitch", "setDownloadWifiOnlySwitch", SwitchComponent.class);
    /**
     * The row keys hold ViewComponent values. The button keys below hold TextButtonViewModel or
     * ButtonComponent values, so these properties carry nested view models and components rather
     * than plain data.
     */
    public static final PropertyField<ViewComponent> purchasesRow = new PropertyField<>("purchasesRow", "purchasesRow", "setPurchasesRow", ViewComponent.class);
    public static final PropertyField<ViewComponent> accountRow = new PropertyField<>("accountRow", "accountRow", "setAccountRow", ViewComponent.class);
    public static final PropertyField<TextButtonViewModel> managePurchasesButton = new PropertyField<>("managePurchasesButton", "managePurchasesButton", "setManagePurchasesButton", TextButtonViewModel.class);
    public static final PropertyField<TextButtonViewModel> restorePurchasesButton = new PropertyField<>("restorePurchasesButton", "restorePurchasesButton", "setRestorePurchasesButton", TextButtonViewModel.class);
    public static final PropertyField<LabelComponent> accountLabel = new PropertyField<>("accountLabel", "accountLabel", "setAccountLabel", LabelComponent.class);
    public static final PropertyField<ButtonComponent> accountButton = new PropertyField<>("accountButton", "accountButton", "setAccountButton", ButtonComponent.class);
    public static final PropertyField<KeyValueComponent> autoDeleteEditionsKeyValue = new PropertyField<>("autoDeleteEditionsKeyValue", "autoDeleteEditionsKeyValue", "setAutoDeleteEditionsKeyValue", KeyValueComponent.class);
    /**
     * The keys typed Action hold tap handlers and page actions. They are declared and listed
     * exactly like the data keys, so a handler is read and replaced through the same key mechanism
     * as a string or a component.
     */
    public static final PropertyField<Action> contactUsOnTap = new PropertyField<>("contactUsOnTap", "contactUsOnTap", "setContactUsOnTap", Action.class);
    public static final PropertyField<Action> otherAppsOnTap = new PropertyField<>("otherAppsOnTap", "otherAppsOnTap", "setOtherAppsOnTap", Action.class);
    public static final PropertyField<Action> dralanorLogoOnTap = new PropertyField<>("dralanorLogoOnTap", "dralanorLogoOnTap", "setDralanorLogoOnTap", Action.class);
    public static final PropertyField<Action> evteviaLogoOnTap = new PropertyField<>("evteviaLogoOnTap", "evteviaLogoOnTap", "setEvteviaLogoOnTap", Action.class);
    public static final PropertyField<Action> termsAndConditionsAction = new PropertyField<>("termsAndConditionsAction", "termsAndConditionsAction", "setTermsAndConditionsAction", Action.class);
    public static final PropertyField<Action> privacyPolicyAction = new PropertyField<>("privacyPolicyAction", "privacyPolicyAction", "setPrivacyPolicyAction", Action.class);
    public static final PropertyField<LinearComponent> otherAppsContent = new PropertyField<>("otherAppsContent", "otherAppsContent", "setOtherAppsContent", LinearComponent.class);
    public static final PropertyField<Action> notificationsSettingOnTap = new PropertyField<>("notificationsSettingOnTap", "notificationsSettingOnTap", "setNotificationsSettingOnTap", Action.class);
    /**
     * This key uses the boxed Boolean, so its class token is Boolean.class, and unlike a primitive
     * its value can also be null.
     */
    public static final PropertyField<Boolean> notificationSettingsIsHidden = new PropertyField<>("notificationSettingsIsHidden", "notificationSettingsIsHidden", "setNotificationSettingsIsHidden", Boolean.class);
    public static final PropertyField<Action> versionOnTap = new PropertyField<>("versionOnTap", "versionOnTap", "setVersionOnTap", Action.class);

    /**
     * Java initializes static fields in textual order, so this list must stay below the twenty-two
     * keys; placed above them, it would capture nulls. Arrays.asList keeps the order as written,
     * and unmodifiableList stops callers from adding or removing keys, so every instance receives
     * the same list.
     */
    public final static List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(new PropertyField[]{
        rootComponent,
        title,
        versionString,
        autoDownloadSwitch,
        downloadWifiOnlySwitch,
        purchasesRow,
        accountRow,
        managePurchasesButton,
        restorePurchasesButton,
        accountLabel,
        accountButton,
        autoDeleteEditionsKeyValue,
        contactUsOnTap,
        otherAppsOnTap,
        dralanorLogoOnTap,
        evteviaLogoOnTap,
        termsAndConditionsAction,
        privacyPolicyAction,
        otherAppsContent,
        notificationsSettingOnTap,
        notificationSettingsIsHidden,
        versionOnTap
    }));

    /**
     * Passes the model, both flags unchanged and the shared static key list to
     * SCRATCHBaseModelMeta. This class adds no per-instance state of its own.
     */
    public SettingsViewModelMeta(SettingsViewModelBase settingsViewModelBase, boolean treeSupported, boolean ignoreField) {
        super(settingsViewModelBase, treeSupported, ignoreField, propertyFields);
    }
}
