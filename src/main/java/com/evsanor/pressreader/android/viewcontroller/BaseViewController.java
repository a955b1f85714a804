package com.evsanor.pressreader.android.viewcontroller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.Router;
import com.evsanor.pressreader.android.BaseActivity;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.navigation.ConductorActivity;
import com.evsanor.pressreader.android.navigation.NavigationBarController;
import com.evsanor.pressreader.android.navigation.NavigationController;

import io.reactivex.disposables.CompositeDisposable;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Base of the Conductor screens. A screen opened for a result carries the request code under
 * NavigationController.REQUEST_FOR_RESULT_REQUEST_CODE; finish(resultCode, data) hands the result
 * to a TargetController target, or else to the hosting ConductorActivity.
 */
public abstract class BaseViewController extends Controller implements ViewModelStoreOwner, LifecycleOwner {

    /** Cleared when the view is destroyed: view-bound subscriptions go here. */
    protected final CompositeDisposable subscription = new CompositeDisposable();

    public CompositeDisposable getSubscription() {
        return subscription;
    }

    private final ViewModelStore viewModelStore = new ViewModelStore();
    private final ControllerViewLifecycleOwner<BaseViewController> viewLifecycleOwner;
    private Dialog progressDialog;

    public BaseViewController() {
        this(null);
    }

    public BaseViewController(@Nullable Bundle args) {
        super(args);
        viewLifecycleOwner = new ControllerViewLifecycleOwner<>(this);
        addLifecycleListener(new LifecycleListener() {
            @Override
            public void postCreateView(@NonNull Controller controller, @NonNull View view) {
                onViewCreated(view);
            }
        });
    }

    /** Called right after onCreateView returned the view. */
    protected void onViewCreated(@NonNull View view) {
    }

    @Override
    protected void onDestroyView(@NonNull View view) {
        super.onDestroyView(view);
        hideProgressDialog();
        subscription.clear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        subscription.dispose();
        viewModelStore.clear();
    }

    @NonNull
    @Override
    public ViewModelStore getViewModelStore() {
        return viewModelStore;
    }

    /** Observers tied to this screen live as long as its current view. */
    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return viewLifecycleOwner.getLifecycle();
    }

    @NonNull
    public ControllerViewLifecycleOwner<BaseViewController> getViewLifecycleOwner() {
        return viewLifecycleOwner;
    }

    public NavigationController getPageController() {
        return ServiceLocator.getInstance().getNavigationController();
    }

    public NavigationBarController getNavController() {
        return ServiceLocator.getInstance().getNavBarController();
    }

    @Nullable
    public Router getMainRouter() {
        return NavigationController.getConductorMainRouter(getActivity());
    }

    @Nullable
    public Router getDialogRouter() {
        return NavigationController.getConductorDialogRouter(getActivity());
    }

    @Nullable
    public BaseActivity getActivityAsBase() {
        Activity activity = getActivity();
        return activity instanceof BaseActivity ? (BaseActivity) activity : null;
    }

    @Nullable
    public ConductorActivity getActivityAsMain() {
        return NavigationController.getConductorActivity(getActivity());
    }

    @NonNull
    public Activity requireActivity() {
        Activity activity = getActivity();
        if (activity == null) {
            throw new IllegalStateException("Controller " + this + " is not attached to an activity");
        }
        return activity;
    }

    public String getString(int resId) {
        return requireActivity().getString(resId);
    }

    public String getString(int resId, Object... formatArgs) {
        return requireActivity().getString(resId, formatArgs);
    }

    /** True when there is no activity, or it is finishing, or this screen is going away. */
    public boolean isFinishing() {
        Activity activity = getActivity();
        return activity == null || activity.isFinishing() || isBeingDestroyed() || isDestroyed();
    }

    public boolean isTablet() {
        return GlobalConfiguration.isTablet();
    }

    /** The argument this screen was built with; screens built from an Intent return it. */
    @Nullable
    public Object getInitialArg() {
        return getArgs();
    }

    public int getRequestCode() {
        return getArgs().getInt(NavigationController.REQUEST_FOR_RESULT_REQUEST_CODE, -1);
    }

    /** The screen shown to the user; containers return their child. */
    @Nullable
    public BaseViewController getCurrentController() {
        return this;
    }

    @Nullable
    public String getTitle() {
        return null;
    }

    /** Sent when the same screen is opened again while it is on top. */
    public void onNavigateUp() {
    }

    /** Sent when the dialogs above this screen are closed. */
    public void onBecomeTopVisible() {
    }

    public void onConfigurationChanged(@NonNull Configuration newConfig) {
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void finish() {
        Router router = getRouter();
        if (router != null && !isBeingDestroyed() && !isDestroyed()) {
            router.popController(this);
        }
    }

    public void dismiss() {
        finish();
    }

    /**
     * Closes the screen and hands the result on: a TargetController target gets it through
     * onCompleted, otherwise a screen opened for a result passes it to the hosting activity.
     */
    public void finish(int resultCode, @Nullable Intent data) {
        Controller target = getTargetController();
        int requestCode = getRequestCode();
        ConductorActivity host = getActivityAsMain();
        finish();
        if (target instanceof TargetController) {
            ((TargetController) target).onCompleted(this, resultCode, data);
        } else if (target != null) {
            target.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode != -1 && host != null) {
            host.onConductorResult(requestCode, resultCode, data);
        }
    }

    /**
     * Closes the screen and tells a TargetController target. Returns the target's answer, or true
     * when there is no such target.
     */
    public boolean finishWithTargetController(int resultCode) {
        Controller target = getTargetController();
        finish();
        if (target instanceof TargetController) {
            return ((TargetController) target).onCompleted(this, resultCode, null);
        }
        return true;
    }

    public void showProgressDialog() {
        showProgressDialog(null, false);
    }

    public Dialog showProgressDialog(@Nullable DialogInterface.OnCancelListener cancelListener) {
        return showProgressDialog(cancelListener, cancelListener != null);
    }

    public Dialog showProgressDialog(@Nullable DialogInterface.OnCancelListener cancelListener, boolean cancelable) {
        hideProgressDialog();
        Activity activity = getActivity();
        if (activity == null) {
            return null;
        }
        progressDialog = ServiceLocator.getInstance().getUserNotification().showProgressDialog(activity, "",
                activity.getString(R.string.dlg_processing), true, cancelable, cancelListener);
        return progressDialog;
    }

    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void showErrorAlertDialog(@Nullable String message) {
        showErrorAlertDialog(message, null);
    }

    public void showErrorAlertDialog(@Nullable String message, @Nullable Function0<Unit> onDismiss) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        showAlertDialog(activity.getString(R.string.error_dialog_title), message, onDismiss == null ? null : onDismiss::invoke);
    }

    /** Shows an alert with an OK button; onDismiss, when given, runs once the alert is closed. */
    public void showAlertDialog(@Nullable String title, @Nullable String message, @Nullable Runnable onDismiss) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Dialog dialog = ServiceLocator.getInstance().getUserNotification()
                .createAlertDialog(activity, title, message);
        if (onDismiss != null) {
            dialog.setOnDismissListener(d -> onDismiss.run());
        }
        dialog.show();
    }

    public void showKeyboard(boolean show) {
        showKeyboard(show, null);
    }

    /** Shows the keyboard for the given view, or hides it from the given view or this screen. */
    public void showKeyboard(boolean show, @Nullable View focusView) {
        View target = focusView != null ? focusView : getView();
        if (target == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) target.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if (show) {
            target.requestFocus();
            imm.showSoftInput(target, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
        }
    }

    public void hideKeyboard(@Nullable IBinder windowToken) {
        Activity activity = getActivity();
        if (activity == null || windowToken == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    /** Height of the view with that id in this screen's view, or 0 when there is none. */
    public int getViewHeightSafe(int id) {
        View root = getView();
        View view = root != null ? root.findViewById(id) : null;
        return view != null ? view.getHeight() : 0;
    }

    /** Top plus bottom padding of the view with that id, or 0 when there is none. */
    public int getHeightPaddingsSafe(int id) {
        View root = getView();
        View view = root != null ? root.findViewById(id) : null;
        return view != null ? view.getPaddingTop() + view.getPaddingBottom() : 0;
    }
}
