/*
 * Declares what an order view can call on its presenter. That includes lifecycle hooks, attaching
 * the view, user choices such as source, date, favorite, subscription and supplements, starting
 * downloads, paging and reloading.
 */
package com.evsanor.pressreader.android.order;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;
import com.evsanor.pressreader.android.core.catalog.Newspaper;

import java.util.Date;

public interface OrderViewPresenter {

    void onResume();

    void onStart();

    void onStop();

    void onPause();

    void onFinish();

    void finish();

    void setView(OrderView view);

    void setSubscription(boolean subscribe);

    void setIncludeSupplements(boolean include);

    /**
     * One overload downloads by list position with flags for supplements and forcing online. The
     * other downloads a given newspaper for a given date.
     */
    void startDownload(int position, boolean withSupplements, boolean forceOnline);

    void startDownload(Newspaper paper, Date newValue, int position);

    void onListen();

    boolean loadMore();

    void selectNextDate();

    void selectPrevDate();

    void onFavorite();

    void setSelectedNewspaper(Newspaper paper);

    void selectDate(IssueDateInfo date, boolean back);

    String getThumbnailBaseUrl();

    void selectSource(Service item);

    void reload();
    
    void onOpenAllPaymentOptionsPressed();
}
