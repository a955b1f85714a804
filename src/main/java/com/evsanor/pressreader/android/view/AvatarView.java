/*
 * Shows a round author avatar: a Glide-loaded image, a local drawable, or a placeholder. The
 * placeholder is either the author's initials or a drawable set in XML. load(name, url) shows the
 * placeholder first and then fetches an image sized to the view width. mUrl tracks the requested
 * URL so repeated loads are skipped and stale deferred loads are ignored. load(name, resId) shows
 * a drawable resource directly instead.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.net.ClientConfigService;
import com.evsanor.pressreader.android.di.ServiceLocator;

public class AvatarView extends RelativeLayout {

	private RequestManager mRequestManager;

	private ImageView avatar;
	private ImageView avatar_image_placeholder;

	private TextView avatar_placeholder;

	/**
	 * From the placeholderDrawable XML attribute; when set, the image placeholder is shown instead
	 * of the initials text.
	 */
	private Drawable mAvatarPlaceholderDrawable;

	/**
	 * The URL most recently requested. It is reset to null by clear, by a failed load and by the
	 * resource path, so the next load(url) fetches again.
	 */
	private String mUrl;

	public AvatarView(Context context) {
		super(context, null);
		baseInit(context, null, 0, 0);
	}

	public AvatarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		baseInit(context, attrs, 0, 0);
	}

	public AvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		baseInit(context, attrs, defStyleAttr, 0);
	}

	public AvatarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		baseInit(context, attrs, defStyleAttr, defStyleRes);
	}

	private void baseInit(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		TypedArray a;
		// Views built in code have no attributes, so they get no placeholder drawable and fall
		// back to initials.
		if (attrs != null) {
			a = context.obtainStyledAttributes(attrs, R.styleable.AvatarView, defStyleAttr, defStyleRes);
			mAvatarPlaceholderDrawable = a.getDrawable(R.styleable.AvatarView_placeholderDrawable);
			a.recycle();
		}

		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.pr_avatar, this);
		avatar = findViewById(R.id.avatar_image);
		avatar_placeholder = findViewById(R.id.avatar_placeholder);
		avatar_image_placeholder = findViewById(R.id.avatar_image_placeholder);
		if (mRequestManager == null){
			mRequestManager = Glide.with(ServiceLocator.getInstance().getContext());
		}
		// Posted so the circle-cropped placeholder drawable is loaded once the view is attached
		// and laid out.
		avatar_image_placeholder.post(() -> {
			mRequestManager
					.load(mAvatarPlaceholderDrawable)
					.apply(new RequestOptions().circleCrop())
					.into(avatar_image_placeholder);
		});
		clear();
	}

	public void clear() {
		mUrl = null;
		if(mRequestManager != null){
			mRequestManager.clear(avatar);
		}
		if(avatar != null){
			avatar.setImageDrawable(null);
		}
		showPlaceholder("");
	}

	public void load(String authorName, String url) {
		String authorNickName = getAuthorShortNickName(authorName);

		// An empty or null URL shows only the placeholder and cancels any request into the avatar
		// view.
		if (TextUtils.isEmpty(url)) {
			showPlaceholder(authorNickName);
			mUrl = null;
			if(mRequestManager != null) {
				mRequestManager.clear(avatar);
			}
			return;
		}
		// The same URL as the current one is ignored, so binding the same author again does not
		// reload.
		if(url.equals(mUrl))
			return;

		showPlaceholder(authorNickName);
		mUrl = url;
		if(mRequestManager != null) {
			mRequestManager.clear(avatar);
		} else {
			mRequestManager = Glide.with(ServiceLocator.getInstance().getContext());
		}
		// The request URL includes the width, so before layout the load is posted. The posted
		// check on mUrl drops it if another load or clear happened in the meantime.
		if(getWidth() > 0) {
			loadImage(url);
		} else {
			post(() -> {
				if (url.equals(mUrl)) {
					loadImage(url);
				}
			});
		}
	}

	/**
	 * The avatar image stays invisible until a Glide resource is ready or a drawable resource is
	 * set.
	 */
	private void showPlaceholder(String s) {
		avatar.setVisibility(View.INVISIBLE);
		if (mAvatarPlaceholderDrawable != null) {
			avatar_placeholder.setVisibility(View.INVISIBLE);
			avatar_image_placeholder.setVisibility(View.VISIBLE);
		} else {
			avatar_placeholder.setVisibility(View.VISIBLE);
			avatar_image_placeholder.setVisibility(View.INVISIBLE);
		}
		avatar_placeholder.setText(s);
	}

	public void load(String authorName, int resId) {
		String authorNickName = getAuthorShortNickName(authorName);

		if (resId == -1) {
			showPlaceholder(authorNickName);
			mUrl = null;
			if(mRequestManager != null) {
				mRequestManager.clear(avatar);
			}
			return;
		}

		// This path resets mUrl, so a following load() with an earlier URL fetches again.
		showPlaceholder(authorNickName);
		mUrl = null;
		if(mRequestManager != null) {
			mRequestManager.clear(avatar);
		} else {
			mRequestManager = Glide.with(ServiceLocator.getInstance().getContext());
		}
		if(getWidth() > 0) {
			loadImage(resId);
		} else {
			post(() -> loadImage(resId));
		}
	}

	private void loadImage(int resId) {
		avatar.setVisibility(VISIBLE);
		avatar.setImageDrawable(getResources().getDrawable(resId));
	}

	private void loadImage(String url) {
		mRequestManager.load(buildProfileUrl(url, getWidth()))
				.listener(new RequestListener<Drawable>() {
					@Override
					public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
						// Forgetting the URL on failure lets the same URL be tried again on the
						// next load.
						mUrl = null;
						return false;
					}

					@Override
					public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
						avatar.setVisibility(VISIBLE);
						// Returning false lets Glide still set the drawable and run the
						// transition.
						return false;
					}
				})
				.apply(new RequestOptions().circleCrop())
				.transition(GenericTransitionOptions.with(R.anim.popup_out_scale))
				.into(avatar);
	}

	/**
	 * A "//" URL gets "https:", and a non-http URL gets the avatar base prefix. Unless it already
	 * mentions width or the size is 0, size parameters are added. For example, "a/b.png" with size
	 * 96 becomes base + "a/b.png?&width=96&height=96".
	 */
	private static String buildProfileUrl(String url, int size) {
		if (!TextUtils.isEmpty(url)) {
			if (url.startsWith("//")){
				url = "https:" + url;
			}
			if (!url.startsWith("http")) {
				url = ClientConfigService.getImageAvatarUrl() + url;
			}
			if (!url.contains("width") && size > 0) {
				if (!url.contains("?")) {
					url += "?";
				}
				url = String.format("%s&width=%s&height=%s", url, size, size);
			}
		}
		return url;
	}

	/**
	 * Takes the first letters of the first two whitespace-separated words, so "alpha beta gamma"
	 * gives "AB" and "alpha" gives "A". A leading space makes the first part empty, which throws,
	 * so the catch returns the first character " ".
	 */
	private static String getAuthorShortNickName(String authorName) {
		if (TextUtils.isEmpty(authorName)){
			return "";
		}
		String shortNickName = "";
		try {
			String[] parts = authorName.split("\\s+");
			if (parts.length > 1) {
				shortNickName = String.format("%s%s", parts[0].substring(0, 1).toUpperCase(), parts[1].substring(0, 1).toUpperCase());
			} else {
				shortNickName = authorName.substring(0, 1).toUpperCase();
			}
		} catch (Exception e){
			shortNickName = authorName.substring(0, 1).toUpperCase();
		}
		return shortNickName;
	}
}
