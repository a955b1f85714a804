/*
 * Returns the vertical offset, relative to the root component view, of the view whose id is the
 * first comma-separated param. The optional second param is the fallback when there is no root or
 * no match.
 */
package com.dralanor.scratch.viewmodel.android.layout.computation

import android.view.View

import com.dralanor.scratch.viewmodel.android.layout.component.AndroidComponentView
import com.dralanor.scratch.viewmodel.android.layout.helper.rootComponentView

class YForViewWithIdComputation : Computation {

    override fun compute(view: View, params: String): Double {
        val args = params.split(",")

        // For example, "12,40" gives 40.0 when there is no root, and a single argument gives 0.0.
        val rootView = view.rootComponentView() ?: return if (args.size > 1) args[1].toDouble() else 0.0

        var foundView: View?= null
        var viewToSearch: View? = view
        // Searches the view's subtree first, then climbs through enclosing AndroidComponentView
        // parents until a match is found.
        while (foundView == null && viewToSearch != null) {
            foundView = viewToSearch.findViewById(args[0].toInt())
            viewToSearch = viewToSearch.parent as? AndroidComponentView? as? View
        }

        if (foundView == null) {
            return if (args.size > 1) args[1].toDouble() else 0.0
        }

        var y= 0
        var parent: View? = foundView
        // Adds each view's top from the found view up to, but not including, the root; for
        // example, tops 10 and 30 give 40.0.
        while (parent != rootView) {
            parent?.let {
                y += it.top
                parent = it.parent as View
            }
        }
        return y.toDouble()
    }

}
