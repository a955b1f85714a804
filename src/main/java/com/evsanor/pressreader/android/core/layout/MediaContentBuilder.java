/*
 * Creates a VideoContent around each video-like item the Loader adds.
 */
package com.evsanor.pressreader.android.core.layout;

public class MediaContentBuilder extends BaseMediaContentBuilder
{

	@Override
	public VideoContentMock createVideoContent(MediaContent mediaContent) 
	{
		return new VideoContent(mediaContent);
	}
}
