/*
 * Bound Android service that drives library downloads and reports progress to clients over
 * Messenger. Clients register a replyTo messenger and send start or stop requests carrying an item
 * id in arg1; progress goes back to every registered client. onCreate subscribes to library
 * events, auto-download pause events, network changes and external storage changes. It then calls
 * startStop once so downloads begin or halt to match the current state. startDownloading and
 * stopDownloading each post their work to the default thread pool, so they return at once.
 * Downloads run when Wi-Fi-only is off or Wi-Fi is up; an item that allows mobile internet
 * downloads regardless.
 */
package com.evsanor.pressreader.android.core.downloading;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.NetworkConnectionManager;
import com.evsanor.pressreader.android.core.ThreadPool;
import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryCatalog;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.core.mylibrary.book.MyLibraryBookItem;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.mylibrary.MessageIdComparator;
import com.evsanor.pressreader.android.rx.RxBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DownloadService extends Service {

    /**
     * Request codes carry an item id in arg1; the progress reply carries the item id in arg1 and
     * the progress value in arg2.
     */
    public static final int MSG_REGISTER_CLIENT = 1;
    public static final int MSG_UNREGISTER_CLIENT = 2;

    public static final int MSG_START_DOWNLOADING = 3;
    public static final int MSG_STOP_DOWNLOADING = 4;

    public static final int MSG_DOWNLOAD_PROGRESS = 5;

    /**
     * Keeps track of all current registered clients.
     */
    private final ArrayList<Messenger> mClients = new ArrayList<>();

    private DownloadServiceNotificationHelper notificationHelper = new DownloadServiceNotificationHelper();

    private DownloadManager mDownloadManager;

    private CompositeDisposable mDisposable;

    private DataStorageHelper.OnExternalStorageStateChangedListener mExternalStorageListener;
    public static final int NOTIFICATIONS_GROUP_ISSUE = 1;
    public static final int NOTIFICATIONS_GROUP_DOWNLOADING = 2;

    public static final int NOTIFICATION_DOWNLOADED_ID = 100;
    public static final int NOTIFICATION_DOWNLOADING_ID = 101;
    public static final int NOTIFICATION_NEW_ISSUE_ID = 102;

    /**
     * Holds either a single id or the all-items marker. For All, the id field is never read,
     * because isAllDownloads is checked first.
     */
    private static class DownloadId {
        private final long mId;
        private final boolean mIsAllDownloads;

        private DownloadId(long id, boolean isAllDownloads) {
            mId = id;
            mIsAllDownloads = isAllDownloads;
        }

        public boolean isAllDownloads() {
            return mIsAllDownloads;
        }

        public long getId() {
            return mId;
        }

        static DownloadId All() {
            return new DownloadId(Integer.MIN_VALUE, true);
        }

        static DownloadId Id(long id) {
            return new DownloadId(id, false);
        }
    }

    /**
     * Target we publish for clients to send messages to IncomingHandler.
     */
    private final Messenger mMessenger = new Messenger(new IncomingHandler());

    /**
     * Handler of incoming messages from clients.
     */
    private class IncomingHandler extends Handler {
        /**
         * Runs on the looper of the thread that constructs the service, since the Handler is built
         * with no looper argument. Start and stop requests are only forwarded to the pool from
         * here.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REGISTER_CLIENT:
                    synchronized (mClients) {
                        // The list allows duplicates, so a messenger registered twice gets each
                        // progress message twice, and one unregister removes only one copy.
                        mClients.add(msg.replyTo);
                    }
                    break;
                case MSG_UNREGISTER_CLIENT:
                    synchronized (mClients) {
                        mClients.remove(msg.replyTo);
                    }
                    break;
                case MSG_START_DOWNLOADING:
                    // Start looks the item up with findItemById, while stop looks it up by message
                    // id; the int arg1 is widened to long.
                    startDownloading(DownloadId.Id(msg.arg1), false);
                    break;
                case MSG_STOP_DOWNLOADING:
                    stopDownloading(DownloadId.Id(msg.arg1));
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    @Override
    public void onCreate() {
        Timber.d("DownloadService", "onCreate");

        mDownloadManager = new DownloadManager();

        mDisposable = new CompositeDisposable();
        // Any library change rescans every item, with automatic download not allowed.
        mDisposable.add(RxBus.getDefault().observerFor(MyLibraryCatalog.MyLibraryEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> startDownloading(DownloadId.All(), false),
                        e -> Timber.e("DownloadService", e)));

        mDisposable.add(RxBus.getDefault().observerFor(PauseAutoDownloadEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> notificationHelper.showAutoPauseNotification(DownloadService.this.getBaseContext(), event.getItem()),
                        e -> Timber.e("DownloadService", e)));

        // Network changes and external storage changes both re-evaluate whether downloads should
        // run.
        mDisposable.add(NetworkConnectionManager.subscribe(this::startStop));

        mExternalStorageListener = DataStorageHelper.addOnExternalStorageStateChangedListener((available, writeable) -> startStop());

        // Initial evaluation, so the service reacts to the state at creation and not only to later
        // changes.
        startStop();
    }

    private void startStop() {
        startStop(NetworkConnectionManager.isNetworkAvailable());
    }

    private void startStop(boolean isNetworkAvailable) {
        // && binds tighter than ||. Storage counts as available when internal storage is usable,
        // or when external storage is both available and writable.
        boolean isStorageAvailable = ServiceLocator.getInstance().getUserSettings().isInternalStorageAvailable()
                || DataStorageHelper.isExternalStorageAvailable()
                && DataStorageHelper.isExternalStorageWriteable();

        if (isNetworkAvailable && isStorageAvailable) {
            // Only this path passes true for allowAutoDownload; explicit requests and library
            // events pass false.
            startDownloading(DownloadId.All(), true);
        } else {
            stopDownloading(DownloadId.All());
        }
    }


    private static boolean isDownloadAllowed() {
        // Example: with Wi-Fi-only on and only mobile data up, this is false; with the setting
        // off, it is true on any network.
        return !ServiceLocator.getInstance().getUserSettings().isWifiOnly() ||
                NetworkConnectionManager.isWifiAvailable();
    }

    @Override
    public void onDestroy() {
        // The stop is queued on the pool and runs asynchronously, so it can still be running after
        // the subscriptions are cleared.
        stopDownloading(DownloadId.All());
        mDisposable.clear();
        DataStorageHelper.removeOnExternalStorageStateChangedListener(mExternalStorageListener);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }

    private void startDownloading(final DownloadId downloadId, final boolean allowAutoDownload) {
        ThreadPool.getDefault().execute(new ThreadPool.TagedRunnable("Download service start downloading") {
            @Override
            public void run() {
                Timber.d("DownloadService", "startDownloading " + (downloadId.isAllDownloads() ? "All items" : downloadId.getId()));
                if (downloadId.isAllDownloads()) {

                    List<MyLibraryItem> items = ServiceLocator.getInstance().getMyLibraryCatalog().getItems();
                    // Items are processed in MessageIdComparator order.
                    Collections.sort(items, new MessageIdComparator());
                    for (MyLibraryItem item : items) {
                        // Non-book items count as licensed; a book needs a DRM license. A null
                        // item passes this line because instanceof is false, and is then skipped
                        // below.
                        boolean hasDrmLicense = !(item instanceof MyLibraryBookItem) || ((MyLibraryBookItem) item).getLicense() != null;
                        if (item == null || item.isReady() || !hasDrmLicense) {
                            continue;
                        }

                        // Items blocked by the Wi-Fi-only rule and not cleared for mobile data are
                        // paused. Auto-paused items are resumed rather than started again.
                        if (isDownloadAllowed() || item.isAllowMobileInternetDownload()) {
                            if (item.isAutoPaused()) {
                                item.resumeDownloading();
                            } else {
                                item.download(allowAutoDownload);
                            }
                        } else {
                            item.pauseDownloading();
                        }
                    }
                } else {
                    // A single request goes through startItemDownloading, which attaches the
                    // progress listener and hands the item to DownloadManager. The all-items loop
                    // above calls the item's own download methods instead.
                    MyLibraryItem item = ServiceLocator.getInstance().getMyLibraryCatalog().findItemById(downloadId.getId());
                    if (item != null && (isDownloadAllowed() || item.isAllowMobileInternetDownload())) {
                        startItemDownloading(item, allowAutoDownload);
                    }
                }
            }
        });
    }

    private void stopDownloading(final DownloadId downloadId) {
        ThreadPool.getDefault().execute(new ThreadPool.TagedRunnable("Download service start downloading") {
            @Override
            public void run() {
                if (downloadId.isAllDownloads()) {
                    List<MyLibraryItem> items = ServiceLocator.getInstance().getMyLibraryCatalog().getItems();
                    for (MyLibraryItem item : items) {
                        // An item still downloading while the network is down or Wi-Fi-only blocks
                        // it is paused, unless it may use mobile data, in which case it is left
                        // running. Every other item is told to stop.
                        if (itemNeedToBeDownloaded(item)) {
                            if (!item.isAllowMobileInternetDownload()) {
                                item.pauseDownloading();
                            }
                        } else {
                            item.stopDownloading();
                        }
                    }
                } else {
                    // The item itself is only stopped if it is still mid-download under blocked
                    // conditions, but its DownloadManager task is stopped either way. Books are
                    // stopped by CID, everything else by the request id, which also covers an item
                    // that was not found.
                    MyLibraryItem item = ServiceLocator.getInstance().getMyLibraryCatalog().findItemByMessageId(downloadId.getId());
                    if (item != null && itemNeedToBeDownloaded(item)) {
                        item.stopDownloading();
                    }
                    if (item instanceof MyLibraryBookItem) {
                        mDownloadManager.stop(item.getCid());
                    } else {
                        mDownloadManager.stop(downloadId.getId());
                    }
                }
                // Refreshes the download notification after either path.
                notificationHelper.updateDownloadNotification(DownloadService.this.getBaseContext(), DownloadService.this);
            }
        });
    }


    private boolean itemNeedToBeDownloaded(MyLibraryItem item) {
        // True only for an unfinished, currently downloading item when the network is missing or
        // the Wi-Fi-only rule blocks it.
        return (!NetworkConnectionManager.isNetworkAvailable() || !isDownloadAllowed()) && !item.isReady() && item.isDownloading();
    }

    private void startItemDownloading(final MyLibraryItem item, final boolean allowAutoDownload) {
        // The listener updates notifications, announces completion when the item reports ready,
        // and forwards progress to clients.
        item.setOnDownloadProgressListener(progress -> {
            notificationHelper.updateDownloadNotification(DownloadService.this.getBaseContext(), DownloadService.this);
            if (item.hasThumbnail()) {
                notificationHelper.showRichNotification(DownloadService.this.getBaseContext(), item);
            }
            if (item.isReady()) {
                RxBus.getDefault().postEvent(new MyLibraryCatalog.MyLibraryEvent());
                ServiceLocator.getInstance().getAnalyticsTracker().PR_DownloadCompleted(item);
            }

            // Locked because the handler thread may change the list concurrently.
            synchronized (DownloadService.this.mClients) {
                for (int i = 0; i < mClients.size(); ) {
                    Messenger client = mClients.get(i);
                    try {
                        // The item id is narrowed to int to fit arg1; progress travels in arg2.
                        client.send(Message.obtain(null, MSG_DOWNLOAD_PROGRESS, (int) item.getId(), progress));
                        ++i;
                    } catch (RemoteException e) {
                        // The client is dead. Remove it from the list;
                        // the index is not advanced, so the next client
                        // moves into this slot.
                        mClients.remove(i);
                    }
                }
            }
        });

        // When a base directory is set but the data directory is missing, the item is stopped and
        // paused instead of being handed to DownloadManager.
        if (item.getBaseDir() != null && !item.getDataDir(true).exists()) {
            stopDownloading(DownloadId.Id(item.getMessageId()));
            item.pauseDownloading();
        } else {
            mDownloadManager.start(item);
        }
    }
}
