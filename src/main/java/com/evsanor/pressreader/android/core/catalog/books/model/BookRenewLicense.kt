/*
 * Holds a license renewal result: a required status, with message and license allowed to be null.
 */
package com.evsanor.pressreader.android.core.catalog.books.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BookRenewLicense(
    val status: BookRenewLicenseStatus,
    val message: BookRenewLicenseMessage?,
    val license: BookActiveLicense?
)
