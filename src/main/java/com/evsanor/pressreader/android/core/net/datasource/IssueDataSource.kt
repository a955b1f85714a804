/*
 * Builds get-issues requests for one issue, identified by CID and a yyyy-MM-dd date, and sends
 * them through the request helper as Singles. requestIssue asks for the issue itself, with
 * optional supplement, store-purchase and device fields. requestAccessStatus sends the same method
 * with an emulate flag. When the service is PressDisplay, both methods read a force-update flag
 * kept by BranchAnalyticsDqHelper and clear it as soon as one request carries it.
 */
package com.evsanor.pressreader.android.core.net.datasource

import android.content.Context
import android.text.TextUtils
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.analytics.branch.BranchAnalyticsDqHelper
import com.evsanor.pressreader.android.core.configuration.AppConfiguration
import com.evsanor.pressreader.android.core.configuration.GeneralInfo
import com.evsanor.pressreader.android.iap.IapData
import com.evsanor.pressreader.android.network.request.DqRequest
import com.evsanor.pressreader.android.network.request.DqResponse
import com.evsanor.pressreader.android.network.requesthelper.DqRequestHelper
import io.reactivex.Single
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class IssueDataSource(
        private val appConfiguration: AppConfiguration,
        private val requestHelper: DqRequestHelper,
        private val isGooglePlayEnabled: Boolean,
        private val generalInfo: GeneralInfo,
        private val context: Context) {

    fun requestIssue(cid: String,
                     date: Date,
                     includeSupplement: Boolean,
                     service: Service,
                     iapData: IapData?,
                     skipDownload: Boolean): Single<DqResponse> {
        // The date is written as four-digit year, two-digit month and two-digit day in US locale.
        // The supplement and skip-message-queue elements appear only when their flags are true and
        // are omitted otherwise.
        var param = ("<CID>" + cid + "</CID><issueDate>" + getDateFormat().format(date) + "</issueDate>"
                + (if (includeSupplement) "<include-supplements>1</include-supplements>" else "") +
                (if (skipDownload) "<skip-message-queue>1</skip-message-queue>" else ""))
        if (isGooglePlayEnabled) {
            param += "<google-store>1</google-store>"
            // Sku and token are sent only when both are present. The user id is added only if it
            // is also non-empty, so a missing id does not drop the other two.
            if (iapData != null && iapData.sku != null && iapData.token != null) {
                param += String.format("<sku>%s</sku>", iapData.sku)
                param += String.format("<token>%s</token>", iapData.token)
                if (!TextUtils.isEmpty(iapData.userId)) {
                    param += String.format("<userid>%s</userid>", iapData.userId)
                }
            }
        }
        if (service.isPressDisplay) {
            param += "<advertising-id>" + generalInfo.aAId + "</advertising-id>"
            param += "<vendor-id>" + generalInfo.androidId + "</vendor-id>"
            val helper = BranchAnalyticsDqHelper(context)
            // Reading and clearing happen together, so later requests omit force-update-ids until
            // the flag is set again.
            if (helper.forceUpdatingIds()) {
                param += "<force-update-ids>1</force-update-ids>"
                helper.setForceUpdatingIds(false)
            }
        }
        val request = DqRequest(service.dqActivationInfo, "get-issues", param)
        return requestHelper.sendRequestAsync(request)
    }

    fun requestAccessStatus(cid: String, date: Date, service: Service): Single<DqResponse> {
        val param = StringBuilder()
        param.append("<CID>"
                + cid + "</CID><issueDate>"
                + getDateFormat().format(date) + "</issueDate><emulate>1</emulate>")

        // Here google-store depends on direct payment being off in the app configuration, not on
        // isGooglePlayEnabled as in requestIssue.
        if (!appConfiguration.features.enableDirectPayment) {
            param.append("<google-store>1</google-store>")
        }

        if (service.isPressDisplay) {
            param.append("<advertising-id>").append(generalInfo.aAId).append("</advertising-id>")
            param.append("<vendor-id>").append(generalInfo.androidId).append("</vendor-id>")
            val helper = BranchAnalyticsDqHelper(context)
            if (helper.forceUpdatingIds()) {
                param.append("<force-update-ids>1</force-update-ids>")
                helper.setForceUpdatingIds(false)
            }
        }

        val request = DqRequest(service.dqActivationInfo, "get-issues", param.toString())
        return requestHelper.sendRequestAsync(request)
    }

    companion object {
        /**
         * A new formatter is built on each call because SimpleDateFormat holds mutable state and
         * is not thread-safe, so one shared instance could mix up dates across concurrent calls.
         */
        private fun getDateFormat(): SimpleDateFormat {
            return SimpleDateFormat("yyyy-MM-dd", Locale.US)
        }
    }
}
