package com.evsanor.pressreader.android;
import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;
import com.evsanor.pressreader.android.core.analytics.readingmap.ReadingMapHelper;
import com.evsanor.pressreader.android.core.catalog.Newspaper;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.configuration.UserSettings;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.layout.CrossArticleLink;
import com.evsanor.pressreader.android.core.layout.CrossPageLink;
import com.evsanor.pressreader.android.core.layout.IssueLayout;
import com.evsanor.pressreader.android.core.layout.Link;
import com.evsanor.pressreader.android.core.layout.MediaContent;
import com.evsanor.pressreader.android.core.layout.Page;
import com.evsanor.pressreader.android.core.layout.VideoContent;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.navigation.ConductorActivity;
import com.evsanor.pressreader.android.newspaperview.BaseRenderView;
import com.evsanor.pressreader.android.newspaperview.NewspaperViewNavigationPanel;
import com.evsanor.pressreader.android.opinion.Opinion;
import com.evsanor.pressreader.android.pageslider.PageSliderView;
import com.evsanor.pressreader.android.reading.SmartFlowView;
import com.evsanor.pressreader.android.reading.SmartPopup;
import com.evsanor.pressreader.android.reading.SmartPopupListener;
import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow;
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController;
import com.evsanor.pressreader.android.search.SearchParams;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class NewspaperView extends BaseActivity implements ConductorActivity {
    private final UserSettings mUserSettings = ServiceLocator.getInstance().getUserSettings();
    private boolean mAutoCloseToolbar = true;
    private Set<MediaContent> mActiveMediaItems;
    private int mPageNumber = 1;
    private boolean mIsRightToLeftNewspaper;
    private DrawerLayout mDrawerLayout;
    private boolean mWasZoomed;
    private ViewGroup mWindow;
    private ViewGroup mWindowContent;
    private View mSmartPopupAnchor;
    private MyLibraryItem mItem;
    private PageSliderView mPageSliderView;
    private BaseRenderView mNewspaperView;
    private Router mRouter;
    private CardView mSmartFlowViewWrapper;
    private View mSmartFlowViewPaddingLeft;
    private View mSmartFlowViewPaddingRight;
    private SmartPopup mSmartPopupWindow;
    private NewspaperViewNavigationPanel mSideNavigationPanel;
    /**
     * Page 1 stands alone and later pages pair as even-odd spreads, so any page above 1 maps to
     * the even page on its left. For example, 5 gives 4, 4 gives 4 and 1 gives 1.
     */
    public int getLeftPageNumber() {
        return mPageNumber > 1 ? (mPageNumber / 2) * 2 : mPageNumber;
    }
    private SmartFlowView mSmartFlowView;
    private ReadingMapHelper mReadingMapHelper;

    /**
     * Uses the item's current page rather than a passed page. Reading-map pause time starts here
     * and is stopped in the listener's onDismiss.
     */
    protected void showArticleComments(final Article article) {
        if (isFinishing()) return;

        mReadingMapHelper.startReadingMapPausingTime();
        if (mSmartPopupWindow != null) {
            setArticlePopupListener(article, mItem.getCurrentPageNumber());
            mSmartPopupWindow.showComments(article, null);
        }
    }

    private void setArticlePopupListener(final Article article, final int pageNumber) {
        if (isFinishing()) return;
        if (mSmartPopupWindow != null) {
            mSmartPopupWindow.setArticlePopupListener(new SmartPopupListener() {
                @Override
                public void onTextViewClicked(Article article) {
                    showArticle(article);
                }

                @Override
                public void onListenClicked() {
                    // With an article, the radio opens at that article's region. Without one, it
                    // opens at the page the popup was shown for.
                    final Bundle arguments = getPageController().getRadioArguments(
                            mItem.getTitle(),
                            mItem.getCid(),
                            mItem.getIssueDateString(),
                            mItem.getServiceName(), true);
                    if (article != null) {
                        arguments.putString("issue_article_id", article.getRadioBaseRegionId());
                    } else {
                        arguments.putInt("issue_page", pageNumber);
                    }
                    showSystemToolbar(true);
                    getAnalyticsTracker().PR_Listen(NewspaperView.this, Newspaper.create(mItem));
                    getPageController().openRadio(getDialogRouter(), arguments, 3);
                }

                @Override
                public void onDismiss() {
                    // Ends the pause started by showArticlePopupMenu or showArticleComments.
                    mReadingMapHelper.stopReadingMapPausingTime();
                    mNewspaperView.setHighlightCurrentArticle(false, article);
                    if (mUserSettings.isSingleTapToggleZoom())
                        toggleActionBar(false);

                    // Removes the 1x1 anchor view added in showArticlePopupMenu. It is cleared so
                    // the next popup creates a fresh one.
                    if (mSmartPopupAnchor != null) {
                        mWindow.removeView(mSmartPopupAnchor);
                        mSmartPopupAnchor = null;
                    }
                }

                @Override
                public void onArticleBookmarked(String issueUid, String articleId) {
                    updateArticleBookmark(issueUid, articleId, true);
                }

                @Override
                public void showUserProfile(SearchParams searchParams) {
                    mSmartFlowView.showUserProfile(searchParams);
                    mAutoCloseToolbar = false;
                    showToolbar();
                }

                @Override
                public void onUpdateArticleCommentsCount(String articleId, int newCount) {
                    updateArticleCommentsCount(articleId, newCount, false);
                }

                @Override
                public void showOpinion(Opinion opinion) {
                    if (mSmartFlowView != null) {
                        mSmartFlowView.showOpinion(opinion);
                    }
                }

                @Override
                public void showTranslationDialog(Article article, View anchor) {
                    showTranslateMenu(article, anchor);
                }

                @Override
                public void showCommentView(Article article) {
                    showArticleComments(article);
                }

                @Override
                public void updatePageSets() {
                    loadPageSets();
                }
            });
        }
    }

    protected void showArticlePopupMenu(final Article article, PointF point, int page) {
        if (isFinishing() || mSmartPopupWindow == null) return;

        setArticlePopupListener(article, page);
        mNewspaperView.setHighlightCurrentArticle(true, article);
        mReadingMapHelper.startReadingMapPausingTime();

        // Null when there is no smart flow view or it has no image server.
        String imageServer = mSmartFlowView != null
                ? mSmartFlowView.getImageServer() != null
                ? mSmartFlowView.getImageServer().getBaseUrl()
                : null
                : null;

        // Unboxing expects the translation LiveData to hold a value; a null value would throw
        // here.
        boolean isMachineTranslationEnabled = (Boolean) ServiceLocator.getInstance().getTranslationController().isTranslationEnabled().getValue();

        // The &= can only switch translate off, never on. The config is re-applied whenever the
        // flag and the setting disagree.
        if (mSmartPopupWindow.getActionConfig().translate != isMachineTranslationEnabled) {
            mSmartPopupWindow.getActionConfig().translate &= isMachineTranslationEnabled;
            mSmartPopupWindow.updateActionsConfig();
        }

        // On API 24 and above, the popup is anchored to a 1x1 view placed at the tap point inside
        // mWindow. Below that, no anchor is set and only the x and y passed below position it.
        if (Build.VERSION.SDK_INT >= 24) {
            mSmartPopupAnchor = new View(this);
            mSmartPopupAnchor.setX(point.x);
            mSmartPopupAnchor.setY(point.y);
            mSmartPopupAnchor.setLayoutParams(new FrameLayout.LayoutParams(1, 1));
            mWindow.addView(mSmartPopupAnchor);
            mSmartPopupWindow.setAnchor(mSmartPopupAnchor);
        }

        mSmartPopupWindow.showArticlePopup(article, null,
                (int) point.x, (int) point.y, imageServer, page);
    }

    /**
     * Dispatches a tapped layout object. Any failure is logged and reported with the newspaper and
     * link, so a bad link never propagates out of this method.
     */
    private void linkClicked(final Object obj) {
        try {
            if (obj instanceof Link) {
                Link link = (Link) obj;
                if (link.getType().equalsIgnoreCase("Phone")) {
                    // startActivity throws when no app handles the intent. Such failures are only
                    // logged.
                    try {
                        Intent intent1 = new Intent(Intent.ACTION_DIAL,
                                Uri.fromParts("tel", link.getTarget(), null));
                        startActivity(intent1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (link.getType().equalsIgnoreCase("Email")) {
                    try {
                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                                Uri.fromParts("mailto", link.getTarget(), null));
                        startActivity(emailIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (link.getType().equalsIgnoreCase("Url")) {
                    String url = link.getTarget();
                    getPageController().launchExternalWebViewer(this, url);
                } else if (link.getType().equalsIgnoreCase("Page")) {
                    try {
                        // A non-numeric target makes parseInt throw, and that is caught below.
                        int nPage = Integer.parseInt(link.getTarget());
                        // In two-page mode the target is moved to the even left page of its
                        // spread, as in getLeftPageNumber. For example, 7 becomes 6; page 1 is
                        // kept.
                        if (nPage > 1 && !isSinglePageView()) {
                            nPage -= nPage % 2;
                        }
                        // mPageNumber and the item's page are updated before setCurrentPage,
                        // because getLeftPage reads the item's current page number.
                        if (nPage != mPageNumber) {
                            mPageNumber = nPage;
                            mItem.setCurrentPageNumber(nPage);
                            mNewspaperView.setCurrentPage(getLeftPage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (obj instanceof CrossArticleLink) {
                try {
                    Article article = ((CrossArticleLink) obj).getArticle();
                    int nPage = article.getPage().getNumber();
                    if (nPage > 1 && !isSinglePageView()) {
                        nPage -= nPage % 2;
                    }
                    // The article is zoomed only when the page actually changes.
                    if (nPage != mPageNumber) {
                        mPageNumber = nPage;
                        mItem.setCurrentPageNumber(nPage);
                        mNewspaperView.setCurrentPage(getLeftPage());
                        mNewspaperView.zoomArticle(article);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (obj instanceof CrossPageLink) {
                CrossPageLink link = (CrossPageLink) obj;
                try {
                    int nPage = link.getPageNumber();
                    if (nPage > 1 && !isSinglePageView()) {
                        nPage -= nPage % 2;
                    }
                    if (nPage != mPageNumber) {
                        mPageNumber = nPage;
                        mItem.setCurrentPageNumber(nPage);
                        mNewspaperView.setCurrentPage(getLeftPage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (obj instanceof Article) {
                showArticle((Article) obj);
            } else if (obj instanceof MediaContent) {
                showMediaContent(((MediaContent) obj));
            }
        } catch (Throwable e) {
            e.printStackTrace();
            getCrashReportService().sendHandledException(new Throwable(e.getMessage() + " newspaper=" + mItem + "  Link=" + obj));
        }
    }

    /**
     * Does nothing unless single-tap toggles zoom. Focus goes back to the render view after the
     * action bar is hidden.
     */
    private void hideToolbar() {
        if (mUserSettings.isSingleTapToggleZoom()) {
            toggleActionBar(false);
            if (mNewspaperView != null) {
                mNewspaperView.requestFocus(View.FOCUS_DOWN);
            }
        }
    }

    private void showToolbar() {
        toggleActionBar(true);
    }

    private Page getLeftPage() {
        if (mItem == null)
            return null;
        IssueLayout layout = mItem.getLayout();
        if (layout == null || layout.getPages() == null)
            return null;
        // Page numbers are 1-based, so page n is at list index n-1.
        return layout.getPages().get(mItem.getCurrentPageNumber() - 1);
    }

    private boolean isSinglePageView() {
        return mNewspaperView != null && mNewspaperView.isSinglePageMode();
    }

    @Override
    public void onBackPressed() {
        try {
            // A backstack of size 1 is left alone, so the root controller is never popped here.
            boolean backHandled = mRouter.getBackstackSize() > 1 && mRouter.handleBack();
            if (backHandled) {
                return;
            }
            // The drawer sits on the right for right-to-left newspapers and on the left otherwise.
            if (mDrawerLayout.isDrawerOpen(mIsRightToLeftNewspaper ? Gravity.RIGHT : Gravity.LEFT)) {
                mDrawerLayout.closeDrawers();
            } else if (mPageSliderView != null && mPageSliderView.isShowing()) {
                if (mUserSettings.isSingleTapToggleZoom()) {
                    hideToolbar();
                }
                mPageSliderView.show(false);
            } else if (mSmartFlowView != null && mSmartFlowView.getVisibility() == View.VISIBLE) {
                mSmartFlowView.onBackPressed();
            } else if (mActiveMediaItems != null && mActiveMediaItems.size() > 0) {
                Iterator<MediaContent> iterator = mActiveMediaItems.iterator();
                // pass the back press to each active rich media item first
                boolean notConsumed = true;
                // Every active item gets the back press, even after one consumes it. Items that
                // consume it are removed from the set.
                while (iterator.hasNext()) {
                    if (iterator.next().onBackPressed(mWindowContent)) {
                        iterator.remove();
                        notConsumed = false;
                    }
                }
                // The activity handles back only when no media item consumed it.
                if (notConsumed)
                    handleBackPressed();
            } else {
                handleBackPressed();
            }
        } finally {
            // Runs even after the early return above, so actions and scroll state refresh after
            // every back press unless the activity is finishing.
            if (!isFinishing()) {
                updateActions();
                onScrollRenderView();
            }
        }
    }

    private void handleBackPressed() {
        try {
            // super.onBackPressed can throw IllegalStateException once instance state has been
            // saved. That case is ignored here.
            super.onBackPressed();
        } catch (IllegalStateException ignored) {
        }
    }

    /**
     * The page number only decides whether the feed opens. A page qualifies when it has a
     * non-null, non-empty article list.
     */
    private boolean tryShowFirstArticle(int page) {
        if (mItem.getLayout().getPage(page) != null &&
                mItem.getLayout().getPage(page).getArticles() != null &&
                mItem.getLayout().getPage(page).mArticles.size() > 0) {
            openTextViewFeed();
            return true;
        }
        return false;
    }

    private void openTextViewFeed() {
        // The cast requires the smart flow view to be a NativeSmartFlow; showArticle checks this
        // before calling.
        NativeSmartFlow smartFlow = (NativeSmartFlow) mSmartFlowView;
        // Passes a clone of the item rather than mItem itself.
        smartFlow.showTextViewFeed((MyLibraryItem) mItem.clone());
    }

    /**
     * A null article opens the whole-issue text feed when the smart flow view is native; otherwise
     * it opens the given article.
     */
    protected void showArticle(Article article) {
        if (mItem == null || mItem.getLayout() == null) {
            return;
        }
        // Records whether the page was zoomed before the text view covers it.
        mWasZoomed = mNewspaperView.isInZoomMode();
        try {
            if (mSmartFlowView instanceof NativeSmartFlow && article == null) {
                if (GlobalConfiguration.isTablet()) {
                    final int pageCount = mItem.getLayout().getPages().size();
                    if (!tryShowFirstArticle(mPageNumber)) {
                        if (pageCount <= 0) {
                            return;
                        }
                        // search outwards from the current page for a page with articles
                        int i1 = mPageNumber - 1, i2 = mPageNumber + 1;
                        while ((i1 > 0 || i2 < pageCount) && !(i1 > 0 && tryShowFirstArticle(i1)) && !(i2 < pageCount && tryShowFirstArticle(i2))) {
                            i1--;
                            i2++;
                        }
                    } else {
                        // The full-width, non-card layout is restored only when the current page
                        // itself had articles.
                        updateSmartFlowView(false);
                    }
                } else {
                    openTextViewFeed();
                    mSmartFlowView.updatePage(true);
                }
            } else {
                mSmartFlowView.showArticle(article, ArticleHtmlController.Mode.TextView);
                updateSmartFlowView(isPopupArticleView());
            }
            mAutoCloseToolbar = false;
            // The native smart flow hides the action bar; other smart flow views show the toolbar.
            if (mSmartFlowView instanceof NativeSmartFlow) {
                toggleActionBar(false);
            } else {
                showToolbar();
            }
            if (article != null) {
                getAnalyticsTracker().PR_Article_Text(this, article);
            } else {
                getAnalyticsTracker().PR_Issue_Flow(this, mItem);
            }
        } catch (Throwable e) {
            // The exception is reported twice: as is, and again with its top frame's file:line,
            // the newspaper and the article title. "null" fills in for missing parts.
            e.printStackTrace();
            getCrashReportService().sendHandledException(e);
            StackTraceElement stackTraceDetails =
                    e.getStackTrace().length > 0 ? e.getStackTrace()[0] : null;
            String lineDetails = null;
            if (stackTraceDetails != null) {
                lineDetails = stackTraceDetails.getFileName() + ":" + stackTraceDetails.getLineNumber();
            }
            if (lineDetails == null)
                lineDetails = "null";

            String titleText = "null";

            if (article != null && article.getTitle() != null) {
                titleText = article.getTitle().getText();
            }

            getCrashReportService().sendHandledException(new RuntimeException(e.toString() + " at " + lineDetails + " newspaper " + mItem
                    + " Article=" + titleText));
        }
    }
    private boolean isPopupArticleView() {
        // Requires both the OEM popup flag and a screen width of at least 900dp.
        return ServiceLocator.getInstance().getAppConfiguration().getOemParams().isPopupArticleView() &&
                GlobalConfiguration.isw900dp();
    }

    private void updateSmartFlowView(boolean asCardArticle) {
        // Has an effect only when the smart flow is hosted in the card view.
        if (isShowingSmartFlowInCardView()) {
            if (asCardArticle) {
                mSmartFlowViewPaddingLeft.setVisibility(View.VISIBLE);
                mSmartFlowViewPaddingRight.setVisibility(View.VISIBLE);
                // The card is capped at the usable screen width, so it is never wider than the
                // screen even if article_popup_width is larger.
                mSmartFlowViewWrapper.getLayoutParams().width = Math.min(GlobalConfiguration.getAppUsableScreenSize(this).x, (int) getResources().getDimension(com.evsanor.pressreader.android.newspaperview.R.dimen.article_popup_width));
                ((ViewGroup.MarginLayoutParams) mSmartFlowViewWrapper.getLayoutParams()).topMargin = (int) getResources().getDimension(com.evsanor.pressreader.android.newspaperview.R.dimen.article_popup_padding);
                ((ViewGroup.MarginLayoutParams) mSmartFlowViewWrapper.getLayoutParams()).bottomMargin = (int) getResources().getDimension(com.evsanor.pressreader.android.newspaperview.R.dimen.article_popup_padding);
                mSmartFlowViewWrapper.setRadius(getResources().getDimension(com.evsanor.pressreader.android.newspaperview.R.dimen.article_popup_corner_radius));
            } else {
                mSmartFlowViewPaddingLeft.setVisibility(View.GONE);
                mSmartFlowViewPaddingRight.setVisibility(View.GONE);
                mSmartFlowViewWrapper.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                ((ViewGroup.MarginLayoutParams) mSmartFlowViewWrapper.getLayoutParams()).topMargin = 0;
                ((ViewGroup.MarginLayoutParams) mSmartFlowViewWrapper.getLayoutParams()).bottomMargin = 0;
                mSmartFlowViewWrapper.setRadius(0);
            }
        }
    }

    private void hideNavigationBarWithDelay() {
        if (mSideNavigationPanel != null) {
            // Hides the panel 500 ms later, posted on the panel itself.
            mSideNavigationPanel.postDelayed(() -> mSideNavigationPanel.show(false), 500);
        }
    }

    private void showMediaContent(MediaContent record) {
        switch (record.getType()) {
            // All three types are handled as VideoContent, so any record with these types must be
            // one.
            case video:
            case youtube:
            case audio:
                hideNavigationBarWithDelay();
                hideToolbar();
                // Created lazily. onBackPressed passes back presses to these items first.
                if (mActiveMediaItems == null)
                    mActiveMediaItems = new HashSet<>();
                VideoContent content = (VideoContent) record;
                content.setPageNumber(mPageNumber);
                content.setAnalyticsData(
                        new RichMediaVideoData(mItem.getIssue().getDateString(), mItem.getIssue().getSlug(), String.valueOf(mPageNumber))
                );
                content.playVideo(this, mWindowContent);
                mActiveMediaItems.add(record);
                break;
            case imageGallery:
                ArrayList<String> imageLinks = record.getGalleyLinks();
                // A null or empty gallery opens nothing and leaves the navigation panel as is.
                if (imageLinks != null && !imageLinks.isEmpty()) {
                    hideNavigationBarWithDelay();
                    openImageGallery(imageLinks);
                }
                break;
            case webView:
                // The web view URL is extended with the issue's cid and date before opening.
                getPageController().launchExternalWebViewer(this, ServiceLocator.getInstance().getWebLinkExtender()
                        .extendRichMediaLink(record.getWebViewUrl(), mItem.getCid(), mItem.getIssueDate()));
                break;
        }
    }

    private boolean isImageGalleryVisible() {
        // Scans the whole dialog backstack, not just the top, for a gallery controller.
        for (RouterTransaction transaction : getDialogRouter().getBackstack()) {
            if (transaction.controller() instanceof ArticleImageGalleryViewController)
                return true;
        }

        return false;
    }

    private void openImageGallery(ArrayList<String> images) {
        Bundle argument = new Bundle();
        argument.putStringArrayList("resource_ids", images);
        argument.putString("NEWSPAPER_DATE", mItem.getIssue().getDateString());
        argument.putString("NEWSPAPER_SLUG", mItem.getIssue().getSlug());
        argument.putString("NEWSPAPER_PAGE", String.valueOf(mPageNumber));
        ArticleImageGalleryViewController gallery = new ArticleImageGalleryViewController(argument);
        getDialogRouter().pushController(
                RouterTransaction.with(gallery)
                        .pushChangeHandler(ServiceLocator.getInstance().getNavigationController().getFullScreenChangeHandler(true)));
    }
}
