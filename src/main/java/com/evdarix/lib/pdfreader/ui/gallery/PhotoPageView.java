/*
 * Shows one photo as a zoomable page, with a bold title bar pinned to the top and an italic
 * caption bar pinned to the bottom, both drawn over the image on a translucent black background.
 * The constructor stacks the three children in the frame and hands the image to PhotoViewAttacher
 * for pinch-zoom. A tap on the image, through the plain click listener or the attacher's photo-tap
 * listener, hides or shows both bars together. setContent decodes a file into the page's bitmap
 * and refreshes the attacher; recycle frees that bitmap once the page is discarded.
 */
package com.evdarix.lib.pdfreader.ui.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoViewAttacher;

public final class PhotoPageView extends FrameLayout {

  private final ImageView imageView;
  private final TextView titleView;
  private final TextView captionView;
  private final PhotoViewAttacher attacher;
  
  private Bitmap bitmap;
  
  public PhotoPageView(Context context) {
    super(context);

    // Density converts dp to pixels, so the 10 dp padding is 20 px at density 2.0.
    float px = context.getResources().getDisplayMetrics().density;
    int padding = Math.round(10 * px);

    imageView = new ImageView(context);
    imageView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // The bars are hidden only when both are showing; if either is already gone, both are
        // shown, so they always end in the same state.
        if (titleView.getVisibility() != GONE && captionView.getVisibility() != GONE) {
          titleView.setVisibility(GONE);
          captionView.setVisibility(GONE);
        } else {
          titleView.setVisibility(VISIBLE);
          captionView.setVisibility(VISIBLE);
        }
      }
    });
    addView(imageView);
    
    titleView = new TextView(context);
    titleView.setTextColor(Color.WHITE);
    titleView.setGravity(Gravity.CENTER);
    titleView.setBackgroundColor(0x99000000);
    titleView.setPadding(padding, padding, padding, padding);
    titleView.setTextSize(20);
    titleView.setTypeface(Typeface.DEFAULT_BOLD);
    addView(titleView);
    
    captionView = new TextView(context);
    captionView.setTextColor(Color.WHITE);
    captionView.setPadding(padding, padding, padding, padding);
    captionView.setBackgroundColor(0x99000000);
    captionView.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
    captionView.setTextSize(16);
    captionView.setGravity(Gravity.CENTER);
    addView(captionView);
    
    // The attacher takes over touch handling on the image, which is why a second tap listener is
    // set on it with the same toggle.
    attacher = new PhotoViewAttacher(imageView);
    attacher.setOnPhotoTapListener(new OnPhotoTapListener() {
      @Override
      public void onPhotoTap(ImageView view, float x, float y) {
        if (titleView.getVisibility() != GONE && captionView.getVisibility() != GONE) {
          titleView.setVisibility(GONE);
          captionView.setVisibility(GONE);
        } else {
          titleView.setVisibility(VISIBLE);
          captionView.setVisibility(VISIBLE);
        }
      }
    });
  }
  
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The full offered height is kept so the caption can be placed against the bottom edge.
    final int height = MeasureSpec.getSize(heightMeasureSpec);
    
    imageView.measure(widthMeasureSpec, heightMeasureSpec);
    // Writing the measured size into the layout params makes the later super.onMeasure measure the
    // child at exactly this size.
    imageView.getLayoutParams().width =imageView.getMeasuredWidth();
    imageView.getLayoutParams().height =imageView.getMeasuredHeight();
    imageView.setX(0);
    imageView.setY(0);
    
    // A height spec of 0 is UNSPECIFIED, so the bar takes its natural text height while its width
    // follows the parent's spec.
    titleView.measure(widthMeasureSpec, 0);
    titleView.getLayoutParams().width =titleView.getMeasuredWidth();
    titleView.getLayoutParams().height =titleView.getMeasuredHeight();
    titleView.setX(0);
    titleView.setY(0);
    
    captionView.measure(widthMeasureSpec, 0);
    captionView.getLayoutParams().width =captionView.getMeasuredWidth();
    captionView.getLayoutParams().height =captionView.getMeasuredHeight();
    captionView.setX(0);
    // For a height of 1200 and a caption 80 px tall, the caption is moved to y = 1120.
    captionView.setY(height - captionView.getMeasuredHeight());
    
    
    // Children are measured from the params written above; their positions come from the setX/setY
    // translations, not from gravity.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  public void setContent(String path, String title, String caption) {
    // decodeFile returns null when the file cannot be decoded, and the image is then cleared.
    bitmap = BitmapFactory.decodeFile(path);
    imageView.setImageBitmap(bitmap);
    // A null title or caption leaves the text already shown in place.
    if (title != null) titleView.setText(title);
    if (caption != null) captionView.setText(caption);
    // update makes the attacher recompute its zoom matrix for the new drawable.
    attacher.update();
  }

  public void recycle() {
    if (bitmap != null) bitmap.recycle();
  }
}
