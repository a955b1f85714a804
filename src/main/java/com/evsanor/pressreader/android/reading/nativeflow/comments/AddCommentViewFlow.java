/*
 * Hosts the layout inflated from article_flow_add_comment and hands back-press handling to the
 * comments thread view it was built with.
 */
package com.evsanor.pressreader.android.reading.nativeflow.comments;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.evsanor.pressreader.android.R;

public class AddCommentViewFlow extends FrameLayout {

    private BaseCommentsThreadView mCommentsThreadView;

    public AddCommentViewFlow(Context context, BaseCommentsThreadView commentsThreadView){
        super(context);
        mCommentsThreadView = commentsThreadView;
        LayoutInflater.from(context).inflate(R.layout.article_flow_add_comment, this);
    }

    /**
     * Returns the thread view's answer unchanged; this view keeps no back state of its own.
     */
    public boolean handleBackClick() {
        return mCommentsThreadView.handleBackClick();
    }
}
