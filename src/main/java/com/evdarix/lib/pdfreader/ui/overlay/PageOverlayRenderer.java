/*
 * Draws tappable regions and their pictures over a rendered page, acting as the page view's draw
 * listener. The constructor either keeps the caller's item list for a single page or builds
 * shifted copies so two pages' items share one spread. highlight, setSelected and clearSelection
 * change per-item state that onDraw reads on every redraw. Item bounds are fractions of the page,
 * and onDraw scales them by the page view's display rectangle, decoding each item's pictures
 * lazily on first draw. release recycles every decoded picture, so no draw should follow it.
 */
package com.evdarix.lib.pdfreader.ui.overlay;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.core.content.res.ResourcesCompat;

import com.evdarix.lib.pdfreader.device.utils.Releasable;
import com.evdarix.lib.pdfreader.ui.page.PageView;

import java.util.ArrayList;
import java.util.List;

public class PageOverlayRenderer implements PageView.DrawListener, Releasable {


    /**
     * For a single page this is the list passed in, shared with the caller and not copied; for a
     * spread it holds fresh copies.
     */
    private final List<OverlayItem> items;
    /**
     * Scratch rectangle and paint reused by onDraw and drawBitmap; each draw step overwrites them,
     * so their values never carry over from one item to the next.
     */
    private final RectF destRect = new RectF(0, 0, 0, 0);
    private final Paint paint = new Paint();


    /**
     * With items1 null, only items0 is used, as given. With items1 set, items0 must be non-null,
     * and both lists are remapped onto one double-width spread.
     */
    public PageOverlayRenderer( final List<OverlayItem> items0, final List<OverlayItem> items1) {

        if(items1!=null) {
            // two pages side by side: map each page's coordinates into its half of the spread
            this.items = new ArrayList<>(items0.size() + items1.size());

            // Left page: halving x squeezes the range 0 to 1 into 0 to 0.5, so a left edge at 0.4
            // lands at 0.2. y is unchanged because both pages share the spread's height.
            for(OverlayItem item0 : items0) {
                RectF bounds = item0.getBounds();
                RectF altBounds = item0.getAltBounds();
                // New items are built, so colour, selection and decoded bitmaps belong to these
                // copies rather than to the caller's items.
                this.items.add(new OverlayItem(
                        item0.getResources(), item0.getId(), new RectF(bounds.left/2, bounds.top, bounds.right/2, bounds.bottom),
                        item0.getAltPath(), item0.getPath(), item0.getResourceId(), new RectF(altBounds.left/2, altBounds.top, altBounds.right/2, altBounds.bottom)
                ));
            }
            // Right page: (x+1)/2 maps the range 0 to 1 onto 0.5 to 1, so an edge at 0.4 lands at
            // 0.7.
            for(OverlayItem item1 : items1) {
                RectF bounds = item1.getBounds();
                RectF altBounds = item1.getAltBounds();
                this.items.add(new OverlayItem(
                        item1.getResources(), item1.getId(), new RectF((bounds.left+1)/2, bounds.top, (bounds.right+1)/2, bounds.bottom),
                        item1.getAltPath(), item1.getPath(), item1.getResourceId(),
                        new RectF((altBounds.left+1)/2, altBounds.top, (altBounds.right+1)/2, altBounds.bottom)
                ));
            }
        } else {
            this.items = items0;
        }

    }


    /**
     * @param objectIds ids of overlays to color
     * @param color     overlay color
     * @param alpha     overlay color opacity
     */
    public void highlight(final int[] objectIds, final int color, final int alpha) {
        // Every item whose id matches any listed id takes the colour and alpha. Ids with no item
        // are ignored, and onDraw shows the change on its next pass.
        for (OverlayItem item : items) {
            for (int objectId : objectIds) {
                if (objectId == item.getId()) {
                    item.setColor(color);
                    item.setAlpha(alpha);
                }
            }
        }
    }


    public void clearSelection() {
        for (OverlayItem item : items) {
            item.setSelected(false);
        }
    }


    /**
     * Stops at the first item with the id, so if two items share an id only the earlier one
     * changes; clearSelection, by contrast, touches every item.
     */
    public void setSelected(final int objectId, final boolean isSelected) {
        for (OverlayItem item : items) {
            if (item.getId() == objectId) {
                item.setSelected(isSelected);
                break;
            }
        }
    }


    @Override
    public void onDraw(final PageView pageView, final Canvas canvas) {
        // Bounds are fractions, so multiplying by the display width and height and offsetting by
        // its top-left corner gives screen coordinates. For example, left 0.25 on a display
        // starting at x 100 and 800 wide lands at 100 + 200 = 300.
        RectF displayRect = pageView.getDisplayRect();

        float scaleFactor = (displayRect.right - displayRect.left);
        float scaleFactor2 = (displayRect.bottom - displayRect.top);

        for (OverlayItem item : items) {

            // Calling these getters decodes the pictures on first use. The alt picture is placed
            // in the item's bounds and the main picture in its alt bounds; both are drawn before
            // the colour layer.
            if (item.getAltBitmap() != null) {
                drawBitmap(displayRect, item.getBounds(), item.isSelected(), item.getAltBitmap(), canvas);
            }
            if (item.getBitmap() != null) {
                drawBitmap(displayRect, item.getAltBounds(), item.isSelected(), item.getBitmap(), canvas);
            }

            // An item with no picture shows selection as a black rectangle at alpha 60 of 255,
            // roughly a quarter opacity.
            if (item.isSelected() && item.getAltBitmap() == null && item.getBitmap() == null) {
                RectF bounds = item.getBounds();
                paint.setColor(Color.BLACK);
                paint.setAlpha(60);
                destRect.set(
                        displayRect.left + (bounds.left * scaleFactor),
                        displayRect.top + (bounds.top * scaleFactor2),
                        displayRect.left + (bounds.right * scaleFactor),
                        displayRect.top + (bounds.bottom * scaleFactor2)
                );
                canvas.drawRect(destRect, paint);
            }

            // The colour layer is drawn for every item. With the default transparent colour and
            // alpha 0 it stays invisible until highlight sets them.
            RectF bounds = item.getBounds();
            destRect.set(
                    displayRect.left + (bounds.left * scaleFactor),
                    displayRect.top + (bounds.top * scaleFactor2),
                    displayRect.left + (bounds.right * scaleFactor),
                    displayRect.top + (bounds.bottom * scaleFactor2)
            );
            paint.setColor(item.getColor());
            paint.setAlpha(item.getAlpha());
            canvas.drawRect(destRect, paint);
        }
    }


    /**
     * Maps the fractional bounds to screen space the same way onDraw does. The paint's alpha then
     * sets the picture's opacity: 60 when selected, so it appears faded, and 255 otherwise.
     */
    private void drawBitmap(final RectF displayRect, final RectF bounds, final boolean isSelected, final Bitmap bitmap,
                   final Canvas canvas) {
        float scaleFactor = (displayRect.right - displayRect.left);
        float scaleFactor2 = (displayRect.bottom - displayRect.top);

        destRect.set(
                displayRect.left + (bounds.left * scaleFactor),
                displayRect.top + (bounds.top * scaleFactor2),
                displayRect.left + (bounds.right * scaleFactor),
                displayRect.top + (bounds.bottom * scaleFactor2)
        );

        if (isSelected) {
            paint.setColor(Color.BLACK);
            paint.setAlpha(60);
        } else {
            paint.setColor(Color.TRANSPARENT);
            paint.setAlpha(255);
        }

        // A null source rectangle stretches the whole bitmap to fill destRect, regardless of its
        // aspect ratio.
        canvas.drawBitmap(bitmap, null, destRect, paint);
    }


    /**
     * Recycles each item's decoded pictures. The items keep their bitmap references, so the
     * renderer must not draw after this. In single-page mode these are the caller's own item
     * objects.
     */
    @Override
    public void release() {
        for (OverlayItem item : items) {
            item.recycle();
        }
    }


    /**
     * A region of a page in page fractions. It has an optional picture from a file path or
     * resource id and an optional alt picture from a file path, each with its own bounds. Bitmaps
     * are decoded lazily and cached; selection, colour and alpha are mutable state read by the
     * renderer.
     */
    public static final class OverlayItem {

        private static final String TAG = "b$a";

        private final int id;
        private final RectF bounds;
        private final String path;
        private final int resourceId;

        private final Resources resources;
        /**
         * Decoded lazily by getBitmap. It stays null while decoding fails, so each later call
         * tries again.
         */
        private Bitmap bitmap;

        private final RectF altBounds;
        private final String altPath;
        private Bitmap altBitmap;


        private boolean selected = false;
        private int color = Color.TRANSPARENT;
        private int alpha = 0;


        /**
         * The parameter order puts altPath before path, and the spread-copying call in the
         * renderer's constructor passes its arguments in that order.
         */
        public OverlayItem(
                final Resources resources, final int id, final RectF bounds, final String altPath,
                final String path, final int resourceId, final RectF altBounds
        ) {
            this.resources = resources;
            this.id = id;
            this.bounds = bounds;
            this.path = path;
            this.resourceId = resourceId;
            this.altPath = altPath;
            this.altBounds = altBounds;
        }


        /**
         * An item for a link area of a page, without picture: x, y, width and height are
         * fractions of the page. The target does not change how the item is drawn.
         */
        public OverlayItem(
                final Resources resources, final int id, final float x, final float y,
                final float width, final float height, final String target
        ) {
            // Two separate rectangles, each spanning x to x+width and y to y+height: for example,
            // x 0.1 with width 0.3 gives left 0.1 and right 0.4. With no path and resource id 0,
            // getBitmap returns null.
            this(resources, id, new RectF(x, y, x + width, y + height), null, null, 0,
                    new RectF(x, y, x + width, y + height));
        }


        public int getId() {
            return id;
        }


        public RectF getBounds() {
            return bounds;
        }


        /**
         * Tries the file path first. Only when path is null does it fall back to the resource id,
         * where 0 means no picture. A raster resource is decoded directly; otherwise the resource
         * is loaded as a Drawable, such as a vector, and painted into a new bitmap at its
         * intrinsic size.
         */
        public Bitmap getBitmap() {
            if (bitmap == null) {
                if (path == null) {
                    if (this.resourceId == 0) {
                        return null;
                    }
                    bitmap = BitmapFactory.decodeResource(resources, this.resourceId);
                    if (bitmap == null) { // it may be vector xml resources
                        Drawable drawable =
                                ResourcesCompat.getDrawable(resources, this.resourceId, null);
                        if (drawable == null) {
                            Log.e(TAG, "Error during drawable embedded resource decoding...");
                            return null;
                        }
                        // A drawable with no intrinsic size, reported as -1 or 0, gets a 1x1
                        // bitmap, since createBitmap rejects zero or negative sizes.
                        bitmap = Bitmap.createBitmap(
                                (drawable.getIntrinsicWidth() > 0) ? drawable.getIntrinsicWidth() : 1,
                                (drawable.getIntrinsicHeight() > 0) ? drawable.getIntrinsicHeight() : 1,
                                Bitmap.Config.ARGB_8888
                        );
                        Canvas canvas = new Canvas(bitmap);
                        // A drawable paints only inside its bounds, so they are set to the whole
                        // bitmap before drawing.
                        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                        drawable.draw(canvas);
                    }
                    return bitmap;
                }
                bitmap = BitmapFactory.decodeFile(path);
            }
            return bitmap;
        }


        public String getPath() {
            return path;
        }


        public RectF getAltBounds() {
            return altBounds;
        }


        public int getResourceId() {
            return resourceId;
        }


        public int getAlpha() {
            return alpha;
        }


        public int getColor() {
            return color;
        }


        public Resources getResources() {
            return resources;
        }


        /**
         * Decoded from altPath only, with no resource fallback, and cached once decoding succeeds.
         */
        public Bitmap getAltBitmap() {
            if (altBitmap == null) {
                altBitmap = BitmapFactory.decodeFile(altPath);
            }

            return altBitmap;
        }


        public String getAltPath() {
            return altPath;
        }


        public boolean isSelected() {
            return selected;
        }


        /**
         * Recycles without clearing the fields, so getBitmap and getAltBitmap later return the
         * recycled objects instead of decoding again.
         */
        public void recycle() {
            if (bitmap != null) {
                bitmap.recycle();
            }
            if (altBitmap != null) {
                altBitmap.recycle();
            }
        }


        public void setSelected(final boolean selected) {
            this.selected = selected;
        }


        public void setColor(final int color) {
            this.color = color;
        }


        public void setAlpha(final int alpha) {
            this.alpha = alpha;
        }
    }

}
