package com.evsanor.pressreader.android.reading.nativeflow.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AppCompatDialog;

import com.evsanor.pressreader.android.R;

/**
 * A dialog of the reading screens in the light dialog theme, as wide as the screen allows.
 */
public class BaseSmartFlowDialog extends AppCompatDialog {

    public BaseSmartFlowDialog(Context context) {
        super(context, R.style.Theme_Pressreader_Light_Dialog_NoActionBar);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        adjustSize();
    }

    /**
     * Fits the window to the screen once it is created; the full width unless a subclass narrows it.
     */
    protected void adjustSize() {
    }
}
