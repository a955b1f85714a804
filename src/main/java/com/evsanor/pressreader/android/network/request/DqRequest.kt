/*
 * Builds an XML request envelope: an optional client-info block drawn from GeneralAppInfo and the
 * locale, then one request element whose type and content are filled in by String.format.
 * buildRequestBody picks the template, puts the authentication XML before the caller's requestBody
 * when appendAuthInfo is set, and formats both into the request element. check is separate from
 * buildRequestBody and is not called by it, so callers run it on their own.
 */
package com.evsanor.pressreader.android.network.request

import android.text.TextUtils
import com.evsanor.pressreader.android.network.config.GeneralAppInfo
import java.util.Locale

/**
 * requestBody is an XML fragment inserted as is, while appendAuthInfo and appendClientInfo switch
 * the two optional blocks on or off.
 */
class DqRequest(
    val service: DqActivation?,
    val requestType: String,
    val requestBody: String = "",
    private val appendAuthInfo: Boolean = true,
    private val appendClientInfo: Boolean = true
) {

    /**
     * Returns a format string with two %s slots, first the request type and then the request
     * content; client-info values are encoded here, but the two slots are not. For example, type
     * "getX" with empty content gives <request id='0' type='getX'></request>.
     */
    private fun getRequestTemplate(
        generalInfo: GeneralAppInfo,
        pushId: String,
        locale: Locale,
        packageName: String): String = if (appendClientInfo) (
            "<?xml version='1.0' encoding='UTF-8'?>" +
                    "<nd version='1.0'>" +
                    "<client-info>" +
                    "<software>" + "PRAndroid" + "</software>" +
                    "<version>" + encode(generalInfo.codeVersion) + "</version>" +
                    "<app-version>" + encode(generalInfo.appVersion) + "</app-version>" +
                    "<client-type>" + "PC" + "</client-type>" +
                    "<client-subtype>" + "Tablet" + "</client-subtype>" +
                    "<system-manufacturer>" + encode(generalInfo.systemManufacturer) + "</system-manufacturer>" +
                    "<system-model>" + encode(generalInfo.systemModel) + "</system-model>" +
                    "<installkey1>" + encode(generalInfo.affiliation) + "</installkey1>" +
                    "<client-locale-language>" + encode(locale.language) + "</client-locale-language>" +
                    "<client-locale-country>" + encode(locale.country) + "</client-locale-country>" +
                    "<client-locale-variant>" + encode(locale.variant) + "</client-locale-variant>" +
                    "<application-id>" + encode(packageName) + "</application-id>" +
                    "<default-service-name>" + encode(generalInfo.serviceName) + "</default-service-name>" +
                    "<device-token>" + encode(pushId) + "</device-token>" +
                    "</client-info>" +
                    "<request id='0' type='%s'>%s</request>" +
                    "</nd>"
        ) else
            "<?xml version='1.0' encoding='UTF-8'?>" +
                    "<nd version='1.0'>" +
                    "<request id='0' type='%s'>%s</request>" +
                    "</nd>"

    /**
     * Throws only when auth info is requested and a non-null service is marked invalid; a null
     * service passes.
     */
    fun check() {
        if (!appendAuthInfo) return

        if (service != null && !service.isValid) {
            throw(IllegalArgumentException("Service is not valid"))
        }
    }

    /**
     * A null service gives empty name fields through encode; extraAuthParams goes in raw just
     * before the closing authentication tag.
     */
    private fun buildAuthInfo(generalInfo: GeneralAppInfo, extraAuthParams: String = ""): String = (
            "<service-name>" + encode(service?.serviceName) + "</service-name>" +
                    "<authentication>" +
                    "<user-name>" + encode(service?.userName) + "</user-name>" +
                    "<activation-number>" + service?.activationNumber + "</activation-number>" +
                    "<client-number>" + generalInfo.clientNumber + "</client-number>" +
                    extraAuthParams +
                    "</authentication>"
            )


    fun buildRequestBody(
        generalInfo: GeneralAppInfo,
        pushId: String,
        locale: Locale,
        packageName: String
    ): String {
        // The authentication XML comes first inside the request element, followed by requestBody
        // unchanged.
        val authInfo = if (appendAuthInfo) buildAuthInfo(generalInfo) else ""
        return String.format(
            getRequestTemplate(generalInfo, pushId, locale, packageName),
            requestType,
            authInfo + requestBody
        )
    }

    /**
     * htmlEncode escapes characters such as & and <, and null becomes empty, so absent optional
     * fields give empty elements.
     */
    private fun encode(string: String?): String = TextUtils.htmlEncode(string ?: "")

}
