/*
 * Creates a VideoContentMock wrapping the given media content; createVideoContent is public and
 * the class is not final, so subclasses can override it.
 */
package com.evsanor.pressreader.android.core.layout;

public class BaseMediaContentBuilder {

    public VideoContentMock createVideoContent(MediaContent mediaContent) {
        return new VideoContentMock(mediaContent);
    }

}
