/*
 * Image showing an article video's preview: the constructor parses the video through Loader,
 * copies that image's rect, source, article, region, caption and byline, and keeps the video for
 * getArticleVideo.
 */
package com.evsanor.pressreader.android.core.layout;

public class VideoPreviewImage extends Image {

	private ArticleVideo mArticleVideo;
	
	public VideoPreviewImage(ArticleVideo video) {
		mArticleVideo = video;
		Image preparedImage = Loader.parse(video);
		this.mRect = preparedImage.mRect;
		this.mSrcUrl = preparedImage.mSrcUrl;
		this.mArticle = preparedImage.mArticle;
		this.mRegionGuid = preparedImage.mRegionGuid;
		this.mCaption = preparedImage.mCaption;
		this.mByline = preparedImage.mByline;
	}
	
	public ArticleVideo getArticleVideo() {
		return mArticleVideo;
	}
}
