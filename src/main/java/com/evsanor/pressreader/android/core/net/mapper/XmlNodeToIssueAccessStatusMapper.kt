/*
 * Reads an issue-access XML reply into an IssueAccessStatus. Full access holds only when the
 * result attribute of the issue node is exactly "0". Every product child becomes an IapProduct in
 * a mutable list.
 */
package com.evsanor.pressreader.android.core.net.mapper

import com.evsanor.pressreader.android.core.net.model.IssueAccessStatus
import com.evsanor.pressreader.android.iap.IapProduct
import com.evsanor.pressreader.android.utils.xml.XmlNode

import javax.inject.Inject

class XmlNodeToIssueAccessStatusMapper @Inject constructor() {
    fun map(node: XmlNode): IssueAccessStatus {
        val fullAccess = node.getChild("issue").attributes["result"] == "0"

        val products = node.getChild("products").children.map { productNode ->
            val attrs = productNode.attributes
            // A missing attribute gives a null string here, or false for the flag fields, since
            // null never equals "1".
            IapProduct(attrs["product-name"]
                    , attrs["sku"]
                    , attrs["is-subscription"] == "1"
                    , attrs["non-consumable"] == "1"
                    , attrs["is-renewable"] == "1"
                    , attrs["back-issues"]
                    , attrs["internal-bundle-id"])
        }.toMutableList()

        return IssueAccessStatus(fullAccess, products)
    }
}
