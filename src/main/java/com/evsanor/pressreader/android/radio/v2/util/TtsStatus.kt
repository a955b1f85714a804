package com.evsanor.pressreader.android.radio.v2.util

import android.speech.tts.TextToSpeech

/**
 * True for the TextToSpeech.setLanguage results that mean the language cannot be spoken (missing
 * data or not supported).
 */
fun Int.isTtsStatusLanguageNotSupported(): Boolean =
    this == TextToSpeech.LANG_MISSING_DATA || this == TextToSpeech.LANG_NOT_SUPPORTED
