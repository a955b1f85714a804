/*
 * Shows the table of contents in a popup. init inflates the layout, sizes the window and wires a
 * list whose row taps send the section's start page to the listener and then close the popup. bind
 * subscribes to the view model's sections, date and item streams on the main thread to fill the
 * list and masthead. Those subscriptions share one container that dismiss clears, so bind must run
 * again after a dismissal for updates to resume.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views.toc.view

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.core.layout.Page
import com.evsanor.pressreader.android.core.layout.Section
import com.evsanor.pressreader.android.reading.nativeflow.views.toc.vm.TocVM

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import java.text.SimpleDateFormat
import java.util.Locale

import kotlin.math.min

class TocPopup(context: Context, private val listener: Listener) : PopupWindow(context) {

    /**
     * Holds bind's subscriptions. It is cleared, not disposed, so that later binds can still add
     * to it.
     */
    private val subscription = CompositeDisposable()

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.toc_popup, null)

        val screenSize = GlobalConfiguration.getAppUsableScreenSize(context)
        // On tablets the window is 400 by 600 units through getDimensionSize, each capped at the
        // usable screen size. Phones fill the parent.
        width = if (GlobalConfiguration.isTablet()) GlobalConfiguration.getDimensionSize(400).coerceAtMost(screenSize.x) else ViewGroup.LayoutParams.MATCH_PARENT
        height = if (GlobalConfiguration.isTablet()) GlobalConfiguration.getDimensionSize(600).coerceAtMost(screenSize.y) else ViewGroup.LayoutParams.MATCH_PARENT

        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        contentView.findViewById<View>(R.id.close).setOnClickListener { dismiss() }
        val recycler = contentView.findViewById<RecyclerView>(R.id.recycler)
        val mastHeadContainer = contentView.findViewById<View>(R.id.mast_head_container)
        recycler.addOnScrollListener(LogoOnScrollListener(mastHeadContainer))
        recycler.adapter = TocPopupAdapter(object : TocPopupAdapter.Listener {

            override fun onClick(section: Section) {
                listener.onPageSelected(section.startPage)
                // Dismissing here also clears the subscriptions through the overridden dismiss.
                dismiss()
            }
        })
    }

    fun bind(model: TocVM) {
        subscription.add(
            model.getSections()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { sections ->
                    (contentView.findViewById<RecyclerView>(R.id.recycler).adapter as TocPopupAdapter)
                        .let { t ->
                            t.sections = sections
                            // The whole list is rebound because the adapter does not work out what
                            // changed.
                            t.notifyDataSetChanged()
                        }
                }
        )
        // Dates use the date_format_1 string pattern in the device's default locale.
        subscription.add(
            model.getDate()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { it ->
                    contentView.findViewById<TextView>(R.id.mast_head_date)
                        ?.text = SimpleDateFormat(contentView.context.getString(R.string.date_format_1), Locale.getDefault()).format(it)
                }
        )
        // If the white masthead file exists, it is decoded and shown as the logo and the title
        // text is hidden. Otherwise the item's title is shown as text and the logo is hidden, so
        // each emission leaves just one of the two visible.
        subscription.add(
            model.getItem()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { it ->
                    if (it.whiteMastHeadFile.exists()) {
                        contentView.findViewById<ImageView>(R.id.mast_head_logo).let { imageView ->
                            imageView.setImageBitmap(BitmapFactory.decodeFile(it.whiteMastHeadFile.absolutePath))
                            imageView.visibility = View.VISIBLE
                        }
                        contentView.findViewById<TextView>(R.id.mast_head_text).let { textView ->
                            textView.visibility = View.GONE
                        }
                    } else {
                        contentView.findViewById<TextView>(R.id.mast_head_text).let { textView ->
                            textView.text = it.title
                            textView.visibility = View.VISIBLE
                        }
                        contentView.findViewById<ImageView>(R.id.mast_head_logo).let { imageView ->
                            imageView.visibility = View.GONE
                        }
                    }
                }
        )
    }

    /**
     * Ignores drop-down placement and pins the popup to the top-end of the anchor's window. It
     * sits 8 units in from the edge, and 96 units down on tablets or at the top on phones.
     */
    override fun showAsDropDown(anchor: View) {
        showAtLocation(
            anchor, Gravity.TOP or Gravity.END,
            GlobalConfiguration.getDimensionSize(8),
            when (GlobalConfiguration.isTablet()) {
                true -> GlobalConfiguration.getDimensionSize(96)
                false -> 0
            }
        )
    }

    override fun dismiss() {
        super.dismiss()
        // Clearing stops updates to a hidden popup while keeping the container usable for the next
        // bind.
        subscription.clear()
    }

    private class LogoOnScrollListener(val logo: View) : RecyclerView.OnScrollListener() {
        /**
         * This is the scroll distance over which the masthead fully collapses.
         */
        private val threshold: Int = (logo.layoutParams as ViewGroup.MarginLayoutParams).topMargin -
            GlobalConfiguration.getDimensionSize(8)
        private var totalScrolled = 0

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // RecyclerView reports only per-event deltas, so dy is summed into a running offset.
            totalScrolled += dy
            (min(totalScrolled, threshold).toFloat() / threshold).also {
                // The progress fraction is capped at 1. With a threshold of 100 and 50 scrolled,
                // the masthead moves up 50 and scales to 0.9; from 100 onward it stays at -100 and
                // 0.8.
                logo.translationY = -threshold * it
                logo.scaleX = 1 - it / 5
                logo.scaleY = 1 - it / 5
            }
        }
    }

    interface Listener {
        fun onPageSelected(page: Page)
    }
}
