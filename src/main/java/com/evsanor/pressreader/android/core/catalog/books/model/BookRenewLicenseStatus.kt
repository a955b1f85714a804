/*
 * Renewal outcomes, each mapped to the JSON string in its annotation, such as Renewed for RENEWED.
 */
package com.evsanor.pressreader.android.core.catalog.books.model

import com.squareup.moshi.Json

enum class BookRenewLicenseStatus {
    @Json(name = "Unchanged")
    UNCHANGED,
    @Json(name = "Renewed")
    RENEWED,
    @Json(name = "GracePeriodAdded")
    GRACE_PERIOD_ADDED,
    @Json(name = "PurchaseRequired")
    PURCHASE_REQUIRED,
}
