/*
 * Parcelable saved state for a custom view that carries a SparseArray of child states beside the
 * superclass state. Writing stores the super state first and then the array. Every read path calls
 * the matching super constructor before readParcel, so the fields are read back in the order they
 * were written.
 */
package com.evsanor.pressreader.android.accounts.payment.view

import android.annotation.TargetApi
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.util.SparseArray
import android.view.View

class CustomSavedState : View.BaseSavedState {

    var childrenStates: SparseArray<Parcelable>? = null

    constructor(superState: Parcelable?) : super(superState)

    constructor(source: Parcel) : super(source) {
        readParcel(source)
    }

    @TargetApi(Build.VERSION_CODES.N)
    constructor(source: Parcel, loader: ClassLoader) : super(source, loader) {
        readParcel(source)
    }

    private fun readParcel(source: Parcel){
        // The child Parcelables are rebuilt with this class's own class loader, not with the
        // loader passed to the constructor.
        childrenStates = source.readSparseArray(javaClass.classLoader)
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        super.writeToParcel(out, flags)
        out.writeSparseArray(childrenStates as SparseArray<Any>)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.ClassLoaderCreator<CustomSavedState> {
            // On API N and later the loader-taking super constructor is used; older releases fall
            // back to the single-argument constructor, which passes no loader for the superclass
            // state.
            override fun createFromParcel(source: Parcel, loader: ClassLoader) =
                 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) CustomSavedState(source, loader) else CustomSavedState(source)

            override fun createFromParcel(source: Parcel): CustomSavedState {
                return CustomSavedState(source)
            }

            override fun newArray(size: Int): Array<CustomSavedState?> {
                return arrayOfNulls(size)
            }
        }
    }
}
