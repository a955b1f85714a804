/*
 * A search text box that swaps the stock autocomplete filtering for a delayed, RxJava-based
 * lookup. Each filter request from the base class reaches performFilteringInternal, which cancels
 * pending work, shows the loading indicator and posts mFilteringRunnable; when it runs,
 * performFilteringInternalAsync calls the SearchFilter's doFilter on an io thread and delivers
 * results on the main thread, dropping them if the query has changed since. The owning SearchView
 * must be set before focus, key or filter callbacks arrive, as those paths use it without a null
 * check. replaceText and performCompletion do nothing, so picking a suggestion leaves the typed
 * text as it is.
 */
package com.evsanor.pressreader.android.search;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class SearchAutoComplete extends AppCompatAutoCompleteTextView {

    /**
     * Delay in milliseconds before a lookup runs; every new request inside this window restarts
     * the wait, so typing "cats" quickly triggers one lookup rather than four.
     */
    public static final int FILTERING_DELAY = 1000;
    private SearchView mSearchView;

    /**
     * Reads getText() when it runs, not when it was posted, so the lookup always uses the latest
     * text; key code 0 is passed because no key event belongs to a deferred call.
     */
    private final Runnable mFilteringRunnable = new Runnable() {

        @Override
        public void run() {
            performFilteringInternalAsync(getText(), 0);
        }
    };

    private View mLoadingIndicator;
    /**
     * Bound to the looper of the constructing thread; used only to post and remove
     * mFilteringRunnable.
     */
    private Handler mHandler = new Handler();
    /**
     * The running lookup, or null when none is running; every start or cancel path disposes it
     * first, so at most one result stream is live.
     */
    private Disposable mFilterSubscription;

    public SearchAutoComplete(Context context) {
        super(context);
    }

    public SearchAutoComplete(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchAutoComplete(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    void setSearchView(SearchView searchView) {
        mSearchView = searchView;
    }

    void setLoadingIndicator(View loadingIndicator) {
        mLoadingIndicator = loadingIndicator;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Bring up the AutoCompleteTextView soft keyboard in a timely manner if
        // SearchView has focus.
        if (hasWindowFocus && mSearchView.hasFocus() && getVisibility() == VISIBLE) {
            final InputMethodManager inputManager = (InputMethodManager)
                    getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(this, 0);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.widget.TextView#onFocusChanged(boolean, int,
     * android.graphics.Rect)
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction,
            Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        // Losing focus drops both the queued runnable and any running lookup and hides the
        // indicator.
        if (!focused) {
            cancelFiltering();
        }

        mSearchView.onTextFocusChanged();
    }

    /*
     * (non-Javadoc)
     * @see android.widget.AutoCompleteTextView#enoughToFilter()
     */
    @Override
    public boolean enoughToFilter() {
        // Returning true lets filtering start for any text length, including empty text, so
        // clearing the box still triggers a lookup.
        return true;
    }

    /*
     * (non-Javadoc)
     * @see android.view.KeyEvent.Callback#onKeyPreIme(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        boolean result = super.onKeyPreIme(keyCode, event);
        // Back while focused closes an expanded search view that collapses by default and has an
        // empty query; in every other case it only hides the keyboard. The base result is returned
        // whatever branch runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && isFocused()) {
            if (mSearchView.isIconifiedByDefault()
                    && !mSearchView.isIconified() && TextUtils.isEmpty(mSearchView.getQuery())) {
                mSearchView.onBackClick(false);
            } else {
                mSearchView.hideKeyboard();
            }
        }

        return result;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Disposing here stops the lookup's callbacks from touching this view after it leaves the
        // window.
        if (mFilterSubscription != null) {
            mFilterSubscription.dispose();
        }
        mFilterSubscription = null;
        super.onDetachedFromWindow();
    }

    void performFilteringInternal() {
        // Passing false restarts the timer without hiding the indicator, so it stays visible
        // between keystrokes instead of flickering.
        cancelFiltering(false);
        if (mLoadingIndicator != null && isFocused()) {
            mLoadingIndicator.setVisibility(VISIBLE);
        }
        if (isFocused()) {
            mHandler.postDelayed(mFilteringRunnable, FILTERING_DELAY);
        }
    }

    private void cancelFiltering() {
        cancelFiltering(true);
    }

    /**
     * Stops both stages of filtering: the running subscription and the queued runnable. Callers
     * pass false when they are about to show the indicator again.
     */
    private void cancelFiltering(boolean hideLoadingIndicator) {
        if (mFilterSubscription != null) {
            mFilterSubscription.dispose();
        }
        mFilterSubscription = null;
        if (hideLoadingIndicator) {
            if (mLoadingIndicator != null) {
                mLoadingIndicator.setVisibility(GONE);
            }
        }
        mHandler.removeCallbacks(mFilteringRunnable);
    }

    private void performFilteringInternalAsync(CharSequence text, int keyCode) {
        if (mFilterSubscription != null) {
            mFilterSubscription.dispose();
        }
        mFilterSubscription = null;
        if (mLoadingIndicator != null) {
            mLoadingIndicator.setVisibility(GONE);
        }
        // Focus is checked again because the runnable fires a full delay after it was posted.
        if (!isFocused()) {
            return;
        }
        // Only a SearchFilter gets the asynchronous path; any other filter falls back to the base
        // synchronous filtering, and with no filter nothing happens.
        if (getFilter() instanceof SearchFilter) {
            if (mLoadingIndicator != null) {
                mLoadingIndicator.setVisibility(VISIBLE);
            }
            mFilterSubscription = ((SearchFilter) getFilter()).
                    doFilter(text.toString())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<SearchFilterDataBase>() {
                        @Override
                        public void accept(SearchFilterDataBase searchFilterDataBase) throws Exception {
                            // A result is shown only if it is non-null and the query still equals
                            // the text this lookup started with, so a late result for "cat" is
                            // dropped once the query is "cats". The indicator stays until the
                            // completion callback below.
                            if (searchFilterDataBase != null && mSearchView.getQuery().equals(text.toString())) {
                                ((SearchFilter) getFilter()).displayData(searchFilterDataBase);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                            // Errors for a stale query are only printed; for the current query the
                            // indicator is hidden, the filter is handed null and the base class
                            // gets the adapter's count to update the drop-down.
                            if (mSearchView.getQuery().equals(text.toString())) {
                                if (mLoadingIndicator != null) {
                                    mLoadingIndicator.setVisibility(GONE);
                                }
                                ((SearchFilter) getFilter()).displayData(null);
                                onFilterComplete(getAdapterItemsCount());
                            }
                        }
                    }, new Action() {
                        @Override
                        public void run() throws Exception {
                            // Completion hides the indicator through onFilterComplete and lets the
                            // base class show or hide the drop-down for the adapter's current
                            // size.
                            onFilterComplete(getAdapterItemsCount());
                        }
                    });
        } else if (getFilter() != null) {
            super.performFiltering(text, keyCode);
        }
    }
    
    private int getAdapterItemsCount() {
        ListAdapter adapter = getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        performFilteringInternal();
    }

    @Override
    protected void replaceText(CharSequence text) {
        // intentionally blank
    }

    @Override
    public void performCompletion() {
        // intentionally blank
    }

    @Override
    public void onFilterComplete(int count) {

        if (mLoadingIndicator != null) {
            mLoadingIndicator.setVisibility(GONE);
        }
        super.onFilterComplete(count);
    }

    public void onDestroy() {
        cancelFiltering();
    }

    @Override
    public void showDropDown() {
        if (getAdapter() == null) {
            return;
        }
        // Showing is posted to run after the current message on the view's queue; the adapter is
        // checked again then, since it may have been cleared meanwhile.
        post(new Runnable() {
            @Override
            public void run() {
                showDropDownSupper();
            }
        });
    }

    private void showDropDownSupper() {
        if (getAdapter() == null) {
            return;
        }

        // Any exception from the base show is ignored, leaving the drop-down hidden.
        try {
            super.showDropDown();
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void dismissDropDown() {
        // Exceptions on dismiss are printed, not rethrown.
        try {
            super.dismissDropDown();
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }
}
