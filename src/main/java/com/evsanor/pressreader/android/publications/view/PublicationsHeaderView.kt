/*
 * Shows a section header: init inflates the layout, and bind sets the background, the title text,
 * the see-all button and the "new" marker. Taps on see-all go to the listener, which is read at
 * click time. setTitle only stores a private field, while getTitle reads the displayed TextView,
 * so the two do not reflect each other.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.evsanor.pressreader.android.publications.R

class PublicationsHeaderView(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {

    private var title: String? = null

    val layoutId = R.layout.publications_header

    var listener: Listener? = null

    init {
        LayoutInflater.from(context).inflate(layoutId, this)
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    fun getTitle() = findViewById<TextView>(R.id.section_name).text?.toString()

    /**
     * Every call sets all four parts. With the defaults, the background is transparent and both
     * see-all and the "new" marker are hidden, so binding again clears earlier state.
     */
    fun bind(
        title: String,
        showAddAll: Boolean = false,
        isNew: Boolean = false,
        standout: Boolean = false
    ) {
        // Standout sections get the standout colour; all others are transparent.
        val color = if (standout) {
            ContextCompat.getColor(context, R.color.publications_section_standout)
        } else {
            Color.TRANSPARENT
        }
        findViewById<View>(R.id.header_container).setBackgroundColor(color)
        findViewById<TextView>(R.id.section_name).text = title
        findViewById<View>(R.id.see_all).apply {
            visibility = if (showAddAll) View.VISIBLE else View.GONE
            setOnClickListener { listener?.onSeeAllClicked() }
        }
        findViewById<View>(R.id.new_text_view).visibility = if (isNew) View.VISIBLE else View.GONE
    }

    interface Listener {
        fun onSeeAllClicked()
    }
}
