/*
 * Reacts to a DownloadManager completion broadcast for one download id and opens the downloaded
 * file in another app. onReceive ignores other ids and queries DownloadManager for the row. It
 * goes on only when the status is STATUS_SUCCESSFUL. It turns the local URI into a file path and
 * wraps the file in a FileProvider content URI under the authority package name plus ".provider".
 * It then starts an ACTION_VIEW intent with the stored MIME type and finishes the hosting
 * activity.
 */
package com.evtevia.editions.edition;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.dralanor.scratch.core.SCRATCHStringUtils;

import java.io.File;

public class DownloadBroadcastReceiver extends BroadcastReceiver {

    private final long downloadId;
    private final String mimeType;

    public DownloadBroadcastReceiver(final long downloadId, final String mimeType) {
        this.downloadId = downloadId;
        this.mimeType = mimeType;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Falls back to 0 when the extra is missing, which matches only if this receiver was
        // created for id 0.
        final long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
        if (referenceId != downloadId) {
            return;
        }


        final DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(referenceId);
        final Cursor c = downloadManager.query(query);
        // An empty cursor, for example when the download row is gone, ends handling silently.
        if (!c.moveToFirst()) {
            return;
        }

        final int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
        if (DownloadManager.STATUS_SUCCESSFUL != c.getInt(columnIndex)) {
            return;
        }

        String mUri = c.getString(c.getColumnIndex("local_uri"));
        if (SCRATCHStringUtils.isNotEmpty(mUri) && mUri.length() >= 7) {
            final String prefix = mUri.substring(0, 7);
            if (prefix.matches("file://")) {
                mUri = mUri.substring(7);
            }
        }

        final File file = new File(mUri);
        // FileProvider.getUriForFile throws IllegalArgumentException when the file lies outside
        // the paths configured for that provider.
        final Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        try {
            Intent intent2 = new Intent(Intent.ACTION_VIEW);
            intent2.setDataAndType(contentUri, mimeType);
            intent2.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            // The read grant lets the receiving app open the content URI without holding storage
            // permission itself.
            intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent2);
            ((Activity) context).finish();
        } catch (ActivityNotFoundException e) {
        }

    }

}
