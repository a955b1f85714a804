/*
 * Declares a view whose ReadyState can be read and set.
 */
package com.dralanor.scratch.viewmodel.android.layout.component

import com.dralanor.scratch.viewmodel.layout.readystate.ReadyState

interface AsyncComponentView {
    var readyState: ReadyState
}
