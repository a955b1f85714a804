package com.evsanor.pressreader.android.extenstions

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

fun View.toVisible() {
    visibility = View.VISIBLE
}

fun View.toGone() {
    visibility = View.GONE
}

val View.layoutInflater: LayoutInflater
    get() = LayoutInflater.from(context)

@JvmName("layoutInflaterOf")
fun View.getLayoutInflater(): LayoutInflater = LayoutInflater.from(context)

val Context.layoutInflater: LayoutInflater
    get() = LayoutInflater.from(this)

@JvmName("layoutInflaterOfContext")
fun Context.getLayoutInflater(): LayoutInflater = LayoutInflater.from(this)

fun Context.getColorCompat(colorRes: Int): Int = ContextCompat.getColor(this, colorRes)

fun Context.getDrawableCompat(drawableRes: Int): Drawable? = ContextCompat.getDrawable(this, drawableRes)

/**
 * Runs the action with this view once it is laid out: at once when it already is, otherwise after
 * the next layout pass.
 */
fun <T : View> T.doOnLayoutCompat(action: (T) -> Unit) {
    if (isLaidOut && !isLayoutRequested) {
        action(this)
        return
    }
    addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
        override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int,
                                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
            v.removeOnLayoutChangeListener(this)
            @Suppress("UNCHECKED_CAST")
            action(v as T)
        }
    })
}

/**
 * How many items follow the last visible one; -1 when the list has no adapter or no linear or
 * grid layout manager.
 */
fun RecyclerView.getCellsUntilEnd(): Int {
    val count = adapter?.itemCount ?: return -1
    val lastVisible = when (val manager = layoutManager) {
        is GridLayoutManager -> manager.findLastVisibleItemPosition()
        is LinearLayoutManager -> manager.findLastVisibleItemPosition()
        else -> return -1
    }
    if (lastVisible == RecyclerView.NO_POSITION) return -1
    return count - 1 - lastVisible
}

/** True when some line of the text is cut with an ellipsis. */
fun TextView.isEllipsized(): Boolean {
    val layout = layout ?: return false
    return (0 until layout.lineCount).any { layout.getEllipsisCount(it) > 0 }
}

/** True when the whole view is inside the visible part of this scroll view. */
fun NestedScrollView.isViewVisible(view: View?): Boolean {
    if (view == null) return false
    val scrollBounds = Rect()
    getDrawingRect(scrollBounds)
    val top = topIn(view)
    return top >= scrollBounds.top && top + view.height <= scrollBounds.bottom
}

/** Scrolls so that the view's top shows. */
fun NestedScrollView.smoothScrollTo(view: View?) {
    if (view == null) return
    smoothScrollTo(0, topIn(view))
}

private fun NestedScrollView.topIn(view: View): Int {
    var top = 0
    var current: View? = view
    while (current != null && current !== this) {
        top += current.top
        current = current.parent as? View
    }
    return top
}
