/*
 * Runs on the encrypted renderer's handler to render one tile: it takes a bitmap from the shared
 * pool and asks the renderer to draw the page region, described by the full scaled page size and
 * the tile's left/top offset, into it, with TileDecodeCallback handling the result. When the pool
 * cannot allocate, it empties the pool and posts a TileDecodeRetry one second later.
 */
package com.evdarix.lib.pdfreader.ui.tiles.zoom.render;

import android.graphics.Bitmap;

import com.evdarix.lib.pdfreader.model.pdf.PdfPage;
import com.evdarix.lib.pdfreader.device.render.EncryptedPdfRenderer;

class TileDecodeTask implements Runnable {
  final PdfTiledZoomRenderer renderer;
  final PdfTiledZoomRenderer.ZoomTile tile;
  final Runnable done;
  final PdfPage page;
  final int fullWidth;
  final int fullHeight;
  final int left;
  final int top;

  TileDecodeTask(
      PdfTiledZoomRenderer renderer,
      PdfTiledZoomRenderer.ZoomTile tile, Runnable done, PdfPage page,
      int fullWidth, int fullHeight,
      int left, int top) {
    this.renderer = renderer;
    this.tile = tile;
    this.done = done;
    this.page = page;
    this.fullWidth = fullWidth;
    this.fullHeight = fullHeight;
    this.left = left;
    this.top = top;
  }

  @Override
  public void run() {

    Bitmap bitmap;

    try {
      // Pool bitmaps are tileSize square in RGB_565, so every tile renders into a buffer of the
      // same size.
      bitmap = PdfTiledZoomRenderer.getBitmapPool().acquire();
    } catch (OutOfMemoryError e) {
      // Free the pool and retry in a second
      PdfTiledZoomRenderer.getBitmapPool().clear();
      // Emptying the pool first drops its cached bitmaps, so the delayed retry has memory to
      // acquire with.
      System.gc();
      EncryptedPdfRenderer.getInstance(renderer.zoomView.getContext()).getExecutor().getHandler().postDelayed(new TileDecodeRetry(this), 1000L);
      // Tile is still flagged as loading, so drawing won't load it again
      return;
    }

    // Decode the tile
    if (page != null) {
      EncryptedPdfRenderer.getInstance(renderer.zoomView.getContext()).renderEncrypted(
          // parameters
          page, fullWidth, fullHeight, left, top, bitmap,
          // callback
          new TileDecodeCallback(this));
    }
  }
}
