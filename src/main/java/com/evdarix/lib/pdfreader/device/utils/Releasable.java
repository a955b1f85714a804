package com.evdarix.lib.pdfreader.device.utils;

/**
 * Something that holds bitmaps, jobs or other resources that must be given back once it is no
 * longer shown.
 */
public interface Releasable {
    void release();
}
