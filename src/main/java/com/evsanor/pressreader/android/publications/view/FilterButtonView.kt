/*
 * Builds a single filter button from XML attributes. The two-argument constructor reads an
 * optional text and icon from the FilterButtonView styleable, inflates the button layout into this
 * frame, fills in the title and icon, and sets the root's height. The three-argument constructor
 * only calls the superclass.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.evsanor.pressreader.android.localstore.LocalStoreBannerAdapter
import com.evsanor.pressreader.android.publications.R

class FilterButtonView : FrameLayout {
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    constructor(context: Context, attrs: AttributeSet) : this(
        context,
        attrs,
        -1
    ) {
        val array = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.FilterButtonView,
            0, 0
        )
        val title: String?
        val icon: Int?

        try {
            title =
                if (array.hasValue(R.styleable.FilterButtonView_text)) array.getString(R.styleable.FilterButtonView_text) else null
            icon =
                if (array.hasValue(R.styleable.FilterButtonView_icon)) array.getResourceId(
                    R.styleable.FilterButtonView_icon,
                    -1
                ) else null
        } finally {
            // The typed array must be recycled, so this runs in finally even if reading an
            // attribute throws.
            array.recycle()
        }

        LayoutInflater.from(context)
            .inflate(R.layout.filter_button, this).apply {

                findViewById<TextView>(R.id.title).apply {
                    text = title
                }

                // A missing icon attribute leaves null, and getResourceId returns the -1 default
                // when it can't resolve one; in either case the layout's own image is kept.
                icon?.takeIf { it != -1 }?.let {
                    findViewById<ImageView>(R.id.image).setImageResource(
                        it
                    )
                }


                findViewById<View>(R.id.filter_button_root).apply {
                    // The height comes from LocalStoreBannerAdapter.getItemHeight rather than from
                    // the layout file.
                    layoutParams.height = LocalStoreBannerAdapter.getItemHeight()
                }
            }
    }
}
