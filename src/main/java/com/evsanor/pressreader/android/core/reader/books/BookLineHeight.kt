/*
 * Maps the three reader line-height choices to float multipliers and back.
 */
package com.evsanor.pressreader.android.core.reader.books

enum class BookLineHeight(val value: Float) {
    SMALL(0.9f),
    MEDIUM(1.0f),
    LARGE(1.3f);

    companion object {
        /**
         * Matches exact float values only, so 1.25f throws IllegalStateException.
         */
        fun fromValue(value: Float): BookLineHeight {
            return when (value) {
                0.9f -> SMALL
                1.0f -> MEDIUM
                1.3f -> LARGE
                else -> throw IllegalStateException("Unsupported value - $value")
            }
        }
    }
}
