/*
 * Holds per-screen local store state: scroll listener, filter popup, toolbar, search flag,
 * unlimited mode, library controller and a set of recently read issues. Recently read issues are
 * keyed by cid plus day, so isRecentlyRead answers by day and ignores time of day. Replacing the
 * library controller destroys the previous one.
 */
package com.evsanor.pressreader.android.localstore;

import android.text.TextUtils;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.Newspaper;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.mylibrary.MyLibraryController;
import com.evsanor.pressreader.android.view.FilterPopup;
import com.evsanor.pressreader.android.view.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class LocalStoreController {

	/**
	 * Locale.US keeps the 8-digit day keys identical whatever the device locale.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);

	private boolean mShowSearch = true;
	private boolean mUnlimitedMode;
	/**
	 * Keys are a cid followed by the yyyyMMdd day of an issue.
	 */
	private HashSet<String> recentlyNewspapers = new HashSet<>();
	private ViewUtils.ScrollListener mScrollListener;
	private FilterPopup mFilterPopup;
	private MyLibraryController mMyLibraryController;
	private LocalStoreToolBar mLocalStoreToolbar;

	public void setScrollListener(ViewUtils.ScrollListener listener) {
		mScrollListener = listener;
	}

	public ViewUtils.ScrollListener getScrollListener() {
		return mScrollListener;
	}

	public void setFilterPopup(FilterPopup filterPopup) {
		mFilterPopup = filterPopup;
	}

	public FilterPopup getFilterPopup() {
		return mFilterPopup;
	}

	/**
	 * Returns false for an empty cid or a null date. Otherwise the key is built the same way as in
	 * setRecentlyNewspapers.
	 */
	public boolean isRecentlyRead(String cid, Date issueDate) {
		if (TextUtils.isEmpty(cid) || issueDate == null) {
			return false;
		}

		return recentlyNewspapers.contains(cid + dateFormat.format(issueDate));
	}

	/**
	 * Replaces the whole set instead of adding to it; newspapers without a latest issue date
	 * contribute no key.
	 */
	public void setRecentlyNewspapers(List<Newspaper> newspapers) {
		recentlyNewspapers = new HashSet<>();
		for (Newspaper newspaper : newspapers) {
			if (newspaper.latestIssueDate == null) {
				continue;
			}

			recentlyNewspapers.add(newspaper.getCid() + dateFormat.format(newspaper.latestIssueDate));
		}
	}

	public void setUnlimitedMode(boolean unlimitedMode) {
		mUnlimitedMode = unlimitedMode;
	}

	public boolean isUnlimitedMode() {
		return mUnlimitedMode;
	}

	public List<Service> getServices() {
		// Queried from the reachability service on each call, not cached here.
		return ServiceLocator.getInstance().getServiceReachability().getOnlineServices(true);
	}

	public MyLibraryController getMyLibraryController() {
		return mMyLibraryController;
	}

	/**
	 * The old controller is destroyed only when it exists and differs from the new one; passing
	 * the same instance again keeps it alive.
	 */
	public void setMyLibraryController(MyLibraryController myLibraryController) {
		if (mMyLibraryController != null &&
				mMyLibraryController != myLibraryController) {
			mMyLibraryController.onDestroy();
		}

		mMyLibraryController = myLibraryController;
	}

	public void setShowSearch(boolean showSearch) {
		mShowSearch = showSearch;
	}

	public boolean isShowSearch() {
		return mShowSearch;
	}

	public LocalStoreToolBar getLocalStoreToolbar() {
		return mLocalStoreToolbar;
	}

	public void setLocalStoreToolbar(LocalStoreToolBar toolbar) {
		mLocalStoreToolbar = toolbar;
	}

}
