/*
 * Shows one bookmarked page set in the flow: a masthead with the source title, the page
 * thumbnails, a page count, the first page's date, a tap that opens the newspaper at the first
 * page, and a context-menu button. bind first looks up the newspaper locally. If the newspaper or
 * its masthead is missing, it fetches the page set and then its issue over the network, and binds
 * once the answer arrives on the main thread. On a failed request it binds without a source. The
 * private bind does the view work on both paths, and clean drops pending requests and releases the
 * pages when the holder is recycled.
 */
package com.evsanor.pressreader.android.reading.nativeflow.vh

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.google.gson.JsonElement
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.core.net.IssueService
import com.evsanor.pressreader.android.core.net.PageSetService
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.reading.nativeflow.blocks.PageSetBlock
import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowListener
import com.evsanor.pressreader.android.reading.nativeflow.model.BookmarkedPage
import com.evsanor.pressreader.android.reading.nativeflow.model.BookmarkedPageSet
import com.evsanor.pressreader.android.reading.nativeflow.model.PageSet
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager
import com.evsanor.pressreader.android.reading.nativeflow.views.PageSetView
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController

import ep.odyssey.PdfDocumentController

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class BookmarksPageSetViewHolder private constructor(itemView: View) : FlowItemViewHolder<PageSetBlock>(itemView) {

    private val mStatus: TextView = itemView.findViewById<View>(R.id.status) as TextView
    private val mPagesAmount: TextView = itemView.findViewById<View>(R.id.tv_pages_amount) as TextView
    private val mDate: TextView = itemView.findViewById<View>(R.id.tv_date) as TextView
    private val mPages: PageSetView = itemView.findViewById<View>(R.id.pages_frame) as PageSetView
    private val mContextMenu: View
    /**
     * Holds the in-flight page-set and issue requests; cleared in clean() so a recycled holder
     * does not receive a result meant for its previous item.
     */
    private val mSubscription = CompositeDisposable()
    /**
     * Kept from the latest bind so the context menu can build a PageSet with it.
     */
    private var mService: Service? = null

    init {
        this.mContextMenu = itemView.findViewById(R.id.image_contextMenu)
    }

    override fun bind(service: Service, model: PageSetBlock, listener: FlowListener, pdfController: PdfDocumentController?,
                      articlePreviewLayoutManager: ArticlePreviewLayoutManager, mode: ArticleHtmlController.Mode) {
        this.mService = service

        val pageSet = model.pageSet
        val newspaperProvider = ServiceLocator.getInstance().newspaperProvider
        val newspaper = newspaperProvider.getNewspaper(pageSet.cid)
        // Fast path: a known newspaper with a masthead is bound at once, using a masthead URL
        // built with the masthead-height dimension as its width.
        if (newspaper != null && newspaper.mastHead != null) {
            val width = this.mStatus.context.getResources().getDimensionPixelOffset(R.dimen.feed_source_masthead_height)
            val url = Newspaper.buildMastheadUrl(newspaper, width)
            bind(pageSet, newspaper.title, url, newspaper.isRightToLeft, listener, articlePreviewLayoutManager)
        } else {
            // Two chained calls: the page set's "issue" field gives the id used to fetch the issue
            // info, whose Newspaper object supplies the name, the text direction and the masthead
            // data.
            mSubscription.add(PageSetService.getPageSet(service, pageSet.pageSetId)
                    .flatMap { pageSetJson -> IssueService.getIssueInfo(service, pageSetJson.asJsonObject.get("issue").asString) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ issueJson: JsonElement ->
                        val newspaperJson = issueJson.asJsonObject.get("Newspaper").asJsonObject
                        val isRightToLeft = newspaperJson.get("IsRightToLeft").asBoolean
                        val newspaperName = newspaperJson.get("Name").asString

                        val context = mStatus.context
                        val width = context.resources.getDimensionPixelOffset(R.dimen.feed_source_masthead_height)

                        // The dark-theme check takes an Activity, so any other context is passed
                        // as null.
                        val activity = if (context is Activity) context else null
                        val userSettings = ServiceLocator.getInstance().userSettings
                        // A white masthead is used on the dark home-feed theme and a color
                        // masthead otherwise.
                        val mastheadUrl = if (userSettings.isUsingDarkHomefeedTheme(activity)) Newspaper.buildWhiteMastheadUrl(newspaperJson, width) else Newspaper.buildColorMastheadUrl(newspaperJson, width)
                        bind(pageSet, newspaperName, mastheadUrl, isRightToLeft, listener, articlePreviewLayoutManager)
                    }
                    ) { throwable ->
                        throwable.printStackTrace()
                        // If either request fails, the pages are still shown, with no source title
                        // or masthead and a left-to-right layout.
                        bind(pageSet, null, null, false, listener, articlePreviewLayoutManager)
                    }
            )
        }
    }

    /**
     * Releases the page views and disposes pending requests; clear() leaves the composite usable
     * for the next bind.
     */
    override fun clean() {
        mPages.clean()
        mSubscription.clear()
    }

    /**
     * Shared by both bind paths; on the network path it runs on the main thread because the result
     * is observed there.
     */
    private fun bind(pageSet: BookmarkedPageSet, sourceTitle: String?, sourceUri: String?, isRTL: Boolean,
                     listener: FlowListener, articlePreviewLayoutManager: ArticlePreviewLayoutManager) {
        mPages.setOuterPaddingNeeded(false)
        mPages.build(pageSet.pages, pageSet.maxPageHeight, isRTL, false, listener, articlePreviewLayoutManager)

        ArticleViewHelper.bindSourceImage(sourceTitle, sourceUri, mStatus)

        // Uses the singular string for exactly one page and the plural one otherwise, then formats
        // the count in; e.g. 3 pages formats the plural resource with 3.
        mPagesAmount.text = String.format(mPagesAmount.context.getString(if (pageSet.pages.size == 1)
            R.string.article_flow_bookmarks_page_set_page_amount
        else
            R.string.article_flow_bookmarks_page_set_pages_amount), pageSet.pages.size)

        // More than one page gets the stacked background, with 2-unit right and bottom padding so
        // it shows past the pages; a single page gets no padding and a transparent background.
        mPages.setBackgroundResource(if (pageSet.pages.size > 1) {
            mPages.setPadding(0, 0, GlobalConfiguration.getDimensionSize(2), GlobalConfiguration.getDimensionSize(2))
            R.drawable.bookmarks_multiple_page_set_background
        } else {
            mPages.setPadding(0, 0, 0, 0)
            android.R.color.transparent
        })

        // Requires a non-empty page list; the date and the tap target both come from the first
        // page.
        mDate.text = pageSet.pages[0].displayDate

        itemView.setOnClickListener {
            try {
                val bookmarkedPage = pageSet.pages[0]

                val info = NewspaperInfo()
                info.cid = bookmarkedPage.cid
                // The issue date string is parsed with the shared request format; a parse failure
                // lands in the empty catch, so the tap does nothing.
                info.date = BookmarkedPage.sRequestFormat.parse(bookmarkedPage.issueDate)
                info.pageNumber = bookmarkedPage.pageNumber

                listener.openNewspaper(info, true)
            } catch (e: Exception) {

            }
        }

        // Wraps the bookmarked set and the last bound service into a PageSet for the menu.
        mContextMenu.setOnClickListener { listener.showContextMenu(PageSet(pageSet, mService), mContextMenu) }
    }

    companion object {

        /**
         * Inflates without attaching to the parent, since RecyclerView attaches item views itself.
         */
        fun create(parent: ViewGroup?): BookmarksPageSetViewHolder {
            val view = LayoutInflater.from(parent?.context)
                    .inflate(R.layout.article_flow_bookmarks_page_set_item_view, parent, false)

            return BookmarksPageSetViewHolder(view)
        }
    }
}
