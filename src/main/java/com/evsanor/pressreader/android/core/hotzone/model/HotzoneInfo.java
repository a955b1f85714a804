package com.evsanor.pressreader.android.core.hotzone.model;

/**
 * What the order screen shows about the hotzone the reader is in; fields stay null when the server
 * sends none.
 */
public class HotzoneInfo {
    public String broughtToYouBy;
    public String sponsorName;
    public String hotzoneName;
}
