/*
 * Yearly featured-product term, labelled with the per-year price string resource.
 */
package com.evsanor.pressreader.android.core.domain.model

import com.evsanor.pressreader.android.R

object YearTerm : FeaturedProductTerm(
) {
    override val label: Int = R.string.bundle_price_per_year
}
