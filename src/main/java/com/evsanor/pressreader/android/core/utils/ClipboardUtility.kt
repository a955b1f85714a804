/*
 * Helpers that put plain text on the system clipboard, optionally followed by a short toast. Both
 * return without doing anything when the context is null.
 */
package com.evsanor.pressreader.android.core.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast

fun copyTextToClipboard(context: Context?, label: String = "", text: String) {
    if (context == null) {
        return
    }
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // The label describes the clip to the user and defaults to empty.
    val clip = ClipData.newPlainText(label, text)
    clipboard.setPrimaryClip(clip)
}

fun copyTextToClipboardWithToast(context: Context?, label: String = "", text: String, toastMessage: String) {
    if (context == null) {
        return
    }
    copyTextToClipboard(context, label, text)
    Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show()
}
