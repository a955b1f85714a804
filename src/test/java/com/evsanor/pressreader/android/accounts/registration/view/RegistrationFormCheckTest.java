/*
 * Builds a two-field form in a Robolectric activity and keys a required field's data to each
 * EditText's id. Every check follows one path: set the texts, copy them into the field data with
 * readTextValues, then run RegistrationViewAnalyser.validate on the same form and ids. The three
 * tests cover a blank required password, a malformed email, and a complete form whose typed email
 * ends up in the field data to send.
 */
package com.evsanor.pressreader.android.accounts.registration.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.SparseArray;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.accounts.registration.model.RegistrationFieldViewData;
import com.evsanor.pressreader.android.registration.RegistrationFieldData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The registration form is read from its fields and checked before anything is sent: a required
 * field left empty is refused and marked, an email must look like one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RegistrationFormCheckTest {

    /**
     * The ids of the views to read and check, in form order; the same array goes to both
     * readTextValues and validate, so the two calls look at the same fields.
     */
    private static final int[] IDS = {R.id.user_email, R.id.user_pwd};

    private Activity activity;
    private LinearLayout form;
    private EditText email;
    private EditText password;
    private SparseArray<RegistrationFieldViewData> fields;

    /**
     * Fills RegistrationFieldData through its construct method with the given id, xml name, error
     * string and required flag. The xml name is passed again as the next argument, and the
     * remaining ones are null, zero and false.
     */
    private static final class Field extends RegistrationFieldData {
        Field(int id, String xmlName, int errorCode, boolean required) {
            construct(id, xmlName, errorCode, required, xmlName, null, 0, false);
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        form = new LinearLayout(activity);
        email = new EditText(activity);
        email.setId(R.id.user_email);
        password = new EditText(activity);
        password.setId(R.id.user_pwd);
        form.addView(email);
        form.addView(password);
        fields = new SparseArray<>();
        // Each field's data sits under the same id as its EditText, so the view and its data are
        // found by one id; both fields are required, each with its own empty-field error string.
        fields.put(R.id.user_email, new RegistrationFieldViewData(new Field(R.id.user_email, "user-name", R.string.error_empty_username, true)));
        fields.put(R.id.user_pwd, new RegistrationFieldViewData(new Field(R.id.user_pwd, "password", R.string.error_empty_password, true)));
    }

    /**
     * readTextValues must run before validate, or the field data would still hold the previous
     * texts; returns the validator's verdict.
     */
    private boolean check(String emailText, String passwordText) {
        email.setText(emailText);
        password.setText(passwordText);
        RegistrationViewUtils.readTextValues(fields, form, IDS);
        return new RegistrationViewAnalyser().validate(activity, form, IDS, fields);
    }

    @Test
    public void emptyRequiredFieldIsRefusedAndMarked() {
        // The password is two spaces: the test expects blank text to count as empty, marking only
        // the password view while the valid email gets no error.
        assertFalse(check("reader@example.com", "  "));
        assertNotNull(password.getError());
        assertNull(email.getError());
    }

    @Test
    public void malformedEmailIsRefused() {
        assertFalse(check("not-an-email", "secret"));
        assertNotNull(email.getError());
    }

    @Test
    public void completeFormPassesAndFillsTheFieldsToSend() {
        assertTrue(check("reader@example.com", "secret"));
        // Once the check passes, the email field's data holds the typed text as its xml entry
        // value.
        assertTrue("reader@example.com".equals(fields.get(R.id.user_email).getXmlEntryValue()));
    }
}
