/*
 * An article search result: flow blocks, which may be null, with the start offset and the query.
 */
package com.evsanor.pressreader.android.publications.model

import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock

data class ArticlesSearchResult(
    val items: List<FlowBlock>?,
    val startOffset: Int,
    val query: String
)
