/*
 * Shows one article as a scrolling detail screen with headers, a top image, text blocks mixed with
 * inline images, videos and an ad, plus votes, comments, related stories and stats. showArticle
 * stores the article, mode, service and translation and picks the top image. It then runs
 * refreshArticleHeaders, refreshArticleText and updateButtonSection, which share mArticle,
 * mTopImage, mArticleImageList and mInlineImages. Sign-in and paywall gates read
 * mBundlePaywallData, which is built from four repository streams. RxBus and repository results
 * are posted to LiveData and handled on the main thread; getFullArticle and translate replace the
 * article asynchronously and rerun the same refresh path.
 */
package com.evsanor.pressreader.android.reading.nativeflow;

import ep.odyssey.PdfDocumentController;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.bluelinelabs.conductor.Router;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.GetIssuesResponse;
import com.evsanor.pressreader.android.core.NetworkConnectionManager;
import com.evsanor.pressreader.android.core.OrderHelper;
import com.evsanor.pressreader.android.core.Resource;
import com.evsanor.pressreader.android.core.ResourceKt;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceReachability;
import com.evsanor.pressreader.android.core.UserNotification;
import com.evsanor.pressreader.android.core.UserSubscriptionStatus;
import com.evsanor.pressreader.android.core.advertisement.AdItem;
import com.evsanor.pressreader.android.core.advertisement.BannerPlacement;
import com.evsanor.pressreader.android.core.advertisement.BannerPosition;
import com.evsanor.pressreader.android.core.analytics.AnalyticsTracker;
import com.evsanor.pressreader.android.core.analytics.readingmap.ReadingMapHelper;
import com.evsanor.pressreader.android.core.analytics.readingmap.model.ArticleFrame;
import com.evsanor.pressreader.android.core.analytics.readingmap.model.ReadingMapEntity;
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle;
import com.evsanor.pressreader.android.core.catalog.bundles.BundleRepository;
import com.evsanor.pressreader.android.core.catalog.bundles.BundleRepositoryKt;
import com.evsanor.pressreader.android.core.configuration.AppConfiguration;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.events.ServiceAdded;
import com.evsanor.pressreader.android.core.events.UserFollowedEvent;
import com.evsanor.pressreader.android.core.graphics.glide.ArticleImageLoaderFactory;
import com.evsanor.pressreader.android.core.graphics.glide.PRLibraryGlideModule;
import com.evsanor.pressreader.android.core.graphics.glide.transformation.TopCropTransformation;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.layout.ArticleSource;
import com.evsanor.pressreader.android.core.layout.ArticleVideo;
import com.evsanor.pressreader.android.core.layout.Image;
import com.evsanor.pressreader.android.core.layout.RelatedLink;
import com.evsanor.pressreader.android.core.layout.RelatedLinkRelation;
import com.evsanor.pressreader.android.core.layout.TextBlock;
import com.evsanor.pressreader.android.core.layout.VideoPreviewImage;
import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.core.net.ArticleService;
import com.evsanor.pressreader.android.core.net.UserService;
import com.evsanor.pressreader.android.core.net.exception.IssueBuyingRequiredException;
import com.evsanor.pressreader.android.core.purchase.UserBundleProduct;
import com.evsanor.pressreader.android.core.repository.SubscriptionRepository;
import com.evsanor.pressreader.android.core.repository.UserRepository;
import com.evsanor.pressreader.android.core.resources.TranslationLanguages;
import com.evsanor.pressreader.android.core.sharing.Sharing;
import com.evsanor.pressreader.android.core.translation.AutoTranslationType;
import com.evsanor.pressreader.android.core.translation.TranslatedPopup;
import com.evsanor.pressreader.android.core.usermodel.FullUserProfile;
import com.evsanor.pressreader.android.core.usermodel.SimpleUserProfile;
import com.evsanor.pressreader.android.core.utils.ArticleImageUtils;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.navigation.NavigationController;
import com.evsanor.pressreader.android.opinion.Opinion;
import com.evsanor.pressreader.android.reading.nativeflow.articlesview.advertisement.AdvertisementFramework;
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentViewFlow;
import com.evsanor.pressreader.android.reading.nativeflow.comments.RawCommentsThreadView;
import com.evsanor.pressreader.android.reading.nativeflow.model.Comment;
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection;
import com.evsanor.pressreader.android.reading.nativeflow.vh.ArticleViewHelper;
import com.evsanor.pressreader.android.reading.nativeflow.vh.HomeFeedSectionFlowObjectViewHolder;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleFontSizeManager;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleVotePresenter;
import com.evsanor.pressreader.android.reading.nativeflow.views.RelatedStoriesView;
import com.evsanor.pressreader.android.reading.nativeflow.views.TagsPanel;
import com.evsanor.pressreader.android.reading.nativeflow.views.toolbar.coordinator.ArticleDetailsViewToolbarCoordinator;
import com.evsanor.pressreader.android.reading.simple.ArticleGallery;
import com.evsanor.pressreader.android.reading.simple.ArticleImages;
import com.evsanor.pressreader.android.reading.simple.ArticleLayoutBase;
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController;
import com.evsanor.pressreader.android.rx.RxBus;
import com.evsanor.pressreader.android.search.SearchParams;
import com.evsanor.pressreader.android.utils.misc.Extensions;
import com.evsanor.pressreader.android.utils.misc.Quadruplet;
import com.evsanor.pressreader.android.utils.ui.BitmapExtensionsKt;
import com.evsanor.pressreader.android.view.ArticleText;
import com.evsanor.pressreader.android.view.AvatarView;
import com.evsanor.pressreader.android.view.OnMultiTouchListener;
import com.evsanor.pressreader.android.view.ParallaxOverScrollView;
import com.evsanor.pressreader.android.view.ParallaxScrollView;
import com.evsanor.pressreader.android.view.ToolbarCoordinator;
import com.evsanor.pressreader.android.view.utils.PRLinkify;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import kotlin.Pair;

public class ArticleDetailsView extends ArticleLayoutBase
        implements TranslatableView {

    /**
     * Upper bound for the text column and inline images: 630 converted by
     * GlobalConfiguration.getDimensionSize. refreshArticleText and the related stories use the
     * smaller of this and getImageMaxWidth, so on a wide screen content stops at this width
     * instead of spanning it.
     */
    private static final int MAX_WIDTH = GlobalConfiguration.getDimensionSize(630);

    /**
     * Wraps a context in the light article theme. The main layout, plain text blocks and inline
     * image rows are inflated or created through it, so they take this theme whatever theme the
     * host context carries.
     */
    public Context getThemedContext(Context context) {
        return new ContextThemeWrapper(context, R.style.Theme_Pressreader_Light);
    }

    /**
     * Semi-transparent black overlays; setImageTint draws the chosen one over the top image with
     * SRC_OVER, so the image shows through the tint.
     */
    private static final ColorDrawable TINT_HARD = new ColorDrawable(0x80000000);
    private static final ColorDrawable TINT_SOFT = new ColorDrawable(0x1A000000);
    @NonNull
    protected final View mDetailsTint;
    /**
     * Typed as View because the layout can hold either a ParallaxOverScrollView or a
     * ParallaxScrollView. setupCoordinator and isPopup branch on which one it is, and
     * getReadingMapMaxScroll casts it to ViewGroup to reach its content child.
     */
    protected View mScrollView;
    protected ImageView mImage;
    private final ImageView mImageToolbarTint;
    protected TextView mTitle;
    protected TextView mTitleOnImage;
    protected TagsPanel mTagsPanel;
    private final TextView mHashtag;
    private final TextView mHashtagOnImage;
    @NonNull
    protected final TextView mCopyright;
    protected ArticleText mText;
    @NonNull
    protected final View mProgressBar;
    @NonNull
    protected final View mSignInButton;
    @NonNull
    protected final View mPaywallButton;
    @NonNull
    protected final View mTryAgainButton;
    @NonNull
    protected final Button mReadmoreButton;
    protected ArticleImages mArticleImages;
    protected final View mPostAuthor;
    protected final AvatarView mPostAuthorAvatar;
    protected final TextView mPostAuthorTitle;
    protected final TextView mPostAuthorDate;
    protected View mSource;
    protected TextView mSourceByline;
    private final TextView mSourceTitle;
    private final TextView mFollowButton;
    protected TextView mSubTitle;
    private final TextView mArticleTitle;

    private final TextView mStatsSimilar;
    private final View mStatsSimilarParent;
    private final TextView mStatsComments;
    private final View mStatsCommentsParent;
    private final View mStatsSeparator;
    private final View mStatsContainer;
    private final TranslationBadgeView mTranslationBadgeView;

    /**
     * Position of the most recent touch, recorded by onInterceptTouchEvent before child views get
     * the event.
     */
    protected int mLastTouchX;
    protected int mLastTouchY;

    /**
     * Untranslated article kept aside so showOriginal can restore it after translate has replaced
     * mArticle with a translated copy; mOriginalTopImage plays the same role for the top image.
     */
    protected Article mOriginalArticle;
    @Nullable
    protected Image mOriginalTopImage;
    /**
     * Hashtag supplied from outside; updateHashTag falls back to it only when the article has no
     * display section.
     */
    protected String mExplicitHashtag;

    protected RawCommentsThreadView mCommentsView;
    protected LinearLayout mArticleContent;
    @NonNull
    protected final Toolbar mToolbar;
    @NonNull
    protected final View mBottomToolbar;
    protected View mTranslationDisclaimer;
    private final RelatedStoriesView mRelatedStoriesView;

    /**
     * When on, updateHashTag shows a hashtag even if the reading settings turn section display
     * off.
     */
    public void setNewspaperMode(boolean newspaperMode) {
        mNewspaperMode = newspaperMode;
    }

    public boolean isNewspaperMode() {
        return mNewspaperMode;
    }

    /**
     * Passed to every top image, strip and gallery loader. A non-null controller also keeps
     * loadTopImage from requesting a larger copy of the top image at view width.
     */
    private PdfDocumentController mPdfController;

    public PdfDocumentController getPdfController() {
        return mPdfController;
    }

    /**
     * Images of a downloaded PDF issue are rendered through this controller; null loads them online.
     */
    public void setPdfController(PdfDocumentController pdfController) {
        mPdfController = pdfController;
    }

    public Listener getListener() {
        return mListener;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    private boolean mNewspaperMode = false;

    /**
     * Each holds at most one request: getFullArticle and translate clear it before adding a new
     * one, and clearing disposes the old request so its late reply cannot overwrite the newer
     * article.
     */
    private final CompositeDisposable mFullArticleSubscription = new CompositeDisposable();
    private final CompositeDisposable mTranslateSubscription = new CompositeDisposable();
    /**
     * True while getFullArticle waits for its reply; updateButtonSection shows the progress bar
     * from it unless a sign-in or paywall button takes that place.
     */
    private boolean mIsFullArticleLoading;
    /**
     * Images chosen to sit between text blocks. Null means not chosen yet, so the next
     * refreshArticleText picks them; showArticle, showOriginal and translate reset it to null to
     * force a new choice.
     */
    @Nullable
    protected List<Image> mInlineImages;
    /**
     * mAllInlineImages holds every inline image and video view built by refreshArticleText so the
     * tap listener can tell image taps from text taps; mInlineVideoImages holds video previews
     * whose Glide loads destroy clears.
     */
    protected List<ImageView> mInlineVideoImages;
    protected List<ImageView> mAllInlineImages;
    /**
     * Starts as the article's image list; refreshArticleText removes the top image and the chosen
     * inline images from it, and what remains is handed to mArticleImages.loadImages for the strip
     * below the text.
     */
    protected List<Image> mArticleImageList;

    @Inject
    AdvertisementFramework advertisementViewBuilder;

    /**
     * Mode given to showArticle. In SmartFlow the sign-in gate never applies and the paywall
     * depends only on accessGranted; TextView mode enables saved auto translation and the
     * clickable translation badge.
     */
    protected ArticleHtmlController.Mode mMode;
    private final CompositeDisposable mCompositeSubscription = new CompositeDisposable();

    private final CompositeDisposable mBundlePaywallDataDisposable = new CompositeDisposable();

    /**
     * Profile of the post's channel loaded by initFollowButton. Its follow flag is flipped locally
     * on click and overwritten when a UserFollowedEvent for the same profile arrives.
     */
    private SimpleUserProfile mAuthorInfo;

    private TranslationLanguages.Translation mCurrentTranslation;
    /**
     * Per article id and target language, the outcome of the last translation request. translate
     * shows a finished badge at once for a pair that succeeded before instead of a loading badge.
     */
    private final Map<Pair<String, String>, Resource<Boolean>> mTranslationBadgeStateCache = new HashMap<>();
    @Nullable
    protected Listener mListener;

    @Nullable
    protected ArticleVotePresenter mVotePresenter;

    /**
     * Created only when the paywall button takes the issue purchase path; destroy clears it if it
     * was created.
     */
    protected OrderHelper orderHelper;
    @NonNull
    protected Service mService;


    /**
     * Receives every touch through dispatchTouchEvent. A single tap records whether it hit the top
     * image, an inline image or the vote area; a double tap closes the article only when the
     * resource flag allows it and the previous single tap hit none of those views.
     */
    private final OnMultiTouchListener mTouchListener = new OnMultiTouchListener() {
        final Rect mViewRect = new Rect();
        boolean mImageClicked;

        @Override
        public void onSingleTap(@NonNull MotionEvent motionEvent) {
            // Reset first, so a tap outside every checked view leaves the flag false for the
            // following double tap.
            mImageClicked = false;
            if (mImage != null && checkViewClickRect(mImage, motionEvent)) {
                return;
            }
            if (mAllInlineImages != null) {
                for (ImageView image : mAllInlineImages) {
                    if (checkViewClickRect(image, motionEvent)) {
                        return;
                    }
                }
            }

            // The vote area counts as a hit as well, so double tapping a vote control does not
            // close the article.
            View voteRootView = findViewById(R.id.vote_root_view);
            if (voteRootView != null) {
                checkViewClickRect(voteRootView, motionEvent);
            }
        }

        // Sets mImageClicked and returns true when the tap point lies inside the view's global
        // visible rectangle; the rectangle is reused between calls to avoid allocating one per
        // tap.
        private boolean checkViewClickRect(@NonNull View view, @NonNull MotionEvent motionEvent) {
            view.getGlobalVisibleRect(mViewRect);
            if (mViewRect.contains((int) motionEvent.getX(), (int) motionEvent.getY())) {
                mImageClicked = true;
                return true;
            }
            return false;
        }

        // Reads article_close_on_double_tap on every double tap; a false resource value turns the
        // gesture off entirely.
        @Override
        public void onDoubleTap() {
            if (getContext().getResources().getBoolean(R.bool.article_close_on_double_tap) && !mImageClicked) {
                dismissDown();
            }
        }

        @Override
        public void onScale() {
        }

    };

    /**
     * Reading-time analytics. showArticle gives it a new single-item frame for each article, and
     * destroy and stopReadingMapAnalytics finish it.
     */
    private final ReadingMapHelper mReadingMapHelper = new ReadingMapHelper(ReadingMapEntity.createArticleEntity(), ServiceLocator.getInstance().getReadingMapService());
    /**
     * Set by showArticle when a related link has the Continuation relation; updateButtonSection
     * can show the read-more button only while this is true.
     */
    private boolean mArticleHasExternalContinuation = false;

    /**
     * LiveData bridges for RxBus and repository streams. Values are posted here and observed with
     * the lifecycle owner, so handlers run on the main thread and only while that owner is
     * started.
     */
    private final MutableLiveData<UserFollowedEvent> userFollowedEventMutableLiveData = new MutableLiveData<>();

    private final MutableLiveData<ServiceAdded> serviceAddedMutableLiveData = new MutableLiveData<>();

    private final MutableLiveData<ArticleFontSizeManager.FontSettingChangedEvent> fontSettingChangedEventMutableLiveData = new MutableLiveData<>();

    private final MutableLiveData<Resource<Quadruplet<FullUserProfile, List<UserBundleProduct>, List<Bundle>, UserSubscriptionStatus>>> bundlePaywallMutableLiveData = new MutableLiveData<>();
    /**
     * Latest merge of channel profile, purchased bundle products, trial bundles and subscription
     * status. It starts Uninitialized, and every paywall check reads it; the has helpers answer
     * false while it carries no data.
     */
    private Resource<Quadruplet<FullUserProfile, List<UserBundleProduct>, List<Bundle>, UserSubscriptionStatus>> mBundlePaywallData;

    private final AppConfiguration appConfiguration;
    private final ServiceReachability serviceReachability;
    private final UserNotification userNotification;
    private final NavigationController mNavigationController;

    /**
     * Injects dependencies, inflates the layout and wires listeners and event streams. The
     * toolbar, hashtag and article title come from parentToolbar when one is given, otherwise from
     * the inflated layout; parentBottomToolbar may be null and is then ignored by the overscroll
     * handler.
     */
    public ArticleDetailsView(@NonNull Context context,
                              @Nullable AttributeSet attrs,
                              @Nullable Toolbar parentToolbar,
                              @Nullable View parentBottomToolbar,
                              @NonNull LifecycleOwner lifecycleOwner) {
        super(context, attrs);

        // Fills the injected advertisementViewBuilder, which refreshArticleText uses for the
        // inline banner, so this must precede any text build.
        ServiceLocator.getInstance().getServiceComponent().inject(this);

        // Uninitialized makes needShowPaywallButton report a gate for bundle setups while
        // updateButtonSection, finding neither loading, loaded nor error, hides the paywall button
        // until loading begins.
        mBundlePaywallData = new Resource.Uninitialized<>();

        this.appConfiguration = ServiceLocator.getInstance().getAppConfiguration();
        this.serviceReachability = ServiceLocator.getInstance().getServiceReachability();
        this.userNotification = ServiceLocator.getInstance().getUserNotification();
        mNavigationController = ServiceLocator.getInstance().getNavigationController();

        // getLayoutId is called from this constructor, so an override runs before the subclass's
        // own fields are initialised and must not read them.
        LayoutInflater.from(getThemedContext(context)).inflate(getLayoutId(), this);

        mDetailsTint = findViewById(R.id.details_tint);
        mScrollView = findViewById(R.id.scroll_container);
        mImage = findViewById(R.id.image);
        mImageToolbarTint = findViewById(R.id.image_toolbar_tint);
        mTitle = findViewById(R.id.title);
        mTitleOnImage = findViewById(R.id.title_onimage);

        mTagsPanel = findViewById(R.id.tags_panel);

        // The hashtag view lives in the host toolbar when one is passed, so both sources are tried
        // the same way as the article title below.
        mHashtag = (parentToolbar == null) ? findViewById(R.id.hashtag) : parentToolbar.findViewById(R.id.hashtag);
        mHashtagOnImage = findViewById(R.id.hashtag_onimage);
        mCopyright = findViewById(R.id.copyright);
        mText = findViewById(R.id.text);
        mProgressBar = findViewById(R.id.progress);
        mSignInButton = findViewById(R.id.sign_in_button);
        mPaywallButton = findViewById(R.id.paywall_button);
        mTryAgainButton = findViewById(R.id.try_again_button);
        mReadmoreButton = findViewById(R.id.read_more_button);
        mArticleImages = findViewById(R.id.articleImages);
        mPostAuthor = findViewById(R.id.post_author);
        mPostAuthorAvatar = findViewById(R.id.post_author_avatar);
        mPostAuthorTitle = findViewById(R.id.post_author_title);
        mPostAuthorDate = findViewById(R.id.post_author_date);
        mSource = findViewById(R.id.source);
        mSourceByline = findViewById(R.id.source_byline);
        mSourceTitle = findViewById(R.id.source_title);
        mFollowButton = findViewById(R.id.post_author_follow);
        mSubTitle = findViewById(R.id.subTitle);
        mArticleTitle = (parentToolbar == null) ? findViewById(R.id.article_title) : parentToolbar.findViewById(R.id.article_title);

        mStatsSimilar = findViewById(R.id.stats_more);
        mStatsSimilarParent = findViewById(R.id.stats_more_parent);
        mStatsComments = findViewById(R.id.stats_comments);
        mStatsCommentsParent = findViewById(R.id.stats_comments_parent);
        mStatsSeparator = findViewById(R.id.stats_separ);
        mStatsContainer = findViewById(R.id.stats_container);
        mTranslationBadgeView = findViewById(R.id.article_translation_badge_view);

        // Initial font styling; updateFontSize repeats it whenever the font setting changes.
        ArticleFontSizeManager.INSTANCE.setAppearance(mTitle, mSubTitle, null, null);

        if (mTitleOnImage != null) {
            ArticleFontSizeManager.INSTANCE.setTitleOnImageAppearance(mTitleOnImage);
        }

        if (mSourceByline != null) {
            ArticleFontSizeManager.INSTANCE.setAuthorAppearance(mSourceByline);
        }

        if (mSourceTitle != null) {
            ArticleFontSizeManager.INSTANCE.setParatitleAppearance(mSourceTitle);
        }

        if (mCopyright != null) {
            ArticleFontSizeManager.INSTANCE.setAuthorAppearance(mCopyright);
        }

        mArticleContent = findViewById(R.id.article_content);

        // Taps in the image strip open the same gallery as taps on the top image.
        mArticleImages.setListener(image -> onImageClick(image));

        // Also styles the author rows and any mText children; at this point mText has none, so
        // only the header views change.
        updateFontSize();

        // A host toolbar takes precedence over the layout's own; the navigation icon and handler
        // below go on whichever is used.
        mToolbar = parentToolbar == null ? findViewById(R.id.toolbar) : parentToolbar;

        mBottomToolbar = parentBottomToolbar;

        // Popup views close with an X; full screen views get the back arrow tinted white with
        // SRC_ATOP.
        if (isPopup()) {
            mToolbar.setNavigationIcon(R.drawable.ic_close);
        } else {
            Drawable icon = getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp);
            icon.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);

            mToolbar.setNavigationIcon(icon);
        }

        // The navigation button closes the view through the listener, the same route as an allowed
        // double tap or an overscroll down.
        mToolbar.setNavigationOnClickListener(v -> dismissDown());

        mTranslationDisclaimer = findViewById(R.id.translation_disclaimer);
        mRelatedStoriesView = findViewById(R.id.related_stories);
        // The underlined link in the translation disclaimer restores the untranslated article.
        TextView showOriginal = mTranslationDisclaimer.findViewById(R.id.show_original);
        showOriginal.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        showOriginal.setOnClickListener(v -> showOriginal());
        mSignInButton.setOnClickListener(v -> getPageController().openAuthorization(getContext()));
        // Try again only asks the repositories to reload; the fresh result reaches the bundle
        // paywall observer, which updates text and buttons.
        mTryAgainButton.setOnClickListener(v -> {
            if ((needChannelSubscription() && isBundleSupported()) || needAndDoesNotHaveActiveTrial()) {
                startLoadBundleDataIfNeeded();
            }
        });

        initPaywallButtonListener();

        mTranslationDisclaimer.findViewById(R.id.translated_info).setOnClickListener(v -> {
            getUserNotification().createAlertDialog(getContext(), null,
                    getContext().getString(R.string.translation_disclaimer)).show();
        });

        // Keeps the follow button in step when this author is followed or unfollowed anywhere in
        // the app; events for other profiles are ignored.
        userFollowedEventMutableLiveData.observe(lifecycleOwner, userFollowedEvent -> {
            if (mAuthorInfo != null && userFollowedEvent.profileId.equals(mAuthorInfo.profileId)) {
                mAuthorInfo.isFollowedByCurrentUser = userFollowedEvent.followers.isFollowing;
                updateFollowButton();
            }
        });

        // Stores the new primary service; text and buttons are rebuilt when isRequestSignIn is
        // true for it.
        serviceAddedMutableLiveData.observe(lifecycleOwner, serviceAdded -> {
            mService = serviceAdded.getService();

            if (isRequestSignIn()) {
                refreshArticleText();
                updateButtonSection();
            }
        });

        fontSettingChangedEventMutableLiveData.observe(lifecycleOwner, f -> updateFontSize());

        // Text is rebuilt only when the merged data is Loaded, because only then can the paywall
        // checks find access. Buttons are updated on every state so loading shows progress and an
        // error shows try again.
        bundlePaywallMutableLiveData.observe(lifecycleOwner, bundlePaywallData -> {
            mBundlePaywallData = bundlePaywallData;

            if (ResourceKt.isLoaded(mBundlePaywallData)) {
                refreshArticleText();
            }

            updateButtonSection();
        });

        // setHyphenationFrequency exists from API 23, hence the version check before honouring the
        // hyphenation flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ServiceLocator.getInstance().getAppConfiguration().getFeatures().getHyphenationDisabled()) {
            mArticleTitle.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE);
            mSubTitle.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE);
            mTitle.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE);
        }


        // Bus events are forwarded through LiveData so the observers above apply; the
        // subscriptions sit in mCompositeSubscription, which destroy clears.
        mCompositeSubscription.add(RxBus.getDefault().observerFor(UserFollowedEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userFollowedEventMutableLiveData::postValue));

        // Only services flagged primary are forwarded.
        mCompositeSubscription.add(RxBus.getDefault().observerFor(ServiceAdded.class)
                .filter(serviceAdded -> serviceAdded.getService().isPrimary())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(serviceAddedMutableLiveData::postValue));
    }

    private void openReadmoreIntent(String href) {
        mNavigationController.launchExternalWebViewer(getContext(), href);
    }

    public void setExplicitHashtag(String hashtag) {
        mExplicitHashtag = hashtag;
    }

    public String getExplicitHashtag() {
        return mExplicitHashtag;
    }

    /**
     * Undoes a translation: restores the original article and top image, drops the chosen inline
     * images so refreshArticleText picks them again from the original list, and reloads the top
     * image before rebuilding headers and text. onShowOriginal runs last for subclasses.
     */
    protected void showOriginal() {
        mTranslationDisclaimer.setVisibility(GONE);
        mArticle = mOriginalArticle;
        mArticleImageList = mArticle.getImages();
        mInlineImages = null;
        mTopImage = mOriginalTopImage;
        mCurrentTranslation = null;
        loadTopImage(getImageMaxWidth());
        refreshArticleHeaders();
        refreshArticleText();
        onShowOriginal();
    }

    /**
     * Subscribes to font setting changes on each attach; the subscription lives in
     * mCompositeSubscription until destroy clears it.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        mCompositeSubscription.add(RxBus.getDefault().observerFor(ArticleFontSizeManager.FontSettingChangedEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(fontSettingChangedEventMutableLiveData::postValue));
    }

    /**
     * Loads the channel's profile and shows the follow button once it arrives. A click flips the
     * follow flag immediately and sends follow or unfollow; each request's error handler sets the
     * flag back to its value before the click.
     */
    private void initFollowButton(final String currentChannelId) {
        mCompositeSubscription.add(UserService.getSimpleProfile(currentChannelId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(authorInfo -> {
                    mAuthorInfo = authorInfo;
                    updateFollowButton();
                }, Throwable::printStackTrace));

        // The click does nothing until the profile has loaded, since every path reads mAuthorInfo.
        mFollowButton.setOnClickListener(v -> {
            if (mAuthorInfo != null) {
                if (mAuthorInfo.isFollowedByCurrentUser) {
                    UserService.unfollow(mService, currentChannelId)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(followers -> {}, e -> {
                                if (mAuthorInfo != null) {
                                    mAuthorInfo.isFollowedByCurrentUser = true;
                                    updateFollowButton();
                                }
                            });
                } else {
                    UserService.follow(mService, currentChannelId)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(followers -> {}, e -> {
                                if (mAuthorInfo != null) {
                                    mAuthorInfo.isFollowedByCurrentUser = false;
                                    updateFollowButton();
                                }
                            });
                }

                // Runs right after the request is started and before any reply, so the button
                // changes at once; the error handlers above undo it.
                mAuthorInfo.isFollowedByCurrentUser = !mAuthorInfo.isFollowedByCurrentUser;
                updateFollowButton();
            }
        });
    }

    /**
     * Hidden while no profile is loaded and for the user's own or a private profile; otherwise the
     * text and style show following or follow.
     */
    private void updateFollowButton() {
        if (mAuthorInfo != null && !mAuthorInfo.isCurrentUser && !mAuthorInfo.isPrivate) {
            mFollowButton.setVisibility(View.VISIBLE);

            if (mAuthorInfo.isFollowedByCurrentUser) {
                mFollowButton.setText(R.string.following);
                mFollowButton.setTextAppearance(mFollowButton.getContext(),
                        R.style.TextAppearance_AppCompat_Widget_Button);
            } else {
                mFollowButton.setText(R.string.follow);
                mFollowButton.setTextAppearance(mFollowButton.getContext(),
                        R.style.TextAppearance_AppCompat_Widget_Button_Borderless_Colored);
            }
        } else {
            mFollowButton.setVisibility(View.GONE);
        }
    }

    /**
     * Clears any subscription from a previous article, starts loading, then merges four repository
     * streams with ResourceKt.merge into one Resource. combineLatest emits only after each stream
     * has emitted once, then again on every change.
     */
    private void subscribeOnBundlePaywallData(@NonNull ArticleSource source) {
        mBundlePaywallDataDisposable.clear();

        startLoadBundleDataIfNeeded();

        Observable<Resource<FullUserProfile>> userProfileObservable = getUserRepository().obtainUserSubject(source.getChannelId());

        Observable<Resource<List<UserBundleProduct>>> userBundleProductsSubject = getBundleRepository().getPurchasedBundleProducts();

        Observable<Resource<List<Bundle>>> userBundlesSubject = getBundleRepository().getTrialBundles();

        Observable<Resource<UserSubscriptionStatus>> subscriptionStatusObservable = getSubscriptionRepository().obtainSubscription(mService);

        // Results are posted to bundlePaywallMutableLiveData, whose observer stores them in
        // mBundlePaywallData and refreshes the view.
        mBundlePaywallDataDisposable.add(Observable.combineLatest(userProfileObservable, userBundleProductsSubject, userBundlesSubject, subscriptionStatusObservable, ResourceKt::merge)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bundlePaywallMutableLiveData::postValue));
    }

    /**
     * Asks the user and bundle repositories to load if needed; their results reach this view only
     * through the streams from subscribeOnBundlePaywallData. Needs mArticle with a non-null
     * source.
     */
    private void startLoadBundleDataIfNeeded() {
        String currentChannelId = mArticle.getSource().getChannelId();
        getUserRepository().loadUserIfNeeded(mService, currentChannelId);

        getBundleRepository().loadIfNeeded();
    }

    protected int getLayoutId() {
        return R.layout.article_flow_layout;
    }

    /**
     * Records the touch position for every event passing down, and a new gesture clears any text
     * selection; the parent's result is returned so interception is unchanged.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        mLastTouchX = (int) ev.getX();
        mLastTouchY = (int) ev.getY();
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mText.clearSelection();
        }

        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Reapplies font settings to headers and author rows and to each child of mText built by
     * refreshArticleText.
     */
    public void updateFontSize() {
        ArticleFontSizeManager.INSTANCE.setAppearance(mTitle, mSubTitle, null, null);

        ArticleFontSizeManager.INSTANCE.setTitleOnImageAppearance(mTitleOnImage);

        ArticleFontSizeManager.INSTANCE.setAuthorAppearance(mCopyright);
        ArticleFontSizeManager.INSTANCE.setAuthorAppearance(mPostAuthorTitle);
        ArticleFontSizeManager.INSTANCE.setAuthorAppearance(mPostAuthorDate);

        if (mSourceByline != null) {
            ArticleFontSizeManager.INSTANCE.setAuthorAppearance(mSourceByline);
        }

        // TextView children get the body appearance and WebView children a new default font size;
        // image rows and ad frames are neither and are left as they are.
        for (int i = 0; i < mText.getChildCount(); ++i) {
            View child = mText.getChildAt(i);
            if (child instanceof TextView) {
                ArticleFontSizeManager.INSTANCE.setAppearance(null, null, null, (TextView) child);
            } else if (child instanceof WebView) {
                WebView webV = (WebView) child;
                webV.getSettings().setDefaultFontSize(ArticleFontSizeManager.INSTANCE.getDetailsFontSize());
            }
        }
    }

    @Override
    public void scrollToTop() {
        mScrollView.scrollTo(0, 0);
    }

    /**
     * Releases what this view holds: subscriptions, vote and comment views, reading analytics, the
     * image strip, video thumbnail loads and any order helper. The owner calls it when the view is
     * discarded.
     */
    public void destroy() {
        mFullArticleSubscription.clear();
        mTranslateSubscription.clear();
        mCompositeSubscription.clear();
        mBundlePaywallDataDisposable.clear();
        if (mVotePresenter != null) {
            mVotePresenter.destroy();
        }

        if (mCommentsView != null) {
            mCommentsView.destroy();
        }

        mReadingMapHelper.finish();
        mArticleImages.clear();

        if (mInlineVideoImages != null) {
            for (ImageView imageView : mInlineVideoImages) {
                PRLibraryGlideModule.clear(getContext(), imageView);
            }
        }

        if (orderHelper != null) {
            orderHelper.clear();
        }
    }

    /**
     * Popup views use the fixed popup width dimension; others use the usable screen width.
     */
    protected int getImageMaxWidth() {
        if (isPopup()) {
            return (int) getContext().getResources().getDimension(R.dimen.article_popup_width);
        } else {
            return GlobalConfiguration.getAppUsableScreenSize(getContext()).x;
        }

    }

    /**
     * Walks up the view tree until it finds a measured width or a positive fixed layout width,
     * returning 0 when none exists. Example: an unmeasured view with MATCH_PARENT params (value
     * -1) is skipped and its parent is tried.
     */
    protected int getParentWidth(@Nullable View v) {

        if (v != null) {
            if (v.getWidth() > 0) {
                return v.getWidth();
            } else if (v.getLayoutParams() != null && v.getLayoutParams().width > 0) {
                return v.getLayoutParams().width;
            } else if (v.getParent() instanceof View) {
                return getParentWidth((View) v.getParent());
            }
        }
        return 0;
    }

    /**
     * Height of the visible window frame, falling back to the display height when the frame is
     * empty. Relies on NavigationController.getActivity resolving the context to the host
     * activity.
     */
    private int getImageMaxHeight() {
        Rect r = new Rect();
        final Activity act = NavigationController.getActivity(getContext());
        act.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int maxh = r.height();
        return maxh != 0 ? maxh : getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Prefers the scroll content's measured height; before layout it returns the value recorded by
     * show or by the scroll listeners.
     */
    public int getReadingMapMaxScroll() {
        int result = mReadingMapMaxScroll;
        ViewGroup scrollView = (ViewGroup) mScrollView;
        View firstChild = scrollView.getChildCount() > 0 ? scrollView.getChildAt(0) : null;
        if (firstChild != null && firstChild.getHeight() > 0) {
            result = firstChild.getHeight();
        }
        return result;
    }

    public ArticleHtmlController.Mode getMode() {
        return mMode;
    }

    /**
     * Main entry: resets per-article state, picks and loads the top image, sets up author and
     * paywall data for posts, votes and comments, then builds headers, text and buttons. It then
     * translates, or loads images and records the view, or fetches the full article for previews
     * and sign-in gates. Related stories, stats and the translation badge come last.
     */
    @Override
    public void showArticle(final Article article, Service service, String imageUrl, @Nullable Image topImage, final ArticleHtmlController.Mode mode, TranslationLanguages.Translation translation) {
        // Reading map frame describing this single article, handed to the helper before any
        // content is built.
        ArticleFrame newFrame = new ArticleFrame();

        newFrame.addItem(
                article.getBaseLongArticleId(),
                0,
                1,
                1,
                true,
                article.getLanguageIso(),
                article.getOriginalLanguageIso(),
                article.getEnriches()
        );

        mReadingMapHelper.setNewFrame(newFrame);

        int width = getImageMaxWidth();
        mMode = mode;
        mImageUrl = imageUrl;
        mArticle = article;
        mOriginalArticle = mArticle;

        mCurrentTranslation = translation;
        mService = service;
        // A new article always opens at the top.
        scrollToTop();

        // A comment thread from the previous article is removed and destroyed before a new one may
        // be added.
        if (mCommentsView != null) {
            mArticleContent.removeView(mCommentsView);
            mCommentsView.destroy();
            mCommentsView = null;
        }

        // Inline images are reset to null so refreshArticleText chooses them for this article.
        mArticleImageList = mArticle.getImages();
        mInlineImages = null;
        mArticleHasExternalContinuation = false;

        // Must precede loadTopImage, which reads mTopImage.
        updateTopImage(article, topImage);
        loadTopImage(width);

        // Articles with a source get the author row instead of the source row unless byline
        // display is configured; any access mode other than Free also starts the bundle paywall
        // data.
        if (isRssPost()) {
            if (!appConfiguration.getReadingSettings().isArticleOnlineShowByLine()) {
                mSource.setVisibility(View.GONE);
                mPostAuthor.setVisibility(View.VISIBLE);
                mPostAuthor.setOnClickListener(v -> mListener.showUserProfile(SearchParams.createForUserProfile(article.getSource().getChannelId())));
                mPostAuthorTitle.setText(mArticle.getSource().getCreatorName());
                mPostAuthorDate.setText(mArticle.getSource().getCreatedString());
                mPostAuthorAvatar.load(mArticle.getSource().getCreatorName(), mArticle.getSource().getIconUrl());
                initFollowButton(article.getSource().getChannelId());
            }

            if (appConfiguration.getReadingSettings().getChannelFeedArticleAccessMode() != AppConfiguration.ChannelFeedAccessMode.Free) {
                subscribeOnBundlePaywallData(article.getSource());
            }
        }

        // Only the first Continuation link is used; its text and href drive the read-more button.
        for (RelatedLink link : mArticle.getRelatedLinks()) {
            if (link.getRel() == RelatedLinkRelation.Continuation) {
                mArticleHasExternalContinuation = true;
                mReadmoreButton.setText(link.getText());
                mReadmoreButton.setOnClickListener(v -> openReadmoreIntent(link.getHref()));

                break;
            }
        }

        // Votes and comments exist only for issue articles. Online with votes enabled and offline
        // reading unavailable, a comment thread is added when commenting is on; with no network
        // under the same settings only votes show.
        if (article.getIssue() == null) {
            findViewById(R.id.vote_root_view).setVisibility(View.GONE);
        } else if (NetworkConnectionManager.isNetworkAvailable() && !serviceReachability.isOfflineAvailable() && appConfiguration.getFeatures().isVoteEnabled()) {
            if (mArticle.isCommentingEnabled()) {
                createCommentsView(service);
                mArticleContent.addView(mCommentsView);
                mCommentsView.showArticle(service, article, null);
            }

            findViewById(R.id.vote_root_view).setVisibility(View.VISIBLE);
            createVotePresenter();
        } else if (!serviceReachability.isOfflineAvailable() && appConfiguration.getFeatures().isVoteEnabled()) {
            findViewById(R.id.vote_root_view).setVisibility(View.VISIBLE);
            createVotePresenter();
        } else {
            findViewById(R.id.vote_root_view).setVisibility(View.GONE);
        }

        mScrollView.requestLayout();

        refreshArticleHeaders();
        refreshArticleText();
        updateButtonSection();

        // An explicit translation wins; a saved auto translation for the original language is
        // applied only in TextView mode.
        TranslationLanguages.Translation savedTranslation = ServiceLocator.getInstance()
                .getTranslationController()
                .getAutoTranslationRepository()
                .getAutoTranslation(mArticle.mOriginalLanguageIso, AutoTranslationType.ARTICLE_DETAILS);
        // if it is translated article
        if (translation != null) {
            translate(translation);
        }
        // otherwise check the auto translation
        else if (savedTranslation != null && mode == ArticleHtmlController.Mode.TextView) {
            translate(savedTranslation);
        } else {
            // Full article without a sign-in gate: images load unless the paywall covers them and
            // the view is recorded. A preview or sign-in gated article calls getFullArticle
            // without the paywall flag instead.
            if (!article.isPreview() && !isRequestSignIn()) {
                if (!needShowPaywallButton()) {
                    mArticleImages.loadImages(mArticleImageList, mTopImage, mPdfController, width);
                }
                ServiceLocator.getInstance().getCustomAnalytics().articleDetailed(article);
            } else {
                getFullArticle(false);
            }
        }

        // Related stories use the same width cap as the text.
        mRelatedStoriesView.bind(article.getRelatedArticles(), Math.min(width, MAX_WIDTH), new RelatedStoriesView.Listener() {
            @Override
            public void showArticle(Article article) {
                mListener.showArticle(article);
            }

            @Override
            public void showContextMenu(Article article, View anchor) {
                mListener.longPress(article, 0, 0, anchor, false);
            }
        });

        // The stats row shows when comments or similar articles are enabled with a non-zero count;
        // each half and the separator then hide on their own. Example: 3 similar and 0 comments
        // leaves only the similar item, with no separator.
        if ((appConfiguration.getFeatures().isCommentsEnabled() && mArticle.mCommentsCount != 0)
                || (appConfiguration.getReadingSettings().getShowSimilarArticle() && mArticle.mSimilarsCount != 0)) {
            mStatsContainer.setVisibility(View.VISIBLE);
            mStatsSeparator.setVisibility(View.VISIBLE);
            mStatsSimilarParent.setVisibility(View.VISIBLE);
            mStatsCommentsParent.setVisibility(View.VISIBLE);

            if (mArticle.mSimilarsCount > 0 && appConfiguration.getReadingSettings().getShowSimilarArticle()) {
                mStatsSimilar.setText(getResources().getString(R.string.more_articles, mArticle.mSimilarsCount));
                mStatsSimilarParent.setOnClickListener(v -> mListener.showSimilar(mArticle));
            } else {
                mStatsSimilar.setVisibility(View.GONE);
                mStatsSimilarParent.setVisibility(View.GONE);
                mStatsSeparator.setVisibility(View.GONE);
            }

            if (mArticle.mCommentsCount > 0 && appConfiguration.getFeatures().isCommentsEnabled()) {
                mStatsComments.setText(String.valueOf(mArticle.mCommentsCount));
                mStatsCommentsParent.setOnClickListener(v -> mListener.addCommentsView(mArticle));
            } else {
                mStatsCommentsParent.setVisibility(View.GONE);
                mStatsSeparator.setVisibility(View.GONE);
            }
        } else {
            mStatsContainer.setVisibility(View.GONE);
        }

        // The badge starts blank; translate reports later states through the listener. Only
        // TextView mode makes the badge open the translation popup.
        setTranslationBadge(new Resource.Uninitialized<>());
        if (getMode() == ArticleHtmlController.Mode.TextView) {
            mTranslationBadgeView.setMode(TranslationBadgeView.Mode.AUTO_TRANSLATION);
            mTranslationBadgeView.setOnClickListener(v -> showTranslatedPopup(mTranslationBadgeView));
        } else {
            mTranslationBadgeView.setMode(TranslationBadgeView.Mode.DEFAULT);
        }
    }

    /**
     * Draws the article content into a bitmap as wide as the content and as tall as the scroll
     * view, so only the part that fits that height is kept. Both views need non-zero sizes, since
     * Bitmap.createBitmap rejects zero dimensions.
     */
    @NonNull
    public Bitmap takeContentSnapshot() {
        Bitmap result = Bitmap.createBitmap(mArticleContent.getWidth(), mScrollView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(result);
        mArticleContent.draw(c);
        return result;
    }

    /**
     * Builds the inline comment thread and routes its requests to the listener; hiding the comment
     * form or deleting a comment refreshes the title.
     */
    private void createCommentsView(@NonNull Service service) {
        mCommentsView = new RawCommentsThreadView(getContext(), null, new RawCommentsThreadView.Listener() {
            @Override
            public void requestPostComment(Comment comment, int statPosition) {
                mListener.showAddCommentView(mCommentsView.initAddCommentView(comment, statPosition));
            }

            @Override
            public void hidePostComment() {
                mListener.hideAddCommentView();
                refreshTitle();
            }

            @Override
            public void onCommentDeleted() {
                refreshTitle();
            }

            @Override
            public void openUserChannel(String channelId) {
                mListener.showUserProfile(SearchParams.createForUserProfile(channelId));
            }

            @Override
            public void openOpinion(Opinion opinion) {
                mListener.showOpinion(opinion);
            }

            @Override
            public void showFullCommentThread() {
                mListener.addCommentsView(mArticle);
            }

            @Override
            public void requestAuthorization() {
                ArticleDetailsView.this.requestAuthorization();
            }
        }, service);
    }

    /**
     * Binds votes for the current article; getFullArticle asks it to update once the full article
     * arrives.
     */
    private void createVotePresenter() {
        mVotePresenter = new ArticleVotePresenter(mArticle, findViewById(R.id.vote_root_view), false);
    }

    /**
     * With no explicit image, picks the best image for the usable screen less the status bar and
     * stores it on the article, then takes the article's top image. In both cases mTopImage and
     * mOriginalTopImage end up the same.
     */
    private void updateTopImage(@NonNull Article article, @Nullable Image topImage) {
        if (topImage == null) {
            final Context context = getContext();
            final Point appUsableScreenSize = GlobalConfiguration.getAppUsableScreenSize(context);
            appUsableScreenSize.y -= GlobalConfiguration.getStatusBarHeight(context);
            ArticlePreviewLayoutManager layoutManager = new ArticlePreviewLayoutManager(context, appUsableScreenSize.x, appUsableScreenSize.y);
            Image topImg = layoutManager.findBestImage(article);

            article.setTopImage(topImg);
        }

        if (topImage != null) {
            mTopImage = topImage;
            mOriginalTopImage = topImage;
        } else {
            mTopImage = article.getTopImage();
            mOriginalTopImage = mTopImage;
        }
    }

    /**
     * Removes the top image by equality first, then by matching id or region guid. A list of
     * exactly one image that is not equal is cleared without comparing ids. Example: list [A] with
     * top image B becomes empty; an empty list has nothing to remove.
     */
    private void removeTopImageFromArticleImages(@NonNull Image topImage) {
        if (mArticleImageList.contains(topImage)) {
            mArticleImageList.remove(topImage);
        } else if (mArticleImageList.size() != 1) {
            for (Iterator<Image> it = mArticleImageList.iterator(); it.hasNext(); ) {
                Image image = it.next();
                if (image.getId() == topImage.getId() || (image.getRegionGuid() != null && image.getRegionGuid().equals(topImage.getRegionGuid()))) {
                    it.remove();
                    break;
                }
            }
        } else {
            mArticleImageList.clear();
        }
    }

    /**
     * Sign-in gate for posts outside SmartFlow while the service is online: login required on a
     * device account, or a trial required with none active. With no paywall data, hasActiveTrial
     * is false, so a trial requirement keeps the gate shut.
     */
    private boolean isRequestSignIn() {
        boolean noAuth = appConfiguration.getReadingSettings().getChannelFeedArticleAccessMode() == AppConfiguration.ChannelFeedAccessMode.RequiresLogin && mService.isDeviceAccount();
        boolean noTrial = appConfiguration.getReadingSettings().getChannelFeedArticleAccessModeTrial() && !hasActiveTrial();

        return mMode != ArticleHtmlController.Mode.SmartFlow
                && isRssPost() && !mService.isOffline() && (noAuth || noTrial);
    }

    private void requestAuthorization() {
        getPageController().openAuthorization(getContext());
    }

    /**
     * Chooses what appears under the text: sign-in, paywall, progress, try again or read more.
     */
    private void updateButtonSection() {
        boolean isSignIn = isRequestSignIn();
        boolean showPaywallButton = needShowPaywallButton();
        boolean showProgressBar = !showPaywallButton && !isSignIn && mIsFullArticleLoading;
        boolean showTryAgainButton = false;

        mSignInButton.setVisibility(isSignIn ? View.VISIBLE : View.GONE);

        // For posts the paywall button waits on mBundlePaywallData: Loading shows progress, Error
        // shows try again, Loaded shows the button and Uninitialized shows nothing.
        if (showPaywallButton) {
            if (isRssPost()) {
                if (ResourceKt.isLoading(mBundlePaywallData)) {
                    showPaywallButton = false;
                    showProgressBar = true;
                } else if (ResourceKt.isLoaded(mBundlePaywallData)) {
                    showPaywallButton = true;
                } else if (ResourceKt.isError(mBundlePaywallData)) {
                    showTryAgainButton = true;
                    showPaywallButton = false;
                } else {
                    showPaywallButton = false;
                }
            }
        }

        mPaywallButton.setVisibility(showPaywallButton ? View.VISIBLE : View.GONE);
        mProgressBar.setVisibility(showProgressBar ? View.VISIBLE : View.GONE);
        mTryAgainButton.setVisibility(showTryAgainButton ? View.VISIBLE : View.GONE);

        // Read more appears only with a continuation link and when none of the other controls is
        // shown.
        mReadmoreButton.setVisibility((!mArticleHasExternalContinuation || showPaywallButton || showProgressBar || showTryAgainButton || isSignIn) ? View.GONE : View.VISIBLE);
    }

    /**
     * Three paths: bundle or trial setups open payment options with the channel ids the user owns;
     * an instant app asks for sign-in; anything else places an issue order through OrderHelper.
     */
    private void initPaywallButtonListener() {
        mPaywallButton.setOnClickListener(v -> {
            if ((needChannelSubscription() && isBundleSupported()) || needAndDoesNotHaveActiveTrial()) {
                // Reads the loaded profile; updateButtonSection shows the button for posts only
                // once mBundlePaywallData is Loaded, which this path relies on.
                List<String> userChannels = mBundlePaywallData.data().first.ownedPublications;

                android.os.Bundle data = new android.os.Bundle();

                // Copied into an ArrayList because Bundle.putStringArrayList takes that type.
                data.putStringArrayList("cids", new ArrayList<>(userChannels));
                getPageController().openPaymentOptions(getDialogRouter(), data);
            } else if (appConfiguration.getAppMode().isInstantApp()) {
                requestAuthorization();
            } else {
                // Needs an issue on the article, since the order is placed for its id.
                orderHelper = ServiceLocator.getInstance().getOrderHelper(NavigationController.getActivity(getContext()));
                orderHelper.setIssue(mArticle.getIssue().getId(), mService);
                orderHelper.setSkipDownload(true);
                // The order flow may switch service; later requests use the new one.
                orderHelper.setOnServiceChanged(service -> mService = service);
                orderHelper.setFromArticle(true);
                // A completed order hides the button and refetches with handlePaywall true, so the
                // image strip loads even if the paywall check still reports a gate.
                orderHelper.setOrderCompleteListener(complete -> {

                    if (complete) {
                        mPaywallButton.setVisibility(View.GONE);
                        getFullArticle(true);
                    }
                });

                orderHelper.setAuthorizationListener(new OrderHelper.OnAuthorizationListener() {
                    @Override
                    public void onRegister(GetIssuesResponse issuesResponse) {
                        getPageController().openRegistration(getDialogRouter(), issuesResponse, false);
                    }

                    @Override
                    public void onAuthorize(GetIssuesResponse issuesResponse) {
                        getPageController().openAuthorization(getContext(), issuesResponse);
                    }
                });

                orderHelper.confirmOrder();
            }
        });
    }


    private NavigationController getPageController() {
        return mNavigationController;
    }

    /**
     * Connects scrolling to the toolbar coordinator, parallax, reading-map depth and dismiss
     * gestures. Call after showArticle so the coordinator knows whether a top image with a
     * rectangle exists. Tablets skip toolbar colouring and bottom detection.
     */
    public void setupCoordinator(@NonNull Toolbar toolbar) {
        final ToolbarCoordinator coordinator;
        // Colour changes from the coordinator also switch the title between text and masthead
        // through updateTitle.
        coordinator = new ArticleDetailsViewToolbarCoordinator(toolbar, (mTopImage != null && mTopImage.getRect() != null),
                mScrollView.getScrollY(), new LinkedList<>()) {
            @Override
            protected void onPostColorizeToolbar(int totalScrolled, boolean colorize) {
                updateTitle(colorize);

            }

            @Override
            protected int getMarginTop() {
                return 0;
            }
        };
        if (mScrollView instanceof ParallaxOverScrollView) {
            final ParallaxOverScrollView scrollView = (ParallaxOverScrollView) mScrollView;
            scrollView.setListener(new ParallaxOverScrollView.ParallaxListener() {
                @Override
                public void onScrollChanged(int x, int y) {
                    // Parallax: the image moves at half the scroll speed and never above its
                    // start. Example: a scroll of 300 moves it down 150.
                    mImage.setTranslationY(Math.max(0, y / 2));
                    // Deepest visible point so far in content pixels: viewport height plus scroll
                    // offset.
                    mReadingMapMaxScroll = Math.max(mReadingMapMaxScroll, scrollView.getHeight() + y);
                    if (!GlobalConfiguration.isTablet()) {

                        coordinator.onScrolled(y, x);
                        // The bottom counts as reached only when the viewport bottom equals the
                        // content height exactly.
                        if (scrollView.getHeight() + y == scrollView.getChildAt(0).getHeight()) {
                            coordinator.onBottomReached();
                        }
                    }
                }

                @Override
                public void onInnerScrollStopped(int x, int y) {
                }

                @Override
                public void overScrollDown() {
                    dismissDown();
                }

                @Override
                public void overScrollUp() {
                    dismissUp();
                }

                @Override
                public void onOverScrollUpdate(int headerPosition, float offset) {
                    // Overscroll drags the toolbar, and the bottom toolbar when present, along
                    // with the content.
                    mToolbar.setTranslationY(offset);
                    if (mBottomToolbar != null) {
                        mBottomToolbar.setTranslationY(offset);
                    }
                }
            });
        } else if (mScrollView instanceof ParallaxScrollView) {
            final ParallaxScrollView scrollView = (ParallaxScrollView) mScrollView;
            scrollView.setListener((x, y) -> {
                mImage.setTranslationY(Math.max(0, y / 2));

                mReadingMapMaxScroll = Math.max(mReadingMapMaxScroll, scrollView.getHeight() + y);
                if (!GlobalConfiguration.isTablet()) {

                    coordinator.onScrolled(y, x);
                    if (scrollView.getHeight() + y == scrollView.getChildAt(0).getHeight()) {
                        coordinator.onBottomReached();
                    }
                }
            });
        }
    }

    /**
     * Only the ParallaxScrollView layout can be a popup, and only when the configuration enables
     * popup articles.
     */
    protected boolean isPopup() {
        return mScrollView instanceof ParallaxScrollView
                && ServiceLocator.getInstance().getAppConfiguration().getOemParams().isPopupArticleView();
    }

    /**
     * Toolbar title when colourised: a downloaded white masthead file, else an online white
     * masthead, else the app logo when the preloaded masthead applies; otherwise text. The text
     * prefers the issue title, then the article title, then the creator name when
     * showSourceInToolbar holds.
     */
    protected void updateTitle(boolean colorize) {
        String titleLarge = null;
        String imageUrl = null;
        if (mArticle != null) {
            if (mArticle.getIssue() != null) {
                if (mArticle.getIssue().getMyLibraryItem() != null && mArticle.getIssue().getMyLibraryItem().getWhiteMastHeadFile().exists()) {
                    if (colorize) {
                        //load from file
                        try {
                            // Anything thrown while decoding falls through to the logo or text
                            // paths below.
                            Bitmap b = BitmapFactory.decodeFile(mArticle.getIssue().getMyLibraryItem().getWhiteMastHeadFile().getAbsolutePath());

                            mArticleTitle.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(mArticleTitle.getResources(), b), null, null, null);
                            mArticleTitle.setText("");
                            return;
                        } catch (Throwable ignored) {

                        }
                    }

                } else if (mArticle.getIssue().hasWhiteMasthead()) {

                    // Masthead requested at a height of 24 converted units, matching the logo
                    // height in setToolbarAppLogo.
                    int dp = GlobalConfiguration.getDimensionSize(24);
                    imageUrl = mArticle.getIssue().getWhiteMasthead(dp);
                }

                if (mArticle.getIssue().getTitle() != null) {
                    titleLarge = mArticle.getIssue().getTitle();
                } else if (mArticle.getTitle() != null) {
                    titleLarge = mArticle.getTitle().getText();
                }

            } else if (mArticle.getTitle() != null) {
                titleLarge = mArticle.getTitle().getText();
            } else if (showSourceInToolbar()) {
                titleLarge = mArticle.getSource().getCreatorName();
            }
        }

        // The online masthead replaces the text only when it arrives; until then the previous
        // title stays.
        if (imageUrl != null && colorize) {
            Glide.with(mArticleTitle.getContext())
                    .asBitmap()
                    .load(imageUrl)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            mArticleTitle.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(mArticleTitle.getResources(), resource), null, null, null);
                            mArticleTitle.setText("");
                        }
                    });
        } else if (showPreloadedMasthead() && colorize) {
            setToolbarAppLogo();
        } else {
            mArticleTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            mArticleTitle.setText(titleLarge);
        }
    }

    /**
     * Loads the app logo fitted into screen width by 24 converted units and shows it in place of
     * the title text.
     */
    private void setToolbarAppLogo() {
        Glide.with(mArticleTitle.getContext())
                .asDrawable()
                .load(R.drawable.logo_toolbar)
                .apply(new RequestOptions().override(GlobalConfiguration.getAppUsableScreenSize(mArticleTitle.getContext()).x, GlobalConfiguration.getDimensionSize(24)))
                .fitCenter()
                .into(new CustomTarget<Drawable>() {

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        mArticleTitle.setCompoundDrawablesWithIntrinsicBounds(resource, null, null, null);
                        mArticleTitle.setText(null);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    /**
     * Sizes the top image view from the image's aspect ratio, capped at 67% of the screen height,
     * then loads it. Example: width 1080 and rectangle 800×600 give 810; a 1920 pixel screen caps
     * at 1286, so 810 stays.
     */
    protected void loadTopImage(int width) {
        // Width 0 cannot size the image, so the call is posted to run later with a fresh
        // getImageMaxWidth.
        if (width == 0) {
            post(() -> loadTopImage(getImageMaxWidth()));
        } else {
            final WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            final Display display = wm.getDefaultDisplay();
            final DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);

            if (mTopImage != null && mTopImage.getRect() != null) {
                final Image image = mTopImage;
                final int maxHeight = (int) (0.67f * metrics.heightPixels);
                int topImageHeight = (int) (width * 1f * image.getRect().height / image.getRect().width);
                topImageHeight = Math.min(topImageHeight, maxHeight);

                mImage.setVisibility(VISIBLE);
                mImage.getLayoutParams().height = topImageHeight;
                mImage.requestLayout();
                mImage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onImageClick(image);
                    }
                });

                // Video previews are scaled so their longer side matches the video's larger
                // dimension, then get a play button; a click opens the video instead of the
                // gallery.
                if (image instanceof VideoPreviewImage) {
                    // A computed height of 0 would hide the preview, so the view wraps its content
                    // instead.
                    if (topImageHeight == 0) {
                        mImage.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                    Glide.with(getContext())
                            .asBitmap()
                            .load(ArticleImageLoaderFactory.create(mPdfController, image))
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    // The view width stands in when the video reports no
                                    // dimensions.
                                    int targetSize = Math.max(((VideoPreviewImage) image).getArticleVideo().getWidth(),
                                            ((VideoPreviewImage) image).getArticleVideo().getHeight());
                                    if (targetSize == 0) {
                                        targetSize = width;
                                    }

                                    Bitmap previewImage = BitmapExtensionsKt.scaleBitmapAndKeepRatio(resource, targetSize, targetSize);
                                    ArticleImageUtils.applyVideoPlayButton(previewImage);
                                    mImage.setImageBitmap(previewImage);
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {
                                }
                            });
                    mImage.setOnClickListener(v -> onVideoClick(((VideoPreviewImage) image).getArticleVideo()));
                } else {
                    Timber.i("SDKImageLoadingIssue", width + " / " + image.getRect().width + " > 1 && " + mPdfController + " == null");
                    // Integer division: a copy at view width, with the original as thumbnail, is
                    // fetched only when the view is at least twice the image's width and no PDF
                    // controller is set. Example: 1080/500 = 2 qualifies, 1080/600 = 1 does not.
                    if (width / image.getRect().width > 1 && mPdfController == null) {
                        Glide.with(mImage)
                                .load(ArticleImageLoaderFactory.create(mPdfController, image, width))
                                .priority(Priority.IMMEDIATE)
                                .apply(RequestOptions.bitmapTransform(new TopCropTransformation()))
                                .thumbnail(Glide.with(mImage)
                                        .load(ArticleImageLoaderFactory.create(mPdfController, image))
                                        .apply(RequestOptions.bitmapTransform(new TopCropTransformation())))
                                .into(mImage);
                    } else {
                        Glide.with(mImage)
                                .load(ArticleImageLoaderFactory.create(mPdfController, image))
                                .priority(Priority.IMMEDIATE)
                                .apply(RequestOptions.bitmapTransform(new TopCropTransformation()))
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .into(mImage);
                    }
                }

                updateCaption(image);
            } else {
                // Without a rectangle the image view hides, titles move below it, and the caption
                // check runs with whatever mTopImage holds, possibly null.
                mImage.setVisibility(GONE);
                updateTitlesVisibility();
                updateCaption(mTopImage);
            }
        }
    }

    /**
     * Shows the caption only for an image with a source url and a non-empty caption; layouts
     * without the caption view skip this.
     */
    private void updateCaption(Image topImage) {
        TextView caption = findViewById(R.id.image_caption);
        if (caption != null) {
            boolean showCaption = topImage != null && topImage.getSrcUrl() != null;
            if (showCaption && topImage.getCaption() != null && !topImage.getCaption().isEmpty()) {
                caption.setText(topImage.getCaption().getText());
                caption.setVisibility(VISIBLE);
            } else {
                caption.setVisibility(GONE);
            }
        }
    }

    /**
     * Puts the title below the image with the soft tint and hides the title on the image. Hashtags
     * then copy these visibilities, and the parent is stretched to fill the screen.
     */
    protected void updateTitlesVisibility() {
        setImageTint(TINT_SOFT);
        mImageToolbarTint.setVisibility(GONE);
        mTitle.setVisibility(VISIBLE);
        mTitleOnImage.setVisibility(GONE);

        updateHashTag();
        extendParentToFillScreen();
    }

    /**
     * Requires the parent to be a FrameLayout; its layout params are set to MATCH_PARENT in both
     * directions.
     */
    private void extendParentToFillScreen() {
        final ViewGroup.LayoutParams layoutParams = ((FrameLayout) getParent()).getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    protected boolean hasTopImage() {
        return mTopImage != null;
    }

    private void setImageTint(ColorDrawable tint) {
        mImage.setColorFilter(new PorterDuffColorFilter(tint.getColor(), PorterDuff.Mode.SRC_OVER));
    }

    /**
     * Lets the tap listener see every touch before the children, without consuming it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mTouchListener.onTouch(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Rebuilds mText from scratch: an optional annotation, text blocks with inline images spread
     * evenly between them and an inline ad at its configured position, then video previews. Inline
     * images are chosen once per article while mInlineImages is null, and the chosen ones leave
     * mArticleImageList.
     */
    protected void refreshArticleText() {
        int width = Math.min(MAX_WIDTH, getImageMaxWidth());
        try {

            mText.removeAllViews();
            // Either gate limits the text to the teaser and stops inline images from being chosen.
            boolean requestSignIn = isRequestSignIn() || needShowPaywallButton();

            List<TextBlock> textBlocks;
            if (requestSignIn) {
                // Behind the sign-in or paywall state only the first block is rendered as a
                // teaser. An article without text blocks renders none.
                textBlocks = mArticle.getTextBlocks().subList(0, Math.min(1, mArticle.getTextBlocks().size()));
            } else {
                textBlocks = mArticle.getTextBlocks();
            }

            // Keeps the top image out of both the inline choice and the strip.
            if (mTopImage != null) {
                removeTopImageFromArticleImages(mTopImage);
            }
            // Rebuilt on every run so it matches exactly the views added below.
            mAllInlineImages = new ArrayList<>();
            // Skipped for previews and gated text, leaving mInlineImages null so a later refresh
            // can choose.
            if (mInlineImages == null && !mArticle.isPreview() && !requestSignIn) {
                mInlineImages = new ArrayList<>(mArticleImageList.size());
                int screenHeight = getImageMaxHeight();

                for (Image image : mArticleImageList) {
                    int iw = width;
                    float aspect = iw * 1.0f / image.getRect().width;
                    float ih = image.getRect().height * aspect;
                    // Candidates must fit within 90% of getImageMaxHeight at text width and not be
                    // more than four times wider than tall. Example: width 630 and image 1000×300
                    // scale to 189 high, and 300 > 250, so it qualifies; a 1000×200 image does
                    // not.
                    if (ih < screenHeight * 0.9 && image.getRect().height > 0.25f * image.getRect().width) {
                        mInlineImages.add(image);
                    }

                    // Stops collecting once there is one image for each gap between blocks. For
                    // example, 4 blocks allow 3 images. A single text block still takes one image,
                    // which is placed after that block.
                    if (mInlineImages.size() == Math.max(1, textBlocks.size() - 1)) {
                        break;
                    }
                }

                // Chosen images leave the strip list so they are not shown twice.
                for (Image inlineImage : mInlineImages) {
                    mArticleImageList.remove(inlineImage);
                }
            }

            // The article annotation, when it has text, comes before every block.
            if (mArticle.getAnnotation() != null && !TextUtils.isEmpty(mArticle.getAnnotation().getText())) {
                addAnnotation(mArticle.getAnnotation());
            }

            float delta = 0;

            if (mInlineImages != null && mInlineImages.size() > 0) {
                // delta is blocks per slot, splitting the blocks into one more part than there are
                // images. Example: 6 blocks and 2 images give delta 2, so images land after blocks
                // 2 and 4.
                delta = (textBlocks.size() * 1.0f) / (mInlineImages.size() + 1);
            }

            int imageIndex = 0;
            float index = 0;

            for (int i = 0; i < textBlocks.size(); i++) {
                final TextBlock textBlock = textBlocks.get(i);
                // Role 1 renders as an annotation, 2 as a paragraph title, 3 as an HTML block,
                // anything else as plain text.
                if (textBlock.getRole() == 1) {
                    addAnnotation(textBlock);
                } else if (textBlock.getRole() == 2) {
                    addParaTitle(textBlock);
                } else if (textBlock.getRole() == 3) {
                    addHtmlBlock(textBlock);
                } else {
                    addTextBlock(textBlock);
                }

                // The ad follows the block whose 1-based position equals getInlinePosition.
                // Example: position 3 places it after the third block; a position beyond the block
                // count never matches. Every banner callback passed here returns null.
                AdItem.InlineBannerAdItem item = (AdItem.InlineBannerAdItem) ServiceLocator.getInstance().getAdsRepository().getAdIfExists(BannerPlacement.ARTICLE, BannerPosition.INLINE);
                if (item != null && i == item.getInlinePosition() - 1) {

                    FrameLayout layout = new FrameLayout(getContext());
                    layout.addView(advertisementViewBuilder.buildBanner(getContext(), item, (width2, height) -> null, () -> null, () -> null, () -> null));

                    layout.setPadding(0, GlobalConfiguration.getDimensionSize(15), 0, GlobalConfiguration.getDimensionSize(15));
                    mText.addView(layout);
                }

                index++;

                // index counts blocks added so far; dividing by delta gives how many images should
                // have appeared by now.
                if (mInlineImages != null && mInlineImages.size() > 0 && delta != 0) {
                    int addInPosition = (int) (index / delta);
                    // At most one image per block, and never past the end of the list.
                    if (addInPosition > imageIndex && imageIndex < mInlineImages.size()) {
                        final Image richMediaImage = mInlineImages.get(imageIndex++);
                        ViewGroup root = (ViewGroup) LayoutInflater.from(getThemedContext(mText.getContext())).inflate(R.layout.article_flow_layout_text_image, mText, false);
                        ImageView image = root.findViewById(R.id.image);
                        if (width > 0) {
                            // Height scaled from the image rectangle to the text width.
                            image.setLayoutParams(new RelativeLayout.LayoutParams(width, (int) (richMediaImage.getRect().height * (width * 1.0f / richMediaImage.getRect().width))));
                        } else {
                            image.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                        }

                        root.setOnClickListener(v -> onImageClick(richMediaImage));

                        TextView title = root.findViewById(R.id.image_title);
                        if (title != null && richMediaImage.getCaption() != null && !TextUtils.isEmpty(richMediaImage.getCaption().getText())) {
                            title.setText(richMediaImage.getCaption().getText());
                            title.setVisibility(View.VISIBLE);
                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                && ServiceLocator.getInstance().getAppConfiguration().getFeatures().getHyphenationDisabled()) {
                            title.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE);
                        }

                        // Loaded through ArticleImageLoaderFactory.createOnlineLoader at the text
                        // width, without mPdfController.
                        Glide.with(image)
                                .load(ArticleImageLoaderFactory.createOnlineLoader(richMediaImage, width))
                                .into(image);
                        mAllInlineImages.add(image);
                        mText.addView(root);

                    }
                }
            }

            if (mArticle.getArticleVideos() != null) {
                for (final ArticleVideo video : mArticle.getArticleVideos()) {
                    if (mTopImage instanceof VideoPreviewImage
                            && ((VideoPreviewImage) mTopImage).getArticleVideo().equals(video)) {
                        // top image already shows this video
                        continue;
                    }
                    mInlineVideoImages = new LinkedList<>();
                    ViewGroup root = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.article_flow_layout_text_image, mText, false);
                    final ImageView image = root.findViewById(R.id.image);
                    // Sized from the video's own dimensions when both are known; otherwise full
                    // width with wrapped height.
                    if (width > 0 && video.getHeight() > 0 && video.getWidth() > 0) {
                        image.setLayoutParams(new RelativeLayout.LayoutParams(width, (int) (video.getHeight() * (width * 1.0f / video.getWidth()))));
                    } else {
                        image.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                    }
                    mInlineVideoImages.add(image);
                    mAllInlineImages.add(image);

                    root.setOnClickListener(v -> onVideoClick(video));

                    Glide.with(getContext())
                            .asBitmap()
                            .load(video.getThumbnailUrl())
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    Point appUsableScreenSize = GlobalConfiguration.getAppUsableScreenSize(getContext());
                                    // Preview scaled to the video's larger dimension. Without
                                    // dimensions it uses width when set, else the larger screen
                                    // side.
                                    int targetSize = Math.max(video.getWidth(), video.getHeight());
                                    if (targetSize == 0) {
                                        int targetWidth = width == 0 ? appUsableScreenSize.x : width;
                                        int targetHeight = width == 0 ? appUsableScreenSize.y : width;
                                        targetSize = Math.max(targetWidth, targetHeight);
                                    }

                                    Bitmap previewImage = BitmapExtensionsKt.scaleBitmapAndKeepRatio(resource, targetSize, targetSize);
                                    ArticleImageUtils.applyVideoPlayButton(previewImage);
                                    image.setImageBitmap(previewImage);
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {
                                }
                            });

                    mText.addView(root);
                }
            }

            // Text handed back by ArticleText is shared with the article and issue after the
            // selection is cleared.
            mText.setListener(text -> {
                mText.clearSelection();
                Sharing.share(NavigationController.getActivity(getContext()), mService, mArticle, mArticle.getIssue(), text);
            });

            mText.setArticleViews(mTitle, mSubTitle, mSourceByline, mCopyright);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders the block's first HTML markup in a WebView with a transparent background and the
     * current font size; a block without one adds nothing. JavaScript and DOM storage are on for
     * the embedded content.
     */
    private void addHtmlBlock(TextBlock textBlock) {
        WebView web = new WebView(mText.getContext());

        TextBlock.Markup markup = null;
        Iterator<TextBlock.Markup> iterator = textBlock.getMarkups().iterator();
        while (iterator.hasNext()) {
            TextBlock.Markup next = iterator.next();
            if (next.getType() == TextBlock.MarkupType.HTML) {
                markup = next;
                break;
            }
        }

        if (markup == null) {
            return;
        }

        // Wrapped in a minimal document and loaded with the asset folder as base, so relative
        // references resolve against it.
        String html = "<html><body>" + markup.getHtml() + "</body></html>";
        web.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);

        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                getPageController().launchExternalWebViewer(NavigationController.getActivity(getContext()), request.getUrl().toString());
                // Returning true keeps the WebView from loading the url itself; the external
                // viewer opens it instead.
                return true;
            }
        });

        web.setWebChromeClient(new WebChromeClient());
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setDomStorageEnabled(true);
        int fontSize = ArticleFontSizeManager.INSTANCE.getDetailsFontSize();
        web.getSettings().setDefaultFontSize(fontSize);
        web.setBackgroundColor(Color.TRANSPARENT);
        mText.addView(web);
    }

    /**
     * Highlights search tokens when the article carries them; a null searchText is passed as empty
     * text.
     */
    private Spannable createSpanHighlightingSearchTokensIfNeeded(String text) {
        @Nullable String searchText = mArticle.searchText != null ? mArticle.searchText : "";
        return ArticleViewHelper.INSTANCE.highlightSearchTokensIfNeeded(mText.getContext(), text, searchText, mArticle.searchTokens, 0);
    }

    /**
     * Plain paragraph: search highlighting first, then italic, bold and link spans from the
     * block's markups, then auto-linking. Markup ranges index into the block text, with the end
     * exclusive.
     */
    private void addTextBlock(final TextBlock textBlock) {

        final TextView text = new TextView(getThemedContext(mText.getContext()), null, 0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ServiceLocator.getInstance().getAppConfiguration().getFeatures().getHyphenationDisabled()) {
            text.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE);
        }

        ArticleFontSizeManager.INSTANCE.setTextAppearance(text);

        Spannable textWithSpans = createSpanHighlightingSearchTokensIfNeeded(textBlock.getText());

        for (TextBlock.Markup markup : textBlock.getMarkups()) {
            switch (markup.getType()) {
                case ITALIC:
                    textWithSpans.setSpan(new StyleSpan(Typeface.ITALIC), markup.getStart(), markup.getEnd(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    break;
                case BOLD:
                    textWithSpans.setSpan(new StyleSpan(Typeface.BOLD), markup.getStart(), markup.getEnd(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    break;
                case LINK:
                    textWithSpans.setSpan(new URLSpan(markup.getUrl()), markup.getStart(), markup.getEnd(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    break;
                default:
                    break;
            }
        }

        text.setText(textWithSpans);
        PRLinkify.addLink(text);
        // Needed so URL spans respond to taps.
        text.setMovementMethod(LinkMovementMethod.getInstance());

        int padding = GlobalConfiguration.getDimensionSize(16);
        text.setPadding(padding, 0, padding, padding);

        mText.addView(text);
    }

    /**
     * Annotation box drawn with annotation_background: 16-unit side and bottom margins and 16
     * units of left inner padding.
     */
    private void addAnnotation(TextBlock textBlock) {
        TextView text = new TextView(mText.getContext(),
                null, 0, R.style.TextAppearanceAppCompatBody1);

        ArticleFontSizeManager.INSTANCE.setAnnotationAppearance(text);

        text.setText(createSpanHighlightingSearchTokensIfNeeded(textBlock.getText()));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        int padding = GlobalConfiguration.getDimensionSize(16);
        params.setMargins(padding, 0, padding, padding);
        text.setLayoutParams(params);
        text.setBackgroundResource(R.drawable.annotation_background);
        text.setPadding(GlobalConfiguration.getDimensionSize(16), 0, 0, 0);

        mText.addView(text);
    }

    /**
     * Paragraph title; its top padding is 20 raw pixels while the other sides use converted units.
     */
    private void addParaTitle(TextBlock textBlock) {

        TextView text = new TextView(mText.getContext(),
                null, 0, R.style.TextAppearanceAppCompatTitle);

        ArticleFontSizeManager.INSTANCE.setParatitleAppearance(text);

        text.setText(createSpanHighlightingSearchTokensIfNeeded(textBlock.getText()));
        int padding = GlobalConfiguration.getDimensionSize(16);
        text.setPadding(padding, 20, padding, padding);
        mText.addView(text);
    }

    /**
     * Resolves a theme attribute following references; for colour attributes the data is the
     * colour value.
     */
    private int resolveColor(int attr) {
        TypedValue tv = new TypedValue();
        getContext().getTheme().resolveAttribute(attr, tv, true);
        return tv.data;
    }

    /**
     * Issue date for issue articles, creation date of the post otherwise, both formatted with
     * date_format_2 in the default locale.
     */
    private String getDate() {
        final String pattern = getResources().getString(R.string.date_format_2);
        return (mArticle.getIssue() != null)
                ? mArticle.getIssue().getDateString(pattern, Locale.getDefault())
                : mArticle.getSource().getCreatedString(pattern, Locale.getDefault());
    }

    protected void refreshArticleHeaders() {

        if (mArticle.getTitle() != null && mArticle.getTitle().getText() != null
                && !TextUtils.isEmpty(mArticle.getTitle().getText())) {
            refreshTitle();
        } else {
            mTitle.setVisibility(GONE);
            mTitleOnImage.setVisibility(GONE);
        }

        if (mArticle.getSubtitle() != null && mArticle.getSubtitle().getText() != null
                && !TextUtils.isEmpty(mArticle.getSubtitle().getText())) {
            Spannable textWithSpans = createSpanHighlightingSearchTokensIfNeeded(mArticle.getSubtitle().getText());
            mSubTitle.setText(textWithSpans);
            mSubTitle.setVisibility(View.VISIBLE);
        } else {
            mSubTitle.setVisibility(View.GONE);
        }

        // Default gap above the source title; updateSourceTitle sets it to 0 when it shows an
        // image instead.
        setSourceTitleMargin(GlobalConfiguration.getDimensionSize(22));

        boolean isArticleOnlineShowByLine = appConfiguration.getReadingSettings().isArticleOnlineShowByLine();

        // The source row shows for issue articles, or online articles with a source when byline
        // display is configured, and then only with a byline or outside SmartFlow.
        if (mArticle.getIssue() != null || (isArticleOnlineShowByLine && mArticle.getSource() != null)) {
            if (hasNonEmptyByline() || mMode != ArticleHtmlController.Mode.SmartFlow) {
                if (mSource != null) {
                    mSource.setVisibility(View.VISIBLE);
                }
                if (mSourceByline != null) {
                    if (hasNonEmptyByline()) {
                        // Byline and date joined by a middle dot.
                        mSourceByline.setText(mArticle.getByline().getText() + " · " + getDate());
                        PRLinkify.addLink(mSourceByline);
                    } else {
                        mSourceByline.setText(getDate());
                    }
                }

                // The masthead is loaded only when the source title is visible and the source is
                // not already in the toolbar.
                if (!showSourceInToolbar() && mSourceTitle != null && mSourceTitle.getVisibility() == View.VISIBLE) {
                    updateSourceTitle();
                }
            } else {
                mSource.setVisibility(View.GONE);
            }
        } else {
            mSource.setVisibility(View.GONE);
        }

        // Tag taps open the tag as a home feed section.
        if (mTagsPanel != null) {
            boolean tagsEmpty = mArticle.getTags().size() == 0;

            mTagsPanel.setClickable(true);
            mTagsPanel.setListener(tag -> mListener.showSection(new HomeFeedSection(tag)));
            mTagsPanel.setTags(mArticle.getTags());
            mTagsPanel.setVisibility(tagsEmpty ? View.GONE : View.VISIBLE);
        }

        if (mArticle.getCopyright() != null && !TextUtils.isEmpty(mArticle.getCopyright().getText())) {
            mCopyright.setText(mArticle.getCopyright().getText());
            PRLinkify.addLink(mCopyright);
        } else {
            mCopyright.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the text first, then replaces it with an image when one is available: the tinted app
     * logo, a downloaded colour masthead file, or an online colour masthead. Each image path also
     * removes the gap above.
     */
    private void updateSourceTitle() {
        mSourceTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        mSourceTitle.setText(mArticle.getIssue() != null ? mArticle.getIssue().getTitle() : mArticle.getSource().getCreatorName());

        // The logo is used when the preloaded masthead applies or the article has no issue.
        if (showPreloadedMasthead() || mArticle.getIssue() == null) {
            Drawable d = getResources().getDrawable(R.drawable.logo_toolbar).mutate();
            DrawableCompat.setTint(d, resolveColor(R.attr.colorPrimary));
            mSourceTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, d);
            mSourceTitle.setText(null);
            setSourceTitleMargin(0);
        } else if (mArticle.getIssue().getMyLibraryItem() != null && mArticle.getIssue().getMyLibraryItem().getColorMastHeadFile().exists()) {
            //load from file
            try {
                Bitmap b = BitmapFactory.decodeFile(mArticle.getIssue().getMyLibraryItem().getColorMastHeadFile().getAbsolutePath());
                mSourceTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, new BitmapDrawable(mArticleTitle.getResources(), b));
                mSourceTitle.setText(null);
                setSourceTitleMargin(0);
                return;
            } catch (Throwable ignored) {

            }
        } else if (mArticle.getIssue().hasColorMasthead()) {
            int dp = GlobalConfiguration.getDimensionSize(24);
            String imageUrl = mArticle.getIssue().getColorMasthead(dp);

            Glide.with(mArticleTitle.getContext())
                    .asBitmap()
                    .load(imageUrl)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            mSourceTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, new BitmapDrawable(mArticleTitle.getResources(), resource));
                            mSourceTitle.setText(null);
                            setSourceTitleMargin(0);
                        }
                    });
        }
    }

    /**
     * Smart edition in single-title mode outside SmartFlow shows the bundled logo instead of
     * per-issue mastheads.
     */
    private boolean showPreloadedMasthead() {
        return isSmartEdition() && isSingleTitleMode() && mMode != ArticleHtmlController.Mode.SmartFlow;
    }

    /**
     * Multi-title smart edition shows a post's creator in the toolbar instead of the source title.
     */
    private boolean showSourceInToolbar() {
        return isSmartEdition() && !isSingleTitleMode() && isRssPost();
    }

    private boolean hasNonEmptyByline() {
        return mArticle.getByline() != null && !TextUtils.isEmpty(mArticle.getByline().getText());
    }

    private boolean isSmartEdition() {
        return ServiceLocator.getInstance().getAppConfiguration().getAppMode().isSmartEdition();
    }

    private boolean isSingleTitleMode() {
        return ServiceLocator.getInstance().getAppConfiguration().getOemParams().getSingleTitleMode();
    }

    /**
     * Bundles apply only in multi-title smart edition with both repositories present and the
     * configuration supporting them.
     */
    private boolean isBundleSupported() {
        return isSmartEdition() && !isSingleTitleMode() && getBundleRepository() != null && getUserRepository() != null && ServiceLocator.getInstance().getAppConfiguration().getOemParams().getBundlesSupported();
    }

    /**
     * Subscription gate: a post while the access mode is RequiresSubscription.
     */
    private boolean needChannelSubscription() {
        return isRssPost() && appConfiguration.getReadingSettings().getChannelFeedArticleAccessMode() == AppConfiguration.ChannelFeedAccessMode.RequiresSubscription;
    }

    /**
     * Trial gate still closed: trial required and none active, which includes the case where no
     * paywall data has arrived.
     */
    private boolean needAndDoesNotHaveActiveTrial() {
        return isRssPost() && appConfiguration.getReadingSettings().getChannelFeedArticleAccessModeTrial() && !hasActiveTrial();
    }

    /**
     * Trial required, whatever the current trial state.
     */
    private boolean needActiveTrial() {
        return isRssPost() && appConfiguration.getReadingSettings().getChannelFeedArticleAccessModeTrial();
    }


    /**
     * Only the top margin changes; layouts without a source title skip this.
     */
    private void setSourceTitleMargin(int marginPx) {
        if (mSourceTitle != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mSourceTitle.getLayoutParams();
            layoutParams.topMargin = marginPx;
            mSourceTitle.setLayoutParams(layoutParams);
        }
    }

    /**
     * Same highlighted title on both title views; a missing title becomes empty text.
     */
    protected void refreshTitle() {
        Spannable textWithSpans = createSpanHighlightingSearchTokensIfNeeded(mArticle.getTitle() != null ? mArticle.getTitle().getText() : "");
        mTitle.setText(textWithSpans);
        mTitleOnImage.setText(textWithSpans);
        updateTitlesVisibility();
    }

    /**
     * Hashtag source in order: display section title, explicit hashtag, first collection name.
     * Shown only in newspaper mode or when sections are enabled, with the same visibility as the
     * title it accompanies.
     */
    private void updateHashTag() {
        String hashtagTitle = null;
        if (this.mNewspaperMode || appConfiguration.getReadingSettings().getShowSection()) {
            if (mArticle.getDisplaySection() != null) {
                hashtagTitle = mArticle.getDisplaySection().getTitle();

                HomeFeedSectionFlowObjectViewHolder.getColorForSection(mArticle.getDisplaySection().getName(), getContext());
            } else if (mExplicitHashtag != null) {
                hashtagTitle = mExplicitHashtag;
                getResources().getColor(R.color.pressreader_main_green);
            } else if (mArticle.mCollectionNames != null && !mArticle.mCollectionNames.isEmpty()) {
                // First element in the collection's iteration order.
                hashtagTitle = (String) mArticle.mCollectionNames.toArray()[0];

                getResources().getColor(R.color.pressreader_main_green);
            }
        }

        if (hashtagTitle != null) {
            // Prefixed with # only when the setting enables it.
            String hashtag = String.format("%s%s", appConfiguration.getReadingSettings().isArticleHashsymbolInHashtagEnabled() ? "#" : "", hashtagTitle);
            mHashtag.setText(hashtag);
            mHashtagOnImage.setText(hashtag);

            mHashtag.setVisibility(mTitle.getVisibility());
            mHashtagOnImage.setVisibility(mTitleOnImage.getVisibility());
        } else {
            mHashtag.setVisibility(View.GONE);
            mHashtagOnImage.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the full article with the current service and merges it into mArticle, then reruns
     * top image, headers and text. handlePaywall true loads the image strip even while the paywall
     * check still reports a gate. Errors other than IssueBuyingRequiredException show a toast.
     */
    public void getFullArticle(boolean handlePaywall) {
        mIsFullArticleLoading = true;
        updateButtonSection();
        // Drops any earlier fetch so only the latest reply updates the view.
        mFullArticleSubscription.clear();
        mFullArticleSubscription.add(ArticleService.getArticle(mService, String.valueOf(mArticle.getLongArticleId()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(article -> {
                    mIsFullArticleLoading = false;

                    mArticle.fillWith(article);
                    // Keeps the current top image; a new one is chosen only when there is none.
                    updateTopImage(mArticle, mTopImage);
                    loadTopImage(getImageMaxWidth());
                    refreshArticleHeaders();
                    refreshArticleText();
                    if (mVotePresenter != null) {
                        mVotePresenter.updateView();
                    }
                    if (!needShowPaywallButton() || (handlePaywall)) {
                        mArticleImages.loadImages(mArticleImageList, mTopImage, mPdfController, getImageMaxWidth());
                    }

                    ServiceLocator.getInstance().getCustomAnalytics().articleDetailed(article);

                    mListener.onFullLoaded(mArticle);
                    updateButtonSection();
                }, e -> {
                    mIsFullArticleLoading = false;
                    updateButtonSection();
                    if (!(e instanceof IssueBuyingRequiredException)) {
                        Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }));
    }

    private boolean isBookmarksNewsFeed() {
        return appConfiguration.getOemParams().getNewsFeedApi() == AppConfiguration.NewsFeedAPIMode.Bookmarks;
    }

    /**
     * True when the content should be gated. Outside SmartFlow, bookmarks feeds use their own
     * rule; bundle or trial setups gate until data is Loaded and shows a trial bundle title, a
     * purchased bundle title or an active trial. Other cases, and SmartFlow, rely on
     * accessGranted.
     */
    private boolean needShowPaywallButton() {
        if (mMode != ArticleHtmlController.Mode.SmartFlow) {
            if (isBookmarksNewsFeed()) {
                return checkPaywallConditionForBookmarks();
            }

            final boolean isChannelSubscriptionOrActiveTrialSup = (needChannelSubscription() && isBundleSupported()) || needActiveTrial();

            // Example: a post needing a subscription with bundles supported, Loaded data and a
            // title owned in a trial bundle gives false, so no paywall.
            return isChannelSubscriptionOrActiveTrialSup ? !(
                    ResourceKt.isLoaded(mBundlePaywallData)
                            && (hasTitleInActiveTrialBundles() || hasPurchasedTitleInActiveBundles() || hasActiveTrial())
            ) : !mArticle.accessGranted();
        } else {
            return !mArticle.accessGranted();
        }
    }

    /**
     * Gates by default until data is Loaded, then checks trial, subscription and bundles in turn,
     * returning false at the first check that grants access. Example: no trial but an active
     * subscription returns false at the subscription check.
     */
    private boolean checkPaywallConditionForBookmarks() {
        final boolean isChannelSubscriptionOrActiveTrialSup = needChannelSubscription() && (isBundleSupported() || needActiveTrial());

        if (isChannelSubscriptionOrActiveTrialSup) {
            boolean condition = true;
            if (ResourceKt.isLoaded(mBundlePaywallData)) {
                if (needActiveTrial()) {
                    condition = !hasActiveTrial();
                }
                if (!condition) {
                    return false;
                }

                if (needChannelSubscription()) {
                    condition = !hasActiveSubscription();
                }
                if (!condition) {
                    return false;
                }

                if (isBundleSupported()) {
                    condition = !(hasTitleInActiveTrialBundles() || hasPurchasedTitleInActiveBundles());
                }
            }
            return condition;
        } else {
            return !mArticle.accessGranted();
        }
    }

    /**
     * False when mBundlePaywallData carries no data; fourth holds the subscription status.
     */
    private boolean hasActiveSubscription() {
        if (mBundlePaywallData.data() == null) {
            return false;
        }
        return mBundlePaywallData.data().fourth.isActiveSubscription();
    }

    /**
     * False without data; third holds trial bundles, matched against the profile's owned
     * publications.
     */
    private boolean hasTitleInActiveTrialBundles() {
        if (mBundlePaywallData.data() == null) {
            return false;
        }
        return BundleRepositoryKt.hasTitleInBundles(mBundlePaywallData.data().third, mBundlePaywallData.data().first.ownedPublications, false);
    }

    /**
     * False without data; second holds purchased bundle products, checked with the owned
     * publications and the trial bundles.
     */
    private boolean hasPurchasedTitleInActiveBundles() {
        if (mBundlePaywallData.data() == null) {
            return false;
        }
        return BundleRepositoryKt.haveAnyTitleInActiveBundles(mBundlePaywallData.data().second, mBundlePaywallData.data().first.ownedPublications, false, mBundlePaywallData.data().third);
    }

    /**
     * False without data, which keeps trial gates shut until the status arrives.
     */
    private boolean hasActiveTrial() {
        if (mBundlePaywallData.data() == null) {
            return false;
        }

        return mBundlePaywallData.data().fourth.hasActiveTrial();
    }

    private BundleRepository getBundleRepository() {
        return ServiceLocator.getInstance().getBundleRepository();
    }

    private SubscriptionRepository getSubscriptionRepository() {
        return ServiceLocator.getInstance().getSubscriptionRepository();
    }

    private UserRepository getUserRepository() {
        return ServiceLocator.getInstance().getUserRepository();
    }


    /**
     * Null while the original article is shown.
     */
    @Override
    public String getTranslatedLanguageIso() {
        return mCurrentTranslation != null ? mCurrentTranslation.name2ISO : null;
    }

    /**
     * An article with a source counts as a post; every post-specific check goes through this.
     */
    private boolean isRssPost() {
        return mArticle != null && mArticle.getSource() != null;
    }

    /**
     * Asking for the original's own language restores it. Otherwise a badge shows, the translated
     * article replaces mArticle, its images are matched back to the current top and inline images
     * so their layout data carries over, and the view is rebuilt. Success or failure is cached per
     * article and language.
     */
    @Override
    public void translate(final TranslationLanguages.Translation translation) {
        // if requested translation is original than just return original article
        if (mOriginalArticle != null
                && !mOriginalArticle.isPreview()
                && mOriginalArticle.getLanguageIso().equals(translation.name2ISO)) {
            showOriginal();
            mListener.showTranslationBadge(new Resource.Uninitialized<>(), mArticle);
            return;
        }

        // Only a cached success skips the loading badge; a cached failure shows loading again and
        // retries.
        Resource<Boolean> translatedState = mTranslationBadgeStateCache.get(new Pair<>(mArticle.getLongArticleId(), translation.name2ISO));
        if (translatedState != null && translatedState.data()) {
            mListener.showTranslationBadge(translatedState, mArticle);
        } else {
            mListener.showTranslationBadge(new Resource.Loading<>(), mArticle);
        }

        // Stored before the reply so getTranslatedLanguageIso and the popup report the requested
        // language right away.
        mCurrentTranslation = translation;

        mTranslateSubscription.clear();
        mTranslateSubscription.add(ArticleService.getTranslatedArticle(mService, String.valueOf(mArticle.getLongArticleId()),
                translation.name2ISO)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(art -> {
                            // Keeps the original language so auto translation and the popup still
                            // know the source.
                            art.mOriginalLanguageIso = mArticle.getOriginalLanguageIso();
                            mArticle = art;
                            List<Image> images = new ArrayList<>();
                            boolean anyInlineMatched = false;
                            // A translated image replaces the top image when ids match and inline
                            // images whose source url matches ignoring case; unmatched translated
                            // images pass through unchanged.
                            for (Image imgR : mArticle.getImages()) {
                                if (mTopImage != null) {
                                    if (imgR.getId() == mTopImage.getId()) {
                                        mTopImage = new Image(mTopImage).translate(imgR);
                                        loadTopImage(getImageMaxWidth());
                                    }
                                }

                                boolean inlineMatched = false;
                                if (mInlineImages != null) {
                                    for (Image img : mInlineImages) {
                                        if (Extensions.areEqualgnoreCase(img.getSrcUrl(), imgR.getSrcUrl())) {
                                            images.add(new Image(img).translate(imgR));
                                            inlineMatched = true;
                                        }
                                    }
                                }
                                if (!inlineMatched) {
                                    images.add(imgR);
                                }
                                anyInlineMatched |= inlineMatched;
                            }

                            // With no url match, falls back to position: equal counts pair the
                            // i-th inline image with the i-th translated image, otherwise the
                            // translated list is used as is. Example: 3 and 3 pair by index, 3 and
                            // 4 do not.
                            if (!anyInlineMatched) {
                                images.clear();
                                if (mInlineImages != null && mArticle.getImages().size() == mInlineImages.size()) {
                                    for (int i = 0; i < mArticle.getImages().size(); i++) {
                                        Image img = mArticle.getImages().get(i);
                                        images.add(new Image(mInlineImages.get(i)).translate(img));
                                    }
                                } else {
                                    images.addAll(mArticle.getImages());
                                }
                            }
                            mArticle.setImages(images);
                            mArticleImageList = mArticle.getImages();
                            // Cleared so refreshArticleText chooses inline images afresh from the
                            // merged list.
                            mInlineImages = null;

                            refreshArticleHeaders();
                            refreshArticleText();
                            mArticleImages.loadImages(mArticleImageList, mTopImage, mPdfController, getImageMaxWidth());
                            updateButtonSection();

                            if (mTopImage != null) {
                                images.add(0, mTopImage);
                            }

                            // Target language named in the device locale.
                            String translatedTo = getContext().getString(R.string.translated_into,
                                    new Locale(translation.name2ISO).getDisplayLanguage(Locale.getDefault()));

                            TextView translatedIntoTextView = findViewById(R.id.translated_into);
                            translatedIntoTextView.setText(translatedTo);
                            onTranslated();

                            // Loaded with true marks success; the error path stores Loaded with
                            // false under the same key.
                            Resource.Loaded<Boolean> resource = new Resource.Loaded<>(true, false);
                            mListener.showTranslationBadge(resource, mArticle);
                            mTranslationBadgeStateCache.put(new Pair<>(mArticle.getLongArticleId(), translation.name2ISO), resource);
                        },
                        e -> {
                            Resource.Loaded<Boolean> resource = new Resource.Loaded<>(false, false);
                            mListener.showTranslationBadge(resource, mArticle);
                            mTranslationBadgeStateCache.put(new Pair<>(mArticle.getLongArticleId(), translation.name2ISO), resource);
                            getUserNotification().createAlertDialog(getContext(),
                                    getContext().getResources().getString(R.string.error_connection), e.getMessage()).show();
                        }));
    }

    /**
     * Replays showArticle with the stored state, so a current translation is requested again.
     */
    @Override
    public void updateView() {
        showArticle(mArticle, mService, mImageUrl, mTopImage, mMode, mCurrentTranslation);
    }

    /**
     * Opens the video url in whichever app handles it; NEW_TASK allows starting from a context
     * that is not an activity.
     */
    private void onVideoClick(@NonNull ArticleVideo video) {
        getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(video.getUrl())).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Opens a full screen gallery of the article's images starting at the tapped one; taps while
     * it is showing are ignored, and dismissing clears the gallery.
     */
    private void onImageClick(@Nullable final Image startShowingImage) {
        if (startShowingImage != null) {
            if (mGalleryDialog == null || !mGalleryDialog.isShowing()) {
                mGalleryDialog = new Dialog(getContext(), android.R.style.Theme_Black_NoTitleBar);
                final ArticleGallery articleGallery = new ArticleGallery(getContext(), null);
                mGalleryDialog.setContentView(articleGallery);
                mGalleryDialog.setOnDismissListener(dialog -> articleGallery.clear());
                articleGallery.showImages(mArticle.getImages(), startShowingImage, mPdfController);
                mGalleryDialog.show();
            }
        }
    }

    /**
     * Kept so a second tap can see that a gallery is already showing.
     */
    @Nullable
    private Dialog mGalleryDialog;

    /**
     * Both dismiss methods do nothing until a listener is set.
     */
    public void dismissDown() {
        if (mListener != null) {
            mListener.dismissDown();
        }
    }

    public void dismissUp() {
        if (mListener != null) {
            mListener.dismissUp();
        }
    }

    /**
     * Deepest scroll point seen, in pixels from the content top; show sets it to the view height
     * and the scroll listeners raise it.
     */
    protected int mReadingMapMaxScroll;

    /**
     * Slides the scroll view up by the view height while the tint fades in, both over 350 ms.
     */
    public void show() {
        final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mDetailsTint, ALPHA, 0f, 1f).
                setDuration(350L);
        alphaAnimator.setInterpolator(new LinearInterpolator());

        // fall back to the display height while the view has no height yet
        int height = getHeight();
        if (height == 0) {
            final WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            final Display display = wm.getDefaultDisplay();
            height = display.getHeight();
        }

        // Starts a full height below and ends in place, so the content rises from the bottom edge.
        final ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(mScrollView, TRANSLATION_Y, height, 0f).
                setDuration(350L);
        translationAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(translationAnimator).with(alphaAnimator);

        animatorSet.start();

        // At first the whole viewport counts as seen.
        mReadingMapMaxScroll = height;
    }

    /**
     * Host callbacks for navigation, comments, translation and dismissal. Set it before
     * showArticle, since most handlers call it directly; only dismissDown and dismissUp check for
     * null.
     */
    public interface Listener {
        void dismissDown();

        void dismissUp();

        void listen(Article article);

        void showUserProfile(SearchParams searchParam);

        void longPress(@NonNull Article article, int startX, int startY, @NonNull View view, boolean fromPageBottom);

        void showSimilar(Article article);

        void showSection(HomeFeedSection section);

        void onFullLoaded(Article article);

        void showProgressDialog(boolean cancelable);

        void showArticle(Article article);

        void showOpinion(Opinion opinion);

        void showPageView(Article article);

        void showTranslateMenu();

        void showAddCommentView(AddCommentViewFlow addCommentView);

        void hideAddCommentView();

        void addCommentsView(Article article);

        void showTranslationBadge(Resource<Boolean> resource, Article article);

        void showBookmarkDialog(Article article);
    }

    public UserNotification getUserNotification() {
        return userNotification;
    }

    /**
     * Conductor router for dialogs, used for payment options, registration and settings.
     */
    private Router getDialogRouter() {
        return NavigationController.getConductorDialogRouter(getContext());
    }

    /**
     * Reading-map timing: start, finish and pause or resume through readingStatStartStop.
     */
    public void startReadingMapAnalytics() {
        mReadingMapHelper.startReadingMapPlayingTime();
    }

    public void stopReadingMapAnalytics() {
        mReadingMapHelper.finish();
    }

    public void readingStatStartStop(boolean state) {
        mReadingMapHelper.readingStatStartStop(state);
    }

    /**
     * Binds the badge directly; showArticle resets it to Uninitialized for each article.
     */
    public void setTranslationBadge(Resource<Boolean> resource) {
        mTranslationBadgeView.bind(resource);
    }

    /**
     * Offers the original language from mOriginalLanguageIso against the current translation for
     * auto translation settings; the popup can reopen the language menu or open settings.
     */
    private void showTranslatedPopup(TranslationBadgeView view) {
        ContextThemeWrapper themeWrapper = new ContextThemeWrapper(getContext(), R.style.Theme_Pressreader);
        TranslatedPopup popup = new TranslatedPopup(themeWrapper);
        popup.bind(
                new TranslationLanguages.Translation(
                        mArticle.mOriginalLanguageIso,
                        new Locale(mArticle.mOriginalLanguageIso).getDisplayName(),
                        null
                ),
                mCurrentTranslation,
                AutoTranslationType.ARTICLE_DETAILS,
                AnalyticsTracker.AutoTranslationPairFlowType.DOWNLOADED_ARTICLE,
                new TranslatedPopup.Listener() {

                    @Override
                    public void showTranslationLanguageDialog() {
                        mListener.showTranslateMenu();
                    }

                    @Override
                    public void openSettings() {
                        ServiceLocator.getInstance()
                                .getNavigationController()
                                .openSettings(NavigationController.getConductorDialogRouter(getContext()), 0);
                    }
                });
        popup.showAtLocation(view);
    }

    /**
     * Empty hooks for subclasses, run at the end of showOriginal and after a translation is
     * applied.
     */
    protected void onShowOriginal() {
    }

    protected void onTranslated() {
    }

    /**
     * Same view with the popup layout; popup behaviour here requires
     * GlobalConfiguration.isw900dp() and does not depend on the scroll view type.
     */
    public static class PopupArticleDetailsView extends ArticleDetailsView {

        public PopupArticleDetailsView(@NonNull Context context,
                                       @Nullable AttributeSet attrs,
                                       @Nullable Toolbar parentToolbar,
                                       @Nullable View parentBottomToolbar,
                                       @NonNull LifecycleOwner lifecycleOwner) {
            super(context, attrs, parentToolbar, parentBottomToolbar, lifecycleOwner);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.popup_article_flow_layout;
        }

        /**
         * Replaces the base rule, so the base check on the scroll view type does not apply here.
         */
        @Override
        protected boolean isPopup() {
            return ServiceLocator.getInstance().getAppConfiguration().getOemParams().isPopupArticleView()
                    && GlobalConfiguration.isw900dp();
        }
    }
}
