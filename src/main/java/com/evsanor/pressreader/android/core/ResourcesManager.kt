/*
 * Gives callers one object around a single Context for reading app resources and theme attributes,
 * holding no state beyond that Context. Each method forwards to the Context, its Resources or the
 * AndroidX compat helpers. Font and drawable lookups throw IllegalArgumentException rather than
 * return null.
 */
package com.evsanor.pressreader.android.core

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.TypedValue

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

class ResourcesManager(private val context: Context) {

    fun getString(resId: Int): String {
        return context.getString(resId)
    }

    fun getString(resId: Int, vararg formatArgs: Any?): String {
        return context.getString(resId, *formatArgs)
    }

    fun getText(resId: Int): CharSequence {
        return context.getText(resId)
    }

    fun getColor(colorRes: Int) = ContextCompat.getColor(context, colorRes)

    /**
     * Uses the theme of the passed context, not the stored one. A nonzero resourceId means the
     * attribute points at a color resource, which is then loaded. Otherwise data already holds the
     * color int and is returned as is.
     */
    fun getColorFromAttr(context: Context, colorAttr: Int): Int {
        val value = resolveThemeAttr(context, colorAttr)
        val colorRes =
            if (value.resourceId != 0) value.resourceId else value.data
        return if (value.resourceId != 0) ContextCompat.getColor(context, colorRes) else colorRes
    }

    private fun resolveThemeAttr(context: Context, attrRes: Int): TypedValue {
        val theme = context.theme
        val typedValue = TypedValue()
        // Passing true follows reference chains to their final value. The Boolean result is
        // ignored.
        theme.resolveAttribute(attrRes, typedValue, true)
        return typedValue
    }

    /**
     * Returns whole pixels, not the raw float dimension.
     */
    fun getDimension(dimenRes: Int) = context.resources.getDimensionPixelSize(dimenRes)

    fun getTypeface(font: Int): Typeface {
        return ResourcesCompat.getFont(context, font)
            ?: throw java.lang.IllegalArgumentException("Can't find font - $font")
    }

    fun getInteger(intRes: Int) = context.resources.getInteger(intRes)

    fun getBoolean(boolRes: Int) = context.resources.getBoolean(boolRes)

    fun getQuantityString(resId: Int, quantity: Int, vararg formatArgs: Any?): String {
        return context.resources.getQuantityString(resId, quantity, *formatArgs)
    }

    fun getDrawable(resId: Int): Drawable {
        return ContextCompat.getDrawable(context, resId)
            ?: throw java.lang.IllegalArgumentException("Can't find drawable - $resId")
    }

    /**
     * getIdentifier takes the name first and the type second, and returns 0 when nothing matches.
     */
    fun getResourceId(type: String, identifier: String): Int =
        context.resources.getIdentifier(identifier, type, context.packageName)

}
