/*
 * Plays an article through Android's TextToSpeech engine one portion at a time, while a
 * TtsPredictionModel tracks played time and predicts the total duration. setData splits the title
 * and each paragraph into sentences, with pause markers between them, and stores them in a list
 * that is guarded by synchronizing on that list. After each portion, the utterance listener's
 * onDone advances the position and calls playLineByLine again, and each portion is queued with
 * QUEUE_FLUSH. Nothing is spoken until the engine's init callback counts down the latch; a play
 * call made before then only clears the paused flag, and the callback starts playback itself
 * unless playback is paused.
 */
package com.evsanor.pressreader.android.radio.player.tts

import android.content.Context
import android.os.Bundle
import android.provider.Settings
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.text.TextUtils
import com.evsanor.pressreader.android.core.layout.Article
import com.evsanor.pressreader.android.radio.v2.util.isTtsStatusLanguageNotSupported
import java.text.BreakIterator
import java.util.Locale
import java.util.UUID
import java.util.concurrent.CountDownLatch

class TtsPlayer(
        private val context: Context,
        private val language: String,
        private val initialPlaybackRate: Int,
        private val forceEnLanguage: Boolean,
        private val listener: TextToSpeachListener?
) {

    var currentSpeechRate = initialPlaybackRate
        private set

    /**
     * Its count reaches 0 only in the engine callback's success branch; isInitialized and
     * playLineByLine read the count and never wait on it.
     */
    private val _ttsEngineInitialization: CountDownLatch = CountDownLatch(1)

    var isPlayPaused = false
        private set

    private var _articleUID: String? = null
    private var _currentPosition: Int = 0
    /**
     * Set true once a portion is queued and set false by stop. onDone advances the position only
     * while it is true, so a portion that stop interrupts is not counted as finished.
     */
    private var _isPartFinished: Boolean = false

    private lateinit var _textToSpeechObject: TextToSpeech
    private val _textToSpeechPortions: MutableList<String> = mutableListOf()
    private val _speechParams = Bundle()
    /**
     * An empty language or forceEnLanguage gives English; otherwise a Locale is built from the
     * given string.
     */
    private var _language: Locale? = if (forceEnLanguage || TextUtils.isEmpty(language)) Locale.ENGLISH else Locale(language)

    /**
     * The system default rate as a multiplier: a stored 150 gives 1.5, and a missing setting gives
     * 100, which is 1.0.
     */
    private val _systemDefaultRate: Float = Settings.Secure.getInt(context.contentResolver, Settings.Secure.TTS_DEFAULT_RATE, 100) / 100f

    private var _model: TtsPredictionModel? = null

    companion object {
        const val ARTICLE_PAUSE = "<article_pause>"
        const val PARAGRAPH_PAUSE = "<paragraph_pause>"
        const val ARTICLE_DELAY = 2000
        const val PARAGRAPH_DELAY = 250
    }

    init {
        val language = _language?.language ?: Locale.ENGLISH.language

        _model = TtsPredictionModel().apply {
            // The Pace whose value equals initialPlaybackRate, or REGULAR if none matches.
            setModelImage(TtsModelImage(language, Pace.values().find { it.value == initialPlaybackRate } ?: Pace.REGULAR,
                    context.getSharedPreferences("model_image", Context.MODE_PRIVATE),
                    context.assets))
        }

        // On failure the listener is told and the engine is shut down; the latch is never counted
        // down, so playback never starts.
        _textToSpeechObject = TextToSpeech(context) { status ->
            if (status != TextToSpeech.SUCCESS) {
                listener?.onTextToSpeechNotInitialized()
                safeShutdown()
                return@TextToSpeech
            }

            // A failing setLanguage call is treated as an unsupported language.
            @Suppress("TooGenericExceptionCaught")
            val ttsLangState = try {
                _textToSpeechObject.setLanguage(_language)
            } catch (e: Throwable) {
                TextToSpeech.LANG_NOT_SUPPORTED
            }

            // With forceEnLanguage set, an unsupported-language result is ignored and
            // initialization goes on.
            if (!forceEnLanguage && ttsLangState.isTtsStatusLanguageNotSupported()) {
                safeShutdown()
                listener?.onLanguageInstallationRequested()
            } else {
                listener?.onInitialized()
                // For example, a system rate of 1.5 and a playback rate of 120 give 1.5 × 120 /
                // 100 = 1.8.
                _textToSpeechObject.setSpeechRate(1f * _systemDefaultRate * initialPlaybackRate / 100)
                _textToSpeechObject.stop()
                _ttsEngineInitialization.countDown()
                if (!isPlayPaused)
                    play()
            }
        }

        _textToSpeechObject.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
            override fun onStart(utteranceId: String) {
            }

            // With 5 portions, finishing index 4 moves the position to 5, which equals the size,
            // so onArticleCompleted fires instead of another portion.
            override fun onDone(utteranceId: String) = synchronized(_textToSpeechPortions) {
                if (_isPartFinished)
                    _currentPosition++
                _model?.sentenceIndex = _currentPosition
                if (!isPlayPaused)
                    if (_currentPosition == _textToSpeechPortions.size && _isPartFinished)
                        listener?.onArticleCompleted()
                    else
                        playLineByLine()
            }

            override fun onRangeStart(utteranceId: String, start: Int, end: Int, frame: Int) {
                super.onRangeStart(utteranceId, start, end, frame)
                _model?.onNewWord(utteranceId, start, end, frame)
            }

            override fun onError(utteranceId: String) {
            }
        })
    }

    fun setLanguage(language: String?) {
        // A null language makes the Locale constructor throw, and the catch then falls back to
        // English.
        _language = try { Locale(language) } catch(e: Throwable) { Locale.ENGLISH }
        _textToSpeechObject.setLanguage(_language)
        val langCode = _language?.language ?: Locale.ENGLISH.language
        // The model image is rebuilt with the current rate and the new language, and the duration
        // is re-predicted from the current position.
        _model?.setModelImage(TtsModelImage(langCode, Pace.values().find { it.value == currentSpeechRate } ?: Pace.REGULAR,
                context.getSharedPreferences("model_image", Context.MODE_PRIVATE),
                context.assets))
        _model?.predict(_currentPosition)
        listener?.onDurationRecalculated()
    }

    private fun safeShutdown() {
        _textToSpeechObject.shutdown()
    }

    @Throws(Exception::class)
    fun setData(article: Article) = synchronized(_textToSpeechPortions) {
        _currentPosition = 0
        _textToSpeechPortions.clear()
        _textToSpeechPortions.add(ARTICLE_PAUSE)
        article.title?.text?.let {
            _textToSpeechPortions.add(it)
        }
        _textToSpeechPortions.add(PARAGRAPH_PAUSE)


        // Sentence boundaries follow the current _language locale.
        val iterator: BreakIterator = BreakIterator.getSentenceInstance(_language)

        // Every portion is spoken under this one utterance id: articleUID, else regionId, else a
        // random UUID.
        _articleUID = article.articleUID ?: article.regionId ?: UUID.randomUUID().toString()

        for (paragraph in article.textLines) {
            iterator.setText(paragraph)
            var start = iterator.first()
            var end = iterator.next()
            // Each pair of consecutive boundaries gives one sentence, including any trailing
            // whitespace before the next one.
            while (end != BreakIterator.DONE) {
                _textToSpeechPortions.add(paragraph.substring(start, end))
                start = end
                end = iterator.next()
            }
            _textToSpeechPortions.add(PARAGRAPH_PAUSE)
        }

        // The model receives the whole list before predicting from position 0.
        _model?.processNewPortion(_textToSpeechPortions)
        _model?.predict(_currentPosition)

        if (!isPlayPaused)
            play()
    }

    private fun playLineByLine() = synchronized(_textToSpeechPortions) {
        // Does nothing while the list is empty, playback is paused, or the engine is not ready.
        if (_textToSpeechPortions.isNotEmpty() && !isPlayPaused && _ttsEngineInitialization.count == 0L) {
            val portion = _textToSpeechPortions[_currentPosition]

            _model?.onNewSentence()
            _model?.predict(_currentPosition)
            listener?.onDurationRecalculated()

            when (portion) {
                // Markers are played as silence in milliseconds instead of being spoken.
                PARAGRAPH_PAUSE -> _textToSpeechObject.playSilentUtterance(PARAGRAPH_DELAY.toLong(), TextToSpeech.QUEUE_FLUSH, _articleUID)
                ARTICLE_PAUSE -> _textToSpeechObject.playSilentUtterance(ARTICLE_DELAY.toLong(), TextToSpeech.QUEUE_FLUSH, _articleUID)
                else -> _textToSpeechObject.speak(portion, TextToSpeech.QUEUE_FLUSH, _speechParams, _articleUID)
            }
            _isPartFinished = true
        }
    }

    fun pause() {
        // The flag is set before stop so that a later onDone does not queue the next portion.
        isPlayPaused = true
        _model?.pause()
        stop()
    }

    fun stop() {
        _isPartFinished = false
        _textToSpeechObject.stop()
    }

    fun shutdown() {
        safeShutdown()
    }

    fun play() {
        isPlayPaused = false
        _model?.resume()
        // Before initialization, only the flag and the model change; the init callback starts
        // playback later.
        if (isInitialized()) playLineByLine()
    }

    fun isInitialized(): Boolean {
        return _ttsEngineInitialization.count.toInt() == 0
    }

    fun clearData() = synchronized(_textToSpeechPortions) {
        _textToSpeechPortions.clear()
        _currentPosition = 0
        stop()
    }

    /**
     * Position is reported as the model's played time, not as the portion index.
     */
    fun getCurrentPosition(): Long {
        return _model?.totalTimePlayed?.toLong() ?: 0L
    }

    fun getDuration(): Long {
        return _model?.prediction?.toLong() ?: 0L
    }

    fun setSpeechRate(rate: Int) {
        currentSpeechRate = rate
        _model?.setModelImage(TtsModelImage(_language?.language
                ?: Locale.ENGLISH.language, Pace.values().find { it.value == rate }
                ?: Pace.REGULAR,
                context.getSharedPreferences("model_image", Context.MODE_PRIVATE),
                context.assets))
        _model?.predict(_currentPosition)
        listener?.onDurationRecalculated()
        // The new rate applies to later utterances, so pause and play re-queue the current portion
        // at that rate.
        _textToSpeechObject.setSpeechRate(1f * _systemDefaultRate * rate / 100)
        pause()
        play()
    }

    fun seekTo(position: Long) {
        isPlayPaused = true
        pause()
        // The model maps a time position to a portion index; with no model this is 0.
        _currentPosition = _model?.findPosition(position) ?: 0
        _model?.jumpTo(_currentPosition)
        listener?.onDurationRecalculated()
        play()
    }

    interface TextToSpeachListener {

        fun onInitialized()
        fun onTextToSpeechNotInitialized()
        fun onLanguageInstallationRequested()
        fun onArticleCompleted()
        fun onDurationRecalculated()
    }
}
