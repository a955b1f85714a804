/*
 * Monthly billing term, also returned by parse for unrecognised codes.
 */
package com.evsanor.pressreader.android.core.domain.model

import com.evsanor.pressreader.android.R

object MonthTerm : FeaturedProductTerm() {
    override val label: Int = R.string.bundle_price_per_month
}
