/*
 * Full-screen pager that shows an article's images one per page, with caption, byline and a page
 * counter over each. showImages installs a PagerAdapter that inflates a page per position, binds
 * its text and loads the image through Glide, then jumps to the selected image. A single tap on
 * any page flips a shared full-screen flag. That flag hides or shows the text overlay and is
 * reported to subclasses through onFullScreenChanged. Pages built later read the same flag, and
 * detaching from the window marks the gallery finished.
 */
package com.evsanor.pressreader.android.reading.simple;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.graphics.glide.ArticleImageLoaderFactory;
import com.evsanor.pressreader.android.core.layout.Image;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.navigation.NavigationController;
import com.evsanor.pressreader.android.view.TouchImageView;

import ep.odyssey.PdfDocumentController;

import java.util.List;

public class ArticleGallery extends ViewPager {
    /**
     * Shared by all pages; a page bound while this is true starts with its overlay hidden.
     */
    private boolean mFullScreen = false;
    private boolean mIsFinished = false;

    public ArticleGallery(Context context, AttributeSet attrs) {
        super(context, attrs);

        setBackgroundColor(Color.BLACK);
        setPageMargin(GlobalConfiguration.getDimensionSize(10));
        // While swiping, pages shift with a parallax effect, and the margin leaves a black gap
        // between them.
        setPageTransformer(true, new ArticleGalleryPageTransformer());
    }

    @Override
    protected void onDetachedFromWindow() {
        clear();
        super.onDetachedFromWindow();
    }

    private int getImageMaxWidth() {
        // Width of the window's visible display frame; when the frame reports zero, the full
        // display width is used instead.
        int maxSize = getDisplayRectangle().width();
        if(maxSize == 0) {
            maxSize = getResources().getDisplayMetrics().widthPixels;
        }
        return maxSize;
    }

    private Rect getDisplayRectangle() {
        Rect displayRectangle = new Rect();
        NavigationController.getActivity(getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        return displayRectangle;
    }

    private int getImageMaxHeight() {
        int maxSize = getDisplayRectangle().height();
        if(maxSize == 0) {
            maxSize = getResources().getDisplayMetrics().heightPixels;
        }
        return maxSize;
    }

    /**
     * Reports finished once clear has run or the activity obtained for this context is finishing.
     */
    private boolean isFinished() {
        if(mIsFinished){
            return true;
        }

        if(NavigationController.getActivity(getContext()).isFinishing()) {
            return true;
        }

        return false;
    }

    public void clear() {
        mIsFinished = true;
    }

    public void showImages(List<Image> images, Image selected, PdfDocumentController pdfController) {
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            private void bindData(View itemView, Image image) {

                final TouchImageView imageView = itemView.findViewById(R.id.image);
                // Only single taps are handled here, where they toggle full screen; both
                // double-tap callbacks return false.
                imageView.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        onSingleTap(itemView);
                        return false;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        return false;
                    }

                    @Override
                    public boolean onDoubleTapEvent(MotionEvent e) {
                        return false;
                    }
                });
                TextView title = itemView.findViewById(R.id.title);
                TextView index = itemView.findViewById(R.id.index);
                TextView author = itemView.findViewById(R.id.author);
                final ProgressBar progressBar = itemView.findViewById(R.id.progressBar);
                View dataView = itemView.findViewById(R.id.dataLayout);

                dataView.setVisibility(mFullScreen ? INVISIBLE : VISIBLE);
                // The counter is 1-based and uses the image's position in the list, so the third
                // of five images fills title_page with 3 and 5. With duplicates, indexOf finds the
                // first match.
                index.setText(ServiceLocator.getInstance().getContext().getString(R.string.title_page, (images.indexOf(image)+1), getCount()));

                // A lone image shows no counter; INVISIBLE keeps its space in the layout.
                index.setVisibility(getCount() > 1 ? View.VISIBLE : View.INVISIBLE);
                // Both texts are reset before the optional byline and caption are applied, so a
                // missing one shows as empty.
                author.setText("");
                if(image.getByline() != null) {
                    author.setText(image.getByline().getText());
                }
                title.setText("");
                if(image.getCaption() != null) {
                    title.setText(image.getCaption().getText());
                }

                progressBar.setVisibility(View.VISIBLE);

                // The source is sized to the visible width, and Glide is told not to downscale.
                // When the image is ready, the spinner is hidden, the drawable is set and the zoom
                // is reset to 1.
                Glide.with(imageView)
                        .load(ArticleImageLoaderFactory.create(pdfController, image, getImageMaxWidth()))
                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                progressBar.setVisibility(View.GONE);
                                imageView.setImageDrawable(resource);
                                imageView.setZoom(1);
                            }
                        });

            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {

                // Inflated without attaching and then added explicitly, because instantiateItem
                // must put the page into the container itself.
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.article_gallery_item, container, false);

                Image image = images.get(position);

                container.addView(itemView);

                bindData(itemView, image);
                // The view itself is the page key, which is why isViewFromObject compares by
                // identity and destroyItem removes it directly.
                return itemView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View)object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });

        // Opens on the selected image. If that image is not in the list, indexOf gives -1, which
        // ViewPager clamps to the first page.
        setCurrentItem(images.indexOf(selected));
    }

    private void onSingleTap(View itemView) {
        // Only the tapped page's overlay changes right away; other pages follow the flag as they
        // are bound.
        mFullScreen = !mFullScreen;

        itemView.findViewById(R.id.dataLayout).setVisibility(mFullScreen ? INVISIBLE : VISIBLE);

        onFullScreenChanged(mFullScreen);
    }

    /**
     * Empty hook called after each toggle with the new state, for subclasses to react to
     * full-screen changes.
     */
    protected void onFullScreenChanged(boolean isFullScreen) {

    }
}
