/*
 * Binds the order screen of a publication to an OrderViewPresenter: view events go to the
 * presenter, and the presenter pushes state back through the OrderView methods. The constructor
 * sizes the thumbnail from the usable screen and then binds every view. setPresenter must run
 * before any listener fires, because the lambdas call mPresenter directly. Sub-item sections such
 * as supplements and latest issues are built into order_supplement_container and cached per type,
 * so later buildSubItems calls update them in place. clear disposes the masthead request, detaches
 * section adapters and empties those caches. The mIgnoreCheckedChange flag lets the switches be
 * set from code without notifying the presenter.
 */
package com.evsanor.pressreader.android.order;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.UserSubscriptionStatus;
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;
import com.evsanor.pressreader.android.core.catalog.MastheadInfo;
import com.evsanor.pressreader.android.core.catalog.Newspaper;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilterKt;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.graphics.ImageLoaderManager;
import com.evsanor.pressreader.android.core.graphics.ImageSizeResolver;
import com.evsanor.pressreader.android.core.graphics.LoadIssueThubmnailTask;
import com.evsanor.pressreader.android.core.graphics.LoadIssueThumbnailParams;
import com.evsanor.pressreader.android.core.hotzone.model.HotzoneInfo;
import com.evsanor.pressreader.android.core.net.CatalogService;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.localstore.LocalStoreController;
import com.evsanor.pressreader.android.localstore.LocalStoreThumbnailSize;
import com.evsanor.pressreader.android.navigation.NavigationController;
import com.evsanor.pressreader.android.publications.R;
import com.evsanor.pressreader.android.publications.adapter.PublicationGridAdapter;
import com.evsanor.pressreader.android.publications.model.HubItem;
import com.evsanor.pressreader.android.publications.model.HubItemView;
import com.evsanor.pressreader.android.publications.thumbnail.vm.PublicationNewspaperVM;
import com.evsanor.pressreader.android.publications.view.MastheadTextViewExtKt;
import com.evsanor.pressreader.android.publications.view.PublicationsHeaderView;
import com.evsanor.pressreader.android.publications.view.PublicationsSectionView;
import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress;
import com.evsanor.pressreader.android.thumbnail.NewspaperItemViewDownloadInterface;
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView;
import com.evsanor.pressreader.android.view.CalendarView;
import com.evsanor.pressreader.android.view.IssuesRemaining;
import com.evsanor.pressreader.android.view.LogoLoaderLayout;
import com.evsanor.pressreader.android.view.OnMultiTouchListener;
import com.evsanor.pressreader.android.view.OrderHotZoneLogo;
import com.evsanor.pressreader.android.view.OrderImageTitleLayout;
import com.evsanor.pressreader.android.view.OrderImageView;
import com.evsanor.pressreader.android.view.ParallaxScrollView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabletOrderView implements OrderView {

    /**
     * Caches keyed by sub-item type, holding at most one header and one section per type.
     * buildSubItems reuses an entry when it exists and creates the view otherwise; clear empties
     * both maps, so the next build creates new views.
     */
    private Map<OrderModel.SubItems.Type, PublicationsSectionView> mIssueGridItems = new HashMap<>();
    private Map<OrderModel.SubItems.Type, PublicationsHeaderView> mIssueGridHeaderItems = new HashMap<>();

    protected OrderImageView mThumbnailView;
    private OrderImageTitleLayout mOrderImageTitleLayout;
    private LogoLoaderLayout mOrderThumbnailProgress;
    private View mOrderThumbnailRoot;
    private View mThumbnailParentView;
    protected Toolbar mToolbar;
    private ImageButton mToolbarListen;
    private ImageButton mCheckboxesListen;
    protected ImageView mToolbarFavorite;
    protected TextView mFollowButton;
    private View scrollViewLargeLand;
    protected ParallaxScrollView scrollView;
    protected OrderViewPresenter mPresenter;
    private CalendarView mCalendarView;
    private SwitchCompat orderCbSubscribe;
    private View order_cb_subscribe_splitter;
    private SwitchCompat mIncludeSupplements;
    private TextView mOrderBtnOk;
    protected TextView mSeeAllPaymentsBtn;
    protected NewspaperDownloadProgress mOrderDownloadProgress;
    protected TextView masthead;
    /**
     * Starts true so the thumbnail is centred vertically. resetThumbnailCenterVertical turns it
     * off, and nothing in this class sets it back to true.
     */
    private boolean mThumbnailCenterVertical = true;
    protected Context mContext;
    /**
     * Filled by calculateThumbnailSize in the constructor. loadThumbnail uses it as the fallback
     * width before layout, and invalidateThumbnail reads its total width.
     */
    protected final LocalStoreThumbnailSize mThumbnailSize;
    /**
     * True only when the inflated root view carries the tag "tablet". This is separate from
     * isTablet(), which here always returns true.
     */
    private boolean mUseTabletMode;
    /**
     * Raised only inside setChecked, so switch changes made from code skip the presenter
     * callbacks.
     */
    private boolean mIgnoreCheckedChange;
    private View splitter;
    private Spinner spinner;
    private Disposable mastheadDisposable;
    private IssuesRemaining mIssuesRemaining;
    private ViewGroup mOrderCheckboxesButtonsLayout;
    private ProgressBar mPaymentOptionsLoader;
    private OrderHotZoneLogo mOrderHotZoneLogo;

    private View gridsHolder;
    protected ViewGroup order_supplement_container;
    /**
     * Created lazily and reused across show/dismiss. It is reset to null only when the user
     * cancels it.
     */
    private volatile Dialog mProgressDialog;

    /**
     * Order matters: mContext and mThumbnailSize must exist before calculateThumbnailSize, and the
     * size must be computed before bindView, because bindView ends up calling invalidateThumbnail,
     * which reads mThumbnailSize.
     */
    public TabletOrderView(View view) {
        mContext = view.getContext();
        mThumbnailSize = new LocalStoreThumbnailSize(mContext, false);

        calculateThumbnailSize(view.getContext());
        bindView(view);
    }

    @Override
    public void updateDownloadProgressState(NewspaperDownloadProgress.StateEnum state) {
        mOrderDownloadProgress.setState(state, -1);
    }

    /**
     * Height left for the thumbnail is the usable screen height minus the status bar and the
     * theme's action bar height. For example, a usable size of 1600x2560 with a 50 px status bar
     * and a 112 px action bar passes 1600 and 2398 to the size calculator.
     */
    protected void calculateThumbnailSize(Context context) {
        Point point = GlobalConfiguration.getAppUsableScreenSize(context);
        int screenWidth = point.x;
        int screenHeight = point.y - GlobalConfiguration.getStatusBarHeight(context);
        TypedValue tv = new TypedValue();

        // resolveAttribute with resolveRefs true leaves the dimension in tv.data, and
        // complexToDimensionPixelSize converts it to pixels for the current display metrics.
        context.getTheme().resolveAttribute(R.attr.actionBarSize, tv, true);
        int offset = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        screenHeight = screenHeight - offset;

        mThumbnailSize.calculateThumbnailSize(screenWidth, screenHeight, 1);
    }

    protected void bindView(View rootView) {
        // The root view must carry a tag; a null tag would throw here.
        mUseTabletMode = rootView.getTag().equals("tablet");

        masthead = rootView.findViewById(R.id.toolbar_masthead);

        mToolbar = rootView.findViewById(R.id.toolbar);

        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        // Every listener in this method calls mPresenter when the event fires, not at bind time,
        // so the presenter can be attached after construction but must be set before any user
        // input.
        mToolbar.setNavigationOnClickListener(v -> mPresenter.finish());

        mToolbarListen = rootView.findViewById(R.id.toolbar_listen);
        // The listen buttons exist only in some layouts, so both are optional and both route to
        // the same presenter call.
        if (mToolbarListen != null) {
            mToolbarListen.setOnClickListener(v -> mPresenter.onListen());
        }

        mCheckboxesListen = rootView.findViewById(R.id.checkboxes_listen);
        if (mCheckboxesListen != null) {
            mCheckboxesListen.setOnClickListener(v -> mPresenter.onListen());
        }

        // The favourite icon is looked up inside the toolbar. It shares onFavorite with the follow
        // button, and setMenuFavoriteChecked keeps the two in sync.
        mToolbarFavorite = mToolbar.findViewById(R.id.toolbar_favourite);
        mToolbarFavorite.setOnClickListener(v -> mPresenter.onFavorite());

        mFollowButton = rootView.findViewById(R.id.orderscreen_follow_button);
        mFollowButton.setOnClickListener(v -> mPresenter.onFavorite());

        mIssuesRemaining = rootView.findViewById(R.id.issuesRemaining);
        mIncludeSupplements = rootView.findViewById(R.id.order_cb_include_supplements);
        scrollViewLargeLand = rootView.findViewById(R.id.orderRootScrollViewLargeLand);
        scrollView = rootView.findViewById(R.id.orderRootScrollView);

        mOrderHotZoneLogo = rootView.findViewById(R.id.orderHotZoneLogo);
        mOrderCheckboxesButtonsLayout = rootView.findViewById(R.id.order_checkboxes_buttons_layout);

        // A phone-style layout shown on a tablet device gets a left margin on the checkbox/button
        // block. The params object is edited in place.
        if (!mUseTabletMode && GlobalConfiguration.isTablet()) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mOrderCheckboxesButtonsLayout.getLayoutParams();
            params.leftMargin = GlobalConfiguration.getDimensionSize(16);
        }

        mOrderBtnOk = rootView.findViewById(R.id.order_btn_ok);
        mOrderBtnOk.setContentDescription(rootView.getResources()
                .getString(R.string.order_open_desc));

        mSeeAllPaymentsBtn = rootView.findViewById(R.id.see_all_payment_options);
        mPaymentOptionsLoader = rootView.findViewById(R.id.payment_options_loader);
        mOrderDownloadProgress = rootView.findViewById(R.id.order_download_progress);
        // Taps are ignored while the progress widget is Disabled; otherwise the download starts
        // with tap number 2, unlike the thumbnail taps, which pass 0.
        mOrderDownloadProgress.setOnClickListener(v -> {
            if (mOrderDownloadProgress.getState() != NewspaperDownloadProgress.StateEnum.Disabled) {
                thumbnailDownloadClick(2);
            }
        });

        mCalendarView = rootView.findViewById(R.id.calendarView);
        // isTablet() returns true in this class, so the calendar's top border is hidden unless a
        // subclass overrides isTablet.
        if (isTablet()) {
            mCalendarView.hideTopBorder();
        }

        mOrderThumbnailRoot = rootView.findViewById(R.id.orderThumbnailRoot);
        mThumbnailView = rootView.findViewById(R.id.order_thumbnail);

        mOrderImageTitleLayout = rootView.findViewById(R.id.thumbnailTitleLayout);

        // The thumbnail view gets the title layout and the hot zone logo view.
        mThumbnailView.init(mOrderImageTitleLayout, rootView.findViewById(R.id.orderHotZoneLogo));

        // Runs with the thumbnail view after it has been sized. With a root measuring 1000 px, a
        // reserved getDimensionSize(40) of 80 px and a 600 px thumbnail, the top margin is (920 -
        // 600) / 2 = 160. A thumbnail taller than the space is clamped to 0, and 0 is also used
        // once centring has been reset.
        mThumbnailView.setListener(view -> {
            if (isTablet() && mOrderThumbnailRoot != null) {
                // center thumbnail vertically within its root
                int viewHeight = view.getMeasuredHeight();
                int parentHeight = mOrderThumbnailRoot.getMeasuredHeight() - GlobalConfiguration.getDimensionSize(40);
                int topMargin = 0;
                if (mThumbnailCenterVertical) {
                    topMargin = (int) Math.max(0, (parentHeight - viewHeight) / 2.0f);
                }
                ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin = topMargin;
                ((ViewGroup.MarginLayoutParams) mIssuesRemaining.getLayoutParams()).topMargin = topMargin;
                view.requestLayout();
            }

            // The field is assigned just below, but the lambda reads it only when called. The null
            // check covers layouts that have no progress view.
            if (mOrderThumbnailProgress != null) {
                mOrderThumbnailProgress.setLogoProgressVisibility(View.VISIBLE);
                // The logo stays visible only while the thumbnail still shows its empty
                // placeholder image.
                mOrderThumbnailProgress.setLogoVisibility(!mThumbnailView.isEmptyImage() ? View.INVISIBLE : View.VISIBLE);
            }
        });
        mOrderThumbnailProgress = rootView.findViewById(R.id.order_thumbnail_progress);

        // The gesture overlay is preferred, with the scroll view as the fallback. One of the two
        // must exist, or the next call throws.
        mThumbnailParentView = rootView.findViewById(R.id.orderGestureOverlayView);
        if (mThumbnailParentView == null) {
            mThumbnailParentView = rootView.findViewById(R.id.orderScrollView);
        }


        // Single tap and pinch both start a download with tap number 0. A left swipe selects the
        // previous date and a right swipe the next one.
        mThumbnailParentView.setOnTouchListener(new OnMultiTouchListener() {
            @Override
            public void onSingleTap(MotionEvent e) {
                thumbnailDownloadClick(0);
            }

            @Override
            public void onScale() {
                thumbnailDownloadClick(0);
            }

            @Override
            public void onSwipeLeft() {
                mPresenter.selectPrevDate();
            }

            @Override
            public void onSwipeRight() {
                mPresenter.selectNextDate();
            }
        });

        // Runs after the thumbnail and scrollViewLargeLand are bound, since invalidateThumbnail
        // reads both.
        invalidateThumbnail();
        mCalendarView.setListener(new CalendarView.Listener() {
            @Override
            public void onDateSelected(final Date date) {
                mPresenter.selectDate(new IssueDateInfo(date), false);
            }

            @Override
            public boolean loadMore() {
                return mPresenter.loadMore();
            }
        });

        orderCbSubscribe = rootView.findViewById(R.id.order_cb_subscribe);
        order_cb_subscribe_splitter = rootView.findViewById(R.id.order_cb_subscribe_splitter);

        // The OK button's tag holds the subscribe id set by setOrderBtnOkText. When the tag is not
        // a String, including null, an empty link name is sent to analytics.
        mOrderBtnOk.setOnClickListener(v -> {
            thumbnailDownloadClick(0, true);
            Object tag = mOrderBtnOk.getTag();
            String linkName = tag instanceof String ? (String) tag : "";
            ServiceLocator.getInstance().getAnalyticsTracker().PR_UI_SubscribeToReadButton(linkName);
        });

        mSeeAllPaymentsBtn.setOnClickListener(v -> openAllPayments());

        // Both switches forward user changes to the presenter unless setChecked is driving the
        // change.
        orderCbSubscribe.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (mIgnoreCheckedChange) {
                return;
            }
            mPresenter.setSubscription(isChecked);
        });

        mIncludeSupplements.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (mIgnoreCheckedChange) {
                return;
            }
            mPresenter.setIncludeSupplements(isChecked);
        });

        // showSources and hideSources use spinner and splitter without a null check, so layouts
        // that receive those calls must contain both views.
        spinner = rootView.findViewById(R.id.service_spinner);
        splitter = rootView.findViewById(R.id.service_spinner_splitter);
        gridsHolder = rootView.findViewById(R.id.order_issue_grids_holder);

        order_supplement_container = rootView.findViewById(R.id.order_supplement_container);

    }

    /**
     * Shows the grids holder and container only when there are sub-items, and returns early in
     * layouts without the container. Each sub-item's header and section are then reused from the
     * caches or created and appended in list order. When a type's items are empty, its header is
     * hidden and its section, if any, is left untouched.
     */
    @Override
    public void buildSubItems(Newspaper item, List<OrderModel.SubItems> subItems, boolean haveIssues, LocalStoreController localStoreController) {
        if (gridsHolder != null) {
            gridsHolder.setVisibility(subItems.isEmpty() ? View.GONE : View.VISIBLE);
        }

        if (order_supplement_container != null) {
            order_supplement_container.setVisibility(subItems.isEmpty() ? View.GONE : View.VISIBLE);
        } else {
            return;
        }

        for (OrderModel.SubItems subItem : subItems) {
            PublicationsHeaderView header = mIssueGridHeaderItems.get(subItem.type);
            if (header != null) {
                // An existing header is rebound with the current title and see-all flag.
                header.bind(subItem.title, isShowingSeeAll(subItem), false, false);
            } else {
                header = createSubItemsHeader(subItem, item);
                order_supplement_container.addView(header);
                // Layout params are read after addView because the container assigns them on add.
                // The container must produce margin-capable params for this cast; the 16 top
                // margin is set only when the header is first created.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) header.getLayoutParams();
                params.setMargins(0, GlobalConfiguration.getDimensionSize(16), 0, 0);
            }

            header.setVisibility(subItem.items.isEmpty() ? View.GONE : View.VISIBLE);

            if (!subItem.items.isEmpty()) {
                PublicationsSectionView section = mIssueGridItems.get(subItem.type);
                if (section != null) {
                    // Each section shows at most the first 31 items: 45 items become subList(0,
                    // 31), while 10 items pass through whole. The supplements flag is computed the
                    // same way as showTitle in createSubItemsGrid.
                    section.update(toHubItems(subItem.items.subList(0, Math.min(subItem.items.size(), 31)), subItem.type == OrderModel.SubItems.Type.Supplements));
                } else {
                    section = createSubItemsGrid(subItem, subItem.items.subList(0, Math.min(subItem.items.size(), 31)));
                    order_supplement_container.addView(section);
                }
            }
        }
    }

    /**
     * The See all link is offered only for supplements, and only outside tablet mode.
     */
    private boolean isShowingSeeAll(OrderModel.SubItems subItems) {
        return subItems.type == OrderModel.SubItems.Type.Supplements && !mUseTabletMode;
    }

    @SuppressWarnings("unchecked")
    private PublicationsHeaderView createSubItemsHeader(final OrderModel.SubItems subItems, final Newspaper parentItem) {
        final PublicationsHeaderView header = new PublicationsHeaderView(mContext, null);

        if (mUseTabletMode) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) header.findViewById(R.id.section_name).getLayoutParams();
            params.leftMargin = 0;
        }

        header.bind(subItems.title, isShowingSeeAll(subItems), false, false);

        header.setListener(() -> {
            if (subItems.type == OrderModel.SubItems.Type.Supplements) {
                NewspaperFilter filter = NewspaperFilterKt.createEmptyFilter();
                filter.setTitle(String.valueOf(header.getTitle()));
                if (parentItem.hasSupplements()) {
                    filter.setParentItem(parentItem);
                } else {
                    filter.setParentItem(subItems.items.get(0));
                }
                if (parentItem.getServiceName() != null) {
                    Service service = ServiceLocator.getInstance().getServiceManager().getByName(parentItem.getServiceName());
                    if (service != null) {
                        filter.setService(service);
                    }
                }
                filter.setFillCountries(true);
                filter.setAllowDisplayFilterPanel(false);
                filter.setSort(NewspaperFilter.SortType.Rate);
                ServiceLocator.getInstance().getNavigationController().openPublicationsList(NavigationController.getConductorDialogRouter(mContext), filter, true, false);
            }
        });
        mIssueGridHeaderItems.put(subItems.type, header);

        return header;
    }

    @SuppressWarnings("unchecked")
    private PublicationsSectionView createSubItemsGrid(final OrderModel.SubItems subItems, final List<Newspaper> newspapers) {
        boolean showTitle = subItems.type == OrderModel.SubItems.Type.Supplements;
        final boolean isGrid = subItems.type == OrderModel.SubItems.Type.LatestIssues || mUseTabletMode;
        final String thumbnailBaseUrl = mPresenter.getThumbnailBaseUrl();
        PublicationsSectionView section = new PublicationsSectionView(mContext) {

            @Override
            protected boolean isLinear() {
                return !isGrid;
            }

            @Override
            protected int getGridSpanCount() {
                // Reduces to one rule: a single column only in tablet mode on a big tablet in
                // portrait, and two columns otherwise. For example, tablet mode on a big portrait
                // tablet makes isPortraitArg false and returns 1, while tablet mode in landscape
                // makes it true and returns 2.
                boolean isPortraitArg = (!GlobalConfiguration.isTabletBig() && mUseTabletMode && GlobalConfiguration.isPortrait(mContext)) || mUseTabletMode && !GlobalConfiguration.isPortrait(mContext);
                return !(mUseTabletMode && !isPortraitArg) ? 2 : 1;
            }

            @Override
            protected int getGridEdgePadding() {
                return mUseTabletMode ? 0 : super.getGridEdgePadding();
            }

            @Override
            protected PublicationGridAdapter createAdapter(String baseUrl, Point previewSize, NewspaperFilter.Mode mode) {
                // The adapter's view models wrap each newspaper in SupplementsShortName and
                // override handleClick, so tapping an item only calls
                // mPresenter.setSelectedNewspaper.
                final PublicationGridAdapter adapter = new PublicationGridAdapter(baseUrl, previewSize, isLinear(), getSubscription(), mode, null, null) {
                    @Override
                    protected PublicationNewspaperVM createPublicationVM(final Newspaper newspaper) {
                        return new PublicationNewspaperVM(new SupplementsShortName(newspaper), getSubscription(), baseUrl, previewSize.x, previewSize.y, getHaveIssues(), false, isLinkedService(), mode) {
                            @Override
                            public void handleClick(Context context, View view, boolean isGridMode) {
                                mPresenter.setSelectedNewspaper(newspaper);
                            }
                        };
                    }

                    @SuppressWarnings("deprecation")
                    @Override
                    public ThumbnailView createPublicationView(ViewGroup parent) {
                        ThumbnailView thumbnailView = super.createPublicationView(parent);
                        // Sections without titles (every type except supplements) show the issue
                        // date in place of the title.
                        if (!showTitle) {
                            thumbnailView.setReplaceTitleWithDate(true);
                        }
                        return thumbnailView;
                    }
                };

                // The adapter copies the section's have-issues and linked-service flags at
                // creation time.
                adapter.setHaveIssues(getHaveIssues());
                adapter.setLinkedService(isLinkedService());
                return adapter;
            }

            @Override
            public int itemWidth() {
                return mContext.getResources().getDimensionPixelOffset(R.dimen.publications_publication_cell_width);
            }

            @Override
            public int itemHeight() {
                return mContext.getResources().getDimensionPixelOffset(R.dimen.publications_publication_cell_height);
            }
        };
        // Binds the initial list with Mode.All and caches the section by type, so later
        // buildSubItems calls go through update instead of creating a new view.
        section.bind(toHubItems(newspapers, showTitle), thumbnailBaseUrl, null, NewspaperFilter.Mode.All);
        mIssueGridItems.put(subItems.type, section);
        return section;
    }

    /**
     * Wraps each newspaper as a publication hub item, keeping the input order; an empty list gives
     * an empty result.
     */
    private List<HubItemView<HubItem.Newspaper>> toHubItems(List<Newspaper> newspapers, boolean isSupplements) {
        List<HubItemView<HubItem.Newspaper>> hubItems = new ArrayList<>();
        for (Newspaper newspaper : newspapers) {
            hubItems.add(new HubItemView.Publication(new HubItem.Newspaper(newspaper, isSupplements, true, true, false)));
        }
        return hubItems;
    }

    private String getString(int stringId) {
        return mContext.getString(stringId);
    }

    /**
     * Overridable tap handler. It always passes ignoreLocked as true and the last flag as false.
     */
    protected void thumbnailDownloadClick(int tapNumber) {
        mPresenter.startDownload(tapNumber, true, false);
    }

    private void thumbnailDownloadClick(int tapNumber, boolean ignoreLocked) {
        mPresenter.startDownload(tapNumber, ignoreLocked, false);
    }

    private void openAllPayments() {
        ServiceLocator.getInstance().getAnalyticsTracker().PR_All_Payment_Options();
        mPresenter.onOpenAllPaymentOptionsPressed();
    }

    @Override
    public void loadThumbnail(final Newspaper selectedItem, final IssueDateInfo selectedDate) {
        // Does nothing when the thumbnail view, item or date is missing.
        if (mThumbnailView == null || selectedItem == null || selectedDate == null) {
            return;
        }

        // The chosen issue's expunge version, issue version and date are set on the object
        // returned by clone(), not on selectedItem, so the request targets that issue.
        Newspaper item = selectedItem.clone();
        item.mExpungeVersion = selectedDate.expungeVersion;
        item.mIssueVersion = selectedDate.issueVersion;
        item.latestIssueDate = selectedDate.date;

        LoadIssueThumbnailParams params = new LoadIssueThumbnailParams(item);

        // Uses the laid-out width when the view has been measured, and the precomputed thumbnail
        // width before the first layout. Either value is snapped to the nearest supported image
        // width.
        if (mThumbnailView.getWidth() > 0) {
            params.width = ImageSizeResolver.findNearestByWidth(mThumbnailView.getWidth());
        } else {
            params.width = ImageSizeResolver.findNearestByWidth(mThumbnailSize.getThumbnailWidth());
        }

        params.scale = ImageLoaderManager.Scale.None;
        params.nullImage = false;

        // Needs params.width to be set already, since the placeholder is sized from it.
        prepareEmptyImage(selectedItem, params);

        if (mOrderThumbnailProgress != null) {
            mOrderThumbnailProgress.setLogoProgressVisibility(View.VISIBLE);
            mOrderThumbnailProgress.setLogoVisibility(!mThumbnailView.isEmptyImage() ? View.INVISIBLE : View.VISIBLE);
        }

        ImageLoaderManager.getInstance().execute(new LoadIssueThubmnailTask(mThumbnailView, params, null));
    }

    @Override
    public void setPresenter(OrderViewPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setSelectedInfo(Newspaper newspaper, boolean loadThumbnail) {
        loadMasthead(newspaper, loadThumbnail);
        if (mOrderImageTitleLayout != null) {
            // Builds the subtitle from whichever parts exist: "Country / Language", only one of
            // them, or an empty string when both are missing.
            StringBuilder builder = new StringBuilder();
            if (newspaper.getCountry() != null) {
                builder.append(newspaper.getCountry());
            }
            if (newspaper.getLanguage() != null) {
                if (builder.length() > 0) {
                    builder.append(" / ");
                }
                builder.append(newspaper.getLanguage().getName());
            }
            mOrderImageTitleLayout.setData(builder.toString());
        }
    }

    @Override
    public void setCalendarViewFullDate(boolean isFullDate) {
        mCalendarView.setFullDate(isFullDate);
    }

    @Override
    public void showProgressDialog() {
        // Created once and reused. With touch-outside cancelling off, a cancel clears the field,
        // so the next call builds a new dialog, and it finishes the presenter.
        if (mProgressDialog == null) {
            mProgressDialog = ServiceLocator.getInstance().getUserNotification().showProgressDialog(mContext, "", getString(R.string.dlg_processing), true, true, null);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setOnCancelListener(dialogInterface -> {
                mProgressDialog = null;
                mPresenter.finish();
            });

        }
        // A second call while the dialog is already visible is a no-op.
        if (mProgressDialog.isShowing()) {
            return;
        }

        mProgressDialog.show();
    }

    @Override
    public void dismissProgressDialog() {
        // Dismissing keeps the instance so the next showProgressDialog can reuse it.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void setIncludeSupplementsVisibility(int visibility) {
        mIncludeSupplements.setVisibility(visibility);
        // The splitter between the two switches is visible only when both switches are visible.
        order_cb_subscribe_splitter.setVisibility(orderCbSubscribe.getVisibility() == View.VISIBLE && mIncludeSupplements.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setIncludeSupplementsChecked(boolean value) {
        // Unlike setOrderSubscribeChecked, this bypasses the guard, so the change listener fires
        // and the presenter's setIncludeSupplements runs when the value changes.
        mIncludeSupplements.setChecked(value);
    }

    @Override
    public void setCalendarViewData(Date currentDate, List<IssueDateInfo> datesList, boolean isFullDate, String timezone, boolean isLazyLoad) {
        mCalendarView.setData(currentDate, datesList, timezone, isLazyLoad);
    }

    @Override
    public void showSources(List<Service> services, Service selectedService) {
        // A null list leaves the source picker unchanged. Otherwise the spinner and its splitter
        // are shown.
        if (services == null) {
            return;
        }
        splitter.setVisibility(View.VISIBLE);
        spinner.setVisibility(View.VISIBLE);
        // The listener is removed before the adapter and selection change, so setting the current
        // service does not call selectSource; it is attached again afterwards.
        spinner.setOnItemSelectedListener(null);
        ArrayAdapter<Service> adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, services);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(adapter.getPosition(selectedService), false);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Service service = adapter.getItem(position);
                mPresenter.selectSource(service);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void scrollMainScrollViewToTop() {
        // Both scroll containers are reset because a layout may contain either one or both.
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }

        if (scrollViewLargeLand != null) {
            scrollViewLargeLand.scrollTo(0, 0);
        }
    }

    @Override
    public NewspaperItemViewDownloadInterface getDownloadProgressInterface() {
        return mOrderDownloadProgress;
    }

    private void prepareEmptyImage(final Newspaper selectedItem, final LoadIssueThumbnailParams params) {
        // Sizes the placeholder only while the thumbnail still shows an empty image, keeping the
        // preview's aspect ratio. A width of 400 with a 1000x1500 preview gives 400 * 1500 / 1000
        // = 600. When either preview dimension is unknown, the placeholder is 200x200.
        if (mThumbnailView.isEmptyImage()) {
            if (selectedItem.getPreviewHeight() > 0 && selectedItem.getPreviewWidth() > 0) {
                mThumbnailView.setEmptyImage(params.width, (int) (params.width * 1.0f * selectedItem.getPreviewHeight() / selectedItem.getPreviewWidth()));
            } else {
                mThumbnailView.setEmptyImage(200, 200);
            }
        }
    }

    @Override
    public void resetThumbnailCenterVertical() {
        // Runs its body once; later calls find the flag already off. The thumbnail and badge
        // margins are zeroed, and a relayout is requested only when the thumbnail actually had a
        // margin.
        if (mThumbnailCenterVertical) {
            mThumbnailCenterVertical = false;
            int topMargin = ((ViewGroup.MarginLayoutParams) mThumbnailView.getLayoutParams()).topMargin;
            ((ViewGroup.MarginLayoutParams) mThumbnailView.getLayoutParams()).topMargin = 0;
            ((ViewGroup.MarginLayoutParams) mIssuesRemaining.getLayoutParams()).topMargin = 0;
            if (topMargin != 0) {
                mThumbnailView.requestLayout();
            }
        }
    }

    @Override
    public void setOrderHotZoneLogoVisibility(int visibility) {
        mOrderHotZoneLogo.setVisibility(visibility);
    }

    @Override
    public void setOrderHotZoneLogoData(HotzoneInfo hotzoneInfo) {
        mOrderHotZoneLogo.init(hotzoneInfo);
    }

    @Override
    public void setOrderBtnOkText(String value, String subscribeId) {
        mOrderBtnOk.setText(value);
        // The subscribe id is stored as the button's tag so the OK click can report it to
        // analytics.
        mOrderBtnOk.setTag(subscribeId);
    }

    @Override
    public void setOpenAllPaymentOptionsVisible(boolean isVisible) {
        mSeeAllPaymentsBtn.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setAllPaymentOptionsLoading(boolean isLoading) {
        // The loader and the OK button swap places. INVISIBLE keeps their space in the layout,
        // while the all-payments link is removed with GONE through
        // setOpenAllPaymentOptionsVisible.
        int loaderVisibility = isLoading ? View.VISIBLE : View.INVISIBLE;
        int okVisibility = isLoading ? View.INVISIBLE : View.VISIBLE;

        mPaymentOptionsLoader.setVisibility(loaderVisibility);
        mOrderBtnOk.setVisibility(okVisibility);
        setOpenAllPaymentOptionsVisible(!isLoading);
        mOrderDownloadProgress.setVisibility(okVisibility);
    }

    @Override
    public void setOrderSubscribeChecked(boolean checked) {
        // Goes through the guarded helper, so the presenter's setSubscription is not called back.
        this.setChecked(orderCbSubscribe, checked);
    }

    @Override
    public void setIncludeSupplementsEnabled(boolean enabled) {
        this.mIncludeSupplements.setEnabled(enabled);
    }

    @Override
    public void hideSources() {
        splitter.setVisibility(View.GONE);
        spinner.setVisibility(View.GONE);
    }

    @Override
    public void setOrderBtnOkEnabled(boolean isEnabled) {
        mOrderBtnOk.setEnabled(isEnabled);
    }

    @Override
    public void setOrderBtnOkVisibility(int visibility) {
        mOrderBtnOk.setVisibility(visibility);
    }

    private void setChecked(CompoundButton button, boolean value) {
        // CompoundButton calls its listener synchronously inside setChecked, so raising the flag
        // around the call is enough to silence it.
        mIgnoreCheckedChange = true;
        button.setChecked(value);
        mIgnoreCheckedChange = false;
    }

    @Override
    public void invalidateThumbnail() {
        if (scrollViewLargeLand != null) {
            // Applies only to the large-landscape layout. The width is the smaller of 470 * DPI
            // and the space left after the side scroll view and 80 * DPI. With DPI 2, a total
            // width of 2560 and a scroll view of 1200: min(940, 2560 - 1200 - 160 = 1200) = 940.
            int width = (int) Math.min(470 * GlobalConfiguration.DPI, mThumbnailSize.getWidth() - scrollViewLargeLand.getLayoutParams().width - 80 * GlobalConfiguration.DPI);
            mThumbnailView.getLayoutParams().width = width;
            mThumbnailView.requestLayout();
        }
    }

    @Override
    public void mIssuesRemainingUpdate(UserSubscriptionStatus status) {
        mIssuesRemaining.update(status);
    }

    @Override
    public void mIssuesRemainingSetVisibility(int visibility) {
        mIssuesRemaining.setVisibility(visibility);
    }

    @Override
    public void setOrderBtnSignInText(int stringResId) {
        mOrderBtnOk.setText(stringResId);
    }

    @Override
    public void updateCalendarView() {
        mCalendarView.updateView();
    }

    @Override
    public void showAlertDialog(int titleRes, String message) {
        ServiceLocator.getInstance().getUserNotification().createAlertDialog(mContext, mContext.getString(titleRes), message)
                .show();
    }

    @Override
    public void setRadioButtonEnable(boolean value) {
        if (mToolbarListen != null) {
            mToolbarListen.setEnabled(value);
            // Only the toolbar listen button is tinted: white when enabled and grey when disabled.
            // The checkboxes listen button is not changed here.
            DrawableCompat.setTint(mToolbarListen.getDrawable(), value ?
                    ContextCompat.getColor(mContext, R.color.white) :
                    ContextCompat.getColor(mContext, R.color.grey_15));
        }
    }

    @Override
    public void setMenuFavoriteChecked(boolean isFavorite) {
        // The toolbar icon and the follow button's text and colour follow the same favourite
        // state.
        mToolbarFavorite.setImageResource(isFavorite ? R.drawable.ic_favorite_white : R.drawable.ic_favorite_empty_white);
        mFollowButton.setText(isFavorite ? R.string.following : R.string.follow);
        mFollowButton.setTextColor(isFavorite ? mContext.getResources().getColor(R.color.white)
                                            : mContext.getResources().getColor(R.color.pressreader_main_green));
    }

    @Override
    public void setMenuFavoriteVisible(boolean isVisible) {
        mFollowButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * One-shot callback. finish clears it after the first call, and clear drops it as well.
     */
    private OrderViewFinishCallback finishCallback;

    @Override
    public void setFinishCallback(OrderViewFinishCallback callback) {
        finishCallback = callback;
    }

    @Override
    public void finish(int result) {
        // Calls the callback at most once per registration; later calls do nothing until a new
        // callback is set.
        if (finishCallback != null) {
            finishCallback.onFinished(result);
            finishCallback = null;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void clear() {
        // Stops any pending masthead load, then clears each cached section and detaches its
        // adapter from the recycler. Both caches are emptied; the section and header views
        // themselves are not removed from their container here.
        if (mastheadDisposable != null) {
            mastheadDisposable.dispose();
        }
        for (OrderModel.SubItems.Type key : mIssueGridItems.keySet()) {
            PublicationsSectionView pubListSection = mIssueGridItems.get(key);
            pubListSection.clear();
            pubListSection.itemsRecycler.setAdapter(null);
        }
        mIssueGridItems.clear();
        mIssueGridHeaderItems.clear();
        finishCallback = null;
    }

    @Override
    public boolean isTablet() {
        // Always true in this class, which makes the tablet-only branches in bindView always apply
        // unless a subclass overrides it.
        return true;
    }

    /**
     * Disposes the previous request first, so a late masthead for an earlier selection cannot
     * overwrite the current one. With masthead info already on the item, the image URL is built
     * directly. Otherwise the info is fetched from the catalog on the primary service and stored
     * on the item before the URL is built, so a later call for the same item takes the direct
     * path. Results are delivered on the main thread, and on error only the title is shown.
     */
    protected void loadMasthead(final Newspaper selectedItem, boolean skipMasthead) {
        if (mastheadDisposable != null) {
            mastheadDisposable.dispose();
        }

        String newspaperTitle = selectedItem.getTitle();

        // The requested height is at least 48: a resource of 40 px becomes 48, while 96 px stays
        // 96.
        int mastheadHeight = Math.max(mContext.getResources().getDimensionPixelOffset(R.dimen.publication_details_masthead_height), 48);

        if (!skipMasthead) {
            if (selectedItem.getMastHead() != null) {
                mastheadDisposable = MastheadInfo.MastheadUrlBuilder.getUrl(selectedItem.getMastHead().whiteImageId, mastheadHeight)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(url -> MastheadTextViewExtKt.showMasthead(masthead, url, newspaperTitle),
                                error -> MastheadTextViewExtKt.showMasthead(masthead, "", newspaperTitle));
            } else {
                mastheadDisposable = CatalogService.publicationMasthead(ServiceLocator.getInstance().getServiceManager().getPrimaryService(), selectedItem.getCid())
                        .flatMap(info -> {
                            selectedItem.setMastHead(info);
                            return MastheadInfo.MastheadUrlBuilder.getUrl(info.whiteImageId, mastheadHeight);
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(url -> MastheadTextViewExtKt.showMasthead(masthead, url, newspaperTitle),
                                error -> MastheadTextViewExtKt.showMasthead(masthead, "", newspaperTitle));
            }
        } else {
            MastheadTextViewExtKt.showMasthead(masthead, "", newspaperTitle);
        }
    }
}
