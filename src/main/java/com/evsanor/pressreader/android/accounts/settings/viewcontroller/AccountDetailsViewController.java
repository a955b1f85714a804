/*
 * Shows the details of one account on a Conductor controller: profile rows, avatar, subscription
 * and purchased bundle products, linked social accounts, email consent switches and offline
 * opt-out. onCreateView resolves the account from its id argument, wires click handlers that hand
 * work to the parent controller or the page controller, then draws once with the current state and
 * starts the network loads. Each load stores its result in a field and calls reload(), which
 * redraws the avatar, subscription and social blocks from whatever has arrived so far. User
 * details come separately through UserInfoPresenter into provideInfo. All Rx work is held in one
 * CompositeDisposable that is cleared with the view.
 */
package com.evsanor.pressreader.android.accounts.settings.viewcontroller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.bluelinelabs.conductor.Controller;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.accounts.R;
import com.evsanor.pressreader.android.accounts.authorization.view.OvalButton;
import com.evsanor.pressreader.android.accounts.authorization.viewcontrollers.EmailConsentViewController;
import com.evsanor.pressreader.android.accounts.di.AccountsComponent;
import com.evsanor.pressreader.android.accounts.payment.view.SettingsActionView;
import com.evsanor.pressreader.android.accounts.payment.view.SettingsCheckBoxView;
import com.evsanor.pressreader.android.accounts.payment.view.SettingsPropertyView;
import com.evsanor.pressreader.android.accounts.settings.view.presenter.UserInfoPresenter;
import com.evsanor.pressreader.android.accounts.settings.view.presenter.contracts.UserInfoView;
import com.evsanor.pressreader.android.banners.TrialBannerController;
import com.evsanor.pressreader.android.core.NetworkConnectionManager;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.UserSubscriptionStatus;
import com.evsanor.pressreader.android.core.configuration.AppConfiguration;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.events.AccountSettingChanged;
import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.core.net.AccountManagmentService;
import com.evsanor.pressreader.android.core.net.AuthService;
import com.evsanor.pressreader.android.core.net.BehaviourProfilesService;
import com.evsanor.pressreader.android.core.net.BundleService;
import com.evsanor.pressreader.android.core.net.ExternalSystemsService;
import com.evsanor.pressreader.android.core.net.SubscriptionService;
import com.evsanor.pressreader.android.core.net.repository.UserProfileRepository;
import com.evsanor.pressreader.android.core.purchase.UserBundleProduct;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.registration.RegistrationFieldData;
import com.evsanor.pressreader.android.registration.RegistrationUtils;
import com.evsanor.pressreader.android.registration.Subscription;
import com.evsanor.pressreader.android.rx.RxBus;
import com.evsanor.pressreader.android.socialSignIn.LinkedSocialProfile;
import com.evsanor.pressreader.android.socialSignIn.OAuthAuthorizationDialog;
import com.evsanor.pressreader.android.socialSignIn.SocialSignInManager;
import com.evsanor.pressreader.android.socialSignIn.SocialSingInProvider;
import com.evsanor.pressreader.android.utils.misc.Extensions;
import com.evsanor.pressreader.android.view.model.UserInfo;
import com.evsanor.pressreader.android.view.presenter.AvatarUploadPresenter;
import com.evsanor.pressreader.android.view.presenter.view.AvatarUploadView;
import com.evsanor.pressreader.android.view.rx.RxProgressDialog;
import com.evsanor.pressreader.android.viewcontroller.BaseViewController;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.BiFunction;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

public class AccountDetailsViewController
        extends BaseViewController
        implements AvatarUploadView, UserInfoView, EmailConsentViewController.Listener {

    /**
     * Request codes that onActivityResult compares against to decide what a returning screen
     * means.
     */
    public static final int REQUEST_CONFIRM_PAYMENT = 2000;
    public static final int REQUEST_SELECT_SUBSCRIPTION = 2001;
    public static final int REQUEST_CHANGE_PROFILE = 20002;

    public static final String EXTRA_PROFILE_UPDATED = "EXTRA_PROFILE_UPDATED";

    /**
     * Filled by AccountsComponent injection at the start of onCreateView, so it is null until then
     * and the presenters built there depend on that order.
     */
    @Inject
    UserProfileRepository mUserProfileRepository;
    /**
     * Root of the inflated layout; reload() returns early while it is null, so network results
     * arriving before or after the view exists do not touch missing views.
     */
    @Nullable
    private View mView;
    /**
     * Looked up by the "service_id" argument each time the view is created; if no account matches,
     * onCreateView returns a blank view and wires nothing.
     */
    @Nullable
    private Service mService;
    /**
     * Holds every network subscription of this screen; onDestroyView clears it, which disposes the
     * running work but keeps the container usable for the next view.
     */
    private CompositeDisposable mSubscriptions = new CompositeDisposable();
    @Nullable
    private AvatarUploadPresenter mAvatarUploadPresenter;
    @Nullable
    private UserInfoPresenter mUserInfoPresenter;
    private ImageView mAvatar;
    private Toolbar mToolbar;
    private TrialBannerController mTrialController;
    /**
     * Filled together with mLinkedSocialProfiles by one zipped load; the social block shows a
     * spinner until both are non-null. Linking or unlinking sets this back to null.
     */
    @Nullable
    private Collection<SocialSingInProvider> mSignInProviders;
    private Map<String, LinkedSocialProfile> mLinkedSocialProfiles;
    /**
     * Subscription status from the server; null until the load finishes and reset in
     * onDestroyView. While null, a valid account shows a spinner and the payment row ignores taps.
     */
    @Nullable
    private UserSubscriptionStatus mAccountStatus;
    /**
     * Bundle products the user owns; cancelBundleProduct removes entries from this list in place,
     * so the next redraw drops them without a new load.
     */
    @Nullable
    private List<UserBundleProduct> mProducts;
    private SettingsActionView mSignOutActionView;
    /**
     * Profile fields keyed by an int id, loaded together with the subscription status and turned
     * into billing data with RegistrationUtils.extractBillingData.
     */
    private SparseArray<RegistrationFieldData> mBillingInfo;
    /**
     * Local copies of the two email consent flags. Each save sends both flags, so a toggle of one
     * switch must carry the other's current value.
     */
    private boolean mIsEnabledPromotionalEmail = false;
    private boolean mIsEnabledNewsEmail = false;

    /**
     * Stores only the account id in the arguments, so the controller can be recreated from its
     * bundle and look the account up again.
     */
    public static AccountDetailsViewController createInstance(
            Service service) {
        Bundle args = new Bundle();
        args.putLong("service_id", service.getId());
        return new AccountDetailsViewController(args);
    }

    public AccountDetailsViewController(Bundle args) {
        super(args);
    }

    /**
     * Kept in the arguments with a default of false, so the choice survives controller recreation.
     */
    public boolean getHideToolbar() {
        return getArgs().getBoolean("hideToolbar", false);
    }

    /**
     * Before the view exists mToolbar is null and only the argument is written; onCreateView
     * applies it later through updateToolbarVisibility.
     */
    public void setHideToolbar(boolean value) {
        getArgs().putBoolean("hideToolbar", value);
        updateToolbarVisibility();
    }

    /**
     * The user info presenter listens only while the view is attached; onDetach and onDestroyView
     * undo this subscription.
     */
    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
        if (mUserInfoPresenter != null) {
            mUserInfoPresenter.subscribe();
        }
    }

    @Override
    protected void onDetach(@NonNull View view) {
        super.onDetach(view);
        if (mUserInfoPresenter != null) {
            mUserInfoPresenter.unsubscribe();
        }
    }

    /**
     * Stops the trial banner, the presenter and all network work so no callback writes into views
     * that are gone. Dropping mAccountStatus makes a recreated view start from the spinner.
     */
    @Override
    protected void onDestroyView(@NonNull View view) {
        super.onDestroyView(view);
        destroyTrialController();
        if (mUserInfoPresenter != null) {
            mUserInfoPresenter.unsubscribe();
        }
        mAccountStatus = null;
        mSubscriptions.clear();
    }

    @NonNull
    @Override
    protected View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container,
                                @Nullable Bundle savedViewState) {
        // Injection must come first, because the avatar presenter and the loads below use
        // mUserProfileRepository.
        AccountsComponent.Companion.getComponent().inject(this);
        mView = inflater.inflate(R.layout.account_details, container, false);
        // An unknown id yields a bare empty View; none of the listeners, presenters or loads below
        // are set up in that case.
        mService = ServiceLocator.getInstance().getServiceManager().getById(getArgs().getLong("service_id"));
        if (mService == null) {
            return new View(getContext());
        }

        mToolbar = mView.findViewById(R.id.toolbar);
        mToolbar.setNavigationOnClickListener(v -> getRouter().handleBack());
        updateToolbarVisibility();

        // This controller acts as the AvatarUploadView, so the presenter can read the avatar
        // ImageView and call updateAvatarView after an upload.
        mAvatarUploadPresenter = new AvatarUploadPresenter(
                this,
                mUserProfileRepository,
                mService,
                getActivity());

        mUserInfoPresenter = new UserInfoPresenter(mService, this);

        // The avatar area and the plain info header exclude each other; the parent controller
        // decides which one through needShowAvatar, and false is used when the parent does not
        // implement the callback.
        boolean avatarVisible = needShowAvatar();
        mView.findViewById(R.id.avatar_container).setVisibility(avatarVisible ? View.VISIBLE : View.GONE);
        View headerView = mView.findViewById(R.id.info_header);
        if (headerView != null) {
            headerView.setVisibility(avatarVisible ? View.GONE : View.VISIBLE);
        }
        mAvatar = mView.findViewById(R.id.avatar);

        mSignOutActionView = mView.findViewById(R.id.sign_out_action_view);
        // Device accounts get a "reset activation" label on the same row that signs other accounts
        // out.
        mSignOutActionView.getName().setText(getString(mService != null && mService.isDeviceAccount() ? R.string.reset_activation : R.string.sign_out));

        View deleteAccountBlock = mView.findViewById(R.id.delete_account_block);
        TextView deleteTitleView = mView.<SettingsActionView>findViewById(R.id.delete_account_action_view).getName();
        deleteTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        deleteTitleView.setTextColor(ContextCompat.getColor(mView.getContext(), R.color.grey_light_8));
        // Deleting is offered only for the primary, non-device account while the network is up;
        // the check runs once here, so a later change in connectivity does not update it.
        if (mService != null && mService.isPrimary() && !mService.isDeviceAccount() && NetworkConnectionManager.isNetworkAvailable()) {
            deleteAccountBlock.setVisibility(View.VISIBLE);
        } else {
            deleteAccountBlock.setVisibility(View.GONE);
        }

        // The parent controller must implement AccountsMenuCallback; otherwise this cast throws
        // ClassCastException on tap.
        deleteAccountBlock.setOnClickListener(v -> ((AccountsMenuViewController.AccountsMenuCallback)getParentController()).deleteAccount());

        // Photo capture and password change are hidden for device accounts and when offline; only
        // in the other case do the avatar and camera button get listeners.
        if (mService == null || mService.isDeviceAccount() || !NetworkConnectionManager.isNetworkAvailable()) {
            mView.findViewById(R.id.btn_take_photo).setVisibility(View.GONE);
            mView.findViewById(R.id.password_block).setVisibility(View.GONE);
        } else {
            mAvatar.setOnClickListener(v -> mAvatarUploadPresenter.showPickPhotoMenu());
            mView.findViewById(R.id.btn_take_photo).setOnClickListener(view -> mAvatarUploadPresenter.takePhoto());
        }
        // Like the delete row, this casts the parent to AccountsMenuCallback and relies on it
        // implementing that interface.
        mView.findViewById(R.id.sign_out_block).setOnClickListener(v -> ((AccountsMenuViewController.AccountsMenuCallback)getParentController()).deauthorize());
        // Auto-delivery is hidden when the configuration puts the app in single-title mode.
        mView.findViewById(R.id.autodelivery_block).setVisibility(isSingleTitleMode() ? View.GONE : View.VISIBLE);
        // Unlike the delete and sign-out rows, these rows check the parent type first, so a parent
        // without AccountsDetailsCallback makes the tap do nothing.
        mView.findViewById(R.id.autodelivery_action_view).setOnClickListener(v -> {
            if (mService == null) {
                return;
            }
            Controller controller = getParentController();
            if (controller instanceof AccountsDetailsCallback) {
                ((AccountsDetailsCallback)controller).openAutoDelivery(mService);
            }
        });
        mView.findViewById(R.id.device_management_action_view)
                .setOnClickListener(v -> {
                    if (mService == null) {
                        return;
                    }
                    Controller controller = getParentController();
                    if (controller instanceof AccountsDetailsCallback) {
                        ((AccountsDetailsCallback)controller).openDeviceManagement(mService);
                    }
                });

        // The offline block appears only for an offline account that is either already opted out
        // or currently reachable; an offline account that is opted in but unreachable gets no
        // switch.
        if (mService.isOffline()
                && (mService.isOptOut() || ServiceLocator.getInstance().getServiceReachability().isReachable(mService))) {

            mView.findViewById(R.id.offline_block).setVisibility(View.VISIBLE);
            SettingsCheckBoxView offlineRow = mView.findViewById(R.id.offline_row);
            SwitchCompat checkBox = offlineRow.getCheckBox();
            // The switch shows checked when the account is not opted out. Each tap flips the
            // opt-out flag, syncs the switch to it and forces a new reachability check.
            checkBox.setChecked(!mService.isOptOut());
            offlineRow.setOnClickListener(v -> {
                mService.setOptOut(!mService.isOptOut());
                checkBox.setChecked(!mService.isOptOut());
                ServiceLocator.getInstance().getServiceReachability().force();
            });
        }

        // The three subscription areas follow the configuration; inside them the payment row is
        // hidden for device accounts and when direct payment is off.
        setSubscriptionsBlocksVisible(needShowSubscriptions());
        if (needShowSubscriptions()) {
            if (mService.isDeviceAccount() || !isDirectPaymentEnabled()) {
                mView.findViewById(R.id.payment_container_holder).setVisibility(View.GONE);
            } else {
                mView.findViewById(R.id.payment_container).setOnClickListener(v -> {
                    // Billing info opens only after the status load has filled mAccountStatus, so
                    // early taps are dropped; the billing fields are passed along prefilled.
                    if (mAccountStatus != null) {
                        getPageController().openBillingInfo(
                                getDialogRouter(),
                                RegistrationUtils.extractBillingData(mBillingInfo),
                                mService,
                                REQUEST_CONFIRM_PAYMENT);
                    }
                });
            }
        }

        // The first reload draws the avatar and the spinner states; reloadAccountInformation then
        // starts the loads whose results trigger further reloads.
        reload();
        reloadAccountInformation();
        return mView;
    }

    /**
     * Null-safe so setHideToolbar can be called before the view is created.
     */
    private void updateToolbarVisibility() {
        if (mToolbar != null) {
            mToolbar.setVisibility(getHideToolbar() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Online, starts up to three independent loads, each calling reload() when it lands, so they
     * may finish in any order. Offline, hides the network-backed blocks instead. User details are
     * requested only when canRequestUserInfo allows it; otherwise the info area falls back to the
     * account name row.
     */
    private void reloadAccountInformation() {
        if (NetworkConnectionManager.isNetworkAvailable()) {
            if (needShowSubscriptions()) {
                // zipWith waits for both the subscription status and the profile fields and emits
                // them as one pair, so mAccountStatus and mBillingInfo are always set together.
                mSubscriptions.add(SubscriptionService
                        .getSubscriptionStatusAsyncObs(mService)
                        .zipWith(
                                mUserProfileRepository.getUserSocialProfileFlat(mService, true, true),
                                new BiFunction<UserSubscriptionStatus, SparseArray<RegistrationFieldData>, Pair<UserSubscriptionStatus, SparseArray<RegistrationFieldData>>>() {
                                    @Override
                                    public Pair<UserSubscriptionStatus, SparseArray<RegistrationFieldData>> apply(
                                            UserSubscriptionStatus subscriptionStatus,
                                            SparseArray<RegistrationFieldData> userInfo) throws Exception {
                                        return new Pair<>(subscriptionStatus, userInfo);
                                    }
                                }
                        )
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(userSubscriptionStatusSparseArrayPair -> {
                            mAccountStatus = userSubscriptionStatusSparseArrayPair.first;
                            mBillingInfo = userSubscriptionStatusSparseArrayPair.second;
                            reload();
                        }, throwable -> Timber.e("AccountDetails", throwable)));

                mSubscriptions.add(
                        BundleService.getUserBundleProduct(mService)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(products -> {
                                    mProducts = products;
                                    reload();
                                }, throwable -> Timber.e("AccountDetails", throwable)));
            }

            if (isShowSocialNetworks()) {
                // Pairs the provider map with the linked profiles keyed by provider id; only the
                // provider values are kept, in the map's iteration order.
                mSubscriptions.add(Single
                        .zip(getSocialProviders(), ExternalSystemsService.externalSystems(), Pair::new)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(pair -> {
                            mSignInProviders = pair.first.values();
                            mLinkedSocialProfiles = pair.second;
                            reload();
                        }, throwable -> Toast.makeText(getActivity(), throwable.getMessage(), Toast.LENGTH_SHORT).show()));
            }
        } else {
            configureForOfflineMode();
        }

        if (canRequestUserInfo()) {
            mUserInfoPresenter.requestUserInfo(false);
        } else {
            // Leaves the header child plus a single account-name row, with the divider hidden
            // because nothing follows it.
            ViewGroup container = mView.findViewById(R.id.info_container);
            clearAccountInfoContainer(container);
            SettingsPropertyView serviceNameView = addServiceNameView(container);
            serviceNameView.getDivider().setVisibility(View.GONE);
        }
    }

    /**
     * True only for a non-device account that the service reports as valid while the network is
     * available; a missing account also gives false.
     */
    private boolean canRequestUserInfo() {
        boolean isNetworkAvailable = NetworkConnectionManager.isNetworkAvailable();
        return mService != null && !mService.isDeviceAccount() && isNetworkAvailable && mService.isValid();
    }

    /**
     * Hides the social and subscription areas and disables the payment row, since none of them can
     * load without a network.
     */
    private void configureForOfflineMode() {
        setSocialBlockVisible(false);
        mView.findViewById(R.id.subcription_container_holder).setVisibility(View.GONE);
        mView.findViewById(R.id.payment_container).setEnabled(false);
    }

    private void setSocialBlockVisible(boolean isVisible) {
        int visibility = isVisible ? View.VISIBLE : View.GONE;
        mView.findViewById(R.id.social_accounts_header).setVisibility(visibility);
        mView.findViewById(R.id.social_accounts_container).setVisibility(visibility);
    }

    /**
     * Adds a row with the account's display name and returns it so callers can adjust its divider.
     */
    @NonNull
    private SettingsPropertyView addServiceNameView(ViewGroup container) {
        SettingsPropertyView serviceNameView = new SettingsPropertyView(container.getContext());
        serviceNameView.getName().setText(getString(R.string.account_service_name));
        serviceNameView.getValue().setText(mService.getDisplayName());
        container.addView(serviceNameView);
        return serviceNameView;
    }

    /**
     * Keeps the child at index 0 and removes the rest; for example five children become one after
     * four removals at index 1.
     */
    private void clearAccountInfoContainer(ViewGroup container) {
        while (container.getChildCount() > 1) {
            container.removeViewAt(1);
        }
    }

    /**
     * Any result other than RESULT_OK is ignored, including avatar results. The avatar presenter
     * then gets the first chance, and a true return means it handled the request.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (mAvatarUploadPresenter.handleActivityResult(requestCode, resultCode, data)) {
            return;
        }

        // The returned Intent must carry the chosen subscription. A plan with a promo campaign
        // starts the trial banner flow, which reloads account data once the trial starts; any
        // other plan goes to payment confirmation with the billing fields prefilled.
        if (requestCode == REQUEST_SELECT_SUBSCRIPTION) {
            Subscription subscription = data.getParcelableExtra("selected_subscription");
            if (subscription != null && subscription.getPromoCampaign() != null) {
                destroyTrialController();
                mTrialController = new TrialBannerController(getActivity())
                        .onStarted(this::reloadAccountInformation)
                        .tryTrial();
            } else {
                getPageController().openPaymentConfirmation(
                        getDialogRouter(),
                        subscription,
                        RegistrationUtils.extractBillingData(mBillingInfo),
                        mService,
                        false,
                        REQUEST_CONFIRM_PAYMENT);
            }
        } else if (requestCode == REQUEST_CONFIRM_PAYMENT) {
            // After a payment attempt, everything is loaded again so the new status and products
            // appear.
            reloadAccountInformation();
        } else if (requestCode == REQUEST_CHANGE_PROFILE) {
            // Passes true here, unlike the initial request, after the profile or password screens
            // report a change.
            if (canRequestUserInfo()) {
                mUserInfoPresenter.requestUserInfo(true);
            }
        }
    }

    /**
     * Clears the banner controller before it is dropped or replaced, so only one trial flow is
     * active.
     */
    private void destroyTrialController() {
        if (mTrialController != null) {
            mTrialController.clear();
            mTrialController = null;
        }
    }

    /**
     * Social accounts are shown only when the feature flag is on and the account is primary and
     * online.
     */
    private boolean isShowSocialNetworks() {
        return ServiceLocator.getInstance().getAppConfiguration().getFeatures().isSocialSigninEnabled()
                && mService.isPrimary()
                && !mService.isOffline();
    }

    /**
     * Redraws from the fields alone and starts no loads. It returns early while finishing, before
     * the view exists, or when no account was found.
     */
    private synchronized void reload() {
        if (isFinishing() || mView == null || mService == null) {
            return;
        }
        updateAvatarView(mService);

        if (needShowSubscriptions()) {
            showSubscriptions();
        }
        // Any of these conditions hides the social block; otherwise the rows are rebuilt from the
        // loaded providers.
        if (!isShowSocialNetworks() || !mService.isPrimary() || mService.isDeviceAccount() || mService.isOffline()) {
            setSocialBlockVisible(false);
        } else {
            addSocialNetworks(mView);
        }
    }

    /**
     * Keeps the header child and picks one of three states: loaded status draws the plan rows, an
     * account the service reports as invalid draws a recovery row, and otherwise a spinner is
     * shown.
     */
    private void showSubscriptions() {
        ViewGroup subscriptionsContainer = mView.findViewById(R.id.subcription_container);

        while (subscriptionsContainer.getChildCount() > 1) {
            subscriptionsContainer.removeViewAt(1);
        }

        if (mAccountStatus != null) {
            // The payment row is hidden when the subscription is managed through a behaviour
            // profile or direct payment is off.
            if (mService.isRegisteredUser()) {
                mView.findViewById(R.id.payment_container_holder).setVisibility(
                        (mAccountStatus.getBehaviourProfileId() != null || !isDirectPaymentEnabled()) ? View.GONE : View.VISIBLE);

                subscriptionsContainer.setOnClickListener(view -> {
                    if (mService.isRegisteredUser() && mAccountStatus != null) {
                        // A behaviour profile subscription is managed on a web page whose URL the
                        // server returns; otherwise the plan picker opens with the current plan
                        // preselected.
                        if (mAccountStatus.getBehaviourProfileId() != null) {
                            mSubscriptions.add(BehaviourProfilesService.manageSubscription(mAccountStatus.getBehaviourProfileId())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(this::manageSubscriptionSuccess,
                                            throwable -> Toast.makeText(getActivity(), throwable.getMessage(), Toast.LENGTH_SHORT).show()));
                        } else {
                            getPageController().openSubscriptionPlans(
                                    getDialogRouter(),
                                    mService,
                                    null,
                                    mAccountStatus.getSubscriptionPlanId(),
                                    REQUEST_SELECT_SUBSCRIPTION);
                        }
                    }
                });
            }

            // The plan name is always the first row after the header.
            addLine(subscriptionsContainer, mAccountStatus.getSubscriptionPlan(), getString(R.string.name));

            // The expiry row appears only when a date exists and the status does not ask to hide
            // it; the pattern comes from string resources.
            if (mAccountStatus.getExpirationDate() != null && !mAccountStatus.isHideExpirationDate()) {
                addLine(subscriptionsContainer, new SimpleDateFormat(getString(R.string.date_format_2), Locale.getDefault()).format(
                        mAccountStatus.getExpirationDate()), getString(R.string.expiration_date));
            }

            AppConfiguration appConfiguration = ServiceLocator.getInstance().getAppConfiguration();
            int issueBalanceAlert = appConfiguration.getCatalogSettings().getIssueBalanceAlert();
            // Remaining credits show only for a trial below the configured alert level; with a
            // level of 5, 3 credits are shown and 5 are not.
            if (mAccountStatus.isTrial() && mAccountStatus.getRemainigCredits() < issueBalanceAlert) {
                addLine(subscriptionsContainer, String.valueOf(mAccountStatus.getRemainigCredits()), getString(R.string.remaining_credits));
            }

            addPurchasedBundleProducts();
        } else if (!mService.isValid()) {
            if (mService.isDeviceAccount()) {
                // For a device account the row offers reactivation: on a background thread the
                // account is deauthorized and authorized again with its server URL and name, and
                // errors are only printed.
                addLine(subscriptionsContainer, getString(R.string.error_access_account), getString(R.string.error_please_reset_activation)).setOnClickListener(view -> {
                    showProgressDialog();
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            try {
                                ServiceLocator.getInstance().getDeviceAuthorizationManager().deauthorize(mService, false);
                                ServiceLocator.getInstance().getDeviceAuthorizationManager().authorize(mService.getServerUrl(), mService.getName());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            if (!isFinishing()) {
                                dismissProgressDialog();
                                ((AccountsDetailsCallback)getParentController()).fullReload();
                            }
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                });
            } else {
                // For any other invalid account the row shows the user name and opens sign-in on
                // tap, unless the controller is finishing.
                addLine(subscriptionsContainer, mService.getUserName(), getString(R.string.account_name)).setOnClickListener(v -> {
                    if (isFinishing()) {
                        return;
                    }
                    onAuthorize(mService);
                });
            }
        } else {
            // Appended after the header while the status is still loading; the next call removes
            // it with the other non-header children.
            LayoutInflater.from(getContext()).inflate(R.layout.simple_progress, subscriptionsContainer, true);
        }
    }

    /**
     * Hides the products area when the list is null or empty; otherwise rebuilds one row per
     * product below the header child.
     */
    private void addPurchasedBundleProducts() {
        ViewGroup productsContainerHolder = mView.findViewById(R.id.products_container_holder);
        if (mProducts == null || mProducts.isEmpty()) {
            productsContainerHolder.setVisibility(View.GONE);
            return;
        }
        productsContainerHolder.setVisibility(View.VISIBLE);
        ViewGroup productsContainer = mView.findViewById(R.id.products_container);
        while (productsContainer.getChildCount() > 1)
            productsContainer.removeViewAt(1);

        for (UserBundleProduct product : mProducts) {
            View productView = LayoutInflater.from(getContext()).inflate(R.layout.account_product_line, productsContainer, false);
            ((TextView) productView.findViewById(R.id.product_name)).setText(product.getBundleProduct().getName());
            // Without a renew date the description is the price alone; with one it becomes price,
            // a bar, the auto-renew label and the date, for example "price | label 05 March 2024
            // ".
            if (product.getRenewDate() == null) {
                ((TextView) productView.findViewById(R.id.product_description)).setText(product.getBundleProduct().getPrice());
            } else {
                ((TextView) productView.findViewById(R.id.product_description)).setText(String.format("%s | %s %s ", product.getBundleProduct().getPrice(),
                        getString(R.string.auto_renewed),
                        new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault()).format(product.getRenewDate())));
            }

            // Tapping a product asks for confirmation before cancelling it.
            productView.setOnClickListener(v -> confirmCancelBundleProduct(v, product));
            productsContainer.addView(productView);
        }
    }

    /**
     * Only the positive button cancels; the negative button just closes the dialog.
     */
    private void confirmCancelBundleProduct(View v, UserBundleProduct product) {
        new AlertDialog.Builder(getContext(), R.style.Theme_Pressreader_Info_Dialog_Alert)
                .setTitle(R.string.confirmation)
                .setMessage(R.string.bundle_product_cancel)
                .setPositiveButton(R.string.btn_yes, (dialog, view) -> {
                    dialog.dismiss();
                    cancelBundleProduct(product);
                })
                .setNegativeButton(R.string.btn_no, (dialog, view) -> dialog.dismiss())
                .show();

    }

    /**
     * The progress dialog wraps the request. On success the product is removed from the local list
     * and the screen redrawn without reloading. On failure a fixed string resource is shown, not
     * the error message.
     */
    private void cancelBundleProduct(UserBundleProduct product) {
        mSubscriptions.add(BundleService.cancelBundle(mService, product.getUserProductId())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(new RxProgressDialog<>(getContext()))
                .subscribe(() -> {
                    mProducts.remove(product);
                    reload();
                }, e -> Toast.makeText(getContext(), R.string.last_account_for_signin, Toast.LENGTH_SHORT).show()));
    }

    /**
     * Expects a JSON object "params" holding a string "url", which becomes the management page
     * address.
     */
    private void manageSubscriptionSuccess(JsonObject object) {
        showManageSubscriptionWindow(
                object.getAsJsonObject("params").get("url").getAsString());
    }

    /**
     * Sign-in opens with "toLocalStore" set; for an offline account its URL is passed as
     * "SERVER_URL". The request code -1 means no result comes back to onActivityResult.
     */
    private void onAuthorize(Service service) {
        Bundle args = new Bundle();
        args.putBoolean("toLocalStore", true);
        if (service != null) {
            if (service.isOffline()) {
                args.putString("SERVER_URL", service.getUrl());
            }
        }
        getPageController().openAuthorization(getDialogRouter(), args, -1);
    }

    /**
     * Builds on addLine, then widens the side padding and shows the provider's icon and colours.
     * The icon is disabled so taps reach the row's own listener.
     */
    private View addAccountLine(ViewGroup container, SocialSingInProvider provider, String description) {
        View line = addLine(container, provider.getTitle(), description);

        int padding = container.getContext().getResources().getDimensionPixelOffset(R.dimen.settings_block_horizontal_padding);
        line.setPadding(padding, line.getPaddingTop(), padding, line.getPaddingBottom());
        OvalButton icon = line.findViewById(R.id.icon);
        icon.setVisibility(View.VISIBLE);
        icon.setEnabled(false);
        icon.setImageResource(provider.getIconResource());
        icon.setColor(getResources().getColor(provider.getColorResource()));
        icon.setBorderColor(getResources().getColor(provider.getBorderColorResource()));
        return line;
    }

    /**
     * The description view is hidden when the text is null or empty; the row is returned so
     * callers can attach a click listener.
     */
    private View addLine(ViewGroup container, String title, String description) {
        View line = LayoutInflater.from(getContext()).inflate(R.layout.account_line, container, false);
        ((TextView) line.findViewById(R.id.label)).setText(title);
        View descriptionView = line.findViewById(R.id.description_text);
        ((TextView) descriptionView).setText(description);
        descriptionView.setVisibility(TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);
        container.addView(line);
        return line;
    }

    /**
     * Unlike the other containers, this one is emptied completely. A spinner shows until both
     * providers and linked profiles are known, and an empty provider list hides the whole block.
     */
    private void addSocialNetworks(View view) {
        ViewGroup container = view.findViewById(R.id.social_accounts_container);
        container.removeAllViews();
        if (mSignInProviders == null || mLinkedSocialProfiles == null) {
            LayoutInflater.from(getContext()).inflate(R.layout.simple_progress, container, true);
            return;
        }

        if (mSignInProviders.isEmpty()) {
            setSocialBlockVisible(false);
        } else {
            for (SocialSingInProvider provider : mSignInProviders) {
                LinkedSocialProfile profile =
                        (mLinkedSocialProfiles != null)
                                ? mLinkedSocialProfiles.get(provider.getId())
                                : null;
                // A linked profile's display name becomes the description; an unlinked provider
                // gets null, which hides the description line.
                View line = addAccountLine(container, provider, profile != null ? profile.displayName : null);
                final LinkedSocialProfile linkedProfile = profile;
                line.setOnClickListener(v -> showLinkedProfileContextMenu(v, linkedProfile, provider));
            }
        }
    }

    /**
     * Three cases. An unlinked provider starts its login flow. A linked profile tied to a
     * subscription behaviour profile fetches a management page first. Any other linked profile
     * goes straight to the unlink menu.
     */
    private void showLinkedProfileContextMenu(View view, LinkedSocialProfile profile, SocialSingInProvider provider) {
        if (profile == null) {
            provider.requestLogin(getActivity(), mService, true, null, new SocialSingInProvider.SocialSingInProviderCallback() {
                @Override
                public void onAuthorized(String accessToken, boolean showEmailConsent) {
                    // Dropping the providers makes the next redraw show the spinner until the
                    // social load returns the new link; this screen is set as the listener of the
                    // email consent screen when one is shown.
                    mSignInProviders = null;
                    reloadAccountInformation();
                    if (showEmailConsent) {
                        EmailConsentViewController emailConsentController = (EmailConsentViewController) ServiceLocator.getInstance().getNavigationController().openEmailConsent(
                                getDialogRouter(),
                                new Bundle(),
                                -1);
                        emailConsentController.setListener(AccountDetailsViewController.this);
                    }
                }

                @Override
                public void onError(String message) {
                    ServiceLocator.getInstance().getUserNotification().createAlertDialog(
                            getActivity(),
                            getString(R.string.error_dialog_title),
                            message
                    ).show();
                }
            });
        } else if (profile.associatedSubscriptionBehaviourProfileName != null) {
            mSubscriptions.add(BehaviourProfilesService.manageSubscription(profile.associatedSubscriptionBehaviourProfileName)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(jsonObject -> {
                        // The menu title defaults to the "manage" string and is replaced by a
                        // "title" field only when that field is a primitive.
                        String url = jsonObject.getAsJsonObject("params").get("url").getAsString();
                        String managementTitle = getString(R.string.manage);
                        if (jsonObject.has("title") && jsonObject.get("title").isJsonPrimitive()) {
                            managementTitle = jsonObject.get("title").getAsString();
                        }
                        showUnlinkManagePopup(view, provider, managementTitle, url);
                    }, throwable -> {
                        // If the management page cannot be fetched, the menu still offers
                        // unlinking.
                        throwable.printStackTrace();
                        showUnlinkPopup(view, provider);
                    }));
        } else {
            showUnlinkPopup(view, provider);
        }
    }

    private void showUnlinkPopup(View view, SocialSingInProvider provider) {
        showUnlinkManagePopup(view, provider, null, null);
    }

    /**
     * Item id 2, the management entry, is added only when a URL is present; item id 1 always
     * unlinks. The switch below dispatches on these ids.
     */
    private void showUnlinkManagePopup(View view, SocialSingInProvider provider, String managementTitle, String url) {
        PopupMenu menu = new PopupMenu(getActivity(), view);
        if (url != null) {
            menu.getMenu().add(0, 2, 0, managementTitle);
        }
        menu.getMenu().add(0, 1, 0, R.string.unlink);
        menu.show();
        menu.setOnMenuItemClickListener(menuItem -> {
            switch (menuItem.getItemId()) {
                case 1:
                    // On success the providers are reset and everything reloaded; any error shows
                    // the same fixed message resource.
                    mSubscriptions.add(ExternalSystemsService.unlinkAccount(provider.getId())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(() -> {
                                mSignInProviders = null;
                                reloadAccountInformation();
                            }, e -> {
                                e.printStackTrace();
                                Toast.makeText(getContext(), R.string.last_account_for_signin, Toast.LENGTH_SHORT).show();
                            }));
                    break;
                case 2:
                    showManageSubscriptionWindow(url);
                    break;
                default:
                    break;
            }
            return true;
        });
    }

    /**
     * Fetches an online token and adds it as an "accessToken" query parameter, keeping any
     * parameters the URL already has, then opens the page in an OAuth dialog. Success redraws;
     * errors show a toast; cancel and close do nothing.
     */
    private void showManageSubscriptionWindow(String managementUrl) {
        mSubscriptions.add(AuthService.getOnlineTokenAsync(mService)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(token -> {
                    Uri.Builder uri = Uri.parse(managementUrl).buildUpon();
                    uri.appendQueryParameter("accessToken", token);
                    new OAuthAuthorizationDialog(getActivity(), uri.build().toString(), new OAuthAuthorizationDialog.Listener() {
                        @Override
                        public void onSuccess(Bundle data) {
                            reload();
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onError(String message) {
                            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onCloseClicked() {

                        }
                    }).show();
                }, e -> Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show()));
    }

    @Override
    public void saved() {

    }

    @Override
    public ImageView getAvatarView() {
        return mAvatar;
    }

    /**
     * Leaves the current image when the account has no photo URL. Otherwise width and height are
     * both set to the value returned by getDimensionSize(160), joined with "&" when the URL
     * already has a query and "?" when not; with 320, ".../photo" becomes
     * ".../photo?width=320&height=320".
     */
    @Override
    public void updateAvatarView(Service service) {
        if (!TextUtils.isEmpty(service.getProfilePhotoUrl())) {
            String url = service.getProfilePhotoUrl();
            url = String.format("%1$s" + (url.contains("?") ? "&" : "?") + "width=%2$s&height=%2$s",
                    url, GlobalConfiguration.getDimensionSize(160));
            RequestBuilder<Drawable> requestBuilder = Glide
                    .with(mAvatar)
                    .load(url)
                    .placeholder(R.drawable.user_photo);
            requestBuilder.into(mAvatar);
        }
    }

    /**
     * Ignored when the view is detached. Otherwise rebuilds the info rows below the header child,
     * rewires the password row and resets both email consent switches from the new user info.
     */
    @Override
    public void provideInfo(UserInfo userInfo) {
        if (!isAttached()) {
            return;
        }
        ViewGroup container = mView.findViewById(R.id.info_container);
        clearAccountInfoContainer(container);

        if (needShowSubscriptions()) {
            addServiceNameView(container);
        }

        if (!TextUtils.isEmpty(userInfo.getDisplayName())) {
            SettingsPropertyView userNameView = new SettingsPropertyView(container.getContext());
            userNameView.getName().setText(getString(R.string.name));
            userNameView.getValue().setText(userInfo.getDisplayName());
            // The name row's divider is hidden only when it follows the header directly (no
            // account name row) and the avatar area is hidden; with the account name row present
            // it stays visible.
            userNameView.getDivider().setVisibility((container.getChildCount() == 1 && !needShowAvatar()) ? View.GONE : View.VISIBLE);
            container.addView(userNameView);
        }

        SettingsPropertyView nicknameView = new SettingsPropertyView(container.getContext());
        nicknameView.getName().setText(getString(R.string.nickname));
        nicknameView.getValue().setText(userInfo.getNickname());
        container.addView(nicknameView);

        SettingsPropertyView emailView = new SettingsPropertyView(container.getContext());
        emailView.getName().setText(getString(R.string.email_address));
        emailView.getValue().setText(userInfo.getEmail());
        container.addView(emailView);

        // add edit row view -----------------------------------------------------------------------------
        SettingsActionView editActionView = new SettingsActionView(container.getContext());
        editActionView.getName().setText(getString(R.string.settings_profile_edit));
        // Editing opens only for registered users; other taps do nothing.
        editActionView.setOnClickListener(v -> {
            if (mService.isRegisteredUser()) {
                getPageController().openEditPersonalInfo(getDialogRouter(), mService.getId(), userInfo, REQUEST_CHANGE_PROFILE);
            }
        });
        container.addView(editActionView);

        // change password -----------------------------------------------------------------------------
        mView.findViewById(R.id.password_action_view).setOnClickListener(v -> {
            AppConfiguration appConfig = ServiceLocator.getInstance().getAppConfiguration();
            String passwordRecoveryUrl = appConfig.getOemParams().getPasswordRecoveryUrl();
            if (!passwordRecoveryUrl.isEmpty()) {
                getPageController().launchExternalWebViewer(getActivityAsBase(), passwordRecoveryUrl);
            } else {
                getPageController().openChangePassword(getDialogRouter(), mService, userInfo, REQUEST_CHANGE_PROFILE);
            }
        });

        // email consent info-----------------------------------------------------------------------------
        View emailConsentHeader = mView.findViewById(R.id.email_consent_header);
        SettingsCheckBoxView newsDigestSwitch = mView.findViewById(R.id.news_digest_switch);
        SettingsCheckBoxView offersAndPromotionsSwitch = mView.findViewById(R.id.offers_and_promotions_switch);

        // All three email consent views are hidden in smart-edition mode.
        int emailConsentVisibility = ServiceLocator.getInstance().getAppConfiguration().getAppMode().isSmartEdition() ? View.GONE : View.VISIBLE;
        emailConsentHeader.setVisibility(emailConsentVisibility);
        newsDigestSwitch.setVisibility(emailConsentVisibility);
        offersAndPromotionsSwitch.setVisibility(emailConsentVisibility);

        String newsEmailStr = getResources().getString(R.string.news_digest_description);
        newsDigestSwitch.getDescription().setText(newsEmailStr);
        newsDigestSwitch.getDescription().setVisibility(View.VISIBLE);

        String offersAndPromotionsEmailStr = String.format(getResources()
                        .getString(R.string.offers_and_promotions_description),
                getResources().getString(R.string.app_name));
        offersAndPromotionsSwitch.getDescription().setText(offersAndPromotionsEmailStr);
        offersAndPromotionsSwitch.getDescription().setVisibility(View.VISIBLE);

        // The local flag is taken from the loaded profile each time, so a redraw discards any
        // unsaved toggle state.
        mIsEnabledNewsEmail = userInfo.isEnableNewsDigest();
        newsDigestSwitch.getCheckBox().setChecked(userInfo.isEnableNewsDigest());

        // Optimistic toggle: the flag and switch change first, then both flags are saved. Success
        // posts AccountSettingChanged and records analytics; failure flips the flag back and shows
        // a network error. For example, off to on with a failed save returns the switch to off.
        newsDigestSwitch.setOnClickListener(v -> {
                mIsEnabledNewsEmail = !mIsEnabledNewsEmail;
                newsDigestSwitch.getCheckBox().setChecked(mIsEnabledNewsEmail);
                mSubscriptions.add(AccountManagmentService
                        .saveUserNotifications(mService, mIsEnabledPromotionalEmail, mIsEnabledNewsEmail)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(() -> {
                                    RxBus.getDefault().postEvent(new AccountSettingChanged(mService));
                                    ServiceLocator.getInstance().getAnalyticsTracker().PR_Email_Permission("newsdigest", mIsEnabledNewsEmail);
                                },
                                throwable -> {
                                    //revert checkbox state on fail
                                    mIsEnabledNewsEmail = !mIsEnabledNewsEmail;
                                    newsDigestSwitch.getCheckBox().setChecked(mIsEnabledNewsEmail);
                                    throwable.printStackTrace();
                                    Toast.makeText(
                                                    mView.getContext(),
                                                    ServiceLocator.getInstance().getContext().getString(com.evsanor.pressreader.android.R.string.error_network_error),
                                                    Toast.LENGTH_LONG)
                                            .show();
                                })
                );
        });

        mIsEnabledPromotionalEmail = userInfo.isEnablePromotional();
        offersAndPromotionsSwitch.getCheckBox().setChecked(mIsEnabledPromotionalEmail);

        // Same optimistic save as the news digest switch, but for the promotional flag, which is
        // tracked as "promo".
        offersAndPromotionsSwitch.setOnClickListener(v -> {
            mIsEnabledPromotionalEmail = !mIsEnabledPromotionalEmail;
            offersAndPromotionsSwitch.getCheckBox().setChecked(mIsEnabledPromotionalEmail);
            mSubscriptions.add(AccountManagmentService.saveUserNotifications(mService, mIsEnabledPromotionalEmail, mIsEnabledNewsEmail)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> {
                                RxBus.getDefault().postEvent(new AccountSettingChanged(mService));
                                ServiceLocator.getInstance().getAnalyticsTracker().PR_Email_Permission("promo", mIsEnabledPromotionalEmail);
                            },
                            throwable -> {
                                //revert checkbox state on fail
                                mIsEnabledPromotionalEmail = !mIsEnabledPromotionalEmail;
                                offersAndPromotionsSwitch.getCheckBox().setChecked(mIsEnabledPromotionalEmail);
                                throwable.printStackTrace();
                                Toast.makeText(
                                                mView.getContext(),
                                                ServiceLocator.getInstance().getContext().getString(com.evsanor.pressreader.android.R.string.error_network_error),
                                                Toast.LENGTH_LONG)
                                        .show();
                            }));
        });

    }

    @Override
    public void onSubmitEmailConsent() {

    }

    /**
     * Appends a spinner to the info area; it stays until the next clearAccountInfoContainer
     * removes every child after the first.
     */
    @Override
    public void showProgressDialog() {
        ViewGroup container = mView.findViewById(R.id.info_container);
        LayoutInflater.from(getContext()).inflate(R.layout.simple_progress, container, true);
    }

    @Override
    public void dismissProgressDialog() {

    }

    /**
     * The hosting activity serves as the context for inflation, dialogs and toasts.
     */
    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public void dismiss() {

    }

    /**
     * The full name is used when present, with the display name as fallback; a device account is
     * always titled "unregistered". Returns null when no account was found.
     */
    @Override
    public String getTitle() {
        String title = null;
        if (mService != null) {
            title = Extensions.isNullOrEmpty(mService.getUserFullName()) ? mService.getDisplayName() : mService.getUserFullName();
            if (mService.isDeviceAccount()) {
                title = getString(R.string.unregistered);
            }
        }
        return title;
    }

    /**
     * Subscriptions are shown outside smart-edition mode when either direct payment or Google Play
     * in-app purchases are enabled.
     */
    private boolean needShowSubscriptions() {
        AppConfiguration appConfig = ServiceLocator.getInstance().getAppConfiguration();
        return !appConfig.getAppMode().isSmartEdition()
                && (
                        isDirectPaymentEnabled() || appConfig.getFeatures().getGooglePlayIapEnabled()
                );
    }

    /**
     * Applies one visibility to the subscription, products and payment areas at once.
     */
    private void setSubscriptionsBlocksVisible(boolean isVisible) {
        int visibility = isVisible ? View.VISIBLE : View.GONE;
        mView.findViewById(R.id.subcription_container_holder).setVisibility(visibility);
        mView.findViewById(R.id.products_container_holder).setVisibility(visibility);
        mView.findViewById(R.id.payment_container_holder).setVisibility(visibility);
    }

    private boolean isSingleTitleMode() {
        return ServiceLocator.getInstance().getAppConfiguration().getOemParams().getSingleTitleMode();
    }

    /**
     * In smart-edition mode only the sign-in options are listed; otherwise all social providers
     * are.
     */
    private Single<Map<String, SocialSingInProvider>> getSocialProviders() {
        SocialSignInManager signInManager = ServiceLocator.getInstance().getSocialSignInManager();
        return showOnlySignInProviders() ? signInManager.getSignInOptions() : signInManager.getSocialProviders();
    }

    private boolean showOnlySignInProviders() {
        return ServiceLocator.getInstance().getAppConfiguration().getAppMode().isSmartEdition();
    }

    /**
     * A parent without AccountsDetailsCallback gets no avatar area.
     */
    private boolean needShowAvatar() {
        Controller controller = getParentController();
        if (controller instanceof AccountsDetailsCallback) {
            return ((AccountsDetailsCallback)controller).needShowAvatar();
        }
        return false;
    }

    /**
     * The parent controller implements this to open the related screens, rebuild everything after
     * reactivation and choose whether the avatar is shown.
     */
    public interface AccountsDetailsCallback {
        void openAutoDelivery(Service service);
        void openDeviceManagement(Service service);
        void fullReload();
        boolean needShowAvatar();
    }

    /**
     * Read from the app configuration on every call, so the flag is never cached here.
     */
    private boolean isDirectPaymentEnabled() {
        return ServiceLocator.getInstance().getAppConfiguration().getFeatures().getEnableDirectPayment();
    }
}
