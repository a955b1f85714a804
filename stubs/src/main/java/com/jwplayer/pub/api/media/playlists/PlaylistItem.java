// Stand-in for the JW Player Android SDK (com.jwplayer), which no registry serves: a plain stand-in
// player with only the members this app calls; a part the player factory wires in, holding what it is given.
package com.jwplayer.pub.api.media.playlists;

public class PlaylistItem {
    private final String file;
    private final String mediaId;

    PlaylistItem(String file, String mediaId) {
        this.file = file;
        this.mediaId = mediaId;
    }

    public String getFile() {
        return file;
    }

    public String getMediaId() {
        return mediaId;
    }

    public static class Builder {
        private String file;
        private String mediaId;

        public Builder file(String file) {
            this.file = file;
            return this;
        }

        public Builder mediaId(String mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public PlaylistItem build() {
            return new PlaylistItem(file, mediaId);
        }
    }
}
