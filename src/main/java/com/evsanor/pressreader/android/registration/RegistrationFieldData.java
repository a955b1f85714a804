/*
 * Describes one registration form field built from an XML item element. The view id, the
 * dependency id and the error string id are resolved from resource names. construct then stores
 * them along with the required flag, the XML entry name, an optional default value and the billing
 * flag. The value can later be replaced through setXmlEntryValue, and getBillingFields copies
 * every billing field into an AccountUpdateData.
 */
package com.evsanor.pressreader.android.registration;

import android.util.SparseArray;

import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.utils.misc.Extensions;

import org.w3c.dom.Element;

public class RegistrationFieldData
{
    public String mLayoutIdString;
    public int mId;
    public int mErrorCode;
    public boolean mNotEmpty;
    public String mXmlEntryName;
    public String mXmlEntryValue;
    public int mDependsOnId;
    public boolean mIsBillingInfoField;
    protected boolean mIsForceSet;

    protected RegistrationFieldData() {}

    public RegistrationFieldData (Element e)
    {
        String layoutId = e.getAttribute("layout_id");
        String dependsOn = e.getAttribute("depends_on");
        // Boolean.parseBoolean is true only for the text true in any letter case, so a field
        // without optional=true is treated as required.
        boolean optional = Boolean.parseBoolean(e.getAttribute("optional"));
        String errorStr = e.getAttribute("error_str");
        String xmlId = e.getAttribute("xml_id");
        String defaultValue = e.getAttribute("default_value");
        boolean isBillingInfo = Boolean.parseBoolean(e.getAttribute("billing_info"));
        int id = Extensions.getResourceId(ServiceLocator.getInstance().getContext(), "id", layoutId);

        construct(id,
                layoutId,
                Extensions.getResourceId(ServiceLocator.getInstance().getContext(), "string", errorStr),
                !optional,
                xmlId,
                defaultValue,
                Extensions.getResourceId(ServiceLocator.getInstance().getContext(), "id", dependsOn),
                e.hasAttribute("billing_info") ? isBillingInfo : RegistrationUtils.isBillingInfoField(id));
    }

    protected void construct(int id, String layoutIdString, int errorCode, boolean notEmpty, String xmlEntryName, String defaultXmlEntryValue, int dependsOnId, boolean isBillingInfo)
    {
        mId = id;
        mLayoutIdString = layoutIdString;
        mErrorCode = errorCode;
        mNotEmpty = notEmpty;
        mXmlEntryName = xmlEntryName;
        // Only a non-null default marks the value as force-set; a value given later through
        // setXmlEntryValue leaves that flag unchanged.
        if (defaultXmlEntryValue != null)
        {
            mXmlEntryValue = defaultXmlEntryValue;
            mIsForceSet = true;
        }
        mDependsOnId = dependsOnId;
        mIsBillingInfoField = isBillingInfo;

        // A required field whose error string id is 0 has no message to show on validation, so
        // this is logged rather than thrown.
        if (mNotEmpty && mErrorCode==0) {
            Timber.e("RegistrationFieldData", "Unknown error code for "+xmlEntryName);
        }
    }

    public int getId() {
        return mId;
    }

    public boolean isPaymentField() {
        // Matches by substring of the layout id name, so payment_credit_cvv counts as a payment
        // field while user_credit_card_country does not.
        return mLayoutIdString.contains("payment");
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public boolean isNotEmpty() {
        return mNotEmpty;
    }

    public String getXmlEntryName() {
        return mXmlEntryName;
    }

    public void setXmlEntryValue(String xmlEntryValue) {
        this.mXmlEntryValue = xmlEntryValue;
    }

    public String getXmlEntryValue() {
        return mXmlEntryValue;
    }

    public boolean isForceSet()
    {
        return mIsForceSet;
    }

    public int getDependsOnId() {
        return mDependsOnId;
    }

    public boolean isIsBillingInfoField() {
        return mIsBillingInfoField;
    }

    public static void getBillingFields(SparseArray<RegistrationFieldData> fieldsList, AccountUpdateData data) {
        // Walks the SparseArray by index in ascending key order and adds the id, entry name and
        // current value of each billing field.
        for(int i=0; i<fieldsList.size(); i++){
            RegistrationFieldData field = fieldsList.valueAt(i);
            if (field.isIsBillingInfoField()) {
                data.add(field.getId(), field.getXmlEntryName(), field.getXmlEntryValue());
            }
        }
    }
}
