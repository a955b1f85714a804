/*
 * Builds a page-only layout for a library document. Every article, key, page-set and smart-info
 * query answers zero, false, empty or null. The only real content is the page list that
 * `loadPagesFromDb` builds from the document's formats. The reading direction and library item are
 * forwarded from the wrapped `MyLibraryDocumentItem`.
 */
package com.evsanor.pressreader.android.core.mylibrary.document

import com.evsanor.pressreader.android.core.layout.Article
import com.evsanor.pressreader.android.core.layout.IssueLayout
import com.evsanor.pressreader.android.reading.nativeflow.model.PageSet

class DocumentIssueLayout(private val document: MyLibraryDocumentItem) : IssueLayout() {

    override fun getArticleCount(): Int = 0

    override fun containsArticles(): Boolean = false

    override fun getFlatArticles(): MutableList<Article> = mutableListOf()

    override fun getDisplayArticles(): MutableList<Article> = mutableListOf()

    override fun getArticleLongKeys(): MutableList<String> =  mutableListOf()

    override fun getLongKeysPortion(start: Int): MutableList<String> =  mutableListOf()

    override fun joinKeys(keyList: MutableList<String>?): String = ""

    override fun getPageSet(pages: MutableSet<Int>?): PageSet? = null

    override fun getPageSets(): MutableList<PageSet> = mutableListOf()

    override fun containsSmartInfo(): Boolean = false

    override fun getMyLibraryItem(): MyLibraryDocumentItem = document

    override fun isRightToLeft(): Boolean = document.isRightToLeft

    /**
     * Starts from a new list on each call, so loading twice replaces the pages instead of
     * appending duplicates.
     */
    override fun loadPagesFromDb() {
        mPages = mutableListOf()
        // The predicate accepts a format that is null, whose pages are null, or whose pages are
        // non-empty. For formats [f1 with no pages, f2 with 3 pages], f2 is chosen and 3 pages
        // load. If a null format or a format with null pages comes first, it is picked and no
        // pages load.
        document.document.formats
                ?.firstOrNull { it?.pages?.isEmpty() != true }
                ?.pages
                ?.forEach {
                    if (it == null) {
                        return@forEach
                    }

                    val page = DocumentPage(it)
                    page.mItem = document
                    // Each page is tied to both the library item and this layout, so it can reach
                    // either one later.
                    page.setIssue(this)

                    mPages?.add(page)
                }
    }
}
