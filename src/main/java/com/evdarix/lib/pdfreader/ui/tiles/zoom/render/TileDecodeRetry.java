package com.evdarix.lib.pdfreader.ui.tiles.zoom.render;

/**
 * Runs a tile decode again, with the same parameters, after it ran out of memory.
 */
class TileDecodeRetry implements Runnable {

    private final TileDecodeTask task;

    TileDecodeRetry(TileDecodeTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // The renderer may have let the tile go in the meantime; then there is nothing to decode,
        // but the queued job still has to finish so the next tile can start.
        if (!task.tile.loading) {
            task.done.run();
            return;
        }
        task.run();
    }
}
