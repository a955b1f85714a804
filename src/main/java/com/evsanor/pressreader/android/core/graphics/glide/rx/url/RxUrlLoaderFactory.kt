/*
 * Registers with Glide and builds an RxUrlLoader for RxUrlLoadModel inputs; it uses no other
 * loaders from the multi-factory and has nothing to release on teardown.
 */
package com.evsanor.pressreader.android.core.graphics.glide.rx.url

import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import java.io.InputStream

class RxUrlLoaderFactory : ModelLoaderFactory<RxUrlLoadModel, InputStream> {

    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<RxUrlLoadModel, InputStream> {
        return RxUrlLoader()
    }

    override fun teardown() {

    }
}
