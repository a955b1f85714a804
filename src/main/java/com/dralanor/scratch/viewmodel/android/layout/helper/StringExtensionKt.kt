/*
 * Classifies layout reference strings; a string counts as specific only when none of the other
 * checks match.
 */
@file:JvmName("StringExtensionKt")

package com.dralanor.scratch.viewmodel.android.layout.helper

internal fun String.isParent() = equals(LayoutConstants.LAYOUT_PARENT)

internal fun String.isComputed() = startsWith(LayoutConstants.COMPUTATION_PREFIX)

/**
 * This is a prefix match, so "contentHeader" counts as content, unlike the exact match for parent.
 */
internal fun String.isContent() = startsWith(LayoutConstants.LAYOUT_CONTENT)

internal fun String.isSpecific() = !isContent() && !isComputed() && !isParent()
