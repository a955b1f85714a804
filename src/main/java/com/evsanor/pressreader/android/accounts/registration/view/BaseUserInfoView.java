/*
 * Base screen for viewing and editing a user's profile: email, nickname, first and last name, and
 * two email-subscription checkboxes. initView inflates the subclass's layout, binds the widgets
 * and creates a UserInfoPresenter. The presenter is given this view and reports back through the
 * UserInfoView methods: provideInfo fills the form, and dismiss and saved are forwarded to the
 * Listener. The confirm button sends the edited values to saveUserInfo.
 */
package com.evsanor.pressreader.android.accounts.registration.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.evsanor.pressreader.android.accounts.R;
import com.evsanor.pressreader.android.accounts.settings.view.presenter.UserInfoPresenter;
import com.evsanor.pressreader.android.accounts.settings.view.presenter.contracts.UserInfoView;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.repository.UserProfileRepository;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.view.model.UserInfo;

import java.util.Locale;

public abstract class BaseUserInfoView extends FrameLayout implements UserInfoView {
    /**
     * It must be set before the close button is tapped or the presenter calls dismiss or saved,
     * because those calls use it without a null check.
     */
    protected Listener mListener;

    protected Toolbar mToolbar;
    protected TextView mEmail;
    protected TextView mNickname;
    protected TextView mFirstName;
    protected TextView mLastName;
    protected CheckBox mUserEmailPromo;
    protected CheckBox mUserEmailNewsDigest;

    protected UserInfoPresenter mUserInfoPresenter;

    /**
     * Volatile because the dialog's cancel callback also clears it. Null means no dialog is
     * tracked.
     */
    protected volatile Dialog mProgressDialog;


    public BaseUserInfoView(Context context) {
        super(context);
    }

    public BaseUserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseUserInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Must run before the view is detached, since onDetachedFromWindow unsubscribes the presenter
     * created here. Subclasses supply the layout through getLayoutId and the service through
     * getService.
     */
    public void initView(UserProfileRepository repository) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(getLayoutId(), this);
        mToolbar = findViewById(R.id.toolbar);

        // The close button is optional: a toolbar without dialog_close simply gets no close
        // action.
        ImageView dialogClose = mToolbar.findViewById(R.id.dialog_close);

        if (dialogClose != null) {
            dialogClose.setImageResource(R.drawable.ic_close);
            dialogClose.setOnClickListener(v -> mListener.close());
        }

        mUserEmailPromo = findViewById(R.id.user_email_promo);
        String showPromotionalEmailsDescription = String.format(getResources().getString(R.string.offers_and_promotions_description),getResources().getString(R.string.app_name));
        // Each subscription checkbox shows a title plus a coloured description line built as HTML,
        // and both checkboxes start hidden.
        mUserEmailPromo.setText(Html.fromHtml(String.format(Locale.US, "%s<br/><font color=\"%s\">%s</font>", getString(R.string.offers_and_promotions), getResources().getColor(android.R.color.secondary_text_dark), showPromotionalEmailsDescription)));
        mUserEmailPromo.setVisibility(GONE);

        // News Digest
        mUserEmailNewsDigest = findViewById(R.id.user_email_newsdigest);
        mUserEmailNewsDigest.setText(Html.fromHtml(String.format(Locale.US, "%s<br/><font color=\"%s\">%s</font>", getString(R.string.news_digest), getResources().getColor(android.R.color.secondary_text_dark), getString(R.string.news_digest_description))));
        mUserEmailNewsDigest.setVisibility(GONE);

        mEmail = findViewById(R.id.email);
        mNickname = findViewById(R.id.nickname);
        mFirstName = findViewById(R.id.first_name);
        mLastName = findViewById(R.id.last_name);

        // The click goes through okClicked so subclasses can change how the form is saved.
        findViewById(R.id.edit_user_info_confirm_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                okClicked();
            }
        });

        // Created only after every widget is bound, because the profile it requests is written
        // into those widgets through provideInfo.
        mUserInfoPresenter = createUserInfoPresenter();

        mUserInfoPresenter.requestUserInfo(false);
    }

    protected abstract int getLayoutId();


    /**
     * Sends a snapshot of the current texts and checkbox states. UserInfo takes email, first name,
     * last name and nickname, then the promotional flag and the news digest flag.
     */
    protected void okClicked() {
        mUserInfoPresenter.saveUserInfo(new UserInfo(mEmail.getText().toString(),
                mFirstName.getText().toString(),
                mLastName.getText().toString(),
                mNickname.getText().toString(),
                mUserEmailPromo.isChecked(),
                mUserEmailNewsDigest.isChecked()));
    }

    /**
     * Subclasses may override this to supply another presenter. By default the presenter gets the
     * subclass's service and this view.
     */
    protected UserInfoPresenter createUserInfoPresenter() {
        return new UserInfoPresenter(getService(), this);
    }

    protected abstract Service getService();

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This assumes initView has already created the presenter.
        mUserInfoPresenter.unsubscribe();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public interface Listener {
        void close();

        void layoutChanged();

        void saved();
    }

    /**
     * Resolves strings through the context held by ServiceLocator rather than this view's own
     * context.
     */
    private String getString(int resId) {
        return ServiceLocator.getInstance().getContext().getString(resId);
    }

    @Override
    public void showProgressDialog() {
        // A dialog that is still showing is kept, so repeated calls never stack dialogs.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            return;
        }

        mProgressDialog =
                ServiceLocator.getInstance()
                        .getUserNotification()
                        .showProgressDialog(
                                getContext(),
                                "",
                                ServiceLocator.getInstance()
                                        .getContext()
                                        .getResources()
                                        .getString(R.string.dlg_processing),
                                true,
                                true,
                                null);
        mProgressDialog.setCanceledOnTouchOutside(true);
        // Cancelling clears the field, so the next showProgressDialog builds a new dialog.
        mProgressDialog.setOnCancelListener(
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        mProgressDialog = null;
                    }
                });
    }

    @Override
    public void dismissProgressDialog() {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            // Cleared even when the dialog was already hidden, so the next show creates a new one.
            mProgressDialog = null;
        }
    }

    @Override
    public void provideInfo(UserInfo userInfo) {
        mEmail.setText(userInfo.getEmail());
        mNickname.setText(userInfo.getNickname());
        mFirstName.setText(userInfo.getFirstName());
        mLastName.setText(userInfo.getLastName());
        mUserEmailPromo.setChecked(userInfo.isEnablePromotional());
        mUserEmailNewsDigest.setChecked(userInfo.isEnableNewsDigest());
    }

    @Override
    public void dismiss() {
        // The presenter's dismiss request closes the screen through the listener.
        mListener.close();
    }

    @Override
    public void saved() {
        mListener.saved();
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }
}
