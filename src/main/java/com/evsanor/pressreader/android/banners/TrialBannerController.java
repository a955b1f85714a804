/*
 * Runs a free-trial flow started from a banner. It decides whether to open registration, billing
 * entry, a trial confirmation or a not-eligible dialog, and on confirmation assigns the promo
 * subscription and shows a success dialog. tryTrial and two RxBus listeners set up in the
 * constructor all lead into checkBillingInfo. That method fetches trial eligibility first, then
 * fetches the user profile, the subscription list for that promo code and the
 * unlimited-subscription flag together through a zip. All Rx work and listeners share one
 * CompositeDisposable, which clear() empties when most dialogs close. The optional Action
 * callbacks set by the fluent onCanceled, onStarted and onPurchasePremium setters report each
 * outcome to the caller.
 */
package com.evsanor.pressreader.android.banners;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import com.bluelinelabs.conductor.Router;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.banners.model.TrialEligibilityResponse;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.analytics.AnalyticsService;
import com.evsanor.pressreader.android.core.events.BillingInfoUpdatedEvent;
import com.evsanor.pressreader.android.core.events.ManualSignInEvent;
import com.evsanor.pressreader.android.core.events.TrialEligibilityStatusChangedEvent;
import com.evsanor.pressreader.android.core.net.SubscriptionService;
import com.evsanor.pressreader.android.core.net.TrialEligibilityService;
import com.evsanor.pressreader.android.core.net.repository.SubscriptionsRepository;
import com.evsanor.pressreader.android.core.net.repository.UserProfileRepository;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.navigation.NavigationController;
import com.evsanor.pressreader.android.registration.BillingInfoUiData;
import com.evsanor.pressreader.android.registration.RegistrationFieldData;
import com.evsanor.pressreader.android.registration.RegistrationUtils;
import com.evsanor.pressreader.android.registration.Subscription;
import com.evsanor.pressreader.android.rx.RxBus;
import com.evsanor.pressreader.android.utils.misc.Quadruplet;
import com.evsanor.pressreader.android.view.rx.RxProgressDialog;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

public class TrialBannerController {

    //region fields

    private final Activity mActivity;
    /**
     * Holds the two constructor event listeners and every request started here, so clear() drops
     * all of them at once. After clear() runs, the controller no longer reacts to sign-in or
     * billing events until a new controller is built.
     */
    private CompositeDisposable mSubscriptions = new CompositeDisposable();
    private NavigationController mNavigationController;

    /**
     * Injected fields are package-visible so the members injector in this package can assign them.
     * They stay null until inject(this) runs in the constructor.
     */
    @Inject
    TrialEligibilityService mTrialService;
    @Inject
    AnalyticsService mAnalyticsTracker;
    @Inject
    SubscriptionsRepository mSubscriptionsRepository;
    @Inject
    UserProfileRepository mUserRepository;

    /**
     * Each callback stays null until its fluent setter runs. Every place that runs one first
     * checks for null, then catches and prints any exception the Action throws, so a failing
     * callback cannot escape a dialog click handler.
     */
    @Nullable
    private Action mCancelCallback;
    @Nullable
    private Action mStartedCallback;
    @Nullable
    private Action mPurchasePremiumCallback;

    //endregion

    //region ctor

    public TrialBannerController(Activity activity) {
        // Injection has to come first because the listeners subscribed below call
        // checkBillingInfo, which uses the injected services.
        ServiceLocator.getInstance().getServiceComponent().inject(this);

        mActivity = activity;
        mNavigationController = ServiceLocator.getInstance().getNavigationController();

        // register an event to automatically show billing after login
        mSubscriptions.add(
                RxBus.getDefault().observerFor(ManualSignInEvent.class)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(event -> {
                            // Only a sign-in on the primary service by a registered user starts
                            // the flow. Passing true makes checkBillingInfo open billing entry
                            // directly rather than the confirmation dialog.
                            if (event.getService() != null
                                    && event.getService().isPrimary()
                                    && event.getService().isRegisteredUser()) {

                                checkBillingInfo(true);
                            }
                        })
        );

        // A billing update passes false, so an eligible user now gets the confirmation dialog
        // instead of being sent back to billing entry.
        mSubscriptions.add(RxBus.getDefault().observerFor(BillingInfoUpdatedEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(e -> checkBillingInfo(false))
        );
    }

    //endregion

    //region ui

    public static Service getService() {
        // The result can be null, which tryTrial treats the same as a device account.
        return ServiceLocator.getInstance().getServiceManager().getPrimaryService();
    }

    public Context getThemedContext() {
        // Every dialog and progress dialog in this class builds a fresh wrapper from this, so they
        // all share the app theme.
        return new ContextThemeWrapper(mActivity, R.style.Theme_Pressreader);
    }

    //endregion

    //region billing

    private void checkBillingInfo(boolean onlyIfUserSignedInNow) {
        // Eligibility is fetched first because its promoCode selects which subscription list to
        // load. The zip argument order fixes the tuple: first is the profile, second the
        // eligibility, third the subscriptions, fourth the unlimited flag. Work runs on the io
        // scheduler and results are handled on the main thread. A failure in any source shows the
        // generic network error.
        final Service service = getService();
        // check the trial eligibility together with the billing information
        mSubscriptions.add(
                mTrialService.eligible()
                        .flatMap(eligibility -> Single.zip(
                                mUserRepository.getUserSocialProfileFlat(service, true, true),
                                Single.just(eligibility),
                                mSubscriptionsRepository.getSubscriptionList(service, eligibility.promoCode),
                                SubscriptionService.isUnlimitedSubscription(service),
                                Quadruplet::new))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(new RxProgressDialog<>(getThemedContext()))
                        .subscribe(tuple -> {
                            // The first two tuple slots need casts. The profile is a SparseArray
                            // of registration fields that extractBillingData turns into billing
                            // data.
                            SparseArray<RegistrationFieldData> profileData = (SparseArray<RegistrationFieldData>) tuple.first;
                            final TrialEligibilityResponse eligibility = (TrialEligibilityResponse) tuple.second;

                            // find promo subscription
                            List<Subscription> subscriptions = tuple.third;
                            // Example: for the list [A popular, B with promo campaign], B is
                            // picked. For [A popular, C plain], null is picked and the else branch
                            // falls back to A.
                            Subscription promoSubscription = pickPromoSubscription(subscriptions);

                            // Both a promo subscription and a true eligible flag are required.
                            // Eligible with no promo subscription in the list still takes the
                            // not-eligible branch.
                            if (promoSubscription != null && eligibility.eligible) {
                                // tryTrial and the sign-in listener pass true and go straight to
                                // billing entry for the promo subscription. A billing update
                                // passes false and asks for confirmation instead.
                                if (onlyIfUserSignedInNow) {
                                    mNavigationController.openBillingInfo(
                                            getDialogRouter(),
                                            RegistrationUtils.extractBillingData(profileData),
                                            ServiceLocator.getInstance().getServiceManager().getPrimaryService(),
                                            promoSubscription,
                                            true, -1);
                                } else {
                                    confirmTrial(promoSubscription, tuple.second);
                                }

                            } else { // the user is not eligible for a trial period
                                // With no promo subscription, the popular one is offered. If none
                                // is marked popular either, null is passed on.
                                accountNotEligible(tuple.fourth,
                                        promoSubscription == null ? pickPopularSubscription(subscriptions) : promoSubscription,
                                        ServiceLocator.getInstance().getServiceManager().getPrimaryService(),
                                        RegistrationUtils.extractBillingData(profileData),
                                        eligibility);
                            }
                        }, e -> showErrorMessage()));
    }

    /**
     * Returns first subscription with not-null promo campaign, null, if subscriptions was not found
     */
    @Nullable
    private Subscription pickPromoSubscription(List<Subscription> subscriptions) {
        // Scans in list order and returns the first match. An empty list yields null.
        for (Subscription subscription : subscriptions) {
            if (subscription.getPromoCampaign() != null) {
                return subscription;
            }
        }
        return null;
    }

    /**
     * Returns first popular subscription marked, null, if subscriptions was not found
     */
    @Nullable
    private Subscription pickPopularSubscription(List<Subscription> subscriptions) {
        // Scans in list order and returns the first match. An empty list yields null.
        for (Subscription subscription : subscriptions) {
            if (subscription.isPopular()) {
                return subscription;
            }
        }
        return null;
    }

    private void accountNotEligible(Boolean unlimitedSubscription,
                                    final Subscription subscription,
                                    final Service service,
                                    final BillingInfoUiData data,
                                    final TrialEligibilityResponse eligibility) {
        // Tracked once before either dialog is built, whatever the user then chooses.
        trackPage("/premiumtrial/fail/not-eligible-billing");
        // user already has an unlimited subscription
        if (unlimitedSubscription) {
            // An account that already has unlimited access gets only a dismiss button, which runs
            // the cancel callback. Every other account is asked whether to purchase.
            new AlertDialog.Builder(getThemedContext())
                    .setTitle(R.string.trial_error_eligibility_title)
                    .setMessage(R.string.trial_error_eligibility_unlimited)
                    .setNegativeButton(R.string.trial_error_eligibility_unlimited_start_exploring, (dialog, which) -> {
                        dialog.dismiss();
                        if (mCancelCallback != null) {
                            try {
                                mCancelCallback.run();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setOnDismissListener(dialog -> clear())
                    .show();

        } else {
            new AlertDialog.Builder(getThemedContext())
                    .setTitle(R.string.trial_error_eligibility_title)
                    .setMessage(R.string.trial_error_eligibility)
                    .setPositiveButton(R.string.btn_yes, (dialog, which) -> {
                        // A set purchase callback replaces the built-in payment navigation. On
                        // either path the dialog is then dismissed and the cancel callback also
                        // runs, so a caller sees a cancel even after choosing to purchase.
                        if (mPurchasePremiumCallback != null) {
                            try {
                                mPurchasePremiumCallback.run();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            mNavigationController.openPaymentConfirmation(getDialogRouter(), subscription, data, service, true, -1);
                        }
                        dialog.dismiss();
                        if (mCancelCallback != null) {
                            try {
                                mCancelCallback.run();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(R.string.btn_no, (dialog, which) -> {
                        dialog.dismiss();
                        if (mCancelCallback != null) {
                            try {
                                mCancelCallback.run();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setOnDismissListener(dialog -> clear())
                    .show();
        }

        // Posted right after the dialog is shown, without waiting for a button press, so other
        // listeners learn the eligibility result at once.
        RxBus.getDefault().postEvent(new TrialEligibilityStatusChangedEvent(eligibility));
    }

    private void showErrorMessage() {
        // Serves as the error handler both for the eligibility fetch and for the subscription
        // change.
        trackPage("/premiumtrial/fail/generic");
        new AlertDialog.Builder(getThemedContext())
                .setTitle(R.string.error_dialog_title)
                .setMessage(R.string.error_network_error)
                .setNegativeButton(R.string.btn_cancel, (dialog, which) -> {
                    dialog.dismiss();
                    if (mCancelCallback != null) {
                        try {
                            mCancelCallback.run();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setOnDismissListener(dialog -> clear())
                .show();
    }

    //endregion

    //region confirmation dialog

    private void confirmTrial(Subscription trial, TrialEligibilityResponse eligibility) {
        // The confirmation body text is formatted through the trial subscription before display.
        String message = trial.getFormatterString(mActivity.getString(R.string.pressreader_7day_trial_2018_ConfirmationBody));

        // Only the negative button and a back or outside cancel call clear(). The OK button
        // dismisses without clearing, so assignSubscription can add its request to the same
        // composite.
        new AlertDialog.Builder(getThemedContext(), R.style.Theme_Pressreader_Info_Dialog_Alert)
                .setTitle(R.string.pressreader_7day_trial_2018_ConfirmationTitle)
                .setMessage(message)
                .setPositiveButton(R.string.pressreader_7day_trial_2018_ConfirmationOK, (dialog, which) -> {
                    dialog.dismiss();
                    assignSubscription(trial, eligibility.promoCode);
                })
                .setNegativeButton(R.string.pressreader_7day_trial_2018_ConfirmationCancel, (dialog, which) -> {
                    clear();
                    trackPage("/premiumtrial/fail/rejected-confirmation");
                    dialog.dismiss();
                })
                .setOnCancelListener(dialog -> clear())
                .show();
    }

    private void assignSubscription(Subscription trialSubscription, String eligibilityPromoCode) {
        // trialSubscription comes from pickPromoSubscription, so its promo campaign was non-null
        // when it was picked.
        final Service service = getService();
        mSubscriptions.add(
                SubscriptionService.changeSubscription(mActivity, service, trialSubscription.getPromoCampaign().getId(), eligibilityPromoCode)
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(new RxProgressDialog<>(getThemedContext()))
                        .subscribe(() -> {
                            // On success, the service's stored eligibility is replaced with a
                            // fresh TrialEligibilityResponse before the success dialog appears.
                            service.setTrialEligibility(new TrialEligibilityResponse());
                            showTrialSuccessMessage();

                        }, e -> showErrorMessage())
        );
    }

    private void showTrialSuccessMessage() {
        // OK tracks the success page and runs the started callback. Any dismissal, OK included,
        // clears the subscriptions.
        new AlertDialog.Builder(getThemedContext(), R.style.Theme_Pressreader_Info_Dialog_Alert)
                .setTitle(R.string.pressreader_7day_trial_2018_BegunTitle)
                .setMessage(R.string.pressreader_7day_trial_2018_BegunBody)
                .setPositiveButton(R.string.btn_ok, (dialog, which) -> {
                    trackPage("/premiumtrial/success");
                    dialog.dismiss();
                    if (mStartedCallback != null) {
                        try {
                            mStartedCallback.run();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setOnDismissListener(dialog -> clear())
                .show();
    }

    //endregion

    //region public

    /**
     * Start a free trial flow processing.
     * Ask account if he has billing details, start a log in if needed and finally, show a trial confirmation.
     */
    public TrialBannerController tryTrial() {
        Service primaryService = getService();
        // A missing primary service or a device account opens registration instead. Only a later
        // ManualSignInEvent from a registered primary service resumes the flow, through the
        // constructor listener.
        if (primaryService == null || primaryService.isDeviceAccount()) {
            mNavigationController.openRegistration(getDialogRouter(), null, true);
        } else {
            checkBillingInfo(true);
        }
        // Returns this so the callback setters can be chained before or after the call.
        return this;
    }

    private void trackPage(String page) {
        mAnalyticsTracker.pageView(page);
    }

    public void clear() {
        // Disposes everything held, including the constructor listeners. The composite itself
        // stays usable, so later requests can still be added.
        mSubscriptions.clear();
    }

    /**
     * Set callback that will be performed if the trial flow is canceled.
     */
    public TrialBannerController onCanceled(Action callback) {
        // Replaces any earlier callback. Returns this for chaining.
        this.mCancelCallback = callback;
        return this;
    }

    /**
     * Set callback that will be performed if user started trial period.
     */
    public TrialBannerController onStarted(Action callback) {
        this.mStartedCallback = callback;
        return this;
    }

    /**
     * Set callback that will be performed if user ask to purchase subscription.
     */
    public TrialBannerController onPurchasePremium(Action callback) {
        this.mPurchasePremiumCallback = callback;
        return this;
    }

    private Router getDialogRouter() {
        // Billing, payment and registration screens are all pushed onto this activity's dialog
        // router.
        return NavigationController.getConductorDialogRouter(mActivity);
    }

    //endregion
}
