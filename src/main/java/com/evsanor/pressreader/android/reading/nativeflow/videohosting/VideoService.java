/*
 * Contract for one video host: match a link, then resolve it.
 */
package com.evsanor.pressreader.android.reading.nativeflow.videohosting;

interface VideoService {

    boolean test(String source);

    VideoInfo requestInfo(String source);

    VideoInfo fastResolve(String source);
}
