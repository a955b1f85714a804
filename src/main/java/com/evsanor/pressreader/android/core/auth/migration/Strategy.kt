package com.evsanor.pressreader.android.core.auth.migration

/**
 * How the old account's settings meet the new account's: keep the new ones, replace them, or
 * combine both.
 */
enum class Strategy {
    Skip,
    Overwrite,
    Merge
}
