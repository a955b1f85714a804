/*
 * Shows a dialog asking the user for account profile details, hosted in a RequestUserInfoView
 * built in code rather than inflated. Dependencies are injected when the view is created, and the
 * view is initialised with the injected profile repository. Its listener closes the controller on
 * close or save and requests a dialog relayout when its content changes. Activity results are
 * forwarded to the view while it exists, and the dialog size follows the content's height.
 */
package com.evsanor.pressreader.android.accounts.registration.viewcontroller;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.accounts.di.AccountsComponent;
import com.evsanor.pressreader.android.accounts.registration.view.BaseUserInfoView;
import com.evsanor.pressreader.android.accounts.registration.view.RequestUserInfoView;
import com.evsanor.pressreader.android.core.net.repository.UserProfileRepository;
import com.evsanor.pressreader.android.viewcontroller.BaseViewController;
import com.evsanor.pressreader.android.viewcontroller.DialogChildController;
import com.evsanor.pressreader.android.viewcontroller.DialogViewControllerKt;

import javax.inject.Inject;

public class RequestAccountInfoViewController extends BaseViewController implements DialogChildController {

    @Inject
    UserProfileRepository mUserProfileRepository;

    private RequestUserInfoView mRequestUserInfoView;

    public RequestAccountInfoViewController(Bundle args) {
        super(args);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedViewState) {
        // Injection must run before initView below, which receives the injected repository.
        AccountsComponent.Companion.getComponent().inject(this);
        mRequestUserInfoView = new RequestUserInfoView(getActivity(), null);
        mRequestUserInfoView.setId(R.id.root_view);
        mRequestUserInfoView.setListener(new BaseUserInfoView.Listener() {
            @Override
            public void close() {
                finish();
            }

            @Override
            public void saved() {
                finish();
            }

            @Override
            public void layoutChanged() {
                DialogViewControllerKt.requestDialogLayout(RequestAccountInfoViewController.this);
            }
        });
        DialogViewControllerKt.requestDialogLayout(this);

        mRequestUserInfoView.initView(mUserProfileRepository);
        return mRequestUserInfoView;
    }

    @Override
    protected void onDestroyView(View view) {
        mRequestUserInfoView = null;
        super.onDestroyView(view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The field is nulled in onDestroyView, so results arriving after that are not forwarded
        // to the view.
        if (mRequestUserInfoView != null) {
            mRequestUserInfoView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void updateDialogSize(int windowHeight, Point point) {
        View view = getView();
        if (view != null) {
            // Height comes from the first child of the view's first child, which is cast to
            // ViewGroup; width is the dialog_width dimension; with no view, the point is left
            // unchanged.
            ViewGroup layout = (ViewGroup)mRequestUserInfoView.getChildAt(0);
            point.y = layout.getChildAt(0).getHeight();
            point.x = view.getResources().getDimensionPixelOffset(R.dimen.dialog_width);
        }
    }
}
