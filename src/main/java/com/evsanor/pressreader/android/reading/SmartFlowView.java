/*
 * Declares the operations on an article-reading view. The view is set up through init with its
 * container, init parameters, lifecycle owner, view model and Conductor router. After that,
 * callers use it to show and hide articles, switch between ArticleHtmlController modes, open
 * search, profiles, comments, opinions, radio and a translate menu, and pass on back presses and
 * activity results.
 */
package com.evsanor.pressreader.android.reading;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;

import com.bluelinelabs.conductor.Router;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.layout.Page;
import com.evsanor.pressreader.android.opinion.Opinion;
import com.evsanor.pressreader.android.reading.nativeflow.articlesview.ArticlesViewViewModel;
import com.evsanor.pressreader.android.reading.nativeflow.model.Comment;
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController;
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlWebViewRoot;
import com.evsanor.pressreader.android.search.SearchParams;
import com.evsanor.pressreader.android.utils.webserver.HttpLocalWebServerImages;

import ep.odyssey.PdfDocumentController;

import io.reactivex.Completable;

import java.util.List;

public interface SmartFlowView {

    /**
     * Takes the starting mode together with the container, lifecycle owner, view model and Router
     * that the other operations act on.
     */
    void init(ArticleHtmlController.Mode initialMode,
              ViewGroup container,
              SmartFlowViewInitParams initParams,
              LifecycleOwner lifecycleOwner,
              ArticlesViewViewModel viewModel,
              Router router);
    void resumeTimers();

    ArticleHtmlController.Mode getMode();
    void switchToMode(ArticleHtmlController.Mode mode, SearchParams searchParams);
    void destroy();
    void onBackPressed();

    Article getArticle();

    void setPdfController(PdfDocumentController pdfController);
    void setMyLibraryClickFinish(boolean close);

    /**
     * This overload lets the caller pick the mode when the article is shown; the one-argument form
     * takes no mode.
     */
    void showArticle(Article article, ArticleHtmlController.Mode mode);
    void showArticle(Article article);
    void requestActiveControlCoordinates();
    void updatePage(boolean displayAllPages);
    void showSearch(SearchParams params);
    void openProfile(String channelId);
    void openProfile(String channelId, String channelName);
    void updateDynamicArtInfo(String content);
    void hide();
    /**
     * The hide overloads differ in whether an article is given; the two flags mark whether an
     * error dialog is wanted and whether the user caused the hide.
     */
    void hide(Article article,  boolean showErrorDialog, boolean byUserAction);
    void hide(boolean showErrorDialog, boolean byUserAction);
    /**
     * A Completable emits no items, so callers learn only whether refreshing comment counts for
     * the given pages completed or failed.
     */
    Completable updateCommentsCountObservable(List<Page> pages);
    void setListener(ArticleHtmlWebViewRoot.Listener articleViewListener);
    void openComments(Article a);
    void openCommentReply(Article article, Comment comment);
    boolean canGoBack();
    void hideAllDialogs();
    void showOpinion(Opinion opinion);

    int getVisibility();

    void setVisibility(int visible);

    void setTop(int top);
    /**
     * Matches the Activity.onActivityResult parameters, so a host can pass its results straight
     * through.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void showUserProfile(SearchParams sp);

    void showRadio();

    void readingStatStartStop(boolean start);

    HttpLocalWebServerImages getImageServer();

    void showTranslateMenu(Article article, View v);
}
