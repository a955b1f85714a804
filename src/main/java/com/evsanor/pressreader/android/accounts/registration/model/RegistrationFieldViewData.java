/*
 * Adds to a registration field the ability to read its current value from an Android view tree.
 * readFieldValue finds the view with id mId and turns its state into a string according to the
 * widget type. readAndSetFieldValue stores that string in mXmlEntryValue.
 */
package com.evsanor.pressreader.android.accounts.registration.model;

import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.accounts.payment.view.EditTextSpinner;
import com.evsanor.pressreader.android.core.catalog.Country;
import com.evsanor.pressreader.android.registration.RegistrationFieldData;

import org.w3c.dom.Element;

public class RegistrationFieldViewData extends RegistrationFieldData {

    public RegistrationFieldViewData(Element node) {
        super(node);
    }

    /**
     * Copies the attributes of an existing field through construct.
     */
    public RegistrationFieldViewData(RegistrationFieldData fieldData) {
        construct(fieldData.mId, fieldData.mLayoutIdString, fieldData.mErrorCode, fieldData.mNotEmpty, fieldData.mXmlEntryName,
            fieldData.mXmlEntryValue, fieldData.mDependsOnId, fieldData.mIsBillingInfoField);
    }

    public String readFieldValue(View root) {
        String ret = null;
        // If no view has mId, or its widget type is not handled below, every branch is skipped and
        // null is returned.
        View view = root.findViewById(mId);
        if (view instanceof EditText) {
            if (mId == R.id.user_confrim_pwd)// the confirmation password is not stored
                ret = null;
            else
                ret = ((EditText) view).getText().toString();
        } else if (view instanceof Spinner) {
            // The value is the country name and the upper-cased ISO code joined by a semicolon,
            // such as "Canada;CA".
            if (mId == R.id.user_credit_card_country || mId == R.id.payment_credit_card_country) {
                Country currentRegion = (Country) ((Spinner) view).getSelectedItem();
                ret = currentRegion.getName() + ";" + currentRegion.getISOCode().toUpperCase();
            } else if (mId == R.id.payment_credit_card_expire_month) {
                // The item id is treated as a zero-based month, so id 0 gives "1" and id 11 gives
                // "12".
                ret = String.valueOf((int) ((Spinner) view).getSelectedItemId() + 1);
            } else {
                ret = ((Spinner) view).getSelectedItem().toString();
            }
        } else if (view instanceof EditTextSpinner) {
            if (mId == R.id.user_credit_card_country || mId == R.id.payment_credit_card_country) {
                Country currentRegion = (Country) ((EditTextSpinner) view).getSelectedItem();
                ret = currentRegion.getName() + ";" + currentRegion.getISOCode().toUpperCase();
            } else if (mId == R.id.payment_credit_card_expire_month) {
                ret = String.valueOf(((EditTextSpinner) view).getSelectedItemPosition() + 1);
            } else {
                ret = ((EditTextSpinner) view).getSelectedItem().toString();
            }
        } else if (view instanceof CheckBox) {
            ret = ((CheckBox) view).isChecked() ? "1" : "0";
        } else if (view instanceof RadioGroup) {
            // With nothing checked the group reports -1, no view is found, and the result is null.
            View check = root.findViewById(((RadioGroup) view).getCheckedRadioButtonId());
            ret = check != null ? (String) check.getTag() : null;
        } else if (view instanceof DatePicker) {
            DatePicker picker = (DatePicker) view;
            // Months are zero-based and nothing is zero-padded, so month index 2 and day 5 end in
            // "-3-5".
            ret = String.format("%s-%s-%s", picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth());
        }
        return ret;
    }

    public void readAndSetFieldValue(View root) {
        // Overwrites any earlier value, with null for the confirmation password or for an
        // unreadable view.
        mXmlEntryValue = readFieldValue(root);
    }

}
