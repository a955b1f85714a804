/*
 * Superclass of VideoContent; its constructor sets no fields.
 */
package com.evsanor.pressreader.android.core.layout;

public class VideoContentMock extends MediaContent {
	
	public VideoContentMock(MediaContent mediaNode) {
	}
}
