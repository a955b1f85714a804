/*
 * Pages FlowBlocks out of a DataProvider into a RecyclerView list (mData) of ViewFlowBlocks,
 * shaping each page by reading mode and device type. loadMore drives every load: it sets the
 * loading flag and appends a loading cell, then fetches the next page and converts it and sets
 * spans on the computation scheduler. It then applies the result on the main thread by removing
 * the loading cell, appending the page (or the custom no-data block), notifying RecyclerView and
 * emitting rangeInserted. After that it adds a manual "show more" cell if needed and runs the
 * one-shot post-reload task. Binding a row near the end posts another loadMore, so scrolling pulls
 * pages in. On tablets, blocks that the composite layout builder could not place are kept in
 * mUnusedBlocks and fed into the next page.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views.adapters;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.reading.nativeflow.adapters.CategoryDataProvider;
import com.evsanor.pressreader.android.reading.nativeflow.adapters.DataProvider;
import com.evsanor.pressreader.android.reading.nativeflow.adapters.SearchDataProvider;
import com.evsanor.pressreader.android.reading.nativeflow.adapters.TextViewFeedDataProvider;
import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView;
import com.evsanor.pressreader.android.reading.nativeflow.blocks.ChannelProfileHeader;
import com.evsanor.pressreader.android.reading.nativeflow.blocks.CompositeArticlesBlock;
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock;
import com.evsanor.pressreader.android.reading.nativeflow.blocks.OpinionHeader;
import com.evsanor.pressreader.android.reading.nativeflow.blocks.PageSetBlock;
import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowListener;
import com.evsanor.pressreader.android.reading.nativeflow.vh.FlowBlockViewHolderFactory;
import com.evsanor.pressreader.android.reading.nativeflow.vh.FlowItemViewHolder;
import com.evsanor.pressreader.android.reading.nativeflow.vh.LoadingViewHolder;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager;
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.ArticleLayoutFactory;
import com.evsanor.pressreader.android.reading.nativeflow.vm.ArticleViewBlock;
import com.evsanor.pressreader.android.reading.nativeflow.vm.Loading;
import com.evsanor.pressreader.android.reading.nativeflow.vm.LoadingFullscreen;
import com.evsanor.pressreader.android.reading.nativeflow.vm.LoadingManual;
import com.evsanor.pressreader.android.reading.nativeflow.vm.PageSetViewFlowBlock;
import com.evsanor.pressreader.android.reading.nativeflow.vm.ViewFlowBlock;
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController;
import com.evsanor.pressreader.android.view.paging.PaginationLoadingAdapter;

import ep.odyssey.PdfDocumentController;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FlowAdapter extends PaginationLoadingAdapter<FlowItemViewHolder> {
    /**
     * Blocks the tablet composite layout builder left unplaced; they are put in front of the next
     * page's blocks in convertToViewFlowBlocks and dropped on reload.
     */
    protected final List<FlowBlock> mUnusedBlocks = new ArrayList<>();
    /**
     * The adapter's rows; positions, item ids and view types all come from here, and its last
     * element may be a loading cell.
     */
    protected final List<ViewFlowBlock> mData = new LinkedList<>();
    protected final FlowListener mListener;
    protected PdfDocumentController mPdfDocumentController;
    protected ArticlePreviewLayoutManager mArticlePreviewLayoutManager;
    protected ArticleHtmlController.Mode mMode;
    protected DataProvider mProvider;
    protected FlowBlockViewHolderFactory mViewHolderFactory;
    /**
     * Holds every page subscription so clear() can cancel pending loads together.
     */
    protected CompositeDisposable mProviderSubscription = new CompositeDisposable();
    /**
     * Run once after the next load finishes, on success or error, then set to null.
     */
    protected Runnable mPostReloadTask;
    protected Runnable mErrorCallback;
    /**
     * Shown in place of a page when the provider is at its end with nothing loaded; see the check
     * in loadMore.
     */
    protected FlowBlock mCustomNoDataBlock = null;
    private ArticleLayoutFactory articleLayoutBuilder;
    /**
     * Binding a row fewer than this many rows from the end triggers loadMore. Since mData.size() -
     * position is at least 1, zero or a negative value turns this off, and a negative value also
     * turns on the manual loading cell.
     */
    private int preFetchDistance = 20;


    /**
     * Emits (start, count) on the main thread each time a page is appended to mData.
     */
    public PublishSubject<Pair<Integer, Integer>> rangeInserted = PublishSubject.create();

    /**
     * The shorter constructors chain to the full one, defaulting to a new
     * FlowBlockViewHolderFactory, no initial load, and no post-reload task, error callback or
     * custom no-data block.
     */
    public FlowAdapter(DataProvider provider, FlowListener listener, PdfDocumentController pdfDocumentController, ArticlePreviewLayoutManager articlePreviewLayoutManager, ArticleHtmlController.Mode mode) {
        this(provider, listener, pdfDocumentController, articlePreviewLayoutManager, mode, false, null);
    }

    public FlowAdapter(DataProvider provider, FlowListener listener, PdfDocumentController pdfDocumentController, ArticlePreviewLayoutManager articlePreviewLayoutManager, ArticleHtmlController.Mode mode, boolean loadFirst, Runnable postReloadTask) {
        this(provider, new FlowBlockViewHolderFactory(), listener, pdfDocumentController, articlePreviewLayoutManager, mode, loadFirst, postReloadTask);
    }

    public FlowAdapter(DataProvider provider, FlowBlockViewHolderFactory viewHolderFactory, FlowListener listener, PdfDocumentController pdfDocumentController, ArticlePreviewLayoutManager articlePreviewLayoutManager, ArticleHtmlController.Mode mode) {
        this(provider, viewHolderFactory, listener, pdfDocumentController, articlePreviewLayoutManager, mode, false, null);
    }

    public FlowAdapter(DataProvider provider, FlowBlockViewHolderFactory viewHolderFactory, FlowListener listener, PdfDocumentController pdfDocumentController, ArticlePreviewLayoutManager articlePreviewLayoutManager, ArticleHtmlController.Mode mode, boolean loadFirst, Runnable postReloadTask) {
        this(provider, viewHolderFactory, listener, pdfDocumentController, articlePreviewLayoutManager, mode, loadFirst, postReloadTask, null, null);
    }

    public FlowAdapter(DataProvider provider, FlowBlockViewHolderFactory viewHolderFactory, FlowListener listener, PdfDocumentController pdfDocumentController, ArticlePreviewLayoutManager articlePreviewLayoutManager, ArticleHtmlController.Mode mode, boolean loadFirst, Runnable postReloadTask, Runnable errorCallback, FlowBlock customNoDataBlock) {
        mProvider = provider;
        mViewHolderFactory = viewHolderFactory;
        mListener = listener;
        mPdfDocumentController = pdfDocumentController;
        mArticlePreviewLayoutManager = articlePreviewLayoutManager;
        mMode = mode;
        mPostReloadTask = postReloadTask;
        mErrorCallback = errorCallback;
        mCustomNoDataBlock = customNoDataBlock;

        // Must run before any load, because convertToViewFlowBlocks uses the factory in tablet
        // composite mode and loadFirst may start a load below.
        initArticleLayoutFactory();

        // Stable ids make RecyclerView match rows by ViewFlowBlock.getItemId instead of by
        // position.
        setHasStableIds(true);

        if (loadFirst) {
            loadMore();
        }
    }

    /**
     * The factory captures the screen size and orientation at creation, so layouts built later use
     * those values until this is called again.
     */
    public void initArticleLayoutFactory() {
        Context context = ServiceLocator.getInstance().getContext();
        articleLayoutBuilder = new ArticleLayoutFactory(context, GlobalConfiguration.getAppUsableScreenSize(context), context.getResources().getConfiguration().orientation);
    }

    public void setPreFetchDistance(int preFetchDistance) {
        this.preFetchDistance = preFetchDistance;
    }

    public void reload() {
        reload(false);
    }

    public void reload(boolean forceUpdate) {

        // A normal reload empties the list at once, so the loading cell is shown fullscreen. A
        // forced reload only resets the provider and drops the old list's leftover blocks.
        if (!forceUpdate) {
            clearDataOnReload();
        } else {
            mUnusedBlocks.clear();
            mProvider.resetData();
            mProvider.reset();
        }
        // With forceUpdate, loadMore neither sets the loading flag nor adds a loading cell, and
        // mData is cleared only when the first new page arrives, so the old rows stay visible
        // meanwhile.
        loadMore(false, forceUpdate);
    }

    protected void clearData() {
        mData.clear();
        mUnusedBlocks.clear();
    }

    /**
     * The given runnable replaces any pending post-reload task and runs after the reload's first
     * page is applied.
     */
    public void reloadAndDo(Runnable runnable, boolean forceUpdate) {
        mPostReloadTask = runnable;
        reload(forceUpdate);
    }

    public DataProvider getProvider() {
        return mProvider;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Cancels pending page loads before detaching so no result is applied to a detached list.
        clear();

        super.onDetachedFromRecyclerView(recyclerView);
    }

    public void clear() {
        // CompositeDisposable.clear disposes the current subscriptions but, unlike dispose, lets
        // later loads add new ones.
        mProviderSubscription.clear();
        mProvider.clear();
    }

    @Override
    public void onViewDetachedFromWindow(FlowItemViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.clearParallaxEffect();
    }

    @Override
    public FlowItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return mViewHolderFactory.createViewHolder(parent, viewType);
    }

    @Override
    public long getItemId(int position) {
        return mData.get(position).getItemId();
    }

    @Override
    public void onBindViewHolder(FlowItemViewHolder holder, int position) {
        // The holder is bound only when the provider has a service and the row has a block;
        // extraBind runs in either case.
        Service service = mProvider.getService();
        FlowBlock block = mData.get(position).getData();

        if (service != null && block != null) {
            holder.bind(service, block, mListener, mPdfDocumentController, mArticlePreviewLayoutManager, mMode);

            // Example with 50 rows and the default distance of 20: binding position 31 gives 19 <
            // 20 and starts a load. The call is posted because changing mData and notifying during
            // a bind is not allowed while RecyclerView computes its layout.
            if (mData.size() - position < preFetchDistance && !isLoading()) {
                holder.itemView.post(this::loadMore);
            }
        }

        extraBind(holder);

    }

    /**
     * Lets the manual loading cell's "show more" button fetch the next page when automatic
     * prefetch is off.
     */
    private void extraBind(FlowItemViewHolder holder) {
        if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            if (loadingViewHolder.showMoreButton != null) {
                loadingViewHolder.showMoreButton.setOnClickListener(v -> {
                    loadMore();
                });
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public ViewFlowBlock getItemAtPosition(int position) {
        return mData.get(position);
    }

    @Override
    public int getTotalItemCount() {
        // Counts one extra row while the provider has more data, standing for the page still to
        // come.
        return mData.size() + ((mProvider.isAtEnd()) ? 0 : 1);
    }

    @Override
    public int getLoadedItemCount() {
        return mData.size();
    }

    protected boolean isNotLoaded() {
        // True when nothing is shown or the only row is a trailing loading cell.
        return mData.size() == 0 || mData.size() == 1 && hasLoadingBlock();
    }

    /**
     * Use in custom implementation
     */
    protected Observable<List<FlowBlock>> loadAdditionalData(List<FlowBlock> flowBlocks) {
        // Identity by default. Because it is flatMapped, an override may emit several lists, and
        // each one goes through conversion and is applied as its own page.
        return Observable.just(flowBlocks);
    }

    @Override
    synchronized public void loadMore() {
        loadMore(false, false);
    }

    /**
     * The guard groups as (not loading and not at end) or allowLoadMultipleTimes. The retry path
     * in the subscriber passes true to get past the loading flag it set itself.
     */
    synchronized public void loadMore(boolean allowLoadMultipleTimes, boolean forceUpdate) {
        // if load is still loading blocks but cannot find any
        if (!isLoading() && !mProvider.isAtEnd() || allowLoadMultipleTimes) {

            // Retries keep the flag but add no second loading cell; forced loads add neither,
            // since the old rows are still on screen.
            if (!forceUpdate) {
                setIsLoading(true);

                if (!allowLoadMultipleTimes) {
                    addLoadingCell();
                }
            }

            // The provider fetch, the subclass hook, conversion and span setting run off the main
            // thread; only the final subscriber touches RecyclerView.
            mProviderSubscription.add(
                    mProvider.getDataNext()
                            .observeOn(Schedulers.computation())
                            .flatMap(this::loadAdditionalData)
                            .observeOn(Schedulers.computation())
                            .map(this::convertToViewFlowBlocks)
                            .map(this::setSpans)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(flowBlocks -> {
                                if (forceUpdate) {
                                    mData.clear();
                                    notifyDataSetChanged();
                                }
                                // The composite builder may keep a whole page in mUnusedBlocks and
                                // return nothing. In that case the next page is requested at once,
                                // with the loading flag and cell left in place, instead of
                                // applying an empty page.
                                if (isUsingCompositeLayouts() && flowBlocks.size() == 0 && !mProvider.isAtEnd()) {
                                    loadMore(true, forceUpdate);
                                    return;
                                }
                                // removeLoadingCellIfNeeded only acts while the loading flag is
                                // set, so it must come before the flag is cleared.
                                removeLoadingCellIfNeeded();

                                setIsLoading(false);
                                // The custom no-data block replaces this page only when the
                                // provider is at its end and its loaded data is empty or starts
                                // with an end-of-stream block.
                                if (mCustomNoDataBlock != null && mProvider.isAtEnd() &&
                                        (mProvider.getLoadedData().size() == 0
                                                || mProvider.getLoadedData().get(0).getType() == FlowBlock.TYPE_END_OF_STREAM)) {
                                    mData.add(new ViewFlowBlock(mCustomNoDataBlock));
                                    notifyItemInserted(mData.size() - 1);

                                } else {
                                    willAddFlowObjects(flowBlocks);

                                    mData.addAll(flowBlocks);

                                    // Example: 10 rows remain after the loading cell is removed
                                    // and a 6-block page arrives; mData grows to 16, start is 10,
                                    // and rows 10 to 15 are announced.
                                    int start = Math.max(0, mData.size() - flowBlocks.size());

                                    notifyItemRangeInserted(start, flowBlocks.size());

                                    rangeInserted.onNext(new Pair<>(start, flowBlocks.size()));
                                }

                                // Runs after the page is added, so a manual loading cell sits
                                // below the new rows.
                                addManualLoadingCell();
                                doOnComplete();

                            }, e -> {
                                // On failure the flag is set to true first so
                                // removeLoadingCellIfNeeded drops any trailing loading cell, even
                                // on the forced path where the flag was never set.
                                e.printStackTrace();

                                Toast.makeText(ServiceLocator.getInstance().getContext(), ServiceLocator.getInstance().getContext().getString(R.string.error_network_error), Toast.LENGTH_SHORT).show();

                                setIsLoading(true);
                                removeLoadingCellIfNeeded();
                                setIsLoading(false);

                                addManualLoadingCell();

                                doOnComplete();

                                // The error callback runs after the post-reload task, so both see
                                // the list without its loading cell.
                                if (mErrorCallback != null) {
                                    mErrorCallback.run();
                                }
                            })
            );
        }
    }

    /**
     * The task field is cleared before running, so a task that starts another reload with
     * reloadAndDo keeps the new task it sets.
     */
    private void doOnComplete() {
        setIsLoading(false);

        if (mPostReloadTask != null) {
            Runnable task = mPostReloadTask;
            mPostReloadTask = null;
            task.run();
        }
    }

    /**
     * Converts all of the provider's loaded data again and appends only the part past what mData
     * already shows. countBeforeEnd is the number of trailing rows that are not data. Example: 11
     * rows ending in a loading cell and countBeforeEnd 1 give index 10. If conversion yields 14
     * rows, the cell is removed and rows 10 to 13 are appended and announced from position 10.
     */
    public void addPreloadedDataFromProvider(int countBeforeEnd) {
        List<ViewFlowBlock> newData = setSpans(convertToViewFlowBlocks(mProvider.getLoadedData()));

        // Nothing is appended while the list ends in the custom no-data block.
        if (hasCustomNoDataBlock()) {
            return;
        }

        int index = mData.size() - countBeforeEnd;

        if (index > 0 && newData.size() > index) {
            // The flag is raised only so removeLoadingCellIfNeeded will drop the trailing cell
            // before rows are appended.
            setIsLoading(true);
            removeLoadingCellIfNeeded();
            int start = mData.size();

            for (int i = index; i < newData.size(); i++) {
                mData.add(newData.get(i));
            }
            notifyItemRangeInserted(start, newData.size() - index);

            addManualLoadingCell();
            setIsLoading(false);
        }
    }

    /**
     * Matches the last row by view type only, not by identity.
     */
    private boolean hasCustomNoDataBlock() {
        return mCustomNoDataBlock != null && mData.size() > 0 &&
                (mData.get(mData.size() - 1).getType() == mCustomNoDataBlock.getType());
    }

    /**
     * At most one loading cell is kept at the end of the list. An empty list gets the fullscreen
     * variant, so a first load or normal reload shows a full-screen spinner.
     */
    protected void addLoadingCell() {
        if (hasLoadingBlock()) {
            removeLoadingCell();
        }

        if (mData.isEmpty()) {
            mData.add(new LoadingFullscreen());
        } else {
            mData.add(new Loading());
        }

        // If the notification throws, the exception is printed and swallowed, and the cell stays
        // in mData.
        ignoreException(() -> notifyItemInserted(mData.size() - 1));

    }

    private void ignoreException(Runnable runnable) {
        try {
            runnable.run();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void removeLoadingCellIfNeeded() {
        if (isLoading() && hasLoadingBlock()) {
            removeLoadingCell();
        }
    }

    /**
     * Removes the last row without checking what it is; callers check hasLoadingBlock first. When
     * exactly one row is left, a full data-set change is sent as well.
     */
    protected void removeLoadingCell() {
        int pos = mData.size() - 1;
        mData.remove(pos);
        ignoreException(() -> notifyItemRemoved(pos));
        if (mData.size() == 1) {
            notifyDataSetChanged();
        }
    }

    public boolean hasLoadingBlock() {
        // Only the last row is checked, which is where loading cells are placed.
        return mData.size() > 0 && (mData.get(mData.size() - 1) instanceof Loading);
    }

    private void addManualLoadingCell() {
        if (hasLoadingBlock()) {
            removeLoadingCell();
        }
        // Added only in manual mode (negative preFetchDistance) and while more data remains; its
        // button is wired in extraBind.
        if (preFetchDistance < 0 && !mProvider.isAtEnd()) {
            mData.add(new LoadingManual());
            notifyItemInserted(mData.size() - 1);
        }

    }

    //returns title of the first data element
    public String getTitle() {
        // The loop looks at position 0 only; any later header is ignored.
        for (int i = 0; i < 1 && i < mData.size(); i++) {
            ViewFlowBlock block = mData.get(i);
            if (block.getData() instanceof ChannelProfileHeader)
                return ((ChannelProfileHeader) block.getData()).getTitle();
            else if (block.getData() instanceof OpinionHeader)
                return ((OpinionHeader) block.getData()).getTitle();
        }
        return null;
    }

    /**
     * Articles are matched by base long id but removed from the provider by full long id; page
     * sets use their id for both. Only the first match is removed, from both the provider and
     * mData.
     */
    public void deleteItem(String id) {
        ViewFlowBlock treatedBlock = null;
        for (ViewFlowBlock block : mData) {
            if (block.getData() instanceof ArticleCardView) {
                Article article = ((ArticleCardView)block.getData()).getArticle();
                if (article.getBaseLongArticleId().equals(id)) {
                    mProvider.deleteItem(article.getLongArticleId());
                    treatedBlock = block;
                    break;
                }
            } else if (block.getData() instanceof PageSetBlock) {
                String pageSetId = ((PageSetBlock)block.getData()).getPageSet().getPageSetId();
                if (pageSetId.equals(id)) {
                    mProvider.deleteItem(pageSetId);
                    treatedBlock = block;
                    break;
                }
            }
        }

        if (treatedBlock != null) {
            // The position is found before removal so the right row is announced.
            int pos = mData.indexOf(treatedBlock);
            mData.remove(treatedBlock);
            notifyItemRemoved(pos);
        }
    }

    public void addArticle(Article article) {
        if (article == null) {
            return;
        }

        // The row is inserted at the top only if the provider accepts the article; tablets wrap it
        // as ArticleViewBlock.
        if (mProvider.addArticle(article)) {
            if (GlobalConfiguration.isTablet()) {
                mData.add(0, new ArticleViewBlock(new ArticleCardView(article)));
            } else {
                mData.add(0, new ViewFlowBlock(new ArticleCardView(article)));
            }
            notifyItemInserted(0);
        }
    }

    public boolean contains(String id) {
        return mProvider.contains(id);
    }

    public Article getArticle(int pos) {
        // pos indexes the provider's loaded articles, not mData rows.
        return mProvider.getLoadedArticles().get(pos);
    }

    public Article getArticleFromLayout(int pos) {
        // A composite block is represented by its first article; an out-of-range position or a
        // block holding no article gives null.
        if (pos >= 0 && pos < mData.size()) {
            FlowBlock b = mData.get(pos).getData();
            if (b instanceof ArticleCardView) {
                return ((ArticleCardView) b).getArticle();
            } else if (b instanceof CompositeArticlesBlock) {
                return ((CompositeArticlesBlock) b).getArticles().get(0).getArticle();
            }
        }
        return null;
    }

    public void loadMoreIfNeeded(View anchor, int pos) {
        // Example: with 20 loaded articles, any pos of 17 or more triggers a posted loadMore. pos
        // is measured against the provider's article list.
        if (pos >= mProvider.getLoadedArticles().size() - 3) {
            anchor.post(this::loadMore);
        }
    }

    public int getArticleLayoutPosition(Article article) {
        // Both a null article and an article not found give 0, which cannot be told apart from the
        // first row. Composite rows match if any article inside them matches.
        if (article == null) {
            return 0;
        }
        for (int i = 0; i < mData.size(); ++i) {
            FlowBlock block = mData.get(i).getData();
            if (block instanceof ArticleCardView) {
                if (article.getLongArticleId().equals(((ArticleCardView) block).getArticle().getLongArticleId())) {
                    return i;
                }
            } else if (block instanceof CompositeArticlesBlock) {
                for (ArticleCardView card : ((CompositeArticlesBlock) block).getArticles()) {
                    if (article.getLongArticleId().equals(card.getArticle().getLongArticleId())) {
                        return i;
                    }
                }
            }
        }
        return 0;
    }

    public int getArticlePosition(Article article) {

        for (int i = 0; i < mProvider.getLoadedArticles().size(); ++i) {
            if (article.getLongArticleId().equals(mProvider.getLoadedArticles().get(i).getLongArticleId())) {
                return i;
            }
        }
        return -1;
    }

    public int getFlowBlockPosition(Article article) {
        // Returns the index in the provider's raw loaded blocks, not the row in mData; only plain
        // article cards are checked.
        for (int i = 0; i < mProvider.getLoadedData().size(); ++i) {
            FlowBlock data = mProvider.getLoadedData().get(i);
            if (data instanceof ArticleCardView) {
                if (((ArticleCardView) data).getArticle().getLongArticleId().equals(article.getLongArticleId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    public List<ViewFlowBlock> getData() {
        // Returns the live list, so callers that change it must notify the adapter themselves.
        return mData;
    }

    protected List<ViewFlowBlock> convertToViewFlowBlocks(List<FlowBlock> objects) {
        return convertToViewFlowBlocks(objects, "", null);
    }

    protected boolean isUsingCompositeLayouts() {
        // Composite layouts are used on tablets in every mode except Search.
        return GlobalConfiguration.isTablet() && mMode != ArticleHtmlController.Mode.Search;
    }

    protected List<ViewFlowBlock> convertToViewFlowBlocks(List<FlowBlock> objects, String searchText, List<String> searchTokens) {

        // SmartFlow, Profile and phone Bookmarks wrap each block one-to-one with no layout work.
        if (mMode == ArticleHtmlController.Mode.SmartFlow || mMode == ArticleHtmlController.Mode.Profile ||
                (mMode == ArticleHtmlController.Mode.Bookmarks && !GlobalConfiguration.isTablet())) {
            List<ViewFlowBlock> toReturn = new ArrayList<>(objects.size());
            for (FlowBlock o : objects) {
                toReturn.add(new ViewFlowBlock(o));
            }
            return toReturn;
        } else if (mMode == ArticleHtmlController.Mode.Bookmarks) {
            List<ViewFlowBlock> toReturn = new ArrayList<>(objects.size());
            for (FlowBlock o : objects) {
                if (o.getType() == FlowBlock.TYPE_ARTICLE) {
                    if (o instanceof ArticleCardView) {
                        ArticleCardView acv = (ArticleCardView) o;

                        Article article = acv.getArticle();
                        if (article.getTopImage() == null) {
                            article.setTopImage(mArticlePreviewLayoutManager.findBestImage(article));
                        }
                        ViewFlowBlock block = new ArticleViewBlock(acv);
                        block.setSpanSize(2);
                        toReturn.add(block);
                        continue;
                    }
                } else {
                    if (o instanceof PageSetBlock) {
                        toReturn.add(new PageSetViewFlowBlock(o));
                        continue;
                    }
                }

                toReturn.add(new ViewFlowBlock(o));
            }
            return toReturn;

        } else if (isUsingCompositeLayouts()) {

            // True when mData is empty or holds a single row such as the loading cell, that is, on
            // a first page; only then is the section's cached layout for the current orientation
            // used.
            boolean isNonBreakingSection = mData.size() <= 1;
            boolean containsFPOPBlock = false;
            // Set when the page contains any end-of-stream block; together with the
            // TextViewFeedDataProvider check, this becomes the builder's last argument.
            for (FlowBlock flowBlock : objects) {
                if (flowBlock.getType() == FlowBlock.TYPE_END_OF_STREAM) {
                    containsFPOPBlock = true;
                }
            }

            List<Integer> layout = null;
            if (mProvider instanceof CategoryDataProvider && isNonBreakingSection) {
                layout = ((CategoryDataProvider) mProvider).getSection().getCachedLayout(ServiceLocator.getInstance().getContext().getResources().getConfiguration().orientation);
            }

            List<FlowBlock> unused = new ArrayList<>();
            List<FlowBlock> blocks = new ArrayList<>();
            // Leftover blocks go first to keep their order; the builder fills unused with what it
            // could not place, and those are saved for the next page.
            blocks.addAll(mUnusedBlocks);
            blocks.addAll(objects);
            mUnusedBlocks.clear();

            List<ViewFlowBlock> layoutData = articleLayoutBuilder.buildLayout(blocks, unused, layout, containsFPOPBlock || mProvider instanceof TextViewFeedDataProvider);
            mUnusedBlocks.addAll(unused);

            return layoutData;

        } else {
            // Used on phones in modes not handled above and for Search on tablets. Article cards
            // get a top image if missing, search highlighting data, and an ArticleViewBlock
            // wrapper.
            List<ViewFlowBlock> toReturn = new ArrayList<>(objects.size());
            for (FlowBlock o : objects) {
                if (o.getType() == FlowBlock.TYPE_ARTICLE && o instanceof ArticleCardView) {
                    ArticleCardView acv = (ArticleCardView) o;

                    Article article = acv.getArticle();
                    if (article.getTopImage() == null) {
                        article.setTopImage(mArticlePreviewLayoutManager.findBestImage(article));
                    }

                    // A search provider's text overrides the searchText argument, and searchTokens
                    // are then left unchanged. Through the one-argument overload, other providers
                    // set an empty text and null tokens.
                    if (mProvider instanceof SearchDataProvider) {
                        article.searchText = ((SearchDataProvider) mProvider).getSearchText();
                    } else {
                        article.searchText = searchText;
                        article.searchTokens = searchTokens;
                    }
                    toReturn.add(new ArticleViewBlock(acv));
                } else {
                    toReturn.add(new ViewFlowBlock(o));
                }
            }
            return toReturn;
        }
    }

    /**
     * Hook called on the main thread just before a page is appended; it is not called for the
     * custom no-data block.
     */
    protected void willAddFlowObjects(List<ViewFlowBlock> flowBlocks) {

    }

    protected List<ViewFlowBlock> setSpans(List<ViewFlowBlock> objects) {
        // Modify span sizes of items, based on adjacent items
        if (mMode != ArticleHtmlController.Mode.SmartFlow && mMode != ArticleHtmlController.Mode.Profile
                && mMode != ArticleHtmlController.Mode.Bookmarks) {
            // Toggles on each half-width row that stays half width, so it is true when the current
            // row would be the second of a pair. A full-width row resets it.
            boolean lastWasTitle = false;
            for (int i = 0; i < objects.size(); i++) {
                ViewFlowBlock b1 = null;
                if (i > 0) {
                    b1 = objects.get(i - 1);
                }
                ViewFlowBlock b2 = objects.get(i);

                // an article right after a header block takes the full width
                if (b2 instanceof ArticleViewBlock && b1 != null &&
                        (b1.getType() == FlowBlock.TYPE_SECTION_HOMEFEED || b1.getType() == FlowBlock.TYPE_SECTION_HOMEFEED_HEADER)) {
                    b2.setSpanSize(2);
                    ((ArticleViewBlock) b2).setType(ArticleViewBlock.TYPE_ARTICLE_ANCHOR);
                }

                if (b2.getSpanSize() != 1) {
                    lastWasTitle = false;
                    continue;
                }

                // Resize last block to full span width
                if (i == objects.size() - 1) {
                    if (!lastWasTitle) {
                        b2.setSpanSize(2);
                    }
                    continue;
                }

                // If current block has span size 1
                if (b2.getSpanSize() == 1) {
                    // If next block has full span, make length as large as possible
                    if (i < objects.size() - 1 && objects.get(i + 1).getSpanSize() == 2 && !lastWasTitle) {
                        b2.setSpanSize(2);
                        continue;
                    }
                    lastWasTitle = !lastWasTitle;
                }
            }

            // Second pass: adjacent half-width article rows become a left/right pair sharing each
            // other's titles. They get half the layout manager's maxWidth only when both titles
            // exist, and i++ skips the right partner.
            for (int i = 0; i < objects.size(); i++) {
                ViewFlowBlock b = objects.get(i);
                if (b instanceof ArticleViewBlock) {
                    if (b.getSpanSize() == 1 && i < objects.size() - 1 && objects.get(i + 1).getSpanSize() == 1) {
                        ArticleCardView left = (ArticleCardView) b.getData();
                        ArticleCardView right = (ArticleCardView) objects.get(i + 1).getData();

                        left.setLeft(true);
                        right.setLeft(false);

                        if (left.getArticle().getTitle() != null && right.getArticle().getTitle() != null) {
                            String leftTitle = left.getArticle().getTitle().getText();
                            left.setOppositeTitle(right.getArticle().getTitle().getText());
                            right.setOppositeTitle(leftTitle);
                            left.setWidth(mArticlePreviewLayoutManager.maxWidth / 2);
                            right.setWidth(mArticlePreviewLayoutManager.maxWidth / 2);
                            left.setSpanSize(1);
                            right.setSpanSize(1);
                        }

                        i++;
                    } else if (b.getSpanSize() == 2) {
                        ((ArticleCardView) b.getData()).setWidth(mArticlePreviewLayoutManager.maxWidth);
                    }
                }
            }


        }
        return objects;
    }

    /**
     * Later conversions and binds use the new manager; rows already bound are not updated here.
     */
    public void setArticlePreviewLayoutManager(ArticlePreviewLayoutManager artViewManager) {
        mArticlePreviewLayoutManager = artViewManager;
    }

    public ArticleHtmlController.Mode getMode() {
        return mMode;
    }

    /**
     * Empties the list and the provider's state, then refreshes the whole list before a normal
     * reload.
     */
    private void clearDataOnReload() {
        clearData();
        mProvider.resetData();
        mProvider.reset();
        notifyDataSetChanged();
    }


}
