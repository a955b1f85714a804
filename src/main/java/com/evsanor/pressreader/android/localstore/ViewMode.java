/*
 * Layouts a local-store listing can use; Carousel always spans one column.
 */
package com.evsanor.pressreader.android.localstore;

public enum ViewMode {
    List,
    GridSmall,
    Grid,
    Newsstand,
    Carousel
}
