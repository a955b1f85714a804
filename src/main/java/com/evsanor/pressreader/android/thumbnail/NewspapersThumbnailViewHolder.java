/*
 * Recycler view holder for thumbnail cells. clean releases the thumbnail image, which requires the
 * item view to be a NewspaperThumbnailView.
 */
package com.evsanor.pressreader.android.thumbnail;

import android.view.View;

import com.evsanor.pressreader.android.view.ViewHolderCleanable;

public class NewspapersThumbnailViewHolder extends ViewHolderCleanable {

    public NewspapersThumbnailViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void clean() {
        ((NewspaperThumbnailView) itemView).cleanup();
    }

    public void setOnClickListener(View.OnClickListener l) {
        itemView.setOnClickListener(l);
    }
}
