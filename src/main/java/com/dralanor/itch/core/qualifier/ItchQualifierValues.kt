package com.dralanor.itch.core.qualifier

import java.util.Collections

/**
 * The qualifiers of a binding or of a lookup: for each qualifier annotation, its attribute values
 * by name. Two sets are equal when they hold the same annotations with the same values. The empty
 * set is what unqualified bindings and lookups carry.
 */
class ItchQualifierValues private constructor(values: Map<Class<out Annotation>, Map<String, Any?>>) {

    private val values: Map<Class<out Annotation>, Map<String, Any?>> = Collections.unmodifiableMap(LinkedHashMap(values))

    fun isEmpty(): Boolean = values.isEmpty()

    fun has(qualifier: Class<out Annotation>): Boolean = values.containsKey(qualifier)

    /**
     * The attribute values of the qualifier, or null when it is not part of this set.
     */
    fun valuesOf(qualifier: Class<out Annotation>): Map<String, Any?>? = values[qualifier]

    override fun equals(other: Any?): Boolean = other is ItchQualifierValues && other.values == values

    override fun hashCode(): Int = values.hashCode()

    override fun toString(): String = values.entries.joinToString(prefix = "[", postfix = "]") { "@" + it.key.simpleName + it.value }

    /**
     * Collects the attribute values of one qualifier annotation after the other.
     */
    class Builder internal constructor(qualifier: Class<out Annotation>) {
        private val values = LinkedHashMap<Class<out Annotation>, MutableMap<String, Any?>>()
        private var current: MutableMap<String, Any?> = LinkedHashMap()

        init {
            qualifier(qualifier)
        }

        fun qualifier(qualifier: Class<out Annotation>): Builder {
            current = values.getOrPut(qualifier) { LinkedHashMap() }
            return this
        }

        fun value(name: String, value: Any?): Builder {
            current[name] = value
            return this
        }

        /**
         * Sets the attribute named "value", the one a single-valued annotation uses.
         */
        fun value(value: Any?): Builder = value(DEFAULT_ATTRIBUTE, value)

        fun build(): ItchQualifierValues = ItchQualifierValues(values.mapValues { Collections.unmodifiableMap(LinkedHashMap(it.value)) })
    }

    companion object {
        const val DEFAULT_ATTRIBUTE = "value"

        private val EMPTY = ItchQualifierValues(emptyMap())

        /**
         * The type parameter only lets generated lookups name the type they resolve.
         */
        @JvmStatic
        fun <T> empty(): ItchQualifierValues = EMPTY

        @JvmStatic
        fun qualifier(qualifier: Class<out Annotation>): Builder = Builder(qualifier)
    }
}
