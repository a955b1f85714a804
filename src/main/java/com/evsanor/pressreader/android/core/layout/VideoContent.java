/*
 * Plays a page's video or audio item in a player view laid over the page. playVideo picks a web
 * player for Vimeo and YouTube or a native player otherwise, creates it once, starts it and
 * inserts it into root at index 1. On each draw, drawView either sizes that view to the scaled box
 * or, while idle or full screen, computes the view rect and lets the superclass draw. cancel, back
 * presses and the player's cancel callback remove the view and clear the playing flag; mVideo is
 * kept for the next playVideo.
 */
package com.evsanor.pressreader.android.core.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.ViewGroup;

import com.evsanor.pressreader.android.RichMediaVideoData;
import com.evsanor.pressreader.android.view.BaseVideoView;
import com.evsanor.pressreader.android.view.VideoView;
import com.evsanor.pressreader.android.view.VideoWebView;

public class VideoContent extends VideoContentMock {
	
	/**
	 * Values returned by getVideoType; any other media type yields -1, which playVideo treats like
	 * a raw video.
	 */
	public static final int VIDEO_TYPE_RAW 		= 0;
	public static final int VIDEO_TYPE_YOUTUBE 	= 1;
	public static final int VIDEO_TYPE_VIMEO 	= 2;
	
	/**
	 * Media smaller than this in either dimension is always played full screen.
	 */
	private static final int MIN_WIDTH = 120;
	private static final int MIN_HEIGHT = 120;
	
	private boolean mForceFullScreen;
	/**
	 * True from playVideo until cancel; it stops the view being added twice and picks the branch
	 * drawView takes.
	 */
	private boolean mIsVideoPlaying;
	private RectF mViewRect;

    private RichMediaVideoData analyticsData = null;
	
	private BaseVideoView mVideo;
	private BaseVideoView.OnCancelListener mCancelListener = new BaseVideoView.OnCancelListener() {
			
			@Override
			public void onCancel() {
				cancelVideoView((ViewGroup) mVideo.getParent());			
			}
		};

	protected VideoContent(MediaContent mediaNode) {
		super(mediaNode);
		
		// The superclass constructor keeps nothing from mediaNode, so the fields that drawing and
		// playback read are copied here.
		mRect = mediaNode.mRect;
		mVideoUrl = mediaNode.mVideoUrl;
		mMediaType = mediaNode.mMediaType;
		mHighlightBitmap = mediaNode.mHighlightBitmap;	
		mOriginalDrawable = mediaNode.mOriginalDrawable;
		
		// For example, a 100 by 300 rect forces full screen because 100 is below 120.
		mForceFullScreen = mRect.width < MIN_WIDTH || mRect.height < MIN_HEIGHT;
		mViewRect = new RectF();
	}
	
	@Override
	protected void drawView(Canvas c, Paint p, float scaleFactor, RectF boxRect) {
		if (mIsVideoPlaying && !isFullScreen()) {
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mVideo.getLayoutParams();			
			lp.width = (int) (mRect.width * scaleFactor);
			lp.height = (int) (mRect.height * scaleFactor);
			lp.leftMargin = (int) boxRect.left;		
			// Audio players sit below the box: with bottom 500, y 200 and height 40 the top margin
			// is 340.
			lp.topMargin = (int) (mMediaType == MediaContentType.audio? boxRect.bottom - mRect.y + mRect.height : boxRect.top);

			mVideo.setLayoutParams(lp);	
		}
		else {
			mViewRect.left = boxRect.left;
			mViewRect.top = boxRect.top;
			// With scale 2, a 160 by 90 rect and box origin (10, 20), the rect becomes (10, 20,
			// 330, 200).
			mViewRect.right = mRect.width * scaleFactor + boxRect.left;
			mViewRect.bottom = mRect.height * scaleFactor + boxRect.top;	
			if (mVideo != null) {
				mVideo.adjustPosition(mViewRect);	
			}
			
			super.drawView(c, p, scaleFactor, boxRect);
		}
	}	
	
	private boolean isFullScreen() {
		return mVideo != null && mVideo.isFullScreen();
	}

	public void playVideo(Context context, ViewGroup root) {
		if (mIsVideoPlaying) {
			return;
		}

		if (getVideoType() == VIDEO_TYPE_VIMEO || getVideoType() == VIDEO_TYPE_YOUTUBE) {
			initWebviewVideo(context, root);			
		}
		else {
			initRawVideo(context, root);			
		}
		
		mVideo.playVideo(mVideoUrl);
		// Playback starts before the view is attached; root must already have a child, or
		// inserting at index 1 throws.
		root.addView(mVideo, 1);
		mIsVideoPlaying = true;		
	}
	
	private void initRawVideo(Context context, ViewGroup root) {
		// Built once and reused after cancel, so analytics data set after the first play never
		// reaches the player.
		if (mVideo == null) {
			mVideo = new VideoView(context, mForceFullScreen, mMediaType == MediaContentType.audio, mCancelListener, analyticsData);
			mVideo.setLayoutParams(new ViewGroup.MarginLayoutParams(mRect.width, mRect.height));
		}
	}
	
	private void initWebviewVideo(Context context, ViewGroup root) {
		if (mVideo == null) {
			// Web players are always full screen, which also lets a back press close them.
			mForceFullScreen = true;			
			mVideo = new VideoWebView(context, root, mViewRect, mForceFullScreen, mCancelListener, analyticsData);
		}
	}	
	
	public int getVideoType() {
		if (mMediaType == MediaContentType.video) {
			return mVideoUrl.contains("player.vimeo.com") ? VIDEO_TYPE_VIMEO : VIDEO_TYPE_RAW;
		}
		
		if (mMediaType == MediaContentType.youtube) {
			return VIDEO_TYPE_YOUTUBE;
		}
		
		return -1;
	}

	@Override
	public void cancel(ViewGroup root) {
		if (mVideo != null) {
			root.removeView(mVideo);
			mVideo.stopVideo(root);			
		}
		
		mIsVideoPlaying = false;
	}

	@Override
	public void onConfigurationChanged() {
		// After a configuration change a full-screen player fills its parent with zero margins.
		if (isFullScreen()) {
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mVideo.getLayoutParams();			
			lp.leftMargin = 0;
			lp.topMargin = 0;
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			mVideo.setLayoutParams(lp);
		}		
	}

	@Override
	public boolean onBackPressed(ViewGroup root) {
		// Only forced full-screen players consume the back press; returning true tells the caller
		// it was handled.
		if (mForceFullScreen && mVideo != null && mVideo.isAttached()) {
			cancelVideoView(root);
			return true;
		}		
		return false;
	}
	
	private void cancelVideoView(ViewGroup root) {
		cancel(root);
		// Redraw so that drawView takes the idle branch and the superclass paints the item again.
		root.postInvalidate();
	}

    public void setAnalyticsData(RichMediaVideoData analyticsData) {
        this.analyticsData = analyticsData;
    }
}
