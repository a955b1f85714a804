/*
 * Builds an interest card in code: a centre-cropped picture filling the cell, with the name and
 * description stacked in a strip along its bottom edge. Callers set the name and bitmap through
 * setters and reach the image and description views directly. Before a cell is reused they call
 * clear, which drops the tag, picture and both texts.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A card of an interest in the search results: its picture, name and description.
 */
class SearchResultsInterestCell @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val image = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    private val name = TextView(context)
    private val description = TextView(context)

    init {
        // The picture is added first so that the text strip, added after it, draws on top.
        addView(image, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(name)
            addView(description)
        }, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
    }

    fun getImage(): ImageView? = image

    fun getDescription(): TextView? = description

    fun setName(text: String?) {
        name.text = text
    }

    fun setBitmap(bitmap: Bitmap?) {
        image.setImageBitmap(bitmap)
    }

    fun clear() {
        tag = null
        image.setImageDrawable(null)
        name.text = null
        description.text = null
    }
}
