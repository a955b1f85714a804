package com.evsanor.pressreader.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * A FrameLayout that lets a listener look at (and possibly take) the touches meant for its
 * children.
 */
class FrameLayoutInterceptingTouches @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private var interceptTouchListener: InterceptTouchListener? = null

    fun setInterceptTouchListener(listener: InterceptTouchListener?) {
        interceptTouchListener = listener
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean =
        interceptTouchListener?.onInterceptTouchEvent(ev) == true || super.onInterceptTouchEvent(ev)
}
