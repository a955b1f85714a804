/*
 * Describes a collection event as an integer type code plus an optional collection. Since the
 * constructor is private, instances come only from the companion factories. Types 1 and 5 carry no
 * collection, while the other factories always attach a non-null one, so receivers can check type
 * before reading collection.
 */
package com.evsanor.pressreader.android.reading.nativeflow.events

import com.evsanor.pressreader.android.reading.nativeflow.model.Collection

class CollectionsEvent private constructor(type: Int, collection: Collection? = null) {

    /**
     * The setters are private, so callers can read type and collection but not change them.
     */
    var type: Int = type
        private set

    var collection: Collection? = collection
        private set

    companion object {
        /**
         * Codes 0 to 6 are distinct plain ints, so compare type against these constants.
         */
        const val EVENT_DELETE_COLLECTION = 0
        const val EVENT_OPEN_CREATE_NEW_COLLECTION = 1
        const val EVENT_CREATE_NEW_COLLECTION = 2
        const val EVENT_EDIT_COLLECTION = 3
        const val EVENT_COLLECTION_CLICKED = 4
        const val EVENT_COLLECTIONS_CHANGED = 5
        const val EVENT_COLLECTION_SELECTED = 6

        @JvmStatic
        fun openCreateNewCollectionEvent() =
            CollectionsEvent(EVENT_OPEN_CREATE_NEW_COLLECTION)

        // just to notify that there was a change
        @JvmStatic
        fun collectionsChangedEvent() =
            CollectionsEvent(EVENT_COLLECTIONS_CHANGED)

        @JvmStatic
        fun deleteCollectionEvent(collection: Collection) =
            CollectionsEvent(EVENT_DELETE_COLLECTION, collection)

        @JvmStatic
        fun editCollectionEvent(collection: Collection) =
            CollectionsEvent(EVENT_EDIT_COLLECTION, collection)

        @JvmStatic
        fun collectionClickedEvent(collection: Collection) =
            CollectionsEvent(EVENT_COLLECTION_CLICKED, collection)

        @JvmStatic
        fun collectionSelectedEvent(collection: Collection) =
            CollectionsEvent(EVENT_COLLECTION_SELECTED, collection)

    }
}
