/*
 * Turns a NewspaperFilter into filter groups for a local store menu: categories, then countries or
 * the regions of the chosen country, then languages. Each group holds items whose cloned filter is
 * narrowed by one value. Groups are built once on the calling thread in the constructor, and again
 * on a worker thread by reloadData, then swapped in on the main thread through setItems. On
 * tablets each group is an accordion header with a nested ChildAdapter list, one group expanded at
 * a time; on phones the groups form a row of titles, and a click opens the controller's filter
 * popup with a ChildAdapter for that group.
 */
package com.evsanor.pressreader.android.localstore;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evsanor.pressreader.android.core.HandlerHolder;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.Category;
import com.evsanor.pressreader.android.core.catalog.Country;
import com.evsanor.pressreader.android.core.catalog.Language;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.trx.NewspaperDbAdapter;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.graphics.CountryImageUriBuilder;
import com.evsanor.pressreader.android.core.graphics.glide.PRLibraryGlideModule;
import com.evsanor.pressreader.android.core.graphics.glide.rx.url.RxUrlLoadModel;
import com.evsanor.pressreader.android.core.net.ClientConfigService;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.onboarding.LogoLoaderDrawable;
import com.evsanor.pressreader.android.publications.R;
import com.evsanor.pressreader.android.view.RecyclerViewAdapter;
import com.evsanor.pressreader.android.view.ViewHolderCleanable;
import com.evsanor.pressreader.android.view.listview.CommonListItemHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply getServices and may override onDataChanged; each adapter position is one Group
 * from mItems.
 */
public abstract class LocalStoreFilterAdapter extends RecyclerViewAdapter {

    /**
     * The adapter's own clone of the constructor's filter; setFilterKeyword,
     * setAllowDisplayFilterPanel and buildData write to it, and every item filter is cloned from
     * it.
     */
    protected NewspaperFilter mFilter;
    protected Listener mListener;
    protected final Context mContext;
    /**
     * Position of the expanded accordion group; -1 or any value outside the group list makes
     * getExpendedPosition pick a default. A stored value survives a reload as long as it is still
     * in range.
     */
    private int mExpendedPosition = -1;
    /**
     * The pending background build, cancelled when a new reload starts or the adapter is detached.
     */
    private AsyncTask<Void, Void, GroupItems> mLoadTask;
    private GroupItems mItems;
    /**
     * Parent captured in onCreateViewHolder; both bind paths read its width or height, so binding
     * relies on a header holder having been created first.
     */
    private ViewGroup mParentView;
    private final LocalStoreThumbnailSize mLocalStoreThumbnailSize;
    private final LocalStoreController mController;
    /**
     * Disposable handed in by the caller; category image URL lookups are added to it rather than
     * to a row's own subscription.
     */
    private CompositeDisposable mCompositeDisposable;

    /**
     * Builds the groups synchronously before stable ids are enabled, so getItemCount and getItemId
     * have data from the first call.
     */
    public LocalStoreFilterAdapter(Context context, NewspaperFilter filter, LocalStoreThumbnailSize localStoreThumbnailSize, LocalStoreController controller, CompositeDisposable compositeDisposable) {
        mContext = context;
        mFilter = filter.clone();
        mLocalStoreThumbnailSize = localStoreThumbnailSize;
        mController = controller;
        mCompositeDisposable = compositeDisposable;
        setItems(buildData());
        setHasStableIds(true);
    }

    /**
     * Replaces the groups and runs the onDataChanged hook without notifying the RecyclerView,
     * which is why reloadData notifies right after calling it.
     */
    private void setItems(GroupItems items) {
        mItems = items;
        onDataChanged();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Only updates the filter; the keyword takes effect on the next buildData, that is the next
     * reloadData.
     */
    public void setFilterKeyword(final String keyword) {
        mFilter.setFilterKeyword(keyword);
    }

    /**
     * Rebinds the current groups, but groups appear or vanish only on the next buildData, which
     * reads this flag.
     */
    public void setAllowDisplayFilterPanel(boolean value) {
        mFilter.setAllowDisplayFilterPanel(value);
        notifyDataSetChanged();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Cancels any earlier build so its result cannot overwrite this one, rebinds the current
     * groups at once, then rebuilds on AsyncTask's thread pool instead of the default serial
     * executor.
     */
    public void reloadData() {
        if (mLoadTask != null) {
            mLoadTask.cancel(false);
        }
        this.notifyDataSetChanged();

        mLoadTask = new AsyncTask<Void, Void, GroupItems>() {

            @Override
            protected GroupItems doInBackground(Void... params) {
                return buildData();
            }

            @Override
            protected void onPostExecute(GroupItems result) {
                // A task cancelled by a later reload or by detaching leaves the current groups in
                // place.
                if (!isCancelled()) {
                    setItems(result);
                    notifyDataSetChanged();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns no groups when the filter has a parent item, is in Favorites mode, has the filter
     * panel disallowed, or when getServices is empty. Otherwise it stores the services on mFilter
     * and appends groups in display order: categories, then countries if no country is chosen or
     * that country's regions if one is, then languages.
     */
    private GroupItems buildData() {
        GroupItems data = new GroupItems();
        if (mFilter.getParentItem() == null && !NewspaperFilter.Mode.Favorites.equals(mFilter.getMode()) && mFilter.getAllowDisplayFilterPanel()) {
            List<Service> services = new ArrayList<>(getServices());
            if (services.isEmpty()) {
                return data;
            }
            mFilter.setServices(services);
            buildCategoryList(data);

            if (mFilter.getCountry() == null)  {
                buildCountryList(data);
            } else {
                buildRegionsList(mFilter, data);
            }

            buildLanguageList(data);
        }

        return data;
    }

    private void buildTypes(GroupItems result) {
        String title;
        if (GlobalConfiguration.isTablet()) {
            title = ServiceLocator.getInstance().getContext().getString(R.string.publication_types);
        } else {
            title = ServiceLocator.getInstance().getContext().getString(R.string.types);
        }
        Group group = new Group(Item.TYPES, title, true);
        if (mFilter.getType() != null) {
            return;
        }
        List<NewspaperDbAdapter.NewspaperTypeItem> items = ServiceLocator.getInstance().getNewspaperProvider().getTypes(mFilter);
        if (items.size() <= 1) {
            return;
        }
        result.add(group);
        for (NewspaperDbAdapter.NewspaperTypeItem i : items) {
            String typeText = i.type.getLocalizedName();
            Item item = new Item(Item.TYPES, typeText);
            item.filter = mFilter.clone();
            item.filter.setType(i.type);
            item.count = i.count;
            item.filter.setTitle(typeText);
            item.filter.setTitleCategory(group.title);
            item.filter.setPath(i.type.name().toLowerCase());
            group.items.add(item);
        }
    }

    /**
     * Zero or one country offers nothing to choose and adds no group. Each item clones mFilter,
     * sets that country, a path of country. followed by the ISO code, and the country's newspaper
     * count.
     */
    private void buildCountryList(GroupItems result) {
        List<Country> items = ServiceLocator.getInstance().getNewspaperProvider().getCountries(mFilter);
        if (items.size() <= 1) {
            return;
        }
        Group group = new Group(Item.COUNTRY, ServiceLocator.getInstance().getContext().getString(R.string.countries), true);
        result.add(group);
        for (Country c : items) {
            Item item = new Item(Item.COUNTRY);
            item.filter = mFilter.clone();
            item.filter.setCountry(c);
            item.filter.setTitle(c.getName());
            item.filter.setTitleCategory(group.title);
            item.filter.setPath("country." + c.getISOCode());
            item.count = c.getNewspapersCount();
            group.items.add(item);
        }
    }

    /**
     * With two or more regions it adds one group titled with the filter's region name, or the
     * country name when no region is set. With exactly one region and none chosen, it clones the
     * filter with that region and calls itself once more; that call has a region set, so it cannot
     * recurse again and adds at most one group. Zero regions add nothing.
     */
    private void buildRegionsList(NewspaperFilter filter, GroupItems result) {
        List<Category> items = ServiceLocator.getInstance().getNewspaperProvider().getCategories(filter, true);

        if (items.size() > 1) {
            //select title from region
            Group group = new Group(Item.REGION, (filter.getRegion() != null) ?
                    filter.getRegion().getDisplayName() : filter.getCountry().getName(), true);
            result.add(group);
            for (Category r : items) {
                Item item = new Item(Item.REGION);
                item.filter = filter.clone();
                item.filter.setRegion(r);
                item.filter.setTitle(r.getDisplayName());
                item.filter.setTitleCategory(group.title);
                item.filter.setPath("region." + r.getSlug());
                item.count = r.getNewspaperCount();
                group.items.add(item);
            }
        } else {
            // E.g. if the provider returns only region R, the retry runs with R set; if it then
            // returns three entries, a group titled with R's display name and three items is
            // added.
            if (items.size() == 1 && filter.getRegion() == null) {
                NewspaperFilter newFilter = filter.clone();
                newFilter.setRegion(items.get(0));
                buildRegionsList(newFilter, result);
            }
        }
    }

    /**
     * On tablets with a category already chosen the group is titled with that category's name,
     * else with the generic categories string. Zero or one category adds no group; otherwise each
     * item narrows a clone of mFilter to one category, with path category. plus its slug.
     */
    private void buildCategoryList(GroupItems result) {
        List<Category> items = ServiceLocator.getInstance().getNewspaperProvider().getCategories(mFilter);
        String title;
        if (mFilter.getCategory() != null && GlobalConfiguration.isTablet()) {
            title = mFilter.getCategory().getDisplayName();
        } else {
            title = ServiceLocator.getInstance().getContext().getString(R.string.categories);
        }
        Group group = new Group(Item.CATEGORY, title, true);
        if (items.size() <= 1) {
            return;
        }
        result.add(group);
        for (Category c : items) {
            Item item = new Item(Item.CATEGORY);
            item.filter = mFilter.clone();
            item.filter.setCategory(c);
            item.filter.setTitle(c.getDisplayName());
            item.filter.setTitleCategory(group.title);
            item.filter.setPath("category." + c.getSlug());
            item.count = c.getNewspaperCount();
            group.items.add(item);
        }
    }

    /**
     * No group when the filter already has a language or the provider returns zero or one
     * language; otherwise one item per language, with path language. plus its ISO name.
     */
    private void buildLanguageList(GroupItems data) {
        Group group = new Group(Item.LANGUAGE, ServiceLocator.getInstance().getContext().getString(R.string.languages), true);
        if (mFilter.getLanguage() != null) {
            return;
        }
        List<Language> items = ServiceLocator.getInstance().getNewspaperProvider().getLanguages(mFilter);
        if (items.size() <= 1) {
            return;
        }
        data.add(group);
        for (Language l : items) {
            Item item = new Item(Item.LANGUAGE);
            item.filter = mFilter.clone();
            item.filter.setLanguage(l);
            item.filter.setTitle(l.getName());
            item.filter.setTitleCategory(group.title);
            item.filter.setPath("language." + l.getIsoName());
            item.count = l.getNewspaperCount();
            group.items.add(item);
        }
    }

    /**
     * Takes the whole ChildViewHolder, unlike the other row builders. The flag is shown only on
     * phones or when the thumbnail size reports landscape; on tablets in portrait the image stays
     * hidden from the reset in ChildAdapter.onBindViewHolder.
     */
    private void buildCountry(Item item, ChildViewHolder holder) {
        CommonListItemHolder rowView = holder.holder;

        Country country = item.filter.getCountry();
        rowView.view.setTag(country);

        if (!GlobalConfiguration.isTablet() || mLocalStoreThumbnailSize.getIsLandscape()) {
            // Square flag of 32 times GlobalConfiguration.DPI, e.g. 64 px when DPI is 2, with
            // vertical margins removed.
            int flagSizeLanscapeDynamic = (int) (32 * GlobalConfiguration.DPI);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rowView.image.getLayoutParams();
            params.width = params.height = flagSizeLanscapeDynamic;
            params.bottomMargin = params.topMargin = 0;

            rowView.image.setVisibility(View.VISIBLE);
            if (item.filter.getCountry() != null && !item.filter.getCountry().isIgnoreLoadImage()) {
                CountryImageUriBuilder builder = new CountryImageUriBuilder();
                RxUrlLoadModel model = new RxUrlLoadModel(builder.getCountryFlagUri(item.filter.getCountry()), item.filter.getCountry().getISOCode());
                Glide.with(rowView.image).load(model).into(rowView.image);

            } else {
                // Countries marked to skip image loading get any pending Glide request cleared and
                // the bitmap emptied, so a recycled row does not keep another country's flag.
                Glide.with(rowView.image).clear(rowView.image);
                rowView.image.setImageBitmap(null);
            }
        }

        rowView.txtTitle.setText(country.getName());
        // A zero count leaves the count view invisible, as the bind reset left it; the region,
        // language, category and type builders follow the same rule.
        if (item.count > 0) {
            rowView.txtCount.setText(String.format("%d", item.count));
            rowView.txtCount.setVisibility(View.VISIBLE);
        }
    }

    private void buildRegion(Item item, CommonListItemHolder rowView) {
        Category region = item.filter.getRegion();
        rowView.view.setTag(region);
        rowView.txtTitle.setText(item.filter.getRegion().getDisplayName());
        if (item.count > 0) {
            rowView.txtCount.setText(String.format("%d", item.count));
            rowView.txtCount.setVisibility(View.VISIBLE);
        }
    }

    private void buildLanguage(Item item, CommonListItemHolder rowView) {
        Language language = item.filter.getLanguage();
        rowView.view.setTag(language);
        rowView.txtTitle.setText(language.getName());
        if (item.count > 0) {
            rowView.txtCount.setText(String.format("%d", item.count));
            rowView.txtCount.setVisibility(View.VISIBLE);
        }
    }

    private void buildCategory(Item item, CommonListItemHolder rowView) {
        Category category = item.filter.getCategory();
        rowView.txtCount.setVisibility(View.INVISIBLE);
        rowView.view.setTag(category);
        rowView.txtTitle.setText(category.getDisplayName());
        rowView.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        rowView.image.setVisibility(View.INVISIBLE);
        rowView.image.setBackground(new LogoLoaderDrawable());

        // Categories without an id, or with no preferred service, get no picture request.
        // Otherwise the images base URL is fetched from the client config, delivered on the main
        // thread, and the picture is loaded from that base plus cat-, the id and .jpg, e.g. id 12
        // gives the base followed by cat-12.jpg.
        if (!TextUtils.isEmpty(category.getId())) {
            Service service = ServiceLocator.getInstance().getServiceManager().getPreferredService();
            if (service != null) {
                // The subscription goes into the adapter-level disposable, so clearing the row's
                // own subscription on rebind does not end it.
                mCompositeDisposable.add(ClientConfigService.getImagesUrls(service)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(imagesUrl -> {
                            Glide.with(rowView.image)
                                    .load(imagesUrl + "cat-" + category.getId() + ".jpg")
                                    .into(rowView.image);
                        }));
            }
        }

        if (item.count > 0) {
            rowView.txtCount.setText(String.format("%d", item.count));
            rowView.txtCount.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stops a pending build so its result is not applied after the adapter leaves the
     * RecyclerView.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        if (mLoadTask != null) {
            mLoadTask.cancel(false);
            mLoadTask = null;
        }
        super.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * Uses the group type as the stable id; buildData adds at most one group each of CATEGORY,
     * COUNTRY or REGION, and LANGUAGE, so the ids stay distinct.
     */
    @Override
    public long getItemId(int id) {
        return mItems.get(id).type;
    }

    /**
     * Keeps the stored position while it indexes a group; otherwise picks the first group that has
     * items and is not TYPES, or -1 when there is none, and stores it. E.g. if a reload shrinks
     * the list from three groups to two while 2 is stored, it resets to 0 when group 0 has items.
     */
    private int getExpendedPosition() {
        if (mExpendedPosition < 0 || mExpendedPosition >= mItems.size()) {
            mExpendedPosition = -1;
            for (int i = 0; i < mItems.size(); i++) {
                Group group = mItems.get(i);
                if (group.items.isEmpty() ||
                    group.type == Item.TYPES) {
                    continue;
                }

                mExpendedPosition = i;
                break;
            }
        }

        return mExpendedPosition;
    }

    /**
     * Records the parent for the size calculations in binding and inflates the accordion header on
     * tablets or the simple header on phones.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mParentView = parent;
        View v = LayoutInflater.from(mContext).inflate(GlobalConfiguration.isTablet()?
                R.layout.local_store_menu_list_item_header: R.layout.local_store_menu_list_item_header_simple, null);

        return new FilterViewHolder(v);
    }

    /**
     * Tablets bind as an accordion, phones as a horizontal title row.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (GlobalConfiguration.isTablet()) {
            onBindViewHolderAccordion((FilterViewHolder)holder, position);
        } else {
            onBindViewHolderHorizontal((FilterViewHolder)holder, position);
        }
    }

    private void buildType(Item item, CommonListItemHolder rowView) {
        rowView.txtTitle.setText(item.title);
        if (item.count > 0) {
            rowView.txtCount.setText(String.format("%d", item.count));
            rowView.txtCount.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Header holder for both layouts; views missing from the inflated layout come back null, which
     * is why list is checked before use. clean detaches the nested ChildAdapter.
     */
    private class FilterViewHolder extends ViewHolderCleanable {
        public TextView text;
        public View expandArrow;
        public TextView txtCount;
        public View listParent;
        public View topSplitter;
        public View bottomSplitter;
        public RecyclerView list;
        public FilterViewHolder(View v) {
            super(v);
            text = v.findViewById(R.id.title);
            expandArrow = v.findViewById(R.id.imageArrowDown);
            txtCount = v.findViewById(R.id.count);
            listParent = v.findViewById(R.id.listParent);
            list  = v.findViewById(R.id.list);
            if (list != null) {
                list.setLayoutManager(new LinearLayoutManager(v.getContext(), LinearLayoutManager.VERTICAL, false));
            }
            topSplitter = v.findViewById(R.id.topSplitter);
            bottomSplitter = v.findViewById(R.id.bottomSplitter);
        }

        @Override
        public void clean() {
            if (list != null) {
                list.setAdapter(null);
            }
        }
    }

    /**
     * Shows the nested list only for the expanded group, and reuses the holder's ChildAdapter by
     * swapping its group rather than creating a new adapter on every bind.
     */
    private void onBindViewHolderAccordion(FilterViewHolder holder, final int position) {
        final boolean expanded = getExpendedPosition() == position;
        final Group group = mItems.get(position);
        holder.listParent.setVisibility(expanded ? View.VISIBLE : View.GONE);

        int itemHeight = GlobalConfiguration.getDimensionSize(44);
        int parentHeight = mParentView.getHeight();

        // Both branches give parentHeight minus itemHeight times the group count, so the open list
        // fills the space left after all headers; e.g. a 600 px parent, 44 px headers and 3 groups
        // give 468 px.
        if (position == getItemCount() - 1) {
            holder.listParent.getLayoutParams().height = parentHeight - itemHeight * getItemCount();
        }  else {
            holder.listParent.getLayoutParams().height = parentHeight - itemHeight * position - itemHeight * (getItemCount() - position);
        }

        ChildAdapter adapter = (ChildAdapter) holder.list.getAdapter();
        if (adapter == null) {
            adapter = new ChildAdapter(group);
            holder.list.setAdapter(adapter);
        } else {
            adapter.setGroup(group);
            adapter.notifyDataSetChanged();
        }

        holder.text.setText(group.title);
        holder.text.setVisibility(TextUtils.isEmpty(group.title)? View.GONE: View.VISIBLE);
        holder.txtCount.setVisibility(View.GONE);
        // Before KitKat the arrow is turned 180 degrees when expanded; later versions set its
        // activated state instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            holder.expandArrow.setRotation(expanded ? 180 : 0);
        } else {
            holder.expandArrow.setActivated(expanded);
        }
        // The first header hides its top splitter; the bottom splitter shows under the expanded
        // group and under the last one.
        holder.topSplitter.setVisibility(position <= 0 && GlobalConfiguration.isTablet() ? View.INVISIBLE : View.VISIBLE);
        holder.bottomSplitter.setVisibility(expanded || position == getItemCount() - 1 ? View.VISIBLE : View.INVISIBLE);
        // An ALL_PUBLICATIONS group shows its count in place of the expand arrow and, when
        // clicked, goes straight to the listener instead of expanding.
        if (group.type == Item.ALL_PUBLICATIONS && group.count > 0) {
            holder.txtCount.setText(String.format("%d", group.count));
            holder.txtCount.setVisibility(View.VISIBLE);
            holder.expandArrow.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group.type == Item.ALL_PUBLICATIONS) {
                    if (mListener != null) {
                        mListener.onItemClick(group);
                    }
                } else {
                    // Clicking the already expanded group scrolls its list back to the top; any
                    // other click moves the expansion there, and notifyDataSetChanged rebinds
                    // every header so the old one collapses.
                    if (mExpendedPosition == position) {
                        holder.list.scrollToPosition(0);
                    }
                    mExpendedPosition = position;
                    notifyDataSetChanged();
                }
            }
        });
    }

    private void onBindViewHolderHorizontal(FilterViewHolder holder, int position) {
        final Group group = mItems.get(position);
        holder.text.setText(group.title.toUpperCase());
        holder.itemView.setEnabled(group.enabled);
        int leftRightMargin = GlobalConfiguration.getDimensionSize(30);
        int parentWidth = mParentView.getWidth();
        TextPaint tp = new TextPaint(holder.text.getPaint());
        float textWidth = 0;
        // Sums the uppercase width of every title, measured as the first line of a StaticLayout at
        // parent width, plus one leftRightMargin between neighbours.
        for (int i = 0; i < getItemCount(); i++) {
            textWidth += new StaticLayout(mItems.get(i).title.toUpperCase(), tp, parentWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, false).getLineWidth(0);
            if (i < getItemCount() - 1) {
                textWidth += leftRightMargin;
            }
        }
        // outer items take the remaining width so the titles end up centered
        int edgeMargin = leftRightMargin;
        // E.g. parent 1000, titles 200, 300 and 150, margin 30: textWidth is 710 and edgeMargin
        // 145; padding of 145 left on the first, 30 left on the others and 145 right on the last
        // adds up to 1000. When the titles do not fit, the edges keep leftRightMargin.
        if (parentWidth > textWidth) {
            edgeMargin  = (int) (parentWidth - textWidth) / 2;
        }
        holder.text.setPadding(position == 0? edgeMargin: leftRightMargin, 0, position == getItemCount() - 1? edgeMargin: 0, 0);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup(group);
            }
        });
    }

    /**
     * Fills the controller's filter popup with an anonymous ChildAdapter for the group, then shows
     * it.
     */
    private void showPopup(final Group group) {
        mController.getFilterPopup().setTitle(group.title);
        mController.getFilterPopup().getList().setAdapter(new ChildAdapter(group) {

            @Override
            public ChildViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Category rows use a dedicated layout when offline use is not available; every
                // other case keeps the default row.
                if ((group.type == Item.CATEGORY) && (!ServiceLocator.getInstance().getServiceReachability().isOfflineAvailable())) {
                    return new ChildViewHolder(LayoutInflater.from(mContext).inflate(
                            R.layout.local_store_menu_list_item_category, parent, false));
                }
                return super.onCreateViewHolder(parent, viewType);
            }

            @Override
            public void onBindViewHolder(ChildViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // Replaces the click listener set by super, so a click notifies the listener once,
                // with the item at the holder's current adapter position, then closes the popup
                // 100 ms later; errors while closing are ignored.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onItemClick(group.items.get(holder.getAdapterPosition()));
                        }

                        HandlerHolder.getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    mController.getFilterPopup().setShowPopup(false);
                                } catch (Throwable t) {}
                            }
                        }, 100);
                    }
                });
            }
        });

        mController.getFilterPopup().setShowPopup(true);
    }

    /**
     * Lists one group's items; after setGroup the caller has to notify so rows rebind.
     */
    private class ChildAdapter extends RecyclerViewAdapter<ChildViewHolder> {
        private Group group;

        public ChildAdapter(Group group) {
            this.group = group;
        }

        public void setGroup(Group group) {
            this.group = group;
        }


        @Override
        public ChildViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ChildViewHolder(LayoutInflater.from(mContext).inflate(R.layout.local_store_menu_list_item, null));
        }

        @Override
        public void onBindViewHolder(ChildViewHolder holder, final int position) {

            // Rows are recycled, so each bind cancels the row's subscriptions and resets image,
            // tag, background, count and title before the type-specific builder fills in what it
            // needs.
            holder.subscription.clear();

            final Item item = group.items.get(position);
            // Sets the item's first and last flags from its position in the group; these flags
            // take part in Item equality.
            item.isFirst = position == 0;
            item.isLast = (position == group.items.size() - 1);
            holder.itemView.setOnClickListener((v) -> {
                if (mListener != null) {
                    mListener.onItemClick(item);
                }
            });
            holder.topSeparator.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
            holder.holder.image.setVisibility(View.GONE);
            holder.holder.view.setTag(null);
            PRLibraryGlideModule.clear(holder.itemView.getContext(), holder.holder.image);
            holder.holder.image.setBackgroundDrawable(null);
            holder.holder.txtCount.setVisibility(View.INVISIBLE);
            holder.holder.txtTitle.setText(null);

            // Types without a case here, such as ALL_PUBLICATIONS, render as the blank reset row.
            switch (item.type) {
                case Item.COUNTRY:
                    buildCountry(item, holder);
                    break;
                case Item.REGION:
                    buildRegion(item, holder.holder);
                    break;
                case Item.CATEGORY:
                    buildCategory(item, holder.holder);
                    break;
                case Item.LANGUAGE:
                    buildLanguage(item, holder.holder);
                    break;
                case Item.TYPES:
                    buildType(item, holder.holder);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return group.items.size();
        }
    }

    /**
     * Wraps the row in a CommonListItemHolder; clean stops the row's subscriptions and clears its
     * Glide image.
     */
    private class ChildViewHolder extends ViewHolderCleanable {
        public View topSeparator;
        public CommonListItemHolder holder;
        private CompositeDisposable subscription = new CompositeDisposable();

        public ChildViewHolder(View v) {
            super(v);

            topSeparator = v.findViewById(R.id.topSeparator);
            holder = new CommonListItemHolder(v);
        }

        @Override
        public void clean() {
            subscription.clear();
            PRLibraryGlideModule.clear(itemView.getContext(), holder.image);
        }
    }

    /**
     * Services for the build; an empty list makes buildData return no groups, and the list is
     * copied before being stored on the filter.
     */
    protected abstract List<Service> getServices();

    /**
     * Plain list of groups in adapter order.
     */
    private static class GroupItems extends ArrayList<Group> { }

    /**
     * A header Item that also owns its child items; it inherits Item's equals and hashCode, which
     * ignore the child list and the header flag.
     */
    public static class Group extends Item {
        public final List<Item> items =  new ArrayList<>();
        public final boolean header;

        public Group(int type, String title, boolean header) {
            super(type, title);
            this.header = header;
        }
    }

    /**
     * One selectable entry: type says which dimension its filter narrows, and count is the
     * newspaper count, shown only when above zero.
     */
    public static class Item {
        public static final int ALL_PUBLICATIONS = 0;
        public static final int TYPES = 1;
        public static final int COUNTRY = 2;
        public static final int CATEGORY = 3;
        public static final int LANGUAGE = 4;
        public static final int REGION = 5;
        public static final int COUNTRIES = 6;
        public static final int LANGUAGES = 7;

        public final int type;
        public final String title;
        public boolean enabled = true;
        public boolean isFirst;
        public boolean isLast;
        public int count;
        public NewspaperFilter filter;

        public Item(int type, String title) {
            this.type = type;
            this.title = title;
        }

        public Item(int type) {
            this(type, null);
        }

        /**
         * Compares every field including isFirst and isLast, which ChildAdapter rewrites on each
         * bind, so equality follows the latest binding.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Item item = (Item) o;

            if (type != item.type) return false;
            if (isFirst != item.isFirst) return false;
            if (isLast != item.isLast) return false;
            if (count != item.count) return false;
            if (enabled != item.enabled) return false;
            if (title != null ? !title.equals(item.title) : item.title != null) return false;
            return filter != null ? filter.equals(item.filter) : item.filter == null;

        }

        /**
         * Combines the same fields as equals with the usual 31 multiplier.
         */
        @Override
        public int hashCode() {
            int result = type;
            result = 31 * result + (title != null ? title.hashCode() : 0);
            result = 31 * result + (isFirst ? 1 : 0);
            result = 31 * result + (isLast ? 1 : 0);
            result = 31 * result + count;
            result = 31 * result + (filter != null ? filter.hashCode() : 0);
            result = 31 * result + (enabled ? 1 : 0);
            return result;
        }
    }

    /**
     * Receives either a Group, for an ALL_PUBLICATIONS header, or a child Item carrying its
     * narrowed filter.
     */
    public interface Listener {
        void onItemClick(Item item);
    }

    /**
     * Hook run on each setItems, including from the constructor, so an override runs before the
     * subclass's own field initializers.
     */
    protected void onDataChanged() {

    }
}
