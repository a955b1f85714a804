/*
 * An image view that stays invisible until an image is first set, then shows a companion title
 * view and notifies a listener. init gives it the title and hot-zone logo views and hides both at
 * once, and onLayout keeps them matched to this view's left edge and width. Setting an image
 * notifies the listener at once and again about 100 ms later, when the title is made visible and a
 * relayout is requested; nothing in this class makes the logo visible again. A placeholder bitmap
 * filled with the theme's window background counts as empty for isEmptyImage.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.navigation.NavigationController;

public class OrderImageView extends AppCompatImageView {

	public interface Listener {
		void onSetImageBitmap(OrderImageView view);
	}
	private Listener mListener;
	private Bitmap mDummyImage;
	private View mOrderImageTitleLayout;
	private View mOrderHotZoneLogo;
	public OrderImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Hidden until the first image arrives through one of the overridden setters.
		setVisibility(View.INVISIBLE);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OrderImageView);

		if (a.getBoolean(R.styleable.OrderImageView_showPlaceholder, false)) {
			// Uses super.setImageBitmap so the placeholder keeps the view invisible and does not
			// notify the listener.
			super.setImageBitmap(createEmptyImage(200, 200));
		}
		a.recycle();
	}
	
	public void setListener(Listener listener){
		mListener = listener;
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// With the listener cleared, a delayed pass that runs after detach skips the notification.
		mListener = null;
		super.onDetachedFromWindow();
	}
	
	@Override
	public void setImageResource(int resId) {
		setVisibility(View.VISIBLE);
		super.setImageResource(resId);
		onImageSet();
	}
	
	@Override
	public void setImageBitmap(Bitmap bm) {
		setVisibility(View.VISIBLE);
		super.setImageBitmap(bm);
		onImageSet();
	}
	
	private void onImageSet() {
		if (mListener != null){
			mListener.onSetImageBitmap(this);
		}
		// The delayed pass returns early if the hosting activity is finishing.
		postDelayed(() -> {
			if (NavigationController.getActivity(getContext()).isFinishing())
			{
				return;
			}
			requestLayout();
			if (mOrderImageTitleLayout != null) {
				mOrderImageTitleLayout.setVisibility(View.VISIBLE);
			}
			if (mListener != null) {
				mListener.onSetImageBitmap(OrderImageView.this);
			}
		}, 100);	
	}

	public void init(View orderImageTitle, View orderHotZoneLogo) {
		mOrderImageTitleLayout = orderImageTitle;

		if (mOrderImageTitleLayout != null) {
			mOrderImageTitleLayout.setVisibility(View.INVISIBLE);
		}

		mOrderHotZoneLogo = orderHotZoneLogo;
		if (mOrderHotZoneLogo != null) {
			mOrderHotZoneLogo.setVisibility(View.INVISIBLE);
		}
	}
	
	private Bitmap createEmptyImage(int width, int height) {
        // Each call replaces mDummyImage, so only the newest placeholder is recognized as empty.
        mDummyImage = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(mDummyImage);
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getContext().getTheme();
        // The resolved resource id is used both as the view background and as the fill color of
        // the bitmap.
        theme.resolveAttribute(android.R.attr.windowBackground, typedValue, true);
        setBackgroundResource(typedValue.resourceId);
        canvas.drawColor(getContext().getResources().getColor(typedValue.resourceId));
		return mDummyImage;
	}
	

    public void setEmptyImage(int width, int height) {
    	// Goes through the overridden setImageBitmap, so unlike the constructor placeholder this
    	// makes the view visible and notifies the listener.
    	setImageBitmap(createEmptyImage(width, height));
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
    	super.onLayout(changed, left, top, right, bottom);
    	// Acts only when the bounds changed. The companions must have RelativeLayout params; for
    	// example, left 16 and right 216 give them leftMargin 16 and width 200.
    	if (changed) {
    		int width = right - left;
    		if (width  > 0) {
    			if (mOrderImageTitleLayout != null) {
    				((RelativeLayout.LayoutParams)mOrderImageTitleLayout.getLayoutParams()).leftMargin = left;
    				((RelativeLayout.LayoutParams)mOrderImageTitleLayout.getLayoutParams()).width = width;
    				mOrderImageTitleLayout.requestLayout();
    			}

				if (mOrderHotZoneLogo != null) {
    				((RelativeLayout.LayoutParams)mOrderHotZoneLogo.getLayoutParams()).leftMargin = left;
    				((RelativeLayout.LayoutParams)mOrderHotZoneLogo.getLayoutParams()).width = width;
    				mOrderHotZoneLogo.requestLayout();
    			}
    		}
    	}
    }

	public boolean isEmptyImage() {
		// Counts as empty when there is no drawable, when a bitmap drawable holds no bitmap, or
		// when it holds exactly the current placeholder (compared by identity). Any other drawable
		// type is not empty.
		if (getDrawable() == null) {
			return true;
		}		
		if (getDrawable() instanceof BitmapDrawable) {
			BitmapDrawable bd =  (BitmapDrawable) getDrawable();
			if (bd.getBitmap() == null) {
				return true;
			}
			else if (mDummyImage != null && bd.getBitmap() == mDummyImage) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		// In MATRIX mode, scales the image uniformly from the top-left so its width fills the
		// frame. A 400-wide drawable in a 200-wide frame gets scale 0.5, and its height is not
		// fitted.
		if (getScaleType() == ImageView.ScaleType.MATRIX && getDrawable() != null && getDrawable().getIntrinsicWidth() > 0) {
	        Matrix imageMatrix = getImageMatrix();
	        float scale = (float) (r - l) / (float) getDrawable().getIntrinsicWidth();
	        imageMatrix.setScale(scale, scale, 0.0f, 0.0f);
	        setImageMatrix(imageMatrix);
	    }
	    return super.setFrame(l, t, r, b);
	}
}
