/*
 * Null-safe accessors for a Component's width and height strings, giving an empty string when
 * unset.
 */
@file:JvmName("ComponentExtensionKt")

package com.dralanor.scratch.viewmodel.android.layout.helper

import com.dralanor.scratch.viewmodel.layout.component.Component

fun Component.width(): String = this.width ?: ""
fun Component.height(): String = this.height ?: ""
