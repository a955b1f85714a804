package com.dralanor.itch.core.type

/**
 * The type a binding is registered under and a lookup asks for. Bindings are keyed by the raw
 * class, so two types with the same class name the same binding.
 */
abstract class ItchType<T> protected constructor() {

    abstract val rawClass: Class<T>

    override fun equals(other: Any?): Boolean = other is ItchType<*> && other.rawClass == rawClass

    override fun hashCode(): Int = rawClass.hashCode()

    override fun toString(): String = "ItchType(" + rawClass.name + ")"

    /**
     * A type given by a class literal.
     */
    class ItchClassType<T>(override val rawClass: Class<T>) : ItchType<T>()

    companion object {
        /**
         * Reached both as ItchType.of(...) and as ItchType.Companion.of(...) from Java.
         */
        @JvmStatic
        fun <T> of(type: Class<T>): ItchClassType<T> = ItchClassType(type)
    }
}
