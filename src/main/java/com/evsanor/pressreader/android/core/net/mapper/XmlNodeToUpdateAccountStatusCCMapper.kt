/*
 * Maps the reply to a credit-card update into an UpdateAccountStatus. Every branch copies the
 * challenge URL and the pending order id, and sets the status to "pending" or "ok". The branches
 * differ only in the error they add: none, the server's error message, or a generic message, all
 * under code 606.
 */
package com.evsanor.pressreader.android.core.net.mapper

import android.util.Pair

import com.evsanor.pressreader.android.core.net.AccountManagmentService
import com.evsanor.pressreader.android.utils.xml.XmlNode

import java.util.ArrayList
import java.util.Locale

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class XmlNodeToUpdateAccountStatusCCMapper @Inject constructor() {
    fun map(xmlNode: XmlNode): AccountManagmentService.UpdateAccountStatus = AccountManagmentService.UpdateAccountStatus().apply {
        // Starts empty so that each branch below can append to it.
        errorCodes = ArrayList()
        val statusNode = xmlNode.getChild("status").value

        // The second test reads the object's own status field, not the XML, and passes when that
        // field is null or starts with "OK". Locale.ENGLISH keeps the upper-casing independent of
        // the device language.
        if (statusNode.isNotEmpty() && status?.uppercase(Locale.ENGLISH)?.startsWith("OK") != false) {
            apply {
                challengeUrl = xmlNode.getChild("challengeUrl").value
                pendingOrderId = xmlNode.getChild("orderId").value
                // The comparison is case-sensitive, so "PENDING" maps to "ok".
                status = if (statusNode == "pending") "pending" else "ok"
            }
        } else if (xmlNode.getChild("error-code").value?.takeIf(String::isNotEmpty) != null
                && xmlNode.getChild("error-message").value?.takeIf(String::isNotEmpty) != null) apply {

            xmlNode.getChild("error-message").value.let { errorMessage ->
                errorCodes.add(Pair(606, errorMessage))
                challengeUrl = xmlNode.getChild("challengeUrl").value
                pendingOrderId = xmlNode.getChild("orderId").value
                status = if (statusNode == "pending") "pending" else "ok"
            }

        } else apply {
            errorCodes.add(Pair(606, "Unable to update credit info"))
            challengeUrl = xmlNode.getChild("challengeUrl").value
            pendingOrderId = xmlNode.getChild("orderId").value
            status = if (statusNode == "pending") "pending" else "ok"
        }
    }
}
