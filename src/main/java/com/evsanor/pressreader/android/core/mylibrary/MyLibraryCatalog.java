/*
 * Keeps the in-memory list of library items, loading it lazily from the item database and guarding
 * it with one static read-write lock that every reader and writer here shares. A refresh sends a
 * get-messages request per service carrying unreported issue-open statistics, and parses the XML
 * reply through SAX element listeners into new and updated items. It then merges those items into
 * the list and database, tells the server to delete the received messages, and attaches
 * advertisement bags. After changes it runs a cleanup that deletes expired or superseded items and
 * over-limit copies per cid. Finally it posts RxBus events and may start downloading.
 */
package com.evsanor.pressreader.android.core.mylibrary;

import android.content.Context;
import android.database.Cursor;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.StartElementListener;
import android.text.TextUtils;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.CheckLicenseHelper;
import com.evsanor.pressreader.android.core.NDWrapper;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.core.ThreadPool;
import com.evsanor.pressreader.android.core.advertisement.AdvertisementPlasticBag;
import com.evsanor.pressreader.android.core.catalog.Newspaper;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.graphics.ImageSizeResolver;
import com.evsanor.pressreader.android.core.layout.LayoutRect;
import com.evsanor.pressreader.android.core.layout.Page;
import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.core.mylibrary.book.MyLibraryBookItem;
import com.evsanor.pressreader.android.core.mylibrary.document.MyLibraryDocumentItem;
import com.evsanor.pressreader.android.core.mylibrary.trx.MyLibraryItemDbAdapter;
import com.evsanor.pressreader.android.core.mylibrary.trx.MyLibraryStatsDbAdapter;
import com.evsanor.pressreader.android.core.net.AdvertisementService;
import com.evsanor.pressreader.android.core.net.HttpRequestHelper;
import com.evsanor.pressreader.android.core.net.IssueService;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.mylibrary.MessageIdComparator;
import com.evsanor.pressreader.android.rx.RxBus;
import com.evsanor.pressreader.android.utils.misc.Extensions;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.xml.sax.Attributes;

/**
 * Holds one shared item list for the app; the list field belongs to the instance, while the lock
 * and the refresh-in-progress flag are static and shared.
 */
@Singleton
public class MyLibraryCatalog {
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, used to turn a day count into milliseconds; for
     * example, 14 days becomes 1,209,600,000 ms.
     */
    private static final long MILLISECONDS_IN_DAY = 24 * 60 * 60 * 1000;
    /**
     * The read lock guards iteration and lookups and the write lock guards changes to mItemsList.
     * The same object is also used as a plain monitor for the lazy load and reset, and that
     * monitor is separate from the read-write locks.
     */
    private static final ReentrantReadWriteLock sItemsListLock = new ReentrantReadWriteLock();
    /**
     * Stays null until getItemsList first loads it from the database, and goes back to null after
     * resetLoaded so that the next access reloads it.
     */
    private List<MyLibraryItem> mItemsList;
    /**
     * While true, getMessagesAsync and getMessages(boolean, boolean) return at once without
     * fetching, so a second bulk refresh does not start on top of a running one.
     */
    private static volatile boolean sIsUpdatingItemsList;
    /**
     * Supplies the full service list when a refresh is asked for with asynchronously set to true;
     * otherwise only the online services from the reachability helper are used.
     */
    ServiceManager mServiceManager;

    /**
     * Formats a date as yyyyMMdd for issue-id prefixes. SimpleDateFormat is not thread-safe, so
     * findItem(String, Date) synchronizes on this instance before using it.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);

    /**
     * Injected as a singleton; apart from storing the service manager, the constructor does no
     * work, and the item list is loaded on first access.
     */
    @Inject
    public MyLibraryCatalog(ServiceManager serviceManager) {
        mServiceManager = serviceManager;
    }

    /**
     * Runs four passes over the caller's list: expired advices, limited publications, advices
     * whose cid already has a real item, and per-cid count limits. Each deleted item gets
     * item.delete() and is removed from the passed list, which callers hand in as a copy. A single
     * MyLibraryEvent is posted at the end if anything was deleted.
     */
    private static void autoCleanUp(List<MyLibraryItem> items) {
        // A null or empty list deletes nothing and posts no event.
        if (items == null || items.isEmpty()) {
            return;
        }
        long currentDateAndTime = System.currentTimeMillis();
        Context context = ServiceLocator.getInstance().getContext();
        // The expiration period in days is read from a string resource, with 14 passed to tryParse
        // as the default.
        int purchaseAdviceExpirationPeriod = Extensions.tryParse(context.getString(R.string.purchase_advice_expiration_period), 14);
        // When this flag is true, the advice-expiry pass and the limited-publication pass skip
        // every item; the later two passes still run.
        boolean isLicenseCheckingDisabled = ServiceLocator.getInstance().getAppConfiguration().getOemParams().getCheckDownloadLicense();
        boolean needToDeleteFromList = false;

        // delete expired advices
        List<MyLibraryItem> advices = new ArrayList<>(items);
        // Iterating a copy lets the loop remove entries from items without disturbing the
        // iteration.
        for (MyLibraryItem item : advices) {
            // Advices marked to prevent cleanup are never expired here, and items that are not
            // advices are left to the later passes.
            if (item.isPreventCleanup() || !item.isAdvice() || isLicenseCheckingDisabled) continue;
            boolean needToDelete = false;
            // The first rule deletes an advice once its expiration date lies before the current
            // time.
            if (item.getExpirationDate() != null && item.getExpirationDate().getTime() < currentDateAndTime) {
                needToDelete = true;
            }
            // The second rule applies only when a download date is present. It deletes the advice
            // when issue date plus the period is earlier than now; for example, with a 14-day
            // period, an advice is deleted once more than 1,209,600,000 ms have passed since its
            // issue date.
            if (!needToDelete && item.getDownloadDate() != null &&
                    item.getIssueDate().getTime() + purchaseAdviceExpirationPeriod * MILLISECONDS_IN_DAY < currentDateAndTime) {
                needToDelete = true;
            }
            // Deletes the item, drops it from the working list and records that an event must be
            // posted.
            if (needToDelete) {
                item.delete();
                items.remove(item);
                needToDeleteFromList = true;
            }
        }


        // A fresh copy is taken because the previous pass may have removed entries from items.
        List<MyLibraryItem> itemsToCheck = new ArrayList<>(items);

        for (MyLibraryItem item : itemsToCheck) {
            // This pass ignores isPreventCleanup, so a limited publication that is marked to
            // prevent cleanup is still deleted when it expires.
            if (item.isLimitedPublication() && !isLicenseCheckingDisabled) {
                // The clock check runs once per limited publication, and a compromised clock alone
                // is enough to delete the item. These items must carry an expiration date, because
                // getExpirationDate() is dereferenced without a null check.
                boolean isClockCompromised = CheckLicenseHelper.isClockCompromised(ServiceLocator.getInstance().getContext());
                boolean isExpired = item.getExpirationDate().getTime() < currentDateAndTime;
                boolean isNeedToDelete = isClockCompromised || isExpired;
                if (isNeedToDelete) {
                    Timber.i("MyLibraryCatalog", "Deleting item because of clock: " + isClockCompromised + " expiration: " + isExpired);
                    item.delete();
                    items.remove(item);
                    needToDeleteFromList = true;
                }
            }

        }

        // Collects the cids of real items (neither advice nor virtual) so the next loop can drop
        // advices for titles the user already holds.
        HashSet<String> publicationTitles = new HashSet<>();
        for (MyLibraryItem item : new ArrayList<>(items)) {
            if (!item.isAdvice() && !item.isVirtual()) {
                publicationTitles.add(item.getCid());
            }
        }

        // For example, if cid X has one downloaded issue and one advice, the advice is deleted
        // unless it is marked to prevent cleanup.
        for (MyLibraryItem item : new ArrayList<>(items)) {
            if (!item.isPreventCleanup() && item.isAdvice() && publicationTitles.contains(item.getCid())) {
                item.delete();
                items.remove(item);
                needToDeleteFromList = true;
            }
        }

        // keep number of items not greater than NumberOfItems2Keep
        if (!items.isEmpty()) {
            // if AutoCleanUp field on the phone is zero, skip this step
            int numberOfItems2Keep = ServiceLocator.getInstance().getUserSettings().getAutoCleanUp();
            // number of items to keep should be greater than 0
            if (numberOfItems2Keep > 0) {
                // table to keep pair<id, list of items (publications) which has this id>
                Hashtable<String, ArrayList<MyLibraryItem>> table = new Hashtable<>();
                // looping delegate variable
                ArrayList<MyLibraryItem> tempItems;

                // sort myLibrary items by Message Id to keep in storage only last items
                List<MyLibraryItem> sortedItems = new ArrayList<>(items);

                // Only items that are not preserved, not advices and not virtual are counted.
                // Within each cid, the first numberOfItems2Keep items in MessageIdComparator order
                // are kept and every later one is deleted.
                Collections.sort(sortedItems, new MessageIdComparator());
                for (MyLibraryItem item : sortedItems) {
                    // do not take into account AutoCleanUp field for preserved items
                    if (item.isPreventCleanup()) {
                        continue;
                    }

                    // do not take into account purchase advice items
                    if (item.isAdvice()) {
                        continue;
                    }

                    // do not take into account virtual items
                    if (item.isVirtual()) {
                        continue;
                    }

                    // The table groups the kept items by cid; a cid's list is created the first
                    // time that cid appears in sorted order.
                    tempItems = table.get(item.getCid());
                    if (tempItems == null) {
                        tempItems = new ArrayList<>();
                        table.put(item.getCid(), tempItems);
                    }

                    // For example, with a limit of 2 and three items of one cid, the first two in
                    // sorted order are kept and the third is deleted and removed.
                    if (tempItems.size() < numberOfItems2Keep) {
                        tempItems.add(item);
                    } else {
                        item.delete();
                        items.remove(item);
                        needToDeleteFromList = true;
                    }
                }
            }
        }


        // The event goes out only when at least one pass deleted something, so a no-op cleanup
        // does not trigger a UI refresh.
        if (needToDeleteFromList) {
            RxBus.getDefault().postEvent(new MyLibraryEvent());
        }

    }

    /**
     * Builds a virtual advice item from the first newspaper the provider returns for the filter.
     * It returns null when the filter matches nothing, when that first entry is null, or when its
     * service id is not registered. The item is not added to the list or the database here.
     */
    public static MyLibraryItem createVirtualParentLastDateItem(NewspaperFilter newspaperFilter) {
        List<Newspaper> filteredFromCatalog = ServiceLocator.getInstance().getNewspaperProvider().filter(newspaperFilter);
        // Only element 0 is used, so the item depends on the order in which the provider returns
        // its filtered list.
        if (filteredFromCatalog.isEmpty()) return null;

        Newspaper freshNewspaper = filteredFromCatalog.get(0);
        MyLibraryItem item = null;
        if (freshNewspaper != null) {
            // Without a known service there is no service name to give the item, so null is
            // returned.
            Service service = ServiceLocator.getInstance().getServiceManager().getById(freshNewspaper.getServiceId());
            if (service == null) {
                return item;
            }
            item = new MyLibraryItem();
            item.setVirtual(true);
            item.mTitle = freshNewspaper.getTitle();

            item.mIsAdvice = true;
            // The latest issue date in milliseconds serves as the message id; without a date, the
            // newspaper's hash code is used instead.
            item.mMessageId = freshNewspaper.latestIssueDate != null ? freshNewspaper.latestIssueDate.getTime() : freshNewspaper.hashCode();
            item.mServiceName = service.getName();
            // With a latest issue date, the issue id is the cid followed by the eight yyyyMMdd
            // digits; a new formatter is created here because this method is static and cannot use
            // the instance format field.
            item.mIssueId = freshNewspaper.latestIssueDate != null
                    ? freshNewspaper.getCid() + new SimpleDateFormat("yyyyMMdd", Locale.US).format(freshNewspaper.latestIssueDate)
                    : freshNewspaper.getCid();
            item.mParentCid = item.getCid();
            item.setWidth(freshNewspaper.getPreviewWidth());
            item.setHeight(freshNewspaper.getPreviewHeight());
        }

        return item;
    }

    /**
     * Same as getMessagesAsync(false), which fetches only from services that the reachability
     * helper reports as online.
     */
    public void getMessagesAsync() {
        getMessagesAsync(false);
    }

    /**
     * Fetches messages from every chosen service in parallel on the io scheduler. Each call goes
     * through the synchronized getMessages(Service, boolean), so on one instance the requests
     * still run one at a time. The asynchronously flag picks the service list and is also
     * forwarded as useInjectedService.
     */
    public void getMessagesAsync(boolean asynchronously) {
        if (sIsUpdatingItemsList) {
            return;
        }
        sIsUpdatingItemsList = true;
        List<Service> services;
        if (asynchronously) {
            services = (mServiceManager).getServices();
        } else {
            services = ServiceLocator.getInstance().getServiceReachability().getOnlineServices(true);
        }
        // With no services there is nothing to subscribe to, so the flag is cleared here;
        // otherwise it would never be reset.
        if (services.isEmpty()) {
            sIsUpdatingItemsList = false;
            return;
        }

        // onErrorComplete turns each service's failure into completion, so one failing service
        // does not cancel the others. The success callback clears the flag once all services
        // finish.
        Observable.fromIterable(services)
                .flatMapCompletable(service -> Completable.fromAction(() -> getMessages(service, asynchronously))
                        .subscribeOn(Schedulers.io())
                        .onErrorComplete())
                .subscribe(() -> sIsUpdatingItemsList = false, throwable -> {
                    // This error path also clears the flag so that later refreshes are not
                    // blocked.
                    sIsUpdatingItemsList = false;
                    throwable.printStackTrace();
                });
    }

    /**
     * Fetches from each chosen service in turn on the calling thread. preventDownload stops the
     * automatic download start after changes. The finally block clears the flag even if a fetch
     * throws.
     */
    public void getMessages(boolean asynchronously, boolean preventDownload) {
        if (sIsUpdatingItemsList) {
            return;
        }
        sIsUpdatingItemsList = true;
        try {
            List<Service> services;
            if (asynchronously) {
                services = (mServiceManager).getServices();
            } else {
                services = ServiceLocator.getInstance().getServiceReachability().getOnlineServices(true);
            }
            if (!services.isEmpty()) {
                // Each service gets its own fresh lists, so new and updated messages are merged
                // per service.
                for (Service service : services) {
                    // load messages
                    getMessages(service, asynchronously, new ArrayList<>(), new ArrayList<>(), preventDownload);
                }
            }
        } finally {
            sIsUpdatingItemsList = false;
        }
    }

    /**
     * Uses the online-only service behaviour flag and allows downloading to start after changes.
     */
    public synchronized boolean getMessages(Service service) {
        return getMessages(service, false);
    }

    /**
     * Passing non-null lists means both new and update messages are turned into items. A null list
     * in the full overload would instead make the matching message types be ignored, while their
     * ids are still not recorded.
     */
    public synchronized boolean getMessages(Service service, boolean useInjecteService) {
        return getMessages(service, useInjecteService, new ArrayList<>(), new ArrayList<>(), false);
    }

    /**
     * Returns true only when sendRequest does not throw. The merge, advertisement and cleanup
     * steps after the request run in either case, using whatever items the listeners built before
     * any failure. The order is: build the body, register the listeners, send, schedule
     * server-side deletion, merge new items, merge updates, attach ads, then clean up and notify.
     */
    protected synchronized boolean getMessages(final Service service, boolean useInjectedService,
                                               final List<MyLibraryItem> newItems, final List<MyLibraryItem> updatedItems, boolean preventDownload) {

        // Holds the item for the message element being parsed. The child listeners write into it
        // and do nothing while it is null, which is how unknown or unwanted message types are
        // skipped.
        final NDWrapper<MyLibraryItem> currentItem = new NDWrapper<>();
        // Collects the id of each message that is accepted or has an unknown type, so that the
        // server can be told to delete them after the request.
        final List<Long> messageIds = new ArrayList<>();
        boolean result;
        // Maps the random guid sent with each open report to its issue id, so the server's
        // per-guid result can be matched back to a stats row.
        final Map<UUID, String> openIssues = new HashMap<>();


        HttpRequestHelper helper = new HttpRequestHelper("get-messages");

        StringBuilder body = new StringBuilder();
        // Unreported open statistics are sent in the same request; if the cursor is null or empty,
        // no print-reports element is added.
        Cursor cursor = MyLibraryStatsDbAdapter.getUnreportedItems();
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    body.append("<print-reports>");

                    int iiid = cursor.getColumnIndex("issue_id");
                    int it = cursor.getColumnIndex("open_time");

                    while (cursor.moveToNext()) {
                        String issueId = cursor.getString(iiid);
                        String openTime = cursor.getString(it);

                        // A new random UUID per row identifies the report in the reply; it is not
                        // stored in the database.
                        UUID uuid = UUID.randomUUID();
                        openIssues.put(uuid, issueId);

                        // Each row becomes one open element with guid, issueid and datetime
                        // attributes, taken straight from the stats cursor.
                        body.append(String.format("<open guid=\"%s\" issueid=\"%s\" datetime=\"%s\" />",
                                uuid, issueId, openTime));
                    }

                    body.append("</print-reports>");
                }
            } finally {
                // The cursor is closed even if reading a row throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        // The width is sent as thumbnail-width and is reused as the thumbnailWidth parameter in
        // every license URL built below.
        int thumbnailWidth = 768;
        body.append("<thumbnail-width>" + thumbnailWidth + "</thumbnail-width>");

        helper.setRequestBody(body.toString());
        // For each open element in open-reports-result, a status of "1" marks the matching issue
        // as reported and refreshes the open date on the cached item, if one exists.
        Element item = helper.getResponseElement().getChild("open-reports-result").getChild("open");
        item.setStartElementListener(new StartElementListener() {

            @Override
            public void start(Attributes attributes) {
                String status = attributes.getValue("status");
                String guidString = attributes.getValue("guid");
                UUID uuid = null;
                // UUID.fromString throws IllegalArgumentException for a malformed guid, and a
                // missing guid leaves uuid null so the report is skipped.
                if (guidString != null) {
                    uuid = UUID.fromString(guidString);
                }

                if (status != null && uuid != null && status.equals("1")) {
                    String issueId = openIssues.get(uuid);
                    if (issueId != null) {
                        MyLibraryStatsDbAdapter.markReported(issueId);
                        // update MyLibraryItem if it exists in storage
                        MyLibraryItem item = findItem(issueId);
                        // findItem uses a case-insensitive exact match on the issue id; without a
                        // cached item, only the stats row is updated.
                        if (item != null) {
                            item.mIssueOpenDate = MyLibraryStatsDbAdapter.getItemOpenDate(issueId);
                        }
                    }
                }
            }
        });

        // Listeners registered on message and its children build one item per message as the
        // response is parsed.
        item = helper.getResponseElement().getChild("message");
        final NDWrapper<Long> messageDate = new NDWrapper<>();
        // The counter starts at the current time and grows by one for each message. For example,
        // at time T the first message gets T+1 and the second T+2, so messages from one reply get
        // distinct, increasing dates.
        messageDate.value = System.currentTimeMillis();
        final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
        item.setStartElementListener(new StartElementListener() {

            @Override
            public void start(Attributes attributes) {
                // The type attribute decides where the item goes: newspaper and
                // newspaper-purchase-advise go to newItems, with advise setting the advice flag,
                // and newspaper-update goes to updatedItems. Any other type produces no item, but
                // its id is still queued for deletion.
                String messageType = attributes.getValue("type");
                messageDate.value += 1;
                // The id attribute must be present and numeric; Long.parseLong throws otherwise.
                long messageId = Long.parseLong(attributes.getValue("id"));

                // A message without a type attribute would throw here, because equalsIgnoreCase is
                // called on the value.
                if (messageType.equalsIgnoreCase("newspaper") || messageType.equalsIgnoreCase("newspaper-purchase-advise")) {
                    if (newItems == null) {
                        currentItem.value = null;
                    } else {
                        currentItem.value = new MyLibraryItem();
                        currentItem.value.mIsAdvice = messageType.equalsIgnoreCase("newspaper-purchase-advise");
                        newItems.add(currentItem.value);
                        messageIds.add(messageId);
                    }
                } else if (messageType.equalsIgnoreCase("newspaper-update")) {
                    if (updatedItems == null) {
                        currentItem.value = null;
                    } else {
                        currentItem.value = new MyLibraryItem();
                        updatedItems.add(currentItem.value);
                        messageIds.add(messageId);
                    }
                } else {
                    currentItem.value = null;
                    messageIds.add(messageId);
                }

                // Fields common to all accepted types are set here. A sent-time that fails to
                // parse only prints the error and leaves mSentTime at its prior value.
                if (currentItem.value != null) {
                    currentItem.value.mMessageId = messageId;
                    try {
                        currentItem.value.mSentTime = dateFormatter.parse(attributes.getValue("sent-time")).getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    currentItem.value.mServiceName = service.getName();
                    currentItem.value.mMessageDate = messageDate.value;
                }
            }
        });

        // Besides storing the issue id, this looks up any recorded open date for that issue in the
        // stats database.
        item.getChild("issue-id").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                if (currentItem.value != null) {
                    currentItem.value.mIssueId = body;
                    currentItem.value.mIssueOpenDate = MyLibraryStatsDbAdapter.getItemOpenDate(body);
                }
            }
        });
        // Stores the title text as received.
        item.getChild("title").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                if (currentItem.value != null) {
                    currentItem.value.mTitle = body;
                }
            }
        });
        // The pages text must be a plain integer; Integer.parseInt throws on anything else,
        // including surrounding whitespace.
        item.getChild("pages").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                if (currentItem.value != null) {
                    currentItem.value.mPagesCount = Integer.parseInt(body);
                }
            }
        });
        // Boolean.parseBoolean gives true only for "true", ignoring case; any other text gives
        // false.
        item.getChild("enable-smart").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                if (currentItem.value != null) {
                    currentItem.value.mEnableSmart = Boolean.parseBoolean(body);
                }
            }
        });
        // Parent name, supplement name and parent cid are stored unchanged.
        item.getChild("parent-name").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                if (currentItem.value != null) {
                    currentItem.value.mParentName = body;
                }
            }
        });

        item.getChild("supplement-name").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                if (currentItem.value != null) {
                    currentItem.value.mSupplementName = body;
                }
            }
        });

        item.getChild("parent-cid").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                if (currentItem.value != null) {
                    currentItem.value.mParentCid = body;
                }
            }
        });

        // All whitespace is removed from country and language before they are stored.
        item.getChild("country").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                if (currentItem.value != null) {
                    currentItem.value.mCountry = body.replaceAll("\\s", "");
                }
            }
        });
        item.getChild("language").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                if (currentItem.value != null) {
                    currentItem.value.mLanguage = body.replaceAll("\\s", "");
                }
            }
        });
        // Whitespace is stripped before parsing, so " 1 " becomes 1; empty or non-numeric text
        // still throws.
        item.getChild("sound-disabled").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                if (currentItem.value != null) {
                    currentItem.value.mSoundDisabled = Integer.parseInt(body.replaceAll("\\s", ""));
                }
            }
        });

        // This and each of the following disable and restrict flags is true only when the text is
        // exactly "1"; any other value, including "true", gives false.
        item.getChild("smartflow-disabled").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String s) {
                if (currentItem.value != null) {
                    currentItem.value.mSmartFlowDisabled = "1".equals(s);
                }
            }
        });
        item.getChild("bookmarks-restricted").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String s) {
                if (currentItem.value != null) {
                    currentItem.value.mBookmarksRestricted = "1".equals(s);
                }
            }
        });
        item.getChild("page-printing-disabled").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String s) {
                if (currentItem.value != null) {
                    currentItem.value.mPagePrintingDisabled = "1".equals(s);
                }
            }
        });
        item.getChild("article-printing-disabled").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String s) {
                if (currentItem.value != null) {
                    currentItem.value.mArticlePrintingDisabled = "1".equals(s);
                }
            }
        });
        item.getChild("comments-disabled").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String s) {
                if (currentItem.value != null) {
                    currentItem.value.mCommentsDisabled = "1".equals(s);
                }
            }
        });
        item.getChild("article-email-sharing-disabled").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String s) {
                if (currentItem.value != null) {
                    currentItem.value.mArticleEmailSharingDisabled = "1".equals(s);
                }
            }
        });
        item.getChild("diggit-disabled").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String s) {
                if (currentItem.value != null) {
                    currentItem.value.mDiggitDisabled = "1".equals(s);
                }
            }
        });
        item.getChild("delicious-disabled").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String s) {
                if (currentItem.value != null) {
                    currentItem.value.mDeliciousDisabled = "1".equals(s);
                }
            }
        });
        item.getChild("facebook-disabled").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String s) {
                if (currentItem.value != null) {
                    currentItem.value.mFacebookDisabled = "1".equals(s);
                }
            }
        });
        item.getChild("twitter-disabled").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String s) {
                if (currentItem.value != null) {
                    currentItem.value.mTwitterDisabled = "1".equals(s);
                }
            }
        });
        item.getChild("livejournal-disabled").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String s) {
                if (currentItem.value != null) {
                    currentItem.value.mLivejournalDisabled = "1".equals(s);
                }
            }
        });
        item.getChild("wordpress-disabled").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String s) {
                if (currentItem.value != null) {
                    currentItem.value.mWordpressDisabled = "1".equals(s);
                }
            }
        });
        item.getChild("evernote-disabled").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String s) {
                if (currentItem.value != null) {
                    currentItem.value.mEvernoteDisabled = "1".equals(s);
                }
            }
        });
        item.getChild("instapaper-disabled").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String s) {
                if (currentItem.value != null) {
                    currentItem.value.mInstapaperDisabled = "1".equals(s);
                }
            }
        });

        item.getChild("onenote-disabled").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String s) {
                if (currentItem.value != null) {
                    currentItem.value.mOneNoteSharingDisabled = "1".equals(s);
                }
            }
        });

        item.getChild("translation-disabled").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String s) {
                if (currentItem.value != null) {
                    currentItem.value.mTranslationDisabled = "1".equals(s);
                }
            }
        });

        item.getChild("translation-disabled-by-publisher").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String s) {
                if (currentItem.value != null) {
                    currentItem.value.mTranslationDisabledByPublisher = "1".equals(s);
                }
            }
        });
        item.getChild("copy-article-disabled").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String s) {
                if (currentItem.value != null) {
                    currentItem.value.mCopyArticleDisabled = "1".equals(s);
                }
            }
        });
        // The vote element sets mVoteDisabled, so a value of "1" here disables voting.
        item.getChild("vote").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String s) {
                if (currentItem.value != null) {
                    currentItem.value.mVoteDisabled = "1".equals(s);
                }
            }
        });

        // Each get-license-url3 element adds one URL to the item's license list. The URL is built
        // by filling the template with the received base, app version, the service's activation
        // number, client number, thumbnail width and the image size nearest the slider height.
        item.getChild("get-license-url3").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                if (currentItem.value != null) {

                    String refBase = "%s&clientVer=%s&activationNumber=%s&ClientNumber=%d&ClientAddress=00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00&thumbnailWidth=%d&optionalParameters=true||%s|1&statistics=";
                    int clientNumber = ServiceLocator.getInstance().getGeneralInfo().getClientNumber();
                    String sAppVersion = ServiceLocator.getInstance().getGeneralInfo().getAppVersion();

                    Context context = ServiceLocator.getInstance().getContext();
                    int sliderImageHeight = context.getResources().getDimensionPixelOffset(R.dimen.slider_item_image_height);
                    // The slider height in pixels is divided by GlobalConfiguration.DPI and
                    // truncated; for example, 300 px with a DPI factor of 2.0 gives 150. That
                    // value is passed to ImageSizeResolver.findNearestByHeight.
                    int dpThumbnailHeight = (int) (sliderImageHeight / GlobalConfiguration.DPI);

                    String url = String.format(Locale.US, refBase, body, sAppVersion, service.getActivationNumber(), clientNumber, thumbnailWidth, ImageSizeResolver.findNearestByHeight(dpThumbnailHeight));

                    currentItem.value.mLicenseUrls.add(url);
                }
            }
        });

        // The date is parsed as yyyy-MM-dd with a new formatter on each call; text that does not
        // parse leaves the expiration date unchanged.
        item.getChild("expiration-date").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                try {
                    if (currentItem.value != null) {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        currentItem.value.mExpirationDate = simpleDateFormat.parse(body);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        try {
            // The listeners above fire while the response is handled, so newItems, updatedItems
            // and messageIds are filled by the time this returns normally.
            helper.sendRequest(service);

            // delete the received messages on the server
            if (!messageIds.isEmpty()) {
                // The ids are copied because messageIds is cleared right after this block, while
                // the deletion task may run later on another thread.
                final List<Long> dupedMessageIds = new ArrayList<>(messageIds);
                ThreadPool.getDefault().execute(new ThreadPool.TagedRunnable("Delete messages") {

                    @Override
                    public void run() {
                        try {
                            // A failed deletion is only printed; the messages are not retried
                            // here.
                            IssueService.deleteMessages(service, dupedMessageIds);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
            result = true;
        } catch (Throwable e) {
            result = false;
            e.printStackTrace();
        }

        // The id list has been copied or is no longer needed, so it is emptied.
        messageIds.clear();

        boolean listChanged = false;

        // retrieve additional info about each of new item
        if (newItems != null && !newItems.isEmpty()) {
            // New items are sorted by MessageIdComparator before merging, so they are processed in
            // that order.
            Collections.sort(newItems, new MessageIdComparator());
            for (int i = 0; i < newItems.size(); i++) {
                MyLibraryItem currentNewItem = newItems.get(i);

                // Catalog data fills in type, schedule, language support and background color when
                // the newspaper is known for this service.
                Newspaper newspaper = ServiceLocator.getInstance().getNewspaperProvider().getNewspaper(service, currentNewItem.getCid());
                if (newspaper != null) {
                    currentNewItem.setType(newspaper.getType());
                    currentNewItem.setSchedule(newspaper.getSchedule());
                    currentNewItem.mIsLanguageSupported = (newspaper.isLanguageSupported()) ? 1 : 0;
                    // A background color that is zero or negative is stored as 0.
                    currentNewItem.mBackgroundColor = newspaper.getBackgroundColor() > 0 ? newspaper.getBackgroundColor() : 0;
                }

                // search for an existing MyLibraryItem
                MyLibraryItem knownItem = findItemByKey(currentNewItem.mIssueId.substring(0, 12));

                // The lookup matches any cached issue id that starts with the first 12 characters
                // of the new issue id. If the match is an advice, the new item replaces it and
                // keeps its database row, message id and any earlier dates. If the match is a real
                // item, the new one is not stored.
                if (knownItem != null) {
                    if (knownItem.isAdvice()) { // replace existing advice
                        currentNewItem.mId = knownItem.mId;
                        currentNewItem.mMessageId = knownItem.mMessageId;
                        if (knownItem.mMessageDate > 0) {
                            currentNewItem.mMessageDate = knownItem.mMessageDate;
                        }
                        if (knownItem.mSentTime > 0) {
                            currentNewItem.mSentTime = knownItem.mSentTime;
                        }
                        // The advice's row is overwritten with the new item's data, then the list
                        // swaps the old object for the new one under the write lock.
                        MyLibraryItemDbAdapter.update(currentNewItem);
                        currentNewItem.cleanUpStorage();
                        sItemsListLock.writeLock().lock();
                        getItemsList().remove(knownItem);
                        getItemsList().add(currentNewItem);
                        sItemsListLock.writeLock().unlock();
                    }
                } else {
                    // An unmatched item gets the current base directory and a new database row,
                    // whose id becomes mId.
                    currentNewItem.setCurrentBaseDir();
                    currentNewItem.mId = MyLibraryItemDbAdapter.insert(currentNewItem);
                    currentNewItem.cleanUpStorage();

                    newItems.add(currentNewItem);
                    sItemsListLock.writeLock().lock();
                    getItemsList().add(currentNewItem);
                    sItemsListLock.writeLock().unlock();
                }
            }
            // This is set whenever new items arrived, even if every one matched an existing real
            // item and nothing was stored.
            listChanged = true;
        }

        // Updates use the same 12-character prefix lookup, and an update with no matching cached
        // item is dropped.
        if (updatedItems != null && !updatedItems.isEmpty()) {
            Collections.sort(updatedItems, new MessageIdComparator());
            for (int i = 0; i < updatedItems.size(); i++) {
                MyLibraryItem currentNewItem = updatedItems.get(i);

                // search for an existing MyLibraryItem
                MyLibraryItem knownItem = findItemByKey(currentNewItem.mIssueId.substring(0, 12));

                if (knownItem != null) {
                    listChanged = true;

                    // same issue: update license, otherwise replace the issue
                    if (knownItem.getIssueId().equals(currentNewItem.getIssueId())) {
                        knownItem.licenseUpdate();
                    } else {
                        if (knownItem.mMessageDate > 0) {
                            currentNewItem.mMessageDate = knownItem.mMessageDate;
                        }
                        if (knownItem.mSentTime > 0) {
                            currentNewItem.mSentTime = knownItem.mSentTime;
                        }
                        sItemsListLock.writeLock().lock();
                        knownItem.delete();
                        currentNewItem.mId = MyLibraryItemDbAdapter.insert(currentNewItem);
                        getItemsList().add(currentNewItem);
                        sItemsListLock.writeLock().unlock();
                    }

                }
            }
        }


        // When advertisements are enabled, plastic bags are fetched for the primary service based
        // on the whole list and assigned to each item, all under the write lock. Any exception is
        // printed and the merge result is unaffected.
        if (ServiceLocator.getInstance().getAppConfiguration().getAdvertisementSettings().isAdvertisementDisplayEnabled()) {

            sItemsListLock.writeLock().lock();
            try {
                List<AdvertisementPlasticBag> plasticBags = AdvertisementService.getAdvertisementPlasticBags(ServiceLocator.getInstance().getServiceManager().getPrimaryService(), getItemsList());
                for (MyLibraryItem item1 : getItemsList()) {
                    AdvertisementPlasticBag.setAdvertisementPlasticBag(plasticBags, item1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            sItemsListLock.writeLock().unlock();

        }

        // Cleanup runs on a copy, so its removals do not change getItemsList() directly; the
        // deleted items are handled through item.delete(). MylibraryUpdateEvent is posted only
        // when updates arrived, and MyLibraryEvent is always posted.
        if (listChanged) {
            autoCleanUp(new ArrayList<>(getItemsList()));

            if (updatedItems != null && !updatedItems.isEmpty()) {
                // send event to update main ui
                RxBus.getDefault().postEvent(new MylibraryUpdateEvent());
            }
            // send event to update main ui
            RxBus.getDefault().postEvent(new MyLibraryEvent());
            // Downloading is started with -1 unless the caller asked to prevent it.
            if (!preventDownload) {
                ServiceLocator.getInstance().getDownloadServiceHelper().startDownloading(-1);
            }
        }

        // The result reflects only the request; merge problems do not change it.
        return result;
    }

    /**
     * Returns the first cached item, in list order, whose issue id starts with the key, under the
     * read lock, or null when none matches.
     */
    private MyLibraryItem findItemByKey(String key) {
        sItemsListLock.readLock().lock();
        try {
            for (MyLibraryItem item : getItemsList()) {
                if (item.getIssueId().startsWith(key)) {
                    return item;
                }
            }
        } finally {
            sItemsListLock.readLock().unlock();
        }

        return null;
    }

    /**
     * Returns a snapshot copy, so callers can iterate or modify it without holding the lock. If
     * the list could not be loaded, an empty list is returned.
     */
    public List<MyLibraryItem> getItems() {
        sItemsListLock.readLock().lock();
        try {
            List<MyLibraryItem> itemsList = getItemsList();
            if (itemsList == null) {
                itemsList = new ArrayList<>(0);
            }
            return new ArrayList<>(itemsList);
        } finally {
            sItemsListLock.readLock().unlock();
        }
    }

    /**
     * Real items are those that are neither virtual nor advices; the result is a new list in
     * cached order.
     */
    public List<MyLibraryItem> getRealItems() {
        sItemsListLock.readLock().lock();
        try {
            ArrayList<MyLibraryItem> items = new ArrayList<>();
            List<MyLibraryItem> itemsList = getItemsList();

            if (itemsList != null) {
                for (MyLibraryItem item : itemsList) {
                    if (!item.isVirtual() && !item.isAdvice()) {
                        items.add(item);
                    }
                }
            }

            return items;
        } finally {
            sItemsListLock.readLock().unlock();
        }
    }

    /**
     * Only non-virtual advices are returned, so virtual items built by
     * createVirtualParentLastDateItem are excluded even though they are flagged as advices.
     */
    public List<MyLibraryItem> getPurchaseAdvices() {
        sItemsListLock.readLock().lock();
        try {
            ArrayList<MyLibraryItem> items = new ArrayList<>();
            List<MyLibraryItem> itemsList = getItemsList();

            if (itemsList != null) {
                for (MyLibraryItem item : itemsList) {
                    if (!item.isVirtual() && item.isAdvice()) {
                        items.add(item);
                    }
                }
            }

            return items;
        } finally {
            sItemsListLock.readLock().unlock();
        }
    }

    /**
     * Counts over a snapshot; with countAdvice false, every advice is skipped, including virtual
     * ones.
     */
    public int getItemsCount(boolean countAdvice) {
        int count = 0;
        List<MyLibraryItem> items = getItems();
        for (MyLibraryItem item : items) {
            if (!countAdvice && item.isAdvice()) {
                continue;
            }
            count++;
        }
        return count;
    }

    /**
     * Loads the list once with a double check under the monitor, then schedules a background
     * cleanup. If the database cursor is null, the list stays null, so each later call retries the
     * load and schedules another cleanup.
     */
    private List<MyLibraryItem> getItemsList() {
        if (mItemsList == null) {
            synchronized (sItemsListLock) {
                // check again
                if (mItemsList == null) {
                    loadItemsList();
                    autoCleanUp();
                }
            }
        }

        return mItemsList;
    }

    /**
     * Dropping the list makes the next access reload from the database and schedule cleanup again;
     * items added only in memory are lost.
     */
    public void resetLoaded() {
        synchronized (sItemsListLock) {
            mItemsList = null;
        }
    }

    /**
     * Runs on the thread pool: cleans a copy of the current list, then removes stats rows for
     * issues no longer held. It does nothing if the list could not be loaded.
     */
    public void autoCleanUp() {
        ThreadPool.getDefault().execute(new ThreadPool.TagedRunnable("MyLibraryCatalog getItemsList") {
            @Override
            public void run() {
                List<MyLibraryItem> currentItems = getItemsList();
                if (currentItems != null) {
                    autoCleanUp(new ArrayList<>(currentItems));
                    synchronizeStatsList();
                }
            }
        });
    }

    /**
     * Calls delete on every item in a snapshot, including advices and virtual items, then prunes
     * the stats for issues no longer in the list.
     */
    public void deleteAllDownloadedItems() {
        ThreadPool.getDefault().execute(new ThreadPool.TagedRunnable("MyLibraryCatalog deleteAll") {
            @Override
            public void run() {
                List<MyLibraryItem> items = getItems();
                for (MyLibraryItem item : items) {
                    item.delete();
                }
                synchronizeStatsList();
            }
        });
    }

    /**
     * Searches a snapshot and skips null entries; the first item with the given id is returned.
     */
    public MyLibraryItem findItemById(long id) {
        List<MyLibraryItem> items = getItems();
        for (MyLibraryItem item : items) {
            if (item != null && item.getId() == id) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns the first item whose message id matches, found under the read lock.
     */
    public MyLibraryItem findItemByMessageId(long messageId) {
        sItemsListLock.readLock().lock();
        try {
            for (MyLibraryItem item : getItemsList()) {
                if (item.getMessageId() == messageId) {
                    return item;
                }
            }
        } finally {
            sItemsListLock.readLock().unlock();
        }

        return null;
    }

    /**
     * The issue id must match in full, ignoring case.
     */
    public MyLibraryItem findItem(String itemKey) {
        sItemsListLock.readLock().lock();
        try {
            for (MyLibraryItem item : getItemsList()) {
                if (item.getIssueId().equalsIgnoreCase(itemKey)) {
                    return item;
                }
            }
        } finally {
            sItemsListLock.readLock().unlock();
        }

        return null;
    }

    /**
     * A null or empty cid returns an empty list without touching the lock; otherwise all items
     * with an equal cid are returned in list order.
     */
    public List<MyLibraryItem> findItemsByCid(String cid) {
        List<MyLibraryItem> foundItems = new ArrayList<>();

        if (TextUtils.isEmpty(cid)) {
            return foundItems;
        }

        sItemsListLock.readLock().lock();
        try {
            for (MyLibraryItem item : getItemsList()) {
                if (item.getCid().equals(cid)) {
                    foundItems.add(item);
                }
            }
        } finally {
            sItemsListLock.readLock().unlock();
        }

        return foundItems;
    }

    /**
     * Builds the prefix cid plus yyyyMMdd, lower-cases it and returns the first item whose
     * lower-cased issue id starts with it. For example, cid abc gives abc followed by the eight
     * date digits. A null or empty cid, or a null date, returns null.
     */
    public MyLibraryItem findItem(String itemCid, Date itemDate) {
        if (TextUtils.isEmpty(itemCid) || itemDate == null) {
            return null;
        }
        sItemsListLock.readLock().lock();
        try {
            String itemId;
            // The shared formatter is used only inside this block, because SimpleDateFormat keeps
            // mutable state between calls.
            synchronized (format) {
                itemId = itemCid + format.format(itemDate);
            }
            itemId = itemId.toLowerCase();

            for (MyLibraryItem item : getItemsList()) {
                if (item.getIssueId().toLowerCase().startsWith(itemId)) {
                    return item;
                }
            }
        } finally {
            sItemsListLock.readLock().unlock();
        }

        return null;
    }

    /**
     * Reads every row into a new list and only then assigns it to mItemsList, so a partly read
     * cursor is never published. A null cursor leaves the field unchanged.
     */
    private void loadItemsList() {
        Cursor cursor = MyLibraryItemDbAdapter.getItems();
        if (cursor == null) {
            return;
        }

        List<MyLibraryItem> result = new ArrayList<>();
        try {
            // Column indexes are looked up once before the loop; getColumnIndex returns -1 for a
            // missing column.
            int iid = cursor.getColumnIndex("rowid");
            int iissue = cursor.getColumnIndex("issue_id");
            int ititle = cursor.getColumnIndex("title");
            int ipages = cursor.getColumnIndex("pages_count");
            int iesmart = cursor.getColumnIndex("enable_smart");
            int icountyname = cursor.getColumnIndex("parent_name");
            int icountry = cursor.getColumnIndex("country");
            int ilang = cursor.getColumnIndex("language");
            int istate = cursor.getColumnIndex("state");
            int iurls = cursor.getColumnIndex("license_urls");
            int ipage2 = cursor.getColumnIndex("current_page_number");
            int icert = cursor.getColumnIndex("certificate");
            int iadvice = cursor.getColumnIndex("advice");
            int irtl = cursor.getColumnIndex("is_right_to_left");
            int imessageid = cursor.getColumnIndex("message_id");
            int idownloaddate = cursor.getColumnIndex("download_date");
            int iExpirationDate = cursor.getColumnIndex("expiration_date");
            int ipreventCleanup = cursor.getColumnIndex("prevent_cleanup");
            int iservicename = cursor.getColumnIndex("service_name");
            int ilayoutVersion = cursor.getColumnIndex("layout_version");
            int iLanguageSupport = cursor.getColumnIndex("language_support");
            int iBackgroundColor = cursor.getColumnIndex("background_color");
            int iSoundDisabled = cursor.getColumnIndex("sound_disabled");
            int iOpened = cursor.getColumnIndex("is_opened");
            int iSmartFlowDisabled = cursor.getColumnIndex("is_smartflow_disabled");
            int iBookmarksRestricted = cursor.getColumnIndex("is_bookmarks_restricted");
            int iPagePrintingDisabled = cursor.getColumnIndex("is_page_printing_disabled");
            int iArticlePrintingDisabled = cursor.getColumnIndex("is_article_printing_disabled");
            int iCommentsDisabled = cursor.getColumnIndex("is_comments_disabled");
            int iArticleEmailSharingDisabled = cursor.getColumnIndex("is_article_email_sharing_disabled");
            int iDiggitDisabled = cursor.getColumnIndex("is_diggit_disabled");
            int iDeliciousDisabled = cursor.getColumnIndex("is_delicious_disabled");
            int iFacebookDisabled = cursor.getColumnIndex("is_facebook_disabled");
            int iTwitterDisabled = cursor.getColumnIndex("is_twitter_disabled");
            int iLivejournalDisabled = cursor.getColumnIndex("is_livejournal_disabled");
            int iWordpressDisabled = cursor.getColumnIndex("is_wordpress_disabled");
            int iEvernoteDisabled = cursor.getColumnIndex("is_evernote_disabled");
            int iInstapaperDisabled = cursor.getColumnIndex("is_instapaper_disabled");
            int iOneNoteSharingDisabled = cursor.getColumnIndex("is_onenote_disabled");
            int iTranslationDisabled = cursor.getColumnIndex("is_translation_disabled");
            int iTranslationDisabledByPublisher = cursor.getColumnIndex("is_translation_disabled_by_publisher");
            int iCopyArticleDisabled = cursor.getColumnIndex("is_copy_article_disabled");
            int iVoteDisabled = cursor.getColumnIndex("is_vote_disabled");
            int iEncType = cursor.getColumnIndex("enc_type");
            int isupplementName = cursor.getColumnIndex("supplement_name");
            int iparentCid = cursor.getColumnIndex("parent_cid");
            int iwidth = cursor.getColumnIndex("width");
            int iheight = cursor.getColumnIndex("height");
            int imessagedate = cursor.getColumnIndex("message_date");
            int iexpungeVersion = cursor.getColumnIndex("expunge_version");
            int isentTime = cursor.getColumnIndex("sent_time");
            int iType = cursor.getColumnIndex("mylibrary_type");
            int ibasedir = cursor.getColumnIndex("base_dir");
            int ischedule = cursor.getColumnIndex("schedule");
            int idisableFeature = cursor.getColumnIndex("disable_feature1");
            int iAdditionalRawData = cursor.getColumnIndex("additional_raw_data");
            int iSampleContent = cursor.getColumnIndex("is_sample_content");
            int iRenewError = cursor.getColumnIndex("renew_error");

            while (cursor.moveToNext()) {
                MyLibraryItem item;

                // The stored ordinal decides the item class: Document and Book rows become their
                // subclasses built from the additional raw data, and all other types become a
                // plain MyLibraryItem.
                Newspaper.NewspaperType type = Newspaper.NewspaperType.values()[cursor.getInt(iType)];
                if (type == Newspaper.NewspaperType.Document) {
                    item = new MyLibraryDocumentItem(cursor.getString(iAdditionalRawData));
                } else if (type == Newspaper.NewspaperType.Book) {
                    item = new MyLibraryBookItem(cursor.getString(iAdditionalRawData));
                } else {
                    item = new MyLibraryItem();
                }
                item.mId = cursor.getLong(iid);
                item.mIssueId = cursor.getString(iissue);
                item.mTitle = cursor.getString(ititle);
                item.mPagesCount = cursor.getInt(ipages);
                item.mEnableSmart = cursor.getInt(iesmart) == 1;
                item.mParentName = cursor.getString(icountyname);
                item.mCountry = cursor.getString(icountry);
                item.mLanguage = cursor.getString(ilang);
                // The state is wrapped in an AtomicInteger.
                item.mState = new AtomicInteger(cursor.getInt(istate));
                String combinedString = cursor.getString(iurls);

                if (!TextUtils.isEmpty(combinedString)) {
                    // License URLs are stored joined by newlines; splitting restores them, and
                    // empty entries are dropped.
                    String[] licenses = combinedString.split("\n");
                    for (String license : licenses) {
                        if (!TextUtils.isEmpty(license)) {
                            item.mLicenseUrls.add(license);
                        }
                    }
                }
                item.mCurrentPageNumber = cursor.getInt(ipage2);
                item.mCertificateString = cursor.getString(icert);
                // Open dates come from the stats database rather than the item row.
                item.mIssueOpenDate = MyLibraryStatsDbAdapter.getItemOpenDate(item.mIssueId);
                item.mIsAdvice = (cursor.getInt(iadvice) == 1);
                item.mIsRightToLeft = (cursor.getInt(irtl) == 1);
                item.mMessageId = cursor.getLong(imessageid);
                item.mSentTime = cursor.getLong(isentTime);

                // A missing or unparseable download date leaves mDownloadDate unset.
                try {
                    String value = cursor.getString(idownloaddate);
                    if (!TextUtils.isEmpty(value)) {
                        item.mDownloadDate = MyLibraryItemDbAdapter.sFormat.get().parse(value);
                    }
                } catch (Exception ignored) {
                }

                try {
                    String expirationDateString = cursor.getString(iExpirationDate);
                    if (!TextUtils.isEmpty(expirationDateString)) {
                        try {
                            // The shared date-time formatter is used under its own monitor because
                            // SimpleDateFormat is not thread-safe.
                            synchronized (MyLibraryItemDbAdapter.sDateTimeFormat) {
                                item.mExpirationDate = MyLibraryItemDbAdapter.sDateTimeFormat.parse(expirationDateString);
                            }
                        } catch (Exception ignored) {
                        }
                    }
                } catch (Exception ignored) {
                }

                item.mPreventCleanUp = cursor.getInt(ipreventCleanup) == 1;
                item.mServiceName = cursor.getString(iservicename);
                // These numeric fields are stored as strings. Integer.parseInt throws
                // NumberFormatException for null or non-numeric text, which leaves the item's
                // default value in place.
                try {
                    item.mSoundDisabled = Integer.parseInt(cursor.getString(iSoundDisabled));
                } catch (NumberFormatException ignored) {
                }
                try {
                    item.mIsLanguageSupported = Integer.parseInt(cursor.getString(iLanguageSupport));
                } catch (NumberFormatException ignored) {
                }

                try {
                    item.mBackgroundColor = Integer.parseInt(cursor.getString(iBackgroundColor));
                } catch (NumberFormatException ignored) {
                }
                try {
                    // When the layout version cannot be parsed, smart-enabled items fall back to
                    // version 1 and others keep their default.
                    item.mLayoutVersion = Integer.parseInt(cursor.getString(ilayoutVersion));
                } catch (NumberFormatException e) {
                    if (item.mEnableSmart) {
                        item.mLayoutVersion = 1;
                    }
                }

                item.mExpungeVersion = cursor.getString(iexpungeVersion);
                // An empty expunge version becomes "0".
                if (TextUtils.isEmpty(item.mExpungeVersion)) {
                    item.mExpungeVersion = "0";
                }

                item.mIsOpened = cursor.getInt(iOpened) == 1;
                item.mSmartFlowDisabled = cursor.getInt(iSmartFlowDisabled) == 1;
                item.mBookmarksRestricted = cursor.getInt(iBookmarksRestricted) == 1;
                item.mPagePrintingDisabled = cursor.getInt(iPagePrintingDisabled) == 1;
                item.mArticlePrintingDisabled = cursor.getInt(iArticlePrintingDisabled) == 1;
                item.mCommentsDisabled = cursor.getInt(iCommentsDisabled) == 1;
                item.mArticleEmailSharingDisabled = cursor.getInt(iArticleEmailSharingDisabled) == 1;
                item.mDiggitDisabled = cursor.getInt(iDiggitDisabled) == 1;
                item.mDeliciousDisabled = cursor.getInt(iDeliciousDisabled) == 1;
                item.mFacebookDisabled = cursor.getInt(iFacebookDisabled) == 1;
                item.mTwitterDisabled = cursor.getInt(iTwitterDisabled) == 1;
                item.mLivejournalDisabled = cursor.getInt(iLivejournalDisabled) == 1;
                item.mWordpressDisabled = cursor.getInt(iWordpressDisabled) == 1;
                item.mEvernoteDisabled = cursor.getInt(iEvernoteDisabled) == 1;
                item.mInstapaperDisabled = cursor.getInt(iInstapaperDisabled) == 1;
                item.mOneNoteSharingDisabled = cursor.getInt(iOneNoteSharingDisabled) == 1;
                item.mTranslationDisabled = cursor.getInt(iTranslationDisabled) == 1;
                item.mTranslationDisabledByPublisher = cursor.getInt(iTranslationDisabledByPublisher) == 1;
                item.mCopyArticleDisabled = cursor.getInt(iCopyArticleDisabled) == 1;
                item.mVoteDisabled = cursor.getInt(iVoteDisabled) == 1;
                item.EncryptionType = cursor.getInt(iEncType);
                item.mSupplementName = cursor.getString(isupplementName);
                item.mParentCid = cursor.getString(iparentCid);
                item.mDisableScreenshot = cursor.getInt(idisableFeature);
                item.mAdditionalRawData = cursor.getString(iAdditionalRawData);
                // Width and height are read only when the columns exist.
                if (iwidth >= 0) {
                    item.setWidth(cursor.getInt(iwidth));
                }
                if (iheight >= 0) {
                    item.setHeight(cursor.getInt(iheight));
                }
                item.mMessageDate = cursor.getLong(imessagedate);
                // When the type column is missing or null, the type comes from the catalog. A
                // NullPointerException during that lookup falls back to Newspaper, and a catalog
                // miss leaves the type unset.
                if (iType < 0 || cursor.isNull(iType)) {
                    try {
                        Newspaper info = ServiceLocator.getInstance().getNewspaperProvider().getNewspaper(item.getCid());
                        if (info != null) {
                            item.setType(info.getType());
                        }
                    } catch (NullPointerException e) {
                        item.setType(Newspaper.NewspaperType.Newspaper);
                    }
                } else {
                    item.setType(Newspaper.NewspaperType.values()[cursor.getInt(iType)]);
                }

                // An empty base_dir stores a null base directory.
                File baseDir = null;
                String data = cursor.getString(ibasedir);
                if (!TextUtils.isEmpty(data)) {
                    baseDir = new File(data);
                }
                item.setBaseDir(baseDir);
                item.updateDownloadProgress(0, false);
                item.setSchedule(cursor.getString(ischedule));

                // When the stored size is missing, it is taken from the first page's rectangle and
                // written back, so later loads skip this step.
                if (item.getWidth() <= 0 || item.getHeight() <= 0) {
                    LayoutRect localLayoutRect = Page.getFirstPageRect(item);
                    if (localLayoutRect != null) {
                        item.setWidth(localLayoutRect.width);
                        item.setHeight(localLayoutRect.height);

                        // update item
                        MyLibraryItemDbAdapter.updateSize(item);
                    }
                }
                item.setSample(cursor.getInt(iSampleContent) == 1);
                item.setRenewError(cursor.getInt(iRenewError) == 1);

                result.add(item);
            }
        } finally {
            cursor.close();
        }

        // The list is published before the state sync, so forceSyncItemState works on items
        // already visible to other callers.
        mItemsList = result;

        // Each item with unset catalog data is refreshed and persisted.
        for (MyLibraryItem item : result) {
            forceSyncItemState(item);
        }

    }

    /**
     * A value of -1 in either field triggers a fresh read of language support and background color
     * from the catalog, followed by a database update. An item whose newspaper is unknown keeps -1
     * and is checked again on the next load.
     */
    private void forceSyncItemState(MyLibraryItem myLibraryItem) {
        if (myLibraryItem.mIsLanguageSupported == -1 || myLibraryItem.mBackgroundColor == -1) {
            Newspaper newspaper = ServiceLocator.getInstance().getNewspaperProvider().getNewspaper(myLibraryItem.getCid());
            if (newspaper != null) {
                myLibraryItem.mIsLanguageSupported = (newspaper.isLanguageSupported()) ? 1 : 0;
                myLibraryItem.mBackgroundColor = newspaper.getBackgroundColor() > 0 ? newspaper.getBackgroundColor() : 0;

                MyLibraryItemDbAdapter.update(myLibraryItem);
            }
        }
    }

    /**
     * Deletes reported stats rows whose issue id no longer matches any cached item; for example,
     * reported ids {a, b} with only a held leaves a. A null cursor ends the method without
     * deleting anything.
     */
    private void synchronizeStatsList() {
        HashSet<String> downloadedTitles = new HashSet<>();
        List<MyLibraryItem> items = getItems();
        for (MyLibraryItem item : items) {
            String id = item.getIssueId();
            downloadedTitles.add(id);
        }

        List<String> reportedTitles = new ArrayList<>();
        Cursor cursor = MyLibraryStatsDbAdapter.getReportedItems();
        if (cursor == null) {
            return;
        }
        try {
            int iiss = cursor.getColumnIndex("issue_id");

            // Ids are gathered first and deleted after the cursor is closed, so the rows are not
            // deleted while the cursor is still reading them.
            while (cursor.moveToNext()) {
                String issueId = cursor.getString(iiss);
                reportedTitles.add(issueId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }

        for (String title : reportedTitles) {
            if (!downloadedTitles.contains(title)) {
                MyLibraryStatsDbAdapter.deleteReported(title);
            }
        }
    }

    /**
     * Only semi-ready items are considered. If any of them is not an advice, the result holds just
     * those non-advice items in list order; otherwise it holds all the semi-ready advices. For
     * example, [A1, R1, A2, R2] gives [R1, R2], and [A1, A2] gives [A1, A2].
     */
    public List<MyLibraryItem> getForWidgetItems() {
        List<MyLibraryItem> widgetItems = new ArrayList<>();
        boolean isValidItemFound = false;
        List<MyLibraryItem> allItems = getItems();
        for (MyLibraryItem item : allItems) {
            if (!item.isSemiReady()) {
                continue;
            }

            if (!item.isAdvice()) {
                if (!isValidItemFound) {
                    // The first real item discards the advices collected so far; advices after it
                    // are skipped by the else branch.
                    widgetItems.clear();
                }
                isValidItemFound = true;
                widgetItems.add(item);
            } else if (!isValidItemFound) {
                widgetItems.add(item);
            }
        }
        return widgetItems;
    }

    /**
     * Removes the item only from memory and leaves the database alone. The event is posted even if
     * the list was not loaded and nothing changed.
     */
    public void remove(MyLibraryItem item) {
        sItemsListLock.writeLock().lock();
        try {
            if (mItemsList != null) {
                mItemsList.remove(item);
            }
        } finally {
            sItemsListLock.writeLock().unlock();
        }

        RxBus.getDefault().postEvent(new MyLibraryEvent());
    }

    /**
     * When the list is not loaded yet, the item is not added to memory; it appears only if the
     * next load finds it in the database. The event is posted either way.
     */
    public void add(MyLibraryItem item) {
        sItemsListLock.writeLock().lock();
        try {
            if (mItemsList != null) {
                mItemsList.add(item);
            }
        } finally {
            sItemsListLock.writeLock().unlock();
        }

        RxBus.getDefault().postEvent(new MyLibraryEvent());
    }

    /**
     * Posted after any change to the list: cleanup deletions, merges, add and remove.
     */
    public static class MyLibraryEvent {
    }

    /**
     * Posted only when a refresh processed update messages, and always together with a
     * MyLibraryEvent.
     */
    public static class MylibraryUpdateEvent {
    }
}
