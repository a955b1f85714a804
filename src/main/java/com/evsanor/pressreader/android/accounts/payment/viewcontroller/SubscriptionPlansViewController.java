/*
 * Shows a dialog that lists subscription plans and returns the one the user picks. The plans come
 * from the subscription_list argument. When that is null or empty, they come from the injected
 * repository, which is queried on an IO thread with results delivered on the main thread. Either
 * way the view is filled through initData with the id from the selected_subscription argument. The
 * repository call is held in a CompositeDisposable that onDestroy clears.
 */
package com.evsanor.pressreader.android.accounts.payment.viewcontroller;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.evsanor.pressreader.android.accounts.R;
import com.evsanor.pressreader.android.accounts.di.AccountsComponent;
import com.evsanor.pressreader.android.accounts.payment.view.SubscriptionPlansView;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.repository.SubscriptionsRepository;
import com.evsanor.pressreader.android.registration.Subscription;
import com.evsanor.pressreader.android.viewcontroller.BaseViewController;
import com.evsanor.pressreader.android.viewcontroller.DialogChildController;
import com.evsanor.pressreader.android.viewcontroller.DialogViewControllerKt;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

public class SubscriptionPlansViewController extends BaseViewController implements DialogChildController {

    private Toolbar mToolbar;
    private SubscriptionPlansView subscriptionPlansView;
    /**
     * Final and reused, because clear leaves a CompositeDisposable usable, unlike dispose.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @Inject
    SubscriptionsRepository mSubscriptionsRepository;

    public SubscriptionPlansViewController(Bundle bundle) {
        super(bundle);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before bindView, which may use the injected repository.
        AccountsComponent.Companion.getComponent().inject(this);
        View view = inflater.inflate(R.layout.subscription_plans, container, false);
        bindView(view);
        return view;
    }

    private void bindView(View view) {
        bindToolbar(view);
        Service service = getArgs().getParcelable("extra_service");
        subscriptionPlansView = view.findViewById(R.id.subscription_plans_view);
        subscriptionPlansView.setSubscriptionPlansViewListener(new SubscriptionPlansView.SubscriptionPlansViewListener() {
            @Override
            public void onSubscriptionSelected(Subscription subscription) {
                // The key selected_subscription carries a Subscription in the result but a plan id
                // string in the incoming arguments.
                final Intent intent = new Intent().putExtra("selected_subscription", subscription);
                SubscriptionPlansViewController.this.finish(-1, intent);
            }

            @Override
            public void onViewReady() {
                // Requests a new dialog layout once the plans view reports it is ready.
                DialogViewControllerKt.requestDialogLayout(SubscriptionPlansViewController.this);
            }
        });

        List<Subscription> list = getArgs().getParcelableArrayList("subscription_list");
        String showSubscriptionTypeId = getArgs().getString("selected_subscription");
        // A missing subscription_list gives null, so the repository is asked. A passed list of two
        // plans skips the fetch and fills the view at once.
        if (list == null || list.isEmpty()) {
            mCompositeDisposable.add(mSubscriptionsRepository.getTrialSubscriptionList(service, true)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriptions -> subscriptionPlansView.initData(subscriptions, showSubscriptionTypeId, false)));
        } else {
            subscriptionPlansView.initData(list, showSubscriptionTypeId, false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing disposes a fetch that is still running, so its callback no longer reaches the
        // view.
        mCompositeDisposable.clear();
    }

    private void bindToolbar(View view) {
        mToolbar = view.findViewById(R.id.toolbar);
        TextView title = view.findViewById(R.id.dialog_title);
        title.setText(R.string.subscription_plans);

        ImageView bClose = mToolbar.findViewById(R.id.dialog_close);
        // The close icon is set here rather than taken from the layout. Tapping it calls finish
        // with no result intent.
        if (bClose != null) {
            bClose.setImageResource(R.drawable.ic_close);
            bClose.setOnClickListener(v -> this.finish());
        }
    }

    @Override
    public void updateDialogSize(int dialogMargins, Point outSize) {
        View rootView = getView();
        if (rootView == null) {
            return;
        }

        // Height is the plans view's reported height plus the toolbar, for example 600 + 56 = 656
        // px. Nothing changes while the root view is null.
        outSize.y = subscriptionPlansView.getViewHeight() + mToolbar.getHeight();
        outSize.x = rootView.getResources().getDimensionPixelOffset(R.dimen.dialog_width);
    }
}
