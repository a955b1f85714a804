/*
 * Represents a catalog category that is built or refreshed from either SAX Attributes or an
 * XmlNode, reading id, name, display-name, slug and order. display-name and slug default to name
 * when absent, and order defaults to 0. Among the shown code, only the secondary constructor sets
 * newspaperCount. The create factories build a new instance and record the service id. The update
 * methods overwrite fields on an existing instance, and only the XmlNode variant also changes id
 * and order. Each category can link to a parent, and equality and hashing follow that parent
 * chain.
 */
package com.evsanor.pressreader.android.core.catalog

import com.evsanor.pressreader.android.utils.misc.Extensions
import com.evsanor.pressreader.android.utils.xml.XmlNode
import org.xml.sax.Attributes

data class Category(
    var id: String?,

    var name: String
) : AbstractEntity() {

    var parent: Category? = null
    /**
     * Initialised from name at construction only; later changes to name do not carry over unless
     * an update method resets it.
     */
    var displayName: String = name
    var slug: String = name
    var newspaperCount: Int = 0
    var order = 0

    /** Creates category instance  */
    constructor(id: String?, name: String, displayName: String?, slug: String?, order: Int, newspaperCount: Int) : this(
        id, name
    ) {
        // A null display name or slug falls back to name, e.g. ("1", "Sports", null, null, 2, 5)
        // gives displayName and slug both "Sports", order 2 and newspaperCount 5.
        this.displayName = displayName ?: name
        this.slug = slug ?: name
        this.newspaperCount = newspaperCount
        this.order = order
    }

    fun update(attributes: Attributes) {
        // Leaves id, order and parent unchanged; display-name and slug default to the name just
        // read, not the previous one.
        name = Extensions.optGetValue(attributes, "name", null)
        displayName = Extensions.optGetValue(attributes, "display-name", name)
        slug = Extensions.optGetValue(attributes, "slug", name)
    }

    fun update(attributes: Attributes, parent: Category?) {
        update(attributes)
        this.parent = parent
    }

    fun update(attributes: XmlNode, parent: Category?) {
        name = Extensions.optGetValue(attributes, "name", null)
        displayName = Extensions.optGetValue(attributes, "display-name", name)
        slug = Extensions.optGetValue(attributes, "slug", name)
        // Keeps the current id when the node has none.
        id = Extensions.optGetValue(attributes, "id", id)
        // A non-numeric order value makes toInt throw NumberFormatException.
        order = Extensions.optGetValue(attributes, "order", "0").toInt()
        this.parent = parent
    }

    companion object {

        /** Creates category instance of given attributes  */
        fun create(serviceId: Long, attributes: Attributes): Category {
            val id = Extensions.optGetValue(attributes, "id", null)
            val name = Extensions.optGetValue(attributes, "name", null)

            val category = Category(id, name)
            category.displayName = Extensions.optGetValue(attributes, "display-name", category.name)
            category.slug = Extensions.optGetValue(attributes, "slug", category.name)
            category.order = Extensions.optGetValue(attributes, "order", "0").toInt()
            // newspaperCount stays 0 for instances made by these factories.
            category.mServiceId = serviceId

            return category
        }

        fun create(serviceId: Long, attributes: XmlNode): Category {
            val id = Extensions.optGetValue(attributes, "id", null)
            val name = Extensions.optGetValue(attributes, "name", null)

            val category = Category(id, name)
            category.displayName = Extensions.optGetValue(attributes, "display-name", category.name)
            category.slug = Extensions.optGetValue(attributes, "slug", category.name)
            category.order = Extensions.optGetValue(attributes, "order", "0").toInt()
            category.mServiceId = serviceId

            return category
        }

        /**
         * Creates category instance of given attributes (sax parser)
         */
        fun create(serviceId: Long, attributes: Attributes, parent: Category?): Category {
            val category = create(serviceId, attributes)
            category.parent = parent
            return category
        }

        fun create(serviceId: Long, attributes: XmlNode, parent: Category?): Category {
            val category = create(serviceId, attributes)
            category.parent = parent
            return category
        }
    }

    /**
     * Compares the parent recursively, so two categories are equal only if their whole ancestor
     * chains match; order and the service id are not compared.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Category

        if (id != other.id) return false
        if (name != other.name) return false
        if (parent != other.parent) return false
        if (newspaperCount != other.newspaperCount) return false
        if (displayName != other.displayName) return false
        if (slug != other.slug) return false

        return true
    }

    /**
     * Uses the same fields as equals; a null id or parent contributes 0 through Kotlin's nullable
     * hashCode.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + (parent.hashCode())
        result = 31 * result + newspaperCount
        result = 31 * result + displayName.hashCode()
        result = 31 * result + slug.hashCode()
        return result
    }

    override fun toString(): String {
        // Replaces the generated data-class string and lists only id and name.
        return "Category(id=$id, name=$name)"
    }


}
