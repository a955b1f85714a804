/*
 * Blurs a bitmap through repeated RenderScript intrinsic passes, and rescales a bitmap to fit
 * requested bounds while keeping its aspect ratio.
 */
package com.evsanor.pressreader.android.utils.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur

private const val BLUR_RADIUS = 25f

fun Bitmap.blur(context: Context): Bitmap {

    val output = Bitmap.createBitmap(this)

    val renderScript = RenderScript.create(context)
    val script = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript))

    var allocationIn = Allocation.createFromBitmap(renderScript, this)
    var allocationOut = Allocation.createFromBitmap(renderScript, output)
    val allocationSource = allocationIn

    // Blur repeatedly, feeding each pass's output back as the next input
    var index = 0
    // index runs from 0 through 10, so the blur is applied eleven times at radius 25, the largest
    // the intrinsic accepts.
    do {
        script.setRadius(BLUR_RADIUS)
        script.setInput(allocationIn)
        script.forEach(allocationOut)
        allocationOut.copyTo(output)
        index++
        allocationIn = allocationOut
    } while (index <= 10)

    // allocationSource keeps the first input because allocationIn is reassigned to allocationOut,
    // so destroying these two releases each allocation once.
    allocationSource.destroy()
    allocationOut.destroy()
    script.destroy()
    renderScript.destroy()

    return output;
}

fun Bitmap.scaleBitmapAndKeepRatio(reqHeightInPixels: Int, reqWidthInPixels: Int): Bitmap {

    val m = Matrix()
    m.setRectToRect(
        RectF(0f, 0f, width.toFloat(), height.toFloat()),
        RectF(0f, 0f, reqWidthInPixels.toFloat(), reqHeightInPixels.toFloat()),
        Matrix.ScaleToFit.CENTER
    )
    // CENTER scales by the smaller ratio, so 200x100 into 100x100 gives 100x50; filtering smooths
    // the resampling.
    return Bitmap.createBitmap(this, 0, 0, width, height, m, true)
}
