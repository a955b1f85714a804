/*
 * Builds the account sign-up form from one inflated layout and reports taps on its sign-in link
 * and submit button to a listener set through setListener. initView reads an update_mode
 * attribute. In update mode it hides the account fields and the submit button so only the email
 * preferences remain. Otherwise it may pre-tick the two preference boxes from the primary
 * service's subscription country, fetched asynchronously when not yet known. Field values move
 * between these views and a SparseArray keyed by view id through initViewValues, saveViewValues,
 * validate and fillChangedValues.
 */
package com.evsanor.pressreader.android.accounts.registration.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.text.Spannable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.accounts.R;
import com.evsanor.pressreader.android.accounts.payment.view.BaseAccountView;
import com.evsanor.pressreader.android.accounts.registration.model.RegistrationFieldViewData;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.SubscriptionService;
import com.evsanor.pressreader.android.core.utils.LicenseLinkMovementMethod;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.registration.AccountUpdateData;
import com.evsanor.pressreader.android.registration.RegistrationFieldData;
import com.evsanor.pressreader.android.view.URLSpanNoUnderline;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.Locale;

public class CreateAccountView extends LinearLayout implements BaseAccountView {

    protected CreateAccountViewListener mListener;
    /**
     * Set to true whenever the matching box changes state, including changes made by code. They
     * are never reset here.
     */
    private boolean mIsUserEmailPromoChanged;
    private boolean mIsUserEmailNewsDigestChanged;
    protected CheckBox mUserEmailPromo;
    protected CheckBox mUserEmailNewsDigest;
    /**
     * Parent box that drives both preference boxes. It is null when the layout has no
     * user_email_communication view, so every use checks for that.
     */
    protected CheckBox mCommonPromoCheckBox;

    /**
     * Holds the subscription status request so onDetachedFromWindow can drop it.
     */
    private CompositeDisposable mSubscription = new CompositeDisposable();

    public CreateAccountView(final Context context) {
        super(context);
        initView(context, null);
    }

    public CreateAccountView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public CreateAccountView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs,defStyle);
        initView(context, attrs);
    }

    /**
     * Listeners are attached before initCasl runs, so the ticks it sets reach the parent and child
     * listeners as well.
     */
    private void initView(final Context context, final AttributeSet attrs) {
        boolean isUpdateMode = false;

        if (attrs != null) {
            // The attribute is read into a local before recycle, because a TypedArray must not be
            // read after it is returned.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CreateAccountView);
            isUpdateMode = typedArray.getBoolean(R.styleable.CreateAccountView_update_mode, false);
            typedArray.recycle();
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.create_account_view, this);

        TextView agree = findViewById(R.id.user_agree_text);
        // The movement method makes the links inside the HTML agreement text clickable. The cast
        // to Spannable is needed by URLSpanNoUnderline.format.
        agree.setMovementMethod(LicenseLinkMovementMethod.Companion.getInstance(context));
        agree.setText(URLSpanNoUnderline.format((Spannable) Html.fromHtml(getString(R.string.registration_agree_text))));

        findViewById(R.id.back_to_sign_in).setOnClickListener(v -> mListener.onAuthorize());
        mUserEmailPromo = findViewById(R.id.user_email_promo);
        // Each label is a title, a line break, then a description in the secondary text colour.
        // The promo description takes the app name as its format argument.
        mUserEmailPromo.setText(Html.fromHtml(String.format(Locale.US, "%s<br/><font color=\"%s\">%s</font>",
                getString(R.string.offers_and_promotions),
                getResources().getColor(android.R.color.secondary_text_dark),
                String.format(getResources().getString(R.string.offers_and_promotions_description), getResources().getString(R.string.app_name)))));

        mUserEmailNewsDigest = findViewById(R.id.user_email_newsdigest);
        mUserEmailNewsDigest.setText(Html.fromHtml(String.format(Locale.US, "%s<br/><font color=\"%s\">%s</font>",
                getString(R.string.news_digest),
                getResources().getColor(android.R.color.secondary_text_dark),
                getString(R.string.news_digest_description))));

        // Submitting only notifies the listener. Field values are collected separately through
        // saveViewValues and validate.
        findViewById(R.id.create_account_process_button).setOnClickListener(v -> {
            boolean checkedUserEmailPromo = mUserEmailPromo.isChecked();
            boolean checkedUserEmailNewsDigest = mUserEmailNewsDigest.isChecked();
            mListener.onDone();
        });

        final ImageView arrow = findViewById(R.id.user_email_communication_arrow);
        if (arrow != null) {
          arrow.setOnClickListener(v -> {
              View promoContainer = findViewById(R.id.email_promo_container);

              final boolean isHidden = promoContainer.getVisibility() == View.GONE;
              promoContainer.setVisibility(isHidden ? View.VISIBLE : View.GONE);
              // Showing the container turns the arrow from 0 to 180 degrees, and hiding it turns
              // it back from 180 to 0, over 200 ms.
              ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(arrow, "rotation", isHidden ? 0.0F : 180.0F, isHidden ? 180.0F : 0.0F);
              objectAnimator.setDuration(200);
              objectAnimator.start();
          });
        }

        mCommonPromoCheckBox = findViewById(R.id.user_email_communication);
        if (mCommonPromoCheckBox != null) {
            // Ticking or unticking the parent sets both children the same way. Each change in a
            // child also runs that child's own listener below.
            mCommonPromoCheckBox.setOnCheckedChangeListener( (buttonView, isChecked) -> {
                mUserEmailPromo.setChecked(isChecked);
                mUserEmailNewsDigest.setChecked(isChecked);
            });
            // For example, if the user unticks promo while news digest is still ticked, the parent
            // stays ticked. Unticking news digest as well clears the parent.
            mUserEmailPromo.setOnCheckedChangeListener( (buttonView, isChecked) -> {
                mIsUserEmailPromoChanged = true;
                unCheckEmailCheckBox();
            });
            mUserEmailNewsDigest.setOnCheckedChangeListener( (buttonView, isChecked) -> {
                mIsUserEmailNewsDigestChanged = true;
                unCheckEmailCheckBox();
            });
        }

        if (isUpdateMode) {
            findViewById(R.id.new_user_header).setVisibility(View.GONE);
            findViewById(R.id.user_email).setVisibility(View.GONE);
            findViewById(R.id.user_pwd).setVisibility(View.GONE);
            findViewById(R.id.create_account_process_button).setVisibility(View.GONE);
            findViewById(R.id.user_agree_text).setVisibility(View.GONE);

            // Two layout variants exist. If main_frame_view is present, only its padding changes.
            // Otherwise the parent box and arrow are hidden and the preference container is forced
            // open.
            View mainFrameView = findViewById(R.id.main_frame_view);
            if (mainFrameView != null) {
                mainFrameView.setPadding(0, 0, 0, 0);
            } else {
                findViewById(R.id.user_email_communication).setVisibility(View.GONE);
                findViewById(R.id.user_email_communication_arrow).setVisibility(View.GONE);
                findViewById(R.id.email_promo_container).setVisibility(View.VISIBLE);
                findViewById(R.id.main_frame).setPadding(0, 0, 0, 0);
            }
        }

        final Service service = ServiceLocator.getInstance().getServiceManager().getPrimaryService();
        // When the country is not known yet, a status fetch is started and initCasl runs again on
        // the main thread with its result. initCasl is also called at once with the current
        // country, or an empty one if there is no status.
        if (!isUpdateMode && service != null) {
            if (service.getSubscriptionStatus() == null || service.getSubscriptionStatus().getCurrentCountry() == null) {
                mSubscription.add(SubscriptionService.getSubscriptionStatusAsync(service)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriptionStatus -> initCasl(subscriptionStatus.getCurrentCountry())));
            }

            initCasl(service.getSubscriptionStatus() != null ? service.getSubscriptionStatus().getCurrentCountry() : "");
        }
    }

    private void initCasl(String country) {
        // Only the exact country "US" pre-ticks the boxes. Any other value, including null, leaves
        // them unchanged.
        if ("US".equals(country)) {
            mUserEmailPromo.setChecked(true);
            mUserEmailNewsDigest.setChecked(true);
            if (mCommonPromoCheckBox != null) {
                mCommonPromoCheckBox.setChecked(true);
            }
            ImageView arrow = findViewById(R.id.user_email_communication_arrow);
            if (arrow != null) {
                // The click runs the arrow handler from initView, which toggles the preference
                // container and rotates the arrow, so a hidden container is shown.
                arrow.performClick();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // clear disposes any pending status request so its callback no longer touches this view.
        // The composite can still be used afterwards.
        mSubscription.clear();
    }

    /**
     * Restores the email and name fields from the bundle, skipping any id whose view or entry is
     * missing. The password is not restored.
     */
    public void initViewValues(final SparseArray<RegistrationFieldViewData> viewBundle) {
        final int [] fields = new int[] {
                R.id.user_email,
                R.id.user_first_name,
                R.id.user_last_name
        };

        for (int i : fields) {
            EditText view = findViewById(i);
            RegistrationFieldData data = viewBundle.get(i);
            if (view != null && data != null) {
                view.setText(data.getXmlEntryValue());
            }
        }

        // The stored value "1" means ticked, and any other string unticks the box. setChecked also
        // fires the listeners, so it marks the box as changed.
        RegistrationFieldData data = viewBundle.get(R.id.user_email_promo);
        if (data != null) {
            mUserEmailPromo.setChecked(data.getXmlEntryValue().equals("1"));
        }

        data = viewBundle.get(R.id.user_email_newsdigest);
        if (data != null) {
            mUserEmailNewsDigest.setChecked(data.getXmlEntryValue().equals("1"));
        }
    }

    @Override
    public void saveViewValues(final SparseArray<RegistrationFieldViewData> viewBundle) {
        // The password is saved along with email and names. Checkbox states are not read here.
        RegistrationViewUtils.readTextValues(
                viewBundle,
                CreateAccountView.this,
                R.id.user_email,
                R.id.user_pwd,
                R.id.user_first_name,
                R.id.user_last_name);
    }

    @Override
    public boolean validate(Activity activity, final SparseArray<RegistrationFieldViewData> viewBundle, final RegistrationViewAnalyser analyser) {
        // The analyser checks the same four text fields that saveViewValues stores.
        return analyser.validate(activity, this,
                new int[] {R.id.user_email, R.id.user_pwd, R.id.user_first_name, R.id.user_last_name},
                viewBundle);
    }

    @Override
    public boolean fillChangedValues(final SparseArray<RegistrationFieldViewData> viewBundle,
                                     final SparseArray<RegistrationFieldViewData> old,
                                     final AccountUpdateData accountUpdateData) {
        // Unlike validate, this comparison also covers the two preference checkbox ids, so
        // preference changes count toward the update.
        return RegistrationViewUtils.fillAccountChangedValues(
            viewBundle,
            old,
            accountUpdateData,
            new int[]{
                R.id.user_email,
                R.id.user_pwd,
                R.id.user_first_name,
                R.id.user_last_name,
                R.id.user_email_promo,
                R.id.user_email_newsdigest});
    }

    /**
     * Only the last name is trimmed. For example, "Ann" and "Lee " give "Ann Lee".
     */
    public String getUserFullName() {
        return String.format("%s %s",
            RegistrationViewUtils.getTextValue(CreateAccountView.this, R.id.user_first_name),
            RegistrationViewUtils.getTextValue(CreateAccountView.this, R.id.user_last_name).trim());
    }

    @Override
    public String getViewTitle() {
        return getContext().getString(R.string.account_name);
    }

    @Override
    public int getContentHeight() {
        // View.getHeight is 0 until the frame has been laid out.
        return findViewById(R.id.main_frame_view).getHeight();
    }

    /**
     * Resolves strings through the locator's context rather than the view's own context.
     */
    private String getString(int id) {
        return ServiceLocator.getInstance().getContext().getString(id);
    }

    /**
     * Only reached from listeners that are attached when the parent box exists, so it is non-null
     * here.
     */
    private void unCheckEmailCheckBox() {
        if (!mUserEmailPromo.isChecked() && !mUserEmailNewsDigest.isChecked()) {
            mCommonPromoCheckBox.setChecked(false);
        }
    }

    public void setListener(final CreateAccountViewListener listener) {
        mListener = listener;
    }

    public interface CreateAccountViewListener {
        void onAuthorize();
        void onDone();
    }
}
