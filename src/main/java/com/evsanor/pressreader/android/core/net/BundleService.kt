/*
 * Wraps the server calls for bundle products: buying a bundle, listing the user's active bundles,
 * cancelling one, and loading the bundle catalog. Each call creates an HttpRequestHelper for a
 * named method and registers listeners on its response element tree before sending. The listeners
 * write into local result objects, which are read only after sendRequest returns. The Rx-returning
 * calls defer this blocking work to the io scheduler, while purchaseBundle blocks the calling
 * thread and announces a successful purchase on the RxBus.
 */
package com.evsanor.pressreader.android.core.net

import android.os.Bundle
import android.util.Pair
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.catalog.bundles.BundlePurchaseStatus
import com.evsanor.pressreader.android.core.catalog.bundles.FlexibleBundlePurchaseStatus
import com.evsanor.pressreader.android.core.catalog.bundles.NewspaperBundleInfo
import com.evsanor.pressreader.android.core.catalog.bundles.NonFlexibleBundlePurchaseStatus
import com.evsanor.pressreader.android.core.catalog.bundles.PurchasedBundleStatus
import com.evsanor.pressreader.android.core.events.BundlePurchased
import com.evsanor.pressreader.android.core.purchase.BundleProduct
import com.evsanor.pressreader.android.core.purchase.UserBundleProduct
import com.evsanor.pressreader.android.rx.RxBus
import com.evsanor.pressreader.android.utils.misc.Extensions
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import org.xml.sax.Attributes
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle as CatalogBundle

object BundleService {

    @JvmStatic
    fun purchaseBundle(service: Service, productId: Int, issueCid: String?, issueDate: Date?): BundlePurchaseStatus {
        // A null issueCid yields a null scope, which later selects the non-flexible status.
        // Otherwise the scope is a one-item list, and because confirmed is passed as true and
        // mainTitleCid equals that cid, the issue is marked main-title='1'.
        val scope = if (issueCid == null) null else listOf(Pair(issueCid, issueDate))
        return generalPurchaseBundle(service, productId, true, scope, issueCid, null)
    }

    private fun generalPurchaseBundle(
        service: Service,
        productId: Int,
        confirmed: Boolean,
        scope: List<Pair<String, Date?>>?,
        mainTitleCid: String?,
        promoCode: String?
    ): BundlePurchaseStatus {
        val rh = HttpRequestHelper("purchase-bundle")
        val rb = StringBuilder()
            .append("<checkout-challenge-support>1</checkout-challenge-support>")
        val ext = StringBuilder()
        ext.append("<product-id>").append(productId).append("</product-id>")
        ext.append("<confirmed>").append(if (confirmed) 1 else 0).append("</confirmed>")
        if (!Extensions.isNullOrEmpty(promoCode)) {
            ext.append("<promocode>").append(promoCode).append("</promocode>")
        }
        // Flexibility depends only on whether a scope list was supplied, so even an empty list
        // produces a FlexibleBundlePurchaseStatus.
        val isFlexible = scope != null
        if (scope != null) {
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            for (item in scope) {
                val iCid = item.first
                val iDate = item.second
                // When the condition fails the interpolation is empty and the tag becomes "<cid
                // >", which is still well-formed XML.
                val isMainTitle = if (confirmed && (mainTitleCid != null && mainTitleCid == iCid)) "main-title='1'" else ""
                if (iDate != null) {
                    // The issue date is formatted as year-month-day with the US locale, so the
                    // digits do not depend on the device locale.
                    ext.append("<cid $isMainTitle issue-date=\"").append(sdf.format(iDate)).append("\">").append(iCid).append("</cid>")
                } else {
                    ext.append("<cid $isMainTitle>").append(iCid).append("</cid>")
                }
            }
        }

        val result: BundlePurchaseStatus = if (isFlexible) FlexibleBundlePurchaseStatus() else NonFlexibleBundlePurchaseStatus()
        rh.responseElement.run {
            getChild("status").setEndTextElementListener { body -> result.status = body }
            getChild("full-price").setEndTextElementListener { body -> (result as FlexibleBundlePurchaseStatus).setFullPrice(body) }
            getChild("discount").setEndTextElementListener { body -> (result as FlexibleBundlePurchaseStatus).setDiscount(body) }
            getChild("adjusted-price").setEndTextElementListener { body -> (result as FlexibleBundlePurchaseStatus).setAdjustedPrice(body) }
            // The same "price" element feeds setPrice for a non-flexible result but becomes the
            // full price for a flexible one.
            getChild("price").setEndTextElementListener { price ->
                if (result is NonFlexibleBundlePurchaseStatus) {
                    result.setPrice(price)
                } else {
                    (result as FlexibleBundlePurchaseStatus).setFullPrice(price)
                }
            }
            getChild("challengeUrl").setEndTextElementListener { body -> result.challengeUrl = body }
            getChild("orderId").setEndTextElementListener { body -> result.pendingOrderId = body }
        }

        rh.setExtendedAuthRequestBody(service, ext.toString(), rb.toString())
        rh.sendRequest(service)

        // The event is posted synchronously on the caller's thread and only on success. A
        // challengeUrl or pendingOrderId is returned to the caller either way.
        if (result.isSuccess) {
            RxBus.getDefault().postEvent(BundlePurchased(result))
        }
        return result
    }

    @JvmStatic
    fun getUserBundleProduct(service: Service): Single<List<UserBundleProduct>> {
        // Nothing is sent until subscription, and every subscription sends a fresh request and
        // builds a new list.
        return Single.fromCallable<List<UserBundleProduct>> {
            val result = ArrayList<UserBundleProduct>()
            // Holds the most recently started user-bundle so that nested item elements can attach
            // to it. This relies on items appearing inside their parent element.
            var current: UserBundleProduct? = null
            val rh = HttpRequestHelper("get-active-user-bundles")
            rh.responseElement.getChild("user-bundles").getChild("user-bundle").run {
                setStartElementListener { attributes ->
                    val id = Integer.valueOf(attributes.getValue("user-product-id"))
                    val bundleProductId = Integer.valueOf(attributes.getValue("product-id"))
                    val name = attributes.getValue("product-name")
                    val isSub = "1" == attributes.getValue("is-subscription")
                    val isCons = "1" == attributes.getValue("is-consumable")
                    val isAutoRenew = "1" == attributes.getValue("is-auto-renewable")
                    val price = attributes.getValue("formatted-bundle-price")
                    val issueDateFromValue = Extensions.getIntAttrValue(
                        attributes.getValue("issue-date-to"),
                        10, 1
                    )
                    val issueDateType = attributes.getValue("issue-date-to-type")
                    val issueDate = BundleProduct.Period(issueDateFromValue, issueDateType)
                    val bundle = BundleProduct(bundleProductId, name, isSub, isCons, isAutoRenew, price, issueDate)
                    // If status-name matches no PurchasedBundleStatus constant, valueOf throws and
                    // the whole list fails.
                    val status = PurchasedBundleStatus.valueOf(attributes.getValue("status-name"))
                    val ub = UserBundleProduct(id, bundle, status)
                    // renew-date is optional. A value that cannot be parsed only logs the stack
                    // trace and leaves renewDate unset, and the bundle is still added.
                    val renewDateValueIndex = attributes.getIndex("renew-date")
                    if (renewDateValueIndex >= 0) {
                        try {
                            ub.renewDate = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(attributes.getValue("renew-date"))
                        } catch (e: ParseException) {
                            e.printStackTrace()
                        }
                    }
                    result.add(ub)
                    current = ub
                }
                // An item that arrives before any user-bundle is dropped by the null-safe call.
                getChild("bundle-items").getChild("item")
                    .setStartElementListener { attributes ->
                        current?.bundleItems?.add(
                            Newspaper.NewspaperBuilder().setService(service)
                                .setTitle(attributes.getValue("publication-name"))
                                .setCid(attributes.getValue("publication-cid"))
                                .build()
                        )
                    }
            }
            rh.sendRequest(service)
            return@fromCallable result
        }
            .subscribeOn(Schedulers.io())
    }

    @JvmStatic
    fun cancelBundle(service: Service, userProductId: Int): Completable {
        // Deferred like the Single above. The user-product id travels as an int in the request
        // Bundle, and completion signals only that sendRequest returned without throwing.
        return Completable.fromAction {
            val rb = Bundle()
            rb.putInt("user-product-id", userProductId)

            HttpRequestHelper("cancel-bundle")
                .setRequestBody(rb)
                .sendRequest(service)
        }.subscribeOn(Schedulers.io())
    }

    fun getBundles(service: Service): Single<List<CatalogBundle>> {
        return Single.fromCallable {
            getBundlesSync(service)
        }.subscribeOn(Schedulers.io())
    }

    private fun getBundlesSync(service: Service): List<CatalogBundle> {
        // Incremented for every bundle element, including those filtered out. Statuses 1, 0, 1
        // give orders 0 and 2, so order keeps the response position with gaps.
        var index = 0L
        var lastBundle: CatalogBundle? = null
        val result = ArrayList<CatalogBundle>()
        val hidedPromotedBundleIds: MutableList<String> = ArrayList()
        val rh = HttpRequestHelper("get-bundles")
        val bundleItem = rh.responseElement.getChild("bundles").getChild("bundle")
        rh.responseElement
            .getChild("bundle-groups")
            .getChild("bundle-group")
            .setStartElementListener { attributes ->
                val bundleIds = attributes.getValue("bundleIds")
                // Ids are split on bare commas without trimming, so "3, 5" yields " 5", which
                // matches no bundle id.
                bundleIds?.let { hidedPromotedBundleIds.addAll(it.split(",")) }
            }
        // A bundle whose status is not 1 still becomes lastBundle, so its cid items attach to an
        // object that is not returned.
        bundleItem.setStartElementListener { attributes ->
            if (attributes != null) {
                lastBundle = CatalogBundle.create(service.id, attributes)
                lastBundle!!.order = index++
                if (lastBundle!!.status == 1) {
                    result.add(lastBundle!!)
                }
            }
        }
        bundleItem
            .getChild("cids")
            .getChild("item")
            .setStartElementListener { attributes ->
                val info = NewspaperBundleInfo(attributes)
                // Excluded entries never reach the bundle's newspaper list.
                if (!info.isExclude) {
                    lastBundle?.newspapersBundleInfo?.add(info)
                }
            }
        rh.sendRequest(service)
        // Bundles that belong to no bundle group are hidden from payment options
        for (bundle in result) {
            // For example, a single group with bundleIds "3,5" keeps bundles 3 and 5 visible and
            // hides every other returned bundle. With no groups at all, every bundle is hidden.
            bundle.hideFromPaymentOptions = !hidedPromotedBundleIds.contains(bundle.id)
        }
        return result
    }
}
