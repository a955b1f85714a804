/*
 * A collection feed provider that differs from its parent only by not adding an end-of-stream
 * block when the feed runs out.
 */
package com.evsanor.pressreader.android.reading.nativeflow.adapters

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection

/**
 * Represent read later collection service.
 */
class BookmarksDataProvider @JvmOverloads constructor(
    service: Service?,
    mProfileId: String?,
    collection: Collection?,
    mEnableVerification: Boolean = false,
    mRemovePageSets: Boolean = false
) : CollectionDataProvider(
    service,
    mProfileId,
    collection,
    mEnableVerification,
    mRemovePageSets
) {
    /**
     * With false, an empty page gives an empty list instead of one holding EndOfStreamView.
     */
    override val needEndOfStream: Boolean
        get() = false
}
