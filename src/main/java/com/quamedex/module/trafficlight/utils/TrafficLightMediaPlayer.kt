/*
 * Plays one raw audio resource at a time through a single MediaPlayer, which is rebuilt whenever
 * the requested resource differs from the one it was created for. setSoundSource records the
 * default source and plays at once, except when no source was set before. Volume levels map to
 * player volume from 0.1 to 1.0. A process-wide instance is created lazily on the application
 * context.
 */
package com.quamedex.module.trafficlight.utils

import android.content.Context
import android.media.MediaPlayer
import androidx.annotation.RawRes
import com.quamedex.api.basic.util.log.LogHelper
import com.quamedex.api.common.BasicApplication
import com.quamedex.module.trafficlight.R
import kotlin.ranges.coerceIn

/**
 * 音频播放类
 */
class TrafficLightMediaPlayer(private val context: Context) {
    private var mMediaPlayer: MediaPlayer? = null
    private var volumeLevel = 5
    /**
     * Holds the resource the current player was created from; source holds the default used by
     * startPlay.
     */
    private var beforeSource = 0
    private var source = 0

    fun setSoundSource(@RawRes source: Int) {
        val beforeSource = this.source
        this.source = source
        // Playback starts only when a previous source existed, so the first call just stores it.
        if (beforeSource != 0) {
            startPlay()
        }
    }

    fun setVolumeLevel(volumeLevel: Int) {
        try {
            this.volumeLevel = volumeLevel

            stopPlay()
            // The fixed prompt previews the new volume. It also changes beforeSource, so the next
            // default startPlay recreates the player for source.
            startPlay(R.raw.green_light_ready_to_start)
            LogHelper.i(TAG, "Volume set to $volumeLevel")
        } catch (e: IllegalStateException) {
            LogHelper.e(
                TAG,
                "Failed to set volume: ${e.message}. MediaPlayer might not be in the correct state."
            )
        }
    }

    fun startPlay(@RawRes source: Int = this.source) {
        if (source == 0) {
            return
        }
        // Releases and recreates the player when none exists or when a different resource is
        // requested.
        if (mMediaPlayer == null || beforeSource != source) {
            stopPlay()
            beforeSource = source
            mMediaPlayer = MediaPlayer.create(context, source)
        }
        val isMediaPlay = mMediaPlayer!!.isPlaying
        // A clip that is already playing is neither restarted nor interrupted.
        if (isMediaPlay) {
            LogHelper.i(TAG, "正在播放中，停止此次操作")
            return
        }
        try {
            // Level 0 is clamped to 1, which gives 0.1, level 5 gives 0.5, and level 15 is clamped
            // to 10, which gives 1.0.
            val volume = volumeLevel.coerceIn(1, 10)
            val realVolume = volume.toFloat() / 10
            mMediaPlayer?.setVolume(realVolume, realVolume)

            // Returning true marks the error as handled, so the completion listener is not also
            // called.
            mMediaPlayer?.setOnErrorListener { mp, what, extra ->
                LogHelper.e(TAG, "MediaPlayer error: what=$what, extra=$extra")
                true
            }
            mMediaPlayer?.start()

        } catch (e: IllegalStateException) {
            LogHelper.e(TAG, "MediaPlayer start failed: ${e.message}")
            stopPlay()
        }
    }

    /**
     * Releases the player and clears the reference, which forces startPlay to create a new one.
     */
    fun stopPlay() {
        mMediaPlayer?.let {
            if (it.isPlaying) {
                it.stop()
            }
            it.reset()
            it.release()
        }
        mMediaPlayer = null
    }


}

val globalSoundMediaPlayer by lazy {
    TrafficLightMediaPlayer(BasicApplication.appContext)
}

private const val TAG = "mediaPlayer"
