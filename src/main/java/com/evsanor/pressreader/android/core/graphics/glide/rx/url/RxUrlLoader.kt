package com.evsanor.pressreader.android.core.graphics.glide.rx.url

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.signature.ObjectKey
import java.io.InputStream

/**
 * Glide loader of images whose URL is fetched first (RxUrlLoadModel); cached by the model's key.
 */
class RxUrlLoader : ModelLoader<RxUrlLoadModel, InputStream> {

    override fun buildLoadData(model: RxUrlLoadModel, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream> =
        ModelLoader.LoadData(ObjectKey(model.objectKey), RxUrlFetcher(model))

    override fun handles(model: RxUrlLoadModel): Boolean = true
}
