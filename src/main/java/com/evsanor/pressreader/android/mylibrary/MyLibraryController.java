/*
 * Drives the My Library screen. It opens, downloads, pauses and orders issues, manages the
 * edit-mode action bar, and relays download progress to item views. The constructor subscribes to
 * two RxBus event types on the main thread and routes both into handleChange: true for update
 * events and false for library events. onDestroy must be called to dispose those subscriptions and
 * detach the download progress listener. The notifyDataSetChanged, reload, handleChange, openMore
 * and onDatasetChanged hooks are empty in this class. Edit-mode toolbar state lives in an
 * EditMenu, which setActionMode creates and finishEditMode clears.
 */
package com.evsanor.pressreader.android.mylibrary;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.ActionMode;
import androidx.collection.LruCache;

import com.bluelinelabs.conductor.Router;
import com.evsanor.pressreader.android.BaseActivity;
import com.evsanor.pressreader.android.core.HandlerHolder;
import com.evsanor.pressreader.android.core.NetworkConnectionManager;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.Newspaper;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.downloading.DownloadServiceHelper;
import com.evsanor.pressreader.android.core.downloading.DownloadTask;
import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryCatalog;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.navigation.ConductorActivity;
import com.evsanor.pressreader.android.navigation.NavigationController;
import com.evsanor.pressreader.android.publications.R;
import com.evsanor.pressreader.android.rx.RxBus;
import com.evsanor.pressreader.android.thumbnail.NewspaperItemViewDownloadInterface;
import com.evsanor.pressreader.android.utils.file.FileUtil;
import com.evsanor.pressreader.android.view.ViewUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyLibraryController implements MyLibraryListener {
    /**
     * These are the click kinds passed to itemClick. CLICK_PAUSE turns off waiting for readiness
     * and may pause or resume a download. CLICK_THUMBNAIL alone selects the long payment flow.
     */
    public static final int CLICK_THUMBNAIL = 0;
    public static final int CLICK_PAUSE = 2;
    public static final int CLICK_RADIO = 3;
    /**
     * Read once when the class loads, so the ServiceLocator context must exist by then. It is the
     * color used to gray out disabled edit-menu icons.
     */
    private static int mIconDisabled = ServiceLocator.getInstance().getContext().getResources().getColor(R.color.menu_list_item_text_disabled);

    private boolean mEditMode;
    private EditMenu mEditMenu;
    /**
     * LruCache counts entries here because sizeOf is not overridden, so this holds at most 20
     * bitmaps.
     */
    private LruCache<String, Bitmap> mImageCache;
    private DownloadServiceHelper mDownloadServiceHelper;
    private OnDownloadProgressListener mOnDownloadProgressListener;
    private Disposable mDownloadedObserver;
    private Disposable mDownloadedObserverUpdate;
    private BaseActivity mContext;
    private int tintColor;

    public MyLibraryController(BaseActivity context) {
        mContext = context;
        mImageCache = new LruCache<>(20);
        mDownloadServiceHelper = new DownloadServiceHelper(context);
        mOnDownloadProgressListener = new OnDownloadProgressListener();
        // Progress callbacks from the download service go to the inner listener, which fans them
        // out to the registered item views.
        mDownloadServiceHelper.setOnDownloadProgressListener(mOnDownloadProgressListener);

        // Errors thrown while refreshing are caught and printed inside onNext. A failing refresh
        // therefore does not end the subscription.
        mDownloadedObserverUpdate = RxBus.getDefault().observerFor(MyLibraryCatalog.MylibraryUpdateEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(n -> {
                    try {
                        handleChange(true);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }, e -> Timber.e("MyLibraryController", e));

        // Library events take the same path, with handleChange(false).
        mDownloadedObserver = RxBus.getDefault().observerFor(MyLibraryCatalog.MyLibraryEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(n -> {
                    try {
                        handleChange(false);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }, e -> Timber.e("MyLibraryController", e));


        // Resolves the theme's colorTintPrimary, defaulting to black. The TypedArray must be
        // recycled after reading.
        final int[] attrs = new int[]{R.attr.colorTintPrimary};
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs);
        tintColor = ta.getColor(0, Color.BLACK);
        ta.recycle();
    }

    public boolean isEditMode() {
        return mEditMode;
    }

    public void setEditMode(boolean editMode) {
        mEditMode = editMode;
    }

    public LruCache<String, Bitmap> getCache() {
        return mImageCache;
    }

    /**
     * Returns early outside an action mode. Otherwise it retints the icons, then titles the bar
     * with the selection count and summed size, such as "3 / " plus the formatted bytes. An empty
     * selection sets a null title.
     */
    public void updateEditToolbar(List<MyLibraryGroup> checkList, List<MyLibraryGroup> allList) {
        if (mEditMenu == null)
            return;

        updateEditToolbarIcons(checkList, allList);

        // The sum is kept as a long so that many large items cannot overflow an int.
        long size = 0;
        for (MyLibraryGroup it : checkList)
            size += it.item.getSize();

        final String strTitle = checkList.isEmpty() ? null : String.format("%d / %s",
                checkList.size(), FileUtil.formatBytes(size));

        mEditMenu.mActionMode.setTitle(strTitle);
    }

    /**
     * Delete and lock are enabled only when at least one selected group is not protected from
     * cleanup.
     */
    public void updateEditToolbarIcons(List<MyLibraryGroup> checkList, List<MyLibraryGroup> allList) {
        if (mEditMenu == null)
            return;

        // With an empty selection, the locked count (0) equals the selection size, so delete and
        // lock are disabled in that case too.
        List<MyLibraryGroup> locked = new ArrayList<>();
        for (MyLibraryGroup it : checkList) {
            if (it.item.isPreventCleanup())
                locked.add(it);
        }

        // If all selected items are locked disable delete and lock buttons.
        if (locked.size() == checkList.size()) {
            mEditMenu.mDelete.setIcon(R.drawable.ic_delete_black);
            ViewUtils.multiplyMenuIconWithColor(mEditMenu.mDelete, mIconDisabled);
            mEditMenu.mDelete.setEnabled(false);

            ViewUtils.multiplyMenuIconWithColor(mEditMenu.mLock, mIconDisabled);
            mEditMenu.mLock.setEnabled(false);
        } else {
            mEditMenu.mDelete.setIcon(R.drawable.ic_delete_black);
            mEditMenu.mDelete.setEnabled(true);
            // When enabled, delete is tinted red and lock returns to the theme tint.
            ViewUtils.multiplyMenuIconWithColor(mEditMenu.mDelete, Color.RED);
            ViewUtils.multiplyMenuIconWithColor(mEditMenu.mLock, tintColor);
            mEditMenu.mLock.setEnabled(true);
        }
    }

    /**
     * A null mode only clears the edit menu. Otherwise the five toolbar items are looked up in the
     * given menu and all start with the theme tint.
     */
    public void setActionMode(ActionMode mode, Menu menu) {
        mEditMenu = null;
        if (mode != null) {
            mEditMenu = new EditMenu();
            mEditMenu.mActionMode = mode;
            mEditMenu.mLock = menu.findItem(R.id.my_library_edit_toolbar_lock);
            mEditMenu.mUnLock = menu.findItem(R.id.my_library_edit_toolbar_unlock);
            mEditMenu.mAll = menu.findItem(R.id.my_library_edit_toolbar_all);
            mEditMenu.mNone = menu.findItem(R.id.my_library_edit_toolbar_none);
            mEditMenu.mDelete = menu.findItem(R.id.my_library_edit_toolbar_delete);

            ViewUtils.multiplyMenuIconWithColor(mEditMenu.mLock, tintColor);
            ViewUtils.multiplyMenuIconWithColor(mEditMenu.mUnLock, tintColor);
            ViewUtils.multiplyMenuIconWithColor(mEditMenu.mAll, tintColor);
            ViewUtils.multiplyMenuIconWithColor(mEditMenu.mNone, tintColor);
            ViewUtils.multiplyMenuIconWithColor(mEditMenu.mDelete, tintColor);
        }
    }

    public ActionMode getActionMode() {
        return mEditMenu != null ? mEditMenu.mActionMode : null;
    }

    /**
     * Ends the action mode if one exists, then drops the menu so later toolbar updates return
     * early.
     */
    public void finishEditMode() {
        if (getActionMode() != null)
            getActionMode().finish();
        mEditMenu = null;
    }

    @Override
    public void addDownloadState(MyLibraryGroup item, NewspaperItemViewDownloadInterface view) {
        // Only groups whose item says download progress should be shown are registered.
        if (item == null  || item.item == null || !item.item.needShowDownloadProgress(true))
            return;

        mOnDownloadProgressListener.addDownloadState(item, view);
    }

    protected void notifyDataSetChanged() {

    }

    protected void reload(boolean force) {

    }

    protected void handleChange(boolean upd) {

    }

    /**
     * Shows a modal progress dialog and deletes the item on a background thread. The dialog is
     * dismissed on the main thread only if the activity is not finishing and the dialog is still
     * showing.
     */
    public void delete(MyLibraryItem item) {
        final ProgressDialog dialog = ProgressDialog.show(mContext, "", mContext.getString(R.string.dlg_processing));
        // THREAD_POOL_EXECUTOR lets deletes run in parallel instead of queuing on AsyncTask's
        // serial default executor.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                item.delete();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (!mContext.isFinishing() && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Keeps one ItemDownloadState per view, keyed by the view's hashCode, so registering the same
     * view again replaces its entry.
     */
    private class OnDownloadProgressListener implements DownloadServiceHelper.OnDownloadProgressListener {
        private final SparseArray<ItemDownloadState> mStates = new SparseArray<>();

        public void addDownloadState(MyLibraryGroup item, NewspaperItemViewDownloadInterface view) {

            mStates.put(view.hashCode(), new ItemDownloadState(view));
        }

        @Override
        public void onDownloadProgress(long newspaperId) {
            // Every registered state receives every progress callback and filters on the newspaper
            // id itself.
            int states = mStates.size();
            for (int i = 0; i < states; ++i) {
                mStates.valueAt(i).onDownloadProgress(newspaperId);
            }
        }

        /**
         * Holds its view weakly. Once the view is collected, the reference returns null and
         * progress updates for it stop.
         */
        private class ItemDownloadState {
            private final WeakReference<NewspaperItemViewDownloadInterface> mView;

            public ItemDownloadState(NewspaperItemViewDownloadInterface view) {

                mView = new WeakReference<>(view);
            }

            /**
             * Checks the view's current group on the calling thread, then posts the redraw to the
             * shared handler. The redraw checks again because by then the view may be gone or
             * showing another group.
             */
            public void onDownloadProgress(long newspaperId) {
                NewspaperItemViewDownloadInterface view = mView.get();
                MyLibraryGroup item = view != null ? view.getMyLibraryGroupItem() : null;
                if (isValid(item, newspaperId)) {
                    HandlerHolder.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            updateProgressUIProcess(newspaperId);
                        }
                    });
                }
            }

            /**
             * Matches only when the group's item id equals the event's newspaper id. A null group
             * or null item never matches.
             */
            private boolean isValid(MyLibraryGroup group, long newspaperId) {
                if (group == null) {
                    return false;
                }

                boolean ok;
                MyLibraryItem actual = group.item;
                ok = actual != null && actual.getId() == newspaperId;
                return ok;
            }

            private void updateProgressUIProcess(long newspaperId) {
                NewspaperItemViewDownloadInterface view = mView.get();
                MyLibraryGroup item = view != null ? view.getMyLibraryGroupItem() : null;

                if (isValid(item, newspaperId)) {
                    view.invalidateProgress();
                }
            }
        }
    }

    @Override
    public void openItem(MyLibraryGroup group) {
        OpenNewspaperHelper.openNewspaper(mContext,
                new OrderHelperBuilder.Options(NewspaperInfo.fromMyLibraryItem(group.item))
                        .setWaitForReady(true)
                        .setLongPaymentFlow(true));
    }

    protected void startNewspaperView(Intent data) {
        mContext.startActivity(data);
    }

    @Override
    public void downloadItem(MyLibraryGroup item) {
        // Unlike openItem, this opens the issue with default options.
        NewspaperInfo info = NewspaperInfo.fromMyLibraryItem(item.item);
        OpenNewspaperHelper.openNewspaper(mContext, info);
    }

    @Override
    public void pauseChange(final MyLibraryItem item, boolean useResume) {
        if (item.isDownloading()) {
            if (useResume) {
                item.pauseDownloading(false);
            }
        } else {
            Runnable roResume = new Runnable() {
                @Override
                public void run() {
                    // When network settings call for pausing and the item may not use mobile data,
                    // the item stays paused. Otherwise it resumes and the download toast is reset.
                    if (NetworkConnectionManager.needPauseItemDueNetworkSettings() && !item.isAllowMobileInternetDownload())
                        item.pauseDownloading();
                    else {
                        item.resumeDownloading(false);
                        DownloadTask.resetToast();
                    }

                    notifyDataSetChanged();
                }
            };
            mContext.showLargeFileDownloadDialog(roResume, item);
        }

        // Refreshes now, and the callback refreshes again after it has changed the download state.
        notifyDataSetChanged();
    }

    @Override
    public void openMore(Item item) {

    }

    /**
     * Disposes both bus subscriptions and detaches the progress listener. The helper is then
     * nulled, so a second call skips the detach.
     */
    public void onDestroy() {
        if (mDownloadedObserver != null)
            mDownloadedObserver.dispose();

        if (mDownloadedObserverUpdate != null)
            mDownloadedObserverUpdate.dispose();

        if (mDownloadServiceHelper != null) {
            mDownloadServiceHelper.removeOnDownloadProgressListener();
            mDownloadServiceHelper = null;
        }
    }

    @Override
    public void onDatasetChanged(boolean force) {

    }

    public void openOrder(NewspaperFilter filter, String cid, Date issueDate) {
        // A service name is passed only when the filter holds exactly one service.
        Service s = null;
        if (filter != null && filter.getServices().size() == 1)
            s = filter.getServices().get(0);
        String service = s != null ? s.getName() : null;

        String issueDateString = null;
        // The issue date is passed only in Recently mode. Locale.US keeps the yyyy-MM-dd digits
        // ASCII whatever the device locale.
        if (issueDate != null && filter != null && NewspaperFilter.Mode.Recently.equals(filter.getMode())) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            issueDateString = sdf.format(issueDate);
        }

        ServiceLocator.getInstance().getNavigationController().openNewOrder(getDialogRouter(), cid, service, issueDateString, -1);
    }

    public void openOrder(NewspaperFilter filter, Newspaper item) {
        openOrder(filter, item.getCid(), item.latestIssueDate);
    }

    public void itemClick(View view, Newspaper np, Date issueDate, Service service, int clickType) {
        // Waits for readiness on every click kind except CLICK_PAUSE, and never includes
        // supplements.
        itemClick(view, np, issueDate, service, clickType, clickType != CLICK_PAUSE, false);
    }

    public void itemClick(View view, Newspaper np, Date issueDate, Service service, int clickType,
                          boolean preloadWhenReady, boolean downloadSupplement) {
        itemClick(view, np, issueDate, service, clickType, preloadWhenReady, downloadSupplement, false);
    }

    public void itemClick(View view, Newspaper np, Date issueDate, Service service, int clickType,
                          boolean preloadWhenReady, boolean downloadSupplement, boolean pauseState) {
        // Looks the issue up in the library catalog by cid and date. Without a date there is no
        // lookup and no item.
        MyLibraryItem removeChild = issueDate == null ? null : ServiceLocator.getInstance().getMyLibraryCatalog().findItem(np.getCid(), issueDate);

        // The pause branch applies only to an existing, saved (id not 0), non-virtual, non-advice
        // item that is not ready. A pause click on anything else falls through and opens the
        // issue.
        if (clickType == CLICK_PAUSE && removeChild != null && removeChild.getId() != 0 && !removeChild.isVirtual() && !removeChild.isAdvice() && !removeChild.isReady()) {
            // When pauseState is true, nothing is toggled here, though the view is still
            // invalidated below.
            if (!pauseState) {
                pauseChange(removeChild, true);
            }
        } else {
            if (issueDate == null) {
                // Nothing can be opened without an issue date. This return also skips the view
                // invalidation.
                return;
            }

            NewspaperInfo newspaperInfo = new NewspaperInfo();
            newspaperInfo.cid = np.getCid();
            newspaperInfo.date = issueDate;
            newspaperInfo.serviceName = service != null ? service.getName() : null;
            newspaperInfo.schedule = np.getSchedulePeriod();

            OpenNewspaperHelper.openNewspaper(mContext, new OrderHelperBuilder.Options(newspaperInfo)
                    .setWaitForReady(preloadWhenReady && clickType != CLICK_PAUSE)
                    .setLongPaymentFlow(clickType == CLICK_THUMBNAIL)
                    .setIncludeSupplements(downloadSupplement));
        }

        // Both branches reach this redraw of the clicked view unless the early return was taken.
        if (view != null)
            view.invalidate();
    }

    public void radioClick(Newspaper np, Date issueDate, Service service) {
        // A ready, saved, non-virtual, non-advice item plays at once with its own title, cid and
        // issue date. Any other case, including a missing item, is ordered first with the download
        // skipped.
        MyLibraryItem item = issueDate == null ? null : ServiceLocator.getInstance().getMyLibraryCatalog().findItem(np.getCid(), issueDate);

        if (item == null || item.getId() == 0 || item.isVirtual() || item.isAdvice() || !item.isReady()) {

            NewspaperInfo info = new NewspaperInfo();
            info.cid = np.getCid();
            info.date = issueDate;
            info.serviceName = service != null ? service.getName() : null;
            info.schedule = np.getSchedulePeriod();
            OrderHelperBuilder.Options options = new OrderHelperBuilder.Options(info)
                    .setFromRadio(true);

            OrderHelperBuilder builder = ServiceLocator.getInstance().getOrderService(mContext);
            builder.setCid(np.getCid())
                    .applyOptions(options)
                    .setDate(info.date)
                    .setService(ServiceLocator.getInstance().getServiceManager().getByName(info.serviceName))
                    .setSkipDownload(true)
                    .setOnOrderCompleteListener(ordered -> {
                        // The radio opens only when the order succeeded. The account-info check
                        // that follows runs either way.
                        if (ordered) openRadio(np.getTitle(), np.getCid(), issueDate, service);
                        if (ServiceLocator.getInstance().getUserSettings().isRequestUserInfo()) {
                            // The flag is cleared even when the activity is not a
                            // ConductorActivity, so the account-info dialog is then never shown
                            // for this request.
                            ServiceLocator.getInstance().getUserSettings().setRequestUserInfo(false);
                            if (mContext instanceof ConductorActivity) {
                                Router router = NavigationController.getConductorDialogRouter(mContext);
                                ServiceLocator.getInstance().getNavigationController().openRequestAccountInfo(router);
                            }
                        }
                    });

            builder.orderNewspaper();
        } else
            openRadio(item.getTitle(), item.getCid(), item.getIssueDate(), service);
    }


    /**
     * issueDate must be non-null here, since it is used unconditionally; a null service passes no
     * service name.
     */
    private void openRadio(String title, String cid, Date issueDate, Service service) {
        Router router = NavigationController.getConductorDialogRouter(mContext);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
        ServiceLocator.getInstance().getNavigationController().openRadio(router, title, cid, sdf.format(issueDate), service != null ? service.getName() : null, false, -1);
    }

    private Router getDialogRouter() {
        return NavigationController.getConductorDialogRouter(mContext);
    }

    /**
     * Holds the menu items of the current action mode. Only setActionMode fills it, and the whole
     * object is dropped when editing ends.
     */
    private static final class EditMenu {
        public MenuItem mDelete;
        public MenuItem mLock;
        public MenuItem mUnLock;
        public MenuItem mAll;
        public MenuItem mNone;
        private ActionMode mActionMode;
    }
}
