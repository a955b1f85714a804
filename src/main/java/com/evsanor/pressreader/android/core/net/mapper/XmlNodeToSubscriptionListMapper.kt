/*
 * Builds one Subscription for each child of the given node, copying the text values of fixed child
 * elements. The four flag elements become booleans. A promo-info child, when present, adds a
 * PromoCampaign built from its product-id and duration attributes.
 */
package com.evsanor.pressreader.android.core.net.mapper

import com.evsanor.pressreader.android.registration.PromoCampaign
import com.evsanor.pressreader.android.registration.Subscription
import com.evsanor.pressreader.android.utils.xml.XmlNode

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class XmlNodeToSubscriptionListMapper @Inject constructor() {
    fun map(xmlNode: XmlNode): List<Subscription> = xmlNode.getChildren().map { subsNode ->
        Subscription().apply {
            id = subsNode.getChild("product-id").value
            name = subsNode.getChild("subscription-name").value
            price = subsNode.getChild("price").value
            additionalIssuesPrice = subsNode.getChild("additional-issue-price").value
            issueBalance = subsNode.getChild("issue-balance").value

            alerts = subsNode.getChild("max-monitoring-alerts").value
            backIssues = subsNode.getChild("back-issues").value
            autoDownloads = subsNode.getChild("max-auto-downloads").value
            readingMap = subsNode.getChild("reading-map-option").value
            // Only the exact text "1" maps to true; "true", "yes" or an empty value all map to
            // false.
            autoRenewed = subsNode.getChild("is-renewed").value == "1"
            printSubscription = subsNode.getChild("is-print-subscription").value == "1"
            isFeatured = subsNode.getChild("is-featured").value == "1"
            isPopular = subsNode.getChild("is-popular").value == "1"

            // Checked first, so a subscription without promo-info keeps its default promoCampaign.
            if (subsNode.hasChild("promo-info")) {
                subsNode.getChild("promo-info").apply {
                    // duration must be an integer; toInt throws otherwise, which aborts the
                    // mapping of the whole list, not just this subscription.
                    promoCampaign = PromoCampaign(getAttribute("product-id"), getAttribute("duration").toInt())
                }
            }
        }
    }.toList()
}
