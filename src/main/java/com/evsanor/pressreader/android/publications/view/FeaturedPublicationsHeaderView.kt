/*
 * Header for a featured publications section, showing a feature label, a section title and an
 * optional see-all button whose taps go to the listener.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.evsanor.pressreader.android.publications.R

class FeaturedPublicationsHeaderView(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {

    interface Listener {
        fun onSeeAllClicked();
    }

    var listener: Listener? = null

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.featured_publications_header, this)
    }

    fun bind(featuredTitle: String, title: String, showAddAll: Boolean) {

        val featureName: TextView = findViewById(R.id.featured_section_name)
        val sectionName: TextView = findViewById(R.id.section_name)

        // An empty title moves featuredTitle into the section line and blanks the feature line.
        // For example, bind("Top", "", true) shows "Top" as the section name.
        if (title.isEmpty()) {
            featureName.text = ""
            sectionName.text = featuredTitle
        } else {
            featureName.text = featuredTitle
            sectionName.text = title
        }
        findViewById<View>(R.id.see_all).apply {
            visibility = if (showAddAll) View.VISIBLE else View.GONE
            // The click handler is set again on every bind, and the listener is read at each
            // click, so a null listener ignores the tap.
            setOnClickListener {
                listener?.onSeeAllClicked()
            }
        }
    }


}
