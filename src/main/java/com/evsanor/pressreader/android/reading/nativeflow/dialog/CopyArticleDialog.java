/*
 * Titleless dialog whose content is a CopyArticleView showing the article passed to the
 * constructor; the view's dismiss callback closes the dialog.
 */
package com.evsanor.pressreader.android.reading.nativeflow.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.evsanor.pressreader.android.core.layout.Article;

public class CopyArticleDialog extends BaseSmartFlowDialog {

    private Article mArticle;

    public CopyArticleDialog(Context context, Article article) {
        super(context);
        mArticle = article;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Must be requested before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        CopyArticleView contentView = new CopyArticleView(getContext(), new CopyArticleView.DismissListener() {
            @Override
            public void onDismiss() {
                dismiss();
            }
        });

        // The article is handed to the view before the view becomes the dialog's content.
        contentView.showArticle(mArticle);

        setContentView(contentView);
    }
}
