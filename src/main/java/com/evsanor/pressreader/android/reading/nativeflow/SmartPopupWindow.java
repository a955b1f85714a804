/*
 * Builds and shows a popup menu of reading actions for an article, a page or a page set, and can
 * also host a comments thread or reply view. The SmartPopupActionsConfig flags, combined with the
 * arguments of each public show call, decide which rows the menu gets; showListPopup then picks
 * the content view and positions the window. Collections for the article are fetched in the
 * background while the menu is already visible, and the bookmark row is patched when they arrive.
 * Actions that need an authorized account are stored in fusedEvents under ServiceAdded and
 * replayed when the bus reports a new service, after which mService points to the new service. All
 * background work of one showing goes into mSubscription, which is cleared on every dismiss, while
 * the bus subscription lasts until destroy.
 */
package com.evsanor.pressreader.android.reading.nativeflow;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.NetworkConnectionManager;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceReachability;
import com.evsanor.pressreader.android.core.configuration.AppConfiguration;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.events.ArticleBookmarkEvent;
import com.evsanor.pressreader.android.core.events.ServiceAdded;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.layout.Issue;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.core.net.CollectionsService;
import com.evsanor.pressreader.android.core.net.PostsService;
import com.evsanor.pressreader.android.core.net.SocialService;
import com.evsanor.pressreader.android.core.sharing.Sharing;
import com.evsanor.pressreader.android.core.utils.ArticleUtils;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.navigation.NavigationController;
import com.evsanor.pressreader.android.opinion.CreateOpinionView;
import com.evsanor.pressreader.android.opinion.Opinion;
import com.evsanor.pressreader.android.reading.SmartPopup;
import com.evsanor.pressreader.android.reading.SmartPopupActionsConfig;
import com.evsanor.pressreader.android.reading.SmartPopupListener;
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView;
import com.evsanor.pressreader.android.reading.nativeflow.comments.CommentsThreadView;
import com.evsanor.pressreader.android.reading.nativeflow.dataservice.CollectionsDataService;
import com.evsanor.pressreader.android.reading.nativeflow.dialog.BookmarkCollectionsDialog;
import com.evsanor.pressreader.android.reading.nativeflow.dialog.CopyArticleDialog;
import com.evsanor.pressreader.android.reading.nativeflow.dialog.FontSettingsDialog;
import com.evsanor.pressreader.android.reading.nativeflow.model.BookmarkedCollection;
import com.evsanor.pressreader.android.reading.nativeflow.model.CollectionHelperKt;
import com.evsanor.pressreader.android.reading.nativeflow.model.Comment;
import com.evsanor.pressreader.android.reading.nativeflow.model.PageSet;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleVotePresenter;
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController;
import com.evsanor.pressreader.android.rx.RxBus;
import com.evsanor.pressreader.android.search.SearchParams;
import com.evsanor.pressreader.android.utils.misc.FusedEventDispatcher;
import com.evsanor.pressreader.android.view.CreatePageSetContextView;
import com.evsanor.pressreader.android.view.PopupWindowEx;
import com.evsanor.pressreader.android.view.listview.CommonListItem;
import com.evsanor.pressreader.android.view.listview.CommonListItemBaseAdapter;
import com.evsanor.pressreader.android.view.listview.ListItemAction;
import com.evsanor.pressreader.android.view.listview.PageSetListItem;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

/**
 * One instance can be shown several times; each show call replaces the content view and rebuilds
 * the rows, but mService, mCollections, mCollectionsList and the deferred actions carry over
 * between showings.
 */
public class SmartPopupWindow extends PopupWindowEx implements ServiceReachability.Listener, SmartPopup {

    private final ContextThemeWrapper mContext;
    /**
     * Holds callbacks keyed by event class: bookmarking and sharing add one under ServiceAdded
     * before opening authorization, the bus subscriber runs them, and a cancelled authorization
     * result removes them.
     */
    private final FusedEventDispatcher fusedEvents = new FusedEventDispatcher();
    public static final int TAKE_PHOTO = 10003;
    public static final int PICK_COVER_IMAGE = 10002;
    /**
     * Request code passed when authorization is opened from showBookmarksDialog; onActivityResult
     * matches it to drop the deferred bookmark action on cancel.
     */
    public static final int REQUEST_CODE_AUTHORISE = 20004;
    /**
     * Only the Bookmarks mode is checked: in that mode the menu gains a delete row once the
     * article turns out to be in a collection.
     */
    private ArticleHtmlController.Mode mMode;
    @Inject
    CollectionsDataService mCollectionsService;
    @Inject
    AppConfiguration mAppConfiguration;
    /**
     * The bookmark row of the latest menu built with an article; the async collections callback
     * updates its saved state, title and subtitle.
     */
    private PageSetListItem mSaveToCollectionItem;
    /**
     * The current article's collections with their display names filled in; parseCollections
     * rebuilds it in place, and it also supplies default collection ids for the bookmarks dialog.
     */
    private List<BookmarkedCollection> mCollections;
    private SmartPopupListener mListener;
    private SmartPopupActionsConfig mActionsConfig;
    private Service mService;
    private Issue mIssue;
    private SimpleDateFormat dateFormat;
    /**
     * While true, dismissing the window does not forward onDismiss to the listener; the
     * subscription cleanup on dismiss still runs.
     */
    public boolean mIntermediateState;
    /**
     * Cleared, not disposed, on each dismiss, so the same container keeps accepting work for the
     * next showing while requests from the closed one are cancelled.
     */
    private CompositeDisposable mSubscription;
    private Disposable mServiceAddedSubscription;
    /**
     * Raw JSON array of all of the user's collections, handed unchanged to
     * BookmarkCollectionsDialog; filled by the collection fetches or by the page-set view.
     */
    private JsonElement mCollectionsList;
    /**
     * When set, the list popup opens at this view's screen position instead of the touch
     * coordinates.
     */
    private View mAnchor;

    /**
     * Convenience constructor: a null item gives a null issue, and the actions config is derived
     * from the item and service.
     */
    public SmartPopupWindow(
            Context context,
            ArticleHtmlController.Mode mode,
            MyLibraryItem item,
            Service service) {
        this(
                context,
                mode,
                item != null ? item.getIssue() : null,
                service,
                SmartPopupActionsConfig.createInstance(item, service)
        );
    }

    /**
     * Main constructor; a null config falls back to the default configuration for the given
     * service.
     */
    public SmartPopupWindow(
            Context context,
            ArticleHtmlController.Mode mode,
            Issue issue,
            Service service,
            SmartPopupActionsConfig config) {
        // The superclass and mContext each get their own wrapper with the same theme, so views and
        // dialogs created here use that theme.
        super(new ContextThemeWrapper(context, R.style.Theme_Pressreader));

        // Injection must happen before any use of mCollectionsService or mAppConfiguration, which
        // are only filled by this call.
        ServiceLocator.getInstance().getServiceComponent().inject(this);

        mActionsConfig = config != null ? config : SmartPopupActionsConfig.createDefaultInstance(service);
        mService = service;
        mContext = new ContextThemeWrapper(context, R.style.Theme_Pressreader);
        mIssue = issue;
        // Pattern comes from a string resource, so the saved-date title follows the app's
        // localized format and the device locale.
        dateFormat = new SimpleDateFormat(mContext.getString(R.string.date_format_2), Locale.getDefault());
        mMode = mode;
        mSubscription = new CompositeDisposable();
        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(true);
        // On every dismiss the listener is told (unless in the intermediate state) and all pending
        // requests of this showing are cancelled.
        setOnDismissListener(() -> {
            if (mListener != null && !mIntermediateState)
                mListener.onDismiss();
            if (mSubscription != null)
                mSubscription.clear();
        });

        // Stays active across showings and is disposed only in destroy, so deferred actions still
        // fire after the popup has been dismissed.
        mServiceAddedSubscription = RxBus.getDefault()
                .observerFor(ServiceAdded.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    // If the event says it replaces the service currently held (matched by name),
                    // the new service is adopted; any other added service makes the popup switch
                    // to the primary service instead.
                    if (event.getServiceFrom() != null
                            && event.getServiceFrom().name.equals(mService.name))
                        mService = event.getService();
                    else
                        mService = ServiceLocator.getInstance().getServiceManager().getPrimaryService();

                    // Runs the actions deferred by showBookmarksDialog or share now that mService
                    // is the authorized one.
                    fusedEvents.runEvents(ServiceAdded.class);
                });
    }

    @Override
    public void setAnchor(View anchor) {
        mAnchor = anchor;
    }

    @Override
    public SmartPopupActionsConfig getActionConfig() {
        return mActionsConfig;
    }

    @Override
    public void accept(List<Service> services) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // A result with a data URI for request PICK_IMAGE_ATTACHMENT is forwarded only when the
        // comments thread is the current content.
        if (requestCode == AddCommentView.PICK_IMAGE_ATTACHMENT && intent != null
                && intent.getData() != null) {

            if (getContentView() instanceof CommentsThreadView)
                ((CommentsThreadView) getContentView()).uploadImage(intent.getData());
        } else if (requestCode == REQUEST_CODE_AUTHORISE && resultCode == Activity.RESULT_CANCELED) {
            fusedEvents.removeEvent(ServiceAdded.class);
        }
    }

    /**
     * Adds the opinion editor into the caller's layout rather than into this popup.
     */
    @Override
    public void showAddOpinion(ViewGroup parentLayoutView, Handler snackbarHandler) {
        CreateOpinionView createOpinionView = new CreateOpinionView(parentLayoutView.getContext());
        createOpinionView.init(parentLayoutView, snackbarHandler);
        parentLayoutView.addView(createOpinionView);
    }

    /**
     * Replaces the popup content with a comments thread in a lighter theme, shows it centered over
     * the activity's content root and then loads the article's comments for the current service.
     */
    @Override
    public void showComments(Article article, String channelContext) {
        CommentsThreadView commentsView = new CommentsThreadView(new ContextThemeWrapper(mContext, R.style.Theme_Pressreader_Light_DarkActionBar), null);
        setContentView(commentsView);
        commentsView.setListener(new CommentsThreadView.Listener() {

            @Override
            public void dismiss() {
                SmartPopupWindow.this.dismiss();
            }

            @Override
            public void updateCommentsCount(Article article) {
                // Forwards the new count keyed by the base long article id so the listener can
                // update its own copy of the article.
                mListener.onUpdateArticleCommentsCount(article.getBaseLongArticleId(), article.getCommentsCount());
            }

            @Override
            public void openUserChannel(String userChannel) {
                SmartPopupWindow.this.dismiss();
                mListener.showUserProfile(SearchParams.createForUserProfile(userChannel));
            }

            @Override
            public void openOpinion(Opinion opinion) {
                SmartPopupWindow.this.dismiss();
                mListener.showOpinion(opinion);
            }

            @Override
            public void requestAuthorization() {
                ServiceLocator.getInstance().getNavigationController().openAuthorization(SmartPopupWindow.this.mContext);
            }
        });
        // Tablets get a bounded width with wrapped height; phones get a full-screen window.
        if (GlobalConfiguration.isTablet()) {
            setWidth(getPopupWidth());
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        }
        showAtLocation((View) NavigationController.getActivity(mContext)
                .findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
        // Loads the thread only after the window is shown, using whichever service is current at
        // that moment.
        commentsView.showArticle(mService, article, channelContext);

        ServiceLocator.getInstance().getAnalyticsTracker().PR_Comments(NavigationController.getActivity(mContext), article);
    }

    /**
     * Uses the shorter screen side so the width is the same in both orientations, capped by the
     * size GlobalConfiguration returns for 700; for a 1200x1920 usable area and a cap of 1400 the
     * result is 1200.
     */
    private int getPopupWidth() {
        Point appUsableScreenSize = GlobalConfiguration.getAppUsableScreenSize(mContext);
        int appUsableScreenWidth = Math.min(appUsableScreenSize.x, appUsableScreenSize.y);
        int maxWidth = GlobalConfiguration.getDimensionSize(700);
        return Math.min(maxWidth, appUsableScreenWidth);
    }

    /**
     * Same setup as showComments, but opens the reply view for one comment and records no
     * analytics event.
     */
    @Override
    public void showCommentReply(Article article, Comment comment) {
        CommentsThreadView commentsView = new CommentsThreadView(new ContextThemeWrapper(mContext, R.style.Theme_Pressreader_Light_DarkActionBar), null);
        setContentView(commentsView);
        commentsView.setListener(new CommentsThreadView.Listener() {

            @Override
            public void dismiss() {
                SmartPopupWindow.this.dismiss();
            }

            @Override
            public void updateCommentsCount(Article article) {
                mListener.onUpdateArticleCommentsCount(article.getBaseLongArticleId(), article.getCommentsCount());
            }

            @Override
            public void openUserChannel(String userChannel) {
                SmartPopupWindow.this.dismiss();
                mListener.showUserProfile(SearchParams.createForUserProfile(userChannel));
            }

            @Override
            public void openOpinion(Opinion opinion) {
                SmartPopupWindow.this.dismiss();
                mListener.showOpinion(opinion);
            }

            @Override
            public void requestAuthorization() {
                ServiceLocator.getInstance().getNavigationController().openAuthorization(SmartPopupWindow.this.mContext);
            }
        });

        if (GlobalConfiguration.isTablet()) {
            setWidth(getPopupWidth());
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        }
        showAtLocation((View) NavigationController.getActivity(mContext)
                .findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
        commentsView.showCommentReply(mService, article, comment);
    }

    @Override
    public void setArticlePopupListener(SmartPopupListener listener) {
        mListener = listener;
    }

    /**
     * Page-view menu: no article or page set, listening allowed, sharing tied to pageComments, and
     * contextId used as the page number; pageRef is not passed on.
     */
    @Override
    public void showPageViewPopup(int x, int y, String pageRef, int contextId, boolean allowSettings, boolean pageComments, boolean previewMode) {
        showArticlePopup(null, null, true, allowSettings, pageComments, x, y, contextId, previewMode, false, false);
    }

    /**
     * Article menu: listening and sharing on, settings off, preview mode on; font size needs an
     * article and translation needs an article with an issue.
     */
    @Override
    public void showArticlePopup(Article article, PageSet pageSet, int x, int y, String pageRef, int pageNumber) {

        showArticlePopup(article, pageSet, true, false, true, x, y, pageNumber, true, article != null, article != null && article.getIssue() != null);
    }

    /**
     * Menu with no listening, settings or sharing at position 0,0, so it is placed by mAnchor if
     * one was set.
     */
    @Override
    public void showMorePopup(boolean allowFontSize, boolean allowTranslate) {
        showArticlePopup(null, null, false, false, false, 0, 0, 0, false, allowFontSize, allowTranslate);
    }

    /**
     * Builds the rows in a fixed order, each gated by a config flag and the call's arguments,
     * hands them to showListPopup, then starts a votes request for the article.
     */
    private void showArticlePopup
            (
                    final Article article
                    , final PageSet pageSet
                    , final boolean allowListen
                    , final boolean allowSettings
                    , final boolean allowSharing
                    , int x, int y
                    , int pageNumber
                    , boolean previewMode
                    , boolean allowFontSize
                    , boolean allowTranslate
            ) {

        final Activity activity = NavigationController.getActivity(mContext);

        // Nothing is built when the activity is gone or finishing, since the popup could not be
        // attached to it.
        if (activity == null || activity.isFinishing())
            return;

        final Context context = mContext;

        Resources res = context.getResources();
        List<CommonListItem> items = new ArrayList<>();

        // Collection data is loaded only for an article: online both lists are fetched together,
        // offline only the cached list of all collections is read.
        if (article != null) {
            if (NetworkConnectionManager.isNetworkAvailable()) {
                mSubscription.add(
                        Single.zip(
                                mCollectionsService.getArticleCollections(mService, article.getBaseLongArticleId())
                                , mCollectionsService.getCollections(mService), (articleCollections, collections) -> {
                                    // Runs before the completion callback, so mCollections and
                                    // mCollectionsList are filled by the time the UI is updated.
                                    mCollectionsList = collections;
                                    parseCollections(articleCollections.getAsJsonObject().get("collections").getAsJsonArray(), mCollectionsList);
                                    return articleCollections;
                                })
                                .toCompletable()
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(() -> {
                                    // Runs after the list is already shown, so the bookmark row is
                                    // patched in place instead of being rebuilt.
                                    article.parseCollections(mCollections);
                                    if (mSaveToCollectionItem != null) {
                                        mSaveToCollectionItem.setIsSaved(article.hasCollections());
                                        if (article.hasCollections()) {
                                            String collectionNames = BookmarkedCollection.toString(mCollections);
                                            // The title shows a date picked by findCreateDate from
                                            // the article's collections, formatted with
                                            // dateFormat.
                                            mSaveToCollectionItem.setTitle(mContext.getString(R.string.page_set_saved, dateFormat.format(BookmarkedCollection.findCreateDate(mCollections))));
                                            // Subtitle lists the collection names only when the
                                            // bookmarks dialog feature is on; an empty name string
                                            // gives an empty subtitle.
                                            if (mAppConfiguration.getFeatures().isBookmarksDialogEnabled())
                                                mSaveToCollectionItem.setSubTitle(TextUtils.isEmpty(collectionNames) ? "" : mContext.getString(R.string.collections) + ": " + collectionNames);

                                            // In Bookmarks mode a delete row is inserted into the
                                            // items list given to showListPopup, just before its
                                            // last row, so it appears once the adapter is notified
                                            // below.
                                            if (ArticleHtmlController.Mode.Bookmarks == mMode) {
                                                items.add(items.size() - 1, new CommonListItem(0
                                                        , R.drawable.ic_bookmark_delete
                                                        , res.getString(R.string.btn_delete)
                                                        , null
                                                        , new CommonListItem.ItemOnClickListener() {
                                                    @Override
                                                    public void onClick(View v, CommonListItem item, int position) {
                                                        // A blocking progress dialog covers the delete
                                                        // request; success closes both the popup and the
                                                        // dialog, failure closes the dialog and shows the
                                                        // error message.
                                                        Dialog dialog = ProgressDialog.show(mContext, null, mContext.getString(R.string.dlg_processing), true);
                                                        dialog.show();
                                                        ServiceLocator.getInstance().getAnalyticsTracker().PR_Bookmark_Changed(article, "added");
                                                        mSubscription.add(
                                                                CollectionsService.deleteArticleCollections(mService, article.getBaseLongArticleId())
                                                                        .observeOn(AndroidSchedulers.mainThread())
                                                                        .subscribe(() -> {
                                                                            SmartPopupWindow.this.dismiss();
                                                                            dialog.dismiss();
                                                                        }, e -> {
                                                                            dialog.dismiss();
                                                                            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                                                                        }));
                                                    }
                                                }));
                                            }
                                        }

                                        // Notifies the adapter so the new saved state, title,
                                        // subtitle and any inserted delete row are drawn.
                                        ListView listView = (ListView) getContentView();
                                        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                                    }
                                })
                );
            } else if (CollectionsDataService.isCacheExists()) {
                mSubscription.add(
                        mCollectionsService.getCollections(mService)
                                .subscribe(collections -> {
                                    mCollectionsList = collections;
                                    parseCollections(new JsonArray(), mCollectionsList);
                                })
                );
            }
        }

        // Page view stays enabled offline only when the article's issue is found in the library
        // catalog.
        if (mActionsConfig.pageViewing && article != null) {
            final CommonListItem currentItem = new CommonListItem(0, R.drawable.ic_pageview, res.getString(R.string.page_view), null, new CommonListItem.ItemOnClickListener() {
                @Override
                public void onClick(View v, CommonListItem item, int position) {
                    SmartPopupWindow.this.dismiss();
                    mListener.onPageViewClicked(article);
                }
            });
            currentItem.setEnabled(NetworkConnectionManager.isNetworkAvailable() || ServiceLocator.getInstance().getMyLibraryCatalog().findItem(article.getIssue().getId()) != null);
            items.add(currentItem);
        }
        if (mActionsConfig.textViewing && article != null) {

            items.add(new CommonListItem(0, R.drawable.ic_textview, res.getString(R.string.text_view), null, new CommonListItem.ItemOnClickListener() {
                @Override
                public void onClick(View v, CommonListItem item, int position) {
                    SmartPopupWindow.this.dismiss();
                    mListener.onTextViewClicked(article);
                }
            }));
        }
        // Translation does not require an article, so the more popup can show it and the listener
        // may receive a null article.
        if (mActionsConfig.translate && allowTranslate) {
            final CommonListItem currentItem = new CommonListItem(0, R.drawable.ic_translate_black_24dp, mContext.getString(R.string.translate), null, new CommonListItem.ItemOnClickListener() {
                @Override
                public void onClick(View v, CommonListItem item, int position) {
                    SmartPopupWindow.this.dismiss();
                    mListener.showTranslationDialog(article, mAnchor);
                }
            });
            currentItem.setRequiresNetwork(true);
            currentItem.setEnabled(NetworkConnectionManager.isNetworkAvailable());
            items.add(currentItem);
        }
        // Comments need both commenting enabled for the article and a network connection.
        if (mActionsConfig.commenting && article != null) {
            final CommonListItem currentItem = new CommonListItem(0, R.drawable.ic_comment, res.getString(R.string.comments), null, new CommonListItem.ItemOnClickListener() {
                @Override
                public void onClick(View v, CommonListItem item, int position) {
                    SmartPopupWindow.this.dismiss();
                    mListener.showCommentView(article);
                }
            });
            currentItem.setRequiresNetwork(true);
            currentItem.setEnabled(article.isCommentingEnabled() && NetworkConnectionManager.isNetworkAvailable());
            items.add(currentItem);
        }
        // The action carries the article, the page set and a set containing only pageNumber;
        // executing it closes the popup and opens the bookmarks flow.
        if (mActionsConfig.bookmarks && article != null) {
            PageSetListItem currentItem = new PageSetListItem(0, R.drawable.ic_bookmark, res.getString(R.string.save_to_collection), ""
                    , new ListItemAction(article, pageSet, new HashSet<Integer>() {{
                add(pageNumber);
            }}) {
                @Override
                public void execute() {
                    SmartPopupWindow.this.dismiss();
                    showBookmarksDialog(getArticle(), getSelectedPages(), getPageSet());
                }
            });
            // Kept so the async collections callback can update this row later.
            mSaveToCollectionItem = currentItem;
            currentItem.setIsSaved(article.hasCollections());
            currentItem.setRequiresNetwork(true);
            currentItem.setEnabled(NetworkConnectionManager.isNetworkAvailable());
            items.add(currentItem);
        }
        // Listening does not depend on an article being present; the page-view menu offers it with
        // a null article.
        if (mActionsConfig.listening && allowListen) {

                final CommonListItem currentItem = new CommonListItem(0, R.drawable.ic_volume_up_black_24dp, res.getString(R.string.btn_listen), null, (v, item, position) -> {

                    dismiss();

                    // Articles outside the library require authorization for device accounts unless feed access is free
                    boolean isDeviceAccount = article == null || article.getIssue() == null || article.getIssue().getMyLibraryItem() == null;
                    AppConfiguration appConfiguration = ServiceLocator.getInstance().getAppConfiguration();
                    // Authorization is required only when all three hold: the article has no
                    // library item, feed access is not Free, and the service is a device account;
                    // for example a feed article under a paid mode on a device account opens
                    // authorization and skips listening.
                    isDeviceAccount = isDeviceAccount && appConfiguration.getReadingSettings().getChannelFeedArticleAccessMode() != AppConfiguration.ChannelFeedAccessMode.Free && mService.isDeviceAccount();

                    if (isDeviceAccount) {
                        ServiceLocator.getInstance().getNavigationController().openAuthorization(mContext);
                        return;
                    }

                    mListener.onListenClicked();
                });

                // With the local text-to-speech engine the row needs no network and stays enabled
                // offline.
                currentItem.setRequiresNetwork(!ServiceLocator.getInstance().getUserSettings().isLocalTTsEngine());
                currentItem.setEnabled(NetworkConnectionManager.isNetworkAvailable() || ServiceLocator.getInstance().getUserSettings().isLocalTTsEngine());
                items.add(currentItem);

        }
        // Sharing without an article is offered only when page sets are enabled, since share then
        // works from the page set and selected pages.
        if (mActionsConfig.generalSharing && allowSharing && (article != null || mAppConfiguration.getFeatures().isBookmarksPageSetsEnabled())) {

            CommonListItem currentItem = new CommonListItem(0, R.drawable.ic_share_black_24dp, res.getString(R.string.btn_share)
                    , new ListItemAction(article, pageSet, new HashSet<Integer>() {{
                add(pageNumber);
            }}) {
                @Override
                public void execute() {
                    SmartPopupWindow.this.dismiss();
                    share(this);
                }
            });
            currentItem.setRequiresNetwork(true);
            currentItem.setEnabled(NetworkConnectionManager.isNetworkAvailable());
            items.add(currentItem);
        }

        if (mActionsConfig.copying && article != null) {
            items.add(new CommonListItem(0, R.drawable.ic_copy, res.getString(R.string.menu_copy), null, new CommonListItem.ItemOnClickListener() {
                @Override
                public void onClick(View v, CommonListItem item, int position) {
                    SmartPopupWindow.this.dismiss();
                    showCopy(article);
                }
            }));
        }

        // Edit and delete rows both depend on managePost and both close the popup before acting.
        if (mActionsConfig.managePost) {
            final CommonListItem currentItem = new CommonListItem(0, R.drawable.ic_edit_black_24dp, res.getString(R.string.edit), null, new CommonListItem.ItemOnClickListener() {
                @Override
                public void onClick(View v, CommonListItem item, int position) {
                    SmartPopupWindow.this.dismiss();
                    mListener.onEditPost(article);
                }
            });
            currentItem.setRequiresNetwork(true);
            currentItem.setEnabled(NetworkConnectionManager.isNetworkAvailable());
            items.add(currentItem);
        }

        if (mActionsConfig.managePost) {
            final CommonListItem currentItem = new CommonListItem(0, R.drawable.ic_delete_black, res.getString(R.string.btn_delete), null, new CommonListItem.ItemOnClickListener() {
                @Override
                public void onClick(View v, CommonListItem item, int position) {
                    SmartPopupWindow.this.dismiss();
                    confirmDeletePost(article);
                }
            });
            currentItem.setRequiresNetwork(true);
            currentItem.setEnabled(NetworkConnectionManager.isNetworkAvailable());
            items.add(currentItem);
        }

        if (mActionsConfig.manageFontSize && allowFontSize)
            items.add(new CommonListItem(0, R.drawable.am_font, res.getString(R.string.btn_font_size), null, new CommonListItem.ItemOnClickListener() {
                @Override
                public void onClick(View v, CommonListItem item, int position) {
                    SmartPopupWindow.this.dismiss();
                    new FontSettingsDialog(mContext).show();
                }
            }));

        // Vote row uses a custom layout instead of an icon and title.
        if (article != null && mActionsConfig.voting)
            items.add(new VoteListItem(article));

        // Settings row; if it ends up as the only row, showListPopup opens settings directly
        // without showing the menu.
        if (allowSettings)
            items.add(new CommonListItem(
                    0
                    , R.drawable.ic_settings_black_24dp
                    , res.getString(R.string.main_settings)
                    , null
                    , (v, item, position) -> {
                dismiss();
                mListener.onShowSettings();
            }));

        showListPopup
                (
                        items
                        , x, y
                        , pageNumber
                        , pageSet
                        , article
                        , previewMode
                );

        // Subscribed without handlers; it is added to mSubscription so dismissing the popup
        // cancels it.
        if (article != null && NetworkConnectionManager.isNetworkAvailable()) {
            mSubscription.add(
                    SocialService.getVotes(mService, article.getBaseLongArticleId())
                            .subscribe()
            );
        }
    }

    /**
     * Asks for confirmation first; only the positive button starts the delete, under a progress
     * dialog, and reports success to the listener.
     */
    private void confirmDeletePost(final Article article) {
        new AlertDialog.Builder(mContext, R.style.Theme_Pressreader_Info_Dialog_Alert)
                .setTitle(R.string.confirmation)
                .setMessage(R.string.delete_post_confirmation)
                .setCancelable(true)
                .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        final ProgressDialog progressDialog = ProgressDialog.show(mContext, null, mContext.getString(R.string.dlg_processing), true);
                        progressDialog.show();

                        mSubscription.add(
                                PostsService.delete(mService, article.getLongArticleId())
                                        .subscribe(new Action() {
                                                       @Override
                                                       public void run() {
                                                           progressDialog.dismiss();
                                                           mListener.onPostDeleted(article);
                                                       }
                                                   },
                                                new Consumer<Throwable>() {
                                                    @Override
                                                    public void accept(Throwable e) {
                                                        progressDialog.dismiss();
                                                        Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                                                    }
                                                })
                        );
                    }
                })
                .show();
    }

    /**
     * Builds an id-to-name map from all collections, then rebuilds mCollections from the article's
     * entries with names filled in; for collections [{id "a", name "Travel"}] an article entry
     * with id "a" gets the name Travel, and an unknown id gets null.
     */
    private void parseCollections(JsonArray articleCollections, JsonElement collectionsInfo) {
        // Gson throws if collectionsInfo is not a JSON array, and each entry must have id and name
        // members.
        JsonArray arrCollections = collectionsInfo.getAsJsonArray();
        Map<String, String> collectionsNames = new HashMap<>();
        for (int i = 0; i < arrCollections.size(); i++) {
            JsonObject curCollection = arrCollections.get(i).getAsJsonObject();
            collectionsNames.put(curCollection.get("id").getAsString(), curCollection.get("name").getAsString());
        }
        // The existing list is cleared in place rather than replaced.
        if (mCollections == null)
            mCollections = new ArrayList<>();
        else
            mCollections.clear();
        for (int i = 0; i < articleCollections.size(); i++) {
            BookmarkedCollection collection = new BookmarkedCollection(articleCollections.get(i).getAsJsonObject());
            collection.setCollectionName(collectionsNames.get(collection.getCollectionId()));
            mCollections.add(collection);
        }
    }

    /**
     * Wraps the single page number into a one-element set for the main overload.
     */
    @Override
    public void showBookmarksDialog(Article article, int pageNumber, PageSet pageSet) {
        showBookmarksDialog(article, new HashSet<Integer>() {{
            add(pageNumber);
        }}, pageSet);
    }

    /**
     * Proceeds when the page set belongs to a registered user or the service can bookmark or
     * allows smart actions; otherwise the request is deferred until authorization adds a service.
     */
    public void showBookmarksDialog(Article article, Set<Integer> selectedPages, PageSet pageSet) {

        if ((pageSet != null && pageSet.getService() != null && pageSet.getService().isRegisteredUser())
                || CollectionHelperKt.canBookmark(mService)
                || ArticleUtils.isSmartActionEnabled(mService)) {

            // With an article the dialog starts from the article's own collections; without one,
            // defaults come from the page set's collections or else from mCollections.
            if (mAppConfiguration.getFeatures().isBookmarksDialogEnabled()) {
                Set<String> defaultCollectionIds = null;
                if (pageSet != null && pageSet.getCollections() != null)
                    defaultCollectionIds = extractCollectionIds(pageSet.getCollections());
                else if (mCollections != null)
                    defaultCollectionIds = extractCollectionIds(mCollections);

                Dialog dialog = article != null
                        ? new BookmarkCollectionsDialog(mContext, mService, mCollectionsList, article.getCollections(), article)
                        : new BookmarkCollectionsDialog(mContext, mService, mCollectionsList, defaultCollectionIds, mIssue, selectedPages, pageSet);

                dialog.show();
            } else if (article != null) {
                mSubscription.add(
                        CollectionHelperKt.quickBookmarkArticle(mService, article, () -> {
                            RxBus.getDefault().postEvent(new ArticleBookmarkEvent(article));
                            return null;
                        }).subscribe()
                );
            }
        } else {
            // Reload collections and reopen the dialog once the user has authorized
            fusedEvents.addEvent(ServiceAdded.class, () -> {
                // Without an article nothing needs reloading, so the dialog is retried right away
                // with the new service.
                if (article == null) {
                    showBookmarksDialog(null, selectedPages, pageSet);
                    return;
                }
                    // With an article, both collection lists are fetched again for the new service
                    // before the dialog is reopened, so it shows that account's collections.
                    mSubscription.add(
                            Single.zip(
                                    mCollectionsService.getArticleCollections(mService, article.getBaseLongArticleId())
                                    , mCollectionsService.getCollections(mService), (articleCollections, collections) -> {
                                        mCollectionsList = collections;
                                        parseCollections(articleCollections.getAsJsonObject().get("collections").getAsJsonArray(), mCollectionsList);
                                        return articleCollections;
                                    })
                                    .toCompletable()
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(() -> {
                                        article.parseCollections(mCollections);
                                        showBookmarksDialog(article, selectedPages, pageSet);
                                    })
                    );
            });
            // The request code lets onActivityResult drop the deferred action if the user cancels.
            ServiceLocator.getInstance().getNavigationController().openAuthorization(mContext, REQUEST_CODE_AUTHORISE);
        }
    }

    /**
     * Collects the collection ids into a set; duplicate ids collapse to one entry.
     */
    private Set<String> extractCollectionIds(Collection<BookmarkedCollection> collections) {
        Set<String> result = new HashSet<>(collections.size());
        for (BookmarkedCollection collection : collections) {
            result.add(collection.getCollectionId());
        }
        return result;
    }

    @Override
    public void updateActionsConfig() {

    }

    @Override
    public void showInvalidSubscriptionDialog(String premiumMessage) {
        throw new RuntimeException("User Html based SmartPopup implementation");
    }

    /**
     * Chooses between a page-set view and a plain list, sets a fixed width and places the window
     * either at mAnchor or around the touch point.
     */
    private void showListPopup
            (
                    List<CommonListItem> items,
                    int x, int y,
                    int pageNumber,
                    PageSet pageSet,
                    Article article,
                    boolean previewMode
            ) {
        Activity activity = NavigationController.getActivity(mContext);
        if (activity == null || activity.isFinishing())
            return;

        // With no rows, nothing is shown unless the page-set view can still be offered, which
        // needs the bookmarks flag and the page-sets feature.
        if (items.isEmpty() && (!mActionsConfig.bookmarks || !mAppConfiguration.getFeatures().isBookmarksPageSetsEnabled()))
            return;
        else if (items.size() == 1 && items.get(0).getIcon() == R.drawable.ic_settings_black_24dp) {
            mListener.onShowSettings();
            return;
        }

        // Without an article and with page sets enabled, the rows are shown inside a view that
        // also lets the user create or edit a page set.
        if (article == null && mActionsConfig.bookmarks && mAppConfiguration.getFeatures().isBookmarksPageSetsEnabled()) {
            setContentView(new CreatePageSetContextView(mContext, items, mIssue, pageNumber, pageSet, new CreatePageSetContextView.Listener() {
                @Override
                public void onViewLoaded(int pageNumber) {

                }

                @Override
                public void editPageSet(PageSet pageSet) {
                    SmartPopupWindow.this.dismiss();
                    showBookmarksDialog(null, pageSet.getPages(), pageSet);
                }

                @Override
                public void createPageSet(PageSet pageSet, Set<Integer> selectedPages) {
                    SmartPopupWindow.this.dismiss();
                    showBookmarksDialog(null, selectedPages, pageSet);
                }

                @Override
                public void onCollectionsLoaded(JsonElement collectionsList) {
                    // Stores the collections loaded by the page-set view so the bookmarks dialog
                    // can use them.
                    mCollectionsList = collectionsList;
                }
            }, mService, previewMode && mAppConfiguration.getFeatures().isBookmarksDialogEnabled()));
        } else {

            ListView listView = new ListView(mContext);
            listView.setContentDescription(mContext.getString(R.string.text_view_feed_tools_more_list_view_content_description));
            listView.setAdapter(new CommonListItemBaseAdapter(mContext, items));
            setContentView(listView);
        }

        // Width is fixed by the size GlobalConfiguration returns for 320 and height wraps the
        // rows.
        int width = GlobalConfiguration.getDimensionSize(320);
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        setWidth(width);
        setHeight(height);
        if (mAnchor != null) {
            int[] coords = new int[2];
            mAnchor.getLocationOnScreen(coords);
            // Aligned top-start at the anchor's screen coordinates.
            showAtLocation(mAnchor, Gravity.TOP | Gravity.START, coords[0], coords[1]);
        } else {
            View anchor = NavigationController.getActivity(mContext).findViewById(android.R.id.content);
            // Centered horizontally on the touch point: for x = 500 and a width of 640 the left
            // edge is at 180, with the top at y.
            showAtLocation(anchor, Gravity.NO_GRAVITY, x - (width / 2), y);
        }
    }

    /**
     * Closes the popup before opening the copy dialog for the article.
     */
    private void showCopy(Article article) {
        dismiss();
        new CopyArticleDialog(mContext, article).show();
    }

    /**
     * Clears the listener and ends the bus subscription, so deferred actions no longer run;
     * mSubscription is left as it is.
     */
    @Override
    public void destroy() {
        mListener = null;
        if (mServiceAddedSubscription != null)
            mServiceAddedSubscription.dispose();
    }

    /**
     * A registered user's page set is shared directly; otherwise sharing needs smart actions on
     * the current service, or else it is deferred and retried with the same action after
     * authorization.
     */
    private void share(ListItemAction action) {
        PageSet pageSet = action.getPageSet();
        Article article = action.getArticle();
        Set<Integer> selectedPages = action.getSelectedPages();
        if (pageSet != null && pageSet.getService() != null && pageSet.getService().isRegisteredUser())
            Sharing.share(NavigationController.getActivity(mContext), pageSet);
        else {
            if (ArticleUtils.isSmartActionEnabled(mService)) {
                // Without an article the issue given to the constructor is shared, together with
                // the selected pages.
                Issue issue = article != null ? article.getIssue() : mIssue;
                Sharing.share(NavigationController.getActivity(mContext), mService, article, issue, selectedPages);
            } else {
                fusedEvents.addEvent(ServiceAdded.class, () -> share(action));
                ServiceLocator.getInstance().getNavigationController().openAuthorization(mContext);
            }
        }
    }

    /**
     * Menu row that shows the vote control for an article; its presenter gets mSubscription, so
     * its requests are cancelled when the popup is dismissed.
     */
    private class VoteListItem extends CommonListItem {

        public VoteListItem(final Article article) {
            super.mType = 0;
            setCustomLayoutId(R.layout.article_vote_control);
            setOnBind(v -> new ArticleVotePresenter(article, v, mSubscription, true));
        }
    }
}
