package com.evsanor.pressreader.android.reading.nativeflow.views.animatedimage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A background picture that cross-fades to the next one, and fades in when shown first.
 */
public class AnimatedImageSwitcher extends FrameLayout {
    private static final long FADE_DURATION = 500;

    private ImageView mFront;
    private ImageView mBack;

    public AnimatedImageSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBack = createImage(context);
        mFront = createImage(context);
        addView(mBack);
        addView(mFront);
    }

    private static ImageView createImage(Context context) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return image;
    }

    /** The picture behind, shown while the next one fades in. */
    public ImageView getBackgroundImage() {
        return mBack;
    }

    /** The picture in front, the current one. */
    public ImageView getForegroundImage() {
        return mFront;
    }

    public void setDrawable(Drawable drawable) {
        mFront.animate().cancel();
        mFront.setAlpha(1f);
        mFront.setImageDrawable(drawable);
        mBack.setImageDrawable(null);
    }

    /**
     * The current picture stays behind while the new one fades in over it.
     */
    public void setDrawableAnimated(Drawable drawable) {
        mBack.setImageDrawable(mFront.getDrawable());
        mFront.setImageDrawable(drawable);
        startAnimation();
    }

    public void startAnimation() {
        mFront.animate().cancel();
        mFront.setAlpha(0f);
        mFront.animate().alpha(1f).setDuration(FADE_DURATION).start();
    }
}
