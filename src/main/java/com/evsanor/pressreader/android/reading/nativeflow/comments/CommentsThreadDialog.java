/*
 * Places a CommentsThreadView as the whole content of a title-less dialog and forwards back-key
 * events to it.
 */
package com.evsanor.pressreader.android.reading.nativeflow.comments;

import android.content.Context;
import android.view.KeyEvent;
import android.view.Window;

import com.evsanor.pressreader.android.reading.nativeflow.dialog.BaseSmartFlowDialog;

/**
 * Simple user interface for the comments thread view.
 */
public class CommentsThreadDialog extends BaseSmartFlowDialog {
    private CommentsThreadView mCommentsThreadView;

    public CommentsThreadDialog(Context context, CommentsThreadView commentsThread) {
        super(context);
        // Must come before setContentView, since Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mCommentsThreadView = commentsThread;
        setContentView(mCommentsThreadView);

        setOnKeyListener((dialog, keyCode, event) -> {
            // Only back-key events other than the press-down go to handleBackClick; a true result
            // consumes the key, while false lets the dialog's default back handling run.
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getAction() != KeyEvent.ACTION_DOWN) {
                return mCommentsThreadView.handleBackClick();
            }
            return false;
        });
    }

    public CommentsThreadView getCommentsThreadView() {
        return mCommentsThreadView;
    }
}
