/*
 * Maps an effect name to a new Picasso Transformation built from params and returns null for
 * unknown names; the blur and max-size effects also get the context.
 */
package com.dralanor.scratch.viewmodel.android.layout.component.imageeffects

import android.content.Context

import com.squareup.picasso.Transformation

fun getImageEffect(name: String, params: String, context: Context): Transformation? = when (name) {
    "alphalayer" -> AlphaLayerTransformation(params)
    "maxHeight" -> MaxHeightTransformation(params, context)
    "grayscale" -> GrayscaleTransformation()
    "blur" -> BlurTransformation(params, context)
    "maxWidth" -> MaxWidthTransformation(params, context)
    else -> null
}
