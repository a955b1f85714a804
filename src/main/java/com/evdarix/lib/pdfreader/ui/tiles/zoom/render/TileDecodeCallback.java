package com.evdarix.lib.pdfreader.ui.tiles.zoom.render;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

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
  public void onFailure(Bitmap bitmap) {
    // The tile stays flagged as loading.
  }

}
