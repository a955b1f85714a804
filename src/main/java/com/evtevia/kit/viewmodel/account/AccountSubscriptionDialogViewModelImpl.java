/*
 * Drives a subscription dialog with up to three offers: two subscription offers priced from a
 * product stream of the purchase service, and one single edition purchase priced from an optional
 * edition access level. The constructor writes every label, visibility flag, text and tap action
 * in one transaction. load() then builds the root layout and subscribes to the product list, whose
 * events rewrite the first two price labels. Button taps reach private methods through weak-parent
 * actions. Every purchase goes through purchaseInAppProduct and then doPurchaseInAppProduct, with
 * the loading and error views toggled only through accountDialogHelper.
 */
package com.evtevia.kit.viewmodel.account;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponentBase;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponentImpl;
import com.evtevia.kit.LocalizedString;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.layout.MediaConstProvider;
import com.evtevia.kit.layout.navigation.NavigationDelegate;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.model.KITApplicationConfig;
import com.evtevia.kit.purchase.InAppProduct;
import com.evtevia.kit.purchase.InAppPurchaseReceipt;
import com.evtevia.kit.purchase.PurchaseService;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.subscription.EditionAccessLevel;
import com.evtevia.kit.tomovetoscratch.ActionWithWeakParent;
import com.evtevia.kit.viewmodel.impl.CloseAction;
import com.evtevia.kit.viewmodel.impl.URLActionWithWeakParent;
import com.evtevia.temp.service.device.DeviceService;
import com.evtevia.temp.service.device.Platform;

import java.util.List;

import javax.annotation.Nonnull;

public class AccountSubscriptionDialogViewModelImpl extends AccountSubscriptionDialogViewModelBase
        implements RootComponent {

    /**
     * Shared by the close button, the post-purchase close, the Android email request and legal URL
     * handling.
     */
    private final NavigationDelegate navigationDelegate = new NavigationDelegate();
    /**
     * Supplies the view id, status bar color and the loading and error components, and is the only
     * place their visibility is changed.
     */
    protected final AccountDialogHelper accountDialogHelper = new AccountDialogHelper();

    /**
     * Kept as fields so updateInAppProducts can change their text after the transaction has bound
     * them to the model.
     */
    private final LabelComponentBase firstOfferPriceLabel = LabelComponentImpl.builder().build();
    private final LabelComponentBase secondOfferPriceLabel = LabelComponentImpl.builder().build();
    private final LabelComponentBase thirdOfferPriceLabel = LabelComponentImpl.builder().build();

    private final PurchaseService purchaseService;
    private final MediaConstProvider mediaConstProvider;
    private final StringService stringService;
    private final DeviceService deviceService;
    private final SCRATCHKeyValueStorage keyValueStorage;
    private final KITApplicationConfig applicationConfig;
    private final KITLayoutFactory layoutFactory;
    /**
     * May be null, as the seven-argument constructor passes. Null keeps both subscription offers
     * visible and hides the third offer.
     */
    private final EditionAccessLevel editionAccessLevel;

    /**
     * Stays null until the first event from the product stream. shouldSubscribeToOffer treats null
     * or empty as no product.
     */
    private List<InAppProduct> inAppProducts;

    public AccountSubscriptionDialogViewModelImpl(
    		PurchaseService purchaseService,
            MediaConstProvider mediaConstProvider,
            StringService stringService,
            DeviceService deviceService,
            SCRATCHKeyValueStorage keyValueStorage,
            KITApplicationConfig applicationConfig,
            KITLayoutFactory layoutFactory) {
        // With a null edition access level, isSubscriptionNotAvailable is false and
        // isPurchaseNotAvailable is true, so only the first two offers show.
        this(purchaseService, mediaConstProvider, stringService, deviceService, keyValueStorage, applicationConfig, layoutFactory, null);
    }

    public AccountSubscriptionDialogViewModelImpl(
            PurchaseService purchaseService,
            MediaConstProvider mediaConstProvider,
            StringService stringService,
            DeviceService deviceService,
            SCRATCHKeyValueStorage keyValueStorage,
            KITApplicationConfig applicationConfig,
            KITLayoutFactory layoutFactory,
            EditionAccessLevel editionAccessLevel) {

        this.purchaseService = purchaseService;
        this.mediaConstProvider = mediaConstProvider;
        this.stringService = stringService;
        this.deviceService = deviceService;
        this.keyValueStorage = keyValueStorage;
        this.applicationConfig = applicationConfig;
        this.layoutFactory = layoutFactory;
        this.editionAccessLevel = editionAccessLevel;

        // Android gets its own legal text. Every other platform gets the iOS text.
        LocalizedString subscriptionLegalTextKey =
                deviceService.getPlatform() == Platform.ANDROID ?
                LocalizedString.ACCOUNT_SUBSCRIPTION_LEGAL_TEXT_ANDROID :
                LocalizedString.ACCOUNT_SUBSCRIPTION_LEGAL_TEXT_IOS;

        LocalizedString subscriptionDialogHeaderKey = isSubscriptionNotAvailable() ?
                LocalizedString.ACCOUNT_SINGLE_PURCHASE_GENERAL_OFFER_DESCRIPTION :
                LocalizedString.ACCOUNT_SUBSCRIPTION_GENERAL_OFFER_DESCRIPTION;

        // Both subscription labels show the not-available text until products arrive. The third
        // label gets its edition price now because that price does not come from the stream.
        String priceNotAvailableLabel = stringService.source().get(LocalizedString.ACCOUNT_SUBSCRIPTION_PRICE_NOT_AVAILABLE);
        firstOfferPriceLabel.setText(priceNotAvailableLabel);
        secondOfferPriceLabel.setText(priceNotAvailableLabel);
        thirdOfferPriceLabel.setText(getEditionPrice(priceNotAvailableLabel));

        // Indices 0 and 1 tie the first two buttons to those positions in the product list. The
        // visibility flags are computed once here and not updated later.
        startTransaction()
            .viewId(accountDialogHelper.getViewId())
            .statusBarColor(accountDialogHelper.getStatusBarColor())
            .loadingContent(accountDialogHelper.getLoadingContent())
            .loadingAnimation(accountDialogHelper.getLoadingAnimation())
            .errorContent(accountDialogHelper.getErrorContent())
            .errorText(accountDialogHelper.getErrorText())
            .hideErrorOnTap(accountDialogHelper.hideErrorAction())
            .closeButtonOnTap(new CloseAction(navigationDelegate))
            .firstOfferPriceLabel(firstOfferPriceLabel)
            .firstOfferIsHidden(isSubscriptionNotAvailable())
            .secondOfferPriceLabel(secondOfferPriceLabel)
            .secondOfferIsHidden(isSubscriptionNotAvailable())
            .thirdOfferPriceLabel(thirdOfferPriceLabel)
            .thirdOfferIsHidden(isPurchaseNotAvailable())
            .firstOfferButtonOnTap(new SubscribeToOfferAction(this, 0))
            .secondOfferButtonOnTap(new SubscribeToOfferAction(this, 1))
            .thirdOfferButtonOnTap(new SinglePurchaseAction(this))
            .legalTextUrlOnTap(new LegalTextUrlAction(this))
            .legalText(stringService.source().get(subscriptionLegalTextKey))
            .generalOfferDescriptionText(stringService.source().get(subscriptionDialogHeaderKey))
            .apply();
    }

    @Override
    public PropertyField<Component> componentField() {
        // Points the framework at the meta field that holds the component set in load().
        return AccountSubscriptionDialogViewModelMeta.rootComponent;
    }

    @Override
    public void setNavigationListener(NavigationListener navigationListener) {
        navigationDelegate.setNavigationListener(navigationListener);
    }

    @Override
    public void load() {
        // The root layout is created before subscribing. Prices update only once load() has run,
        // because the constructor never subscribes.
        setRootComponent(layoutFactory.createRootComponent("account_subscription_dialog", this));
        observeInAppProducts();
    }

    private void observeInAppProducts() {
        // Registered with subscriptionManager(). The callback receives the view model as a
        // parameter, and the handler works on that instead of capturing this.
        purchaseService.inAppSubscriptionProducts().subscribe(new SCRATCHObservableCallbackWithWeakParent<List<InAppProduct>, AccountSubscriptionDialogViewModelImpl>(subscriptionManager(), this) {
            @Override
            protected void onEvent(List<InAppProduct> inAppProducts, @Nonnull AccountSubscriptionDialogViewModelImpl viewModel) {
                viewModel.updateInAppProducts(inAppProducts);
            }
        });
    }

    /**
     * Each event replaces the stored list, even with an empty one. Labels are never reset, so a
     * later one-item list changes only the first label, and the second keeps its earlier text.
     */
    private void updateInAppProducts(List<InAppProduct> inAppProducts) {
        this.inAppProducts = inAppProducts;
        if (SCRATCHCollectionUtils.isNotEmpty(inAppProducts)) {
            InAppProduct firstInAppProduct = inAppProducts.get(0);
            firstOfferPriceLabel.setText(stringService.source().get(getInAppProductPeriodLabel(firstInAppProduct), firstInAppProduct.formattedPrice()));

            if (inAppProducts.size() > 1) {
                InAppProduct secondInAppProduct = inAppProducts.get(1);
                secondOfferPriceLabel.setText(stringService.source().get(getInAppProductPeriodLabel(secondInAppProduct), secondInAppProduct.formattedPrice()));
            }
        }
    }

    /**
     * Any period other than YEAR falls back to the per-month text.
     */
    private LocalizedString getInAppProductPeriodLabel(InAppProduct inAppProduct) {
        if (inAppProduct.period() == InAppProduct.Period.YEAR) {
            return LocalizedString.ACCOUNT_SUBSCRIPTION_PRICE_PER_YEAR;
        } else {
            return LocalizedString.ACCOUNT_SUBSCRIPTION_PRICE_PER_MONTH;
        }
    }

    private void purchaseEdition() {
        // If the edition access level yields no product, purchaseInAppProduct shows the
        // not-available error.
        purchaseInAppProduct(editionAccessLevel.inAppProduct());
    }

    private void shouldSubscribeToOffer(Integer index) {
        // Clears any old error first. An index past the list end yields null: with one product,
        // index 1 gives null, and the not-available error is shown.
        accountDialogHelper.updateErrorContentIsHidden(true);
        InAppProduct inAppProduct = SCRATCHCollectionUtils.isNotEmpty(inAppProducts) && index < inAppProducts.size() ? inAppProducts.get(index) : null;
        purchaseInAppProduct(inAppProduct);
    }

    private void purchaseInAppProduct(final InAppProduct inAppProduct) {
        // A null product only shows the error and starts no purchase.
        if (inAppProduct == null) {
            accountDialogHelper.updateErrorContentIsHidden(false, stringService.source().get(LocalizedString.IN_APP_PURCHASE_NOT_AVAILABLE_ERROR));
        } else {
            accountDialogHelper.updateErrorContentIsHidden(true);
            // On Android, the purchase waits for an email from the user. first() takes a single
            // reply, which is stored under "userEmail" before the purchase starts. inAppProduct is
            // final so the callback can capture it.
            if (deviceService.getPlatform() == Platform.ANDROID) {
                String emailDescription = stringService.source().get(LocalizedString.ACCOUNT_SUBSCRIPTION_USER_EMAIL_DESCRIPTION);
                navigationDelegate.requestUserEmail(emailDescription).first().subscribe(new SCRATCHObservableCallbackWithWeakParent<String, AccountSubscriptionDialogViewModelImpl>(subscriptionManager(), this) {
                    @Override
                    protected void onEvent(String userEmail, @Nonnull AccountSubscriptionDialogViewModelImpl viewModel) {
                        viewModel.keyValueStorage.putString("userEmail", userEmail);
                        viewModel.doPurchaseInAppProduct(inAppProduct);
                    }
                });
            } else {
                doPurchaseInAppProduct(inAppProduct);
            }
        }
    }

    /**
     * Loading stays visible until the first state event. Every event hides it. Success closes the
     * dialog, errors show in the error view, and a state with neither only hides loading.
     */
    private void doPurchaseInAppProduct(InAppProduct inAppProduct) {
        accountDialogHelper.updateLoadingContentIsHidden(false);
        purchaseService.purchaseInAppProduct(inAppProduct).subscribe(new SCRATCHObservableCallbackWithWeakParent<SCRATCHStateData<InAppPurchaseReceipt>, AccountSubscriptionDialogViewModelImpl>(subscriptionManager(), this) {
            @Override
            protected void onEvent(SCRATCHStateData<InAppPurchaseReceipt> inAppPurchaseReceipt, @Nonnull AccountSubscriptionDialogViewModelImpl viewModel) {
                viewModel.accountDialogHelper.updateLoadingContentIsHidden(true);
                if (inAppPurchaseReceipt.isSuccess()) {
                    viewModel.close();
                } else if (inAppPurchaseReceipt.hasErrors()) {
                    viewModel.accountDialogHelper.updateErrorContentIsHidden(false, inAppPurchaseReceipt.getErrors());
                }
            }
        });
    }

    /**
     * Navigates back, which dismisses the dialog after a successful purchase.
     */
    private void close() {
        navigationDelegate.back();
    }

    /**
     * Passes the URL to the helper, along with the config, navigation delegate and media constants
     * it needs.
     */
    private void handleLegalTextUrl(String url) {
        accountDialogHelper.handleLegalTextUrl(url, applicationConfig, navigationDelegate, mediaConstProvider);
    }

    /**
     * A null level counts as subscriptions being available.
     */
    private boolean isSubscriptionNotAvailable() {
        return editionAccessLevel != null && !editionAccessLevel.subscriptionAvailable();
    }

    /**
     * Unlike isSubscriptionNotAvailable, a null level counts as the purchase not being available.
     */
    private boolean isPurchaseNotAvailable() {
        return editionAccessLevel == null || !editionAccessLevel.purchaseAvailable();
    }

    /**
     * Returns the fallback when the level is null, the purchase is not available, or the level has
     * no product.
     */
    private String getEditionPrice(String priceNotAvailable) {
        String price = priceNotAvailable;
        if (editionAccessLevel != null && editionAccessLevel.purchaseAvailable()) {
            InAppProduct inAppProduct = editionAccessLevel.inAppProduct();
            price = inAppProduct != null ? inAppProduct.formattedPrice() : price;
        }
        return price;
    }

    /**
     * Binds one button to a fixed list position and forwards taps to shouldSubscribeToOffer on the
     * parent it is given.
     */
    private static class SubscribeToOfferAction extends ActionWithWeakParent<AccountSubscriptionDialogViewModelImpl> {

        private final Integer offerIndex;

        SubscribeToOfferAction(AccountSubscriptionDialogViewModelImpl parent, Integer offerIndex) {
            super(parent);
            this.offerIndex = offerIndex;
        }

        @Override
        protected void perform(AccountSubscriptionDialogViewModelImpl parent) {
            parent.shouldSubscribeToOffer(offerIndex);
        }
    }

    /**
     * Forwards the third button's tap to purchaseEdition.
     */
    private static class SinglePurchaseAction extends ActionWithWeakParent<AccountSubscriptionDialogViewModelImpl> {

        public SinglePurchaseAction(AccountSubscriptionDialogViewModelImpl parent) {
            super(parent);
        }

        @Override
        protected void perform(AccountSubscriptionDialogViewModelImpl parent) {
            parent.purchaseEdition();
        }
    }

    /**
     * Routes a URL tapped in the legal text to handleLegalTextUrl.
     */
    private static class LegalTextUrlAction extends URLActionWithWeakParent<AccountSubscriptionDialogViewModelImpl> {

        LegalTextUrlAction(AccountSubscriptionDialogViewModelImpl parent) {
            super(parent);
        }

        @Override
        protected void openURL(String url, AccountSubscriptionDialogViewModelImpl parent) {
            parent.handleLegalTextUrl(url);
        }
    }

}
