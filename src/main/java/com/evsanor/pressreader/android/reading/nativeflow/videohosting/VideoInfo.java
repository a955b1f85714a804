package com.evsanor.pressreader.android.reading.nativeflow.videohosting;

/**
 * What a video host tells about a video: its id and host type, title, preview image, size and the
 * address to play it.
 */
public class VideoInfo {
    public String id;
    public String type;
    public String title;
    public String previewUrl;
    public int width;
    public int height;
    public String fullUrl;
}
