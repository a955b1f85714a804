/*
 * Turns a get-issues XML reply into a GetIssuesResponse. It reads the purchasable products, the
 * internal bundle products and the attributes of the issue node. The request's service and flags
 * are passed through unchanged. Products are offered only when the request carried neither a sku
 * nor a token.
 */
package com.evsanor.pressreader.android.core.net.mapper

import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.purchase.BundleProduct
import com.evsanor.pressreader.android.iap.IapProduct
import com.evsanor.pressreader.android.utils.misc.Extensions
import com.evsanor.pressreader.android.utils.xml.XmlNode

import java.util.Date

import javax.inject.Inject

class XmlNodeToGetIssuesMapper @Inject constructor() {
    fun map(xmlNode: XmlNode, date: Date, sku: String?, token: String?, service: Service, includeSupplement: Boolean, skipDownload: Boolean): GetIssuesResponse {

        // Drops subscription products whose start date is set and is not before the issue date,
        // because !date.after(start) holds when date equals or precedes start. For example, a
        // subscription that starts on the same day as date is removed.
        val list = xmlNode.getChild("products").children.map { productNode ->
            IapProduct(productNode.getAttribute("product-name")
                    , productNode.getAttribute("sku")
                    , productNode.getAttribute("is-subscription") == "1"
                    , productNode.getAttribute("non-consumable") == "1"
                    , productNode.getAttribute("is-renewable") == "1"
                    , productNode.getAttribute("back-issues")
                    , productNode.getAttribute("internal-bundle-id")
            )
        }.filter { !(it.isSubscription && it.subscriptionStartDate != null && !date.after(it.subscriptionStartDate)) }
        val bundles = xmlNode.getChild("internal-bundle-products").children.map { bundleNode ->
            val id = bundleNode.getAttribute("id").toInt()
            BundleProduct(
                    id
                    , bundleNode.getAttribute("product-name")
                    , bundleNode.getAttribute("is-subscription") == "1"
                    , bundleNode.getAttribute("non-consumable") == "1"
                    , bundleNode.getAttribute("is-renewable") == "1"
                    , bundleNode.getAttribute("price")
                    ,
                    BundleProduct.Period(
                            Extensions.getIntAttrValue(bundleNode.getAttribute("issue-date-to"), 10, 1)
                            , bundleNode.getAttribute("issue-date-to-type")
                    )
            )
        }
        val childAttributes = xmlNode.getChild("issue").attributes

        // Example: with no sku and no token and three surviving products, the list is passed on.
        // With a sku, or with an empty list, null is passed instead.
        val coldLoad = sku == null && token == null
        return GetIssuesResponse(childAttributes
                ,list.takeIf { it.isNotEmpty() && coldLoad }
                , bundles, service, includeSupplement, skipDownload)
    }
}
