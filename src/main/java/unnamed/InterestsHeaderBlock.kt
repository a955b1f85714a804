package unnamed

import com.evsanor.pressreader.android.reading.nativeflow.blocks.SectionHeaderBlock

class InterestsHeaderBlock(type: SectionHeaderBlock.SectionType, val title: String, val description: String) : SectionHeaderBlock(type) {
    override val type: Int
        get() {

            return 24
        }
}
