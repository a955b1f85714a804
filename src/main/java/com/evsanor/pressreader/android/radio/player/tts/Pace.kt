/*
 * Speaking paces as percentages of normal speed, with REGULAR at 100.
 */
package com.evsanor.pressreader.android.radio.player.tts

enum class Pace(val value: Int) {
    SLOW(50),
    REGULAR(100),
    FAST(150),
    THE_FASTEST(200)
}
