/*
 * Declares everything a presenter may ask of an order view. That covers the thumbnail and
 * masthead, the source list, checkboxes, menu items, the order and sign-in buttons, dialogs, the
 * calendar, the sub-item lists and download progress. The view is given its presenter through
 * setPresenter and reports the end of the flow through a finish callback. Several setters take an
 * int visibility rather than a boolean, and text is passed as string resource ids where marked.
 */
package com.evsanor.pressreader.android.order;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.UserSubscriptionStatus;
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;
import com.evsanor.pressreader.android.core.catalog.Newspaper;
import com.evsanor.pressreader.android.core.hotzone.model.HotzoneInfo;
import com.evsanor.pressreader.android.localstore.LocalStoreController;
import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress;
import com.evsanor.pressreader.android.thumbnail.NewspaperItemViewDownloadInterface;

import java.util.Date;
import java.util.List;

public interface OrderView {

    void invalidateThumbnail();

    void resetThumbnailCenterVertical();

    void loadThumbnail(Newspaper newspaper, IssueDateInfo dateInfo);

    void showSources(List<Service> items, Service selectedItem);

    void hideSources();

    void setSelectedInfo(Newspaper newspaper, boolean includeMastheadCaching);

    void setOrderHotZoneLogoData(HotzoneInfo info);

    void setOrderHotZoneLogoVisibility(int visible);

    void setOrderSubscribeChecked(boolean checked);

    void setIncludeSupplementsVisibility(int visible);

    void setIncludeSupplementsEnabled(boolean enabled);

    void setIncludeSupplementsChecked(boolean checked);

    void clear();

    void setMenuFavoriteVisible(boolean visible);

    void setMenuFavoriteChecked(boolean checked);

    void setOrderBtnOkVisibility(int visible);

    /**
     * The text is required, while the store label may be null.
     */
    void setOrderBtnOkText(@NonNull String text, @Nullable String store);

    void setOrderBtnOkEnabled(boolean enabled);

    void setRadioButtonEnable(boolean enable);

    void mIssuesRemainingUpdate(UserSubscriptionStatus status);

    void mIssuesRemainingSetVisibility(int visible);

    void setOrderBtnSignInText(@StringRes int res);

    void showProgressDialog();

    void dismissProgressDialog();

    void showAlertDialog(@StringRes int title, String message);

    boolean isTablet();

    /**
     * Ends the view with a result code. Implementations are expected to pass that code on to the
     * callback registered through setFinishCallback.
     */
    void finish(int result);
    void setFinishCallback(@NonNull OrderViewFinishCallback caller);
    NewspaperItemViewDownloadInterface getDownloadProgressInterface();

    void setPresenter(OrderViewPresenter presenter);
    void updateCalendarView();

    /**
     * Passes everything the calendar needs in one call: the current date, the available issue
     * dates, whether more dates can be loaded, an error message and whether a date may be
     * selected.
     */
    void setCalendarViewData(Date date, List<IssueDateInfo> infos, boolean canLoad, String error, boolean canSelect);

    void setCalendarViewFullDate(boolean full);

    /**
     * Builds the lists below the main newspaper from the groups in the model. The store controller
     * is handed through for the items to use.
     */
    void buildSubItems(Newspaper main, List<OrderModel.SubItems> subItems, boolean canLoadDates, LocalStoreController storeController);

    void updateDownloadProgressState(NewspaperDownloadProgress.StateEnum state);

    void setOpenAllPaymentOptionsVisible(boolean visible);

    void setAllPaymentOptionsLoading(boolean loading);

    void scrollMainScrollViewToTop();

    /**
     * Receives the same result code that was passed to finish.
     */
    interface OrderViewFinishCallback {
        void onFinished(int result);
    }
}
