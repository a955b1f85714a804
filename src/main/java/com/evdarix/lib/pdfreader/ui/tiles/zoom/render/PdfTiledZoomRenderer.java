package com.evdarix.lib.pdfreader.ui.tiles.zoom.render;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.evdarix.lib.pdfreader.model.pdf.PdfPage;
import com.evdarix.lib.pdfreader.device.utils.TaskQueue;
import com.evdarix.lib.pdfreader.device.bitmap.BitmapPool;
import com.evdarix.lib.pdfreader.device.render.EncryptedPdfRenderer;
import com.evdarix.lib.pdfreader.ui.page.SpreadPageView;
import com.evdarix.lib.pdfreader.ui.tiles.view.PageView;

/**
 * Tile renderer for a SpreadPageView showing one page, or two pages side by side scaled to the
 * same height. Tiles are rendered through EncryptedPdfRenderer.
 */
public class PdfTiledZoomRenderer extends TileRenderer {
  /**
   * Shared by every instance and created lazily. releaseBitmapPool drops the pool, and the next
   * getBitmapPool call builds a new one.
   */
  private static TaskQueue renderQueue;
  private static BitmapPool bitmapPool;

  public static void releaseBitmapPool() {
    if (bitmapPool != null) {
      bitmapPool.clear();
      bitmapPool = null;
    }
  }

  protected static BitmapPool getBitmapPool() {
    if (bitmapPool == null) {
      // Pool bitmaps are tileSize square, so tileSize must already be set by draw; it is -1 until
      // then.
      bitmapPool = new BitmapPool(tileSize, tileSize, Bitmap.Config.RGB_565);
    }
    return bitmapPool;
  }

  protected static TaskQueue getRenderQueue() {
    if (renderQueue == null) {
      renderQueue = new TaskQueue();
    }
    return renderQueue;
  }

  protected static class ZoomTile extends Tile {
    public TaskQueue.Task job = null;
  }

  SpreadPageView zoomView;

  public PdfTiledZoomRenderer(int minScale, int maxScale, boolean visible) {
    super(minScale, maxScale, visible);
  }

  @Override
  protected void attachView(PageView view) {
    if (!(view instanceof SpreadPageView)) {
      throw new IllegalStateException("PdfTiledZoomRenderer should only be used with PdfZoomView.");
    }
    // Assigned before super.attachView, because the grid built there calls getFittedWidth, which
    // reads zoomView.
    this.zoomView = (SpreadPageView) view;
    super.attachView(zoomView);
  }

  @Override
  protected Tile createTile() {
    return new ZoomTile();
  }

  @Override
  protected float getFittedWidth() {
    if (zoomView != null && zoomView.hasSecondPage()) {
      float width1 = zoomView.getFirstPage().getWidth();
      float height1 = zoomView.getFirstPage().getHeight();
      assert zoomView.getSecondPage() != null;
      float width2 = zoomView.getSecondPage().getWidth();
      float height2 = zoomView.getSecondPage().getHeight();

      // Now scale the pages so the heights match.
      if (height1 < height2) {
        float scale = height2 / height1;
        width1 *= scale;
        height1 *= scale;
      } else if (height1 > height2) {
        width2 *= height1 / height2;
      }

      float scale = Math.min(
          (float) viewWidth / (width1 + width2),
          (float) viewHeight / height1
      );

      // Width of the first page on screen, so the tile grid lines up with the seam between the
      // pages.
      return width1 * scale;
    }

    return super.getFittedWidth();
  }

  @Override
  protected void loadTile(Tile tile) {
    // Stops a second job for a tile that is already queued or rendering.
    if (tile.loading) return;
    tile.loading = true;

    scheduleTile((ZoomTile) tile);
  }

  @Override
  protected void recycleTile(Tile tile) {
    ZoomTile zoomTile = (ZoomTile) tile;
    // The job's cancel override also clears tile.job.
    if (zoomTile.job != null) {
      zoomTile.job.cancel();
    }

    if (tile.drawable != null) {
      final Bitmap bitmap = ((BitmapDrawable) tile.drawable).getBitmap();
      tile.drawable = null;

      if (zoomView != null) {
        // Released on the renderer's handler, the same handler where TileDecodeTask acquires, so
        // the pool is only touched there.
        EncryptedPdfRenderer.getInstance(zoomView.getContext()).getExecutor().getHandler().post(new Runnable() {
          @Override
          public void run() {
            getBitmapPool().release(bitmap);
          }
        });
      }
    }

    // Clearing the flag lets the next draw schedule this tile again.
    tile.loading = false;
  }

  /**
   * Create a job that renders the given tile and enqueue it on the render queue.
   * The job is kept on the tile until it completes or is cancelled.
   *
   * @param tile The tile to render
   */

  protected void scheduleTile(final ZoomTile tile) {
    // Start the tile decode job
    tile.job = new TaskQueue.Task() {
      @Override
      public void cancel() {
        // tile.job is cleared on cancel and on completion, so recycleTile never cancels a finished
        // job.
        tile.job = null;
        super.cancel();
      }

      @Override
      protected void complete() {
        tile.job = null;
        super.complete();
      }

      @Override
      public void run() {
        // complete only runs through onDone, which the decode callback calls on success.
        renderTile(tile, new Runnable() {
          @Override
          public void run() {
            complete();
          }
        });
      }
    };
    getRenderQueue().enqueue(tile.job);
  }

  /**
   * Get the page to display for a given tile. With a single page this is the first page; with
   * two pages it is the page under the horizontal centre of the tile.
   *
   * @param tile The tile to get the page for.
   * @return The page, or null if no view is attached.
   */

  protected PdfPage pageForTile(Tile tile) {
    if (zoomView == null) return null;
    PdfPage page = zoomView.getFirstPage();
    // Only try to find a different page to display if we have a two page view
    if (zoomView.hasSecondPage()) {
      float width1 = zoomView.getFirstPage().getWidth();
      float height1 = zoomView.getFirstPage().getHeight();
      assert zoomView.getSecondPage() != null;

      float width2 = zoomView.getSecondPage().getWidth();
      float height2 = zoomView.getSecondPage().getHeight();

      // Now scale the pages so the heights match.
      if (height1 < height2) {
        float scale = height2 / height1;
        width1 *= scale;
        height1 *= scale;
      } else if (height1 > height2) {
        width2 *= height1 / height2;
      }
      float scale = Math.min(
          (float) viewWidth / (width1 + width2),
          (float) viewHeight / height1
      );

      width1 *= scale;
      float centreX = (tile.bounds.left + tile.bounds.right) * 0.5f;
      // Tile bounds include offsetX, so the seam sits at width1 + offsetX.
      if (centreX > width1 + offsetX) {
        page = zoomView.getSecondPage();
      }
    }
    return page;
  }

  /**
   * Compute the render area of a tile on its page and post the decoding of the tile to the
   * renderer's handler.
   *
   * @param tile The tile to render
   * @param onDone Run once the tile has been rendered
   */

  protected void renderTile(final ZoomTile tile, final Runnable onDone) {
    if (zoomView == null) return;

    // Figure out which page to display

    final PdfPage page = pageForTile(tile);

    final int fullWidth, fullHeight, left, top;
    // Level 1 renders at 1x, level 2 at 2x, level 3 at 4x.
    float tileScale = pow2Ceil(tile.level);

    if (zoomView.hasSecondPage()) {
      float width1 = zoomView.getFirstPage().getWidth();
      float height1 = zoomView.getFirstPage().getHeight();
      assert zoomView.getSecondPage() != null;

      float width2 = zoomView.getSecondPage().getWidth();
      float height2 = zoomView.getSecondPage().getHeight();

      // Now scale the pages so the heights match.
      if (height1 < height2) {
        float scale = height2 / height1;
        width1 *= scale;
        height1 *= scale;
      } else if (height1 > height2) {
        width2 *= height1 / height2;
      }

      float viewScale = Math.min(
          (float) viewWidth / (width1 + width2),
          (float) viewHeight / height1
      );

      width1 *= viewScale;
      width2 *= viewScale;

      // Each page is rendered as if it filled the view alone. The other page's width is removed,
      // and left/top are taken relative to this page's origin, at tileScale resolution.
      if (page == zoomView.getFirstPage()) {
        // Width of the view without the second page
        fullWidth = Math.round(((float) viewWidth - width2 + (float) marginX) * tileScale);
        fullHeight = Math.round(((float) viewHeight + (float) marginY) * tileScale);
        left = Math.round((tile.bounds.left - offsetX) * tileScale);
        top = Math.round((tile.bounds.top - offsetY) * tileScale);
      } else {
        // Width of the view without the first page
        fullWidth = Math.round(((float) viewWidth - width1 + (float) marginX) * tileScale);
        fullHeight = Math.round(((float) viewHeight + (float) marginY) * tileScale);
        // Offset the left position, to shift it to the right to account for the width of the first page
        left = Math.round((tile.bounds.left - offsetX - width1) * tileScale);
        top = Math.round((tile.bounds.top - offsetY) * tileScale);
      }
    } else {
      // A single page fills the whole view plus margins.
      fullWidth = Math.round(((float) viewWidth + (float) marginX) * tileScale);
      fullHeight = Math.round(((float) viewHeight + (float) marginY) * tileScale);
      left = Math.round((tile.bounds.left - offsetX) * tileScale);
      top = Math.round((tile.bounds.top - offsetY) * tileScale);
    }

    // Decode the tile on the renderer's handler
    EncryptedPdfRenderer.getInstance(zoomView.getContext()).getExecutor().getHandler()
        .post(new TileDecodeTask(
            this,
            tile,
            onDone,
            page,
            fullWidth, fullHeight,
            left, top));
  }
}
