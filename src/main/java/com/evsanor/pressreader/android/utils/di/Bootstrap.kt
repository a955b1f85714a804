package com.evsanor.pressreader.android.utils.di

import android.content.Context
import com.bumptech.glide.Glide
import com.evsanor.pressreader.android.core.graphics.glide.PRLibraryGlideModule

/**
 * The set-up that must be in place before the SDK's services are built: the SDK's own Glide
 * loaders (PDF pages and images, URLs fetched first) are registered with the host's Glide, since
 * no generated Glide module lists them.
 */
fun init(context: Context) {
    val appContext = context.applicationContext
    val glide = Glide.get(appContext)
    PRLibraryGlideModule().registerComponents(appContext, glide, glide.registry)
}
