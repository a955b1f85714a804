/*
 * Holds one bundle entry, which can be built from the SAX attributes of an XML element or restored
 * from a Parcel. The XML constructor never sets name or issueSchedule, so those keep their
 * defaults. writeToParcel and the Parcel constructor must handle the fields in exactly the same
 * order and with the same encodings, or restored objects get shifted values. Both clone methods
 * delegate to the superclass clone.
 */
package com.evsanor.pressreader.android.core.catalog.bundles

import android.os.Parcel
import android.os.Parcelable
import com.evsanor.pressreader.android.core.Period
import com.evsanor.pressreader.android.core.catalog.AbstractEntity
import com.evsanor.pressreader.android.core.utils.PriceUtils
import com.evsanor.pressreader.android.utils.misc.Extensions
import java.util.Date
import org.xml.sax.Attributes

class NewspaperBundleInfo : AbstractEntity, Parcelable, Cloneable {
    var cid: String
    var name = ""
    var price = 0f
    var isApplyToSections = false
    var isExclude = false
    var issueDate: Date
    var issueWeekDays: DaysOfWeek
    var issueSchedule: Period? = null

    constructor(parcel: Parcel) : super() {
        // A null string read from the parcel is replaced, so the non-null fields always hold a
        // value.
        cid = parcel.readString() ?: ""
        name = parcel.readString() ?: ""
        price = parcel.readFloat()
        isApplyToSections = parcel.readByte() != 0.toByte()
        isExclude = parcel.readByte() != 0.toByte()
        issueDate = Date(parcel.readLong())
        // The int must be an ordinal written by writeToParcel; any index outside the enum's range
        // would throw here.
        issueWeekDays = DaysOfWeek.values()[parcel.readInt()]
        // The int is either the schedule's ordinal or -1 for a null schedule, and Period.fromInt
        // decodes it.
        issueSchedule = Period.fromInt(parcel.readInt())
    }

    constructor(attributes: Attributes) : super() {
        cid = attributes.getValue("cid")
        // 0f is passed as the fallback price for the attribute.
        price = Extensions.getFloatAttrValue(attributes.getValue("price"), 0f)
        isApplyToSections = Extensions.getBoolAttrValue(attributes.getValue("apply-to-sections"))
        isExclude = Extensions.getBoolAttrValue(attributes.getValue("is-exclude"))
        issueDate = Extensions.getDateAttrValue(attributes.getValue("issue-date"))
        try {
            // valueOf matches enum names exactly. "Monday" parses, but "monday" or any other text
            // throws IllegalArgumentException and becomes Empty.
            issueWeekDays = DaysOfWeek.valueOf(attributes.getValue("issue-weekdays"))
        } catch (e: IllegalArgumentException) {
            issueWeekDays = DaysOfWeek.Empty
        }
    }

    public override fun clone(): Any {
        return super.clone()
    }

    fun getFormattedPrice(currency: String): String {
        return PriceUtils.format(price, currency)
    }

    /**
     * Int overload of the price setter, for example 5 becomes 5.0f.
     */
    fun setPrice(price: Int) {
        this.price = price.toFloat()
    }

    /**
     * Same superclass clone as clone(), but typed as NewspaperBundleInfo so callers need no cast.
     */
    @Throws(CloneNotSupportedException::class)
    fun cloneBundleInfo(): NewspaperBundleInfo {
        return super.clone() as NewspaperBundleInfo
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cid)
        parcel.writeString(name)
        parcel.writeFloat(price)
        parcel.writeByte(if (isApplyToSections) 1.toByte() else 0.toByte())
        parcel.writeByte(if (isExclude) 1.toByte() else 0.toByte())
        parcel.writeLong(issueDate.time)
        parcel.writeInt(issueWeekDays.ordinal)
        // A null schedule is encoded as -1 so the reader can tell it apart from any ordinal.
        parcel.writeInt(if (issueSchedule == null) -1 else issueSchedule!!.ordinal)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The Parcel form stores ordinals, so reordering these constants changes how stored parcels
     * decode. The XML form uses the names, so renaming them changes parsing.
     */
    enum class DaysOfWeek {
        Empty,
        Sunday,
        Monday,
        Tuesday,
        Wednesday,
        Thursday,
        Friday,
        Saturday,
        AllDays
    }

    /**
     * Parcelable requires a static field named CREATOR, and naming the companion object this way
     * provides it.
     */
    companion object CREATOR : Parcelable.Creator<NewspaperBundleInfo> {
        override fun createFromParcel(parcel: Parcel): NewspaperBundleInfo {
            return NewspaperBundleInfo(parcel)
        }

        override fun newArray(size: Int): Array<NewspaperBundleInfo?> {
            return arrayOfNulls(size)
        }
    }
}
