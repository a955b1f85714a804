/*
 * Holds one recently read issue: its cid, date, width, height and owning service id. syncItemList
 * fetches the service's latest read issues through CatalogService and stores them with
 * RecentItemsDbAdapter.
 */
package com.evsanor.pressreader.android.core.catalog;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.trx.RecentItemsDbAdapter;
import com.evsanor.pressreader.android.core.net.CatalogService;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.util.Date;
import java.util.List;

public class RecentItem {

    private Date mDate;
    private String mCid;
    private int mWidth;
    private int mHeight;
    private long mServiceId;

    public String getCID() {
        return mCid;
    }

    public void setDate(Date date) {
        mDate = date;
    }

    public Date getDate() {
        return mDate;
    }

    public void setCID(String cid) {
        mCid = cid;
    }

    /**
     * Nothing is fetched until the result is subscribed to. The fetched list is inserted under the
     * service's id and true is emitted; an exception thrown by the insert becomes the Single's
     * error rather than false.
     */
    public static Single<Boolean> syncItemList(final Service service) {
        return CatalogService.getLatestReadIssue(service)
                .map(new Function<List<RecentItem>, Boolean>() {
                    @Override
                    public Boolean apply(List<RecentItem> recentItems) throws Exception {

                        RecentItemsDbAdapter.insert(recentItems, service.getId());

                        return true;
                    }
                });
    }

    public long getServiceId() {
        return mServiceId;
    }

    public void setServiceId(long serviceId) {
        mServiceId = serviceId;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }
}
