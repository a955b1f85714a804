/*
 * Runs the same kind of article search against the v2/search endpoint of the primary service,
 * which uses different parameter names. Every request carries fixed values for document type,
 * search fields, additional fields and preview length. Author, languages, countries, dates and
 * hideSimilar are added only when non-empty. This variant has no newspapers or hideSnippets
 * filters. Paging passes a caller-supplied continuation token and limit through as they are,
 * instead of working out an offset.
 */
package com.evsanor.pressreader.android.core.net

import com.google.gson.JsonElement
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.search.SearchParams
import io.reactivex.Single

object ArticleSearchServiceV2 {

    private const val baseUrl = "https://ingress-dev.service.example/test/dev/"
    /**
     * Sent as ShortTextLength on every request.
     */
    private const val textPreviewLength = 200

    @JvmStatic
    @JvmOverloads
    fun getArticles(params: SearchParams, limit: Int, continuationToken: Int, sorting: ArticleSearchSorting = ArticleSearchSorting.Relevance): Single<JsonElement> {

        val helper = JsonRequestHelper(ServiceLocator.getInstance().serviceManager.primaryService, "v2/search")
                .appendQueryParameter("Query", params.text)
                .appendQueryParameter("DocumentsType", "1")
                .appendQueryParameter("ArticleSearchFields", "All")
                .appendQueryParameter("AdditionalFields", "All")
                .appendQueryParameter("ShortTextLength", textPreviewLength.toString())

        // isNotEmpty is called directly, so getDataParameter must return a non-null String here.
        if (params.getDataParameter("author").isNotEmpty()) {
            helper.appendQueryParameter("Author", params.getDataParameter("author"))
        }

        val languages = params.getDataParameter("languages")
        if (languages.isNotEmpty() && languages != "null") {
            helper.appendQueryParameter("Languages", languages)
        }

        if (params.getDataParameter("countries").isNotEmpty()) {
            helper.appendQueryParameter("Countries", params.getDataParameter("countries"))
        }

        // Same rule as the first search service: a named Period, defaulting to AllTime, is sent
        // only when both dates are blank. Otherwise StartDate and EndDate are both sent.
        if (params.getDataParameter("start").isEmpty() && params.getDataParameter("stop").isEmpty()) {
            helper.appendQueryParameter("Period", params.getDataParameter("date", "AllTime"))
        } else {
            helper.appendQueryParameter("StartDate", params.getDataParameter("start"))
            helper.appendQueryParameter("EndDate", params.getDataParameter("stop"))
        }

        if (params.getDataParameter("hideSimilar").isNotEmpty()) {
            helper.appendQueryParameter("HideSame", params.getDataParameter("hideSimilar"))
        }

        // Both sort choices are sent as SortOrder. Anything other than Relevance maps to Date.
        return helper.appendQueryParameter("SortOrder", if (sorting == ArticleSearchSorting.Relevance) "Relevance" else "Date")
                .appendQueryParameter("ContinuationToken", continuationToken.toString())
                .appendQueryParameter("Limit", limit.toString())
                .get()
    }
}
