/*
 * Drives a single newspaper edition tile on the home screen: the front page thumbnail, the title
 * and date labels, a loading animation, and the download, delete and single purchase buttons. In
 * the constructor it builds the components, registers them in one layout transaction, and then
 * subscribes to the edition manager's state and thumbnail, the app's foreground state, and the
 * current access level provider. load() subscribes to the edition stream, and each edition swaps
 * in a new access level provider. Taps on the tile or its buttons first read that provider's
 * latest access level once. They then open the content, show a subscription or message dialog, or
 * start an in-app purchase that opens the edition once a receipt arrives.
 */
package com.evtevia.kit.viewmodel.impl.edition;

import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState;
import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservableUtil;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.layout.LayoutHelper;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponentBase;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponentBase;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponentBase;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.animation.AnimationComponentBase;
import com.dralanor.scratch.viewmodel.layout.component.animation.AnimationControl;
import com.dralanor.scratch.viewmodel.layout.component.animation.Animations;
import com.dralanor.scratch.viewmodel.layout.component.animation.ViewAnimation;
import com.evtevia.kit.LocalizedString;
import com.evtevia.kit.layout.AnimationResources;
import com.evtevia.kit.layout.ImageResources;
import com.evtevia.kit.layout.navigation.NavigationDelegate;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.layout.evtevia.EvteviaLabelComponentImpl;
import com.evtevia.kit.model.release.KITRelease;
import com.evtevia.kit.purchase.InAppProduct;
import com.evtevia.kit.purchase.InAppPurchaseReceipt;
import com.evtevia.kit.service.DateUtil;
import com.evtevia.kit.service.EditionManager;
import com.evtevia.kit.service.EditionState;
import com.evtevia.kit.service.KITApplicationStateCallback;
import com.evtevia.kit.service.SingleInAppPurchaseService;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.storage.FileDescriptor;
import com.evtevia.kit.subscription.EditionAccessLevel;
import com.evtevia.kit.subscription.EditionAccessLevelProvider;
import com.evtevia.kit.subscription.EditionAccessLevelProviderFactory;
import com.evtevia.kit.tomovetoscratch.ActionWithWeakParent;
import com.evtevia.kit.tomovetoscratch.SCRATCHObservableStateDataWithWeakParent;
import com.evtevia.kit.viewmodel.EditionViewModelBase;
import com.evtevia.kit.viewmodel.EditionViewModelMeta;
import com.evtevia.kit.viewmodel.GamesPageViewModel;
import com.evtevia.kit.viewmodel.KITViewModelFactory;
import com.evtevia.kit.viewmodel.MessageDialogViewModel;
import com.evtevia.kit.viewmodel.PageViewModel;
import com.evtevia.kit.viewmodel.account.AccountSubscriptionDialogViewModel;
import com.evtevia.kit.viewmodel.weather.WeatherPageViewModel;
import com.evtevia.temp.service.device.DeviceService;

import java.util.Collections;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

public class EditionViewModelImpl extends EditionViewModelBase implements RootComponent {

    protected final NavigationDelegate navigationDelegate = new NavigationDelegate();

    protected final EditionManager editionManager;
    protected final KITViewModelFactory viewModelFactory;
    protected final DeviceService deviceService;

    private final AnimationComponentBase loadingAnimationComponent;
    private final ImageComponentBase frontPageImage;
    private final LabelComponentBase mediaTitle;
    private final LabelComponentBase formattedEditionDate;
    private final ViewComponentImpl loadingOverlayView;
    private final ButtonComponentBase downloadButton;
    private final ButtonComponentBase deleteButton;
    private final ButtonComponentBase singlePurchaseButton;

    private final StringService stringService;
    private final DateUtil dateUtil;
    private final SCRATCHConnectivityService connectivityService;
    private final SCRATCHApplicationState applicationState;
    private final SingleInAppPurchaseService singleInAppPurchaseService;
    private final EditionAccessLevelProviderFactory editionAccessLevelProviderFactory;
    /**
     * Holds the provider made for the current edition. switchMap subscribers always follow
     * whichever provider was pushed last, and notifyEventIfChanged in updateEdition keeps an equal
     * provider from being pushed again.
     */
    private final SCRATCHBehaviorSubject<EditionAccessLevelProvider> editionAccessLevelProvider = SCRATCHObservables.behaviorSubject();

    private KITRelease release;
    /**
     * Scope for the one-shot access check started by a tap. It is cancelled and replaced on every
     * new edition and every new tap, so a check still pending for an older tap or edition never
     * opens anything.
     */
    private SCRATCHSubscriptionManager prepareToDownloadAndOpenSubscriptionManager;

    public EditionViewModelImpl(EditionManager editionManager, KITViewModelFactory viewModelFactory, StringService stringService, DeviceService deviceService, DateUtil dateUtil, SCRATCHApplicationState applicationState, SCRATCHConnectivityService connectivityService, SingleInAppPurchaseService singleInAppPurchaseService, EditionAccessLevelProviderFactory editionAccessLevelProviderFactory) {
        // Every control starts hidden, and the loading animation starts at alpha 0. updateState
        // and the access level subscription reveal them later.
        loadingOverlayView = ViewComponentImpl.builder()
                .isHidden(true)
                .viewId(LayoutHelper.getUniqueViewId())
                .build();

        downloadButton = ButtonComponentImpl.builder()
                .isHidden(true)
                .imageResource(ImageResources.HOME_DOWNLOAD)
                .onTap(new DownloadAndOpenAction(this))
                .viewId(LayoutHelper.getUniqueViewId())
                .build();

        singlePurchaseButton = ButtonComponentImpl.builder()
                .onTap(new SinglePurchaseTapAction(this))
                .viewId(LayoutHelper.getUniqueViewId())
                .isHidden(true)
                .build();

        deleteButton = ButtonComponentImpl.builder()
                .isHidden(true)
                .imageResource(ImageResources.HOME_EDITION_DELETE)
                .onTap(new DeleteButtonTapAction(this))
                .viewId(LayoutHelper.getUniqueViewId())
                .build();

        // Both labels start with a single space rather than empty text. updateEdition overwrites
        // them.
        mediaTitle = EvteviaLabelComponentImpl.builder().text(" ").build(); // placeholder until the edition is received
        formattedEditionDate = EvteviaLabelComponentImpl.builder().text(" ").build();

        loadingAnimationComponent = AnimationComponentBase.builder()
                .alpha(0.)
                .viewId(LayoutHelper.getUniqueViewId())
                .animationResource(AnimationResources.HOME_EDITION_LOADING)
                .repeatCount(-1)
                .build();

        this.editionManager = editionManager;
        this.viewModelFactory = viewModelFactory;
        this.connectivityService = connectivityService;
        this.stringService = stringService;
        this.deviceService = deviceService;
        this.dateUtil = dateUtil;
        this.applicationState = applicationState;
        this.singleInAppPurchaseService = singleInAppPurchaseService;
        this.editionAccessLevelProviderFactory = editionAccessLevelProviderFactory;

        // The thumbnail id is kept in a local because it is given both to the image component and
        // to the layout transaction below.
        final int thumbnailViewId = LayoutHelper.getUniqueViewId();
        frontPageImage = ImageComponentBase.builder()
                .cachingEnabled(false)
                .onTap(new FrontImageTapAction(this))
                .onLongPress(new FrontImageLongPressAction(this))
                .viewId(thumbnailViewId)
                .build();

        // Registers all the components in one transaction. The weather and games actions are
        // DownloadAndOpenActions that carry a page class, while the download button's action
        // carries none.
        startTransaction()
                .rootComponent(frontPageImage)
                .loadingOverlayView(loadingOverlayView)
                .downloadButton(downloadButton)
                .openWeatherAction(new DownloadAndOpenAction(this, WeatherPageViewModel.class))
                .openGamesAction(new DownloadAndOpenAction(this, GamesPageViewModel.class))
                .deleteButton(deleteButton)
                .mediaTitle(mediaTitle)
                .formattedEditionDate(formattedEditionDate)
                .loadingAnimationComponent(loadingAnimationComponent)
                .thumbnailViewId(thumbnailViewId)
                .singlePurchaseButton(singlePurchaseButton)
                .apply();

        // These subscriptions run last, after every field has been assigned, because their
        // callbacks read those fields and may fire as soon as they subscribe.
        observeStates();
        observeApplicationState();
        observeEditionAccessLevel();
    }

    private void observeStates() {
        // The callback gets the view model as weakParent and calls it through that parameter. The
        // subscription is added to subscriptionManager(), so it ends together with the view
        // model's other subscriptions.
        editionManager.state().subscribe(new SCRATCHObservableCallbackWithWeakParent<EditionState, EditionViewModelImpl>(subscriptionManager(), this) {
            @Override
            protected void onEvent(EditionState event, @Nonnull EditionViewModelImpl weakParent) {
                weakParent.updateState(event);
            }
        });

        editionManager.thumbnail().subscribe(new SCRATCHObservableCallbackWithWeakParent<FileDescriptor, EditionViewModelImpl>(subscriptionManager(), this) {
            @Override
            protected void onEvent(FileDescriptor event, @Nonnull EditionViewModelImpl weakParent) {
                weakParent.displayFrontPageThumbnail(event);
            }
        });
    }

    private void observeEditionAccessLevel() {
        // switchMap drops the previous provider's access level stream when a new provider is
        // pushed. The purchase button is shown only while purchaseAvailable() is true. Its price
        // text is set only when a product exists, so a level without a product keeps the last
        // price shown.
        editionAccessLevelProvider.switchMap(EditionAccessLevelProvider::editionAccessLevel).subscribe(subscriptionManager(), this, (editionAccessLevel, editionViewModelImpl) -> {
            editionViewModelImpl.singlePurchaseButton.setIsHidden(!editionAccessLevel.purchaseAvailable());
            final InAppProduct inAppProduct = editionAccessLevel.inAppProduct();
            if (inAppProduct != null) {
                editionViewModelImpl.singlePurchaseButton.setText(inAppProduct.formattedPrice());
            }
        });
    }

    private void observeApplicationState() {
        applicationState.getStateChangedObservable().subscribe(new KITApplicationStateCallback<EditionViewModelImpl>(subscriptionManager(), this) {
            @Override
            protected void onStateChanged(SCRATCHApplicationState.State state, EditionViewModelImpl viewModel) {
                // The cache is revalidated only when the app comes to the foreground and the
                // connection type is anything other than NO_INTERNET. Going to the background
                // never triggers it.
                if (state == SCRATCHApplicationState.State.FOREGROUND && viewModel.connectivityService.getConnectionType() != SCRATCHConnectivityService.ConnectionType.NO_INTERNET) {
                    viewModel.editionManager.validateCache();
                }
            }
        });
    }

    @Override
    public PropertyField<Component> componentField() {
        return EditionViewModelMeta.rootComponent;
    }

    @Override
    public void setNavigationListener(@Nullable NavigationListener navigationListener) {
        navigationDelegate.setNavigationListener(navigationListener);
    }

    @Override
    public void load() {
        // Each emitted edition is handed to updateEdition. The subscription lives in
        // subscriptionManager(), just like the ones made in the constructor.
        editionManager.edition().subscribe(subscriptionManager(), this, (edition, editionViewModelImpl) -> editionViewModelImpl.updateEdition(edition));
    }

    private void updateEdition(KITRelease edition) {
        // Cancelling here drops any access check still waiting from a tap on the previous edition
        // before the new edition's provider is pushed.
        SCRATCHCancelableUtil.safeCancel(prepareToDownloadAndOpenSubscriptionManager);
        prepareToDownloadAndOpenSubscriptionManager = subscriptionManager().add(new SCRATCHSubscriptionManager());

        // release must be set before formatEditionDate runs, because that method reads it. It also
        // lets later taps hand this edition to EditionContentViewModelImpl.
        this.release = edition;
        editionAccessLevelProvider.notifyEventIfChanged(editionAccessLevelProviderFactory.makeEditionAccessLevelProvider(edition));
        editionManager.updateThumbnailAndValidateCache();

        // The title is the name of the locale entry that stringService picks from the issue's
        // locales.
        String mediaTitleText = stringService.issueLocaleFromLocalizedEntry(edition.issue().locales()).name();
        mediaTitle.setText(mediaTitleText);
        formattedEditionDate.setText(formatEditionDate());

        startTransaction()
                .release(edition)
                .editionDate(edition.startsAt())
                .apply();
    }

    /**
     * With no start date, the date label falls back to the same locale name used for the title.
     * Otherwise the start date is formatted in the verbose edition date style.
     */
    private @Nullable String formatEditionDate() {
        if (release.startsAt() == null) {
            return stringService.issueLocaleFromLocalizedEntry(release.issue().locales()).name();
        }

        return dateUtil.formatDate(release.startsAt(), DateUtil.Format.EDITION_DATE_VERBOSE);
    }

    private void displayFrontPageThumbnail(FileDescriptor thumbnail) {
        // Clearing the file first means the field passes through a different value even when the
        // same descriptor arrives again, with caching disabled on this image.
        frontPageImage.setFile(null);
        frontPageImage.setFile(thumbnail);
    }

    /**
     * Maps an edition state onto the controls. For example, DOWNLOADING fades the loading
     * animation to alpha 1 over 200, starts it, shows the overlay and hides the download button.
     * READY_TO_OPEN hides the overlay and the download button and sets alpha 0. Any other state
     * shows the overlay and the download button and sets alpha 0.
     */
    private void updateState(EditionState state) {
        boolean isDownloading = state == EditionState.DOWNLOADING;
        boolean isReadyToOpen = state == EditionState.READY_TO_OPEN;

        // This always leaves delete mode and hides the overlay. The next lines then set the
        // overlay's final visibility, so this call has to come first.
        showDeleteButton(false);
        animateLoadingAnimationComponent(isDownloading);

        Boolean showDownloadButton = isDownloading || isReadyToOpen;
        double loadingViewAlpha = isDownloading ? 1. : 0;
        // The animation targets only the loading component's view id. It moves to the same alpha
        // that is also set directly on the component below.
        ViewAnimation downloadAnimation = new ViewAnimation(Collections.singletonList(loadingAnimationComponent.getViewId()), Animations.ALPHA, loadingViewAlpha, 200);

        loadingOverlayView.setIsHidden(isReadyToOpen);
        downloadButton.setIsHidden(showDownloadButton);
        loadingAnimationComponent.setAlpha(loadingViewAlpha);
        navigationDelegate.animateViews(Collections.singletonList(downloadAnimation));
    }

    private void animateLoadingAnimationComponent(boolean shouldAnimate) {
        // The control is only reachable while a weak reference is set and still alive. When it is
        // absent, only autoplay is changed, and that applies once the view attaches a control.
        AnimationControl control = SCRATCHOptional.ofNullable(loadingAnimationComponent.getControl()).map(SCRATCHWeakReference::get).orElse(null);

        if (shouldAnimate) {
            loadingAnimationComponent.setAutoplay(true);
            if (control != null) {
                control.startAnimating();
            }
        } else {
            loadingAnimationComponent.setAutoplay(false);
            if (control != null) {
                control.stopAnimating();
            }
        }
    }

    private void wiggle() {
        if (frontPageImage == null) {
            return;
        }

        // The wiggle on the front page image is the visual cue for delete mode, which the
        // long-press action enters.
        ViewAnimation animation = new ViewAnimation(frontPageImage.getViewId(), Animations.WIGGLE, 16., 200, 2);
        navigationDelegate.animateViews(animation);
    }

    /**
     * true shows both the overlay and the delete button; false hides both. The front image tap
     * checks the delete button's visibility to decide whether a tap leaves delete mode.
     */
    private void showDeleteButton(Boolean shouldShowDelete) {
        Boolean shouldHideDownload = !shouldShowDelete;
        Boolean shouldHideDelete = !shouldShowDelete;
        loadingOverlayView.setIsHidden(shouldHideDownload);
        deleteButton.setIsHidden(shouldHideDelete);
    }

    /**
     * ttypeToOpen is null for the download button and the front image, or a page class for the
     * weather and games actions. It is passed through unchanged to editionManager.open.
     */
    private void prepareToDownloadAnOpen(Class<? extends PageViewModel> ttypeToOpen) {
        if (release == null) {
            editionManager.retry();
        }

        // Replacing the scope means that only the latest tap's access check can act. It is also
        // cancelled when a new edition arrives.
        SCRATCHCancelableUtil.safeCancel(prepareToDownloadAndOpenSubscriptionManager);
        prepareToDownloadAndOpenSubscriptionManager = subscriptionManager().add(new SCRATCHSubscriptionManager());

        // first() takes one access level from the current provider and then stops, so a later
        // change in access does not reopen the edition. The pair carries the provider that
        // produced the level, so downloadAndOpen uses that same provider.
        editionAccessLevelProvider.switchMap(new EditionAccessLevelMapper()).first().subscribe(prepareToDownloadAndOpenSubscriptionManager, this, (editionAccessLevelProviderPairValue, editionViewModelImpl) -> {
            EditionAccessLevel editionAccessLevel = editionAccessLevelProviderPairValue.first();
            if (editionAccessLevel.scope() == EditionAccessLevel.Scope.NO_ACCESS) {
                // With no access, the tile is reset to the not-downloaded look before a dialog
                // explains why.
                editionViewModelImpl.updateState(EditionState.NOT_DOWNLOADED);
                editionViewModelImpl.handleEditionNoAccess(editionAccessLevel);
            } else {
                editionViewModelImpl.downloadAndOpen(ttypeToOpen, editionAccessLevelProviderPairValue.second());
            }
        });
    }

    /**
     * The checks run in order. If a purchase or subscription can grant access, the subscription
     * dialog is shown. Otherwise, the NOT_INCLUDED_IN_SUBSCRIPTION reason gets its own message,
     * and every other reason gets the generic unavailable message.
     */
    private void handleEditionNoAccess(EditionAccessLevel editionAccessLevel) {
        if (editionAccessLevel.purchaseAvailable() || editionAccessLevel.subscriptionAvailable()) {
            showSubscriptionDialog(editionAccessLevel);
        } else if (editionAccessLevel.reason() == EditionAccessLevel.Reason.NOT_INCLUDED_IN_SUBSCRIPTION) {
            showMessageDialog(LocalizedString.ACCOUNT_CAN_READ_EDITION_NOT_ALLOWED_ERROR_TITLE, LocalizedString.ACCOUNT_CAN_READ_EDITION_NOT_ALLOWED_ERROR_MESSAGE);
        } else {
            showMessageDialog(LocalizedString.UNAVAILABLE_EDITION_DIALOG_TITLE, LocalizedString.UNAVAILABLE_EDITION_DIALOG_MESSAGE);
        }
    }

    private void downloadAndOpen(Class<? extends PageViewModel> ttypeToOpen, EditionAccessLevelProvider editionAccessLevelProvider) {
        // The content view model gets the current release, the provider that granted access and
        // the front page image. The edition manager then handles the opening and navigation.
        EditionContentViewModelImpl viewModel = new EditionContentViewModelImpl(editionManager, this.release, editionAccessLevelProvider, frontPageImage, viewModelFactory);
        editionManager.open(viewModel, navigationDelegate, ttypeToOpen);
    }

    private void showSubscriptionDialog(EditionAccessLevel editionAccessLevel) {
        AccountSubscriptionDialogViewModel accountSubscriptionDialogViewModel = viewModelFactory.accountSubscriptionDialogViewModel(editionAccessLevel);
        // The dialog view model is cast to RootComponent to be presented, so the factory must
        // return an object that implements it.
        navigationDelegate.presentView((RootComponent) accountSubscriptionDialogViewModel, Collections.emptyList());
    }

    private void showMessageDialog(LocalizedString localizedTitle, LocalizedString localizedMessage) {
        // Title and message are resolved to text through the string service before the dialog view
        // model is built.
        final String title = stringService.source().get(localizedTitle);
        final String message = stringService.source().get(localizedMessage);
        final MessageDialogViewModel viewModel = viewModelFactory.messageDialogViewModel(title, message);
        navigationDelegate.presentView((RootComponent) viewModel, Collections.emptyList());
    }

    private void purchaseAndOpen() {
        if (singleInAppPurchaseService == null) {
            return;
        }

        // Reads one access level from the current provider. Unlike a download tap, this
        // subscription goes into subscriptionManager(), so a new edition or tap does not cancel
        // it.
        editionAccessLevelProvider.switchMap(new EditionAccessLevelMapper()).first().subscribe(subscriptionManager(), this, (editionAccessLevelProviderPairValue, editionViewModelImpl) -> editionViewModelImpl.purchaseAndOpen(editionAccessLevelProviderPairValue.first(), editionAccessLevelProviderPairValue.second()));
    }

    /**
     * Nothing happens unless the level has an in-app product and purchaseAvailable() is true.
     * These are the same conditions the access level subscription uses to show the button and its
     * price.
     */
    private void purchaseAndOpen(EditionAccessLevel editionAccessLevel, EditionAccessLevelProvider editionAccessLevelProvider) {
        if (editionAccessLevel.inAppProduct() == null) {
            return;
        }

        if (!editionAccessLevel.purchaseAvailable()) {
            return;
        }

        // Only a received receipt leads on. The edition then opens with no page type, using the
        // provider that reported the purchase as available.
        singleInAppPurchaseService.purchaseInAppProduct(editionAccessLevel.inAppProduct())
                .subscribe(new SCRATCHObservableStateDataWithWeakParent<InAppPurchaseReceipt, EditionViewModelImpl>(subscriptionManager(), this) {
                    @Override
                    protected void onData(InAppPurchaseReceipt data, EditionViewModelImpl weakParent) {
                        weakParent.downloadAndOpen(null, editionAccessLevelProvider);
                    }
                });
    }

    /**
     * Turns a provider into a stream of its access levels, each paired with that same provider.
     * One emission then gives subscribers both the level to check and the provider to pass on when
     * opening.
     */
    @ParametersAreNonnullByDefault
    private static class EditionAccessLevelMapper implements SCRATCHFunction<EditionAccessLevelProvider, SCRATCHObservable<SCRATCHObservableCombinePair.PairValue<EditionAccessLevel, EditionAccessLevelProvider>>> {

        @Override
        public SCRATCHObservable<SCRATCHObservableCombinePair.PairValue<EditionAccessLevel, EditionAccessLevelProvider>> apply(EditionAccessLevelProvider editionAccessLevelProvider) {
            return editionAccessLevelProvider.editionAccessLevel().map(editionAccessLevel -> new SCRATCHObservableCombinePair.PairValue<>(editionAccessLevel, editionAccessLevelProvider));
        }
    }

    /**
     * Bound to the single purchase button. It starts the purchase flow against the current access
     * level.
     */
    private static class SinglePurchaseTapAction extends ActionWithWeakParent<EditionViewModelImpl> {

        SinglePurchaseTapAction(EditionViewModelImpl parent) {
            super(parent);
        }

        @Override
        public void perform(EditionViewModelImpl parent) {
            parent.purchaseAndOpen();
        }
    }

    /**
     * A tap on the front page first leaves delete mode if the delete button is showing. Otherwise
     * it runs the download button's action, which opens or downloads with no page type, whether or
     * not that button is currently hidden.
     */
    private static class FrontImageTapAction extends ActionWithWeakParent<EditionViewModelImpl> {

        FrontImageTapAction(EditionViewModelImpl parent) {
            super(parent);
        }

        @Override
        public void perform(EditionViewModelImpl parent) {
            // Boolean.FALSE.equals treats a null isHidden like hidden, so the tap falls through to
            // download and open.
            if (Boolean.FALSE.equals(parent.deleteButton.isHidden())) {
                parent.showDeleteButton(false);
            } else {
                parent.downloadButton.getOnTap().perform();
            }
        }
    }

    /**
     * Delete mode can only be entered by a long press.
     */
    private static class FrontImageLongPressAction extends ActionWithWeakParent<EditionViewModelImpl> {

        FrontImageLongPressAction(EditionViewModelImpl parent) {
            super(parent);
        }

        @Override
        public void perform(EditionViewModelImpl parent) {
            // The current state is read once at press time. Only READY_TO_OPEN, meaning a
            // downloaded edition, starts the wiggle, the haptic feedback and delete mode, so a
            // long press while downloading or not downloaded does nothing.
            EditionState state = SCRATCHObservableUtil.capture(parent.editionManager.state()).get();
            if (state == EditionState.READY_TO_OPEN) {
                parent.wiggle();
                parent.deviceService.generateHapticFeedback();
                parent.showDeleteButton(true);
            }
        }
    }

    /**
     * Shared by the download button, the front image tap and the weather and games actions.
     * pageTypeToOpen is the only difference between them.
     */
    private static class DownloadAndOpenAction extends ActionWithWeakParent<EditionViewModelImpl> {
        private final Class<? extends PageViewModel> pageTypeToOpen;

        DownloadAndOpenAction(EditionViewModelImpl parent) {
            this(parent, null);
        }

        DownloadAndOpenAction(EditionViewModelImpl parent, Class<? extends PageViewModel> pageTypeToOpen) {
            super(parent);
            this.pageTypeToOpen = pageTypeToOpen;
        }

        @Override
        public void perform(EditionViewModelImpl parent) {
            parent.prepareToDownloadAnOpen(pageTypeToOpen);
        }
    }

    /**
     * Asks the edition manager to clean the edition. Any change to the tile comes through the
     * edition state subscription rather than from this action.
     */
    private static class DeleteButtonTapAction extends ActionWithWeakParent<EditionViewModelImpl> {

        DeleteButtonTapAction(EditionViewModelImpl parent) {
            super(parent);
        }

        @Override
        public void perform(EditionViewModelImpl parent) {
            parent.editionManager.clean();
        }
    }

}
