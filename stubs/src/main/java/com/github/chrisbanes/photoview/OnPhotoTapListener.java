// Stand-in for PhotoView (com.github.chrisbanes.photoview), which no registry serves: called members only.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    /**
     * x and y are fractions (0 to 1) of the photo's width and height.
     */
    void onPhotoTap(ImageView view, float x, float y);
}
