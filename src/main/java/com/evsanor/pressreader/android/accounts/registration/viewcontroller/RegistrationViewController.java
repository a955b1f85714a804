/*
 * Runs the account sign-up dialog. Once the view is inflated, it checks that adding accounts is
 * allowed, wires the toolbar and the create-account form, and loads field definitions into a
 * sparse array keyed by view id. On submit, done copies the form into that array and validates it.
 * It then registers the account through the account service and signs the new account in with a
 * device authorization checker. That outcome flows into finishRegistration, which either returns a
 * result at once, shows an account-created alert, or opens the email consent screen, steered by
 * boolean arguments in the bundle. Subscriptions live in a composite disposable created in
 * onViewBound and cleared in onDestroyView.
 */
package com.evsanor.pressreader.android.accounts.registration.viewcontroller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.ControllerChangeHandler;
import com.bluelinelabs.conductor.Router;
import com.evsanor.pressreader.android.accounts.R;
import com.evsanor.pressreader.android.accounts.authorization.viewcontrollers.EmailConsentViewController;
import com.evsanor.pressreader.android.accounts.registration.model.RegistrationFieldViewData;
import com.evsanor.pressreader.android.accounts.registration.view.CreateAccountView;
import com.evsanor.pressreader.android.accounts.registration.view.RegistrationViewAnalyser;
import com.evsanor.pressreader.android.accounts.registration.view.RegistrationViewUtils;
import com.evsanor.pressreader.android.core.GetIssuesResponse;
import com.evsanor.pressreader.android.core.auth.DeviceAuthorizationChecker;
import com.evsanor.pressreader.android.core.configuration.GeneralInfo;
import com.evsanor.pressreader.android.core.events.ManualSignInEvent;
import com.evsanor.pressreader.android.core.net.AccountManagmentService;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.navigation.NavigationController;
import com.evsanor.pressreader.android.rx.RxBus;
import com.evsanor.pressreader.android.viewcontroller.BaseViewController;
import com.evsanor.pressreader.android.viewcontroller.DialogChildController;
import com.evsanor.pressreader.android.viewcontroller.DialogViewControllerKt;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;

import java.util.Arrays;

/**
 * Besides the sign-up form, this controller reports its preferred dialog size and listens to the
 * email consent screen that it opens after a successful sign-up.
 */
public class RegistrationViewController extends BaseViewController implements DialogChildController, EmailConsentViewController.Listener {

    private Toolbar mToolbar;
    /**
     * Field view data keyed by the Android view id of each input; it is filled from the base
     * config resource in onViewBound and refreshed from the text fields on every submit.
     */
    private SparseArray<RegistrationFieldViewData> mRegistrationFieldsMapping;
    private ViewGroup mRootView;
    /**
     * Holds the registration request subscription; a new container is created each time the view
     * is bound.
     */
    private CompositeDisposable mRxSubscription;
    /**
     * Read from return_to_payment; when true, the authorization screen gets a copy of every
     * argument and registration ends without the account-created alert.
     */
    private boolean mIsReturnToPayment;
    private RegistrationViewAnalyser mAnalyser;
    /**
     * Read from navigate_to_trial_dialog; when true, a ManualSignInEvent is posted before
     * finishing, whatever the result.
     */
    private boolean mNavigateToTrialBanner;

    public RegistrationViewController(Bundle args) {
        super(args);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedViewState) {
        View view = inflater.inflate(R.layout.create_account, container, false);
        // All wiring happens in onViewBound, so it reruns each time the view is inflated again.
        onViewBound(view);
        return view;
    }

    @Override
    protected void onDestroyView(View view) {
        mRootView = null;
        mToolbar = null;
        // Clearing disposes any pending registration call, so its callbacks do not run against the
        // released views.
        mRxSubscription.clear();
        super.onDestroyView(view);
    }

    @Override
    protected void onAttach(View view) {
        // Fires on every attach, while the signup-form event in onViewBound fires once per
        // inflation.
        ServiceLocator.getInstance().getAnalyticsTracker().screen_auth_sign_up(getActivity());
        super.onAttach(view);
    }

    protected void onViewBound(final View view) {
        // These are created before the permission check below, so mRxSubscription is already set
        // for onDestroyView even on the early-return path.
        mRxSubscription = new CompositeDisposable();
        mRegistrationFieldsMapping = new SparseArray<>();
        mAnalyser = new RegistrationViewAnalyser();

        mRootView = view.findViewById(R.id.root_view);

        // If the SDK settings forbid adding accounts, the controller closes itself and skips all
        // further binding, including the form analytics event.
        if (!ServiceLocator.getInstance().getAppConfiguration().getSdkSettings()
                .getAllowAddAccount()) {
            finish();
            return;
        }

        ServiceLocator.getInstance().getAnalyticsTracker().PR_Signup_Form();
        bindToolbar(view);

        mIsReturnToPayment = getArgs().getBoolean("return_to_payment", false);
        mNavigateToTrialBanner = getArgs().getBoolean("navigate_to_trial_dialog", false);

        CreateAccountView createAccountView = view.findViewById(R.id.create_account_view);
        createAccountView.setListener(new CreateAccountView.CreateAccountViewListener() {
            @Override
            public void onAuthorize() {
                // Opens the sign-in screen on the dialog router and removes this controller from
                // its own router only after that switch has completed.
                final Router dialogRouter = getDialogRouter();
                dialogRouter.addChangeListener(new ControllerChangeHandler.ControllerChangeListener() {
                    @Override
                    public void onChangeStarted(@NonNull Controller to, @Nullable Controller from, boolean isPush, @NonNull ViewGroup container, @NonNull ControllerChangeHandler handler) {

                    }

                    @Override
                    public void onChangeCompleted(@NonNull Controller toController, @Nullable Controller from, boolean isPush, @NonNull ViewGroup container, @NonNull ControllerChangeHandler handler) {
                        // Acts only on a change whose target is a BaseViewController whose
                        // getCurrentController returns this controller; then it unregisters itself
                        // and pops this controller, and other changes leave the listener attached.
                        if (toController instanceof BaseViewController && ((BaseViewController) toController).getCurrentController() == RegistrationViewController.this) {
                            dialogRouter.removeChangeListener(this);
                            getRouter().popController(RegistrationViewController.this);
                        }
                    }
                });

                Bundle args = getArgs();
                // With return to payment, every argument is copied; otherwise the bundle starts
                // empty. In both cases the four flags below are then written explicitly, so a flag
                // missing from this controller's arguments arrives as false rather than absent.
                Bundle authorizationArgs = mIsReturnToPayment?new Bundle(args):new Bundle();
                for (String key: Arrays.asList(
                        "navigate_to_trial_dialog",
                        "skip_registration_confirmation",
                        "show_onboarding_text",
                        "show_skip_button")) {
                    boolean value = getArgs().getBoolean(key, false);
                    authorizationArgs.putBoolean(key, value);
                }
                ServiceLocator.getInstance().getNavigationController()
                        .openAuthorization(dialogRouter, authorizationArgs, getRequestCode());
            }

            @Override
            public void onDone() {
                done(view);
            }
        });

        // Loads the field definitions; done later reads and validates the fields by these same
        // view ids.
        RegistrationViewUtils.readConfig(mRegistrationFieldsMapping, R.raw.registration_config_base);

        // When the account is authorized on another host, two alerts are chained: the second, with
        // the authorization text, is shown from the first alert's callback.
        if (getArgs().getBoolean("authorized_on_other_host", false)) {
            showAlertDialog("", getString(R.string.authorized_at, getArgs().getString("preferred_service")), () -> {
                showAlertDialog("", getActivity().getString(R.string.authorization_text, "PressDisplay.com"), null);
            });
        }

        // Focus goes to the email field only if the layout contains one.
        View userEmailField = view.findViewById(R.id.user_email);
        if (userEmailField != null) {
            userEmailField.requestFocus();
        }
    }

    private boolean isSkipButtonShown() {
        return getArgs().getBoolean("show_skip_button", false);
    }

    /**
     * The title is hidden, the close button is hidden when present, and the back arrow is shown
     * with a handler that hides the keyboard and then closes.
     */
    private void bindToolbar(View view) {
        mToolbar = view.findViewById(R.id.toolbar);
        TextView dialogTitle = mToolbar.findViewById(R.id.dialog_title);
        dialogTitle.setVisibility(View.GONE);

        // With the skip button, the confirm button is relabelled as skip; tapping it calls
        // finishRegistration(true, false), which ends with RESULT_OK and the created service and
        // never opens the email consent screen.
        if (isSkipButtonShown()) {
            TextView dialogConfirmButton = mToolbar.findViewById(R.id.dialog_confirm);
            dialogConfirmButton.setText(getResources().getText(R.string.onboarding_authorization_skip));
            ViewGroup.LayoutParams params = dialogConfirmButton.getLayoutParams();
            // Width and gravity change only when the button sits in a LinearLayout; other parents
            // keep their layout.
            if (params instanceof LinearLayout.LayoutParams) {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                dialogConfirmButton.setLayoutParams(params);
                dialogConfirmButton.setGravity(Gravity.RIGHT);
            }

            dialogConfirmButton.setOnClickListener((l) -> {
                finishRegistration(true, false);
            });
        }

        ImageButton closeButton = mToolbar.findViewById(R.id.dialog_close);
        if (closeButton != null) {
            closeButton.setVisibility(View.GONE);
        }
        ImageView backButton = mToolbar.findViewById(R.id.dialog_back);
        if (backButton != null) {
            backButton.setImageResource(R.drawable.ic_arrow_back_white_24dp);
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener((v) -> {
                showKeyboard(false, null);
                finish();
            });
        }
    }

    /**
     * Submit path: copies the four text fields into the mapping and validates them against the
     * root view. A dialog relayout is requested whether or not validation passes, and nothing is
     * sent when it fails.
     */
    public void done(View view) {
        readTextValues(view, R.id.user_email, R.id.user_pwd, R.id.user_first_name, R.id.user_last_name);
        boolean isViewComplete =
                mAnalyser.validate(getActivity(), mRootView,
                        new int[]{R.id.user_email, R.id.user_pwd, R.id.user_first_name, R.id.user_last_name},
                        mRegistrationFieldsMapping);
        DialogViewControllerKt.requestDialogLayout(this);
        if (!isViewComplete) return;

        // The progress dialog is cancelable; cancelling it disposes the subscription container,
        // which drops the registration result, and closes the controller.
        showProgressDialog(dialogInterface -> {
            mRxSubscription.dispose();
            finish();
        }, true);
        // The analyser builds the request model from the mapping, and both outcomes are handled on
        // the main thread.
        mRxSubscription.add(AccountManagmentService.registerAccount(mAnalyser.convertViewModelToModel(mRegistrationFieldsMapping))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        GeneralInfo generalInfo = ServiceLocator.getInstance().getGeneralInfo();

                        DeviceAuthorizationChecker authChecker = ServiceLocator.getInstance().getNavigationController()
                                .buildDeviceAuthorizationChecker(getActivity());
                        // After registration succeeds, the same email and password from the
                        // mapping are used to sign in. A positive authorization records the email
                        // sign-up and finishes with the checker's result, and the negative
                        // callback finishes as a failure.
                        authChecker.setAuthorization((result, serviceKey) -> {
                            ServiceLocator.getInstance().getAnalyticsTracker().sign_up("email");
                            finishRegistration(result);
                        });
                        authChecker.setNegativeResult(() -> {
                            finishRegistration(false);
                        });
                        authChecker.authorize(
                                mRegistrationFieldsMapping.get(R.id.user_email).getXmlEntryValue(),
                                mRegistrationFieldsMapping.get(R.id.user_pwd).getXmlEntryValue(),
                                generalInfo.getSystemModel(),
                                generalInfo.getServiceName()
                        );
                    }
                }, throwable -> {
                    // On a registration error, the progress dialog is hidden and the error's
                    // localized message is shown; the form stays open for another try.
                    hideProgressDialog();
                    showErrorAlertDialog(throwable.getLocalizedMessage());
                }));
    }

    /**
     * Posts its work to the UI thread. On success, it first ends with RESULT_OK without the
     * consent screen, then shows the account-created alert, where both OK and cancel lead to
     * openCatalogOrHome; on failure, it simply closes.
     */
    protected void showConfirmation(boolean result) {
        getActivity().runOnUiThread(() -> {
           hideProgressDialog();
           if (result) {
               finish(Activity.RESULT_OK, false);
               new AlertDialog.Builder(getActivity(), R.style.Theme_Pressreader_Info_Dialog_Alert)
                       .setMessage(ServiceLocator.getInstance().getContext().getString(R.string.account_created))
                       .setCancelable(true)
                       .setOnCancelListener(dialogInterface -> {
                           dialogInterface.dismiss();
                           openCatalogOrHome();
                       })
                       .setPositiveButton(getActivity().getString(R.string.btn_ok), (dialogInterface, i) -> {
                           openCatalogOrHome();
                       }).show();
           } else {
               finish();
           }
        });
    }

    /**
     * The main router is taken before finishing, and nothing opens if it is null. Home opens only
     * when a landing-tab experiment state exists and the start controller equals the news-feed
     * class name; otherwise the local store opens.
     */
    private void openCatalogOrHome() {
        Router mainRouter = getMainRouter();
        finish(Activity.RESULT_OK, false);

        if (mainRouter != null) {
            NavigationController navigationController = ServiceLocator.getInstance().getNavigationController();
            if (ServiceLocator.getInstance().getUserSettings().hasLandingTabExperimentState()
                    && navigationController.getViewControllerFactory().getNewsfeedClassname().equals(ServiceLocator.getInstance().getUserSettings().getStartViewController())) {
                navigationController.openHome(mainRouter);
            } else {
                navigationController.openLocalStore(mainRouter);
            }
        }
    }

    /**
     * Opens email consent on the dialog router; the listener is set only when a controller is
     * returned, and its submit then finishes this controller.
     */
    private void askEmailConsent() {
        EmailConsentViewController controller = (EmailConsentViewController) ServiceLocator.getInstance().getNavigationController()
                .openEmailConsent(getDialogRouter(), new Bundle(), -1);
        if (controller != null) {
            controller.setListener(this);
        }
    }

    @Override
    public void onSubmitEmailConsent() {
        // Passing false skips askEmailConsent, so submitting consent cannot reopen the consent
        // screen.
        finish(Activity.RESULT_OK, false);
    }

    private void finish(int result) {
        finish(result, true);
    }

    protected void finishRegistration(boolean result) {
        finishRegistration(result, true);
    }

    /**
     * Exits are checked in order: trial banner, then return to payment, then issues result or skip
     * button, and the confirmation alert shows only when none applies. Example:
     * finishRegistration(true) with no flags and no get_issues_result reaches showConfirmation,
     * while with show_skip_button set it calls finish(RESULT_OK, true) and opens email consent.
     */
    protected void finishRegistration(boolean result, boolean feedbackDialog) {
        GetIssuesResponse getIssuesResult = getArgs().getParcelable("get_issues_result");
        hideProgressDialog();
        showKeyboard(false, null);
        int resultCode = result ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        if (mNavigateToTrialBanner) {
            // The event carries the service manager's last service.
            RxBus.getDefault().postEvent(new ManualSignInEvent(ServiceLocator.getInstance().getServiceManager().getLastService()));
            finish(resultCode, feedbackDialog);
            return;
        }

        if (mIsReturnToPayment) {
            finish(resultCode, feedbackDialog);
            return;
        }

        if (getIssuesResult != null || isSkipButtonShown()) {
            //No registration confirmation dialog when issues were passed in or the skip button is shown
            finish(resultCode, feedbackDialog);
        } else {
            showConfirmation(result);
        }
    }

    /**
     * A successful result with feedbackDialog opens email consent instead of finishing at once.
     * Otherwise the result intent carries extra_created_service only when the code is RESULT_OK.
     */
    private void finish(int resultCode, boolean feedbackDialog) {
        boolean result = resultCode == Activity.RESULT_OK;

        if (feedbackDialog && result) {
            askEmailConsent();
        } else {
            Intent intent = new Intent();
            if (result) {
                intent.putExtra("extra_created_service", ServiceLocator.getInstance().getServiceManager().getLastService());
            }
            finish(resultCode, intent);
        }
    }

    private void readTextValues(View parent, int... fieldIdsArray) {
        RegistrationViewUtils.readTextValues(mRegistrationFieldsMapping, parent, fieldIdsArray);
    }

    private void readCheckBoxValue(View parent, int fieldId) {
        RegistrationViewUtils.readCheckBoxValue(mRegistrationFieldsMapping, parent, fieldId);
    }

    /**
     * Preferred height is the first child of registration_data plus the toolbar, and width is the
     * dialog_width dimension. When there is no view, the point is left as given.
     */
    @Override

    public void updateDialogSize(int windowHeight, Point point) {
        View view = getView();
        if (view != null) {
            ViewGroup layout = view.findViewById(R.id.registration_data);
            point.y = layout.getChildAt(0).getHeight() + mToolbar.getHeight();
            point.x = view.getResources().getDimensionPixelOffset(R.dimen.dialog_width);
        }
    }
}
