/*
 * Models a purchasable bundle of newspaper titles. It is built from SAX XML attributes by create
 * or rebuilt from a Parcel, and writeToParcel writes fields in exactly the order the parcel
 * constructor reads them. Derived properties turn the issue-date shift strings, such as "3m", into
 * periods, month counts and date bounds that includesDate checks against the current clock. The
 * price is parsed from the bundlePrice string on first use and cached in parsedBundlePrice, where
 * -1 means not yet parsed. Of the newspaper collections, only newspaperIds and
 * newspapersBundleInfo go through the parcel.
 */
package com.evsanor.pressreader.android.core.catalog.bundles

import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator
import com.evsanor.pressreader.android.core.Period
import com.evsanor.pressreader.android.core.catalog.AbstractEntity
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.utils.PriceUtils
import com.evsanor.pressreader.android.iap.IapProduct
import com.evsanor.pressreader.android.utils.misc.Extensions
import java.util.Calendar
import java.util.Date
import org.xml.sax.Attributes

class Bundle : AbstractEntity, Parcelable {
    var order = 0L
    var id = "0"
    /**
     * toInt throws NumberFormatException when id is not a plain integer.
     */
    val idInt: Int get() = id.toInt()
    var bundleType: BundleTypeEnum = BundleTypeEnum.Undefined
        private set
    /**
     * The parcel stores this ordinal, and the parcel constructor indexes BundleTypeEnum.values()
     * with it.
     */
    val bundleTypeInt
        get() = bundleType.ordinal

    var name: String? = null
    var issueDateFrom: String? = null
    /**
     * Holds only the number part; issueDateToWithType holds the number with its unit, e.g. 3 and
     * "3m".
     */
    var issueDateTo: Int? = null
    var issueDateType: String? = null
    var issueDateToWithType: String? = null

    var isFlexible = false
    var isRenewable = false
    var isRenewableInAppstore = false
    var isSubscription = false
    var issuesLimit = 0
    var prepaidIssuesExpiredAfter: String? = null
    var itunesProductId: String? = null

    var isPurchased: Boolean? = null
    var isDisableForPurchase = false

    var status = 0
    val isActive get() = status == 1
    var bundleStartDate: Date? = null

    var bundlePrice: String? = null
        private set
    /**
     * Parses once and caches the result, so later calls skip parsing; a thrown exception leaves
     * the cached price at 0. For example, "9.99" gives 9.99f on the first call and the same value
     * on every call after.
     */
    fun getParsedBundlePrice(): Float {
        try {
            if (parsedBundlePrice == -1f) {
                parsedBundlePrice = Extensions.getFloatAttrValue(bundlePrice, 0f)
            }
        } catch (e: Exception) {
            parsedBundlePrice = 0f
        }

        return parsedBundlePrice!!
    }

    var rawCurrency: String? = null
        private set
    /**
     * Never null: a missing currency gives an empty string, which PriceUtils.format receives as
     * is.
     */
    val currency : String
        get() = rawCurrency ?: ""

    val isSingleCopy get() = bundleType == BundleTypeEnum.PrepaidIssueDateList

    var iapPrice: String? = null
    /**
     * A store-supplied price string takes precedence; otherwise the parsed price is formatted with
     * the currency.
     */
    fun getFormattedPrice() =
        iapPrice ?: PriceUtils.format(getParsedBundlePrice(), currency)
    var iapProduct: IapProduct? = null
    /**
     * Lazy evaluates once, so the SKU is fixed by whatever iapProduct holds at first access and
     * later assignments do not change it.
     */
    val iapProductSku: String? by lazy {
        iapProduct?.sku
    }

	var purchasedFlexibleCids : ArrayList<PurchasedBundleCid>? = null
    /**
     * -1 is the "not parsed yet" marker checked by getParsedBundlePrice.
     */
    private var parsedBundlePrice: Float? = -1f

    var isUnlimited = false
    var hideFromPaymentOptions: Boolean = false
    var newspaperIds: List<String> = arrayListOf()
    val newspapers: MutableList<Newspaper> = arrayListOf()
    val newspaperIdTitlePair: LinkedHashMap<String, String> = linkedMapOf()
    val newspapersBundleInfo: MutableList<NewspaperBundleInfo> = arrayListOf()

    /**
     * Only these exact combined strings map to named periods; null or any other value, e.g. "2m",
     * falls to Months.
     */
    val purchasePeriod: Period get() = when (issueDateToWithType) {
        "1m" -> Period.Monthly
        "3m" -> Period.Quarterly
        "6m" -> Period.HalfYearly
        "12m" -> Period.Yearly
        "24m" -> Period.BiYearly
        "7d" -> Period.Weekly
        "14d" -> Period.BiWeekly
        else -> Period.Months
    }

    /**
     * Periods without a fixed length, including Weekly and BiWeekly, fall back to issueDateTo, or
     * 1 when it is null.
     */
    val purchaseMonthLength: Int get() = when (purchasePeriod) {
        Period.Monthly -> 1
        Period.Quarterly -> 3
        Period.HalfYearly -> 6
        Period.Yearly -> 12
        Period.BiYearly -> 24
        else -> issueDateTo ?: 1
    }

    /**
     * A "all" cid entry stands for every title, as does isUnlimited.
     */
    fun hasAllCids() =
        isUnlimited || newspapersBundleInfo.any { it.cid == "all" }

    /**
     * Drops the "all" marker so only concrete cids remain.
     */
    val bundleInfoCids: List<String> get() = newspapersBundleInfo.filter { it.cid != "all" }.map { it.cid }

    /**
     * True when any entry is "all" or equals one of the given cids; unlike hasAllCids, isUnlimited
     * is not consulted.
     */
    fun includesCid(vararg cid: String) =
        newspapersBundleInfo.any { it.cid == "all" || cid.contains(it.cid) }

    /**
     * Returns now shifted by shift units of type; an unknown unit returns null, and the caller
     * then ignores that bound.
     */
    private fun getAbsoluteDate(shift: Int, type: String): Date? {
        val cal = Calendar.getInstance()
        val calType = when (type) {
            "h" -> Calendar.HOUR
            "d" -> Calendar.DAY_OF_YEAR
            "m" -> Calendar.MONTH
            "y" -> Calendar.YEAR
            else -> return null
        }

        cal.time = Date()
        cal.add(calType, shift)
        return cal.time
    }

    /**
     * A null date counts as inside the window.
     */
    fun includesDate(date: Date?): Boolean {
        if (date == null)
            return true

        // Splits a signed number from its unit, e.g. "-3m" into "-3" and "m".
        val regex = Regex("(-?\\d+)(\\w+)")
        issueDateFrom?.let { from ->
            regex.find(from)?.destructured?.let { (shift, state) ->
                val absoluteDate = getAbsoluteDate(shift.toInt(), state)
                // Lower bound: with issueDateFrom "-3m", a date earlier than three months before
                // now is excluded.
                if (absoluteDate != null && absoluteDate.after(date))
                    return false
            }
        }

        issueDateToWithType?.let { to ->
            regex.find(to)?.destructured?.let { (shift, type) ->
                val absoluteDate = getAbsoluteDate(shift.toInt(), type)
                // Upper bound: a date after now shifted by issueDateToWithType is excluded.
                if (absoluteDate != null && absoluteDate.before(date))
                    return false
            }
        }

        return true
    }

    constructor() {}

    constructor(parcel: Parcel) : this() {
        order = parcel.readLong()
        id = parcel.readString() ?: "0"
        // Relies on BundleTypeEnum keeping the same declaration order as when the ordinal was
        // written.
        bundleType = BundleTypeEnum.values()[parcel.readInt()]
        name = parcel.readString()
        issueDateFrom = parcel.readString()
        // A null issueDateTo was written as 0, so it comes back as 0, not null.
        issueDateTo = parcel.readInt()
        issueDateType = parcel.readString()
        // Rebuilt from its parts rather than read, e.g. 3 and "m" give "3m".
        issueDateToWithType = "$issueDateTo$issueDateType"
        isFlexible = parcel.readByte() != 0.toByte()
        isRenewable = parcel.readByte() != 0.toByte()
        isRenewableInAppstore = parcel.readByte() != 0.toByte()
        isSubscription = parcel.readByte() != 0.toByte()
        issuesLimit = parcel.readInt()
        prepaidIssuesExpiredAfter = parcel.readString()
        itunesProductId = parcel.readString()
        // writeValue/readValue keep the null case, so the unknown, true and false states all
        // survive.
        isPurchased = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        isDisableForPurchase = parcel.readByte() != 0.toByte()
        status = parcel.readInt()
        // -1 is the marker writeToParcel uses for a missing start date.
        parcel.readLong().let { if (it != -1L) bundleStartDate = Date(it) }
        bundlePrice = parcel.readString()
        rawCurrency = parcel.readString()
        isUnlimited = parcel.readByte() != 0.toByte()
        hideFromPaymentOptions = parcel.readByte() != 0.toByte()
        parcel.readStringList(newspaperIds)
        // Fills the existing list rather than replacing it.
        parcel.readTypedList(newspapersBundleInfo, NewspaperBundleInfo.CREATOR)
    }

    /**
     * Any field added or reordered here must be mirrored in the parcel constructor, or every later
     * field is read wrongly.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(order)
        dest.writeString(id)
        dest.writeInt(bundleType.ordinal)
        dest.writeString(name)
        dest.writeString(issueDateFrom)
        dest.writeInt(issueDateTo ?: 0)
        dest.writeString(issueDateType)
        dest.writeByte((if (isFlexible) 1 else 0).toByte())
        dest.writeByte((if (isRenewable) 1 else 0).toByte())
        dest.writeByte((if (isRenewableInAppstore) 1 else 0).toByte())
        dest.writeByte((if (isSubscription) 1 else 0).toByte())
        dest.writeInt(issuesLimit)
        dest.writeString(prepaidIssuesExpiredAfter)
        dest.writeString(itunesProductId)
        dest.writeValue(isPurchased)
        dest.writeByte((if (isDisableForPurchase) 1 else 0).toByte())
        dest.writeInt(status)
        // -1 marks a null start date.
        dest.writeLong(bundleStartDate?.time ?: -1L)
        dest.writeString(bundlePrice)
        dest.writeString(rawCurrency)
        dest.writeByte((if (isUnlimited) 1 else 0).toByte())
        dest.writeByte((if (hideFromPaymentOptions) 1 else 0).toByte())
        dest.writeStringList(newspaperIds)
        dest.writeTypedList(newspapersBundleInfo)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        fun create(serviceId: Long, attributes: Attributes): Bundle {
            val result = Bundle()
            // The service id is set before the attribute fields are read.
            result.mServiceId = serviceId

            result.id = attributes.getValue("product-id")
            result.name = attributes.getValue("product-name")
            try {
                // valueOf throws on a missing or unknown type name, which is caught and mapped to
                // Undefined.
                result.bundleType = BundleTypeEnum.valueOf(attributes.getValue("product-type"))
            } catch (e: Exception) {
                result.bundleType = BundleTypeEnum.Undefined
            }

            // Joins value and unit, e.g. "-3" and "m" give "-3m", the form includesDate parses.
            result.issueDateFrom = attributes.getValue("issue-date-from") + attributes.getValue("issue-date-from-type")
            result.issueDateToWithType = attributes.getValue("issue-date-to") + attributes.getValue("issue-date-to-type")
            // Throws when the attribute is missing or not numeric, so create fails for that
            // element.
            result.issueDateTo = attributes.getValue("issue-date-to").toInt()
            result.issueDateType = attributes.getValue("issue-date-to-type")

            result.isFlexible = Extensions.getBoolAttrValue(attributes.getValue("is-flexible"))
            result.isRenewable = Extensions.getBoolAttrValue(attributes.getValue("is-renewable"))
            result.isRenewableInAppstore = Extensions.getBoolAttrValue(attributes.getValue("is-renewable-in-appstore"))
            result.isSubscription = Extensions.getBoolAttrValue(attributes.getValue("is-subscription"))
            result.bundleStartDate = Extensions.getDateAttrValue(attributes.getValue("bundle-start-date"))
            result.issuesLimit = Extensions.getIntAttrValue(attributes.getValue("issues-limit"), 10, 0)
            result.prepaidIssuesExpiredAfter = attributes.getValue("prepaid-issues-expired-after")
            result.itunesProductId = attributes.getValue("itunes-product-id")

            result.rawCurrency = attributes.getValue("currency")
            result.bundlePrice = attributes.getValue("bundle-price")

            result.status = Extensions.getIntAttrValue(attributes.getValue("status"), 10, 0)

            result.isUnlimited = Extensions.getBoolAttrValue(attributes.getValue("is-unlimited"))

            return result
        }

        /**
         * Android uses this to rebuild bundles from a Parcel through the parcel constructor.
         */
        @JvmField
        val CREATOR: Creator<Bundle> = object : Creator<Bundle> {
            override fun createFromParcel(parcel: Parcel): Bundle {
                return Bundle(parcel)
            }

            override fun newArray(size: Int): Array<Bundle?> {
                return arrayOfNulls(size)
            }
        }

        // Shifts the current date by a value such as "7d" or "-3m" (days, otherwise months)
        fun getDate(date: String): Date {
            val cal = Calendar.getInstance()
            // A '-' anywhere makes the shift negative, and the first character is then skipped as
            // the sign.
            val daysInc = if (date.contains("-")) -1 else 1
            if (date.endsWith("d")) {
                // "7d" gives substring "7" and adds 7 days; "-7d" gives "7" and subtracts 7.
                val shiftValue = date.substring(if (daysInc > 0) 0 else 1, date.indexOf("d"))
                cal.add(Calendar.DATE, daysInc * shiftValue.toInt())
            } else {
                val mStop = date.indexOf("m")
                // With no "m", the rest of the string is taken as months: "-3m" subtracts 3
                // months, and "5" adds 5.
                val mMonths = date.substring(if (daysInc > 0) 0 else 1, if (-1 == mStop) date.length else mStop)
                cal.add(Calendar.MONTH, daysInc * mMonths.toInt())
            }
            return cal.time
        }
    }

    /**
     * Declaration order matters because bundles are parcelled by ordinal.
     */
    enum class BundleTypeEnum {
        Undefined,
        PrepaidIssueDates,
        PrepaidIssues,
        PrepaidIssueDateList
    }
}
