/*
 * Collects optional settings through chained setters; build then creates one of two
 * SmartPopupWindow types, the nativeflow one by default or the smartflow one when native use is
 * off. The service starts as the primary service and is replaced each time a library item is set
 * or taken from the issue. Because of this, the order of setService and setMylibraryItem calls
 * decides which service is used. build attaches the listener before returning on both paths.
 */
package com.evsanor.pressreader.android.reading;

import android.app.Activity;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.layout.Issue;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.reading.nativeflow.SmartPopupWindow;
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController;

public class SmartPopupBuilder {

    private boolean useNative;
    private MyLibraryItem libraryItem;
    private Service service;

    private final Activity activity;

    private SmartPopupListener listener;
    private Issue issue;

    private ArticleHtmlController.Mode mMode;
    private SmartPopupActionsConfig config;

    public SmartPopupBuilder(Activity activity) {
        this.activity = activity;
        this.useNative = true;
        this.service = ServiceLocator.getInstance().getServiceManager().getPrimaryService();
    }

    public SmartPopupBuilder setListener(SmartPopupListener listener) {
        this.listener = listener;
        return this;
    }

    public SmartPopupBuilder setMylibraryItem(MyLibraryItem libraryItem) {
        this.libraryItem = libraryItem;
        // A null item clears the stored item but keeps the current service.
        if (libraryItem != null) {
            this.service = ServiceLocator.getInstance().getServiceManager().
                    getByNameOrDefault(libraryItem.getServiceName());
        }
        return this;
    }

    public SmartPopupBuilder setService(Service service) {
        this.service = service;
        return this;
    }

    public SmartPopupBuilder useNative(boolean v) {
        this.useNative = v;
        return this;
    }

    /**
     * useHtml(v) is the same as useNative(!v); whichever is called last wins.
     */
    public SmartPopupBuilder useHtml(boolean v) {
        this.useNative = !v;
        return this;
    }

    public SmartPopup build() {
        SmartPopup p;
        if (useNative) {
            // The item is taken from the issue only when neither an item nor an explicit config
            // was set, so a supplied config still reaches the popup below. This overrides any
            // service given through setService.
            if (this.libraryItem == null && this.config == null && this.issue != null && issue.getMyLibraryItem() != null) {
                libraryItem = this.issue.getMyLibraryItem();
                this.service = ServiceLocator.getInstance().getServiceManager().
                        getByNameOrDefault(libraryItem.getServiceName());
            }

            if (this.libraryItem != null) {
                p = new SmartPopupWindow(activity, mMode, libraryItem, service);
            } else {
                // Reached without a library item; issue, config and service may each be null here.
                p = new SmartPopupWindow(activity, mMode, issue, service, config);
            }
        } else {
            // The HTML popup receives only the item and service; the mode, issue and config set on
            // the builder are not passed.
            p = new com.evsanor.pressreader.android.reading.smartflow.SmartPopupWindow(activity, libraryItem, service);
        }
        p.setArticlePopupListener(listener);
        return p;
    }

    public SmartPopupBuilder setIssue(Issue issue) {
        this.issue = issue;
        return this;
    }

    public SmartPopupBuilder setMode(ArticleHtmlController.Mode mode) {
        this.mMode = mode;
        return this;
    }

    public SmartPopupBuilder setConfig(SmartPopupActionsConfig config) {
        this.config = config;
        return this;
    }

    /**
     * Shows nothing itself; it only makes build produce the HTML popup, the same as
     * useNative(false).
     */
    public SmartPopupBuilder showInvalidSubscriptionDialog() {
        useNative = false;
        return this;
    }
}
