/*
 * Shows a billing form for a card holder, card number, CVV, address, country and expiry date.
 * initView inflates the layout and reads the update-mode attribute. initBillingInfoData then fills
 * the fields from BillingInfoUiData, masks a stored card number and CVV, and wires focus chaining,
 * label colour animations and the confirm button. Once the user edits the holder name, picks an
 * expiry value or focuses a masked field, clearMaskedText empties the fields that still hold
 * asterisks. saveViewValues, validate and fillChangedValues read the fields through mRootView into
 * the shared SparseArray and AccountUpdateData.
 */
package com.evsanor.pressreader.android.accounts.payment.view;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.accounts.R;
import com.evsanor.pressreader.android.accounts.registration.model.RegistrationFieldViewData;
import com.evsanor.pressreader.android.accounts.registration.view.RegistrationViewAnalyser;
import com.evsanor.pressreader.android.accounts.registration.view.RegistrationViewUtils;
import com.evsanor.pressreader.android.core.catalog.Country;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.registration.AccountUpdateData;
import com.evsanor.pressreader.android.registration.BillingInfoUiData;
import com.evsanor.pressreader.android.registration.RegistrationUtils;
import com.evsanor.pressreader.android.registration.Subscription;
import com.evsanor.pressreader.android.utils.misc.Extensions;

import java.util.List;

@SuppressWarnings("WeakerAccess")
public class BillingInfoView extends LinearLayout implements BaseAccountView {
    /**
     * The container found under R.id.billing_data after inflation. The spinner setup, validation
     * and saving all look up their fields through it, so it is set in initView before any other
     * method runs.
     */
    private View mRootView;
    /**
     * Holds the data passed to initBillingInfoData after its card number and CVV have been masked
     * in place; it is null when no data was given.
     */
    private BillingInfoUiData mBillingInfoUiData;

    /**
     * Set only when the incoming data held a card number. clearMaskedText reads these fields, and
     * it is reached only through listeners attached in that same branch.
     */
    private LabeledEditTextLayout mCvvViewHolder;
    private LabeledEditTextLayout mCcViewHolder;

    /**
     * The inner text views of the two holders, read when the masked asterisks are cleared.
     */
    private TextView mCvvView;
    private TextView mCcView;

    public BillingInfoView(Context context) {
        super(context);
        initView(context, null);
    }

    public BillingInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public BillingInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * The constructor without attributes passes null here, so that form is never in update mode.
     */
    private void initView(Context context, AttributeSet attrs) {
        boolean isUpdateMode = false;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BillingInfoView);
            isUpdateMode = a.getBoolean(R.styleable.BillingInfoView_billing_update_mode, false);
            // The TypedArray is recycled right after the single boolean is read, because it is a
            // pooled resource.
            a.recycle();
        }

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.billing_info_view, this);

        mRootView = findViewById(R.id.billing_data);

        // In update mode the outer padding is removed and the view's own process button is hidden,
        // so the onConfirm listener set later cannot be triggered from this view.
        if (isUpdateMode) {
            View mainFrame = findViewById(R.id.main_frame);
            if (mainFrame != null)
                mainFrame.setPadding(0, 0, 0, 0);
            findViewById(R.id.billing_info_process_button).setVisibility(View.GONE);
        }

        ServiceLocator.getInstance().getVendorCustomizations()
                .updateCountryLabel((TextView) findViewById(R.id.user_credit_card_country_label));

        // A page view is recorded each time the view is constructed.
        ServiceLocator.getInstance().getAnalyticsTracker().pageView("/pressreader/payment/billing_info");
    }

    /**
     * This mutates data.billingInfoData in place before storing it, and must run before the user
     * interacts with the form, since the masking listeners are attached here.
     */
    public void initBillingInfoData(Activity activity, RegistrationViewAnalyser mAnalyser, BillingInfoUiData data,
                                    Subscription mSubscription, boolean isUpdateMode, BillingInfoViewListener onConfirmListener) {
        String ccNumber = null;

        if (data != null) {
            ccNumber = data.billingInfoData.get(R.id.payment_credit_card_number);
            // A number with 16 or more characters keeps its first and last four:
            // "4111111111111111" becomes "4111********1111", and the CVV becomes "***". A shorter
            // number is left unmasked, but ccNumber is still non-null, so the clearing listeners
            // below are still attached.
            if (ccNumber != null && ccNumber.length() >= 16) {
                data.billingInfoData.put(R.id.payment_credit_card_number, ccNumber.substring(0, 4) + "********" + ccNumber.substring(ccNumber.length() - 4, ccNumber.length()));
                data.billingInfoData.put(R.id.payment_credit_cvv, "***");
            }
            // In update mode the CVV entry is removed, so setTextValue finds no stored value for
            // the CVV field.
            if (isUpdateMode)
                data.billingInfoData.remove(Integer.valueOf(R.id.payment_credit_cvv));
        }
        mBillingInfoUiData = data;

        // The country spinner is initialised before the stored country is matched below, because
        // setSelection indexes into its item list.
        mAnalyser.initCountrySpinner(activity, mRootView, R.id.user_credit_card_country);
        if (mBillingInfoUiData != null) {
            final int[] fieldIds = {
                    R.id.payment_credit_card_holder, R.id.payment_credit_card_number,
                    R.id.payment_credit_cvv, R.id.payment_credit_card_street,
                    R.id.payment_credit_card_city, R.id.payment_credit_card_state,
                    R.id.payment_credit_card_zip};

            for (int billingFieldId : fieldIds) {
                setTextValue(billingFieldId);
            }

            // A missing or unparsable year or month becomes 0 through tryParse's default.
            int curYear = Extensions.tryParse(mBillingInfoUiData.billingInfoData.get(R.id.payment_credit_card_expire_year), 0);
            int curMonth = Extensions.tryParse(mBillingInfoUiData.billingInfoData.get(R.id.payment_credit_card_expire_month), 0);
            mAnalyser.initDateSpinners(activity, mRootView, curYear, curMonth);

            // The stored value is matched case-insensitively against either the ISO code or the
            // name, and the first hit is selected. If nothing matches, the spinner keeps the
            // selection set by initCountrySpinner.
            String curCountry = RegistrationUtils.extractCountryIso(mBillingInfoUiData.billingInfoData.get(R.id.user_credit_card_country));
            List<Country> countries = RegistrationUtils.getCountryList();
            for (int i = 0; i < countries.size(); i++) {
                if (countries.get(i).getISOCode().equalsIgnoreCase(curCountry)
                        || countries.get(i).getName().equalsIgnoreCase(curCountry)) {
                    ((EditTextSpinner)mRootView.findViewById(R.id.user_credit_card_country)).setSelection(i);
                    break;
                }
            }

        } else {
            // With no data, the expiry spinners get their default values.
            mAnalyser.initDateSpinners(activity, mRootView);
        }

        // The zip field is not in this list, so it gets no editor-action chaining.
        final int[] requiredTextFieldIds = {
                R.id.payment_credit_card_holder, R.id.payment_credit_card_number,
                R.id.payment_credit_cvv, R.id.payment_credit_card_street,
                R.id.payment_credit_card_city, R.id.payment_credit_card_state};
        // For each field with a next-focus-down id (-1 means none), the keyboard action moves
        // focus to that field's text view. Returning false lets the default action handling run as
        // well.
        for (int i = 0; i < requiredTextFieldIds.length; i++) {
            final int nextId = ((LabeledEditTextLayout) findViewById(requiredTextFieldIds[i])).getNextFocusDownId();
            if (nextId != -1)
                ((LabeledEditTextLayout) findViewById(requiredTextFieldIds[i])).getTextView().setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        ((LabeledEditTextLayout) findViewById(nextId)).getTextView().requestFocus();
                        return false;
                    }
                });
        }

        // The country and expiry labels turn green while their spinners have focus and fade back
        // when focus leaves.
        mRootView.findViewById(R.id.user_credit_card_country).setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                animateFocusChange(hasFocus, (TextView)mRootView.findViewById(R.id.user_credit_card_country_label));
            }
        });

        final TextView expireLabel = mRootView.findViewById(R.id.payment_credit_card_expire_date_label);
        mRootView.findViewById(R.id.payment_credit_card_expire_year).setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                animateFocusChange(hasFocus, expireLabel);
            }
        });

        mRootView.findViewById(R.id.payment_credit_card_expire_month).setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                animateFocusChange(hasFocus, expireLabel);
            }
        });

        findViewById(R.id.billing_info_process_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes the button do nothing.
                if (onConfirmListener != null)
                    onConfirmListener.onConfirm();
            }
        });

        // This branch runs only when a stored card number existed. Its listeners clear the masked
        // values once, the first time the user edits the holder name, picks an expiry value or
        // focuses the number or CVV field.
        if (ccNumber != null) {
            mCcViewHolder = findViewById(R.id.payment_credit_card_number);
            mCvvViewHolder = findViewById(R.id.payment_credit_cvv);

            mCcView = mCcViewHolder.getTextView();
            mCvvView = mCvvViewHolder.getTextView();

            handleTextViewTouch(mCcViewHolder);
            // In update mode the CVV was not filled, so focusing it has no masked text to clear.
            if (!isUpdateMode)
                handleTextViewTouch(mCvvViewHolder);

            final TextView cardHolderView = ((LabeledEditTextLayout) findViewById(R.id.payment_credit_card_holder)).getTextView();
            final EditTextSpinner expireYear = findViewById(R.id.payment_credit_card_expire_year);
            final EditTextSpinner expireMonth = findViewById(R.id.payment_credit_card_expire_month);

            // This watcher is added after setTextValue filled the holder name, so that initial
            // fill does not trigger it.
            cardHolderView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The watcher removes itself and both expiry listeners, making the clear a
                    // one-time action whichever trigger fires first.
                    cardHolderView.removeTextChangedListener(this);
                    expireMonth.setOnSelectionListener(null);
                    expireYear.setOnSelectionListener(null);

                    clearMaskedText();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            expireYear.setOnSelectionListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    expireMonth.setOnSelectionListener(null);
                    expireYear.setOnSelectionListener(null);

                    clearMaskedText();
                }
            });

            expireMonth.setOnSelectionListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    expireMonth.setOnSelectionListener(null);
                    expireYear.setOnSelectionListener(null);

                    clearMaskedText();
                }
            });
        }

        // The trial explanation is filled from the subscription's formatter string and shown only
        // when a subscription is given.
        if (mSubscription != null) {
            String explanationText = mSubscription.getFormatterString(getContext().getString(
                    R.string.pressreader_7day_trial_2018_ConfirmationBody));
            final TextView explanationView = findViewById(R.id.explanation);
            explanationView.setText(explanationText);
            explanationView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each call starts a new 500 ms ARGB animation: from white to green on focus, from green to
     * white on blur. Every frame writes the interpolated colour to the label.
     */
    private void animateFocusChange(boolean focused, final TextView textLabel) {
        int startColor = getResources().getColor(R.color.white);
        int greenColor = getResources().getColor(R.color.pressreader_main_green);
        ValueAnimator colorChangeAnimation = ValueAnimator.ofObject(new ArgbEvaluator(),
                focused ? startColor : greenColor, focused ? greenColor : startColor);
        colorChangeAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int color = (int) animator.getAnimatedValue();
                textLabel.setTextColor(color);
            }

        });
        colorChangeAnimation.setDuration(500);
        colorChangeAnimation.start();
    }

    /**
     * Focus is handled on the LabeledEditTextLayout; gaining focus clears the masked text.
     */
    private void handleTextViewTouch(LabeledEditTextLayout layout) {
        layout.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    clearMaskedText();
                }
            }
        });
    }

    /**
     * Detaching both focus listeners first stops later focus changes from running the clear again.
     * The clearing is posted so it runs after the current event; only text that still contains '*'
     * is emptied, so digits the user has already typed are kept.
     */
    private void clearMaskedText() {
        mCcViewHolder.setOnFocusChangeListener(null);
        mCvvViewHolder.setOnFocusChangeListener(null);

        post(() -> {
            if (mCcView.getText().toString().contains("*")) {
                mCcView.setText("");
            }
            if (mCvvView.getText().toString().contains("*")) {
                mCvvView.setText("");
            }
        });
    }

    /**
     * The number is stripped of dashes before it is matched. An unknown card type puts an error on
     * the number field and returns false without running the general validation. A known type is
     * written into the payment_credit_card_type entry, which must exist in fieldValues. An empty
     * number skips this check, and the sBillingInfoFields validation decides the result.
     */
    @Override
    public boolean validate(Activity activity, SparseArray<RegistrationFieldViewData> fieldValues, RegistrationViewAnalyser mAnalyser) {
        String ccNumber = RegistrationViewUtils.getTextValue(mRootView, R.id.payment_credit_card_number);
        if (!Extensions.isNullOrEmpty(ccNumber)) {
            String ccType = mAnalyser.matchCreditCardNumber(ccNumber.replace("-", ""));
            if (ccType == null) {
                mAnalyser.setErrorMessage(((LabeledEditTextLayout) findViewById(R.id.payment_credit_card_number)).getTextView(),
                        activity.getString(R.string.error_credit_card_number_not_match));
                return false;
            }
            fieldValues.get(R.id.payment_credit_card_type).setXmlEntryValue(ccType);
        }
        return mAnalyser.validate(activity, mRootView, RegistrationUtils.sBillingInfoFields, fieldValues);
    }

    @Override
    public boolean fillChangedValues(SparseArray<RegistrationFieldViewData> originalValuesHolder,
                                     SparseArray<RegistrationFieldViewData> newFieldValues,
                                     AccountUpdateData data) {
        // Both payment_credit_card_country and user_credit_card_country are passed, together with
        // the card type that validate stored.
        final int[] fieldIds = {R.id.payment_credit_card_holder, R.id.payment_credit_card_number, R.id.payment_credit_card_type,
                R.id.payment_credit_cvv, R.id.payment_credit_card_street, R.id.payment_credit_card_city,
                R.id.payment_credit_card_state, R.id.payment_credit_card_zip, R.id.payment_credit_card_country,
                R.id.payment_credit_card_expire_year, R.id.payment_credit_card_expire_month, R.id.user_credit_card_country};
        return RegistrationViewUtils.fillAccountChangedValues(originalValuesHolder, newFieldValues, data, fieldIds, true);
    }

    @Override
    public String getViewTitle() {
        return getContext().getString(R.string.billing_information);
    }

    @Override
    public void saveViewValues(SparseArray<RegistrationFieldViewData> fieldValues) {
        // The seven text fields are read by id. The country and the two expiry spinners are read
        // through their own entries, which must already exist in fieldValues.
        RegistrationViewUtils.readTextValues(fieldValues, mRootView,
                R.id.payment_credit_card_holder, R.id.payment_credit_card_number,
                R.id.payment_credit_cvv, R.id.payment_credit_card_street,
                R.id.payment_credit_card_city, R.id.payment_credit_card_state,
                R.id.payment_credit_card_zip);
        fieldValues.get(R.id.user_credit_card_country).readAndSetFieldValue(mRootView);
        fieldValues.get(R.id.payment_credit_card_expire_year).readAndSetFieldValue(mRootView);
        fieldValues.get(R.id.payment_credit_card_expire_month).readAndSetFieldValue(mRootView);
    }

    @Override
    public int getContentHeight() {
        // View.getHeight returns 0 until main_frame has been laid out.
        return findViewById(R.id.main_frame).getHeight();
    }

    /**
     * A field whose id has no stored entry receives null text.
     */
    private void setTextValue(int billingFieldId) {
        ((LabeledEditTextLayout) findViewById(billingFieldId)).
                getTextView().setText(mBillingInfoUiData.billingInfoData.get(billingFieldId));
    }

    public interface BillingInfoViewListener {
        void onConfirm();
    }
}
