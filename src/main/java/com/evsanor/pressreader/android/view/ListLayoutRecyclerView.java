/*
 * Wraps a RecyclerView inside an inflated list layout that adds a title bar, a "see all" link, an
 * empty-list hint and a header area, and keeps their visibility in step with the adapter's item
 * count. An adapter comes from a ListAdapterLoaderListener, either on the calling thread or on the
 * RxJava computation scheduler with the result delivered on the main thread. setAdapter then
 * installs it and moves one shared data observer from the old adapter to the new one. While a load
 * runs, the list children and empty hint are hidden. finishLoading then either collapses the whole
 * view (hide-when-empty with no items) or reveals the list and re-applies a stored height on the
 * next frame. Memory-trim callbacks are registered only while attached to a window and passed on
 * to the adapter when it is a RecyclerViewAdapter.
 */
package com.evsanor.pressreader.android.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.navigation.NavigationController;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ListLayoutRecyclerView extends LinearLayout {

    /**
     * True once setOnSeeAllClickListener got a non-null listener; checkSeeAllVisibility changes
     * the link's visibility only while this is set.
     */
    private boolean mSeeAllEnabled;
    private RecyclerView mList;
    private Listener mListener;
    private ViewGroup mStateParent;
    private final TextView txtEmptyHint;
    private View mHeader;
    private final TextView txtTitle;
    private final TextView txtSeeAll;
    private final View toolbarTitle;
    /**
     * Last height given to setHeight; re-applied after each finished load, and only when greater
     * than zero.
     */
    private int mHeight;
    /**
     * When set, a load that ends with a null or empty adapter hides this whole view instead of
     * showing the empty hint.
     */
    private boolean mHideWhenEmpty;

    /**
     * Registered in onAttachedToWindow and removed in onDetachedFromWindow; the trim level is
     * ignored, so every trim request reaches the adapter.
     */
    private final ComponentCallbacks2Ex mComponentCallbacks = new ComponentCallbacks2Ex() {
        @Override
        public void onTrimMemory(int level)
        {
            RecyclerView.Adapter adapter = getAdapter();

            if (adapter instanceof RecyclerViewAdapter) {
                ((RecyclerViewAdapter) adapter).onTrimMemory();
            }
        }
    };

    /**
     * Pending asynchronous adapter load, or null when none; cancelled before each new load so an
     * older result cannot replace a newer adapter.
     */
    private Disposable mLoadAdapterSubscription;


    /**
     * Registered on each adapter that setAdapter installs; only full changes, insertions and
     * removals are overridden, so item-range change and move events update nothing here.
     */
    private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {

        // Recomputes the empty hint, header and see-all link from the current item count. The
        // header becomes INVISIBLE rather than GONE, so it keeps its layout space.
        private void handleChange() {
            RecyclerView.Adapter adapter = getAdapter();
            if (adapter != null) {
                txtEmptyHint.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
            }

            mHeader.setVisibility(adapter != null && adapter.getItemCount() > 0 ? View.VISIBLE : View.INVISIBLE);

            if(mListener != null)
                mListener.onChanged();

            // A view that was collapsed because it was empty is brought back once items arrive;
            // finishLoadingAnimationEnd posts the setVisibility(VISIBLE).
            if (mHideWhenEmpty && adapter != null && adapter.getItemCount() > 0
                    && getVisibility() != View.VISIBLE) {
                finishLoadingAnimationEnd();
            }

            checkSeeAllVisibility();
        }

        @Override
        public void onChanged() {
            handleChange();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            handleChange();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            handleChange();
        }
    };


    /**
     * In the layout editor the constructor stops before creating the list, so mList stays null
     * there. Otherwise a RecyclerViewEx with a vertical LinearLayoutManager is added to viewRoot;
     * setList can replace it later.
     */
    public ListLayoutRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.pr_list_layout, this);

        this.mStateParent = findViewById(R.id.stateParent);
        this.txtEmptyHint = findViewById(R.id.txtEmptyHint);
        this.mHeader = findViewById(R.id.header);
        // Hidden at start; only a finished load with a non-null adapter holding zero items shows
        // it.
        this.txtEmptyHint.setVisibility(View.GONE);
        this.txtTitle = findViewById(R.id.title);
        this.txtSeeAll = findViewById(R.id.txtSeeAll);
        this.toolbarTitle = findViewById(R.id.toolbarTitle);

        if(isInEditMode())
            return;

        getRoot().addView(this.mList = new RecyclerViewEx(getContext(), null));
        this.mList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        // addView gave the list default layout params, so both lines below edit that same object
        // and the list fills viewRoot in both directions.
        ViewGroup.LayoutParams layoutParams = this.mList.getLayoutParams();
        this.mList.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public ViewGroup getStateParent() {
        return mStateParent;
    }

    public TextView getSeeAll() {
        return this.txtSeeAll;
    }

    public View getToolbarTitle() {
        return this.toolbarTitle;
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    public void setTitle(String title) {
        this.txtTitle.setText(title);
        // A null or empty title hides the toolbar, while the resource overload below always shows
        // it.
        this.toolbarTitle.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
    }

    public void setTitle(int resId) {
        this.txtTitle.setText(resId);
        this.toolbarTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Needs layout params to be present already, so the view must have a parent or params before
     * this is called.
     */
    public void setHeight(int h) {
        this.mHeight = h;
        getLayoutParams().height = this.mHeight;
        requestLayout();
    }

    public void setToolbarTitleMarginLeft(int margin) {
        MarginLayoutParams layoutParams = (MarginLayoutParams) this.toolbarTitle.getLayoutParams();
        layoutParams.leftMargin = margin;
        this.toolbarTitle.setLayoutParams(layoutParams);
    }

    public int getToolbarHeight() {
        // Returns the declared layout height, not the measured one, so a WRAP_CONTENT or
        // MATCH_PARENT toolbar gives the framework's negative constant.
        return this.toolbarTitle.getVisibility() == View.VISIBLE ? this.toolbarTitle.getLayoutParams().height : 0;
    }

    public ViewGroup getRoot() {
        return findViewById(R.id.viewRoot);
    }

    public void setEmptyHint(String emptyHint) {
        this.txtEmptyHint.setText(emptyHint);
    }

    public void setHideWhenEmpty(boolean hideWhenEmpty) {
        this.mHideWhenEmpty = hideWhenEmpty;
    }

    /**
     * Applies to every child of viewRoot, including a list swapped in by setList.
     */
    protected void setCurrentListVisibility(int visibility) {
        ViewGroup group = getRoot();
        for (int i = 0; i < group.getChildCount(); i++) {
            group.getChildAt(i).setVisibility(visibility);
        }
    }

    public void addHeader(View view) {
        ((ViewGroup)findViewById(R.id.headerParent)).addView(view);
    }

    /**
     * A null listener clears the enabled flag and hides the link. The wrapper marks the link
     * pressed before calling the listener and always passes the link as the clicked view.
     */
    public void setOnSeeAllClickListener(final View.OnClickListener listener) {
        this.mSeeAllEnabled = listener != null;
        this.txtSeeAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    txtSeeAll.setPressed(true);
                    listener.onClick(txtSeeAll);
                }
            }
        });
        this.txtSeeAll.setVisibility(listener == null ? GONE : VISIBLE);
    }

    public void addTopView(View view) {
        ((ViewGroup)findViewById(R.id.topView)).addView(view);
    }

    /**
     * On phones the link needs at least three items: with 2 items it is GONE, with 3 it is
     * VISIBLE. On tablets it keeps whatever setOnSeeAllClickListener set.
     */
    public void checkSeeAllVisibility() {
        RecyclerView.Adapter adapter = getAdapter();
        if (mSeeAllEnabled && !GlobalConfiguration.isTablet() && adapter != null) {
            txtSeeAll.setVisibility(adapter.getItemCount() < 3 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Drops every child of viewRoot; the new list's adapter gets mObserver only when setAdapter
     * later installs an adapter.
     */
    public void setList(RecyclerView list) {
        ViewGroup root = getRoot();
        root.removeAllViews();
        root.addView(list);
        this.mList = list;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getContext().registerComponentCallbacks(mComponentCallbacks);
    }

    @Override
    protected void onDetachedFromWindow() {
        getContext().unregisterComponentCallbacks(mComponentCallbacks);
        super.onDetachedFromWindow();
    }

    protected void cancelLoadAdapter() {
        if (mLoadAdapterSubscription != null && !mLoadAdapterSubscription.isDisposed()) {
            mLoadAdapterSubscription.dispose();
        }

        mLoadAdapterSubscription = null;
    }

    /**
     * Cancels any pending load, detaches the observer and clears the adapter. The hasObservers
     * check and catch cover RecyclerView throwing when the observer was never registered.
     */
    public void shutdown() {
        cancelLoadAdapter();

        RecyclerView.Adapter adapter = mList.getAdapter();
        if (adapter != null && adapter.hasObservers()) {
            try {
                adapter.unregisterAdapterDataObserver(mObserver);
            } catch (Throwable t) {}
        }

        mList.setAdapter(null);
    }

    public void loadAdapterAsync(final ListAdapterLoaderListener loader) {
        loadAdapter(loader, true);
    }

    /**
     * The order is cancel the previous load, hide the list, then load. In async mode
     * loader.loadAdapter runs off the main thread, and a failure is printed and ends loading with
     * whatever adapter is already set. In sync mode exceptions reach the caller.
     */
    public void loadAdapter(final ListAdapterLoaderListener loader, boolean asyncLoading) {
        cancelLoadAdapter();
        startLoading();
        if(asyncLoading) {
            mLoadAdapterSubscription = Single.fromCallable(loader::loadAdapter).subscribeOn(Schedulers.computation())
                                             .observeOn(AndroidSchedulers.mainThread())
                                             .subscribe(adapter -> setAdapterInternal(loader, adapter),
                                                        throwable -> {
                                                            throwable.printStackTrace();
                                                            finishLoading();
                                                        });
        } else {
            setAdapterInternal(loader, loader.loadAdapter());
        }
    }


    /**
     * Skipped when the hosting activity is null or finishing, which leaves the list hidden from
     * startLoading. onSetAdapter runs after the adapter is installed.
     */
    private void setAdapterInternal(ListAdapterLoaderListener loader, RecyclerView.Adapter adapter) {
        Activity current = NavigationController.getActivity(getContext());
        if(current != null && !current.isFinishing()) {
            setAdapter(adapter);
            loader.onSetAdapter(adapter);
            checkSeeAllVisibility();
        }
    }

    public RecyclerView getCurrentList() {
        return mList;
    }

    /**
     * The adapter's notification reaches mObserver.onChanged, which refreshes the hint, header and
     * see-all link.
     */
    public void notifyDataSetChanged() {
        RecyclerView.Adapter adapter = getAdapter();
        if(adapter != null)
            adapter.notifyDataSetChanged();
    }

    private void startLoading() {
        txtEmptyHint.setVisibility(View.GONE);
        setCurrentListVisibility(View.GONE);
    }

    public RecyclerView.Adapter getAdapter() {
        return this.mList.getAdapter();
    }

    /**
     * Passing the adapter already set skips unregistering and re-registering the observer, so it
     * is never registered twice; loading still finishes and the listener still fires.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        boolean sameAdapter = getAdapter() == adapter;

        if (!sameAdapter && getAdapter() != null && getAdapter().hasObservers()) {
            try {
                getAdapter().unregisterAdapterDataObserver(mObserver);
            } catch (Throwable t) {  }
        }

        if (!sameAdapter) {
            this.mList.setAdapter(adapter);
        }

        if (!sameAdapter && adapter != null) {
            try {
                adapter.registerAdapterDataObserver(mObserver);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        finishLoading();

        if(mListener != null)
            mListener.onChanged();
    }

    /**
     * With hide-when-empty set, a null adapter or zero items makes the whole view GONE; every
     * other case reveals the list.
     */
    private void finishLoading() {
        RecyclerView.Adapter adapter = getAdapter();
        mHeader.setVisibility(adapter != null && adapter.getItemCount() > 0 ? View.VISIBLE : View.INVISIBLE);
        if(this.mHideWhenEmpty && (adapter == null || adapter.getItemCount() == 0)) {
            this.setVisibility(View.GONE);
        } else {
            finishLoadingAnimationEnd();
        }
    }

    /**
     * A null adapter hides the hint; only a non-null empty adapter shows it. The posted block runs
     * on a later main-loop pass, after the current layout work.
     */
    private void finishLoadingAnimationEnd() {
        Activity current = NavigationController.getActivity(getContext());
        if(current != null && !current.isFinishing()) {
            RecyclerView.Adapter adapter = getAdapter();
            if (adapter != null && adapter.getItemCount() == 0) {
                txtEmptyHint.setVisibility(View.VISIBLE);
            } else {
                txtEmptyHint.setVisibility(View.GONE);
            }

            setCurrentListVisibility(View.VISIBLE);

            post(new Runnable() {
                @Override
                public void run() {
                    if (mHideWhenEmpty && getVisibility() != View.VISIBLE)
                        setVisibility(View.VISIBLE);

                    if (mHeight > 0) {
                        setHeight(mHeight);
                    }
                }
            });
        }
    }

    /**
     * Notified after every setAdapter call and every observed insert, remove or full change.
     */
    public interface Listener {
        void onChanged();
    }

    /**
     * loadAdapter may run on a computation thread in async mode, so it must not touch views.
     * onSetAdapter is a main-thread hook called after installation and does nothing by default.
     */
    public abstract static class ListAdapterLoaderListener
    {
        public abstract RecyclerView.Adapter loadAdapter();

        public void onSetAdapter(RecyclerView.Adapter adapter) {
            //do nothing
        }
    }
}
