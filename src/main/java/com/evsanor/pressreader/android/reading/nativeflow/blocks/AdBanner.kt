/*
 * Flow block wrapping one ad item.
 */
package com.evsanor.pressreader.android.reading.nativeflow.blocks

import com.evsanor.pressreader.android.core.advertisement.AdItem

class AdBanner(val adItem: AdItem) : FlowBlock {
    /**
     * The id follows the ad item's hashCode, so equal items give equal ids.
     */
    override val itemId: Long
        get() = adItem.hashCode().toLong()
    override val token: String? = null
    override val type: Int = FlowBlock.TYPE_ADBANNER
}
