/*
 * Builds the view model for a debug popup. It holds a preview-mode switch, a text field for a
 * content id, one button per environment, and a label that shows the push token. It also offers
 * actions to crash the app, clean memory, list saved in-app purchases and open a features screen.
 * The constructor builds every component and hands them to the base class in one startTransaction
 * chain. load() then asks the layout factory for the root component. Button taps reach the private
 * methods through small static action classes that receive this view model as parent. Every screen
 * that opens or closes goes through one NavigationDelegate, whose listener comes from
 * setNavigationListener.
 */
package com.evtevia.kit.viewmodel.debug;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;
import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.color.impl.ColorHex;
import com.dralanor.scratch.viewmodel.components.control.textfield.ReturnKeyType;
import com.dralanor.scratch.viewmodel.layout.LayoutHelper;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponentBase;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.SwitchComponentBase;
import com.dralanor.scratch.viewmodel.layout.component.SwitchComponentCallback;
import com.dralanor.scratch.viewmodel.layout.component.TextFieldComponent;
import com.dralanor.scratch.viewmodel.layout.component.TextFieldComponentImpl;
import com.evtevia.kit.LocalizedString;
import com.evtevia.kit.download.downloader.DownloaderMetadataImpl;
import com.evtevia.kit.download.downloader.MetadataType;
import com.evtevia.kit.feature.FeatureService;
import com.evtevia.kit.layout.ImageResources;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.layout.navigation.NavigationDelegate;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.model.KITApplicationConfig;
import com.evtevia.kit.model.KITPage;
import com.evtevia.kit.model.LinksImpl;
import com.evtevia.kit.model.content.ContentImpl;
import com.evtevia.kit.preview.PreviewState;
import com.evtevia.kit.provider.KITProvider;
import com.evtevia.kit.provider.KITProviderFactory;
import com.evtevia.kit.purchase.InAppPurchaseReceipt;
import com.evtevia.kit.purchase.PurchaseService;
import com.evtevia.kit.service.DateUtil;
import com.evtevia.kit.service.MessageService;
import com.evtevia.kit.service.EvteviaCleanerService;
import com.evtevia.kit.service.PushNotificationService;
import com.evtevia.kit.service.SettingService;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.service.telemetry.TelemetryService;
import com.evtevia.kit.tomovetoscratch.ActionWithWeakParent;
import com.evtevia.kit.tomovetoscratch.SCRATCHObservableStateDataWithWeakParent;
import com.evtevia.kit.viewmodel.ArticleNavigationViewModel;
import com.evtevia.kit.viewmodel.DialogUtils;
import com.evtevia.kit.viewmodel.KITViewModelFactory;
import com.evtevia.kit.viewmodel.impl.CloseAction;
import com.evtevia.temp.service.device.DeviceService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

@FieldsAndParametersAreNonnullByDefault
public class DebugViewModelImpl extends DebugViewModelBase implements RootComponent {
    /**
     * Prepended in downloadContent, so a typed id "home" becomes the href "global/home".
     */
    private static final String GLOBAL_PREFIX = "global/";

    /**
     * Shared by CloseAction, features() and PageCallback, so every presentation and close uses the
     * listener set in setNavigationListener.
     */
    private final NavigationDelegate navigationDelegate = new NavigationDelegate();
    private final KITLayoutFactory layoutFactory;
    private final KITProviderFactory providerFactory;
    private final KITViewModelFactory viewModelFactory;
    private final DeviceService deviceService;
    private final EvteviaCleanerService evteviaCleanerService;
    private final TelemetryService telemetryService;
    private final MessageService messageService;
    private final PurchaseService purchaseService;
    private final DateUtil dateUtil;
    private final FeatureService featureService;
    private final SettingService settingService;
    /**
     * Built once and kept after being handed to the layout, because setEnvironment later changes
     * the selected state of these same button objects.
     */
    private final List<ButtonComponent> environmentButtons;

    /**
     * The string service, preview state, application config and notification service are used only
     * while building components and are not stored.
     */
    public DebugViewModelImpl(KITLayoutFactory layoutFactory,
                              StringService stringService,
                              KITProviderFactory providerFactory,
                              KITViewModelFactory viewModelFactory,
                              SettingService settingService,
                              DeviceService deviceService,
                              EvteviaCleanerService evteviaCleanerService,
                              TelemetryService telemetryService,
                              PurchaseService purchaseService,
                              MessageService messageService,
                              DateUtil dateUtil,
                              FeatureService featureService,
                              PreviewState previewState,
                              KITApplicationConfig applicationConfig,
                              PushNotificationService notificationService) {
        this.layoutFactory = layoutFactory;
        this.providerFactory = providerFactory;
        this.viewModelFactory = viewModelFactory;
        this.deviceService = deviceService;
        this.evteviaCleanerService = evteviaCleanerService;
        this.telemetryService = telemetryService;
        this.messageService = messageService;
        this.purchaseService = purchaseService;
        this.dateUtil = dateUtil;
        this.featureService = featureService;
        this.settingService = settingService;
        // Must run before startTransaction, because the list is both passed to the layout and kept
        // for setEnvironment.
        this.environmentButtons = buildEnvironmentButtons(applicationConfig.availableEnvironments(), applicationConfig.environment());

        // The text is not read here: ShowContentAction reads the current text at tap time.
        TextFieldComponent contentUrlTextField = TextFieldComponentImpl.builder()
                                                                       .placeholderText(stringService.source().get(LocalizedString.DEBUG_SHOW_CONTENT_PLACEHOLDER))
                                                                       .hintTextColor(new ComponentRGBColor("#99ffffff"))
                                                                       .textColor(new ColorHex("ffffff"))
                                                                       .returnKeyType(ReturnKeyType.DONE)
                                                                       .build();

        SwitchComponentBase previewSwitch = SwitchComponentBase.builder()
                                                               .text(stringService.source().get(LocalizedString.DEBUG_PREVIEW_TITLE))
                                                               .callback(new OnChangedPreviewMode(previewState))
                                                               .build();
        // Keeps the switch in step when preview state changes elsewhere; the switch is passed in
        // and comes back as component, so the lambda captures nothing.
        previewState.isInPreview()
                    .subscribe(subscriptionManager(), previewSwitch, (isInPreview, component) -> component.setIsOn(isInPreview));

        // Starts empty and gets its text only if the token lookup succeeds; no failure branch is
        // registered, so on failure it stays empty.
        TextFieldComponentImpl fcmTokenLabel = TextFieldComponentImpl.builder().build();
        notificationService.fcmToken().onSuccess(fcmTokenLabel::setText);

        // Tablets take the dialog status bar color, while phones use a fixed color.
        startTransaction()
                .viewId(LayoutHelper.POPUP_VIEW_ID)
                .statusBarColor(deviceService.isTablet()
                                        ? DialogUtils.statusBarColor()
                                        : new ComponentRGBColor("#000000"))
                .closeButton(ButtonComponentBase.builder()
                                                .onTap(new CloseAction(navigationDelegate))
                                                .viewId(LayoutHelper.getUniqueViewId())
                                                .imageResource(ImageResources.MODAL_CLOSE_BUTTON)
                                                .build())
                .previewSwitch(previewSwitch)
                .contentUrl(contentUrlTextField)
                .environmentButtons(environmentButtons)
                .showContentAction(new ShowContentAction(this, contentUrlTextField))
                .crashAction(new CrashAction(this))
                .cleanMemoryAction(new CleanMemoryAction(this))
                .showInAppPurchasesAction(new ShowInAppPurchasesAction(this))
                .featuresAction(new FeaturesAction(this))
                .fcmTokenLabel(fcmTokenLabel)
                .apply();
    }

    /**
     * Lets RootComponent consumers find the root through the meta field that setRootComponent
     * writes.
     */
    @Override
    public PropertyField<Component> componentField() {
        return DebugViewModelMeta.rootComponent;
    }

    @Override
    public void setNavigationListener(NavigationListener navigationListener) {
        navigationDelegate.setNavigationListener(navigationListener);
    }

    /**
     * Each call builds a fresh root from the layout factory and replaces the previous one.
     */
    @Override
    public void load() {
        updateRootComponent();
    }

    private void updateRootComponent() {
        // "debug" selects which layout the factory builds, with this view model as its data
        // source.
        setRootComponent(layoutFactory.createRootComponent("debug", this));
    }

    /**
     * Wraps the typed id in a content object that has only a links href, then loads it as a page.
     * For example, "news" gives the href "global/news", and empty text gives "global/".
     */
    private void downloadContent(String dataId) {
        dataId = GLOBAL_PREFIX + dataId;

        ContentImpl forcedContent = ContentImpl.builder()
                                               .links(LinksImpl.builder()
                                                               .href(dataId)
                                                               .build())
                                               .build();
        // The DEBUG metadata type is the only metadata set for this forced download.
        DownloaderMetadataImpl downloaderMetadata = DownloaderMetadataImpl.builder()
                                                                          .type(MetadataType.DEBUG)
                                                                          .build();

        KITProvider provider = providerFactory.pageProvider(forcedContent, downloaderMetadata);
        // Registered with the same subscription manager as the preview-state subscription.
        subscriptionManager().add(provider);
        provider.observable()
                .subscribe(new PageCallback(subscriptionManager(), this));
    }

    /**
     * The breadcrumb and the non-fatal are logged first, so both are recorded before the exception
     * propagates out of the tap handler; nothing here catches it.
     */
    private void triggerCrash() {
        telemetryService.log("A crash is about to occur");
        telemetryService.logNonFatalError("Non-fatal triggered from the debug menu", new IllegalStateException("Text exception message"));
        throw new RuntimeException("Crashed triggered from the debug menu");
    }

    /**
     * Builds a pipe-separated table with a header line and one line per receipt. For example,
     * product "p1" with no expiration date gives "p1 | <formatted purchase date> | None |".
     */
    private void showInAppPurchases() {
        StringBuilder message = new StringBuilder();
        List<InAppPurchaseReceipt> purchases = purchaseService.savedPurchases();
        // An empty list shows a single sentence instead of a header with no rows.
        if (purchases.isEmpty()) {
            message.append("In App Purchases list is empty");
        } else {
            message.append("Product ID | Purchase Date | Expiration Date |\n");
            for (InAppPurchaseReceipt receipt : purchases) {
                message.append(String.format("%s | %s | %s |\n",
                                             receipt.productId(),
                                             formattedDateTime(receipt.purchaseDate()),
                                             formattedDateTime(receipt.expirationDate())));
            }
        }

        messageService.showMessageDialog("Saved In App Purchases", message.toString());
    }

    /**
     * Saves the choice, then selects the buttons whose text equals the name. This works because
     * buildEnvironmentButtons uses each environment name as the button text.
     */
    private void setEnvironment(String environmentName) {
        settingService.setEnvironment(environmentName);

        for (ButtonComponent button : environmentButtons) {
            // The cast holds because buildEnvironmentButtons only creates ButtonComponentBase
            // instances.
            ButtonComponentBase builder = (ButtonComponentBase) button;
            // Buttons are matched by name, so duplicate environment names would all end up
            // selected.
            builder.setSelected(Objects.equals(button.getText(), environmentName));
        }
    }

    /**
     * A new features view model is built on every tap and presented with no extra arguments.
     */
    private void features() {
        DebugFeaturesViewModelImpl viewModel = new DebugFeaturesViewModelImpl(layoutFactory, featureService, deviceService);

        navigationDelegate.presentView(viewModel, Collections.emptyList());
    }

    /**
     * Receipts may lack a date, such as a purchase with no expiration, and those show as "None".
     */
    private String formattedDateTime(Date date) {
        if (date == null) {
            return "None";
        }

        return dateUtil.formatEventTime(date, DateUtil.EventFormat.DATETIME);
    }

    /**
     * Creates one button per environment in config order, and only the one equal to the current
     * environment starts selected. If none matches, none is selected; an empty list gives no
     * buttons.
     */
    private List<ButtonComponent> buildEnvironmentButtons(List<String> availableEnvironments, String selectedEnvironment) {
        List<ButtonComponent> buttons = new ArrayList<>();
        for (String environment : availableEnvironments) {
            buttons.add(ButtonComponentBase.builder()
                                           .selected(Objects.equals(environment, selectedEnvironment))
                                           .text(environment)
                                           .onTap(new SetEnvironmentAction(this, environment))
                                           .build());
        }

        return buttons;
    }

    /**
     * Opens the saved-purchases dialog on tap.
     */
    private static class ShowInAppPurchasesAction extends ActionWithWeakParent<DebugViewModelImpl> {
        ShowInAppPurchasesAction(DebugViewModelImpl debugViewModel) {
            super(debugViewModel);
        }

        @Override
        protected void perform(DebugViewModelImpl parent) {
            parent.showInAppPurchases();
        }
    }

    private static class ShowContentAction extends ActionWithWeakParent<DebugViewModelImpl> {
        /**
         * If the text field is no longer referenced, a tap does nothing.
         */
        private final SCRATCHWeakReference<TextFieldComponent> weakContentUrlTextField;

        ShowContentAction(DebugViewModelImpl debugViewModel, TextFieldComponent contentUrlTextField) {
            super(debugViewModel);
            this.weakContentUrlTextField = new SCRATCHWeakReference<>(contentUrlTextField);
        }

        @Override
        public void perform(DebugViewModelImpl parent) {
            TextFieldComponent contentUrlTextField = weakContentUrlTextField.get();
            if (contentUrlTextField != null) {
                parent.downloadContent(contentUrlTextField.getText());
            }
        }
    }

    private static class SetEnvironmentAction extends ActionWithWeakParent<DebugViewModelImpl> {
        /**
         * The environment name is fixed when the button is built, not read from the button at tap
         * time.
         */
        private final String selectedEnvironment;

        public SetEnvironmentAction(DebugViewModelImpl parent, String selectedEnvironment) {
            super(parent);
            this.selectedEnvironment = selectedEnvironment;
        }

        @Override
        protected void perform(DebugViewModelImpl parent) {
            parent.setEnvironment(selectedEnvironment);
        }
    }

    /**
     * Receives pages from the provider started in downloadContent.
     */
    private static class PageCallback extends SCRATCHObservableStateDataWithWeakParent<KITPage, DebugViewModelImpl> {
        PageCallback(SCRATCHSubscriptionManager subscriptionManager, DebugViewModelImpl parent) {
            super(subscriptionManager, parent);
        }

        @Override
        protected void onData(KITPage page, DebugViewModelImpl parent) {
            ArticleNavigationViewModel viewModel = parent.viewModelFactory.articleNavigationViewModel(page);
            // The cast requires the factory to return a view model that also implements
            // RootComponent; otherwise this throws ClassCastException.
            parent.navigationDelegate.presentView((RootComponent) viewModel, Collections.emptyList());
        }
    }

    @FieldsAndParametersAreNonnullByDefault
    private static class OnChangedPreviewMode implements SwitchComponentCallback {
        private final PreviewState previewState;

        OnChangedPreviewMode(PreviewState previewState) {
            this.previewState = previewState;
        }

        @Override
        public void onChanged(Boolean newValue) {
            // The Boolean is unboxed if setIsInPreview takes a boolean, so a null value would
            // throw.
            previewState.setIsInPreview(newValue);
        }
    }

    /**
     * Presents the features screen on tap.
     */
    private static class FeaturesAction extends ActionWithWeakParent<DebugViewModelImpl> {
        public FeaturesAction(DebugViewModelImpl parent) {
            super(parent);
        }

        @Override
        protected void perform(DebugViewModelImpl parent) {
            parent.features();
        }
    }

    /**
     * Throws on purpose, so a tap ends in an uncaught RuntimeException.
     */
    private static class CrashAction extends ActionWithWeakParent<DebugViewModelImpl> {
        CrashAction(DebugViewModelImpl debugViewModel) {
            super(debugViewModel);
        }

        @Override
        protected void perform(DebugViewModelImpl parent) {
            parent.triggerCrash();
        }
    }

    private static class CleanMemoryAction extends ActionWithWeakParent<DebugViewModelImpl> {
        CleanMemoryAction(DebugViewModelImpl debugViewModel) {
            super(debugViewModel);
        }

        @Override
        protected void perform(DebugViewModelImpl parent) {
            // Reads the outer class's private field directly, which a nested class is allowed to
            // do.
            parent.evteviaCleanerService.debugClean();
        }
    }
}
