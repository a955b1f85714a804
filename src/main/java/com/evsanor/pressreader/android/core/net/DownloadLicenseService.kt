/*
 * Renews the download licence of one library item by sending its CID and issue date to the item's
 * own service. It then copies the returned expiry, screenshot and text-to-speech settings onto the
 * item, saves it to the database and returns the same item object, changed in place.
 */
package com.evsanor.pressreader.android.core.net

import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem
import com.evsanor.pressreader.android.core.mylibrary.trx.MyLibraryItemDbAdapter
import com.evsanor.pressreader.android.di.ServiceLocator
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

object DownloadLicenseService {
    fun renewDownloadLicense(
        myLibraryItem: MyLibraryItem
    ): MyLibraryItem {
        val df: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        // The pattern quotes 'Z' as a literal, so without this zone the expiry would be read in
        // the device's zone.
        df.timeZone = TimeZone.getTimeZone("UTC")

        val helper = HttpRequestHelper("renew-download-license", false, true).apply {
            val xmlRequestBody =
                "<CID>${myLibraryItem.cid}</CID>" +
                    "<issueDate>${
                        IssueService.getDateFormat().format(myLibraryItem.issueDate ?: "")
                    }</issueDate>"
            setRequestBody(xmlRequestBody)
        }

        helper.sendRequest(
            ServiceLocator.getInstance().serviceManager.getByName(myLibraryItem.serviceName)
        )
        val root = helper.responseNode

        myLibraryItem.expirationDate = df.parse(root.getChild("expiration-date").value)

        val maxScreenshot = root.getChild("max-screenshot").value.toIntOrNull()
        if (maxScreenshot != null) {
            // Any positive limit allows screenshots (flag 0), and zero or below disables them
            // (flag 1). A missing or non-numeric value leaves the flag as it was.
            myLibraryItem.disableScreenshot = if (maxScreenshot > 0) 0 else 1
        }

        val ttsEnable = root.getChild("TTS-enable").value.toIntOrNull()
        if (ttsEnable != null) {
            // Same shape as the screenshot rule: a value of 0 gives soundDisabled 1, and a value
            // of 1 gives 0.
            myLibraryItem.soundDisabled = if (ttsEnable <= 0) 1 else 0
        }

        // Saved only after every field is set, so a parse failure above leaves the stored row
        // unchanged.
        MyLibraryItemDbAdapter.update(myLibraryItem)
        return myLibraryItem
    }
}
