/*
 * Returns the width or height of the view whose id is parsed from params. It returns 0.0 when the
 * view has no root component view or no match is found.
 */
package com.dralanor.scratch.viewmodel.android.layout.computation

import android.view.View

import com.dralanor.scratch.viewmodel.android.layout.component.AndroidComponentView
import com.dralanor.scratch.viewmodel.android.layout.helper.rootComponentView

class SizeForViewWithIdComputation(val sizeComputation: SizeComputation) : Computation {
    override fun compute(view: View, params: String): Double {
        if (view.rootComponentView() == null) {
            return 0.0
        }

        var foundView: View? = null
        var viewToSearch: View? = view
        // The search starts in the view's own subtree and climbs only through parents that are
        // AndroidComponentView, so the nearest enclosing match wins and the climb stops at the
        // first other parent.
        while (foundView == null && viewToSearch != null) {
            foundView = viewToSearch.findViewById(params.toInt())
            viewToSearch = viewToSearch.parent as? AndroidComponentView? as? View
        }

        return if (foundView != null) {
            (if (sizeComputation == SizeComputation.WIDTH) {
                foundView.width
            } else {
                foundView.height
            }).toDouble()
        } else 0.0
    }
}
