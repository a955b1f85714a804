/*
 * Plays one video URL in a JW Player fragment, using the first value of the runtime JW Player
 * config to set the license key and, when present, a VMAP ad tag. The intent factory supplies the
 * URL, the monetization flag, the content id and the section key. The activity listens to play,
 * pause, complete and error events to keep the screen on only while playing. It removes these
 * listeners in onStop and adds them back in onStart.
 */
package com.quatador.android.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import com.jwplayer.pub.api.JWPlayer
import com.jwplayer.pub.api.JWPlayerSupportFragment
import com.jwplayer.pub.api.configuration.PlayerConfig
import com.jwplayer.pub.api.configuration.ads.VmapAdvertisingConfig
import com.jwplayer.pub.api.configuration.ads.ima.ImaVmapAdvertisingConfig
import com.jwplayer.pub.api.events.CompleteEvent
import com.jwplayer.pub.api.events.ErrorEvent
import com.jwplayer.pub.api.events.EventType
import com.jwplayer.pub.api.events.PauseEvent
import com.jwplayer.pub.api.events.PlayEvent
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents
import com.jwplayer.pub.api.license.LicenseUtil
import com.jwplayer.pub.api.media.playlists.PlaylistItem
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHOptional
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.evtevia.kit.KITCoreScope
import com.evtevia.kit.model.video.JWPlayerConfig
import com.evtevia.kit.service.RuntimeConfigService
import com.evtevia.kit.viewmodel.impl.VmapUrlBuilder

class JWPlayerActivity : AppCompatActivity(), VideoPlayerEvents.OnPlayListener, VideoPlayerEvents.OnPauseListener,
        VideoPlayerEvents.OnCompleteListener,
        VideoPlayerEvents.OnErrorListener {

    companion object {
        const val VIDEO_URL_EXTRA = "VIDEO_URL_EXTRA"
        const val MONETIZATION_ENABLED_EXTRA = "MONETIZATION_ENABLED_EXTRA"
        const val CONTENT_ID_EXTRA = "CONTENT_ID_EXTRA"
        const val SECTION_KEY_EXTRA = "SECTION_KEY_EXTRA"

        /**
         * sectionKey may be null; onCreate reads a missing boolean extra as false.
         */
        fun intent(context: Context, videoUrl: String, monetizationEnabled: Boolean, contentId: String, sectionKey: String?): Intent {
            return Intent(context, JWPlayerActivity::class.java).apply {
                putExtra(VIDEO_URL_EXTRA, videoUrl)
                putExtra(MONETIZATION_ENABLED_EXTRA, monetizationEnabled)
                putExtra(CONTENT_ID_EXTRA, contentId)
                putExtra(SECTION_KEY_EXTRA, sectionKey)
            }
        }
    }

    private var playerView: JWPlayer? = null
    /**
     * Resolved from KITCoreScope when the activity is constructed, before onCreate.
     */
    private val runtimeConfig: SCRATCHObservable<SCRATCHOptional<JWPlayerConfig>> =
            KITCoreScope.get().get(RuntimeConfigService::class.java).jwPlayerConfig()
    private val subscriptionManager = SCRATCHSubscriptionManager()
    /**
     * True only between onStop and the next onStart, so the first onStart does not add listeners
     * twice after createPlayer.
     */
    private var listenersDetached = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        createPlayer(
                intent.getStringExtra(VIDEO_URL_EXTRA),
                intent.getBooleanExtra(MONETIZATION_ENABLED_EXTRA, false),
                intent.getStringExtra(CONTENT_ID_EXTRA),
                intent.getStringExtra(SECTION_KEY_EXTRA)
        )
    }

    override fun onStart() {
        super.onStart()

        if (listenersDetached) {
            listenersDetached = false
            playerView?.apply {
                addListener(EventType.PLAY, this@JWPlayerActivity)
                addListener(EventType.PAUSE, this@JWPlayerActivity)
                addListener(EventType.COMPLETE, this@JWPlayerActivity)
                addListener(EventType.ERROR, this@JWPlayerActivity)
            }
        }
    }

    override fun onStop() {
        super.onStop()

        playerView?.apply {
            // Listeners are added when the player is created in createPlayer and again in onStart.
            listenersDetached = true
            removeListener(EventType.PLAY, this@JWPlayerActivity)
            removeListener(EventType.PAUSE, this@JWPlayerActivity)
            removeListener(EventType.COMPLETE, this@JWPlayerActivity)
            removeListener(EventType.ERROR, this@JWPlayerActivity)
        }
    }

    override fun onBackPressed() {
        // Leaves fullscreen before the normal back handling, with no check of its result.
        playerView?.let { if (it.fullscreen) it.setFullscreen(false, true) }
        super.onBackPressed()
    }

    private fun createPlayer(videoUrl: String?, monetizationEnabled: Boolean, contentId: String?, sectionKey: String?) {
        // Only the first config emission builds the player; later config changes are ignored.
        runtimeConfig.first()
                .subscribe(subscriptionManager) { jwPlayerConfig ->
                    LicenseUtil.setLicenseKey(this, jwPlayerConfig.map(JWPlayerConfig::androidLicenseKey).orElse(null))

                    // Takes the last path segment up to its first dot, for example "media/abc.mp4"
                    // gives "abc"; a segment without a dot is used whole.
                    val mediaId = videoUrl?.split("/")?.last()?.split(".")?.first()
                    val playlist = PlaylistItem.Builder()
                            .file(videoUrl)
                            .mediaId(mediaId)
                            .build()

                    var playerConfigBuilder = PlayerConfig.Builder()
                            .playlist(listOf(playlist))
                            .preload(false)
                            .autostart(true)

                    // Null when the config is empty; otherwise the initial URL is combined with
                    // the monetization flag, content id and section key by VmapUrlBuilder.
                    val vmapUrl = jwPlayerConfig.map(JWPlayerConfig::vmapUrl).map { initialVmapUrl ->
                        VmapUrlBuilder.build(initialVmapUrl, monetizationEnabled, contentId, sectionKey)
                    }.orElse(null)
                    vmapUrl?.let {
                        // A vmapIma of true selects the IMA VMAP config; false or an empty config
                        // selects the plain VMAP config.
                        playerConfigBuilder = if (jwPlayerConfig.map(JWPlayerConfig::vmapIma).orElse(false) == true) {
                            playerConfigBuilder.advertisingConfig(
                                    ImaVmapAdvertisingConfig.Builder()
                                            .tag(it)
                                            .build()
                            )
                        } else {
                            playerConfigBuilder.advertisingConfig(
                                    VmapAdvertisingConfig.Builder()
                                            .tag(it)
                                            .build()
                            )
                        }
                    }

                    // After recreation the fragment manager already holds the fragment, so it is
                    // reused and the config built above is not applied to it.
                    val existingFragment = supportFragmentManager.findFragmentById(android.R.id.content) as? JWPlayerSupportFragment
                    val supportFragment = existingFragment ?: JWPlayerSupportFragment.newInstance(playerConfigBuilder.build())
                    supportFragmentManager.apply {
                        if (existingFragment == null) beginTransaction().add(android.R.id.content, supportFragment).commit()
                        // Runs any pending add right away so the fragment is attached before its
                        // player is read below.
                        executePendingTransactions()
                    }

                    // If the fragment exposes no player yet, playerView stays null and no
                    // listeners are attached.
                    playerView = supportFragment.player?.apply {
                        addListener(EventType.PLAY, this@JWPlayerActivity)
                        addListener(EventType.PAUSE, this@JWPlayerActivity)
                        addListener(EventType.COMPLETE, this@JWPlayerActivity)
                        addListener(EventType.ERROR, this@JWPlayerActivity)
                    }
                }
    }

    /**
     * Toggles FLAG_KEEP_SCREEN_ON on the window, which lasts only while this activity is shown.
     */
    private fun updateScreenWakeLock(enable: Boolean) {
        if (enable) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    override fun onPause(event: PauseEvent?) {
        // Pause, completion and error all let the screen turn off again; only play keeps it on.
        updateScreenWakeLock(false)
    }

    override fun onPlay(event: PlayEvent?) {
        updateScreenWakeLock(true)
    }

    override fun onComplete(event: CompleteEvent?) {
        updateScreenWakeLock(false)
    }

    override fun onError(event: ErrorEvent?) {
        updateScreenWakeLock(false)
    }
}
