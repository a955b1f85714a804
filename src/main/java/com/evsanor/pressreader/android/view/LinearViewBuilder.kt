/*
 * Each add method creates one view, gives it wrap-content LinearLayout params with the given
 * margins and horizontal centring, appends it to the single vertical layout, and returns the
 * builder, so calls chain and views appear in call order. Overloads that take a resource id
 * resolve the string and hand it to the text overloads. build returns that same layout rather than
 * a copy, so views added after build still appear in it. addEmptyInterests adds a title, a text
 * and a button that carry fixed ids and no content, for code that later finds them by those ids.
 */
package com.evsanor.pressreader.android.view

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.evsanor.pressreader.android.R

/**
 * Builds a vertical, centred column of views (image, title, text, buttons, switches), each with
 * its margins, for the banner-like screens.
 */
class LinearViewBuilder(private val context: Context) {

    private val layout = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
    }

    /**
     * The one place params are set; margins are in pixels, and left and right default to 0.
     */
    private fun add(view: View, marginTop: Int, marginBottom: Int, marginLeft: Int = 0, marginRight: Int = 0): LinearViewBuilder {
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.setMargins(marginLeft, marginTop, marginRight, marginBottom)
        params.gravity = Gravity.CENTER_HORIZONTAL
        layout.addView(view, params)
        return this
    }

    fun addImage(imageRes: Int, marginTop: Int, marginBottom: Int): LinearViewBuilder =
        add(ImageView(context).apply { setImageResource(imageRes) }, marginTop, marginBottom)

    /**
     * A size, colour or line count of 0, or a null typeface, keeps the TextView's own value; the
     * checks below skip those defaults.
     */
    fun addTitle(titleRes: Int, marginTop: Int, marginBottom: Int, textSize: Float = 0f,
                 typeface: Typeface? = null, color: Int = 0, maxLines: Int = 0): LinearViewBuilder =
        addTitle(context.getString(titleRes), marginTop, marginBottom, textSize, typeface, color, maxLines)

    fun addTitle(title: String, marginTop: Int, marginBottom: Int, textSize: Float = 0f,
                 typeface: Typeface? = null, color: Int = 0, maxLines: Int = 0): LinearViewBuilder =
        add(TextView(context).apply {
            text = title
            gravity = Gravity.CENTER
            // Titles are bold unless a typeface is given.
            setTypeface(typeface ?: Typeface.DEFAULT_BOLD)
            // The size is in pixels, so callers pass values that are already scaled, such as a
            // dimension resource.
            if (textSize > 0) setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            // Because 0 means unset, a fully transparent colour cannot be chosen this way.
            if (color != 0) setTextColor(color)
            if (maxLines > 0) this.maxLines = maxLines
        }, marginTop, marginBottom)

    /** A title given as a string resource id or as text. */
    fun addTitle(title: Any, marginTop: Int, marginBottom: Int, textSize: Float = 0f,
                 typeface: Typeface? = null, color: Int = 0, maxLines: Int = 0): LinearViewBuilder =
        if (title is Int) addTitle(title, marginTop, marginBottom, textSize, typeface, color, maxLines)
        else addTitle(title.toString(), marginTop, marginBottom, textSize, typeface, color, maxLines)

    /**
     * Unlike titles, texts keep the default typeface and can take side margins.
     */
    fun addText(textRes: Int, marginTop: Int, marginBottom: Int, color: Int = 0, maxLines: Int = 0,
                marginLeft: Int = 0, marginRight: Int = 0): LinearViewBuilder =
        addText(context.getString(textRes), marginTop, marginBottom, color, maxLines, marginLeft, marginRight)

    fun addText(text: String, marginTop: Int, marginBottom: Int, color: Int = 0, maxLines: Int = 0,
                marginLeft: Int = 0, marginRight: Int = 0): LinearViewBuilder =
        add(TextView(context).apply {
            this.text = text
            gravity = Gravity.CENTER
            if (color != 0) setTextColor(color)
            if (maxLines > 0) this.maxLines = maxLines
        }, marginTop, marginBottom, marginLeft, marginRight)

    fun addButton(textRes: Int, marginTop: Int, marginBottom: Int, clickedListener: () -> Unit,
                  marginLeft: Int = 0, marginRight: Int = 0, id: Int = View.NO_ID): LinearViewBuilder =
        add(Button(context).apply {
            setText(textRes)
            // The View.NO_ID default leaves the view with no id, so findViewById cannot reach it.
            this.id = id
            setOnClickListener { clickedListener() }
        }, marginTop, marginBottom, marginLeft, marginRight)

    fun addTextButton(textRes: Int, marginTop: Int, marginBottom: Int, clickedListener: () -> Unit,
                      id: Int = View.NO_ID): LinearViewBuilder =
        add(TextView(context).apply {
            setText(textRes)
            this.id = id
            isClickable = true
            setOnClickListener { clickedListener() }
        }, marginTop, marginBottom)

    /**
     * The control is a SwitchCompat with the description stacked beneath it in its own vertical
     * block, and the margins apply to the whole block.
     */
    fun addCheckBox(label: String, description: String, marginTop: Int, marginBottom: Int,
                    listener: CompoundButton.OnCheckedChangeListener, marginLeft: Int = 0, marginRight: Int = 0,
                    id: Int = View.NO_ID): LinearViewBuilder {
        val block = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(SwitchCompat(context).apply {
                text = label
                this.id = id
                // The listener runs on every checked change and receives the switch, whose id lets
                // callers tell several switches apart.
                setOnCheckedChangeListener(listener)
            })
            addView(TextView(context).apply { text = description })
        }
        return add(block, marginTop, marginBottom, marginLeft, marginRight)
    }

    /** A view added as it is. */
    fun addView(view: View, marginTop: Int = 0, marginBottom: Int = 0): LinearViewBuilder = add(view, marginTop, marginBottom)

    fun build(): LinearLayout = layout
}

/**
 * The "no interests yet" card: a title, a text and a button, found by their ids.
 */
fun LinearViewBuilder.addEmptyInterests(): LinearViewBuilder {
    // build is called only to reach the context; it adds nothing and returns the same layout.
    val context = build().context
    val block = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        addView(TextView(context).apply { id = R.id.newsfeed_recommended_card_second_title })
        addView(TextView(context).apply { id = R.id.newsfeed_recommended_card_second_text })
        addView(Button(context).apply { id = R.id.newsfeed_recommended_card_button })
    }
    // Added through addView, so the block gets zero top and bottom margins.
    return addView(block)
}
