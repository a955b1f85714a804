package com.evsanor.pressreader.android.core.hotzone.model;

/**
 * A hotspot that a search suggests: the list shows its title and hands the item to the click
 * handler.
 */
public class HotSpotInfo {
    public String title;
}
