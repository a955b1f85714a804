/*
 * Builds in code a vertical form of two password fields with OK and Cancel buttons, and relays the
 * presenter's results to a listener. initView must run before OK is tapped, since OK calls the
 * presenter that initView creates. The presenter's outcomes arrive through saved and dismiss,
 * which pass them on to the listener when one is set. The presenter's subscription ends when the
 * view leaves the window.
 */
package com.evsanor.pressreader.android.accounts.settings.view;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.accounts.settings.view.presenter.ChangePasswordPresenter;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.view.model.UserInfo;

/**
 * Asks for the current and the new password and changes it.
 */
public class ChangePasswordView extends LinearLayout
        implements com.evsanor.pressreader.android.accounts.settings.view.presenter.contracts.ChangePasswordView {

    public interface Listener {
        void close();

        void saved();
    }

    private Listener listener;
    private ChangePasswordPresenter presenter;
    private final EditText currentPassword;
    private final EditText newPassword;

    public ChangePasswordView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        currentPassword = passwordField(context);
        newPassword = passwordField(context);
        newPassword.setId(R.id.user_pwd);
        addView(currentPassword);
        addView(newPassword);
        Button save = new Button(context);
        save.setText(R.string.btn_ok);
        save.setOnClickListener(v -> presenter.changePassword(
                currentPassword.getText().toString(), newPassword.getText().toString(), null));
        addView(save);
        Button cancel = new Button(context);
        cancel.setText(R.string.btn_cancel);
        // Cancel reuses dismiss, so it ends in the listener's close just as the contract's dismiss
        // does.
        cancel.setOnClickListener(v -> dismiss());
        addView(cancel);
    }

    private static EditText passwordField(Context context) {
        EditText field = new EditText(context);
        field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        field.setSingleLine(true);
        return field;
    }

    public void initView(Service service, UserInfo userInfo) {
        presenter = new ChangePasswordPresenter(this, service, userInfo);
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** The height the content needs, measured at the current width. */
    public int getContentHeight() {
        // Falls back to the screen width before layout, while getWidth is still 0, and lets the
        // content be at most that wide.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST);
        // An unspecified height lets the children take what they need; four children of 48 px each
        // plus 16 dp of padding above and below at density 2 measure 256 px.
        measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return getMeasuredHeight();
    }

    @Override
    public void saved() {
        // With no listener set, the result is dropped.
        if (listener != null) listener.saved();
    }

    @Override
    public void dismiss() {
        if (listener != null) listener.close();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // presenter is still null if initView never ran.
        if (presenter != null) presenter.unsubscribe();
    }
}
