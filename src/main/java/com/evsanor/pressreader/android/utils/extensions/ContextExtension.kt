/*
 * Reports whether the current resource configuration is in landscape orientation.
 */
package com.evsanor.pressreader.android.utils.extensions

import android.content.Context
import android.content.res.Configuration.ORIENTATION_LANDSCAPE

fun Context.isLandscape() = resources.configuration.orientation == ORIENTATION_LANDSCAPE
