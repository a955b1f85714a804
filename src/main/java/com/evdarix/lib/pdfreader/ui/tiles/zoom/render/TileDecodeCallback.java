package com.evdarix.lib.pdfreader.ui.tiles.zoom.render;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.evdarix.lib.pdfreader.device.render.EncryptedPdfRenderer;
import com.evdarix.lib.pdfreader.device.render.PdfRenderer;

/**
 * Installs the rendered bitmap on the tile and finishes the queued job.
 */
class TileDecodeCallback implements PdfRenderer.RenderCallback {

  final TileDecodeTask task;

  TileDecodeCallback(TileDecodeTask task) {
    this.task = task;
  }

  @Override
  public void onSuccess(Bitmap bitmap) {
    task.tile.drawable = new BitmapDrawable(task.renderer.zoomView.getResources(), bitmap);

    task.tile.loading = false;
    // Tiles that scrolled away keep the bitmap but do not trigger a redraw.
    if (task.tile.visible) {
      task.renderer.onTileLoaded(task.tile);
    }
    // Completes the queue task, which clears tile.job.
    task.done.run();
  }

  @Override
  public void onFailure(final Bitmap bitmap) {
    // The bitmap goes back to the pool on the render worker, where the pool is used. The tile is
    // no longer flagged as loading, so the next draw tries it again.
    EncryptedPdfRenderer.getInstance(task.renderer.zoomView.getContext()).getExecutor().getHandler().post(new Runnable() {
      @Override
      public void run() {
        PdfTiledZoomRenderer.getBitmapPool().release(bitmap);
      }
    });
    task.tile.loading = false;
    task.done.run();
  }

}
