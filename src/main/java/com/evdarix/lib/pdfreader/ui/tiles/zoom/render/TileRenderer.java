/*
 * Splits a page view into square tiles at several zoom levels. On each draw it loads and paints
 * the tiles that overlap the visible area at the current level and the one below it, and recycles
 * all others. Subclasses create, load and recycle tiles. The grid is built once in attachView from
 * the view size, offsets and margins captured on the first draw. Tile size is static, so every
 * renderer shares it, and each tile at a level covers tileSize / 2^(level-1) view pixels.
 */
package com.evdarix.lib.pdfreader.ui.tiles.zoom.render;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import com.evdarix.lib.pdfreader.device.utils.Releasable;
import com.evdarix.lib.pdfreader.ui.tiles.view.PageView;

import java.util.ArrayList;
import java.util.List;

public abstract class TileRenderer implements PageView.DrawListener, Releasable {

  protected static class Tile {
    public boolean visible = false;
    public boolean loading = false;
    public int level;
    public Drawable drawable = null;
    public RectF bounds;

    @Override
    public String toString() {
      return this.level + "/" + bounds.toString();
    }
  }

  protected PageView view;
  /**
   * Shared by all renderers; it stays -1 until the first draw sets it, and the grid in attachView
   * steps by it, so it must be positive before attaching.
   */
  protected static int tileSize = -1;
  /**
   * Tile arrays keyed by level from minLevel to maxLevel; they are filled only in attachView, so
   * lookups before attaching return null.
   */
  protected final SparseArray<Tile[]> tiles = new SparseArray<>();

  protected int minLevel;
  protected int maxLevel;
  protected int viewWidth = -1, viewHeight = -1;
  protected int offsetX = 0, offsetY = 0;
  protected int marginX = 0, marginY = 0;
  protected boolean visible;
  protected RectF viewBounds;

  public TileRenderer(int minLevel, int maxLevel, boolean visible) {
    this.minLevel = minLevel;
    this.maxLevel = maxLevel;
    this.visible = visible;
  }

  public void setVisible(boolean visible) {
    if (this.visible != visible) {
      this.visible = visible;
      if (visible) {
        invalidateView();
      } else {
        releaseTiles();
      }
    }
  }

  protected void attachView(PageView view) {
    this.view = view;
    this.viewBounds = new RectF();
    this.viewWidth = view.getWidth();
    this.viewHeight = view.getHeight();
    offsetX = Math.round(view.getAttacher().getOffsetX());
    offsetY = Math.round(view.getAttacher().getOffsetY());
    marginX = Math.round(view.getAttacher().getMarginX());
    marginY = Math.round(view.getAttacher().getMarginY());
    int maxX = viewWidth + marginX;
    int maxY = viewHeight + marginY;
    for (int level = minLevel; level <= maxLevel; level++) {
      List<Tile> tiles = new ArrayList<>();
      // Align the tile grid on the fitted width, starting at or left of zero
      float startX = Math.round(getFittedWidth());
      while (startX > 0) {
        startX -= tileSize;
      }
      // The step shrinks as the level rises: with tileSize 768, level 1 gives 768, level 2 gives
      // 384 and level 3 gives 192 view pixels, so deeper levels cover the same view plus margins
      // with more, smaller tiles.
      for (float y = 0; y < maxY; y += tileSize * 1f / pow2Ceil(level)) {
        for (float localX = startX; localX < maxX; localX += tileSize * 1f / pow2Ceil(level)) {
          Tile tile = createTile();
          tile.level = level;
          tile.bounds = new RectF((localX + offsetX) * 1f, (y + offsetY) * 1f,
              (localX + offsetX + tileSize * 1f / pow2Ceil(level)) * 1f,
              (y + offsetY + tileSize * 1f / pow2Ceil(level)) * 1f);
          tiles.add(tile);
        }
      }
      this.tiles.put(level, tiles.toArray(new Tile[tiles.size()]));
    }
  }

  protected void invalidateView() {
    if (view != null) view.invalidate();
  }

  /**
   * Draw on the given PageView's Canvas, performing any necessary
   * operations to fill {@link #tiles} with the necessary Tiles.
   *
   * @param view   The PageView
   * @param canvas The Canvas on which to draw
   */

  @Override
  public void draw(PageView view, Canvas canvas) {
    // The tile size has to be known before attachView builds the grid, so it is set first.
    if (tileSize <= 0) {
      setBaseTileSize(view);
    }
    // Attaching happens only once, so the size, offsets and margins read there are not refreshed
    // on later draws.
    if (this.view == null) {
      attachView(view);
    }
    if (!visible) return;
    Matrix matrix = view.getAttacher().getDrawMatrix();
    float[] values = new float[9];
    matrix.getValues(values);
    float curScale = values[0];
    float localX = values[2];
    float localY = values[5];
    // The level comes from the matrix's x scale: scale 1 rounds 1.33 to 1, giving level 1; scale 2
    // rounds 2.66 to 3, giving level 2; scale 3 rounds 3.99 to 4, giving level 3.
    int curLevel = log2Ceil(Math.round(curScale * 1.33f));
    // Visible area in unscaled view coordinates: the translation is scaled by the view-to-canvas
    // size ratio and divided by the zoom, and the extent is the view size divided by the zoom.
    if (viewBounds != null)
      viewBounds.set(
          -localX * viewWidth * 1f / (canvas.getWidth() * curScale),
          -localY * viewHeight * 1f / (canvas.getHeight() * curScale),
          viewWidth * 1f / curScale + ((-localX) * viewWidth * 1f / (canvas.getWidth() * curScale)),
          viewHeight * 1f / curScale + ((-localY) * viewHeight * 1f / (canvas.getHeight() * curScale)));
    // Levels are walked upward, so the coarser level below the current one is painted first and
    // the finer current tiles cover it wherever they are loaded.
    for (int level = Math.max(minLevel, curLevel - 1); level <= maxLevel; level++) {
      if (level == curLevel || level == curLevel - 1) {
        for (Tile tile : tiles.get(level)) {
          if (RectF.intersects(tile.bounds, viewBounds)) {
            // Only a load request is made here; the drawable is painted on a later draw, such as
            // the one onTileLoaded triggers.
            if (tile.drawable == null) loadTile(tile);
            tile.visible = true;

            if (tile.drawable != null) {
              // Maps the view-space bounds to canvas pixels with the same scale and translation as
              // the draw matrix.
              tile.drawable.setBounds(
                  Math.round((tile.bounds.left * curScale + localX) / 1f),
                  Math.round((tile.bounds.top * curScale + localY) / 1f),
                  Math.round((tile.bounds.right * curScale + localX) / 1f),
                  Math.round((tile.bounds.bottom * curScale + localY) / 1f));
              tile.drawable.draw(canvas);
            }

          } else {
            // Tiles that leave the visible area give up their drawable or pending load, so memory
            // follows what is on screen.
            if (tile.drawable != null || tile.loading) recycleTile(tile);
            tile.visible = false;
          }
        }
      } else {
        // Levels that are not the current level or the one below it are released entirely.
        for (Tile tile : tiles.get(level)) {
          if (tile.drawable != null || tile.loading) recycleTile(tile);
          tile.visible = false;
        }
      }
    }
  }

  /**
   * Before a view is attached there are no tile arrays to walk, so nothing is done.
   */
  protected void releaseTiles() {
    if (view == null) return;
    for (int level = minLevel; level <= maxLevel; level++) {
      for (Tile tile : tiles.get(level)) {
        if (tile.drawable != null || tile.loading) recycleTile(tile);
        tile.visible = false;
      }
    }
    invalidateView();
  }

  protected abstract Tile createTile();

  protected abstract void loadTile(Tile tile);

  protected abstract void recycleTile(Tile tile);

  protected void onTileLoaded(Tile tile) {
    invalidateView();
  }

  protected void setBaseTileSize(PageView view) {
    tileSize = 768;
  }

  protected float getFittedWidth() {
    return 0;
  }

  /**
   * Hiding the renderer recycles every tile if it was visible.
   */
  @Override
  public void release() {
    setVisible(false);
  }

  /**
   * Returns 1 plus floor(log2 n), e.g. 1 gives 1, 3 gives 2 and 4 gives 3; any n below 2 gives 1.
   */
  public static int log2Ceil(int n) {
    int result = 1;
    while (n > 1) {
      result++;
      n = n / 2;
    }
    return result;
  }

  /**
   * Returns 2 to the power n-1, e.g. 1 gives 1 and 3 gives 4; any n below 2 gives 1.
   */
  public static int pow2Ceil(int n) {
    int result = 1;
    while (n > 1) {
      result = result * 2;
      n = n - 1;
    }
    return result;
  }
}
