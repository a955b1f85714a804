/*
 * A horizontal banner of filter buttons. It shows type buttons, a free button and country buttons
 * from LocalStoreFilterAdapter.Item lists. On each bind it measures the title with a StaticLayout
 * to size the button and decide whether a country title wraps. It also picks the icon from
 * item.type and forwards clicks to the Listener. reload() shows the current items, then computes a
 * fresh list from LocalStoreMainRepository on the io scheduler and swaps it in on the main thread.
 * mFilter, updated through setServices, feeds that query, and pending reloads are cancelled when
 * the adapter leaves its RecyclerView.
 */
package com.evsanor.pressreader.android.localstore;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.Newspaper;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilterKt;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.graphics.CountryImageUriBuilder;
import com.evsanor.pressreader.android.core.graphics.glide.rx.url.RxUrlLoadModel;
import com.evsanor.pressreader.android.core.repository.BooksRepository;
import com.evsanor.pressreader.android.publications.R;
import com.evsanor.pressreader.android.view.RecyclerViewAdapter;
import com.evsanor.pressreader.android.view.ViewHolderCleanable;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class LocalStoreBannerAdapter extends RecyclerViewAdapter<LocalStoreBannerAdapter.LocalStoreBannerViewHolder> {
    /**
     * Shared padding of 2 dimension units on every side, filled once when the class loads;
     * onBindViewHolder subtracts its left and right from the space left for the title.
     */
    public static final Rect shadowPadding = new Rect();

    static {
        shadowPadding.set(
                GlobalConfiguration.getDimensionSize(2),
                GlobalConfiguration.getDimensionSize(2),
                GlobalConfiguration.getDimensionSize(2),
                GlobalConfiguration.getDimensionSize(2)
        );
    }

    private boolean isShowingFilterIcons = true;
    private boolean isShowingCounts = false;

    private final Context mContext;
    /**
     * Starts as an empty filter; setServices mutates it, and reload passes it to getFilterButtons.
     */
    private final NewspaperFilter mFilter;
    /**
     * Indexed by adapter position; reload replaces the whole list on the main thread, so positions
     * always refer to the latest list.
     */
    private List<LocalStoreFilterAdapter.Item> mItems;

    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private final LocalStoreThumbnailSize mLocalStoreThumbnailSize;
    /**
     * Fixed to false by the only constructor; reload passes it on to getFilterButtons.
     */
    private final boolean mIsUnlimitedMode;

    private Listener mListener;
    private BooksRepository booksRepository;

    public LocalStoreBannerAdapter(Context context, List<LocalStoreFilterAdapter.Item> items, LocalStoreThumbnailSize thumbnailSize, BooksRepository booksRepository) {
        mContext = context;
        mLocalStoreThumbnailSize = thumbnailSize;
        mFilter = NewspaperFilterKt.createEmptyFilter();
        mIsUnlimitedMode = false;
        mItems = items;
        this.booksRepository = booksRepository;
    }

    /**
     * Fixed row height of 48 dimension units; the view holder uses it as its layout height.
     */
    public static int getItemHeight() {
        return GlobalConfiguration.getDimensionSize(48);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Returns the index of the first item whose filter mode is Free, or -1 when there is none; for
     * example [Newspapers, Magazines, Free, France] gives 2.
     */
    public int getFreeIndexPosition() {
        for (int i = 0; i < mItems.size(); i++) {
            if (NewspaperFilter.Mode.Free.equals(mItems.get(i).filter.getMode())) {
                return i;
            }
        }

        return -1;
    }

    @NonNull
    @Override
    public LocalStoreBannerViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Inflated with a null parent, so the XML root's layout attributes are dropped; the holder
        // constructor sets its own LinearLayout params instead.
        View view =
                LayoutInflater.from(mContext).inflate(R.layout.filter_button, null);
        return new LocalStoreBannerViewHolder(view);
    }

    /**
     * On tablets every button takes the thumbnail width. On phones the nominal width fits 2.25
     * buttons per row, which leaves the next one partly visible. When all items together are
     * narrower than the row, the row is shrunk by twice (detail padding minus 8dp) and shared
     * evenly. For example: row 900, padding 20, DPI 1 and two items give 800 < 900. That yields
     * 876 / min(2, (int)(876/400)=2), so 438 each. Three or more items keep 400.
     */
    protected int getItemWidth(LocalStoreBannerViewHolder holder, int pos) {
        if (GlobalConfiguration.isTablet()) {
            return mLocalStoreThumbnailSize.getThumbnailWidth();
        }

        float rowWidth = mLocalStoreThumbnailSize.getWidth();
        float rowItemWidth = rowWidth / 2.25f;

        int count = getItemCount();

        if ((rowItemWidth * count) < rowWidth) {
            rowWidth = rowWidth - (mLocalStoreThumbnailSize.getDetailsPaddingHorizontal() - 8.f * GlobalConfiguration.DPI) * 2;
            rowItemWidth = (rowWidth / Math.min(
                    getItemCount(), (int) (rowWidth * 1.f / rowItemWidth)
            ));
        }

        return (int) rowItemWidth;
    }

    @Override
    public void onBindViewHolder(@NonNull final LocalStoreBannerViewHolder holder, final int position) {
        // A recycled holder may still carry subscriptions from its previous item.
        holder.subscription.clear();

        View itemRootView = holder.itemView;
        ViewGroup.LayoutParams layoutParams = itemRootView.getLayoutParams();
        // Reset on every bind because a recycled view may keep the widened width set by the phone
        // country branch below.
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;

        final LocalStoreFilterAdapter.Item item = mItems.get(position);
        boolean oneLine = false;

        // Title space is the item width minus side padding (20 per side on tablets, 10 on phones,
        // in DPI units), minus the shadow padding, minus 36dp, and never below 0. For example,
        // phone width 400 at DPI 2 with 8 of shadow: 400 − 40 − 8 − 72 = 280.
        float availableWidth = getItemWidth(holder, position) -
                (GlobalConfiguration.isTablet() ? 20 : 10) * 2 * GlobalConfiguration.DPI;

        availableWidth = (int) (availableWidth - (shadowPadding.left + shadowPadding.right));
        availableWidth -= 36 * GlobalConfiguration.DPI;

        availableWidth = Math.max(0, (int) availableWidth);

        String[] words = item.title.split(" ");
        // Wraps the upper-cased title with the TextView's own paint at the available width. If
        // this gives more lines than there are space-separated words, the country falls to the
        // centered branch below.
        StaticLayout staticLayout = new StaticLayout(item.title.toUpperCase(), holder.title.getPaint(), (int) availableWidth, Layout.Alignment.ALIGN_NORMAL, 1, 1, false);
        // Country titles that fit word-by-word are sized to their widest line
        if (item.type == 2 && staticLayout.getLineCount() <= words.length) {
            holder.title.setGravity(Gravity.NO_GRAVITY);
            float w = 0;
            for (int l = 0; l < staticLayout.getLineCount(); ++l) {
                w = Math.max(w, staticLayout.getLineWidth(l));
            }

            // The widest line width is truncated to an int, so 1 is added to keep the view at
            // least as wide as the measured text.
            holder.title.getLayoutParams().width = (int) (w + 1);
            // Tablets and single-word titles get exactly the measured line count; multi-word phone
            // titles get at least two lines.
            if (GlobalConfiguration.isTablet() || words.length <= 1) {
                holder.title.setMaxLines(staticLayout.getLineCount());
            } else {
                holder.title.setMaxLines(Math.max(2, staticLayout.getLineCount()));
            }

            // On phones with more than two buttons, the item width becomes the title width plus 37
            // and 32 dimension units, replacing WRAP_CONTENT.
            if (!GlobalConfiguration.isTablet() && mItems.size() > 2) {
                layoutParams.width = holder.title.getLayoutParams().width +
                        GlobalConfiguration.getDimensionSize(5 + 32) +
                        GlobalConfiguration.getDimensionSize(32);
            }
        } else {
            // Besides this centering, the flag only disables the country flag image further down.
            oneLine = true;

            holder.title.setGravity(Gravity.CENTER);
            holder.title.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.title.setMaxLines(Integer.MAX_VALUE);
        }

        // Needed so the changed title layout params take effect on a recycled view.
        holder.title.requestLayout();
        holder.title.setText(item.title);

        // The counter stays hidden on every bind.
        holder.counter.setVisibility(View.GONE);

        // Cleared and hidden first so a recycled holder never shows a stale icon; each branch
        // below makes it visible again.
        holder.image.setTag(null);
        holder.image.setVisibility(View.GONE);

        if (item.type == 6 || item.type == 7) {
            holder.image.setVisibility(View.VISIBLE);
            holder.image.setImageResource(R.drawable.ic_chevron_left);
            holder.image.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        } else if (item.type == 1) {
            holder.image.setVisibility(View.VISIBLE);
            if (item.filter.getMode() == NewspaperFilter.Mode.Free) {
                holder.image.setImageResource(R.drawable.ic_free);
            } else {
                holder.image.setImageResource(item.filter.getType() == Newspaper.NewspaperType.Magazine ?
                        R.drawable.ic_magazine : R.drawable.ic_newspaper
                );
            }
            holder.image.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        } else if (item.type == 2 && !oneLine &&
                !TextUtils.isEmpty(item.title) && item.filter.getCountry() != null) {
            // Removes the white tint an earlier bind may have set, so the flag keeps its own
            // colors.
            holder.image.setColorFilter(null);
            holder.image.setVisibility(View.VISIBLE);

            // The flag is loaded through Glide at a fixed 30 × 30 dimension units, keyed by the
            // flag URI and the country's ISO code.
            int size = GlobalConfiguration.getDimensionSize(30);

            Glide.with(holder.image)
                    .load(new RxUrlLoadModel(
                                    new CountryImageUriBuilder().getCountryFlagUri(item.filter.getCountry()),
                                    item.filter.getCountry().getISOCode()
                            )
                    )
                    .apply(RequestOptions.overrideOf(size, size))
                    .into(holder.image);
        }

        // The listener is read at click time, so one set after binding still receives clicks; the
        // item is the one captured at this bind.
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onItemClick(item, v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Notifies once with the current list, then chains off isBooksAvailable to build the filter
     * buttons on the io scheduler. The result replaces mItems and notifies again on the main
     * thread. The subscription is tracked so detaching cancels it.
     */
    @Deprecated
    public void reload() {
        notifyDataSetChanged();

        Disposable disposable = booksRepository.isBooksAvailable()
                .flatMap(new Function<Boolean, SingleSource<List<LocalStoreFilterAdapter.Item>>>() {
                    @Override
                    public SingleSource<List<LocalStoreFilterAdapter.Item>> apply(Boolean isBooksAvailable) throws Exception {
                        return Single.fromCallable(() -> LocalStoreMainRepository.getInstance().getFilterButtons(mIsUnlimitedMode, mFilter, false));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> {
                    mItems = items;

                    notifyDataSetChanged();
                });

        mCompositeDisposable.add(disposable);
    }

    /**
     * Mutates the shared filter; the change shows only on the next reload.
     */
    public void setServices(List<Service> services) {
        mFilter.setServices(services);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        // clear() rather than dispose(), so the composite still accepts reload subscriptions after
        // the adapter is reattached.
        mCompositeDisposable.clear();

        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the item id.
        return position;
    }

    public interface Listener {
        void onItemClick(LocalStoreFilterAdapter.Item item, View sharedView);
    }

    public class LocalStoreBannerViewHolder extends ViewHolderCleanable {
        public TextView title;
        public TextView counter;
        public ImageView image;

        /**
         * Per-holder subscriptions, cleared on each bind and in clean().
         */
        private CompositeDisposable subscription = new CompositeDisposable();

        public LocalStoreBannerViewHolder(final View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            counter = itemView.findViewById(R.id.counter);
            image = itemView.findViewById(R.id.image);

            // TextView.setTextSize(float) takes scaled pixels, so this is 10sp.
            counter.setTextSize(10);

            // Width wraps content until onBindViewHolder resets it; the height is the fixed row
            // height. The counter's bottom padding is 3 units on tablets and 1 on phones.
            itemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getItemHeight()));
            int bottomMargin = GlobalConfiguration.isTablet() ? 3 : 1;
            counter.setPadding(0, 0, GlobalConfiguration.getDimensionSize(5), GlobalConfiguration.getDimensionSize(bottomMargin));
        }

        @Override
        public void clean() {
            image.setTag(null);
            subscription.clear();
        }
    }
}
