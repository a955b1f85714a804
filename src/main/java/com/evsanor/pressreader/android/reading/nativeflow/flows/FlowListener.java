/*
 * Callback contract that flow views receive and hand to FlowAdapter, so list items can request
 * navigation, menus, dialogs and other actions. Its methods cover articles, sections, collections,
 * opinions, comments and onboarding. It also takes the user callbacks of
 * SimpleUserViewHolder.OnUserListener.
 */
package com.evsanor.pressreader.android.reading.nativeflow.flows;

import android.view.View;

import com.evsanor.pressreader.android.core.catalog.Category;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.layout.Image;
import com.evsanor.pressreader.android.core.usermodel.SimpleUserProfile;
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;
import com.evsanor.pressreader.android.opinion.Opinion;
import com.evsanor.pressreader.android.reading.nativeflow.adapters.AbstractDataProvider;
import com.evsanor.pressreader.android.reading.nativeflow.dialog.SimpleUserViewHolder;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;
import com.evsanor.pressreader.android.reading.nativeflow.model.Comment;
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection;
import com.evsanor.pressreader.android.reading.nativeflow.model.PageSet;
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController;

import java.util.List;

public interface FlowListener extends SimpleUserViewHolder.OnUserListener {
    void back();

    /**
     * Receives the list view together with the article, so an implementation knows which flow
     * showed it.
     */
    void setLastArticleDisplayed(FlowBlockListView blockListView, Article article);

    void showSimilar(Article article);

    void resetHistory(ArticleHtmlController.Mode newMode);

    void showArticle(Article article, Image defaultImage);

    void showSection(HomeFeedSection section);

    void showRadio(Article article);

    /**
     * Takes the same section id, collection list and default collection that
     * BookmarksView.loadCollections accepts. There, a null default falls back to the "all"
     * collection or the first one.
     */
    void showCollections(String sectionId, List<Collection> collections, Collection defaultCollection);

    void showFullContextMenu(Article article, View anchorView);

    void showContextMenu(Article article, View anchorView);

    void showArticleComments(Article article, String articleUrl);

    void openNewspaper(NewspaperInfo info, boolean closeCurrentView);

    void requestCoverImage();

    void requestCoverImagePhoto();

    void requestAuthorization();

    void showTranslationDialog();

    void requestPostComment(Article article, Comment similarComment);

    void showOpinionUserFeed(Opinion opinion, SimpleUserProfile simpleUserProfile);

    void showOpinion(Opinion opinion);

    void showOpinionTrend(String name);

    void addNewOpinion();

    void showOnboarding(boolean fromNewspaper);

    void createOpinion();

    /**
     * Overload of showContextMenu for a PageSet instead of an Article.
     */
    void showContextMenu(PageSet pageSet, View v);

    void showMonitor(AbstractDataProvider mediaProvider);

    void removeOnboardingFinishedBanner();

    void showCreatePost();

    void openPublicationCategory(Category category);

    void showEditInterests();

    void showEditFavouritePublications();
}
