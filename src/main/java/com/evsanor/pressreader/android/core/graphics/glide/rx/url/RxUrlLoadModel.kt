/*
 * Glide model pairing a Single that yields the URL with a string key.
 */
package com.evsanor.pressreader.android.core.graphics.glide.rx.url

import io.reactivex.Single

data class RxUrlLoadModel(val source: Single<String>, val objectKey: String)
