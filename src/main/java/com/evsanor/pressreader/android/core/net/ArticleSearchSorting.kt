/*
 * Sort choices for article search. Any value other than Relevance is sent as Date.
 */
package com.evsanor.pressreader.android.core.net

enum class ArticleSearchSorting {
    Relevance, Date
}
