package com.evsanor.pressreader.android.view

import android.view.MotionEvent

/**
 * Sees the touches a container passes to its children; returning true takes them away.
 */
interface InterceptTouchListener {
    fun onInterceptTouchEvent(ev: MotionEvent?): Boolean
}
