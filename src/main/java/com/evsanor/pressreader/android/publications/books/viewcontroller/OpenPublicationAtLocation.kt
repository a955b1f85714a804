/*
 * Opens a publication in the navigator at a given locator and waits for the navigator's callback
 * before touching the reader controller. On success it restores the reader state: reading mode,
 * toolbar and its auto-hide timer, seek bar binding, event handlers and hot zones. It then adds
 * the saved highlights from the view model and, in a second asynchronous call, syncs the seek bar,
 * chapter, book location and bookmark state to the current location.
 */
package com.evsanor.pressreader.android.publications.books.viewcontroller

import com.evsanor.pressreader.android.core.HandlerHolder
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.extenstions.toVisible
import io.flowpub.androidsdk.navigator.Navigator
import io.flowpub.androidsdk.navigator.NewHighlightInfo
import io.flowpub.androidsdk.navigator.ReadingMode
import io.flowpub.androidsdk.navigator.ViewSettings
import io.flowpub.androidsdk.publication.Locator
import io.flowpub.androidsdk.publication.Publication

class OpenPublicationAtLocation(
    private val navigator: Navigator,
    private val publication: Publication,
    private val viewSettings: ViewSettings,
    private val controller: BookReaderViewController,
    private val readingMode: ReadingMode?
) : (Locator) -> Unit {

    override fun invoke(locator: Locator) {
        // If the callback gets a non-null exception, none of the setup below runs: the progress
        // dialog is dismissed and the error shown, and closing it closes the reader.
        navigator.openPublication(
            publication,
            locator,
            viewSettings
        ) { exception ->
            // Once the publication is open, wire up the navigator and restore the reader state
            if (exception == null) {
                controller.progress?.dismiss()
                // A null reading mode skips changeReadingMode and keeps whatever mode is already
                // in effect.
                if (readingMode != null) {
                    controller.changeReadingMode(readingMode)
                }
                controller.toggleToolbar(true)
                // Clears any earlier pending hide, so the toolbar shown just above stays up for
                // the full 3000 ms.
                HandlerHolder.getHandler().removeCallbacks(controller.autoHideToolbarRunnable)
                HandlerHolder.getHandler().postDelayed(controller.autoHideToolbarRunnable, 3000)
                // The publication is stored on the controller before bindSeekBar and the handler
                // registrations that follow.
                controller.publication = publication
                controller.bindSeekBar()
                navigator.setHighlightingOnReflow(true, "", 1000)
                navigator.addLocationChangedHandler(controller.locationChangedHandler)
                navigator.addHighlightSelectedHandler(controller.highlightsSelectedHandler)
                navigator.addSelectionChangedHandler(controller.selectionChangedHandler)
                navigator.addOnViewportResizeStartImmediate(controller.onViewportResizeStartImmediateHandler)
                navigator.addOnViewportResized(controller.onViewportResizedHandler)
                navigator.configureHotZone(controller.leftTapHotZone)
                navigator.configureHotZone(controller.rightTapHotZone)
                navigator.configureHotZone(controller.middleHotZone)
                // This call and the highlight and location calls below go through
                // controller.navigator rather than the constructor's navigator, so each is skipped
                // while that property is null.
                controller.navigator?.setExternalLinkCLickListener { url ->
                    ServiceLocator.getInstance().navigationController.launchExternalWebViewer(controller.activity, url)
                }


                // Each saved highlight becomes a NewHighlightInfo built from its id, start, end
                // and the color's hex code, and all are added in one call.
                val highlights = controller.viewModel.getHighlights().highlights

                val list: List<NewHighlightInfo> = highlights.map { highlight->
                    NewHighlightInfo(highlight.id,highlight.start,highlight.end,highlight.color.hexColorCode)
                }

                controller.navigator?.addHighlights(list)

                // Only the first locator's position is used; a null or empty list, or a null
                // position, leaves everything unchanged.
                controller.navigator?.getLocation { locatorList, error ->

                    if (locatorList != null && locatorList.isNotEmpty()) {
                        // For a position of 42, the seek bar's progress is set to 42 and the bar
                        // made visible, and 42 goes to the chapter and book location updates. The
                        // bookmark state then receives the whole locator list.
                        locatorList.first().locations?.position?.let { positions ->
                            controller.seekBar?.let {
                                it.progress = positions
                                it.toVisible()
                            }
                            controller.updateSeekBarChapter(
                                positions
                            )
                            controller.updateBookLocation(positions)

                            controller.viewModel.updateBookmarkState(
                                locatorList
                            )
                        }

                    }
                }

            } else {
                controller.progress?.dismiss()
                controller.showErrorAlertDialog(exception.message) { controller.finish() }
            }
        }
    }
}
