/*
 * Opens newspaper issues and documents from the library, placing an order first when the catalog
 * has no usable item. An item that is neither virtual nor advice goes through tryOpenLibraryItem,
 * which may ask before a large mobile download. It then reaches openMyLibraryItemInternal, which
 * checks the license and starts the newspaper view. Otherwise the newspaper is fetched and
 * ordered, and a successful order with waitForReady runs the same open step. Documents are looked
 * up or inserted into the catalog and downloaded.
 */
package com.evsanor.pressreader.android.mylibrary;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.bluelinelabs.conductor.Router;
import com.evsanor.pressreader.android.BaseActivity;
import com.evsanor.pressreader.android.core.CheckLicenseHelper;
import com.evsanor.pressreader.android.core.NetworkConnectionManager;
import com.evsanor.pressreader.android.core.catalog.Newspaper;
import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.core.mylibrary.document.MyLibraryDocumentItem;
import com.evsanor.pressreader.android.core.mylibrary.trx.MyLibraryItemDbAdapter;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.navigation.ConductorActivity;
import com.evsanor.pressreader.android.navigation.NavigationController;
import com.evsanor.pressreader.android.publications.model.Document;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Date;

public class OpenNewspaperHelper {

    /**
     * If the catalog already has the item, it is opened only when waitForReady is set, otherwise
     * nothing happens. Without an item, an order is placed using both flags.
     */
    public static void openAvailableNewspaper(final BaseActivity activity, NewspaperInfo newspaperInfo, boolean includeSupplements, boolean waitForReady) {
        MyLibraryItem myLibraryItem = ServiceLocator.getInstance().getMyLibraryCatalog().findItem(newspaperInfo.cid, newspaperInfo.date);
        if (myLibraryItem != null) {
            if (waitForReady) {
                openMyLibraryNewspaper(activity, newspaperInfo.cid, newspaperInfo.date);
            }
        } else {
            OrderHelperBuilder.Options options = new OrderHelperBuilder.Options(newspaperInfo)
                    .setWaitForReady(waitForReady).setIncludeSupplements(includeSupplements);
            openNewspaper(activity, options);
        }
    }

    public static void openMyLibraryNewspaper(BaseActivity activity, String cid, Date issueDate) {
        MyLibraryItem myLibItem = ServiceLocator.getInstance().getMyLibraryCatalog().findItem(cid, issueDate);

        // Virtual and advice entries are left alone. Only other items reach tryOpenLibraryItem,
        // with no callback.
        if (myLibItem != null && !myLibItem.isVirtual() && !myLibItem.isAdvice()) {
            NewspaperInfo newspaperInfo = new NewspaperInfo();
            newspaperInfo.cid = cid;
            newspaperInfo.date = issueDate;

            tryOpenLibraryItem(activity, newspaperInfo, myLibItem, null);
        }
    }

    public static void openNewspaper(BaseActivity activity, NewspaperInfo newspaperInfo) {
        OrderHelperBuilder.Options options = new OrderHelperBuilder.Options(newspaperInfo);
        openNewspaper(activity, options);
    }

    public static void openNewspaper(BaseActivity activity, OrderHelperBuilder.Options options) {
        openNewspaper(activity, options, null);
    }

    public static void openNewspaper(BaseActivity activity, OrderHelperBuilder.Options options, Runnable callbackOnReady) {
        NewspaperInfo newspaperInfo = options.newspaperInfo;

        MyLibraryItem myLibItem = ServiceLocator.getInstance().getMyLibraryCatalog().findItem(newspaperInfo.cid, newspaperInfo.date);
        // A virtual or advice item falls through to the ordering path as if it were absent.
        if (myLibItem != null && !myLibItem.isVirtual() && !myLibItem.isAdvice()) {
            tryOpenLibraryItem(activity, newspaperInfo, myLibItem, callbackOnReady);
        } else {
            ServiceLocator.getInstance().getNewspaperProvider().getNewspaperObs(newspaperInfo.cid)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(optionalNewspaper -> {
                        Newspaper newspaper = optionalNewspaper.getValue();

                        if (newspaper != null) {
                            // Without a requested date, the newspaper's latest issue date is used.
                            // It is written back into newspaperInfo so the later catalog lookup
                            // uses the same date.
                            newspaperInfo.date = newspaperInfo.date == null ? newspaper.latestIssueDate : newspaperInfo.date;

                            OrderHelperBuilder orderHelperBuilder = ServiceLocator.getInstance().getOrderService(activity);
                            orderHelperBuilder.setCid(newspaper.getCid())
                                    .applyOptions(options)
                                    .setDate(newspaperInfo.date)
                                    .setService(ServiceLocator.getInstance().getServiceManager().getByName(newspaperInfo.serviceName))
                                    .setOnOrderCompleteListener(success -> {
                                        Timber.d("OpenNewspaperHelper", "Order completed for " + newspaper.getCid());
                                        if (success) {
                                            if (options.waitForReady) {
                                                Timber.d("OpenNewspaperHelper", "Opening My Library Item");
                                                openMyLibraryItemInternal(activity, newspaperInfo, callbackOnReady);
                                            }
                                        }

                                        // Runs after every completed order, successful or not. The
                                        // request-user-info flag is cleared once, and the
                                        // account-info dialog opens only when the activity is a
                                        // ConductorActivity.
                                        if (ServiceLocator.getInstance().getUserSettings().isRequestUserInfo()) {
                                            ServiceLocator.getInstance().getUserSettings().setRequestUserInfo(false);
                                            if (activity instanceof ConductorActivity) {
                                                Router router = NavigationController.getConductorDialogRouter(activity);
                                                ServiceLocator.getInstance().getNavigationController().openRequestAccountInfo(router);
                                            }
                                        }
                                    });
                            // The order is started only after the completion listener has been
                            // attached.
                            orderHelperBuilder.orderNewspaper();
                        }
                    });
        }
    }

    private static void tryOpenLibraryItem(BaseActivity activity, NewspaperInfo newspaperInfo,
                                              MyLibraryItem myLibItem, Runnable callbackOnReady) {
        // The dialog appears only when the item is not ready, the activity is present and not
        // finishing, network settings call for pausing, and mobile download is not allowed. Its
        // runnable continues to the same open step.
        if (!myLibItem.isReady()
                && activity != null && !activity.isFinishing()
                && NetworkConnectionManager.needPauseItemDueNetworkSettings()
                && !myLibItem.isAllowMobileInternetDownload()) {
            activity.showLargeFileDownloadDialog(new Runnable() {
                @Override
                public void run() {
                    openMyLibraryItemInternal(activity, newspaperInfo, callbackOnReady);
                }
            }, myLibItem);
        } else {
            openMyLibraryItemInternal(activity, newspaperInfo, callbackOnReady);
        }
    }

    /**
     * Looks the item up again from the catalog, so an item added by a just-finished order can be
     * found.
     */
    private static void openMyLibraryItemInternal(Activity activity, NewspaperInfo openParams, Runnable callbackOnReady) {

        if (openParams == null) {
            return;
        }

        MyLibraryItem myLibItem = ServiceLocator.getInstance().getMyLibraryCatalog().findItem(openParams.cid, openParams.date);

        // Items that are not at least semi-ready are not opened, and nothing is reported to the
        // caller.
        if (myLibItem != null && myLibItem.isSemiReady()) {
            // Repeats the network-pause check because the order path reaches here without
            // tryOpenLibraryItem. A blocked item returns silently, with no dialog.
            if (!myLibItem.isReady()
                    && NetworkConnectionManager.needPauseItemDueNetworkSettings()
                    && !myLibItem.isAllowMobileInternetDownload()) {
                return;
            }

            // The view starts only when the license check invokes this lambda. It adds the article
            // id if present and the page number if positive, and runs callbackOnReady after
            // startActivity.
            CheckLicenseHelper.checkDownloadLicense(activity, null, myLibItem, () -> {
                Intent intent = ServiceLocator.getInstance().getNavigationController().getNewspaperView(myLibItem);
                if (!TextUtils.isEmpty(openParams.articleId)) {
                    intent.putExtra("article_id", openParams.articleId);
                }
                if (openParams.pageNumber > 0) {
                    intent.putExtra("page_number", openParams.pageNumber);
                }
                activity.startActivity(intent);

                if (callbackOnReady != null) {
                    callbackOnReady.run();
                }

                return null;
            });
        }
    }

    /**
     * Starts the download and opens the newspaper view straight away, without checking whether the
     * item is ready.
     */
    public static void openDocument(BaseActivity activity, Document document) {
        MyLibraryItem myLibItem = myLibraryItemFor(document);
        myLibItem.download(false);
        activity.startActivity(ServiceLocator.getInstance().getNavigationController().getNewspaperView(myLibItem));
    }

    public static void downloadDocument(Document document) {
        myLibraryItemFor(document).download(false);
    }

    /**
     * Catalog keys for documents are "doc_id_" plus the document id. A missing, virtual or advice
     * entry is replaced by a new document item. That item is inserted into the database, takes the
     * returned id and is added to the catalog.
     */
    private static MyLibraryItem myLibraryItemFor(Document document) {
        MyLibraryItem myLibraryItem = ServiceLocator.getInstance().getMyLibraryCatalog().findItem("doc_id_" + document.getId());
        if (myLibraryItem == null || myLibraryItem.isVirtual() || myLibraryItem.isAdvice()) {
            myLibraryItem = new MyLibraryDocumentItem(document);
            myLibraryItem.setType(Newspaper.NewspaperType.Document);
            myLibraryItem.setId(MyLibraryItemDbAdapter.insert(myLibraryItem));
            ServiceLocator.getInstance().getMyLibraryCatalog().add(myLibraryItem);
        }
        return myLibraryItem;
    }
}
