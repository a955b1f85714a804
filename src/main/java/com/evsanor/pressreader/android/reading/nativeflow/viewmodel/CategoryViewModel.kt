package com.evsanor.pressreader.android.reading.nativeflow.viewmodel

import androidx.lifecycle.ViewModel

import com.evsanor.pressreader.android.core.layout.Article
import com.evsanor.pressreader.android.reading.nativeflow.adapters.DataProvider

import java.util.LinkedHashMap

/**
 * ViewModel for handling all article related data, preserved across orientations changes
 */

class CategoryViewModel : ViewModel() {
    /**
     * Data providers kept across configuration changes
     */
    var dataProviders: MutableMap<String, DataProvider> = LinkedHashMap()

    /**
     * Map of articles that have been scrolled
     */
    var scrollArticles: MutableMap<String, Article> = LinkedHashMap()
}
