/*
 * Fills a PublicationCell from a publication: it resets the image, sets the title and free ribbon,
 * syncs selection from the listener and starts the cover load. The listener also acts as the image
 * binder's loader.
 */
package com.evsanor.pressreader.android.onboarding

import com.evsanor.pressreader.android.core.NewspaperIssueDescriptionLight
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo

open class PublicationCellBinder {

  protected var imageBinder: PublicationImageBinder = PublicationImageBinder()
  var listener: Listener? = null
    set(value) {
      // Assigning the listener also hands it to the image binder as its loader.
      field = value
      imageBinder.setImageLoader(field)
    }

  open fun bind(cell: PublicationCell, publication: NewspaperIssueDescriptionLight) {
    cell.setOnClickListener {
      listener?.onPublicationClicked(publication)
      // Re-reads selection once the listener has handled the click.
      updateState(cell, publication)
    }

    // Resets first so a reused cell does not keep the previous publication's cover.
    cell.resetImageContent()

    cell.setName(publication.title ?: "")
    cell.showFreeRibbon(publication.isFree)

    updateState(cell, publication)

    imageBinder.loadImageAfterLayout(
        cell.image,
        NewspaperInfo.fromCidAndDate(publication.cid, null),
        { bitmap -> cell.setBitmap(bitmap) }
    )
  }

  fun updateState(cell: PublicationCell, publication: NewspaperIssueDescriptionLight) {
    // With no listener, the cell shows as unselected.
    cell.isSelected = listener?.isAdded(publication) ?: false
  }

  interface Listener : PublicationImageBinder.ImageLoader {
    fun onPublicationClicked(publication: NewspaperIssueDescriptionLight)
    fun isAdded(publication: NewspaperIssueDescriptionLight): Boolean
  }
}
