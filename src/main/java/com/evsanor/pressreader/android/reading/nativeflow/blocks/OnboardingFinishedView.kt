/*
 * Builds the onboarding-finished banner on ViewFlowBlock from a fixed anonymous block with a
 * constant id, and its getters return data's type and id.
 */
package com.evsanor.pressreader.android.reading.nativeflow.blocks

import com.evsanor.pressreader.android.reading.nativeflow.vm.ViewFlowBlock

/**
 * FlowBlock type for user onboarding completed view.
 */
class OnboardingFinishedView : ViewFlowBlock(
    object : FlowBlock {
        override val type = FlowBlock.TYPE_ONBOARDING_FINISHED_BANNER
        override val itemId = 13L
        override val token: String? = null
    }
) {
    override fun getType(): Int = data.type
    override fun getItemId(): Long = data.itemId
}
