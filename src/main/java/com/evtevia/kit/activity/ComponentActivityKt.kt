/*
 * Sets how long ComponentActivity waits for view readiness.
 */
@file:JvmName("ComponentActivityKt")

package com.evtevia.kit.activity

import com.dralanor.scratch.core.date.SCRATCHDuration

val READY_STATE_TIMEOUT_DELAY: SCRATCHDuration = SCRATCHDuration.ofSeconds(10)
