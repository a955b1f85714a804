/*
 * Declares the popups and dialogs shown over reading content: article and page-view popups,
 * bookmarks, comments, comment replies, opinions, the more menu and an invalid-subscription
 * dialog. getActionConfig exposes the SmartPopupActionsConfig in use, and updateActionsConfig asks
 * for it to be rebuilt. A SmartPopupListener receives the user's choices.
 */
package com.evsanor.pressreader.android.reading;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.reading.nativeflow.model.Comment;
import com.evsanor.pressreader.android.reading.nativeflow.model.PageSet;

public interface SmartPopup {

    SmartPopupActionsConfig getActionConfig();

    void showBookmarksDialog(Article a, int btnID, PageSet pageSet);

    void showArticlePopup(Article a, PageSet pageSet, int posX, int posY, String processID,
                          int viewType);

    void showPageViewPopup(int p, int cf, String artId, int viewType, boolean isCredit,
                           boolean isBookmarked, boolean hasPageSets);

    void updateActionsConfig();

    void showInvalidSubscriptionDialog(String error);

    void showComments(Article a, String titleRedirectTo);

    void showCommentReply(Article a, Comment comment);

    void showAddOpinion(ViewGroup root, Handler handler);

    void showMorePopup(boolean showPageView, boolean showTextView);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * SmartPopupBuilder.build calls this right after constructing a popup, so each built popup
     * gets the builder's listener, which may be null.
     */
    void setArticlePopupListener(SmartPopupListener articlePopupListener);

    void setAnchor(View anchor);

    void destroy();
}
