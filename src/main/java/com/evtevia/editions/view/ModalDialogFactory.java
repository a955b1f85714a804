/*
 * Builds the two location-permission yes/no dialogs from string and drawable resources. The texts
 * pass through YesNoModalViewData into a shared Builder chain. The dialogs are returned built but
 * not shown, so the caller must call show.
 */
package com.evtevia.editions.view;

import android.content.Context;

import com.evtevia.editions.R;

public class ModalDialogFactory {
    public static ModalDialog createGeolocModalDialog(Context context, ModalDialog.YesNoModalDialogListener yesNoModalDialogListener) {
        // Title and header both use the location subtitle string. The denied variant below puts
        // the app name in the header and uses the denied message.
        YesNoModalViewData viewData = new YesNoModalViewData(
                context.getString(R.string.privacy_alert_location_subtitle),
                context.getString(R.string.privacy_alert_location_subtitle),
                R.drawable.ic_geolocation,
                context.getString(R.string.privacy_alert_location_message),
                context.getString(R.string.yes),
                context.getString(R.string.no)
        );

        return createYesNoModalDialog(context, yesNoModalDialogListener, viewData);
    }

    public static ModalDialog createGeolocDeniedModalDialog(Context context, ModalDialog.YesNoModalDialogListener yesNoModalDialogListener) {
        YesNoModalViewData viewData = new YesNoModalViewData(
                context.getString(R.string.privacy_alert_location_subtitle),
                context.getString(R.string.app_name),
                R.drawable.ic_geolocation,
                context.getString(R.string.privacy_alert_location_denied_message),
                context.getString(R.string.yes),
                context.getString(R.string.no)
        );

        return createYesNoModalDialog(context, yesNoModalDialogListener, viewData);
    }

    private static ModalDialog createYesNoModalDialog(Context context, ModalDialog.YesNoModalDialogListener yesNoModalDialogListener, YesNoModalViewData viewData) {
        // Uses DialogType.YES_NO, so the button row stays visible and the listener receives
        // okClicked or cancelClicked.
        return new ModalDialog.Builder<>(context, yesNoModalDialogListener, ModalDialog.DialogType.YES_NO)
                .title(viewData.title)
                .headerTitle(viewData.headerTitle)
                .icon(viewData.iconDrawableId)
                .message(viewData.message)
                .okText(viewData.okText)
                .cancelText(viewData.cancelText)
                .build();
    }

    /**
     * Holds one dialog's texts and icon resource id. The constructor takes them in the order
     * title, header title, icon, message, ok text, cancel text, which matches the builder chain.
     */
    private static class YesNoModalViewData {
        private final String title, headerTitle, message, okText, cancelText;
        private final int iconDrawableId;

        YesNoModalViewData(String title, String headerTitle, int iconDrawableId, String message, String okText, String cancelText) {
            this.title = title;
            this.headerTitle = headerTitle;
            this.iconDrawableId = iconDrawableId;
            this.message = message;
            this.okText = okText;
            this.cancelText = cancelText;
        }
    }
}
