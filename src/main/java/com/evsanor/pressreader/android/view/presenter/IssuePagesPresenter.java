/*
 * Gives an issue view its data from one of two sources. If the issue is in the local library
 * catalog, the view gets that library item straight away. Otherwise the issue info is fetched on
 * an io thread and one thumbnail URL is built per page. That list is passed to the view with the
 * newspaper's right-to-left flag. The fetch runs inside mSubscription, so unsubscribe() from the
 * base class cancels it. With no observeOn, dataReady on the fetch path is called from the io
 * thread.
 */
package com.evsanor.pressreader.android.view.presenter;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ThumbnailUrl;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.graphics.ImageSizeResolver;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.core.net.ClientConfigService;
import com.evsanor.pressreader.android.core.net.IssueService;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.view.presenter.view.IssuePagesView;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class IssuePagesPresenter extends SubscribablePresenter {
    private IssuePagesView mIssuePagesView;
    /**
     * One URL builder is reused for every page of every load.
     */
    private final ThumbnailUrl thumbnailUrl = new ThumbnailUrl();

    public IssuePagesPresenter(IssuePagesView mIssuePagesView) {
        this.mIssuePagesView = mIssuePagesView;
    }

    /**
     * The catalog lookup runs synchronously on the caller's thread, and only a miss triggers a
     * network request.
     */
    public void loadIssue(String issueId) {
        MyLibraryItem item = ServiceLocator.getInstance().getMyLibraryCatalog().findItem(issueId);
        if(item != null) {
            mIssuePagesView.dataReady(item);
        } else {
            mSubscription.add(IssueService.getIssueInfo(ServiceLocator.getInstance().getServiceManager().getPrimaryService(), issueId)
                    .subscribeOn(Schedulers.io())
                    .subscribe(jsonElement -> {
                        JsonObject jsonObject = jsonElement.getAsJsonObject();
                        // "Pages" sets how many URLs are built; a value of 0 gives an empty list
                        // that is still passed to the view.
                        int pages = jsonObject.get("Pages").getAsInt();
                        Service service = ServiceLocator.getInstance().getServiceManager().getPrimaryService();
                        // A blocking call is acceptable here because this subscriber runs on the
                        // io scheduler. If there is no primary service or the base URL is empty,
                        // the method returns and the view is never notified.
                        String thumbnailBaseUrl = service != null ? ClientConfigService.getThumbnailUrl(service).blockingGet() : null;
                        if(TextUtils.isEmpty(thumbnailBaseUrl)) return;
                        List<String> urls = new ArrayList<>();
                        // Pages are numbered from 1, so "Pages" = 3 produces URLs for pages 1, 2
                        // and 3 in that order.
                        for (int i = 1; i <= pages; ++i) {
                            urls.add(
                                thumbnailUrl.create(
                                    thumbnailBaseUrl,
                                    new ThumbnailUrl.Parameters(
                                        issueId.substring(0, 4),
                                        i,
                                        null,
                                        issueId.substring(4, 12),
                                        jsonObject.get("Layout").getAsJsonObject().get("LayoutVersion").getAsInt(),
                                        null,
                                        ImageSizeResolver.findNearestByWidth(GlobalConfiguration.getDimensionSize(140)),
                                        null,
                                        null
                                    )
                                )
                            );
                        }
                        // The right-to-left flag is read from the "Newspaper" object of the same
                        // response.
                        mIssuePagesView.dataReady(new IssuePagesView.WebIssueData(urls, jsonElement.getAsJsonObject().get("Newspaper").getAsJsonObject().get("IsRightToLeft").getAsBoolean()));
                    })
            );
        }
    }
}
