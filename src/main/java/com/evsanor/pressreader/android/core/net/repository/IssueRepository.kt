/*
 * Wraps the issue data source, turning each XML response into a domain object through a mapper and
 * rethrowing the carried exception when the response is an error. Both requests return Singles
 * whose downstream work moves to the IO scheduler, and the access-status request short-circuits
 * when no date is given.
 */
package com.evsanor.pressreader.android.core.net.repository

import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.datasource.IssueDataSource
import com.evsanor.pressreader.android.core.net.mapper.XmlNodeToGetIssuesMapper
import com.evsanor.pressreader.android.core.net.mapper.XmlNodeToIssueAccessStatusMapper
import com.evsanor.pressreader.android.core.net.model.IssueAccessStatus
import com.evsanor.pressreader.android.iap.IapData
import com.evsanor.pressreader.android.network.request.Error
import com.evsanor.pressreader.android.network.request.Success
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.Date

class IssueRepository(
    private val dqDataSource: IssueDataSource,
    private val xmlToGetIssuesMapper: XmlNodeToGetIssuesMapper,
    private val xmlNodeToIssueAccessStatusMapper: XmlNodeToIssueAccessStatusMapper
) {

    fun requestIssue(
        cid: String,
        date: Date,
        includeSupplement: Boolean,
        service: Service,
        iapData: IapData?,
        skipDownload: Boolean
    ): Single<GetIssuesResponse> = dqDataSource
        .requestIssue(cid, date, includeSupplement, service, iapData, skipDownload)
        .map {
            if (it.response is Success) {
                // The IAP SKU is passed twice, filling two separate mapper parameters; a null
                // iapData passes null for both.
                xmlToGetIssuesMapper.map(
                    (it.response as Success).xml,
                    date,
                    iapData?.sku,
                    iapData?.sku,
                    service,
                    includeSupplement,
                    skipDownload
                )
            } else {
                // Any non-Success response is cast to Error, and throwing its exception inside map
                // fails the Single instead of emitting a value.
                throw (it.response as Error).exception
            }
        }.observeOn(Schedulers.io())

    /**
     * A null date skips the network entirely and yields access denied with an empty but mutable
     * product list, so callers can still prune it.
     */
    fun requestAccessStatus(
        cid: String,
        date: Date?,
        service: Service
    ): Single<IssueAccessStatus> = date?.let {
        dqDataSource.requestAccessStatus(cid, date, service)
            .map {
                if (it.response is Success) {
                    xmlNodeToIssueAccessStatusMapper.map((it.response as Success).xml)
                } else {
                    throw (it.response as Error).exception
                }
            }.observeOn(Schedulers.io())
    } ?: Single.just(IssueAccessStatus(isAccessGranted = false, iapProducts = mutableListOf()))
}
