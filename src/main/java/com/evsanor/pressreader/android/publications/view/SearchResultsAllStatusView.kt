package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import com.evsanor.pressreader.android.view.LoadingStatusView

/**
 * The load status of the "all results" search page.
 */
class SearchResultsAllStatusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LoadingStatusView(context, attrs)
