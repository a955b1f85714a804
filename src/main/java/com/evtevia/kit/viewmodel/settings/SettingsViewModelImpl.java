/*
 * Builds the view model behind the settings screen. The constructor creates the labels, switches,
 * buttons and tap actions and commits them to the base in one transaction. It then starts
 * observers that keep the account row, the account button, the account label and the
 * saved-editions label in step with the account and setting services. Each tap goes through a
 * small static action class that calls back into a private method here, and every navigation
 * passes through one NavigationDelegate. load() must run to build and store the root component
 * that getRootComponent() reads back.
 */
package com.evtevia.kit.viewmodel.settings;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHStateDataMapper;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.dralanor.scratch.core.timer.SCRATCHTimerCallbackWithWeakParent;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;
import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponentBase;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.KeyValueComponentBase;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponentBase;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.LinearComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.SwitchComponentBase;
import com.dralanor.scratch.viewmodel.layout.component.SwitchComponentCallback;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponentImpl;
import com.evtevia.kit.LocalizedString;
import com.evtevia.kit.account.AccountProfile;
import com.evtevia.kit.account.AccountService;
import com.evtevia.kit.analytics.AnalyticsService;
import com.evtevia.kit.analytics.KITAnalyticScreen;
import com.evtevia.kit.analytics.ScreenTrackable;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.layout.navigation.NavigationDelegate;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.navigation.NavigationTransition;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.model.KITApplicationConfig;
import com.evtevia.kit.purchase.InAppPurchaseReceipt;
import com.evtevia.kit.purchase.PurchaseService;
import com.evtevia.kit.service.PushNotificationService;
import com.evtevia.kit.service.SettingService;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.tomovetoscratch.ActionWithWeakParent;
import com.evtevia.kit.tomovetoscratch.SingleActionWithWeakParent;
import com.evtevia.kit.viewmodel.KITViewModelFactory;
import com.evtevia.kit.viewmodel.MessageDialogViewModel;
import com.evtevia.kit.viewmodel.TextButtonViewModelBase;
import com.evtevia.kit.viewmodel.impl.NavigateToUrlAction;
import com.evtevia.temp.service.device.DeviceService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class SettingsViewModelImpl extends SettingsViewModelBase implements RootComponent, ScreenTrackable {

    private static final String DRALANOR_URL = "https://www.developer-studio.example";

    private static final String EVTEVIA_URL = "http://www.publisher-platform.example";

    /**
     * Kept as a field so hidePurchasesRowIfNotAvailable can still hide it after the transaction
     * has handed it to the base.
     */
    private final ViewComponentImpl purchasesRow = ViewComponentImpl.builder().build();

    /**
     * Kept as a field because the account-accessibility observer shows or hides it each time that
     * observable emits.
     */
    private final ViewComponentImpl accountRow = ViewComponentImpl.builder().build();

    /**
     * Value half of the auto-delete key-value row. Its text is replaced on every emission of the
     * saved-editions count.
     */
    private final LabelComponentBase autoDeleteEditionsValueLabel = LabelComponentBase.builder().build();

    /**
     * Single route for all navigation from this screen, including the version-tap action, which
     * receives it as its NavigationListener. The listener is set in the constructor and can be
     * swapped later through setNavigationListener.
     */
    private final NavigationDelegate navigationDelegate = new NavigationDelegate();

    private final KITLayoutFactory layoutFactory;
    private final StringService stringService;
    private final DeviceService deviceService;
    private final SettingService settingService;
    private final AccountService accountService;
    private final PurchaseService purchaseService;
    private final KITApplicationConfig applicationConfig;
    private final KITViewModelFactory viewModelFactory;

    /**
     * Held as fields because the account observers change their text. Both are assigned in the
     * constructor before observeAccountService runs, since the observer callbacks read them.
     */
    private final LabelComponentBase accountLabel;
    private final ButtonComponentBase accountButton;

    /**
     * Builds every child component, commits them in one transaction, and only then starts the
     * observers. pushNotificationService is used only to decide whether the notifications entry is
     * hidden.
     */
    public SettingsViewModelImpl(final NavigationListener navigationListener,
                                 final StringService stringService,
                                 final KITLayoutFactory layoutFactory,
                                 final DeviceService deviceService,
                                 final SettingService settingService,
                                 final PushNotificationService pushNotificationService,
                                 final AccountService accountService,
                                 final PurchaseService purchaseService,
                                 final KITApplicationConfig applicationConfig,
                                 final SCRATCHTimer.Factory timerFactory,
                                 final KITViewModelFactory viewModelFactory) {
        super();

        this.layoutFactory = layoutFactory;
        this.stringService = stringService;
        this.deviceService = deviceService;
        this.settingService = settingService;
        this.accountService = accountService;
        this.purchaseService = purchaseService;
        this.applicationConfig = applicationConfig;
        this.viewModelFactory = viewModelFactory;

        navigationDelegate.setNavigationListener(navigationListener);

        // Both switches start from the values currently stored in settingService. Their callbacks
        // write each change back and hold this view model only weakly.
        final SwitchComponentBase autoDownloadSwitch = SwitchComponentBase.builder()
                .text(stringService.source().get(LocalizedString.DOWNLOAD_AUTO))
                .isOn(settingService.isDownloadAutomatically())
                .callback(new OnChangedAutoDownload(this))
                .build();

        final SwitchComponentBase downloadWifiOnlySwitch = SwitchComponentBase.builder()
                .text(stringService.source().get(LocalizedString.DOWNLOAD_AUTO_WIFY_ONLY))
                .isOn(settingService.isDownloadOnWifiOnly())
                .callback(new OnChangedDownloadWifiOnly(this))
                .build();

        // The key label is fixed text. The value label is the shared field, so the saved-editions
        // observer can update it without rebuilding the row.
        final KeyValueComponentBase autoDeleteEditionsKeyValue = KeyValueComponentBase.builder()
                .keyLabel(LabelComponentBase.builder()
                        .text(stringService.source().get(LocalizedString.SETTINGS_AUTOMATICALLY_DELETE_EDITIONS))
                        .build())
                .valueLabel(this.autoDeleteEditionsValueLabel)
                .onTap(new OnTapAutoDeleteEditionsSetting(this))
                .build();

        final TextButtonViewModelBase managePurchasesButton = TextButtonViewModelBase.builder()
                .title(stringService.source().get(LocalizedString.SETTINGS_PURCHASES_MANAGE))
                .onTap(new PurchasesManageAction(this))
                .build();

        final TextButtonViewModelBase restorePurchasesButton = TextButtonViewModelBase.builder()
                .title(stringService.source().get(LocalizedString.SETTINGS_PURCHASES_RESTORE))
                .onTap(new PurchasesRestoreAction(this))
                .build();

        accountLabel = LabelComponentImpl.builder().build();

        // Starts with the login text. The login-state observer switches it to the logout text once
        // it emits true.
        accountButton = ButtonComponentImpl.builder()
                .text(stringService.source().get(LocalizedString.SETTINGS_LOGIN_ACTION))
                .onTap(new AccountAction(this))
                .build();

        // Each builder call sets one property, and apply() commits them together. Example: if
        // VERSION resolves to "Version" and getVersionWithBuildNumber returns "2.4 (310)", the
        // version line reads "Version 2.4 (310)". The other-apps block is hidden when
        // appDeveloperId is null or empty. VersionOnTapAction shares this view model's
        // subscription manager, so its reset timers are registered with the same manager.
        startTransaction()
                .title(stringService.source().get(LocalizedString.SETTINGS_TITLE))
                .versionString(stringService.source().get(LocalizedString.VERSION) + " " + getVersionWithBuildNumber())
                .notificationsSettingOnTap(new OnTapNotificationsSetting(this))
                .notificationSettingsIsHidden(pushNotificationService == null)
                .purchasesRow(purchasesRow)
                .accountRow(accountRow)
                .managePurchasesButton(managePurchasesButton)
                .restorePurchasesButton(restorePurchasesButton)
                .accountLabel(accountLabel)
                .accountButton(accountButton)
                .autoDownloadSwitch(autoDownloadSwitch)
                .downloadWifiOnlySwitch(downloadWifiOnlySwitch)
                .autoDeleteEditionsKeyValue(autoDeleteEditionsKeyValue)
                .contactUsOnTap(new OnTapContactUs(this))
                .otherAppsOnTap(new OnTapOtherApps(this))
                .dralanorLogoOnTap(new OnTapDralanorLogo(this))
                .evteviaLogoOnTap(new OnTapEvteviaLogo(this))
                .privacyPolicyAction(new NavigateToUrlAction(applicationConfig.privacyPolicyUrl(), new ComponentRGBColor(""), navigationListener))
                .termsAndConditionsAction(new NavigateToUrlAction(applicationConfig.termsAndConditionsUrl(), new ComponentRGBColor(""), navigationListener))
                .otherAppsContent(LinearComponentImpl.builder()
                        .isHidden(SCRATCHStringUtils.isNullOrEmpty(applicationConfig.appDeveloperId()))
                        .build())
                .versionOnTap(new VersionOnTapAction(timerFactory, viewModelFactory, navigationDelegate, subscriptionManager()))
                .apply();

        // Runs after apply() and after accountLabel and accountButton are assigned, so the first
        // emissions land on components that already exist.
        observeAutoDeleteEditionsValue();
        observeAccountService();
        hidePurchasesRowIfNotAvailable();
    }

    private void hidePurchasesRowIfNotAvailable() {
        // Evaluated once, during construction, so a later change to inAppEnabled does not show or
        // hide the row again.
        purchasesRow.setIsHidden(!applicationConfig.inAppEnabled());
    }

    /**
     * Joins the version and the build number, skipping whichever is empty. Example: version "2.4"
     * and build "310" give "2.4 (310)". Build alone gives " (310)" with a leading space. Both
     * empty give "".
     */
    private String getVersionWithBuildNumber() {
        final StringBuilder stringBuilder = new StringBuilder("");
        if (SCRATCHStringUtils.isNotEmpty(deviceService.getVersion())) {
            stringBuilder.append(deviceService.getVersion());
        }
        if (SCRATCHStringUtils.isNotEmpty(deviceService.getBuildNumber())) {
            stringBuilder.append(" (");
            stringBuilder.append(deviceService.getBuildNumber());
            stringBuilder.append(")");
        }
        return stringBuilder.toString();
    }

    private void observeAccountService() {
        // One accessibility observable feeds two subscriptions: one for row visibility and one,
        // through switchMap, for the button text.
        SCRATCHObservable<Boolean> accountAccessibleObservable = accountService.isAccountAccessible();

        accountAccessibleObservable
                .subscribe(subscriptionManager(), this, (accountAccessible, settingsViewModelImpl) -> {
                    // The row is hidden whenever the account is reported as not accessible, and
                    // shown again when it becomes accessible.
                    settingsViewModelImpl.accountRow.setIsHidden(!accountAccessible);
                });

        // The mapper returns the login-state stream only while the account is accessible.
        // Otherwise it returns an observable that never emits, so the button keeps its last text
        // while the row is hidden.
        accountAccessibleObservable
                .switchMap(new IsAccountAccessibleToIsLoggedInMapper(accountService))
                .subscribe(subscriptionManager(), this, (isLoggedIn, settingsViewModelImpl) -> {
                    // true selects the logout text and false the login text, matching what
                    // performAccountAction does on tap.
                    final LocalizedString actionString = isLoggedIn ? LocalizedString.SETTINGS_LOGOUT_ACTION : LocalizedString.SETTINGS_LOGIN_ACTION;
                    settingsViewModelImpl.accountButton.setText(settingsViewModelImpl.stringService.source().get(actionString));
                });

        // Only the email is taken from each profile emission.
        accountService.currentUserProfile()
                .map(AccountProfile::email)
                .subscribe(subscriptionManager(), this, (email, settingsViewModelImpl) -> {
                    // A blank email falls back to the generic account text, so the label never
                    // shows an empty value.
                    if (SCRATCHStringUtils.isNotBlank(email)) {
                        settingsViewModelImpl.accountLabel.setText(email);
                    } else {
                        settingsViewModelImpl.accountLabel.setText(settingsViewModelImpl.stringService.source().get(LocalizedString.SETTINGS_ACCOUNT));
                    }
                });
    }

    private void observeAutoDeleteEditionsValue() {
        // The callback is registered with subscriptionManager() and receives this view model as
        // its parent argument, so onEvent never reads the outer instance directly.
        settingService.getNumberOfEditionsSaved().subscribe(new SCRATCHObservableCallbackWithWeakParent<Integer, SettingsViewModelImpl>(subscriptionManager(), this) {
            @Override
            protected void onEvent(final Integer numberOfSavedEditions,
                                   @Nonnull final SettingsViewModelImpl settingsViewModelImpl) {
                // Exactly 1 picks the singular string. Any other count, such as 0 or 3, picks the
                // plural string.
                final LocalizedString localizedString = (numberOfSavedEditions == 1)
                        ? LocalizedString.NUMBER_OF_EDITIONS_SINGULAR
                        : LocalizedString.NUMBER_OF_EDITIONS_PLURAL;

                // The count is passed as a format argument to the chosen localized string.
                final String editionsText = settingsViewModelImpl.stringService.source().get(localizedString, numberOfSavedEditions);

                settingsViewModelImpl.autoDeleteEditionsValueLabel.setText(editionsText);
            }
        });
    }

    private void showAutoDeleteEditionsDialog() {
        // The factory result is cast to RootComponent so the delegate can present it. An empty
        // transition list is passed.
        final RootComponent viewModel = (RootComponent) viewModelFactory.autoDeleteEditionsSettingViewModel(settingService);
        final List<NavigationTransition> transitions = new ArrayList<>();
        navigationDelegate.presentView(viewModel, transitions);
    }

    private void showContactUsEmailComposer() {
        final String emailAddress = applicationConfig.contactUsEmail();
        // The message template is filled with the same version text shown on screen, plus the
        // device name and the device version.
        final String message = stringService.source().get(LocalizedString.SETTINGS_CONTACT_US_MESSAGE,
                getVersionWithBuildNumber(), deviceService.getDeviceName(), deviceService.getDeviceVersion());
        navigationDelegate.openEmailClient(emailAddress, message);
    }

    private void showOtherApps() {
        // Reachable only when appDeveloperId is non-empty, because the other-apps block is hidden
        // otherwise.
        navigationDelegate.openStoreAppsOfDeveloper(applicationConfig.appDeveloperId());
    }

    private void showDralanorWebsite() {
        // Opened with a black tint. The same applies to the Evtevia website below.
        navigationDelegate.openURL(DRALANOR_URL, new ComponentRGBColor("#000000"));
    }

    private void showEvteviaWebsite() {
        navigationDelegate.openURL(EVTEVIA_URL, new ComponentRGBColor("#000000"));
    }

    /**
     * Opens the system settings rather than an in-app screen.
     */
    private void showNotificationsSetting() {
        navigationDelegate.openSystemSettings();
    }

    private void openManagePurchases() {
        navigationDelegate.openSubscriptionsManagement();
    }

    private void restorePurchases() {
        // Reacts only to the first state the restore stream emits. Success closes the settings
        // screen. An error state shows a dialog whose text is the first error's message. Any other
        // state is ignored.
        purchaseService.restorePurchases()
                .first()
                .subscribe(new SCRATCHObservableCallbackWithWeakParent<SCRATCHStateData<List<InAppPurchaseReceipt>>, SettingsViewModelImpl>(subscriptionManager(), this) {
                    @Override
                    protected void onEvent(SCRATCHStateData<List<InAppPurchaseReceipt>> listSCRATCHStateData,
                                           @Nonnull SettingsViewModelImpl settingsViewModelImpl) {
                        if (listSCRATCHStateData.isSuccess()) {
                            settingsViewModelImpl.close();
                        } else if (listSCRATCHStateData.hasErrors()) {
                            settingsViewModelImpl.showMessageDialog(
                                    settingsViewModelImpl.stringService.source().get(LocalizedString.ERROR_TITLE),
                                    listSCRATCHStateData.getErrors().get(0).getMessage());
                        }
                    }
                });
    }

    /**
     * Closing is a back navigation through the delegate.
     */
    private void close() {
        navigationDelegate.back();
    }

    /**
     * Presents a simple title-and-text dialog from the factory, with no transitions.
     */
    private void showMessageDialog(final String title, final String description) {
        final MessageDialogViewModel viewModel = viewModelFactory.messageDialogViewModel(title, description);
        navigationDelegate.presentView((RootComponent) viewModel, Collections.emptyList());
    }

    /**
     * Names the property field that holds this screen's root component. getRootComponent reads the
     * same field.
     */
    @Override
    public PropertyField<Component> componentField() {
        return SettingsViewModelMeta.rootComponent;
    }

    @Override
    public void setNavigationListener(final NavigationListener navigationListener) {
        navigationDelegate.setNavigationListener(navigationListener);
    }

    /**
     * Must be called before getRootComponent is used, since only this path stores a root
     * component.
     */
    @Override
    public void load() {
        updateRootComponent();
    }

    private void updateRootComponent() {
        // Asks the layout factory for the layout keyed "settings", bound to this view model, and
        // stores the result in the root component field.
        setRootComponent(layoutFactory.createRootComponent("settings", this));
    }

    @Override
    public Component getRootComponent() {
        return getField(SettingsViewModelMeta.rootComponent);
    }

    @Override
    public void trackScreen(AnalyticsService analyticsService) {
        analyticsService.trackScreen(KITAnalyticScreen.SETTINGS);
    }

    /**
     * Reads the login state once and branches: logged in closes the screen and logs out, logged
     * out presents the login dialog. Nothing happens when accountService is null.
     */
    private void performAccountAction() {
        if (accountService != null) {
            accountService
                    .isLoggedIn()
                    .first()
                    .subscribe(subscriptionManager(), this, (isLoggedIn, settingsViewModelImpl) -> {
                        if (isLoggedIn) {
                            closeAndLogout();
                        } else {
                            showLoginDialog();
                        }
                    });
        }
    }

    /**
     * Navigates back first, then takes the first NavigationListener the back call emits and starts
     * logout through CloseAndLogoutMapper. Pending states are skipped, and only the first settled
     * state is used.
     */
    private void closeAndLogout() {
        navigationDelegate
                .back()
                .first()
                .switchMap(new CloseAndLogoutMapper(accountService))
                .filter(SCRATCHFilters.isNotPending())
                .first()
                .subscribe(subscriptionManager(), this, (navigationListenerSCRATCHStateData, settingsViewModelImpl) -> {
                    // On a logout error, the listener carried in the state data reopens this same
                    // settings view model, undoing the close. Success needs no further step
                    // because the screen is already closed.
                    if (navigationListenerSCRATCHStateData.hasErrors()) {
                        final NavigationListener navigationListener = navigationListenerSCRATCHStateData.getData();
                        if (navigationListener != null) {
                            navigationListener.presentSettings(settingsViewModelImpl);
                        }
                    }
                });
    }

    private void showLoginDialog() {
        // Same cast-and-present pattern as the other dialogs, using the account login view model.
        final RootComponent viewModel = (RootComponent) viewModelFactory.accountLoginDialogViewModel();
        navigationDelegate.presentView(viewModel, Collections.emptyList());
    }

    @FieldsAndParametersAreNonnullByDefault
    private static class VersionOnTapAction implements Action {
        /**
         * Taps needed to open the debug screen. The count is checked with >=, then cleared.
         */
        private static final int REQUIRED_TAP_COUNT = 10;
        /**
         * Passed straight to SCRATCHTimer.schedule as the reset delay.
         */
        private static final long TAP_COUNT_RESET_DELAY = 1000;

        /**
         * Null until the first tap. After that it holds the most recently scheduled reset timer.
         */
        @Nullable
        SCRATCHTimer tapCountResetTimer;

        int tapCount = 0;

        private final SCRATCHTimer.Factory timerFactory;

        private final KITViewModelFactory viewModelFactory;

        private final NavigationListener navigationListener;

        private final SCRATCHSubscriptionManager subscriptionManager;

        VersionOnTapAction(final SCRATCHTimer.Factory timerFactory,
                           final KITViewModelFactory viewModelFactory,
                           final NavigationListener navigationListener,
                           final SCRATCHSubscriptionManager subscriptionManager) {
            this.timerFactory = timerFactory;
            this.viewModelFactory = viewModelFactory;
            this.navigationListener = navigationListener;
            this.subscriptionManager = subscriptionManager;
        }

        @Override
        public void perform() {
            // Example: taps 1 to 9 each restart the timer. The tenth tap sets the count to 0 and
            // presents the screen. If the timer fires after tap 6, tap 7 counts as 1 again.
            tapCount++;
            if (tapCount >= REQUIRED_TAP_COUNT) {
                tapCount = 0;
                final RootComponent rootComponent = (RootComponent) viewModelFactory.debugViewPasswordScreenViewModel();
                navigationListener.presentView(rootComponent, Collections.emptyList());
            } else {
                resetTimer();
            }
        }

        private void resetTimer() {
            // Cancels the previous timer so only the newest one can clear the count. safeCancel
            // also accepts the null timer on the first tap.
            SCRATCHCancelableUtil.safeCancel(tapCountResetTimer);
            tapCountResetTimer = timerFactory.createNew();
            // Every new timer is added to the shared subscription manager, so that manager holds
            // each timer this action creates.
            subscriptionManager.add(tapCountResetTimer);

            // The callback gets this action as its parent and clears the count through that
            // parent.
            final SCRATCHTimerCallbackWithWeakParent<VersionOnTapAction> timerCallback = new SCRATCHTimerCallbackWithWeakParent<VersionOnTapAction>(VersionOnTapAction.this) {
                @Override
                protected void onTimeCompletion(final VersionOnTapAction parent) {
                    parent.tapCount = 0;
                }
            };
            // tapCountResetTimer is @Nullable, so notNull is used to hand a non-null timer to
            // schedule. It was just assigned above.
            Validate.notNull(tapCountResetTimer)
                    .schedule(timerCallback, TAP_COUNT_RESET_DELAY);
        }
    }

    /**
     * Restore-purchases tap. Forwards to restorePurchases on the view model given to the
     * constructor.
     */
    private static class PurchasesRestoreAction extends SingleActionWithWeakParent<SettingsViewModelImpl> {
        PurchasesRestoreAction(final SettingsViewModelImpl settingViewModel) {
            super(settingViewModel);
        }

        @Override
        protected void startAction(SettingsViewModelImpl settingViewModel) {
            settingViewModel.restorePurchases();
        }
    }

    /**
     * Manage-purchases tap. Forwards to openManagePurchases, which opens subscription management
     * through the delegate.
     */
    private static class PurchasesManageAction extends SingleActionWithWeakParent<SettingsViewModelImpl> {
        PurchasesManageAction(final SettingsViewModelImpl settingViewModel) {
            super(settingViewModel);
        }

        @Override
        protected void startAction(SettingsViewModelImpl settingViewModel) {
            settingViewModel.openManagePurchases();
        }
    }

    /**
     * Other-apps tap. Forwards to showOtherApps.
     */
    private static class OnTapOtherApps extends SingleActionWithWeakParent<SettingsViewModelImpl> {
        OnTapOtherApps(final SettingsViewModelImpl settingViewModel) {
            super(settingViewModel);
        }

        @Override
        public void startAction(final SettingsViewModelImpl settingViewModel) {
            settingViewModel.showOtherApps();
        }
    }

    /**
     * Tap on the logo tied to EVTEVIA_URL. Forwards to showEvteviaWebsite.
     */
    private static class OnTapEvteviaLogo extends SingleActionWithWeakParent<SettingsViewModelImpl> {
        OnTapEvteviaLogo(final SettingsViewModelImpl settingViewModel) {
            super(settingViewModel);
        }

        @Override
        public void startAction(final SettingsViewModelImpl settingViewModel) {
            settingViewModel.showEvteviaWebsite();
        }
    }

    /**
     * Notifications entry tap. Forwards to showNotificationsSetting. The entry is hidden when no
     * push service was given.
     */
    private static class OnTapNotificationsSetting extends SingleActionWithWeakParent<SettingsViewModelImpl> {
        OnTapNotificationsSetting(final SettingsViewModelImpl settingViewModel) {
            super(settingViewModel);
        }

        @Override
        public void startAction(final SettingsViewModelImpl settingViewModel) {
            settingViewModel.showNotificationsSetting();
        }
    }

    /**
     * Tap on the logo tied to DRALANOR_URL. Forwards to showDralanorWebsite.
     */
    private static class OnTapDralanorLogo extends SingleActionWithWeakParent<SettingsViewModelImpl> {
        OnTapDralanorLogo(final SettingsViewModelImpl settingViewModel) {
            super(settingViewModel);
        }

        @Override
        public void startAction(final SettingsViewModelImpl settingViewModel) {
            settingViewModel.showDralanorWebsite();
        }
    }

    /**
     * Contact-us tap. Forwards to showContactUsEmailComposer.
     */
    private static class OnTapContactUs extends SingleActionWithWeakParent<SettingsViewModelImpl> {
        OnTapContactUs(final SettingsViewModelImpl settingViewModel) {
            super(settingViewModel);
        }

        @Override
        public void startAction(final SettingsViewModelImpl settingViewModel) {
            settingViewModel.showContactUsEmailComposer();
        }
    }

    /**
     * Auto-delete row tap. Forwards to showAutoDeleteEditionsDialog.
     */
    private static class OnTapAutoDeleteEditionsSetting extends SingleActionWithWeakParent<SettingsViewModelImpl> {
        OnTapAutoDeleteEditionsSetting(final SettingsViewModelImpl settingViewModel) {
            super(settingViewModel);
        }

        @Override
        public void startAction(final SettingsViewModelImpl settingViewModel) {
            settingViewModel.showAutoDeleteEditionsDialog();
        }
    }

    /**
     * Writes the Wi-Fi-only switch value to settingService. It holds the view model through a weak
     * reference, so a change made after the view model is gone is dropped.
     */
    private static class OnChangedDownloadWifiOnly implements SwitchComponentCallback {

        private final SCRATCHWeakReference<SettingsViewModelImpl> weakSettingViewModel;

        OnChangedDownloadWifiOnly(final SettingsViewModelImpl settingViewModel) {
            weakSettingViewModel = new SCRATCHWeakReference<>(settingViewModel);
        }

        @Override
        public void onChanged(final Boolean newValue) {
            // Resolved on each change, so the view model is only reached while the weak reference
            // still returns it.
            final SettingsViewModelImpl settingViewModel = weakSettingViewModel.get();
            if (settingViewModel != null) {
                settingViewModel.settingService.setDownloadOnWifiOnly(newValue);
            }
        }
    }

    /**
     * Same weak-reference pattern as the Wi-Fi-only callback, but writes the auto-download flag.
     */
    private static class OnChangedAutoDownload implements SwitchComponentCallback {

        private final SCRATCHWeakReference<SettingsViewModelImpl> weakSettingViewModel;

        OnChangedAutoDownload(final SettingsViewModelImpl settingViewModel) {
            weakSettingViewModel = new SCRATCHWeakReference<>(settingViewModel);
        }

        @Override
        public void onChanged(final Boolean newValue) {
            final SettingsViewModelImpl settingViewModel = weakSettingViewModel.get();
            if (settingViewModel != null) {
                settingViewModel.settingService.setDownloadAutomatically(newValue);
            }
        }
    }

    /**
     * Maps accessibility to login state for switchMap. true gives accountService.isLoggedIn(), and
     * false gives an observable that never emits.
     */
    @FieldsAndParametersAreNonnullByDefault
    private static class IsAccountAccessibleToIsLoggedInMapper implements SCRATCHFunction<Boolean, SCRATCHObservable<Boolean>> {

        private final AccountService accountService;

        IsAccountAccessibleToIsLoggedInMapper(final AccountService accountService) {
            this.accountService = accountService;
        }

        @Override
        public SCRATCHObservable<Boolean> apply(final Boolean isAccountAccessible) {
            if (isAccountAccessible) {
                return accountService.isLoggedIn();
            } else {
                return SCRATCHObservables.never();
            }
        }
    }

    /**
     * Runs after the back navigation. It starts logout and wraps each logout state so the
     * NavigationListener rides along, letting the error branch in closeAndLogout reopen settings.
     */
    @FieldsAndParametersAreNonnullByDefault
    private static class CloseAndLogoutMapper implements SCRATCHFunction<NavigationListener, SCRATCHObservable<SCRATCHStateData<NavigationListener>>> {

        private final AccountService accountService;

        CloseAndLogoutMapper(final AccountService accountService) {
            this.accountService = accountService;
        }

        @Override
        public SCRATCHObservable<SCRATCHStateData<NavigationListener>> apply(final NavigationListener navigationListener) {
            return accountService.logout().map(new NavigationListenerStateDataMapper(navigationListener));
        }

        /**
         * Turns each logout state into a state carrying the NavigationListener. The listener is
         * also passed to super, and the error branch reads it back through getData() and
         * null-checks it.
         */
        @FieldsAndParametersAreNonnullByDefault
        private static class NavigationListenerStateDataMapper extends SCRATCHStateDataMapper<Void, NavigationListener> {

            private final NavigationListener navigationListener;

            NavigationListenerStateDataMapper(final NavigationListener navigationListener) {
                super(navigationListener);
                this.navigationListener = navigationListener;
            }

            @Override
            protected NavigationListener applyForSuccess(@Nullable Void data) {
                return navigationListener;
            }
        }
    }

    /**
     * Account button tap. Forwards to performAccountAction, which decides between logout and
     * login.
     */
    private static class AccountAction extends ActionWithWeakParent<SettingsViewModelImpl> {
        AccountAction(SettingsViewModelImpl parent) {
            super(parent);
        }

        @Override
        protected void perform(SettingsViewModelImpl parent) {
            parent.performAccountAction();
        }
    }
}
