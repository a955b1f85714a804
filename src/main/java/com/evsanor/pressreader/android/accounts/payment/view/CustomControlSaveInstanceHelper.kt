@file:JvmName("CustomControlSaveInstanceHelperKt")

package com.evsanor.pressreader.android.accounts.payment.view

import android.os.Parcelable
import android.util.SparseArray
import android.view.ViewGroup

/**
 * Saves the states of a compound view's children apart, so that two such views with children of
 * the same ids don't overwrite each other's state.
 */
fun ViewGroup.saveChildViewStates(): SparseArray<Parcelable> {
    val childViewStates = SparseArray<Parcelable>()
    for (i in 0 until childCount) {
        getChildAt(i).saveHierarchyState(childViewStates)
    }
    return childViewStates
}

fun ViewGroup.restoreChildViewStates(childViewStates: SparseArray<Parcelable>) {
    for (i in 0 until childCount) {
        getChildAt(i).restoreHierarchyState(childViewStates)
    }
}
