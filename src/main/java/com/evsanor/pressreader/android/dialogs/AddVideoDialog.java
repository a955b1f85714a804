/*
 * Shows a modal prompt with a single-line URI text field and passes the trimmed link to the
 * listener when OK is pressed. The dialog is built and shown in one static call, so nothing is
 * kept between calls, and Cancel simply closes it.
 */
package com.evsanor.pressreader.android.dialogs;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.evsanor.pressreader.android.R;

/**
 * Asks for the link of a video to add; an empty link adds nothing.
 */
public final class AddVideoDialog {

    public interface Listener {
        void onVideoUrl(String url);
    }

    private AddVideoDialog() {
    }

    public static void show(Context context, Listener listener) {
        EditText input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        input.setSingleLine(true);
        input.setHint("https://");
        new AlertDialog.Builder(context)
                .setView(input)
                .setPositiveButton(R.string.btn_ok, (dialog, which) -> {
                    // Trimming first means a link of only spaces counts as empty, so the listener
                    // is not called and the dialog just closes.
                    String url = input.getText().toString().trim();
                    if (!TextUtils.isEmpty(url)) {
                        listener.onVideoUrl(url);
                    }
                })
                .setNegativeButton(R.string.btn_cancel, null)
                .show();
    }
}
