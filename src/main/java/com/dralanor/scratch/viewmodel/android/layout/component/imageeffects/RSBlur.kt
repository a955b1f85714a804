package com.dralanor.scratch.viewmodel.android.layout.component.imageeffects

import android.content.Context
import android.graphics.Bitmap
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur

/**
 * Gaussian blur through RenderScript's intrinsic. It throws RSRuntimeException where RenderScript
 * is not available; callers then fall back to FastBlur.
 */
object RSBlur {
    private const val MIN_RADIUS = 1f
    private const val MAX_RADIUS = 25f

    /**
     * Blurs the bitmap in place and returns it. The intrinsic takes radii from 1 to 25, so other
     * values are clamped.
     */
    @Suppress("DEPRECATION")
    fun blur(context: Context, bitmap: Bitmap, radius: Int): Bitmap {
        val renderScript = RenderScript.create(context)
        try {
            val input = Allocation.createFromBitmap(renderScript, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT)
            val output = Allocation.createTyped(renderScript, input.type)
            val script = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript))
            script.setRadius(radius.toFloat().coerceIn(MIN_RADIUS, MAX_RADIUS))
            script.setInput(input)
            script.forEach(output)
            output.copyTo(bitmap)
            input.destroy()
            output.destroy()
            script.destroy()
        } finally {
            renderScript.destroy()
        }
        return bitmap
    }
}
