package com.evsanor.pressreader.android.utils.extensions

/**
 * Object.wait for Kotlin callers; the caller must hold the object's monitor.
 */
@Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
fun Any.wait(timeout: Long) = (this as Object).wait(timeout)

/**
 * Runs the block with both values when neither is null.
 */
inline fun <A, B, R> doubleLet(first: A?, second: B?, block: (A, B) -> R): R? =
    if (first != null && second != null) block(first, second) else null
