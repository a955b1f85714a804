/*
 * Learns how long the speech engine takes to speak words of each length, and uses that to estimate
 * playback time over a list of sentence strings. processNewPortion loads the sentences. Each
 * onNewWord callback measures the time since the previous callback and records it against the
 * previous word. predict(index) sends the new samples to the model image and estimates the total
 * playing time. findPosition and jumpTo turn predicted durations into sentence indices and adjust
 * totalTimePlayed. All of them share sentenceIndex, totalTimePlayed, _sentencePlayedDuration and
 * the timestamp fields, so they must run on the same sequence of callbacks.
 */
package com.evsanor.pressreader.android.radio.player.tts

import kotlin.math.abs

class TtsPredictionModel {

    companion object {
        /**
         * Each dot adds this many milliseconds to an estimate. It is also taken off a measured
         * word duration when the word before it ended in punctuation.
         */
        const val PUNCTUATION = 300
        const val PUNCTUATION_SHORT = 200
    }

    var prediction = 0
    var sentenceIndex: Int = 0
    private var _modelImage: TtsModelImage? = null
    private var _prevTimestamp: Long = 0
    private var _sentencePlayedDuration: Long = 0
    var totalTimePlayed: Int = 0
    private val _words = mutableMapOf<String, MutableList<Double>>()
    private val _newWords = mutableMapOf<String, MutableList<Double>>()
    private val _punctuations = ".,:;-/\\()"
    private var _previousWord = ""
    private var _puntcuation = false
    /**
     * Holds the pause start time while paused. resume turns it into the pause length, which the
     * next onNewWord subtracts and then resets to zero.
     */
    private var beenPaused = 0L
    var parts: List<String> = listOf()

    fun setModelImage(modelImage: TtsModelImage) {
        // The outgoing image is persisted before it is replaced, so its learned samples are kept.
        _modelImage?.persist()

        _modelImage = modelImage
    }

    fun processNewPortion(portions: List<String>) {
        this.sentenceIndex = 0
        parts = portions

        // Only the first portion sets the clock, so the gap between portions is still counted by
        // the next word callback.
        if (_prevTimestamp == 0L) {
            _prevTimestamp = getSystemTimeInMillis()
        }
        totalTimePlayed = 0
        sentenceIndex = 0
    }

    fun onNewSentence() {
        _sentencePlayedDuration = 0
    }

    fun pause() {
        beenPaused = getSystemTimeInMillis()
    }

    fun resume() {
        if (beenPaused != 0L) {
            beenPaused = getSystemTimeInMillis() - beenPaused
        }
    }

    fun onNewWord(utteranceId: String, start: Int, end: Int, frame: Int) {
        val ts = getSystemTimeInMillis()
        // For example, with _prevTimestamp 1000, a 500 ms pause and ts 2000, timeDiff is 500.
        val timeDiff = ts - (_prevTimestamp + beenPaused)
        beenPaused = 0L

        // If the previous word ended in punctuation, 300 ms is taken off. The result is clamped at
        // zero, so a timeDiff of 250 gives 0.
        val wordDuration =
                (timeDiff - if (_puntcuation) PUNCTUATION else 0)
                        .coerceAtLeast(0)

        // Elapsed time is scaled by the image's speech rate, or by 1.0 when there is no image.
        totalTimePlayed += (timeDiff * (_modelImage?.speechRate ?: 1.0)).toInt()
        _sentencePlayedDuration += wordDuration
        _prevTimestamp = ts
        // The measured time belongs to _previousWord, the word spoken before this callback. The
        // current word is only stored below, for the next call.
        if (_words.containsKey(_previousWord).not()) {
            _words.put(_previousWord, mutableListOf(wordDuration.toDouble()))
            _newWords[_previousWord] = mutableListOf(wordDuration.toDouble())
        } else {
            _words[_previousWord]?.add(wordDuration.toDouble())
            _newWords[_previousWord]?.add(wordDuration.toDouble())
        }
        // end is clamped to the last index so the character lookup stays in range. For a
        // 10-character sentence and end 12, wordEnd is 9 and the punctuation check reads index 9.
        val wordEnd =
                if (end >= parts[sentenceIndex].length) parts[sentenceIndex].length - 1
                else end
        _previousWord = parts[sentenceIndex].substring(start, wordEnd)
        _puntcuation = _punctuations.contains(parts[sentenceIndex][wordEnd])
    }

    // Finds the sentence index whose predicted play time is closest to the target time.
    fun findPosition(target: Long): Int {
        // Returns -1 when no model image is set.
        val table = _modelImage?.buildCurrentRanges() ?: return -1
        var index = 0
        var duration = 0L
        var previousDuration = 0L
        if (target > totalTimePlayed) {
            // Extends the range forward one sentence at a time. Each step predicts the time from
            // the current sentence to the candidate, minus the part already played, until the
            // target is reached or the last sentence is hit.
            while (totalTimePlayed + duration < target && (sentenceIndex + index) < parts.size - 1) {
                index++
                previousDuration = duration
                duration =
                        predict(
                                StringTokens(
                                        parts.subList(sentenceIndex, sentenceIndex + index)
                                                .joinToString()
                                ),
                                table
                        ) - _sentencePlayedDuration
            }
            index = index.coerceAtMost(parts.size - 1 - sentenceIndex)
            // Picks the closer of the last two candidates. With target 5000, totalTimePlayed 3000,
            // previousDuration 1800 and duration 2600, the distances are 200 and 600, so the index
            // steps back.
            if (abs(target - (totalTimePlayed + previousDuration)) < abs(target - (totalTimePlayed + duration))) {
                --index
            }
        } else {
            // Going backward, the predicted span covers the earlier sentences plus the part of the
            // current sentence already played.
            while (totalTimePlayed - duration > target && (sentenceIndex + index) > 0) {
                --index
                previousDuration = duration
                duration =
                        predict(
                                StringTokens(
                                        parts.subList(sentenceIndex + index, sentenceIndex)
                                                .joinToString()
                                ),
                                table
                        ) + _sentencePlayedDuration
            }

            // Steps back toward the current sentence only if at least one backward step was taken
            // and the previous candidate was closer.
            if ((index < 0) &&
                            (abs(target - (totalTimePlayed - previousDuration)) <
                                    abs(target - (totalTimePlayed - duration)))
            ) {
                ++index
            }
        }
        return sentenceIndex + index
    }

    fun jumpTo(newIndex: Int) {
        val portion =
                parts.subList(minOf(newIndex, sentenceIndex), maxOf(newIndex, sentenceIndex))
                        .joinToString()
        val isForward = newIndex > sentenceIndex
        val table = _modelImage?.buildCurrentRanges() ?: return
        // Going forward, the part of the current sentence already played is already in
        // totalTimePlayed, so it is subtracted. Going back, it is added.
        val portionDuration = predict(StringTokens(portion), table) +
                if (isForward) -_sentencePlayedDuration else _sentencePlayedDuration
        totalTimePlayed =
                if (newIndex == 0) {
                    0
                } else if (isForward) {
                    totalTimePlayed + portionDuration.toInt()
                } else {
                    totalTimePlayed - portionDuration.toInt()
                }
        // Recomputes prediction from the new position.
        predict(newIndex)
    }

    fun predict(_index: Int) {
        this.sentenceIndex = _index
        if (sentenceIndex >= parts.size) {
            return
        }

        // Buckets each new word by the same rule the estimator uses. Numbers go to slot 10, keys
        // contained in "*~%" go to 11, and other words go to slots 0–8 by length in steps of two
        // characters.
        for (wd in _newWords) {
            val index =
                    if (wd.key.toDoubleOrNull() == null && wd.key.toIntOrNull() == null) {
                        if ("*~%".contains(wd.key)) {
                            11
                        } else {
                            when (wd.key.length) {
                                in 0..3 -> 0
                                in 4..5 -> 1
                                in 6..7 -> 2
                                in 8..9 -> 3
                                in 10..11 -> 4
                                in 12..13 -> 5
                                in 14..15 -> 6
                                in 16..17 -> 7
                                else -> 8
                            }
                        }
                    } else {
                        10
                    }
            _modelImage?.updateModelIndices(index, wd.value)
        }
        // Cleared so the same samples are not sent to the image again. _words keeps the full
        // history.
        _newWords.clear()

        val table = _modelImage?.buildCurrentRanges() ?: return

        val tokens = StringTokens(parts.subList(sentenceIndex, parts.size).joinToString())
        // The remaining time from sentenceIndex to the end is added to the time already played.
        prediction = predict(tokens, table) + totalTimePlayed
    }

    // Estimates the play time of the tokens from per-word-length durations plus punctuation pauses.
    private fun predict(tokens: StringTokens, currentRanges: Array<Double>): Int {
        var accum = 0
        for (word in tokens.words) {
            val duration =
                    if (word == "<paragraph_pause>") {
                        250
                    } else if (word == "<article_pause>") {
                        2000
                    } else if (word.toDoubleOrNull() == null && word.toIntOrNull() == null) {
                        if ("*~%".contains(word)) {
                            currentRanges[11]
                        } else {
                            when (word.length) {
                                in 0..3 -> currentRanges[0]
                                in 4..5 -> currentRanges[1]
                                in 6..7 -> currentRanges[2]
                                in 8..9 -> currentRanges[3]
                                in 10..11 -> currentRanges[4]
                                in 12..13 -> currentRanges[5]
                                in 14..15 -> currentRanges[6]
                                in 16..17 -> currentRanges[7]
                                else -> currentRanges[8]
                            }
                        }
                    } else {
                        currentRanges[10]
                    }
            accum += duration.toInt()
        }
        // For example, with two 5-letter words, one comma, one dot and currentRanges[1] = 300, the
        // total is 600 + 200 + 300 = 1100 ms.
        accum += (tokens.commas + tokens.dashes) * PUNCTUATION_SHORT
        accum += tokens.dots * PUNCTUATION
        return accum
    }

    private fun getSystemTimeInMillis(): Long {
        return System.currentTimeMillis()
    }
}
