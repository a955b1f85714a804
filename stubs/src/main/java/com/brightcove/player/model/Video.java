// Stand-in for the Brightcove Player SDK (com.brightcove.player), which no registry serves:
// called members only. A video of the catalog, with the URL it plays from.
package com.brightcove.player.model;

public class Video {
    private final String id;
    private final String url;

    public Video(String id, String url) {
        this.id = id;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
