/*
 * Flow block holding a list of interests for the interests section; it has no token, and its id is
 * its own hashCode.
 */
package com.evsanor.pressreader.android.reading.nativeflow.blocks

import com.evsanor.pressreader.android.core.onboarding.model.Interest

class InterestsBlock(val interests: List<Interest>): FlowBlock {
    override val itemId: Long
        get() = hashCode().toLong()

    override val token = null
    override val type: Int
        get() = FlowBlock.TYPE_INTERESTS_SECTION
}
