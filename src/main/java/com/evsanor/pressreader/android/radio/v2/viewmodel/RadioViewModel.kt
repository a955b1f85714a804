/*
 * Connects a media-browser service connection and a swappable radio data provider to the LiveData
 * the radio screen observes. init must be called first: it watches the service's playback state,
 * duration and progress, and listens on RxBus for DataProviderEvent, which installs a new provider
 * and wires its image, article and data callbacks into LiveData. User actions go to the media
 * controller's transportControls or to the provider. Playback state changes drive the reading-map
 * pause timer and the test idling resource. onCleared tears everything down and saves provider
 * state.
 */
package com.evsanor.pressreader.android.radio.v2.viewmodel

import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.PlaybackStateCompat

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.analytics.readingmap.ReadingMapHelper
import com.evsanor.pressreader.android.core.analytics.readingmap.model.ArticleFrame
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.radio.R
import com.evsanor.pressreader.android.radio.events.ArticleChangedEvent
import com.evsanor.pressreader.android.radio.events.DataProviderEvent
import com.evsanor.pressreader.android.radio.model.IssueBuyingRequest
import com.evsanor.pressreader.android.radio.model.RadioArticle
import com.evsanor.pressreader.android.radio.model.RadioData
import com.evsanor.pressreader.android.radio.model.RadioDataType
import com.evsanor.pressreader.android.radio.model.RadioSection
import com.evsanor.pressreader.android.radio.provider.IssueRadioDataProvider
import com.evsanor.pressreader.android.radio.provider.RadioDataProvider
import com.evsanor.pressreader.android.radio.v2.service.RadioServiceConnection
import com.evsanor.pressreader.android.radio.v2.util.TestIdlingResources
import com.evsanor.pressreader.android.radio.v2.util.fullDecrement
import com.evsanor.pressreader.android.reading.nativeflow.adapters.HomeFeedDataProvider
import com.evsanor.pressreader.android.rx.RxBus

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import java.text.SimpleDateFormat
import java.util.Locale

import javax.inject.Inject

import kotlin.math.max

/**
 * Also acts as the provider's OnBeforeNextArticleListener, so the provider can ask whether the
 * next article may play.
 */
class RadioViewModel @Inject constructor(
    private val serviceConnection: RadioServiceConnection,
    private val serviceManager: ServiceManager,
    private val readingMapHelper: ReadingMapHelper
) : ViewModel(), OnBeforeNextArticleListener {

    /**
     * Each lazy value is read from serviceConnection once, on first access. If mediaController is
     * null at that moment, transportControls stays null and every later call through it does
     * nothing.
     */
    val isRadioServiceConnected by lazy { serviceConnection.isConnected }
    val transportControls by lazy { serviceConnection.mediaController?.transportControls }
    val installTts by lazy { serviceConnection.installTts }
    val installTtsLanguage by lazy { serviceConnection.installTtsLanguage }

    /**
     * Each public LiveData is a read-only view of a private MutableLiveData, so only this class
     * can publish values.
     */
    val playbackPaused: LiveData<Boolean> get() = _playbackPaused
    private val _playbackPaused = MutableLiveData<Boolean>()

    val playbackBuffering: LiveData<Boolean> get() = _playbackBuffering
    private val _playbackBuffering = MutableLiveData<Boolean>()

    val playbackPlaying: LiveData<Boolean> get() = _playbackPlaying
    private val _playbackPlaying = MutableLiveData<Boolean>()

    val playbackProgress: LiveData<Int> get() = _playbackProgress
    private val _playbackProgress = MutableLiveData<Int>()

    val playbackDuration: LiveData<Int> get() = _playbackDuration
    private val _playbackDuration = MutableLiveData<Int>()

    val playbackLeft: LiveData<Int> get() = _playbackLeft
    private val _playbackLeft = MutableLiveData<Int>()

    val playbackTimelineEnabled: LiveData<Boolean> get() = _playbackTimelineEnabled
    private val _playbackTimelineEnabled = MutableLiveData<Boolean>()

    val articleImageChanged: LiveData<Bitmap> get() = _articleImageChanged
    private val _articleImageChanged = MutableLiveData<Bitmap>()

    val playbackArticleChanged: LiveData<ArticleChangedEvent> get() = _playbackArticleChanged
    private val _playbackArticleChanged = MutableLiveData<ArticleChangedEvent>()

    val radioData: LiveData<RadioData> get() = _radioData
    private val _radioData = MutableLiveData<RadioData>()

    val playbackRateChanged: LiveData<Int> get() = _playbackRateChanged
    private val _playbackRateChanged = MutableLiveData<Int>()

    val radioSections: LiveData<List<RadioSection>> get() = _radioSections
    private val _radioSections = MutableLiveData<List<RadioSection>>()

    val sectionChanged: LiveData<RadioSection> get() = _sectionChanged
    private val _sectionChanged = MutableLiveData<RadioSection>()

    val radioTypeDetected: LiveData<RadioDataType> get() = _radioTypeDetected
    private val _radioTypeDetected = MutableLiveData<RadioDataType>()

    val issueBuyingRequired: LiveData<IssueBuyingRequest> get() = _issueBuyingRequired
    private val _issueBuyingRequired = MutableLiveData<IssueBuyingRequest>()

    val noRadioData: LiveData<Boolean> get() = _noRadioData
    private val _noRadioData = MutableLiveData<Boolean>()

    val toolbarCurrentPositionLabel: LiveData<String> get() = _toolbarCurrentPositionLabel
    private val _toolbarCurrentPositionLabel = MutableLiveData<String>()

    private val compositeDisposable = CompositeDisposable()
    /**
     * Replaced whenever a DataProviderEvent arrives; null until the first one.
     */
    private var radioDataProvider: RadioDataProvider? = null
    /**
     * -1 means no section has been reported for the current provider, so the first article change
     * that has sections always publishes sectionChanged.
     */
    private var _lastSection = -1
    private var _currentArticleId = ""

    /**
     * Tracks the last PLAYING or PAUSED state, and is also set ahead of time by initRadio.
     * playClick and the seek methods decide on it.
     */
    private var isPlaying = false
    private var _issueBuyingRequest: IssueBuyingRequest? = null
    private var _isLicensePurchased = false
    /**
     * Track length in whole seconds, as converted by handlePlaybackDurationChanged.
     */
    private var currentTrackDuration: Int = 0
    private var _currentFrameItem: ArticleFrame.Item? = null

    /**
     * Passed to unsubscribe in onCleared. Its onChildrenLoaded does nothing.
     */
    private val subscriptionCallback = object : MediaBrowserCompat.SubscriptionCallback() {
        override fun onChildrenLoaded(parentId: String, children: MutableList<MediaBrowserCompat.MediaItem>) {

        }
    }

    /**
     * The new ArticleFrame must be set before addFrames, because addFrames casts
     * readingMapHelper.currentFrame to ArticleFrame.
     */
    private fun initNewFrame() {
        readingMapHelper.setNewFrame(ArticleFrame())
        addFrames()
        startReadingMapPlayingTime()
    }

    /**
     * Adds the provider's current article, language, original language and enriches as an item of
     * the current frame, and keeps the returned item. The cast throws if the current frame is not
     * an ArticleFrame. Does nothing when no provider is set.
     */
    private fun addFrames() {
        if (radioDataProvider != null) {
            _currentFrameItem = (readingMapHelper.currentFrame as ArticleFrame).addItem(
                radioDataProvider!!.currentArticleKey,
                0f,
                1f,
                1f,
                false,
                radioDataProvider!!.language,
                radioDataProvider!!.originalLanguage,
                radioDataProvider!!.enriches
            )
        }
    }

    /**
     * Thin wrappers so that playback handlers drive the reading-map play and pause timers.
     */
    private fun startReadingMapPlayingTime() {
        readingMapHelper.startReadingMapPlayingTime()
    }

    private fun startReadingMapPausingTime() {
        readingMapHelper.startReadingMapPausingTime()
    }

    private fun stopReadingMapPausingTime() {
        readingMapHelper.stopReadingMapPausingTime()
    }

    /**
     * Service observers force-unwrap with !!, so a null emission throws. Observers stop with
     * lifecycleOwner, but the RxBus subscription lives until onCleared.
     */
    fun init(lifecycleOwner: LifecycleOwner) {
        serviceConnection.playbackState.observe(lifecycleOwner, { handlePlaybackStateChanged(it!!) })
        serviceConnection.playbackDuration.observe(lifecycleOwner, { handlePlaybackDurationChanged(it!!) })
        serviceConnection.playbackProgress.observe(lifecycleOwner, { handleRadioProgressChanged(it!!) })

        // Seeds the rate LiveData from the stored user setting, so the UI shows the saved speed
        // before any switchSpeed call.
        _playbackRateChanged.value = ServiceLocator.getInstance().userSettings.playbackRate

        val disposable = RxBus.getDefault()
            .observerFor(DataProviderEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Installing a new provider resets _lastSection, so the new provider's section is
                // announced on its first article.
                radioDataProvider = it.provider
                _lastSection = -1
                radioDataProvider?.setBeforeNextArticleListener(this)

                // Picks the type from the provider's class: IssueRadioDataProvider maps to ISSUE,
                // HomeFeedDataProvider to HOME_FEED, and anything else (including null) to
                // SINGLE_ARTICLE.
                _radioTypeDetected.value = when (radioDataProvider) {
                    is IssueRadioDataProvider -> RadioDataType.ISSUE
                    is HomeFeedDataProvider -> RadioDataType.HOME_FEED
                    else -> RadioDataType.SINGLE_ARTICLE
                }

                _playbackTimelineEnabled.value = true

                // The returned disposable may be null. When it is present it is added to
                // compositeDisposable, so onCleared stops the callback.
                radioDataProvider?.onArticleImageChanged {
                    _articleImageChanged.value = it
                }?.also { compositeDisposable.add(it) }

                radioDataProvider?.let { provider ->
                    provider.onArticleChanged {
                        _currentArticleId = it.article.id
                        _playbackArticleChanged.value = it

                        // Publishes a section only when the index changes. For example, three
                        // articles in section 2 produce one sectionChanged, then the first article
                        // of section 3 produces another.
                        if (_lastSection != provider.currentSection && provider.sections != null) {
                            _sectionChanged.value = provider.sections[provider.currentSection]
                            _lastSection = provider.currentSection
                        }
                        _toolbarCurrentPositionLabel.value = buildTitle(it, provider)
                    }?.also { compositeDisposable.add(it) }
                }

                // Both the success and the failure callback publish the provider's sections, so
                // the section list is filled even when no data is returned.
                radioDataProvider?.getData({
                    _radioData.value = it
                    _radioSections.value = radioDataProvider?.sections
                }, {
                    _noRadioData.value = true
                    _radioSections.value = radioDataProvider?.sections
                })
            }
        compositeDisposable.add(disposable)
    }

    /**
     * Allows playback when the inner article is null or access is not explicitly false. Otherwise
     * it pauses, publishes a purchase request (only if a primary service exists) and returns false
     * so the provider does not advance. The key concatenates cid and dateString: "X" and "Y" give
     * "XY", and a null part appears as "null".
     */
    override fun shouldPlayNextArticle(article: RadioArticle): Boolean {
        return when {
            article.article?.accessGranted() != false -> true
            else -> {
                transportControls?.pause()

                serviceManager.primaryService?.let {
                    _issueBuyingRequest = IssueBuyingRequest(
                        String.format("%s%s", article.article.issue?.cid, article.article.issue?.dateString),
                        it
                    )
                    _issueBuyingRequired.value = _issueBuyingRequest
                }

                false
            }
        }
    }

    /**
     * Formats the article date with the locale's date_format_1 pattern. When the current section
     * resolves, it appends a middle dot and a label, preferring the article's displaySection over
     * the provider's section title. The !! assumes checkCanResolveCurrentSection just confirmed
     * that entry is non-null.
     */
    private fun buildTitle(event: ArticleChangedEvent, provider: RadioDataProvider): String {
        val simpleDateFormat = SimpleDateFormat(serviceManager.context.getString(R.string.date_format_1), Locale.getDefault())

        return if (checkCanResolveCurrentSection(provider)) {
            val section = event.article.displaySection
                ?: provider.sections[provider.currentSection]!!.title

            String.format(
                "%s \u00b7 %s",
                simpleDateFormat.format(event.article.articleDate),
                section
            )
        } else {
            String.format("%s", simpleDateFormat.format(event.article.articleDate))
        }
    }

    /**
     * Returns false for null sections, a null entry, or any exception from get, such as
     * currentSection being -1 or past the end of the list.
     */
    private fun checkCanResolveCurrentSection(provider: RadioDataProvider): Boolean {
        return try {
            provider.sections?.get(provider.currentSection) != null
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Integer division truncates milliseconds to seconds: 90500 becomes 90.
     */
    fun handlePlaybackDurationChanged(duration: Int) {
        currentTrackDuration = duration / 1000
        _playbackDuration.value = currentTrackDuration
    }

    /**
     * Time left is clamped at zero. With a duration of 90 and progress of 95, left is 0 rather
     * than -5. With an unknown duration (0), left is 0.
     */
    fun handleRadioProgressChanged(progress: Int) {
        _playbackProgress.value = progress
        if (currentTrackDuration != 0) {
            _playbackLeft.value = max(0, currentTrackDuration - progress)
        } else {
            _playbackLeft.value = 0
        }
    }

    /**
     * PLAYING releases every pending idling-resource count and stops pause timing. PAUSED starts
     * pause timing. BUFFERING and NONE only add an idling count, and BUFFERING leaves the playing
     * and paused flags unchanged. Any other state is ignored.
     */
    fun handlePlaybackStateChanged(state: PlaybackStateCompat) {
        when (state.state) {
            PlaybackStateCompat.STATE_PLAYING -> {
                _playbackPlaying.value = true
                _playbackPaused.value = false
                _playbackBuffering.value = false
                isPlaying = true
                TestIdlingResources.resource(TestIdlingResources.RADIO)?.fullDecrement()

                stopReadingMapPausingTime()
            }
            PlaybackStateCompat.STATE_PAUSED -> {
                _playbackPaused.value = true
                _playbackPlaying.value = false
                _playbackBuffering.value = false
                isPlaying = false

                startReadingMapPausingTime()
            }
            PlaybackStateCompat.STATE_BUFFERING -> {
                TestIdlingResources.resource(TestIdlingResources.RADIO)?.increment()
                _playbackBuffering.value = true
            }
            PlaybackStateCompat.STATE_NONE -> {
                TestIdlingResources.resource(TestIdlingResources.RADIO)?.increment()
            }
        }
    }

    /**
     * Reads the issue_cid, issue_date and issue_service_name arguments. A purchase request is
     * stored only if a service resolves. Playing flags are set right after the init command is
     * sent, before the service reports a state.
     */
    fun initRadio(args: Bundle) {
        val cid = args.getString("issue_cid")
        val dateString = args.getString("issue_date")
        val service = serviceManager.getByNameOrDefault(args.getString("issue_service_name"))
        service?.also {
            _issueBuyingRequest = IssueBuyingRequest(
                String.format("%s%s", cid, dateString),
                it
            )
        }
        serviceConnection.sendCommand("COMMAND_INIT_RADIO_PROVIDER", args)
        _playbackPlaying.value = true
        _playbackPaused.value = false
        isPlaying = true
    }

    /**
     * Passes an empty Bundle when the caller gives no arguments.
     */
    fun sendCommand(command: String, args: Bundle = Bundle()) {
        serviceConnection.sendCommand(command, args)
    }

    /**
     * Disposes the RxBus and provider subscriptions first, so no callback writes LiveData while
     * the connection and reading map are being shut down. Provider state is saved last.
     */
    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
        serviceConnection.clear()
        serviceConnection.unsubscribe("parentId", subscriptionCallback)

        readingMapHelper.finish()

        radioDataProvider?.saveState()
    }

    /**
     * Decides by the cached isPlaying, not by the live controller state.
     */
    fun playClick() {
        if (isPlaying) {
            transportControls?.pause()
        } else {
            transportControls?.play()
        }
    }

    /**
     * Resumes playback after a purchase only if it is currently stopped.
     */
    fun licensePurchased() {
        _isLicensePurchased = true
        if (!isPlaying) {
            playClick()
        }
    }

    fun playNextClick() {
        transportControls?.skipToNext()
    }

    fun playPrevClick() {
        transportControls?.skipToPrevious()
    }

    fun playNextSection() {
        radioDataProvider?.playNextSection()
    }

    fun playPrevSection() {
        radioDataProvider?.playPrevSection()
    }

    /**
     * Adds an idling count that a later PLAYING state releases, then seeks and starts playback if
     * it was paused. rewindClick follows the same steps.
     */
    fun fastForwardClick() {
        TestIdlingResources.resource(TestIdlingResources.RADIO)?.increment()
        transportControls?.fastForward()
        if (!isPlaying) {
            transportControls?.play()
        }
    }

    fun rewindClick() {
        TestIdlingResources.resource(TestIdlingResources.RADIO)?.increment()
        transportControls?.rewind()
        if (!isPlaying) {
            transportControls?.play()
        }
    }

    /**
     * Sends the value to the controller as a Long, unchanged.
     */
    fun seekTo(seekTo: Int) {
        transportControls?.seekTo(seekTo.toLong())
    }

    /**
     * Cycles the stored rate 100 → 150 → 200 → 50 → 100. Any value not listed, including 100,
     * becomes 150. The new rate is stored, published and sent to the controller, in that order.
     */
    fun switchSpeed() {
        TestIdlingResources.resource(TestIdlingResources.RADIO)?.increment()
        val speed = when (ServiceLocator.getInstance().userSettings.playbackRate) {
            50 -> 100
            150 -> 200
            200 -> 50
            else -> 150
        }
        ServiceLocator.getInstance().userSettings.playbackRate = speed
        _playbackRateChanged.value = speed
        setPlaybackSpeed(speed)
    }

    /**
     * Sends the integer rate as a float without scaling: 150 becomes 150.0.
     */
    fun setPlaybackSpeed(speed: Int) {
        transportControls?.setPlaybackSpeed(speed.toFloat())
    }

    /**
     * Republishes sections only when a provider with non-null sections exists; otherwise the
     * previous value stays.
     */
    fun requestSections() {
        if (radioDataProvider != null && radioDataProvider!!.sections != null) {
            _radioSections.value = radioDataProvider?.sections
        }
    }

    fun gotoSection(sectionId: Int) {
        radioDataProvider?.gotoSection(sectionId)
    }

    fun getSectionArticles(sectionIndex: Int): List<RadioArticle>? {
        return radioDataProvider?.getSectionArticles(sectionIndex)
    }

    /**
     * Returns -1 when no provider is set, matching the "nothing reported" value used by
     * _lastSection.
     */
    fun getCurrentSection(): Int {
        return radioDataProvider?.currentSection ?: -1
    }

    /**
     * Returns 0 when no provider is set.
     */
    fun getCurrentArticleIndex(): Int {
        return radioDataProvider?.currentArticleIndex ?: 0
    }

    /**
     * Clears the connection without the unsubscribe and provider saving done in onCleared.
     */
    fun clearMediaSession() {
        serviceConnection.clear()
    }
}
