/*
 * Hosts an AddOpinionView under a toolbar so the user can write an opinion. The caller adds this
 * view to a parent and then calls init, passing that parent and a Handler. After that, the view
 * relays AddOpinionView's messages to the caller and takes itself out of the parent when the
 * opinion is added or the user goes back.
 */
package com.evsanor.pressreader.android.opinion;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddOpinionView;
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView;

public class CreateOpinionView extends FrameLayout {

    public CreateOpinionView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.add_opinion_view_with_toolbar, this);
    }

    /**
     * parentView must be the view that holds this one, because both exit paths call removeView on
     * it. init also sets click listeners, so it should run once per instance.
     */
    public void init(final ViewGroup parentView, final Handler handler) {
        final AddOpinionView addOpinionView = findViewById(R.id.add_opinion_view);
        // Every message from AddOpinionView goes to the caller's handler first. On MSG_OPINION_ADDED this
        // view also removes itself from parentView.
        addOpinionView.init(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                handler.handleMessage(msg);
                if (msg.what == BaseCommentsThreadView.MSG_OPINION_ADDED) {
                    parentView.removeView(CreateOpinionView.this);
                }
                // The base Handler's handleMessage runs after the caller's handler and after any
                // removal, so the caller sees each message first.
                super.handleMessage(msg);
            }
        });
        // The opinion view is initialised only after it has its handler, so anything it posts from
        // then on reaches the relay above.
        addOpinionView.initOpinionView();

        findViewById(R.id.dialog_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back removes the view before telling the caller with MSG_OPINION_REMOVED, a message
                // AddOpinionView never sees.
                parentView.removeView(CreateOpinionView.this);
                handler.sendEmptyMessage(BaseCommentsThreadView.MSG_OPINION_REMOVED);
            }
        });
        findViewById(R.id.create_opinion).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The create button hands posting to AddOpinionView. This view is removed only if
                // AddOpinionView later reports MSG_OPINION_ADDED.
                addOpinionView.createOpinion("");
            }
        });
    }
}
