/*
 * Serializable description of what a download serves: edition, section, page and media ids, two
 * indexes and a MetadataType. Subclasses supply the values through the abstract accessors.
 */
package com.evtevia.kit.download.downloader;

import java.io.Serializable;

public abstract class DownloaderMetadata implements Serializable {

    public abstract String editionId();

    public abstract String sectionId();

    public abstract int sectionIndex();

    public abstract String pageId();

    public abstract int logicalIndex();

    public abstract String mediaId();

    public abstract MetadataType type();

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("type: ").append(type()).append("\n");
        builder.append(" editionId: ").append(editionId()).append("\n");
        builder.append(" sectionId: ").append(sectionId()).append("\n");
        builder.append(" sectionIndex: ").append(sectionIndex()).append("\n");
        builder.append(" pageId: ").append(pageId()).append("\n");
        builder.append(" logicalIndex: ").append(logicalIndex()).append("\n");
        builder.append(" mediaId: ").append(mediaId()).append("\n");
        return builder.toString();
    }

}
