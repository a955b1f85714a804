/*
 * Declares the read-only view of the settings screen: the root layout and title, tap actions for
 * two logos, the version label, the legal pages, contact, notifications and other apps, and the
 * components for the account, purchases and download options. The interface has only getters, so
 * each implementation decides how the values are stored and updated.
 */
package com.evtevia.kit.viewmodel.settings;

import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.KeyValueComponent;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;
import com.dralanor.scratch.viewmodel.layout.component.LinearComponent;
import com.dralanor.scratch.viewmodel.layout.component.SwitchComponent;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponent;
import com.evtevia.kit.viewmodel.BaseViewModel;
import com.evtevia.kit.viewmodel.TextButtonViewModel;

public interface SettingsViewModel extends BaseViewModel {
    Component getRootComponent();
    String title();
    Action dralanorLogoOnTap();
    Action evteviaLogoOnTap();
    Action versionOnTap();
    String versionString();
    Action termsAndConditionsAction();
    Action privacyPolicyAction();
    Action contactUsOnTap();
    ViewComponent accountRow();
    ViewComponent purchasesRow();
    /**
     * The return type is Boolean rather than boolean, so a caller that assigns the result to a
     * boolean unboxes it and would throw NullPointerException on a null return.
     */
    Boolean notificationSettingsIsHidden();
    Action notificationsSettingOnTap();
    TextButtonViewModel restorePurchasesButton();
    TextButtonViewModel managePurchasesButton();
    Action otherAppsOnTap();
    LinearComponent otherAppsContent();
    KeyValueComponent autoDeleteEditionsKeyValue();
    SwitchComponent autoDownloadSwitch();
    SwitchComponent downloadWifiOnlySwitch();
    ButtonComponent accountButton();
    LabelComponent accountLabel();
}
