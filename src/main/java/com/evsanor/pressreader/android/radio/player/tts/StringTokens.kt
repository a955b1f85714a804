/*
 * Counts punctuation marks in a string and splits it into rough words. Quotes include apostrophes,
 * and slashes include backslashes.
 */
package com.evsanor.pressreader.android.radio.player.tts

class StringTokens(string: String) {
    val commas = string.count { it == ',' }
    val dots = string.count { it == '.' }
    val dashes = string.count { it == '-' }
    val slashes = string.count { it == '/' || it == '\\' }
    val quotes = string.count {
        when (it) {
            '\u0022', '\u201c', '\u201d', '\'' -> true
            else -> false
        }
    }
    /**
     * Commas, dots and dashes are dropped only before a space, so "Hi, there." yields [Hi,
     * there.]. An empty string or leading whitespace yields an empty first token.
     */
    val words = string
        .replace(", ", " ")
        .replace(". ", " ")
        .replace(".\n", " ")
        .replace("\u201c", " ")
        .replace("\u201d", " ")
        .replace("\"", " ")
        .replace(".\t", " ")
        .replace("- ", " ")
        .replace("/", " ")
        .replace("\\", " ")
        .split("\\s+".toRegex())
}
