package com.evsanor.pressreader.android.accounts.registration.view;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.SparseArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.accounts.payment.view.EditTextSpinner;
import com.evsanor.pressreader.android.accounts.payment.view.LabeledEditTextLayout;
import com.evsanor.pressreader.android.accounts.registration.model.RegistrationFieldViewData;
import com.evsanor.pressreader.android.core.catalog.Country;
import com.evsanor.pressreader.android.registration.AccountUpdateData;
import com.evsanor.pressreader.android.registration.RegistrationFieldData;
import com.evsanor.pressreader.android.registration.RegistrationUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Checks the registration and billing forms against their field config (a required field may not
 * be empty, an email must look like one), shows the errors on the fields, and turns the form into
 * what is sent.
 */
public class RegistrationViewAnalyser {

    private static final int EXPIRY_YEARS = 15;

    private static final String[][] CARD_TYPES = {
            {"Visa", "^4[0-9]{12}(?:[0-9]{3}){0,2}$"},
            {"MasterCard", "^(?:5[1-5][0-9]{2}|222[1-9]|22[3-9][0-9]|2[3-6][0-9]{2}|27[01][0-9]|2720)[0-9]{12}$"},
            {"AmericanExpress", "^3[47][0-9]{13}$"},
            {"Discover", "^6(?:011|5[0-9]{2})[0-9]{12}$"},
            {"DinersClub", "^3(?:0[0-5]|[68][0-9])[0-9]{11}$"},
            {"JCB", "^(?:2131|1800|35[0-9]{3})[0-9]{11}$"}
    };

    /**
     * Checks the fields with those ids: each required one must have a value (a field that depends
     * on another is required only when that one has a value), an email must be a valid address.
     * Each field shows its error or has it cleared. Returns whether all of them passed.
     */
    public boolean validate(Activity activity, View root, int[] ids, SparseArray<RegistrationFieldViewData> fields) {
        boolean valid = true;
        for (int id : ids) {
            RegistrationFieldViewData field = fields.get(id);
            if (field == null) continue;
            // The value the form shows is checked: the billing form checks before it saves its values.
            View view = root.findViewById(id);
            if (view instanceof LabeledEditTextLayout || (view instanceof TextView && !(view instanceof CompoundButton))) {
                field.setXmlEntryValue(RegistrationViewUtils.getTextValue(root, id));
            } else if (view != null) {
                field.readAndSetFieldValue(root);
            }
            String error = checkField(activity, field, fields);
            setErrorMessage(textViewOf(root, id), error);
            if (error != null) {
                valid = false;
            }
        }
        return valid;
    }

    private String checkField(Activity activity, RegistrationFieldData field, SparseArray<RegistrationFieldViewData> fields) {
        String value = field.getXmlEntryValue();
        boolean empty = TextUtils.isEmpty(value != null ? value.trim() : null);
        boolean required = field.isNotEmpty();
        if (field.getDependsOnId() != 0) {
            RegistrationFieldData dependsOn = fields.get(field.getDependsOnId());
            String other = dependsOn != null ? dependsOn.getXmlEntryValue() : null;
            required = required && !TextUtils.isEmpty(other);
        }
        if (empty) {
            return required ? errorText(activity, field) : null;
        }
        if (field.getId() == R.id.user_email && !Patterns.EMAIL_ADDRESS.matcher(value.trim()).matches()) {
            return activity.getString(R.string.error_invalid_email);
        }
        return null;
    }

    private String errorText(Activity activity, RegistrationFieldData field) {
        return field.getErrorCode() != 0 ? activity.getString(field.getErrorCode()) : activity.getString(R.string.error_empty_username);
    }

    private TextView textViewOf(View root, int id) {
        View view = root.findViewById(id);
        if (view instanceof LabeledEditTextLayout) {
            return ((LabeledEditTextLayout) view).getTextView();
        }
        return view instanceof TextView ? (TextView) view : null;
    }

    /** Shows the error on the field, or clears it with null. */
    public void setErrorMessage(TextView textView, String message) {
        if (textView == null) return;
        textView.setError(message);
        if (message != null) {
            textView.requestFocus();
        }
    }

    /** The card type of a card number (digits only), or null when it is no known type. */
    public String matchCreditCardNumber(String number) {
        if (number == null) return null;
        for (String[] type : CARD_TYPES) {
            if (Pattern.matches(type[1], number)) {
                return type[0];
            }
        }
        return null;
    }

    /** The form as it is sent: the fields with their values, keyed by view id. */
    public SparseArray<RegistrationFieldData> convertViewModelToModel(SparseArray<RegistrationFieldViewData> fields) {
        SparseArray<RegistrationFieldData> result = new SparseArray<>(fields.size());
        for (int i = 0; i < fields.size(); i++) {
            result.put(fields.keyAt(i), fields.valueAt(i));
        }
        return result;
    }

    /** Every field that has a value, as an update. */
    public AccountUpdateData extractAllUpdateData(SparseArray<RegistrationFieldViewData> fields) {
        AccountUpdateData data = new AccountUpdateData();
        for (int i = 0; i < fields.size(); i++) {
            RegistrationFieldViewData field = fields.valueAt(i);
            if (field.getXmlEntryValue() != null && field.getXmlEntryName() != null && !field.getXmlEntryName().isEmpty()) {
                data.add(fields.keyAt(i), field.getXmlEntryName(), field.getXmlEntryValue());
            }
        }
        return data;
    }

    /** Puts the countries in the country picker with that id. */
    @SuppressWarnings("unchecked")
    public void initCountrySpinner(Activity activity, View root, int id) {
        List<Country> countries = RegistrationUtils.getCountryList();
        View view = root.findViewById(id);
        if (view instanceof EditTextSpinner) {
            ((EditTextSpinner<Country>) view).setItems(new ArrayList<>(countries));
        } else if (view instanceof Spinner) {
            ((Spinner) view).setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, countries));
        }
    }

    public void initDateSpinners(Activity activity, View root) {
        initDateSpinners(activity, root, 0, 0);
    }

    /**
     * Fills the card expiry pickers: the years from this one on, the months 1 to 12, and selects
     * the given year and month (1-12) when they are among them.
     */
    @SuppressWarnings("unchecked")
    public void initDateSpinners(Activity activity, View root, int year, int month) {
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        ArrayList<String> years = new ArrayList<>();
        for (int y = thisYear; y <= thisYear + EXPIRY_YEARS; y++) {
            years.add(String.valueOf(y));
        }
        ArrayList<String> months = new ArrayList<>();
        for (int m = 1; m <= 12; m++) {
            months.add(String.format(java.util.Locale.US, "%02d", m));
        }
        fill(activity, root.findViewById(R.id.payment_credit_card_expire_year), years, year - thisYear);
        fill(activity, root.findViewById(R.id.payment_credit_card_expire_month), months, month - 1);
    }

    @SuppressWarnings("unchecked")
    private void fill(Activity activity, View view, ArrayList<String> items, int selection) {
        boolean select = selection >= 0 && selection < items.size();
        if (view instanceof EditTextSpinner) {
            EditTextSpinner<String> spinner = (EditTextSpinner<String>) view;
            spinner.setItems(items);
            if (select) spinner.setSelection(selection);
        } else if (view instanceof Spinner) {
            Spinner spinner = (Spinner) view;
            spinner.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, items));
            if (select) spinner.setSelection(selection);
        }
    }
}
