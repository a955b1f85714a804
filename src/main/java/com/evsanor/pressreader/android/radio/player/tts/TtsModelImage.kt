/*
 * Keeps an adaptive model of RANGES values for one language and pace, seeded from saved
 * preferences or a bundled JSON asset and refined by new samples. Each value is held as a running
 * sum with a count. buildCurrentRanges returns the averages, updateModelIndices adds a sample, and
 * persist writes the averages back under the same name.
 */
package com.evsanor.pressreader.android.radio.player.tts

import android.content.SharedPreferences
import android.content.res.AssetManager

import com.google.gson.Gson
import com.google.gson.JsonArray

class TtsModelImage(
    val language: String,
    val pace: Pace,
    val prefs: SharedPreferences,
    val assetManager: AssetManager
) {

    companion object {
        const val RANGES = 12
        const val PREF_NAME = "model_image"
    }

    private val _name = "model_${language}_${pace.value}"
    private val _ranges = Array(RANGES) { 0.0 }
    private val _rangeCount = Array(RANGES) { 0 }
    val speechRate by lazy { pace.value / 100.0 }
    /**
     * Must stay after _name, _ranges and _rangeCount, since initializers run in order. A loaded
     * value counts as 100 samples: 0.3 becomes a sum of 30 over 100, so a later sample of 0.5
     * moves it only to about 0.302. A missing or wrong-sized model gives zeros over 1.
     */
    val isInitialized = try {
        val list = readList()
        if (list.size != RANGES) {
            throw RuntimeException("Not valid model")
        } else {
            for (i in 0 until RANGES) {
                _ranges[i] = list[i].toDouble() * 100
                _rangeCount[i] = 100
            }
            true
        }
    } catch (e: Exception) {
        for (i in 0 until RANGES) {
            _ranges[i] = 0.0
            _rangeCount[i] = 1
        }
        false
    }

    // Saved model from preferences, otherwise the bundled asset
    private fun readList(): List<String> {
        return prefs.getString(_name, null)?.let { it.split(",") }
            ?: assetManager.open("${_name}.json")
                .bufferedReader()
                .use {
                    Gson()
                        .fromJson(it, JsonArray::class.java)
                        .map { it.toString() }
                }
    }

    fun buildCurrentRanges() = _ranges.mapIndexed { index, d ->
        when (_rangeCount[index]) {
            0 -> d
            else -> d / _rangeCount[index]
        }
    }.toTypedArray()

    fun updateModelIndices(index: Int, wordsLen: List<Double>) {
        _rangeCount[index] += 1
        // An empty list averages to NaN, which then stays in that sum.
        _ranges[index] += wordsLen.average()
    }

    fun persist() {
        prefs.edit()
            .putString(
                _name,
                _ranges.mapIndexed { i, d -> d / _rangeCount[i] }.joinToString()
            )
            .apply()
    }
}
