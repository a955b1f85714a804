/*
 * Receives user actions from a SmartPopup, which gets it through setArticlePopupListener. Every
 * callback is an empty method, so a subclass overrides only the events it handles and the rest do
 * nothing.
 */
package com.evsanor.pressreader.android.reading;

import android.view.View;

import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.opinion.Opinion;
import com.evsanor.pressreader.android.search.SearchParams;

/**
 * Being a class rather than an interface, it lets an anonymous subclass override a single callback
 * and inherit no-ops for all others.
 */
public class SmartPopupListener {
    public void onCopyClicked() {
    }

    public void onListenClicked() {
    }

    public void onTextViewClicked(Article a) {
    }

    public void onPageViewClicked(Article a) {
    }

    public void onArticleBookmarked(String id, String title) {
    }

    public void onUpdateArticleCommentsCount(String id, int counter) {
    }

    public void onEditPost(Article article){
    }

    public void onPostDeleted(Article article){
    }

    public void updatePageSets() {
    }

    public void showOpinion(Opinion opinion) {
    }

    public void showCommentView(Article a) {
    }

    public void searchArticle(SearchParams params) {
    }

    public void showUserProfile(SearchParams searchParams) {
    }

    public void onShowSettings() {
    }

    public void onDismiss() {
    }

    public void showTranslationDialog(Article article, View view) {}
}
