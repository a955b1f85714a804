/*
 * Read-only contract for a video component: its source type, URL, external link and id, a
 * thumbnail as an image component with a style, the section color, VMAP configuration and remote
 * thumbnail URL.
 */
package com.evtevia.kit.layout.evtevia;

import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.evtevia.kit.model.VideoSource;

public interface VideoComponent extends Component {
    VideoSource getVideoType();

    String getVideoUrl();

    String getVideoExternalLink();

    String getVideoId();

    ImageComponent getThumbnail();

    ImageComponent.Style getStyle();

    ComponentRGBColor getSectionColor();

    VideoVmapConfig getVmapConfig();

    String getThumbnailRemoteUrl();
}
