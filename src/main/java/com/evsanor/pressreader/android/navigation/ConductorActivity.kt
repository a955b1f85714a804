/*
 * Lets a host activity expose its main and dialog routers and receive request-code results.
 */
package com.evsanor.pressreader.android.navigation

import android.content.Intent
import com.bluelinelabs.conductor.Router

interface ConductorActivity {
    val mainRouter: Router?
    val dialogRouter: Router?

    fun onConductorResult(requestCode: Int, resultCode: Int, data: Intent?)
}
