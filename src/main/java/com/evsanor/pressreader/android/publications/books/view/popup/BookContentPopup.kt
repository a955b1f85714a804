/*
 * A popup that shows a book's table of contents, bookmarks and highlights as three swipeable tabs.
 * The constructor inflates the layout, caps the popup's size to the usable screen, and then binds
 * the toolbar and the pager. BookContent builds the page items that the pager adapter displays.
 * Adapter callbacks are forwarded to Listener: opening an entry also dismisses the popup, while
 * deleting one leaves it open. dismiss reports onPopupClosed and then clears the listener, so
 * later dismissals and stray adapter callbacks forward nothing.
 */
package com.evsanor.pressreader.android.publications.books.view.popup

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.evsanor.pressreader.android.core.catalog.books.model.Book
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.publications.books.BookReaderLocationCalculator
import com.evsanor.pressreader.android.publications.books.R
import com.evsanor.pressreader.android.publications.books.adapter.BookContentPagerAdapter
import com.evsanor.pressreader.android.publications.books.adapter.BookContentPagerAdapter.BookContentItem
import com.evsanor.pressreader.android.publications.books.model.BookBookmarks
import com.evsanor.pressreader.android.publications.books.model.BookHighlights
import com.evsanor.pressreader.android.publications.books.model.BookLink
import com.evsanor.pressreader.android.publications.books.model.BookSingleBookmark
import com.evsanor.pressreader.android.publications.books.model.BookSingleHighlight

import io.flowpub.androidsdk.publication.Locator

class BookContentPopup(
    context: Context,
    private val bookContent: BookContent,
    listener: Listener?,
    private val bookReaderLocationCalculator: BookReaderLocationCalculator,
    private val publicationSize: Int,
) : PopupWindow(context) {
    /**
     * This is kept as a mutable copy of the constructor argument so that dismiss can null it. The
     * adapter callbacks read this field, not the parameter.
     */
    private var listener: Listener? = listener

    init {
        val layout = LayoutInflater.from(context).inflate(R.layout.book_content_popup, null)
        contentView = layout
        val usableScreenSize = GlobalConfiguration.getAppUsableScreenSize(context)
        // The resource size is limited by the screen. For example, a 600 px dimension on a 480 px
        // usable width yields a width of 480.
        width = context.resources.getDimension(R.dimen.book_reader_content_popup_width)
            .toInt().coerceAtMost(usableScreenSize.x)
        height = context.resources.getDimension(R.dimen.book_reader_content_popup_height)
            .toInt().coerceAtMost(usableScreenSize.y)
        // Focusable lets the popup receive key events such as Back. The transparent background
        // leaves all drawing to the inflated layout.
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        bind(layout)
    }

    private fun bind(layout: View) {
        val toolbar = layout.findViewById<View>(R.id.book_content_toolbar)
        // The toolbar view can be either a Toolbar or a plain TextView, depending on the inflated
        // layout. A Toolbar gets a close button, the title and the author. A TextView gets only
        // the title. Any other view type is left untouched.
        when (toolbar) {
            is Toolbar -> {
                toolbar.setNavigationOnClickListener { dismiss() }
                toolbar.findViewById<TextView>(R.id.book_content_toolbar_title_text_view).apply {
                    text = bookContent.book.title
                }
                toolbar.findViewById<TextView>(R.id.book_content_toolbar_subtitle_text_view).apply {
                    text = bookContent.book.authorName
                }
            }
            is TextView -> {
                toolbar.text = bookContent.book.title
            }
        }
        // Click callbacks forward the event and then close the popup. Delete callbacks only
        // forward, so the lists stay visible after an entry is removed.
        val adapterListener = object : BookContentPagerAdapter.Listener {
            override fun onBookLinkClicked(bookLink: BookLink) {
                listener?.onTapTocItem(bookLink)
                dismiss()
            }

            override fun onBookmarkClicked(singleBookmark: BookSingleBookmark) {
                listener?.onBookmarkClicked(singleBookmark)
                dismiss()
            }

            override fun onBookmarkDeleted(singleBookmark: BookSingleBookmark) {
                listener?.onBookmarkDelete(singleBookmark)
            }

            override fun onHighlightClicked(singleHighlight: BookSingleHighlight) {
                listener?.onHighlightClicked(singleHighlight)
                dismiss()
            }

            override fun onHighlightDeleted(singleHighlight: BookSingleHighlight) {
                listener?.onHighlightDeleted(singleHighlight)
            }
        }
        val tabLayout = layout.findViewById<TabLayout>(R.id.book_content_tab_layout)
        val viewPager = layout.findViewById<ViewPager2>(R.id.book_content_view_pager)
        val items = bookContent.buildBookContentItemList()
        val adapter = BookContentPagerAdapter(
            items,
            adapterListener,
            bookReaderLocationCalculator,
            publicationSize,
        )
        // With the limit set to the item count (three pages), every page stays alive, so switching
        // tabs does not rebuild them.
        viewPager.offscreenPageLimit = items.size
        viewPager.adapter = adapter
        // Tab titles come from string resource ids that the adapter returns per position. attach
        // must run after the adapter has been set, because the mediator fails on a pager without
        // one.
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = layout.context.getString(
                (viewPager.adapter as BookContentPagerAdapter).getPageTitle(position)
            )
        }.attach()
    }

    /**
     * Despite the name, the popup is not placed under the anchor. The anchor only supplies the
     * window. On tablets the popup sits in the top-end corner; elsewhere it is centred. In both
     * cases it is shifted by the configured offsets.
     */
    override fun showAsDropDown(anchor: View) {
        super.showAtLocation(
            anchor,
            if (GlobalConfiguration.isTablet()) Gravity.TOP or Gravity.END else Gravity.CENTER,
            contentView.context.resources.getDimensionPixelOffset(R.dimen.book_reader_content_popup_offset_x),
            contentView.context.resources.getDimensionPixelOffset(R.dimen.book_reader_content_popup_offset_y)
        )
    }

    override fun dismiss() {
        // The window is closed first, then the listener is notified once. Clearing the listener
        // afterwards makes a repeated dismiss silent.
        super.dismiss()
        listener?.onPopupClosed()
        listener = null
    }

    interface Listener {
        fun onBookmarkClicked(singleBookmark: BookSingleBookmark)
        fun onBookmarkDelete(singleBookmark: BookSingleBookmark)
        fun onHighlightClicked(singleHighlight: BookSingleHighlight)
        fun onHighlightDeleted(singleHighlight: BookSingleHighlight)
        fun onPopupClosed()
        fun onTapTocItem(item: BookLink)
    }

    data class BookContent(
        val book: Book,
        val currentLocation: Locator?,
        val bookLinks: List<BookLink>,
        val bookLinksPositions: List<Locator>,
        val bookmarks: BookBookmarks,
        val highlights: BookHighlights,
    ) {
        /**
         * The order is fixed, and it defines the tab positions: 0 is the table of contents, 1 the
         * bookmarks, and 2 the highlights. All three items are added even when their lists are
         * empty.
         */
        fun buildBookContentItemList(): List<BookContentItem> {
            val result = mutableListOf<BookContentItem>()
            result.add(
                BookContentItem.TableOfContent(
                    bookLinks,
                    bookLinksPositions,
                    currentLocation,
                )
            )
            result.add(BookContentItem.Bookmarks(bookmarks))
            result.add(BookContentItem.Highlights(highlights))
            return result
        }
    }
}
