/*
 * Changes the country label only when the huawei boolean resource is set.
 */
package com.evsanor.pressreader.android.core.utils

import android.widget.TextView
import com.evsanor.pressreader.android.R
import javax.inject.Inject

class VendorCustomizations @Inject constructor() {

    fun updateCountryLabel(view: TextView?) {
        val resources = view?.context?.resources
        // A null view or null resources count as false, so nothing is changed.
        val hwBuild = resources?.getBoolean(R.bool.huawei) ?: false
        if (hwBuild) {
            val country = resources?.getString(R.string.country).orEmpty()
            val region = resources?.getString(R.string.region)
            // Sets the label to country/region, e.g. "Canada/Ontario".
            view?.text = String.format("%s/%s", country, region)
        }
    }
}
