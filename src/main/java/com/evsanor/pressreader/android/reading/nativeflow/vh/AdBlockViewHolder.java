/*
 * Renders an ad block in the native flow: a large background image of a newspaper, a horizontally
 * scrolling list of newspapers on top of it, and a button that toggles whether the block's
 * newspaper is a favorite. bind stores the service and items, then starts three asynchronous
 * paths: a provider subscription that keeps the favorite state in sync, a favorite toggle, and a
 * background load. The background load also measures the thumbnail's intrinsic size into mRect,
 * and loadItems uses that size to lay out the list. All subscriptions and Glide targets are held
 * in fields so that clean can cancel them and reset mRect before the holder is reused.
 */
package com.evsanor.pressreader.android.reading.nativeflow.vh;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.Newspaper;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.graphics.ImageSizeResolver;
import com.evsanor.pressreader.android.core.graphics.LoadIssueThumbnailParams;
import com.evsanor.pressreader.android.core.graphics.glide.GlideThumbnailUrl;
import com.evsanor.pressreader.android.core.graphics.glide.PRLibraryGlideModule;
import com.evsanor.pressreader.android.core.net.ClientConfigService;
import com.evsanor.pressreader.android.core.net.PublicationFavoriteService;
import com.evsanor.pressreader.android.core.utils.RxUtils;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.reading.nativeflow.blocks.AdBlock;
import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowListener;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager;
import com.evsanor.pressreader.android.reading.nativeflow.views.NewspaperListView;
import com.evsanor.pressreader.android.reading.nativeflow.views.animatedimage.AnimatedImageSwitcher;
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController;

import ep.odyssey.PdfDocumentController;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class AdBlockViewHolder extends FlowItemViewHolder<AdBlock> {
    private final String TAG = getClass().getSimpleName();
    /**
     * Only right and bottom are ever set, so the width and height hold the intrinsic size of the
     * first thumbnail that loaded. Zero means the size is not known yet: loadItems then keeps the
     * list hidden, and loadBackground requests a tiny measuring image.
     */
    private final Rect mRect = new Rect();
    private final int bottomHeight = GlobalConfiguration.getDimensionSize(62);
    private final int topHeight = GlobalConfiguration.getDimensionSize(108);
    private final NewspaperListView mNewspaperListView;
    private final ImageView favoriteIcon;
    private final TextView favoriteText;
    private final ProgressBar favoriteProgress;
    private final View mTintView;
    private AnimatedImageSwitcher mBackground;
    private Service mService;

    private FlowListener mFlowListener;
    private ArticlePreviewLayoutManager mArticlePreviewLayoutManager;
    private Newspaper mNewspaper;
    private List<Newspaper> mItems;

    /**
     * Collects the favorite, provider and thumbnail-URL subscriptions so that clean can drop all
     * of them at once when the view is recycled.
     */
    private CompositeDisposable mSubscription = new CompositeDisposable();
    private View favorite;
    private boolean mIsFavorite;

    /**
     * Pending Glide request for the full-size background. It is cleared before each new load, so a
     * slower earlier request cannot overwrite the newer background.
     */
    private Target mNextBackgroundTarget;
    /**
     * Glide request for the smallest thumbnail, used only to learn the image's aspect ratio.
     */
    private Target mPreloadSize;

    private AdBlockViewHolder(View itemView) {
        super(itemView);
        mBackground = itemView.findViewById(R.id.background);
        mNewspaperListView = itemView.findViewById(R.id.newspaperListView);
        favoriteIcon = itemView.findViewById(R.id.favoriteIcon);
        favoriteText = itemView.findViewById(R.id.favoriteText);
        favoriteProgress = itemView.findViewById(R.id.favoriteProgress);
        mTintView = itemView.findViewById(R.id.tintView);

        favorite = itemView.findViewById(R.id.favorite);
        favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeFavorite();
            }
        });

        mNewspaperListView.setListener(new NewspaperListView.Listener() {
            @Override
            public void onScrollToItem(int position) {
                // When the list scrolls, the background switches to the newspaper at that
                // position, and the change is animated because changed is true.
                loadBackground(mItems.get(position), true);
            }
        });
    }

    public static AdBlockViewHolder create(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pr_adblock, parent, false);
        return new AdBlockViewHolder(v);
    }

    private void changeFavorite() {
        // The flag is flipped before the request finishes, and the call to updateFavorite at the
        // end of this method shows the new state at once. On success the new value is committed to
        // the newspaper. On error the flag is reset from the newspaper, which was not changed, so
        // the button returns to its previous look.
        mIsFavorite = !mNewspaper.isFavorite();
        mSubscription.add(new PublicationFavoriteService()
                .setFavorite(mService, mNewspaper.getCid(), mIsFavorite)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    mNewspaper.setIsFavorite(mIsFavorite);
                    updateFavorite();
                }, throwable -> {
                    mIsFavorite = mNewspaper.isFavorite();
                    updateFavorite();
                }));
        updateFavorite();
    }

    /**
     * Renders the button purely from mIsFavorite. It also hides the progress bar and re-enables
     * the button on every call.
     */
    private void updateFavorite() {
        favoriteProgress.setVisibility(View.INVISIBLE);
        favorite.setEnabled(true);
        favoriteIcon.setImageResource(mIsFavorite ? R.drawable.ic_favorite_white : R.drawable.ic_favorite_empty_white);
        favoriteText.setText(mIsFavorite ? R.string.my_publication : R.string.add_my_publications);
    }


    private void loadBackground(final Newspaper newspaper, final boolean changed) {
        Context context = itemView.getContext();
        // The previous background request is cancelled before anything else, even when the method
        // then returns because mService is null.
        PRLibraryGlideModule.clear(context, mNextBackgroundTarget);
        mNextBackgroundTarget = null;
        final LoadIssueThumbnailParams params = new LoadIssueThumbnailParams(newspaper);
        // The background is requested at half the layout manager's maximum width. For example, a
        // maxWidth of 1080 requests a width of 540.
        params.width = (int) (mArticlePreviewLayoutManager.maxWidth / 2d);
        if (mService == null) return;

        mSubscription.add(ClientConfigService.getThumbnailUrl(mService)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(thumbnailUrl -> {
                    // An empty thumbnail URL leaves the current background in place.
                    if (TextUtils.isEmpty(thumbnailUrl))
                        return;
                    PRLibraryGlideModule.clear(context, mPreloadSize);
                    mPreloadSize = null;
                    GlideUrl preLoadXsUrl = null;
                    // Until the size is known, two extra URLs are built from a copy of the params,
                    // so the main params keep their half width. The first asks for the nearest
                    // size to width 1 and is loaded only to read its intrinsic dimensions. The
                    // second asks for the nearest size to width 80 and becomes the low-resolution
                    // thumbnail shown while the full image loads.
                    if (mRect.width() == 0) {
                        LoadIssueThumbnailParams xsParams = (LoadIssueThumbnailParams)
                                params.clone();
                        xsParams.width = ImageSizeResolver.findNearestByWidth(1);
                        mPreloadSize =
                                Glide.with(context)
                                        .load(GlideThumbnailUrl.thumbnailUrl(thumbnailUrl,
                                                xsParams.getUrlParams()))
                                        .into(new SimpleTarget<Drawable>() {
                                            @Override
                                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                                // Either this measuring image or the full image can
                                                // arrive first. Whichever does sets mRect and
                                                // re-runs loadItems, and the width/height check
                                                // stops the other one from doing it again.
                                                if (resource != null && (mRect.width() == 0 || mRect.height() == 0)) {
                                                    mRect.right = resource.getIntrinsicWidth();
                                                    mRect.bottom = resource.getIntrinsicHeight();
                                                    loadItems();
                                                }
                                            }
                                        });

                        xsParams.width = ImageSizeResolver.findNearestByWidth(80);
                        preLoadXsUrl = GlideThumbnailUrl.thumbnailUrl(thumbnailUrl,
                                xsParams.getUrlParams());
                    }


                    // When the size is already known, preLoadXsUrl stays null, so no separate
                    // small preview is prepared for this request.
                    mNextBackgroundTarget = Glide
                            .with(context)
                            .load(GlideThumbnailUrl.thumbnailUrl(thumbnailUrl, params.getUrlParams()))
                            .thumbnail(Glide.with(context).load(preLoadXsUrl))
                            .into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    if (resource == null)
                                        return;

                                    if (mRect.width() == 0 || mRect.height() == 0) {
                                        mRect.right = resource.getIntrinsicWidth();
                                        mRect.bottom = resource.getIntrinsicHeight();

                                        loadItems();
                                    }

                                    // A scroll-driven change cross-fades from the current image.
                                    // The first bind sets the drawable directly and then starts
                                    // the switcher's animation.
                                    if (changed)
                                        mBackground.setDrawableAnimated(resource);
                                    else {
                                        mBackground.setDrawable(resource);
                                        mBackground.startAnimation();
                                    }
                                }
                            });
                }));
    }

    @Override
    public void bind(Service service, AdBlock item, FlowListener listener, PdfDocumentController pdfController, ArticlePreviewLayoutManager articlePreviewLayoutManager, ArticleHtmlController.Mode displayMode) {
        mService = service;
        mNewspaper = item.getNewspaper();
        mItems = item.getItems();

        // Watches the newspaper with the same cid in the provider and copies its favorite flag
        // onto this block's newspaper, so a change made elsewhere updates the button. An empty
        // optional is ignored.
        mSubscription.add(ServiceLocator.getInstance().getNewspaperProvider().getNewspaperObs(item.getNewspaper().getCid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(newspapersOptional -> {
                    Newspaper newspaper = newspapersOptional.getValue();
                    if(newspaper != null) {
                        mNewspaper.setIsFavorite(newspaper.isFavorite());
                        mIsFavorite = mNewspaper.isFavorite();
                        updateFavorite();
                    }
                }, RxUtils.consumerError(TAG)));

        mArticlePreviewLayoutManager = articlePreviewLayoutManager;
        mFlowListener = listener;
        mIsFavorite = mNewspaper.isFavorite();
        updateFavorite();
        // Runs before the background load. On a fresh holder mRect is still zero, so this pass
        // only sizes the background, and the list is built later, once a thumbnail reports its
        // size.
        loadItems();
        loadBackground(mNewspaper, false);
    }

    private void loadItems() {
        int maxWidth = mArticlePreviewLayoutManager.maxWidth;
        Rect padding = new Rect();
        itemView.getContext().getResources().getDrawable(R.drawable.shadow2).getPadding(padding);
        // Item width is the maximum width minus two margins of getDimensionSize(20), divided by
        // 1.25. For example, a maxWidth of 1080 with a margin of 20 gives (1080 - 40) / 1.25 =
        // 832.
        int maxItemWidth = (int) (((maxWidth - GlobalConfiguration.getDimensionSize(20) * 2) / 1.25f));
        int maxItemHeight = maxWidth - topHeight - bottomHeight;

        int itemWidth = maxItemWidth;
        int itemHeight;

        if (mRect.width() > 0 && mRect.height() > 0) {
            // The item height follows the thumbnail's aspect ratio. For example, a 600×800
            // thumbnail with an item width of 832 gives 832 × 800 / 600 = 1109.
            itemHeight = (int) (itemWidth * 1.f * mRect.height() / mRect.width());
        } else {
            // Without a known size, the item height fills whatever the top and bottom bands leave
            // of a square of maxWidth. The total height then becomes maxWidth plus the shadow's
            // vertical padding.
            itemHeight = maxItemHeight;
        }

        // The block's height is the top band, the bottom band, the item height and the shadow2
        // drawable's top and bottom padding. The background and the tint overlay are both sized to
        // this height.
        int height = topHeight + bottomHeight + itemHeight + (padding.top + padding.bottom);

        mBackground.setLayoutParams(new RelativeLayout.LayoutParams(maxWidth, height));
        mTintView.getLayoutParams().width = maxWidth;
        mTintView.getLayoutParams().height = height;
        mTintView.requestLayout();

        if (mRect.width() > 0 && mRect.height() > 0) {
            mNewspaperListView.setVisibility(View.VISIBLE);
            mNewspaperListView.build(mItems, itemWidth, itemHeight, mFlowListener, mArticlePreviewLayoutManager);
        } else
            mNewspaperListView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void clean() {
        Context context = itemView.getContext();

        mSubscription.clear();
        PRLibraryGlideModule.clear(context, mBackground.getBackgroundImage());
        PRLibraryGlideModule.clear(context, mBackground.getForegroundImage());
        PRLibraryGlideModule.clear(context, mNextBackgroundTarget);
        mNextBackgroundTarget = null;
        PRLibraryGlideModule.clear(context, mPreloadSize);
        mPreloadSize = null;
        mNewspaperListView.cleanup();
        // Resetting the size makes the next bind measure the thumbnail again instead of reusing
        // this newspaper's aspect ratio.
        mRect.right = mRect.bottom = 0;
    }

    @Override
    public void applyParallaxEffect(int parallaxEffect) {
        // Only half of the parallax offset is applied. It is stored only when none has been set
        // yet (-1) or when the new half is smaller, so the offset can only shrink. For example,
        // after 40 sets 20, a later 60, whose half is 30, changes nothing.
        int effect = parallaxEffect / 2;
        if (getParallaxEffect() == -1 || getParallaxEffect() > effect) {
            setParallaxEffect(effect);
            mNewspaperListView.setTranslationX(effect);
        }
    }
}
