/*
 * A MyLibraryViewController variant whose up navigation pops only itself from its router.
 */
package com.evsanor.pressreader.android.viewcontroller

import android.os.Bundle

class MyLibraryViewControllerDetails(arguments: Bundle?) : MyLibraryViewController(arguments) {
    override fun onNavigateUp() {
        router.popCurrentController()
    }
}
