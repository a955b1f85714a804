/*
 * A floating button whose icon and visibility follow the hotzone controller's status, and which
 * opens the hotzone popup through the hosting activity's presenter when tapped. It subscribes to
 * status updates when attached to a window and unsubscribes when detached. Between those points,
 * application-wide activity callbacks dispose the subscription when the hosting activity pauses
 * and restore it on resume. mCompositeDisposable is the shared state that these paths check and
 * replace.
 */
package com.evsanor.pressreader.android.core.hotzone.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Pair;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evsanor.pressreader.android.BaseActivity;
import com.evsanor.pressreader.android.core.NetworkConnectionManager;
import com.evsanor.pressreader.android.core.configuration.AppConfiguration;
import com.evsanor.pressreader.android.core.hotzone.HotzoneController;
import com.evsanor.pressreader.android.core.hotzone.model.Status;
import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.navigation.NavigationController;

import io.reactivex.disposables.Disposable;

public class HotSpotFloatingButton extends FloatingActionButton {

    /**
     * Current subscription to the controller. It is null before the first attach and disposed
     * while the hosting activity is paused.
     */
    private Disposable mCompositeDisposable;
    /**
     * Kept in a field so the same observer instance is registered again after a pause; each update
     * goes to initResource.
     */
    private HotzoneController.HotzoneObserver mObserver;
    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks;

    public HotSpotFloatingButton(Context context) {
        super(context);
        init(context, null);
    }

    public HotSpotFloatingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HotSpotFloatingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(final Context context, AttributeSet attrs) {
        // The hosting activity is looked up on every tap. Only an activity implementing
        // HotzonePopupOwner with a non-null presenter gets the popup, shown for the controller's
        // last status with isAutoShow false.
        setOnClickListener(view -> {
            Timber.d("HotSpotFloatingButton", "show popup");
            BaseActivity activity = (BaseActivity) NavigationController.getActivity(getContext());
            if (activity instanceof HotzonePopupOwner) {
                HotzonePopupPresenter presenter = ((HotzonePopupOwner) activity).getHotzonePopupPresenter();
                if (presenter != null) {
                    final Status status = ServiceLocator.getInstance().getHotzoneController().getLastStatus();
                    presenter.showHotZonePopup(status, false);
                }
            }
        });

        mObserver = this::initResource;
        // These callbacks fire for every activity in the application, so the two that act first
        // compare the activity with this view's own.
        mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (activity == NavigationController.getActivity(getContext())) {
                    // Re-subscribes only when a subscription existed and was disposed, as
                    // onActivityPaused leaves it. A resume before the first attach, or while still
                    // subscribed, changes nothing.
                    if (mCompositeDisposable != null && mCompositeDisposable.isDisposed()) {
                        mCompositeDisposable = ServiceLocator.getInstance().getHotzoneController().registerObserver(mObserver);
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (activity == NavigationController.getActivity(getContext())) {
                    // Disposing and notifying the controller go together, mirroring the
                    // registration done on attach or resume.
                    if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
                        mCompositeDisposable.dispose();
                        ServiceLocator.getInstance().getHotzoneController().onUnregisterObserver();
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        };
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Applies the last known status at once, so the icon is correct before any update arrives.
        // The Boolean half of the pair is not read by initResource.
        final Status status = ServiceLocator.getInstance().getHotzoneController().getLastStatus();
        initResource(new Pair<>(status, false));
        // This guard prevents a second observer from being registered when the view is attached
        // while a live subscription already exists.
        if (mCompositeDisposable == null || mCompositeDisposable.isDisposed()) {
            mCompositeDisposable = ServiceLocator.getInstance().getHotzoneController().registerObserver(mObserver);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends the subscription and removes the lifecycle callbacks, so the application stops
        // calling back into this detached view.
        mCompositeDisposable.dispose();
        ServiceLocator.getInstance().getHotzoneController().onUnregisterObserver();
        ((Application) getContext().getApplicationContext()).unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        super.onDetachedFromWindow();
    }

    public void initResource(Pair<Status, Boolean> statusPair) {
        // A null pair or STATUS_NONE hides the button, as does no network.
        if (isAllowed() && statusPair != null && statusPair.first.status != Status.STATUS_NONE && NetworkConnectionManager.isNetworkAvailable()) {
            // The drawable is chosen by the controller for the status object, so each update can
            // change the icon as well as the visibility.
            setImageDrawable(ServiceLocator.getInstance().getHotzoneController().getHotzoneResource(statusPair.first));
            show();
        } else {
            hide();
        }
    }

    private boolean isAllowed() {
        // not shown in SDK mode or smart edition
        AppConfiguration.AppMode appMode = ServiceLocator.getInstance().getAppConfiguration().getAppMode();
        return !appMode.isSdkMode() && !appMode.isSmartEdition();
    }
}
