/*
 * Shows the signed-in user's profile for editing: avatar, an optional new password, and email
 * preference checkboxes. initView resolves the primary service, enables avatar picking only for a
 * non-device account with network, builds the avatar presenter and ties a master email checkbox to
 * the promo and news-digest boxes. provideInfo must run before a save with a password, because it
 * creates the password presenter and loads the avatar. saved then either finishes at once or first
 * submits the password, and camera or gallery results are handed back to the avatar presenter.
 */
package com.evsanor.pressreader.android.accounts.registration.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.evsanor.pressreader.android.accounts.R;
import com.evsanor.pressreader.android.accounts.settings.view.presenter.ChangePasswordPresenter;
import com.evsanor.pressreader.android.accounts.settings.view.presenter.RequestUserInfoPresenter;
import com.evsanor.pressreader.android.accounts.settings.view.presenter.UserInfoPresenter;
import com.evsanor.pressreader.android.accounts.settings.view.presenter.contracts.ChangePasswordView;
import com.evsanor.pressreader.android.core.NetworkConnectionManager;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.net.repository.UserProfileRepository;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.view.model.UserInfo;
import com.evsanor.pressreader.android.view.presenter.AvatarUploadPresenter;
import com.evsanor.pressreader.android.view.presenter.view.AvatarUploadView;

public class RequestUserInfoView extends BaseUserInfoView implements AvatarUploadView, ChangePasswordView {

    private Service mService;
    private ImageView mAvatar;
    private EditText mPassword;
    private AvatarUploadPresenter mAvatarUploadPresenter;
    private ChangePasswordPresenter mChangePasswordPresenter;
    protected CheckBox mCommonPromoCheckBox;

    public RequestUserInfoView(Context context) {
        super(context);
    }

    public RequestUserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RequestUserInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(final UserProfileRepository userProfileRepository) {
        // Assigned before super.initView so that getService(), which createUserInfoPresenter
        // reads, already returns the primary service if the base initialisation asks for it.
        mService = ServiceLocator.getInstance().getServiceManager().getPrimaryService();

        super.initView(userProfileRepository);
        mAvatar = findViewById(R.id.avatar);
        mPassword = findViewById(R.id.password);

        // With no service, a device account or no network, no handlers are attached and tapping
        // the avatar or the photo button does nothing.
        if (mService != null && !mService.isDeviceAccount() && NetworkConnectionManager.isNetworkAvailable()) {
            mAvatar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The presenter is assigned below, after these listeners, but before any click
                    // can run them.
                    mAvatarUploadPresenter.showPickPhotoMenu();
                }
            });
            findViewById(R.id.btn_take_photo).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mAvatarUploadPresenter.takePhoto();
                }
            });
        }

        // Created whatever the branch above decided, so forwarded activity results always reach a
        // presenter; mService may be null here.
        mAvatarUploadPresenter = new AvatarUploadPresenter(this, userProfileRepository, mService, getContext());

        mCommonPromoCheckBox = findViewById(R.id.user_email_communication);

        // The master checkbox is optional in the layout; when it is missing, none of the three
        // checkbox listeners are installed.
        if (mCommonPromoCheckBox != null) {
            mCommonPromoCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking the master box checks both boxes, and unchecking it clears both.
                    // The clears then call unCheckEmailCheckBox, which sets the master to false
                    // again; it is already false, so this does not loop.
                    mUserEmailPromo.setChecked(isChecked);
                    mUserEmailNewsDigest.setChecked(isChecked);
                }
            });

            mUserEmailPromo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    unCheckEmailCheckBox();
                }
            });

            mUserEmailNewsDigest.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    unCheckEmailCheckBox();
                }
            });
        }

        findViewById(R.id.close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.close();
                }
            }
        });

        final ImageView arrow = findViewById(R.id.user_email_communication_arrow);
        arrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final View emailPromoContainer = findViewById(R.id.email_promo_container);
                // True when the container is hidden now and is about to be shown. Example: from
                // GONE it becomes VISIBLE and the arrow turns from 0 to 180 degrees.
                final boolean visible = emailPromoContainer.getVisibility() == GONE;

                emailPromoContainer.setVisibility(visible ? VISIBLE : GONE);

                ObjectAnimator anim = ObjectAnimator.ofFloat(arrow, "rotation", visible ? 0 : 180, visible ? 180 : 0);
                anim.setDuration(200);
                anim.start();

                if (mListener != null) {
                    // The container's visibility changed, so the listener is told the layout
                    // changed.
                    mListener.layoutChanged();
                }
            }
        });
    }

    @Override
    protected UserInfoPresenter createUserInfoPresenter() {
        return new RequestUserInfoPresenter(getService(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Null until provideInfo has run, so a view detached before receiving info has nothing to
        // unsubscribe.
        if (mChangePasswordPresenter != null) {
            mChangePasswordPresenter.unsubscribe();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.request_user_info;
    }

    @Override
    protected Service getService() {
        return mService;
    }

    /**
     * Clears the master box only when both specific boxes are off; turning one back on never
     * re-checks the master.
     */
    private void unCheckEmailCheckBox() {
        if (!mUserEmailPromo.isChecked() && !mUserEmailNewsDigest.isChecked()) {
            this.mCommonPromoCheckBox.setChecked(false);
        }
    }

    @Override
    public ImageView getAvatarView() {
        return mAvatar;
    }

    /**
     * Requires the view's context to be an Activity, otherwise the cast throws ClassCastException.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        ((Activity) getContext()).startActivityForResult(intent, requestCode);
    }

    @Override
    public void updateAvatarView(Service service) {
        String url = service.getProfilePhotoUrl();
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(service.getProfilePhotoUrl())) {
            // Appends square size parameters, joined with "&" if the URL already has a query and
            // with "?" otherwise. Example: ".../photo" becomes ".../photo?width=N&height=N", where
            // N is getDimensionSize(100). An empty URL leaves the current image unchanged.
            url = String.format("%1$s%2$swidth=%3$s&height=%3$s", service.getProfilePhotoUrl(),
                    url.contains("?") ? "&" : "?", GlobalConfiguration.getDimensionSize(100));
            Glide.with(mAvatar)
                    .load(url)
                    .placeholder(R.drawable.user_photo)
                    .into(mAvatar);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mAvatarUploadPresenter.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void saved() {
        // An empty password, or one already changed, finishes at once. Otherwise the change is
        // requested and mListener.saved is not called in this branch. A non-empty password needs
        // provideInfo to have run first, or mChangePasswordPresenter is null.
        String pass = mPassword.getText().toString();
        if (TextUtils.isEmpty(pass)) {
            mListener.saved();
        } else if (mChangePasswordPresenter.wasPasswordChanged()) {
            mListener.saved();
        } else {
            mChangePasswordPresenter.changePassword(null, pass, null);
        }
    }

    @Override
    public void provideInfo(UserInfo info) {
        super.provideInfo(info);
        // A new presenter is built for each info received and replaces any earlier one.
        mChangePasswordPresenter = new ChangePasswordPresenter(this, mService, info);
        updateAvatarView(mService);
    }
}
