/*
 * Lays out an article's images, minus its top image, as at most two rows of thumbnails, with a "+N
 * more" badge on the last one shown. loadImages sorts images into portrait and landscape lists,
 * builds rows of one to three images and trims them to two rows. It then hands the rows to
 * addImages, which sizes each thumbnail from the parent width and loads it with Glide. The last
 * arguments are stored so that a layout change can rebuild everything for the new width through
 * reload. Clicks report the tapped Image to the listener.
 */
package com.evsanor.pressreader.android.reading.simple;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.graphics.glide.ArticleImageLoaderFactory;
import com.evsanor.pressreader.android.core.layout.Image;
import com.evsanor.pressreader.android.view.RecyclerViewEx;

import ep.odyssey.PdfDocumentController;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

public class ArticleImages extends LinearLayout {

    private CompositeDisposable mSubscription = new CompositeDisposable();
    private List<Image> mImages = new ArrayList<>();
    /**
     * Rows in display order; replaced on each load and read by getImages.
     */
    private List<ImageGroup> imageGroup = new ArrayList<>();
    private Listener mListener;
    private PdfDocumentController mPdfController;
    private Image mTopImage;

    public ArticleImages(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(VERTICAL);

        // Whenever the listener reports a layout change, the views are rebuilt on a later frame
        // with the view's current width, so thumbnail sizes follow width changes.
        addOnLayoutChangeListener(new RecyclerViewEx.OnLayoutChangeListenerEx()  {
            @Override
            protected void handleOnLayoutChanged(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        reload(getWidth());
                    }
                });
            }
        });
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void clear() {
        mSubscription.clear();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Subclasses can override clearOnDetached to keep subscriptions alive across a detach.
        if(clearOnDetached()) {
            clear();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Returns the widest image, or with useWidth false the one with the largest area. Ties keep
     * the earliest, an empty list gives null, and removeFromList takes the winner out of the list.
     */
    private Image findLarge(List<Image> images, boolean removeFromList, boolean useWidth) {
        Image largeImage = null;
        for (Image image : images) {
            if(useWidth) {
                if (largeImage == null || largeImage.getRect().width < image.getRect().width) {
                    largeImage = image;
                }
            } else {
                if (largeImage == null || largeImage.getRect().width * largeImage.getRect().height < image.getRect().width * image.getRect().height) {
                    largeImage = image;
                }
            }
        }

        if(largeImage != null && removeFromList) {
            images.remove(largeImage);
        }

        return largeImage;
    }

    /**
     * Flattens the rows in display order, so the result holds only the images actually shown, not
     * the trimmed ones.
     */
    public List<Image> getImages() {
        List<Image> images = new ArrayList<>();
        for(ImageGroup group : imageGroup) {
            for ( ImageInfo image : group.images ) {
                images.add(image.image);
            }
        }
        return images;
    }

    public void reload(int parentWidth) {
        loadImages(mImages, mTopImage, mPdfController, parentWidth);
    }

    public void loadImages(List<Image> images, Image topImage, PdfDocumentController pdfController, int parentWidth) {
        mImages = images;
        mPdfController = pdfController;
        mTopImage = topImage;

        // Clearing subscriptions and views first makes a repeated call, such as one from reload,
        // start from an empty layout.
        mSubscription.clear();
        removeAllViews();

        imageGroup = new ArrayList<>();

        // Removes the top image from the caller's own list, so the stored list no longer contains
        // it on reload.
        images.remove(topImage);

        if(!images.isEmpty()) {
            List<Image> images1 = new ArrayList<>();
            List<Image> images2 = new ArrayList<>();
            for (Image image : images) {
                // Squares count as portrait: images1 holds portrait images and images2 landscape
                // ones, each in original order.
                if (image.getRect().height >= image.getRect().width) {
                    images1.add(image);
                } else {
                    images2.add(image);
                }
            }

            // Builds up to three rows while images remain; the third is dropped below, so at most
            // two are shown.
            while (imageGroup.size() <= 2 && (!images1.isEmpty() || !images2.isEmpty())) {
                // Inside this loop the row count is 0, 1 or 2, so a row of several images is built
                // whenever more than one image remains, and a lone remaining image gets a row of
                // its own.
                if (images1.size() + images2.size() > 1 && (images2.isEmpty() || images1.size() + images2.size() <= 2 || imageGroup.size() % 3 != 0 || imageGroup.size() <= 0 || imageGroup.get(imageGroup.size() - 1).images.size() <= 1)) {
                    if (images1.size() + images2.size() > 2) {
                        // In a row of three portraits the widest goes in the middle, because it is
                        // added first and the next two are placed at index 0 and 2. For example,
                        // widths 300, 500, 400, 350 give the row 300, 500, 400 and leave 350.
                        if (images1.size() >= 3) {
                            ImageGroup group = new ImageGroup();
                            group.addImage(findLarge(images1, true, true));
                            group.addImage(0, images1.remove(0));
                            group.addImage(2, images1.remove(0));

                            imageGroup.add(group);
                        } else if (images2.size() >= 2) {
                            ImageGroup group = new ImageGroup();
                            group.addImage(images2.remove(0));
                            group.addImage(images2.remove(0));

                            imageGroup.add(group);
                        } else if (images1.size() + images2.size() > 1) {
                            ImageGroup group = new ImageGroup();
                            if (!images2.isEmpty()) {
                                group.addImage(images2.remove(0));
                            }
                            if (!images1.isEmpty()) {
                                group.addImage(images1.remove(0));
                            }
                            if (group.images.size() < 2 && !images1.isEmpty()) {
                                group.addImage(images1.remove(0));
                            }

                            imageGroup.add(group);
                        }
                    } else {
                        // With exactly two images left, a mixed pair puts the landscape first, and
                        // two of a kind are taken in order.
                        ImageGroup group = new ImageGroup();
                        if (images2.size() > 0 && images1.size() > 0) {
                            group.addImage(images2.remove(0));
                            group.addImage(images1.remove(0));
                        }

                        for (int i = 0; i < 2 && group.images.size() < 2; i++) {
                            if (!images1.isEmpty()) {
                                group.addImage(images1.remove(0));
                            } else if (!images2.isEmpty()) {
                                group.addImage(images2.remove(0));
                            }
                        }

                        imageGroup.add(group);
                    }
                } else {
                    imageGroup.add(new ImageGroup(findLarge(images2.isEmpty() ? images1 : images2, true, false)));
                }
            }
            // Rows beyond two are discarded. Their images still count toward the badge, because
            // images still holds every non-top image.
            while (imageGroup.size() > 2) {
                imageGroup.remove(imageGroup.size() - 1);
            }

            addImages(parentWidth, images.size(), pdfController);
        }
    }

    private void addImages(int parentWidth, int imagesCount, PdfDocumentController pdfController) {
        View view;
        ImageView imageThumb;

        int currentImage = 0;
        Point usableScreenSize = GlobalConfiguration.getAppUsableScreenSize(getContext());
        for (int i = 0; i < imageGroup.size(); i++) {
            ImageGroup group = imageGroup.get(i);

            LinearLayout layout = new LinearLayout(getContext(), null);
            layout.setOrientation(HORIZONTAL);
            addView(layout);

            for (int j = 0 ; j < group.images.size(); j++) {
                currentImage++;

                view = LayoutInflater.from(getContext()).inflate(R.layout.article_image_thumbnail, layout, false);

                imageThumb = view.findViewById(R.id.image);
                // Only the last thumbnail of the last row gets the badge, and only if images were
                // left out. For example, 7 portraits give rows of 3 and 3, so the sixth thumbnail
                // shows +1.
                if (j == group.images.size() - 1 && i == imageGroup.size() - 1 && currentImage < imagesCount) {
                    ((TextView)view.findViewById(R.id.txtCount)).setText("+" + String.valueOf(imagesCount - currentImage));
                    view.findViewById(R.id.more).setVisibility(View.VISIBLE);
                    ((TextView)view.findViewById(R.id.txtMore)).setText(getResources().getString(R.string.navigation_more).toLowerCase());
                }

                ImageInfo imageInfo = group.images.get(j);
                Image image = imageInfo.image;
                imageThumb.setTag(image);

                int margin = GlobalConfiguration.getDimensionSize(5);
                int imageHeight = GlobalConfiguration.getDimensionSize(103);
                // The row width minus the gaps is split evenly. In a three-image row the middle
                // one gains two 10-unit steps and each side loses one, so the total stays the
                // same.
                int imageWidth = (parentWidth - margin * (group.images.size() - 1)) / group.images.size();
                if (group.images.size() == 3) {
                    if (j == 1) {
                        imageWidth = imageWidth + GlobalConfiguration.getDimensionSize(10) * 2;
                    } else {
                        imageWidth = imageWidth - GlobalConfiguration.getDimensionSize(10);
                    }
                }

                // A lone image spans the row at its own aspect ratio, capped at 90% of the usable
                // screen height, and images wider than 3:1 are capped at 25%. For example, a 1000
                // px parent and a 4000×1000 image give 250 px, which is then limited to a quarter
                // of the screen.
                if (group.images.size() == 1) {
                    imageHeight = (int) (parentWidth * 1f * image.getRect().height / image.getRect().width);
                    float ratio = 1f * image.getRect().width / image.getRect().height;
                    if (ratio > 3)  {
                        imageHeight = Math.min(imageHeight, (int) (usableScreenSize.y * 0.25f));
                        imageWidth = parentWidth;
                    } else {
                        imageWidth = parentWidth;
                    }

                    imageHeight = Math.min(imageHeight, (int) (usableScreenSize.y * 0.9f));

                }

                // The stored size fills the view while keeping the image's ratio: width first, and
                // height instead if the width leaves it shorter than the view. For example, a
                // 300×200 view and a 600×300 image give 300×150, which is too short, so the result
                // is 400×200.
                imageInfo.width = imageWidth;
                imageInfo.height = (int) (1f * imageInfo.width * image.getRect().height / image.getRect().width);
                if (imageInfo.height < imageHeight) {
                    imageInfo.height = imageHeight;
                    imageInfo.width = (int) (1f * imageInfo.height * image.getRect().width / image.getRect().height);
                }

                imageInfo.viewHeight = imageHeight;
                imageInfo.viewWidth = imageWidth;

                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(imageWidth, imageHeight);

                // A gap goes left of every thumbnail but the first in a row, and above every row.
                if (j > 0) {
                    params1.leftMargin = margin;
                }
                params1.topMargin = margin;

                addThumbnailView(layout, view, params1);

                // The click handler is set only if a listener exists at this moment, and it reads
                // the Image from the view tag.
                if (mListener != null) {
                    imageThumb.setOnClickListener(v -> {
                        if(mListener != null) {
                            mListener.onImageClick((Image)v.getTag());
                        }
                    });
                }

                Glide.with(imageThumb)
                        .load(ArticleImageLoaderFactory.create(null, imageInfo.image))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(imageThumb);
            }
        }
    }

    /**
     * Hook for subclasses to change how a thumbnail is added to its row.
     */
    protected void addThumbnailView(ViewGroup container, View thumbnailView, LinearLayout.LayoutParams params) {
        container.addView(thumbnailView, params);
    }

    protected boolean clearOnDetached() {
        return true;
    }

    private static class ImageGroup {
        public List<ImageInfo> images;

        public ImageGroup() {
            images = new ArrayList<ImageInfo>();
        }

        public ImageGroup(Image ciImage) {
            images = new ArrayList<ImageInfo>();
            images.add(new ImageInfo(ciImage));
        }

        public void addImage(int i, Image ciImage) {
            images.add(i, new ImageInfo(ciImage));
        }

        public void addImage(Image ciImage) {
            images.add(new ImageInfo(ciImage));
        }
    }

    protected void setImageBitmap(ImageView imageView, Bitmap bitmap) {
        if(imageView != null && bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    public interface Listener {
        void onImageClick(Image image);
    }

    /**
     * Holds an image together with its fitted size and the size of its view, both filled by
     * addImages.
     */
    public static class ImageInfo {
        public Image image;
        public int width, height;
        public int viewWidth, viewHeight;

        public ImageInfo(Image image) {
            this.image = image;
        }
    }
}
