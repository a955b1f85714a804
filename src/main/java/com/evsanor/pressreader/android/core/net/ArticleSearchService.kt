/*
 * Builds and sends the article search request to the search/GetArticles endpoint of the primary
 * service, returning the JSON reply as an RxJava Single. The one method reads each filter from
 * SearchParams and turns every non-empty one into a query parameter. Blank filters are left out,
 * so the server applies its own default for them. Explicit start or stop dates replace the named
 * date range. Paging is sent as a row offset worked out from the page number.
 */
package com.evsanor.pressreader.android.core.net

import android.text.TextUtils
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.search.SearchParams
import io.reactivex.Single

object ArticleSearchService {

    @Suppress("MemberVisibilityCanBePrivate")
    @JvmStatic
    @JvmOverloads
    fun getArticles(params: SearchParams, pageSize: Int, lastPage: Int, sorting: ArticleSearchSorting = ArticleSearchSorting.Relevance): Single<JsonElement> {
        val helper = JsonRequestHelper(ServiceLocator.getInstance().serviceManager.primaryService, "search/GetArticles")
                .appendQueryParameter("SearchText", params.text)
                .appendQueryParameter("SearchIn", params.getDataParameter("in", "ALL"))

        if (!TextUtils.isEmpty(params.getDataParameter("author"))) {
            helper.appendQueryParameter("searchAuthor", params.getDataParameter("author"))
        }

        val languages = params.getDataParameter("languages")
        // The literal text "null" counts as empty, so no Languages filter is sent for it.
        if (!TextUtils.isEmpty(languages) && languages != "null") {
            helper.appendQueryParameter("Languages", languages)
        }

        if (!TextUtils.isEmpty(params.getDataParameter("newspapers"))) {
            helper.appendQueryParameter("Newspapers", params.getDataParameter("newspapers"))
        }

        if (!TextUtils.isEmpty(params.getDataParameter("countries"))) {
            helper.appendQueryParameter("Countries", params.getDataParameter("countries"))
        }

        // A named range, defaulting to Anytime, is sent only when both dates are blank. If either
        // date is set, StartDate and StopDate are both sent, even though one of them may be empty.
        if (TextUtils.isEmpty(params.getDataParameter("start")) && TextUtils.isEmpty(params.getDataParameter("stop"))) {
            helper.appendQueryParameter("Range", params.getDataParameter("date", "Anytime"))
        } else {
            helper.appendQueryParameter("StartDate", params.getDataParameter("start"))
            helper.appendQueryParameter("StopDate", params.getDataParameter("stop"))
        }

        if (!TextUtils.isEmpty(params.getDataParameter("hideSimilar"))) {
            helper.appendQueryParameter("HideSame", params.getDataParameter("hideSimilar"))
        }

        if (!TextUtils.isEmpty(params.getDataParameter("hideSnippets"))) {
            helper.appendQueryParameter("HideSnippets", params.getDataParameter("hideSnippets"))
        }

        // RowNumber is the index of the first row wanted. With lastPage 2 and pageSize 20 it is
        // 40, so lastPage counts the pages already loaded, starting from zero.
        return helper.appendQueryParameter("OrderBy", if (sorting == ArticleSearchSorting.Relevance) "Relevance" else "Date")
                .appendQueryParameter("RowNumber", (lastPage * pageSize).toString())
                .appendQueryParameter("PageSize", pageSize.toString())
                .get()
    }
}
