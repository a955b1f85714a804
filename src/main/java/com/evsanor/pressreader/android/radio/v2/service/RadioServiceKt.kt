/*
 * Holds the empty browse root returned by RadioService.onGetRoot, plus the custom session command
 * names.
 */
@file:JvmName("RadioServiceKt")

package com.evsanor.pressreader.android.radio.v2.service

private const val RADIO_USER_AGENT = "radio.next"

const val EMPTY_ROOT : String = "@empty@"

const val COMMAND_INIT_RADIO_PROVIDER = "COMMAND_INIT_RADIO_PROVIDER"
const val COMMAND_TTS_FORCE_ENGLISH = "COMMAND_TTS_FORCE_ENGLISH"
