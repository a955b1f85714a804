/*
 * Hooks the articles adapter calls to build the view for each page and to report every bind.
 */
package com.evsanor.pressreader.android.reading.nativeflow.articlesview

import android.view.View

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView

abstract class ArticlesViewContract {
    abstract fun buildArticleDetailsView(): ArticleDetailsView
    abstract fun onBindView(view: View, position: Int)
}
