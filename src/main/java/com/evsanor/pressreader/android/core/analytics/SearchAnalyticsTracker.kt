/*
 * Declares the search-screen analytics hooks: tab, see-all and item clicks for interests,
 * publications, articles and books, plus history-term clicks, results and article loads.
 * Item-click methods and PR_Search_Article_Loaded take an allTab flag, and the load event also
 * carries the total article count.
 */
package com.evsanor.pressreader.android.core.analytics

interface SearchAnalyticsTracker {
    fun PR_Search_Interest_Tab_Click()
    fun PR_Search_Interest_Click(allTab: Boolean)
    fun PR_Search_Interest_SeeAll_Click()
    fun PR_Search_Publication_Tab_Click()
    fun PR_Search_Publication_SeeAll_Click()
    fun PR_Search_Publication_Click(allTab: Boolean)
    fun PR_Search_Article_Tab_Click()
    fun PR_Search_Article_SeeAll_Click()
    fun PR_Search_Article_Click(allTab: Boolean)
    fun PR_SearchBookTabClick()
    fun PR_SearchBookSeeAllClick()
    fun PR_SearchBookClick(allTab: Boolean)
    fun PR_Search_History_Term_Click()
    fun PR_Search_Results()
    fun PR_Search_Article_Loaded(totalArticleCount: Int, allTab: Boolean)
}
