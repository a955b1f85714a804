/*
 * Loading entry that reports the fixed value -5 as both type and item id.
 */
package com.evsanor.pressreader.android.reading.nativeflow.vm

class LoadingPlaceholder : Loading() {
    override fun getType(): Int = -5

    override fun getItemId(): Long {
        return -5L
    }
}
