package com.evsanor.pressreader.android.view.decoration

/**
 * An adapter whose first cells are fixed (headers and the like), in a number that varies.
 */
interface VariableFixedItemsAdapter {
    var fixedCellsCount: Int
}
