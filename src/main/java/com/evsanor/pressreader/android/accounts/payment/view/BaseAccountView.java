/*
 * Defines one page of an account form: it supplies a title, copies its on-screen values into a
 * SparseArray shared by view id, writes changed values into an AccountUpdateData, validates its
 * fields and reports its content height.
 */
package com.evsanor.pressreader.android.accounts.payment.view;

import android.app.Activity;
import android.util.SparseArray;

import com.evsanor.pressreader.android.accounts.registration.model.RegistrationFieldViewData;
import com.evsanor.pressreader.android.accounts.registration.view.RegistrationViewAnalyser;
import com.evsanor.pressreader.android.registration.AccountUpdateData;

public interface BaseAccountView {
	String getViewTitle();
	void saveViewValues(SparseArray<RegistrationFieldViewData> fieldValues);
	boolean fillChangedValues(SparseArray<RegistrationFieldViewData> originalValuesHolder, SparseArray<RegistrationFieldViewData> newFieldValues, AccountUpdateData data);
	boolean validate(Activity activity, SparseArray<RegistrationFieldViewData> fieldValues, RegistrationViewAnalyser mAnalyser);
	int getContentHeight();
}
