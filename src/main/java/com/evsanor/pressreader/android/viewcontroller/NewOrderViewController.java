/*
 * Hosts the order screen. onCreateView injects dependencies, inflates the order layout and picks a
 * tablet or phone OrderView from the root coordinator's tag. It then builds a
 * BaseOrderViewPresenter from an OrderModel filled from the controller arguments. The presenter
 * outlives view recreation: it is created only when absent, otherwise it is just given the new
 * view; view teardown stops it, and controller destruction finishes and clears it. Attach and
 * detach forward resume and pause to the presenter and show or dismiss a tooltip overlay. A
 * RESULT_CODE_RELOAD activity result reloads the presenter, and a granted fine-location permission
 * starts fencing.
 */
package com.evsanor.pressreader.android.viewcontroller;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evsanor.pressreader.android.BaseActivity;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.CatalogManager;
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.net.repository.IssueRepository;
import com.evsanor.pressreader.android.core.net.repository.SubscriptionsRepository;
import com.evsanor.pressreader.android.di.PublicationsControllerComponent;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.iap.BillingServiceFacade;
import com.evsanor.pressreader.android.order.BaseOrderViewPresenter;
import com.evsanor.pressreader.android.order.OrderModel;
import com.evsanor.pressreader.android.order.OrderView;
import com.evsanor.pressreader.android.order.PhoneOrderView;
import com.evsanor.pressreader.android.order.TabletOrderView;
import com.evsanor.pressreader.android.paymentflow.confirm3ds.viewcontroller.UpdateCreditCardHelper;
import com.evsanor.pressreader.android.permissions.PermissionHelper;
import com.evsanor.pressreader.android.publications.R;
import com.evsanor.pressreader.android.tooltips.ToolTipView;
import com.evsanor.pressreader.android.tooltips.ToolTipsDialog;
import com.evsanor.pressreader.android.view.ViewUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import kotlin.collections.ArraysKt;

public class NewOrderViewController extends BaseViewController {

    /**
     * Result code that onActivityResult answers by asking the presenter to reload; other result
     * codes are ignored here.
     */
    public static final int RESULT_CODE_RELOAD = 1024;
    private ViewGroup mRootView;
    /**
     * Kept across view recreation: set in onCreateView only when null and cleared in onDestroy, so
     * a second onCreateView reuses it through setView.
     */
    private BaseOrderViewPresenter mPresenter;

    /**
     * Rebuilt on each onCreateView. Its configuration reads the presenter and the current view,
     * and onAttach shows it.
     */
    private ToolTipsDialog mToolTipsDialog;
    @Inject
    BillingServiceFacade mBillingService;
    @Inject
    SubscriptionsRepository mSubscriptionsRepository;
    @Inject
    IssueRepository mIssueRepository;

    public NewOrderViewController(Bundle args) {
        super(args);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedViewState) {
        // Injection runs first because the presenter construction below and the lifecycle
        // callbacks use the injected billing service and repositories.
        PublicationsControllerComponent.Companion.getComponent().inject(this);
        mRootView = (ViewGroup) inflater.inflate(R.layout.order, container, false);
        // prevent clicks from passing through main controller
        mRootView.setOnClickListener(view -> {
        });

        createTips();

        // The layout marks its root coordinator with the tag "tablet"; any other tag selects the
        // phone view.
        boolean isTablet = mRootView.findViewById(R.id.root_coordinator).getTag().equals("tablet");
        Activity activity = getActivity();
        OrderView view = isTablet
                ? new TabletOrderView(mRootView) : new PhoneOrderView(mRootView);
        // When the view finishes, its result is passed to finish with no extra data.
        view.setFinishCallback(result -> finish(result, null));
        // On first creation the model is built, the billing connection opened, and the presenter
        // created and started. On later view creations the existing presenter only receives the
        // new view, keeping its state.
        if (mPresenter == null) {
            OrderModel model = createModel();
            // The connection is started only on this first-creation path, before the presenter
            // receives the billing service; onDestroyView and onDestroy both end it.
            mBillingService.startConnection();
            mPresenter = new BaseOrderViewPresenter((BaseActivity) activity, view, model, mSubscriptionsRepository, mBillingService, mIssueRepository);
            mPresenter.onStart();
        } else {
            mPresenter.setView(view);
        }
        // Each service the presenter emits for a card update is handled on the main thread by
        // asking the user to update billing info. The subscription is added to the controller's
        // subscription container.
        getSubscription().add(mPresenter.shouldRequestUpdateCreditCardForService
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(service -> {
                    UpdateCreditCardHelper.INSTANCE.askToUpdateBillingInfo(service, this);
                })

        );
        return mRootView;
    }

    /**
     * Builds the initial order state from the arguments. An empty bundle yields a default
     * OrderModel with nothing set.
     */
    private OrderModel createModel() {
        OrderModel model = new OrderModel();
        Bundle args = getArgs();
        if (args.size() > 0) {
            boolean isReload = args.getBoolean("reloadCatalog", false);
            // With reloadCatalog set, CatalogManager.get is called with true for each online
            // service before the model is filled.
            if (isReload) {
                for (Service s : ServiceLocator.getInstance().getServiceReachability().getOnlineServices()) {
                    CatalogManager.get(s, true);
                }
            }

            // The service is looked up by the service_name argument, but a preferred service that
            // is offline replaces it.
            model.mPreferedService = ServiceLocator.getInstance().getServiceManager().getByName(args.getString("service_name"));
            Service service = ServiceLocator.getInstance().getServiceManager().getPreferredService();
            if (service != null && service.isOffline()) {
                model.mPreferedService = service;
            }
            model.mResult.setCid(args.getString("new_order_cid"));
            model.title = args.getString("title");
            // favorites is copied only when the key is present, so otherwise the model's default
            // stands.
            if (args.containsKey("favorites")) {
                model.mIsFavorites = args.getBoolean("favorites");
            }

            if (args.containsKey("new_order_date")) {
                try {
                    String strDate = args.getString("new_order_date");
                    if (!TextUtils.isEmpty(strDate)) {
                        // Slashes and dashes are stripped so that separated year, month and day
                        // forms reduce to the compact yyyyMMdd form before parsing.
                        strDate = strDate.replace("/", "");
                        strDate = strDate.replace("-", "");
                        model.mResult.setSelectedDate(new IssueDateInfo(new SimpleDateFormat("yyyyMMdd", Locale.US).parse(strDate)));
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            model.mForceDownload = args.getBoolean("forceDownload", false);
        }
        return model;
    }

    /**
     * View teardown clears the tooltips, stops the presenter and ends the billing connection. The
     * presenter itself is kept for the next onCreateView.
     */
    @Override
    protected void onDestroyView(View view) {
        super.onDestroyView(view);

        mToolTipsDialog.clean();
        mPresenter.onStop();
        mBillingService.endConnection();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Final teardown finishes the presenter and drops it along with the tooltip dialog and
        // root view references.
        mPresenter.onFinish();
        mPresenter = null;
        mBillingService.endConnection();
        mToolTipsDialog = null;
        mRootView = null;
    }

    @Override
    protected void onAttach(View view) {
        super.onAttach(view);
        // The presenter resumes on every attach, then the tooltips are scheduled again.
        mPresenter.onResume();
        showTips();
    }

    @Override
    protected void onDetach(View view) {
        // Tooltips are dismissed before the presenter pauses and before the base detach runs.
        mToolTipsDialog.dismiss(false);
        mPresenter.onPause();
        super.onDetach(view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CODE_RELOAD) {
            mPresenter.reload();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Fencing is requested only when the request included fine location and the permission is
        // now held. The check asks PermissionHelper with the app context instead of reading
        // grantResults.
        if (ArraysKt.contains(permissions, Manifest.permission.ACCESS_FINE_LOCATION) &&
                PermissionHelper.INSTANCE.hasPermission(ServiceLocator.getInstance().getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            ServiceLocator.getInstance().getHotzoneController().requestFencing(getActivity(), 22001, null);
        }
    }

    /**
     * Builds the tooltip dialog from the tooltip_order layout; the anonymous subclass decides
     * which tips load and how each one is shown and placed.
     */
    private void createTips() {
        Activity activity = getActivity();
        mToolTipsDialog = new ToolTipsDialog(activity, LayoutInflater.from(activity).inflate(R.layout.tooltip_order, null)) {
            @Override
            protected void prepareTips(List<String> tips) {
                ServiceLocator.getInstance().getUserSettings().loadTips(tips,
                        new String[]{"order_autodelivery_invisibility"});
            }

            @Override
            protected void configureTips(View tipsView, List<String> activeTips) {
                View rootView = NewOrderViewController.this.getView();
                // With no view attached to the controller, the tips are left unconfigured.
                if (rootView == null) {
                    return;
                }

                // Places the favorites tip just under the action bar: the action bar height minus
                // 5 times DPI. For example, a 112 px height with DPI 2 gives 112 - 10 = 102 px.
                int topTipYOffset = (int) (NewOrderViewController.this.getResources().getDimensionPixelOffset(R.dimen.abc_action_bar_default_height_material)
                        - GlobalConfiguration.DPI * 5f);
                // favorites
                ToolTipView favTip = tipsView.findViewById(R.id.tipsFavorites);
                favTip.getTextView().setText(R.string.tips_order_favorites_appear_first);
                // Shown only when the favorites key is among the active tips and the presenter
                // reports favorites as visible.
                favTip.setVisibility((activeTips.contains("order_favorites_invisibility") &&
                        mPresenter.isFavoritesVisible()) ? View.VISIBLE : View.GONE);
                favTip.setArrowVisibility(false, true, false, false);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) favTip.toolTipArrowUp.getLayoutParams();
                // The up arrow is aligned to the right edge of the favorites tip.
                layoutParams.gravity = Gravity.RIGHT;
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) favTip.getLayoutParams();
                lp.topMargin = topTipYOffset;

                // Auto-delivery
                ToolTipView autoDeliveryTip = tipsView.findViewById(R.id.tipsAutodelivery);
                autoDeliveryTip.getTextView().setText(R.string.tips_order_autodelivery_download_when_available);
                autoDeliveryTip.setVisibility(activeTips.contains("order_autodelivery_invisibility")
                        ? View.VISIBLE : View.GONE);

                View subscribeCheckbox = rootView.findViewById(R.id.order_cb_subscribe);
                Rect startRect = new Rect();
                Rect rectBounds = new Rect();
                // Fills startRect and rectBounds with the subscribe checkbox's absolute location
                // and bounds, which anchor the autodelivery tip.
                ViewUtils.getViewAbsLocation(subscribeCheckbox, startRect, rectBounds);
                // On phones the tip text is narrowed to 90% of the checkbox width and capped at
                // three lines; for example, a 300 px wide checkbox gives 270 px.
                if (!GlobalConfiguration.isTablet()) {
                    autoDeliveryTip.getTextView().setWidth((int) (startRect.width() * 0.9f));
                    autoDeliveryTip.getTextView().setMaxLines(3);
                }
                // Right and BottomEnd are given as the allowed placements relative to the checkbox
                // rect.
                autoDeliveryTip.locate(new ArrayList<>(), startRect, rectBounds, new ToolTipView.LocationEnum[]{
                        ToolTipView.LocationEnum.Right, ToolTipView.LocationEnum.BottomEnd
                });
            }
        };
    }

    private void showTips() {
        // Any showing tips are dismissed first, then a delayed show is scheduled with 1000.
        mToolTipsDialog.dismiss(false);
        mToolTipsDialog.showDelayed(1000);
    }
}
