/*
 * Holds the state that an order view is built from, as public fields with no logic of their own:
 * the service lists and preferred service, the main and selected newspapers, supplements, issue
 * dates, flags, a hot zone and the grouped sub-item lists.
 */
package com.evsanor.pressreader.android.order;

import com.evsanor.pressreader.android.core.OrderHelper;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;
import com.evsanor.pressreader.android.core.catalog.Newspaper;
import com.evsanor.pressreader.android.core.hotzone.model.HotzoneInfo;

import java.util.ArrayList;
import java.util.List;

public class OrderModel {
    public List<Service> mAllServices;
    public List<Service> mServices;
    public Service mPreferedService;
    public Newspaper mMain;
    public Newspaper mSelectedNewspaper;
    public List<Newspaper> mSupplements;
    public List<IssueDateInfo> mIssueDates;
    public int mClickOrigin;
    public boolean mOrdering;
    public boolean mIsFavorites;
    public boolean mForceDownload;
    public HotzoneInfo mHotZoneInfo;
    public String title;


    public OrderHelper.Result mResult;
    public boolean mCanLoadDates;

    public List<SubItems> mSubItems;
    public boolean mDateSelectEnabled;

    /**
     * Only mResult, mSupplements and mSubItems get non-null defaults here. The services, issue
     * dates, newspapers and hot zone stay null until they are assigned, so readers must null-check
     * them.
     */
    public OrderModel() {
        mResult = new OrderHelper.Result();
        mSupplements = new ArrayList<>();
        mSubItems = new ArrayList<>();
        mCanLoadDates = false;
        mDateSelectEnabled = true;
    }

    /**
     * Groups newspapers under one heading. The type tells which kind of group it is.
     */
    public static class SubItems {
        public enum Type {
            Supplements,
            LatestIssues
        }

        /**
         * Package-private, so only code in this package can create a group. Its items list starts
         * empty.
         */
        SubItems(Type type) {
            items = new ArrayList<>();
            this.type = type;
        }

        public Type type;
        public String title;
        public List<Newspaper> items;
    }

}
