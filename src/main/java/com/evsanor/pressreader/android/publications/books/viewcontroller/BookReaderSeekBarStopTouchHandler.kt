/*
 * Logs the exception's message under the "Book" tag, or an empty string when there is no
 * exception. It then reschedules the controller's auto-hide toolbar runnable to run 3000 ms later.
 */
package com.evsanor.pressreader.android.publications.books.viewcontroller

import com.evsanor.pressreader.android.core.HandlerHolder
import com.evsanor.pressreader.android.core.logger.Timber
import com.evsanor.pressreader.android.core.utils.empty

class BookReaderSeekBarStopTouchHandler(
    private val controller: BookReaderViewController
) : Function2<Boolean?, Exception?, Unit> {

    override fun invoke(
        b: Boolean?,
        exception: Exception?
    ) {
        Timber.d("Book", exception?.message ?: String.empty)
        // Removing the pending post first leaves only one hide scheduled.
        HandlerHolder.getHandler().removeCallbacks(controller.autoHideToolbarRunnable)
        HandlerHolder.getHandler().postDelayed(controller.autoHideToolbarRunnable, 3000)
    }
}
