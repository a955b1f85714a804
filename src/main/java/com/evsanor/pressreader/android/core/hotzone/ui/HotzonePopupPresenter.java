/*
 * Decides when to show the hotzone welcome popup and owns the single SmartPopupWindow that
 * displays it. start subscribes to service-added events and to height changes of the given view,
 * and both re-run refresh against the controller's last status. stop clears those subscriptions
 * and destroys the window. Because clear on a CompositeDisposable keeps it reusable, start may be
 * called again after stop. When the owner does not allow the popup, the status is held until
 * showDeferredHotZonePopup is called.
 */
package com.evsanor.pressreader.android.core.hotzone.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.evsanor.pressreader.android.core.NetworkConnectionManager;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.events.ServiceAdded;
import com.evsanor.pressreader.android.core.hotzone.model.Status;
import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.navigation.NavigationController;
import com.evsanor.pressreader.android.reading.smartflow.SmartPopupWindow;
import com.evsanor.pressreader.android.rx.RxBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposables;

public class HotzonePopupPresenter {

    private HotzonePopupOwner mOwner;
    private Context mContext;

    private SmartPopupWindow mHotZonePopupWindow;
    /**
     * Status waiting to be shown once the owner allows the popup. Only the latest one is kept.
     */
    private Status mDeferredHotZonePopupStatus;

    private CompositeDisposable mSubscriptions = new CompositeDisposable();

    public HotzonePopupPresenter(Context context, HotzonePopupOwner owner) {
        mContext = context;
        mOwner = owner;
    }

    public void start(View view) {
        subscribeOnServiceAdded();
        listenLayoutChanges(view);

        refresh();
    }

    public void stop() {
        mSubscriptions.clear();

        hide();
    }

    public void refresh() {
        onHotzoneChanged(ServiceLocator.getInstance().getHotzoneController().getLastStatus());
    }

    public void onHotzoneChanged(Status status) {
        // The non-short-circuit & means shouldShowWelcomeDialog is called even for an inactive
        // status or with no network. The popup still needs all three conditions to be true.
        boolean shouldShowWelcome = (status.isActive() && NetworkConnectionManager.isNetworkAvailable())
                & ServiceLocator.getInstance().getHotzoneController().shouldShowWelcomeDialog(status.id);

        if (shouldShowWelcome) {
            if (mOwner.isHotZonePopupAllowed()) {
                Timber.d("HotzonePopupPresenter", "show popup");
                showHotZonePopup(status, true);
            } else {
                mDeferredHotZonePopupStatus = status;
            }
        }
    }

    public void showDeferredHotZonePopup() {
        if (mDeferredHotZonePopupStatus != null) {
            Timber.d("HotzonePopupPresenter", "show deferred popup");
            showHotZonePopup(mDeferredHotZonePopupStatus, true);
            // Cleared after showing, so a deferred popup appears at most once.
            mDeferredHotZonePopupStatus = null;
        }
    }

    private void subscribeOnServiceAdded() {
        mSubscriptions.add(RxBus.getDefault().observerFor(ServiceAdded.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(added -> refresh()));
    }

    public void showHotZonePopup(Status status, boolean isAutoShow) {
        // This also requires notificationEnabled, which the automatic welcome check above does not
        // test. Taps on the floating button come through here too.
        boolean showPopup = status.isActive()
                && NetworkConnectionManager.isNetworkAvailable()
                && status.notificationEnabled;

        if (showPopup) {
            //start welcome dialog
            final Service service = ServiceLocator.getInstance().getServiceReachability().getPreferredOnlineService(null);
            // An existing window is reused unless the preferred online service has changed. In
            // that case the old window is destroyed and a new one is built for the new service.
            final SmartPopupWindow hotZonePopupWindow = mHotZonePopupWindow;
            if (hotZonePopupWindow == null) {
                mHotZonePopupWindow = new SmartPopupWindow(NavigationController.getActivity(mContext),
                        null, service);
            } else if (service != hotZonePopupWindow.getService()) {
                hotZonePopupWindow.destroy();
                mHotZonePopupWindow = new SmartPopupWindow(NavigationController.getActivity(mContext),
                        null, service);
            }
            // Clearing the field on dismiss makes isVisible report false and forces the next show
            // to build a fresh window.
            mHotZonePopupWindow.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mHotZonePopupWindow = null;
                }
            });
            mHotZonePopupWindow.showHotZone(isAutoShow);

            // Recorded for both automatic and manual shows.
            ServiceLocator.getInstance().getHotzoneController().onWelcomeDialogShown(status.id);
        }
    }

    private void listenLayoutChanges(final View view) {
        final View.OnLayoutChangeListener listener = (_view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // Only a change in height triggers this, since top minus bottom is compared with the
            // old value; a move that keeps the height is ignored. The work is posted so it runs
            // after the layout pass.
            if ((top - bottom != oldTop - oldBottom)) {
                view.post(() -> {
                    refresh();
                    SmartPopupWindow hotZonePopupWindow = mHotZonePopupWindow;
                    if (hotZonePopupWindow != null) {
                        hotZonePopupWindow.onConfigurationChanged();
                    }
                });
            }
        };
        view.addOnLayoutChangeListener(listener);
        // Wrapping removal as a Disposable lets stop's clear detach the listener along with the
        // bus subscription.
        mSubscriptions.add(Disposables.fromAction(() -> view.removeOnLayoutChangeListener(listener)));
    }

    public boolean isVisible() {
        return mHotZonePopupWindow != null && mHotZonePopupWindow.isShowing();
    }

    public void hide() {
        // Destroys the window rather than only dismissing it, and drops the reference.
        if (mHotZonePopupWindow != null) {
            mHotZonePopupWindow.destroy();
            mHotZonePopupWindow = null;
        }
    }
}
