/*
 * Shows the static viewcontroller_empty layout, inflated without attaching, since the router adds
 * the view itself.
 */
package com.evsanor.pressreader.android.viewcontroller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evsanor.pressreader.android.R

class EmptyViewController : BaseViewController() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        return inflater.inflate(R.layout.viewcontroller_empty, container, false)
    }
}
