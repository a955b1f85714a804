/*
 * Shows a payment confirmation dialog for one purchase, runs that purchase when the user confirms,
 * and then shows a receipt in the same dialog. The purchase can be a premium subscription plan, a
 * bundle product, a newspaper bundle, a plain bundle or a single issue, and all of them arrive in
 * the controller's argument bundle. The display code and the confirm code test these cases in the
 * same order, and the first non-null one decides what is shown and bought. A single FrameLayout
 * root stays in place and only its child is replaced: first the confirmation layout, then the
 * receipt after a successful purchase. Edited billing info comes back through onActivityResult,
 * which refreshes the billing row and fetches the price again. All asynchronous work is added to
 * one CompositeDisposable, which is disposed in onDestroy.
 */
package com.evsanor.pressreader.android.viewcontroller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.evsanor.pressreader.android.BaseActivity;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.GetIssuesResponse;
import com.evsanor.pressreader.android.core.PurchaseBundleHelper;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.analytics.AnalyticsTracker;
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle;
import com.evsanor.pressreader.android.core.catalog.bundles.NewspaperBundleInfo;
import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.core.net.SubscriptionService;
import com.evsanor.pressreader.android.core.net.repository.IssueRepository;
import com.evsanor.pressreader.android.core.net.repository.SubscriptionsRepository;
import com.evsanor.pressreader.android.core.purchase.BundleProduct;
import com.evsanor.pressreader.android.di.ConductorInjection;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.mylibrary.OrderHelperBuilder;
import com.evsanor.pressreader.android.registration.BillingInfoUiData;
import com.evsanor.pressreader.android.registration.RegistrationUtils;
import com.evsanor.pressreader.android.registration.Subscription;
import com.evsanor.pressreader.android.utils.datetime.DateTimeUtilsKt;
import com.evsanor.pressreader.android.utils.misc.Extensions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

public class PaymentConfirmationViewController extends BaseViewController implements DialogChildController {

    /**
     * Passed to the billing info editor and checked in onActivityResult, so only results from that
     * editor replace the billing data.
     */
    public static final int REQUEST_CODE_UPDATE_BILLING_INFO = 1000;

    /**
     * Comes from the "extra_service" argument, or from the issue response when that argument is
     * absent.
     */
    private Service mService;
    private GetIssuesResponse mGetIssuesResponse;

    /**
     * Root returned from onCreateView. It always holds exactly one child, which showReceipt swaps
     * out, so the dialog keeps the same root view.
     */
    private ViewGroup mContentView;
    private View mConfirmButton;
    private BillingInfoUiData mBillingInfoUiData;
    private OrderHelperBuilder mOrderHelper;
    private PurchaseBundleHelper mPurchaseBundleHelper;
    private TextView mPaymentBillingInfo;
    /**
     * Read once before updateButtons can recolor the row, so a valid state can restore the
     * original color after an error color was applied.
     */
    private int mPaymentBillingInfoDefaultColor;


    /**
     * Selection fields: the display and confirm code check the plan first, then the bundle
     * product, then the newspaper bundle info, then the bundle, then the issue response.
     */
    private Subscription mSelectedSubscriptionPlan;
    private BundleProduct mSelectedBundleProduct;

    @Inject
    IssueRepository mIssueRepository;
    @Inject
    SubscriptionsRepository mSubscriptionsRepository;

    /**
     * Holds every subscription started here, including those passed to PurchaseBundleHelper, so a
     * single dispose in onDestroy cancels them all.
     */
    private CompositeDisposable mSubscription = new CompositeDisposable();

    private Bundle mSelectedBundle;
    /**
     * When this is set, the display and confirm code also dereference mSelectedBundle, so both
     * arguments must be present together.
     */
    private NewspaperBundleInfo mSelectedNewspaperBundleInfo;

    public PaymentConfirmationViewController(android.os.Bundle args) {
        super(args);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedViewState) {
        // Injection must run before any code that reads the repositories, which
        // tryUpdateSubscription and the other refresh methods use later.
        ConductorInjection.INSTANCE.getComponent().inject(this);

        // The wrapper exists so the receipt can replace the confirmation layout without replacing
        // the controller's root view.
        mContentView = new FrameLayout(container.getContext());

        View view = inflater.inflate(R.layout.payment_confirmation, container, false);
        mContentView.addView(view);
        // Makes the inflated child fill the wrapper, no matter what size the layout file declares.
        view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        view.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        bindConfirmationView(view);

        return mContentView;
    }

    private void bindConfirmationView(View view) {
        ServiceLocator.getInstance().getAnalyticsTracker().pageView("/pressreader/payment/confirmation");
        bindToolbar(view, getString(R.string.confirmation));
        mService = getArgs().getParcelable("extra_service");
        mSelectedSubscriptionPlan = getArgs().getParcelable("selected_subscription");
        mSelectedBundleProduct = getArgs().getParcelable("selected_bundle_product");
        mGetIssuesResponse = getArgs().getParcelable("get_issues_response");

        mSelectedBundle = getArgs().getParcelable("selected_bundle");
        mSelectedNewspaperBundleInfo = getArgs().getParcelable("selected_newspaper_bundle");

        // Single issue purchases may come with only an issue response, so its service is used as a
        // fallback.
        if (mService == null && mGetIssuesResponse != null) {
            mService = mGetIssuesResponse.getService();
        }

        // Must run after all selection fields are read from the arguments, because it branches on
        // them.
        initIssueDetails(view, true);

        mBillingInfoUiData = getArgs().getParcelable("billing_info");
        mConfirmButton = view.findViewById(R.id.billing_info_process_button);
        mPaymentBillingInfo = view.findViewById(R.id.payment_billing_info);
        // Has to be captured before updateButtons, which may set the error color first.
        mPaymentBillingInfoDefaultColor = mPaymentBillingInfo.getTextColors().getDefaultColor();
        updateButtons(view);

        // Opens the billing editor with REQUEST_CODE_UPDATE_BILLING_INFO. The edited data returns
        // through onActivityResult.
        mPaymentBillingInfo.setOnClickListener(v -> ServiceLocator.getInstance().getNavigationController().openBillingInfo(getDialogRouter(), mBillingInfoUiData, mService, REQUEST_CODE_UPDATE_BILLING_INFO));

        DialogViewControllerKt.requestDialogLayout(this);
    }

    /**
     * Binds the title and the optional close button. It is used for both the confirmation layout
     * and the receipt layout.
     */
    private void bindToolbar(View container, String title) {
        View toolbar = getToolbar(container);
        TextView titleView = container.findViewById(R.id.dialog_title);
        titleView.setText(title);
        ImageView close = toolbar.findViewById(R.id.dialog_close);
        if (close != null) {
            close.setImageResource(R.drawable.ic_close);
            close.setOnClickListener(v -> finish());
        }
    }

    private View getToolbar(View container) {
        return container.findViewById(R.id.toolbar);
    }

    /**
     * Looks up the toolbar in mContentView, so it only works once the confirmation view has been
     * added. It is called only when the billing info is valid.
     */
    private void bindToolbarConfirmButton() {
        View toolbar = getToolbar(mContentView);
        TextView confirm = toolbar.findViewById(R.id.dialog_confirm);
        if (confirm != null) {
            confirm.setText(getString(R.string.btn_confirm).toUpperCase());
            confirm.setOnClickListener(v -> onConfirmClicked());
        }
    }

    /**
     * Clears any pending order and disposes all subscriptions, so no callback can touch the views
     * after the controller is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (mOrderHelper != null) {
            mOrderHelper.clear();
        }
        mSubscription.dispose();
        super.onDestroy();
    }

    /**
     * Dialog height is the first child of the info container plus its bottom padding plus the
     * toolbar. For example, 400 + 16 + 56 gives 472 px. Width comes from the dialog_width
     * dimension. Nothing is changed while the view is null.
     */
    @Override
    public void updateDialogSize(int windowWidth, Point containerSize) {
        View contentView = getView();
        if (contentView != null) {
            ViewGroup infoContainer = contentView.findViewById(R.id.payment_confirmation_info);
            View child = infoContainer.getChildAt(0);
            containerSize.y = child.getHeight() + child.getPaddingBottom() + getToolbar(mContentView).getHeight();
            containerSize.x = contentView.getResources().getDimensionPixelOffset(R.dimen.dialog_width);
        }
    }

    /**
     * Fills the labels and prices for the first selection present. needTrack is false on redraws
     * and on the receipt, so the "confirmation displayed" event is sent only once.
     */
    private void initIssueDetails(View view, boolean needTrack) {
        TextView issueTypeView = view.findViewById(R.id.payment_issue_label);
        TextView issueView = view.findViewById(R.id.payment_issue);
        TextView priceTypeView = view.findViewById(R.id.payment_price_label);

        TextView priceView = view.findViewById(R.id.payment_price);
        TextView totalPriceView = view.findViewById(R.id.payment_total_price);

        if (mSelectedSubscriptionPlan != null) {
            issueTypeView.setText(R.string.subscription_plan);
            priceTypeView.setText(R.string.payment_monthly_fee);
            issueView.setText(mSelectedSubscriptionPlan.getName());
            priceView.setText(mSelectedSubscriptionPlan.getPrice());
            totalPriceView.setText(mSelectedSubscriptionPlan.getPrice());

            if (needTrack) ServiceLocator.getInstance().getAnalyticsTracker().PR_Payment_Confirmation_Displayed(AnalyticsTracker.PaymentConfirmationType.PremiumSubscription);
        } else if (mSelectedBundleProduct != null) {
            issueTypeView.setText(R.string.subscription_plan);

            // Example: a period of 3 with the Days dimension uses payment_days_fee with quantity 3
            // and formats it with 3. Any other dimension uses the monthly plural.
            int formatRecId = R.plurals.payment_monthly_fee;
            if (mSelectedBundleProduct.getPeriod().dimension == BundleProduct.Period.PeriodDimension.Days) {
                formatRecId = R.plurals.payment_days_fee;
            }

            int value = mSelectedBundleProduct.getPeriod().value;
            priceTypeView.setText(getResources().getQuantityString(formatRecId, value, value));
            issueView.setText(mSelectedBundleProduct.getName());
            priceView.setText(mSelectedBundleProduct.getPrice());
            totalPriceView.setText(mSelectedBundleProduct.getPrice());

            if (needTrack) ServiceLocator.getInstance().getAnalyticsTracker().PR_Payment_Confirmation_Displayed(AnalyticsTracker.PaymentConfirmationType.BundleSubscription);
        } else if (mSelectedNewspaperBundleInfo != null) {
            // For a single copy bundle the plan and fee labels are left as the layout sets them,
            // and only the title comes from the newspaper info.
            if(!mSelectedBundle.isSingleCopy()){
                issueTypeView.setText(R.string.subscription_plan);
                priceTypeView.setText(getFeeString(view.getContext(), mSelectedBundle));
                issueView.setText(mSelectedBundle.getName());

                if (needTrack) ServiceLocator.getInstance().getAnalyticsTracker().PR_Payment_Confirmation_Displayed(AnalyticsTracker.PaymentConfirmationType.BundleSubscription);
            }
            else{
                issueView.setText(mSelectedNewspaperBundleInfo.getName());

                if (needTrack) ServiceLocator.getInstance().getAnalyticsTracker().PR_Payment_Confirmation_Displayed(AnalyticsTracker.PaymentConfirmationType.SingleCopy);
            }
            // The price comes from the newspaper info but is formatted in the bundle's currency.
            priceView.setText(mSelectedNewspaperBundleInfo.getFormattedPrice(mSelectedBundle.getCurrency()));
            totalPriceView.setText(mSelectedNewspaperBundleInfo.getFormattedPrice(mSelectedBundle.getCurrency()));
        } else if (mSelectedBundle != null) {
            issueTypeView.setText(R.string.subscription_plan);
            priceTypeView.setText(getFeeString(view.getContext(), mSelectedBundle));
            issueView.setText(mSelectedBundle.getName());
            priceView.setText(mSelectedBundle.getFormattedPrice());
            totalPriceView.setText(mSelectedBundle.getFormattedPrice());

            if (needTrack) ServiceLocator.getInstance().getAnalyticsTracker().PR_Payment_Confirmation_Displayed(AnalyticsTracker.PaymentConfirmationType.BundleSubscription);
        } else if (mGetIssuesResponse != null) {
            // Produces "title (formatted date)". No fee label is set for a single issue.
            issueView.setText(mGetIssuesResponse.getIssueTitle() + " (" + DateTimeUtilsKt.formatDate(mGetIssuesResponse.getIssueDate()) + ")");
            priceView.setText(mGetIssuesResponse.getIssuePrice());
            totalPriceView.setText(mGetIssuesResponse.getIssuePrice());

            if (needTrack) ServiceLocator.getInstance().getAnalyticsTracker().PR_Payment_Confirmation_Displayed(AnalyticsTracker.PaymentConfirmationType.SingleCopy);
        }

        DialogViewControllerKt.requestDialogLayout(this);
    }

    /**
     * Yearly, half-yearly and quarterly get their own strings. Every other period falls back to
     * the monthly fee text.
     */
    private String getFeeString(Context context, Bundle bundle){
        switch (bundle.getPurchasePeriod()){
            case Yearly:
                return context.getResources().getString(R.string.payment_yearly_fee);
            case HalfYearly:
                return context.getResources().getString(R.string.payment_half_yearly_fee);
            case Quarterly:
                return context.getResources().getString(R.string.payment_quarterly_fee);
                default:
                    return context.getResources().getString(R.string.payment_monthly_fee);
        }
    }

    /**
     * Billing counts as valid only when a non-empty card number is stored under the card number
     * id. Only then are the summary text and the toolbar confirm button shown.
     */
    private void updateButtons(View view) {
        String billingText;
        boolean valid = false;
        billingText = getString(R.string.enter_billing_info);
        if (mBillingInfoUiData != null && !Extensions.isNullOrEmpty(mBillingInfoUiData.billingInfoData.get(R.id.payment_credit_card_number))) {
            valid = true;
        }
        if (valid) {
            billingText = getBillingInfoText();
        }
        if (valid) {
            bindToolbarConfirmButton();
        }

        mPaymentBillingInfo.setText(billingText);
        // Clears the old chevron before a newly tinted one is attached, so repeated calls don't
        // keep the previous tint.
        mPaymentBillingInfo.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        // Wrapped through DrawableCompat so the tint calls below also work on older platform
        // versions.
        Drawable mutate = DrawableCompat.wrap(getResources().getDrawable(R.drawable.ic_chevron_right_black_24dp));

        // Missing billing info turns the row text and the chevron to the text input error color,
        // which prompts the user to enter it.
        if (!valid) {
            int color = getResources().getColor(R.color.design_textinput_error_color);
            mPaymentBillingInfo.setTextColor(color);
            DrawableCompat.setTintList(mutate, ColorStateList.valueOf(color));
        } else {
            mPaymentBillingInfo.setTextColor(mPaymentBillingInfoDefaultColor);
            DrawableCompat.setTint(mutate, mPaymentBillingInfoDefaultColor);
            DrawableCompat.setTintList(mutate, ColorStateList.valueOf(mPaymentBillingInfoDefaultColor));
        }

        mPaymentBillingInfo.setCompoundDrawablesWithIntrinsicBounds(null, null, mutate, null);

        // The listener is always set, but setEnabled(valid) decides whether a click can start a
        // purchase.
        mConfirmButton.setOnClickListener(v -> onConfirmClicked());
        mConfirmButton.setEnabled(valid);

        DialogViewControllerKt.requestDialogLayout(this);
    }

    /**
     * Builds a multi-line summary of card type, masked number, holder, street, state with country,
     * and zip. For example, a number ending in 1234 shows as "<type> ***1234". The number must
     * have at least four characters, or substring throws.
     */
    protected String getBillingInfoText() {
        String mastercardNumber;
        mastercardNumber = mBillingInfoUiData.billingInfoData.get(R.id.payment_credit_card_number);
        return (mBillingInfoUiData.billingInfoData.get(R.id.payment_credit_card_type)) + " ***" + mastercardNumber.substring(mastercardNumber.length() - 4) + "\n" +
                mBillingInfoUiData.billingInfoData.get(R.id.payment_credit_card_holder) + "\n" +
                mBillingInfoUiData.billingInfoData.get(R.id.payment_credit_card_street) + "\n" +
                mBillingInfoUiData.billingInfoData.get(R.id.payment_credit_card_state) + " " +
                RegistrationUtils.extractCountryName(mBillingInfoUiData.billingInfoData.get(R.id.user_credit_card_country)) + "\n" +
                mBillingInfoUiData.billingInfoData.get(R.id.payment_credit_card_zip);
    }

    /**
     * Uses the same case order as initIssueDetails, so the purchase matches what the user saw.
     * When no other case is set, the issue response is used.
     */
    private void onConfirmClicked() {
        if (mSelectedSubscriptionPlan != null) {
            purchaseSubscription(mSelectedSubscriptionPlan);
        } else if (mSelectedBundleProduct != null) {
            purchaseBundleProduct(mSelectedBundleProduct.getId(), mSelectedBundleProduct.getPriceRaw(), mSelectedBundleProduct.getCurrency(), null, null, mSelectedBundleProduct.isSubscription());
        } else if (mSelectedNewspaperBundleInfo != null) {
            // An issue date is sent only for single copy bundles. Subscription bundles pass null.
            Date date = mSelectedBundle.isSingleCopy() ? mSelectedNewspaperBundleInfo.getIssueDate() : null;
            purchaseBundleProduct(mSelectedBundle.getIdInt(), mSelectedNewspaperBundleInfo.getPrice(), mSelectedBundle.getCurrency(), mSelectedNewspaperBundleInfo.getCid(), date, mSelectedBundle.isSubscription());
        } else if (mSelectedBundle != null) {
            purchaseBundleProduct(mSelectedBundle.getIdInt(), mSelectedBundle.getParsedBundlePrice(), mSelectedBundle.getCurrency(), null, null, mSelectedBundle.isSubscription());
        } else {
            purchaseSingleCopyIssue();
        }
    }

    /**
     * Builds an order with payment already confirmed. The helper is kept in mOrderHelper so
     * onDestroy can clear it. A failed order leaves the confirmation view as it is.
     */
    private void purchaseSingleCopyIssue() {
        mOrderHelper = ServiceLocator.getInstance().getOrderService((BaseActivity) getActivity())
                .setCid(mGetIssuesResponse.getIssueCid())
                .setDate(mGetIssuesResponse.getIssueDate())
                .setService(mService)
                .setIncludeSupplements(mGetIssuesResponse.isIncludeSupplements())
                .setWaitForReady(mGetIssuesResponse.isOpenOnReady())
                .setConfirmedPayment(true)
                .setSkipDownload(mGetIssuesResponse.isSkipDownload())
                .setOnOrderCompleteListener(success -> {
                    if (success) {
                        ServiceLocator.getInstance().getAnalyticsTracker().ecommerce_purchase(mGetIssuesResponse.getPriceRaw(), mGetIssuesResponse.getPriceCurrency());
                        ServiceLocator.getInstance().getAnalyticsTracker().PR_SingleIssuePurchased();

                        Timber.d("Payment", "item purchased: " + mGetIssuesResponse.getIssueTitle() + " " + mGetIssuesResponse.getIssueDate());
                        showReceipt();
                    }
                });
        mOrderHelper.orderNewspaper();
    }

    /**
     * Creates a new helper for each purchase and shares mSubscription with it, so its work is
     * disposed together with this controller.
     */
    private void purchaseBundleProduct(int bundleProductId, double price, String currency, String cid, Date date, boolean isSubscription) {
        mPurchaseBundleHelper = new PurchaseBundleHelper(mService, this, mSubscription);
        mPurchaseBundleHelper.purchaseBundleProduct(getActivity(), bundleProductId, price, currency, cid, date, isSubscription, (result1, throwable) -> {
            if (result1 != null && result1.isSuccess()) {
                showReceipt();
            }
            // The reference is released on success and on failure, so the helper is not kept after
            // its callback.
            mPurchaseBundleHelper = null;
            // The completion callback has to return a value, so it returns null.
            return null;
        });
    }

    private void purchaseSubscription(Subscription subscription) {
        // The progress dialog is hidden on both the success path and the error path below.
        showProgressDialog(null, true);

        Disposable subscriptionDisposable = SubscriptionService.changeSubscription(getActivity(), mService, subscription.getId(), null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {

                    hideProgressDialog();
                    Timber.d("Payment", "Subscription Updated");

                    ServiceLocator.getInstance().getAnalyticsTracker().ecommerce_purchase(subscription.getPriceRaw(), subscription.getCurrency());
                    ServiceLocator.getInstance().getAnalyticsTracker().PR_PremiumSubscriptionPurchased();
                    showReceipt();

                }, error -> {
                    hideProgressDialog();
                    // Shows the error message and keeps the confirmation view, so the user can
                    // retry.
                    showErrorAlertDialog(error.getMessage());
                });
        mSubscription.add(subscriptionDisposable);
    }

    private void showReceipt() {
        // Inflates with mContentView as the parent so the layout params have the right type, then
        // replaces the confirmation child.
        View view = LayoutInflater.from(mContentView.getContext()).inflate(R.layout.payment_receipt, mContentView, false);

        mContentView.removeAllViews();
        mContentView.addView(view);
        view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        view.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        bindReceiptView(view);
    }

    private void bindReceiptView(View view) {
        bindToolbar(view, getString(R.string.payment_receipt));

        TextView userInfo = view.findViewById(R.id.receipt_user_info);
        TextView billingInfo = view.findViewById(R.id.receipt_billing_info);

        // The receipt date is the device's current time, followed by the user's full name and
        // logon name on a second line.
        String dateString = DateTimeUtilsKt.formatDate(Calendar.getInstance().getTime());
        userInfo.setText(dateString +
                "\n" + mService.getUserFullName() + "(" + mService.getLogonName() + ")");

        billingInfo.setText(getBillingInfoText());

        // Reuses the confirmation detail binding on the receipt layout. needTrack is false so the
        // display event is not sent again.
        initIssueDetails(view, false);

        View dialogClose = view.findViewById(R.id.dialog_close);
        // The receipt has no close button, so the dialog can only end through a done action, which
        // returns RESULT_OK.
        dialogClose.setVisibility(View.GONE);

        View dialogDone = view.findViewById(R.id.dialog_toolbar_done);
        if (dialogDone != null) {
            dialogDone.setVisibility(View.VISIBLE);
            dialogDone.setOnClickListener(v -> finishPayment());
        }
        view.findViewById(R.id.receipt_done_button).setOnClickListener(v -> finishPayment());

        DialogViewControllerKt.requestDialogLayout(this);
    }


    private void finishPayment() {
        finish(Activity.RESULT_OK, null);
    }

    /**
     * Only successful results from the billing editor are handled. The new data is read from the
     * "billing_info" extra.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_UPDATE_BILLING_INFO && resultCode == Activity.RESULT_OK) {
            mBillingInfoUiData = data.getParcelableExtra("billing_info");
            tryUpdateBillingInfo();

            DialogViewControllerKt.requestDialogLayout(this);
        }
    }

    /**
     * Refreshes the billing row first, then fetches current pricing. Any selection other than a
     * plan or a bundle product goes to the single issue path, which reads mGetIssuesResponse.
     */
    private void tryUpdateBillingInfo() {
        updateButtons(getView());

        if (mSelectedSubscriptionPlan != null) {
            tryUpdateSubscription(mSelectedSubscriptionPlan);
        } else if (mSelectedBundleProduct != null) {
            tryUpdateBundleProduct(mSelectedBundleProduct);
        } else {
            tryUpdateSingleCopyIssue();
        }
    }

    /**
     * Reloads the trial subscription list and swaps in the entry with the same id so the shown
     * price is current. If no entry matches or the request fails, the current plan stays.
     */
    private void tryUpdateSubscription(Subscription subscription) {
        Disposable disposable = mSubscriptionsRepository.getTrialSubscriptionList((mService), true)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriptionList -> {
                    for (Subscription sub : subscriptionList) {
                        if (sub.getId().equals(subscription.getId())) {
                            mSelectedSubscriptionPlan = sub;
                            initIssueDetails(mContentView, false);
                            break;
                        }
                    }
                }, throwable -> {

                });
        mSubscription.add(disposable);
    }

    /**
     * Requests the issue again on the io scheduler and replaces the selected product with the one
     * whose id matches. A null response, a null product list or an error leaves the current
     * product unchanged.
     */
    private void tryUpdateBundleProduct(BundleProduct bundleProduct) {
        mSubscription.add(mIssueRepository.requestIssue(mGetIssuesResponse.getIssueCid(),
                mGetIssuesResponse.getIssueDate(),
                mGetIssuesResponse.isIncludeSupplements(),
                mGetIssuesResponse.getService(), null, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((getIssuesResponse, throwable) -> {
                    if (getIssuesResponse != null) {
                        List<BundleProduct> productList = getIssuesResponse.getBundleProducts();
                        if (productList != null) {
                            for (BundleProduct product : productList) {
                                if (product.getId() == bundleProduct.getId()) {
                                    mSelectedBundleProduct = product;
                                    initIssueDetails(mContentView, false);
                                    break;
                                }
                            }
                        }
                    }
                }));
    }

    /**
     * Copies the response info of the new issue response into the existing one instead of
     * replacing the object, then redraws the details. An error response is ignored.
     */
    private void tryUpdateSingleCopyIssue() {
        mSubscription.add(mIssueRepository.requestIssue(mGetIssuesResponse.getIssueCid(),
                mGetIssuesResponse.getIssueDate(),
                mGetIssuesResponse.isIncludeSupplements(),
                mGetIssuesResponse.getService(), null, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((getIssuesResponse, throwable) -> {
                    if (getIssuesResponse != null) {
                        mGetIssuesResponse.updateResponseInfo(getIssuesResponse.getResponseInfo());
                        initIssueDetails(mContentView, false);
                    }
                }));
    }
}
