/*
 * Shows a dialog screen where the user edits billing details and sends them for update.
 * onCreateView injects dependencies, gets a BillingInfoViewModel and observes its loading, error
 * and result data, then inflates the layout and binds values read from the arguments bundle.
 * Confirming, from the toolbar Done button or the form's own callback, validates the form against
 * a field mapping read from a raw config. Only a valid form has its values saved into that mapping
 * and passed to the view model. A successful update closes the controller and returns the data
 * under the key billing_info.
 */
package com.evsanor.pressreader.android.accounts.payment.viewcontroller;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.evsanor.pressreader.android.accounts.R;
import com.evsanor.pressreader.android.accounts.di.AccountsComponent;
import com.evsanor.pressreader.android.accounts.payment.view.BillingInfoView;
import com.evsanor.pressreader.android.accounts.payment.viewmodel.BillingInfoViewModel;
import com.evsanor.pressreader.android.accounts.registration.model.RegistrationFieldViewData;
import com.evsanor.pressreader.android.accounts.registration.view.RegistrationViewAnalyser;
import com.evsanor.pressreader.android.accounts.registration.view.RegistrationViewUtils;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.analytics.AnalyticsTracker;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.registration.BillingInfoUiData;
import com.evsanor.pressreader.android.registration.Subscription;
import com.evsanor.pressreader.android.viewcontroller.BaseViewController;
import com.evsanor.pressreader.android.viewcontroller.DialogChildController;

import javax.inject.Inject;

public class BillingInfoViewController extends BaseViewController implements DialogChildController {

    /**
     * Set in bindToolbar and kept so updateDialogSize can add the toolbar's height.
     */
    private Toolbar mToolbar;

    @Inject
    ViewModelProvider.Factory viewModelProvider;

    private BillingInfoView mBillingInfoView;
    /**
     * Filled from the base registration config in bindView and shared by validate, saveViewValues
     * and the view model call, so it must be filled before any confirm.
     */
    private SparseArray<RegistrationFieldViewData> mRegistrationFieldsMapping;
    private Service mService;
    private Subscription mPromoSubscription;
    /**
     * Read from the navigate_to_trial_dialog argument, false when absent, and passed to both the
     * view and the update call.
     */
    private boolean mNavigateToTrialBanner;
    private AnalyticsTracker mAnalyticService;
    private RegistrationViewAnalyser mAnalyser;
    private BillingInfoViewModel viewModel;
    private BillingInfoUiData mBillingInfoUiData;

    public BillingInfoViewController(Bundle bundle) {
        super(bundle);
        mAnalyticService = ServiceLocator.getInstance().getAnalyticsTracker();
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection must come first, because the next line reads the injected factory field.
        AccountsComponent.Companion.getComponent().inject(this);
        viewModel = new ViewModelProvider(getViewModelStore(), viewModelProvider).get(BillingInfoViewModel.class);

        viewModel.isLoading().observe(getViewLifecycleOwner(), (isLoading) -> {
            if (isLoading) {
                showProgressDialog(null, true);
            } else {
                hideProgressDialog();
            }
        });

        viewModel.getUpdateBillingInfoError().observe(getViewLifecycleOwner(), this::showErrorAlertDialog);

        // On success the caller gets the data as extra billing_info with result code -1, the value
        // of Activity.RESULT_OK.
        viewModel.getUpdateBillingInfoData().observe(getViewLifecycleOwner(), billingInfoUiData -> {
            Intent intent = new Intent();
            intent.putExtra("billing_info", billingInfoUiData);
            finish(-1, intent);
        });

        View view = inflater.inflate(R.layout.billing_info, container, false);
        bindView(view);
        mAnalyticService.PR_BillingInfo_Form();
        return view;
    }

    private void bindView(View view) {
        mRegistrationFieldsMapping = new SparseArray<>();
        mAnalyser = new RegistrationViewAnalyser();

        bindToolbar(view);

        // A missing key makes getParcelable return null, and that null is handed on to the view
        // and the view model as it is.
        mBillingInfoUiData = getArgs().getParcelable("billing_info");
        mService = getArgs().getParcelable("extra_service");
        mPromoSubscription = getArgs().getParcelable("promo_subscription");

        RegistrationViewUtils.readConfig(mRegistrationFieldsMapping, R.raw.registration_config_base);

        mNavigateToTrialBanner = getArgs().getBoolean("navigate_to_trial_dialog", false);

        mBillingInfoView = view.findViewById(R.id.billing_info_view);
        // The view calls onConfirmClicked through this method reference, in addition to the
        // toolbar Done button.
        mBillingInfoView.initBillingInfoData(getActivity(), mAnalyser, mBillingInfoUiData, mPromoSubscription, mNavigateToTrialBanner, this::onConfirmClicked);
    }

    private void bindToolbar(View view) {
        mToolbar = view.findViewById(R.id.toolbar);
        // Done and Close are looked up in the toolbar and wired only if found, so a layout without
        // them still works.
        TextView bDone = mToolbar.findViewById(R.id.dialog_confirm);
        if (bDone != null) {
            bDone.setText(R.string.abc_action_mode_done);
            bDone.setOnClickListener((v) -> onConfirmClicked());
        }
        TextView title = view.findViewById(R.id.dialog_title);
        title.setText(R.string.billing_information);

        ImageView bClose = mToolbar.findViewById(R.id.dialog_close);
        if (bClose != null) {
            bClose.setOnClickListener(v -> this.finish());
        }
    }

    private void onConfirmClicked() {
        // Validation runs against the same mapping that is later saved and sent, so an invalid
        // form triggers no update.
        if (mBillingInfoView.validate(getActivity(), mRegistrationFieldsMapping, mAnalyser)) {
            updateBillingInfo();
        }
    }

    private void updateBillingInfo() {
        showProgressDialog(null, true);
        // View values go into the shared mapping before the view model receives that mapping.
        mBillingInfoView.saveViewValues(mRegistrationFieldsMapping);
        viewModel.updateBillingInfo(mService, mNavigateToTrialBanner, mAnalyser, mRegistrationFieldsMapping, mBillingInfoUiData, getActivity());
    }

    @Override
    public void updateDialogSize(int offsets, Point size) {
        View view = getView();
        if (view != null) {
            ViewGroup container = view.findViewById(R.id.billing_data);
            // Height is the form's first child plus the toolbar, for example 800 + 56 = 856 px.
            // Width is the dialog_width dimension. With no view yet, size is left unchanged.
            size.y = container.getChildAt(0).getHeight() + mToolbar.getHeight();
            size.x = view.getResources().getDimensionPixelOffset(R.dimen.dialog_width);
        }
    }
}
