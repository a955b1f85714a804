/*
 * Builds and runs the action bar shown with an article: share, comment, bookmark, font, listen and
 * a "more" button. The constructors inject dependencies and inflate the layout, and showArticle
 * must run before any bookmark tint is applied. showArticle sets each icon's visibility, enabled
 * state, tint and click handler from SmartPopupActionsConfig and the app feature flags. It then
 * spaces the visible icons evenly. Finally it subscribes to a collections request and to bookmark
 * events that refresh the bookmark icon. Those subscriptions are cleared on each new showArticle
 * call and when the view is detached.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views;

import android.animation.LayoutTransition;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.NetworkConnectionManager;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.configuration.AppConfiguration;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.configuration.UserSettings;
import com.evsanor.pressreader.android.core.events.ArticleBookmarkEvent;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.utils.ArticleUtils;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.navigation.NavigationController;
import com.evsanor.pressreader.android.reading.SmartPopupActionsConfig;
import com.evsanor.pressreader.android.reading.nativeflow.dataservice.CollectionsDataService;
import com.evsanor.pressreader.android.reading.nativeflow.dialog.FontSettingsDialog;
import com.evsanor.pressreader.android.rx.RxBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

public class ArticleToolsBlock extends FrameLayout {

    /**
     * Filled by the service component inside init, so these are ready before showArticle reads
     * them.
     */
    @Inject AppConfiguration config;
    @Inject CollectionsDataService mCollectionsService;
    @Inject UserSettings mUserSettings;

    private ImageView mShare;
    private ImageView mComment;
    private ImageView mBookmark;
    private ImageView mListen;
    private ImageView mFont;
    private ImageView mMore;
    /**
     * Its LayoutTransition can delay the bookmark tint until the animation ends.
     */
    private ViewGroup mTransitionGroup;
    /**
     * Holds the collections request and the bookmark-event subscription of the current article.
     * showArticle clears it before adding new ones.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();

    /**
     * Set by showArticle. setBookmarkIconTint reads both this and mActionsConfig, so it can only
     * run after showArticle.
     */
    private Article mArticle;
    private SmartPopupActionsConfig mActionsConfig;

    public ArticleToolsBlock(@NonNull Context context) {
        super(context);
        init();
    }

    public ArticleToolsBlock(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ArticleToolsBlock(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ArticleToolsBlock(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        ServiceLocator.getInstance().getServiceComponent().inject(this);

        // Inflates into this view itself. showArticle later casts child 0 to a LinearLayout and
        // inserts spacers into it.
        LayoutInflater.from(getContext()).inflate(R.layout.article_tools_block, this);

        mTransitionGroup = findViewById(R.id.tools_root);
        mShare = findViewById(R.id.tools_share_icon);
        mComment = findViewById(R.id.tools_comment_icon);
        mBookmark = findViewById(R.id.tools_bookmark_icon);
        mFont = findViewById(R.id.tools_font_icon);
        mListen = findViewById(R.id.tools_listen_icon);
        mMore = findViewById(R.id.tools_more_icon);
    }

    private void onBookmarkChanged() {
        setBookmarkIconTintAfterTransition();
    }

    /**
     * If a layout transition is running, the tint is deferred through a listener instead of being
     * set mid-animation.
     */
    private void setBookmarkIconTintAfterTransition() {
        LayoutTransition layoutTransition = mTransitionGroup.getLayoutTransition();
        if (layoutTransition == null || !layoutTransition.isRunning()) {
            setBookmarkIconTint();
        } else {
            layoutTransition.addTransitionListener(new LayoutTransition.TransitionListener() {
                @Override
                public void startTransition(LayoutTransition layoutTransition, ViewGroup viewGroup, View view, int i) {
                    //do nothing
                }

                @Override
                public void endTransition(LayoutTransition layoutTransition, ViewGroup viewGroup, View view, int i) {
                    // endTransition fires once for each animated child. Checking isRunning means
                    // the tint is set once, after the last child, and the listener then removes
                    // itself so it does not fire for later transitions.
                    if (layoutTransition != null && !layoutTransition.isRunning()) {
                        layoutTransition.removeTransitionListener(this);
                        setBookmarkIconTint();
                    }
                }
            });
        }
    }

    /**
     * The icon is green and filled when the article has a bookmark id or belongs to collections.
     * Otherwise it is an outline, white when bookmarks are allowed and a network is available,
     * grey when not.
     */
    private void setBookmarkIconTint() {
        boolean hasInternet = NetworkConnectionManager.isNetworkAvailable();

        if (mArticle.getBookmarkId() != null || mArticle.hasCollections()) {
            mBookmark.setImageResource(R.drawable.ic_bookmark_filled);
            mBookmark.setColorFilter(ContextCompat.getColor(getContext(), R.color.pressreader_main_green));
        } else {
            mBookmark.setImageResource(R.drawable.ic_bookmark);
            setIconEnabledTint(mActionsConfig.bookmarks && hasInternet, mBookmark);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Disposing here stops the collections response and bookmark events from touching a view
        // that has left the window.
        mDisposable.clear();
        super.onDetachedFromWindow();
    }

    /**
     * Can be called repeatedly on the same view. Earlier spacers are stripped and earlier
     * subscriptions are disposed before new ones are added. The excludeExtraAction flag only
     * affects how many actions count toward showing the "more" button.
     */
    public void showArticle(final Article article, boolean excludeExtraAction,
            final Service service, final Listener listener) {
        mArticle = article;
        mActionsConfig = SmartPopupActionsConfig.createInstance(article, service);
        boolean hasInternet = NetworkConnectionManager.isNetworkAvailable();
        mShare.setVisibility(mActionsConfig.generalSharing ? VISIBLE : GONE);
        // Connectivity is checked again on click, because the network state may have changed since
        // the bar was drawn.
        mShare.setEnabled(hasInternet);
        setIconEnabledTint(hasInternet, mShare);
        mShare.setOnClickListener(v -> {
            // checkInternet shows a toast and returns true when offline, so the click stops there.
            if (checkInternet()) return;
            if (!ArticleUtils.isSmartActionEnabled(service)) {
                getPageController().openAuthorization(getContext());
                return;
            }
            listener.showShareMenu();
        });

        if (!config.getFeatures().isCommentsEnabled()) {
            mComment.setVisibility(GONE);
        } else {
            mComment.setVisibility(article.isCommentingEnabled() ? VISIBLE : GONE);
            mComment.setEnabled(hasInternet);
        }
        // The tint is set even when the comment icon is hidden. It is white when commenting is on
        // and a network is available, or whenever the local TTS engine setting is on.
        setIconEnabledTint(article.isCommentingEnabled() && hasInternet || getUserSettings().isLocalTTsEngine(), mComment);
        mComment.setOnClickListener(v -> {
            listener.showComments();
        });

        // Hidden when either the app feature or the per-article action config turns bookmarks off.
        if (!config.getFeatures().isBookmarksEnabled() || !mActionsConfig.bookmarks) {
            mBookmark.setVisibility(GONE);
        } else {
            mBookmark.setVisibility(VISIBLE);
            mBookmark.setEnabled(mActionsConfig.bookmarks && hasInternet);
        }
        // This tint is later overwritten by setBookmarkIconTintAfterTransition, which can show the
        // filled green state.
        setIconEnabledTint(mActionsConfig.bookmarks && hasInternet, mBookmark);
        mBookmark.setOnClickListener(v -> {
            listener.showBookmarkDialog();
        });

        mFont.setOnClickListener(v -> showFontsMenu());

        // When this is true, listening appears as its own icon in the bar. When false, listening
        // counts toward the "more" menu instead.
        final boolean alreadyShownOnDownload = isShowingListenButton(article, mActionsConfig, config);
        mListen.setVisibility(mActionsConfig.listening && alreadyShownOnDownload ? VISIBLE : GONE);
        mListen.setOnClickListener(view -> {
            // Membership is required when the article has no issue or the issue has no library
            // item. Authorization opens only when feed access is also not Free and the service is
            // a device account. Every other case goes straight to the listener.
            boolean requiresMembership = article.getIssue() == null || article.getIssue().getMyLibraryItem() == null;
            if (requiresMembership
                    && ServiceLocator.getInstance().getAppConfiguration().getReadingSettings().getChannelFeedArticleAccessMode() !=
                    AppConfiguration.ChannelFeedAccessMode.Free
                    && service.isDeviceAccount()) {
                getPageController().openAuthorization(getContext());
            } else {
                listener.showListen();
            }
        });

        mMore.setOnClickListener(v -> {
            listener.showContextMenu(v);
        });

        // hide the more button when fewer than two additional actions are available
        int smartActionsCount = (mActionsConfig.copying ? 1 : 0) + (mActionsConfig.voting ? 1 : 0) + (mActionsConfig.translate ? 1 : 0) + (mActionsConfig.listening && !alreadyShownOnDownload ? 1 : 0) + (!excludeExtraAction ? 1 : 0);
        // Example: copying and voting are on, translate is off, listening is shown in the bar and
        // excludeExtraAction is true. The count is 2, so "more" is visible. If voting were off
        // too, the count would be 1 and the button would be hidden.
        if (smartActionsCount < 2) {
            mMore.setVisibility(GONE);
        } else {
            mMore.setVisibility(VISIBLE);
        }

        // add equal layout_weight params to all tools and separators which are visible
        LinearLayout toolsView = (LinearLayout) getChildAt(0);
        // Removes spacers left over from an earlier call. The index only advances when nothing was
        // removed, because removeViewAt shifts the following children down by one.
        for (int i = 0; i < toolsView.getChildCount();) {
            if (toolsView.getChildAt(i) instanceof Space) {
                toolsView.removeViewAt(i);
            } else {
                i++;
            }
        }
        // A leading spacer of weight 1 goes first, then one spacer after each visible child. The
        // ++i in addView skips the spacer just inserted. Three visible icons therefore get four
        // equal spacers that split the free width into quarters, while hidden children get none.
        Space space = new Space(getContext());
        space.setLayoutParams(new LinearLayout.LayoutParams(0, 1, 1));
        toolsView.addView(space, 0);
        for (int i = 1; i < toolsView.getChildCount(); ++i) {
            if (toolsView.getChildAt(i).getVisibility() == VISIBLE) {
                space = new Space(getContext());
                space.setLayoutParams(new LinearLayout.LayoutParams(0, 1, 1));
                toolsView.addView(space, ++i);
            }
        }

        setBookmarkIconTintAfterTransition();
        mDisposable.clear();
        // The collections are fetched only when the article holds none yet. The response is parsed
        // into the article on the main thread, and the bookmark tint is then recomputed.
        if (!mArticle.hasCollections()) {
            mDisposable.add(mCollectionsService.getArticleCollections(service, mArticle.getBaseLongArticleId())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(collectionsList -> {
                        mArticle.parseCollections(collectionsList.getAsJsonObject().getAsJsonArray("collections"));
                        setBookmarkIconTintAfterTransition();
                    })
            );
        }
        // The filter compares references, so events about a different Article instance are ignored
        // even when it has the same id.
        mDisposable.add(RxBus.getDefault().observerFor(ArticleBookmarkEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(event -> event.article == article)
                .subscribe(event -> onBookmarkChanged())
        );
    }

    /**
     * True when the share icon is hidden, comments are disabled app-wide, the article disallows
     * commenting, bookmarks are disabled, or the device is a tablet.
     */
    public static boolean isShowingListenButton(Article article, SmartPopupActionsConfig actionsConfig, AppConfiguration appConfig) {
        return !actionsConfig.generalSharing || !appConfig.getFeatures().isCommentsEnabled() ||
                (appConfig.getFeatures().isCommentsEnabled() && !article.isCommentingEnabled()) ||
                !appConfig.getFeatures().isBookmarksEnabled()
                || GlobalConfiguration.isTablet();
    }

    private NavigationController getPageController() {
        return ServiceLocator.getInstance().getNavigationController();
    }

    private UserSettings getUserSettings() {
        return mUserSettings;
    }

    private void showFontsMenu() {
        new FontSettingsDialog(getContext()).show();
    }

    /**
     * Changes only the colour, white when enabled and grey_1 when not. Clickability is handled
     * separately through setEnabled.
     */
    private void setIconEnabledTint(boolean isEnabled, ImageView imageView) {
        imageView.setColorFilter(isEnabled ? ContextCompat.getColor(getContext(), R.color.white)
                : ContextCompat.getColor(getContext(), R.color.grey_1));
    }

    private boolean checkInternet() {
        if (!NetworkConnectionManager.isNetworkAvailable()) {
            Toast.makeText(getContext(), getContext().getString(R.string.error_problem_internet_connection), Toast.LENGTH_LONG).show();
            return true;
        }
        return false;
    }

    /**
     * Implemented by the host to open each action. The bar has already run the network check and
     * authorization checks for share and listen before calling showShareMenu or showListen.
     */
    public interface Listener {
        void showBookmarkDialog();
        void showComments();
        void showListen();
        void showShareMenu();
        void showContextMenu(View anchorView);
    }
}
