/*
 * Plays one local video, whose URI string arrives in the launch intent, in a fixed-size window
 * with a mute toggle, a close button that asks for confirmation and a play/pause control that
 * fades out during playback. The VideoView callbacks drive the playback state: every seek ends by
 * calling startVideo, and that includes the seek onResume makes to restore currentPos and the
 * rewind in restartVideo. currentPos, isComplete and isMute are shared by the lifecycle methods,
 * the click handling and those callbacks. Auto-hiding uses one Runnable posted on the control
 * view, so shows post it and pause, completion and destroy remove it.
 */
package cn.mellator.integral.ui.activity

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.View
import cn.mellator.integral.IntegralApp
import cn.mellator.integral.R
import cn.mellator.integral.databinding.ActivityVideoIntegralBinding
import cn.mellator.integral.ui.dialog.ContentDialog
import cn.mellator.integral.ui.dialog.SwitchTipDialog
import com.quamedex.bases.utils.LogUtils
import kotlin.math.roundToInt

class IntegralVideoActivity : Activity(), View.OnClickListener {
    private var _binding: ActivityVideoIntegralBinding? = null
    /**
     * Throws once onDestroy has cleared _binding, so nothing may read binding after that point.
     */
    private val binding get() = _binding!!
    /**
     * Lazy, so it must first be read after onCreate has inflated the binding.
     */
    private val videoView by lazy { binding.videoView }
    /**
     * Playback position in milliseconds, saved by onPause and restored by onResume; 0 means
     * nothing to restore, so a completed video is not seeked.
     */
    private var currentPos = 0
    private var isComplete = false
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Only mute changes this, and only once a MediaPlayer exists; it is reapplied on each prepare
     * after the first.
     */
    private var isMute: Boolean = true
    private var isFirstStart: Boolean = true
    private val localVideoUri by lazy {
        Uri.parse(intent.getStringExtra(KEY_PATH))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = ActivityVideoIntegralBinding.inflate(layoutInflater)
        setContentView(binding.root)
        LogUtils.enabled = true
        LogUtils.debug(TAG, "视频文件路径 %s", localVideoUri)

        resizeRootView()
        initVideoView()

        binding.videoMute.setOnClickListener(this)
        binding.videoClose.setOnClickListener(this)
        binding.videoMask.setOnClickListener(this)
        binding.videoPlayCtrl.setOnClickListener(this)
        startVideo()
    }

    private fun initVideoView() {
        with(videoView) {
            requestFocus()
            setVideoURI(localVideoUri)
            // Runs on each preparation of the player, so the stored MediaPlayer is replaced and
            // the mute state is applied again each time.
            setOnPreparedListener {
                this@IntegralVideoActivity.mediaPlayer = it
                // 第一次打开视频播放器,设置静音!!!,后续操作再由用户决定
                if (isFirstStart) {
                    LogUtils.debug(TAG,"首次打开视频,设置静音")
                    mute(true)
                    isFirstStart = false
                } else {
                    mute(isMute)
                }
                // Returning true marks each info event as handled; the view's background is
                // cleared only when the first frame renders, and then the control is shown and
                // scheduled to hide.
                it.setOnInfoListener { _, what, _ ->
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        videoView.setBackgroundColor(Color.TRANSPARENT)
                        showPlayCtrlFade()
                    }
                    true
                }
                // Every seek ends in playback, which is how both onResume and restartVideo resume
                // playing.
                it.setOnSeekCompleteListener {
                    startVideo()
                }
            }
            // Leaves the control visible with no auto-hide so the user can replay, and resets
            // currentPos so a later onResume does not seek.
            setOnCompletionListener {
                isComplete = true
                currentPos = 0
                LogUtils.debug(TAG, "视频播放完毕")
                removeCtrlAutoHide()
                showPlayCtrlFade(false)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.video_mute -> {
                // mute sets isMute only once the player is prepared, so before that the icon keeps
                // its old state.
                mute(!isMute)
                binding.videoMute.setImageResource(if (isMute) R.drawable.ic_video_mute else R.drawable.ic_video_not_mute)
            }

            R.id.video_close -> {
                v?.let {
                    val context = it.context
                    // Pausing first means cancel resumes through startVideo, while confirm just
                    // finishes.
                    pauseVideo()
                    ContentDialog(context, SwitchTipDialog(context,
                        context.getString(R.string.tip),
                        context.getString(R.string.tip_confirm),
                        object : SwitchTipDialog.SwitchTipListener {
                            override fun onClickCancel() {
                                startVideo()
                            }

                            override fun onClickConfirm() {
                                finish()
                            }

                        })).show()
                }
            }

            R.id.video_play_ctrl -> {
                // A completed video is not playing, so isComplete selects rewinding, which replays
                // through the seek-complete listener.
                if (videoView.isPlaying) {
                    pauseVideo()
                } else if (isComplete) {
                    restartVideo()
                } else {
                    startVideo()
                }
            }
            R.id.video_mask -> {
                // A tap on the mask toggles the control, but while paused the control stays
                // visible so playback can be resumed.
                if (binding.videoPlayCtrl.visibility == View.GONE) {
                    showPlayCtrlFade()
                } else {
                    if (videoView.isPlaying) {
                        removeCtrlAutoHide()
                        hidePlayCtrlFade()
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The auto-hide post is removed before _binding is cleared, because removeCtrlAutoHide
        // reads binding.
        videoView.suspend()
        removeCtrlAutoHide()
        _binding = null
        LogUtils.debug(TAG, "退出视频播放器")
    }

    override fun onPause() {
        super.onPause()
        pauseVideo()
        // After completion currentPos was already reset to 0, so the end position is not stored.
        if (!isComplete) {
            currentPos = videoView.currentPosition
        }
    }

    override fun onResume() {
        super.onResume()
        if (currentPos != 0) {
            videoView.seekTo(currentPos)
        }
    }

    /**
     * Without a prepared player this does nothing, and isMute and the volume stay unchanged.
     */
    private fun mute(mute: Boolean) {
        val volume = if (mute) 0f else 1f
        mediaPlayer?.let {
            it.setVolume(volume, volume)
            isMute = mute
            LogUtils.debug(TAG, "视频静音：%b", mute)
        }
    }

    private fun resizeRootView() {
        val app = IntegralApp.getInstance()
        val resources = app.resources
        val configuration = resources.configuration
        val density = resources.displayMetrics.density
        val orientation = configuration.orientation
        // Sizes are in dp and are scaled by density, e.g. portrait at density 2.0 gives 620×2 =
        // 1240 by 420×2 = 840 pixels; any other orientation uses the portrait size.
        val width = when {
            orientation == Configuration.ORIENTATION_PORTRAIT -> 620
            orientation == Configuration.ORIENTATION_LANDSCAPE -> 650
            else -> 620
        }
        val height = when {
            orientation == Configuration.ORIENTATION_PORTRAIT -> 420
            orientation == Configuration.ORIENTATION_LANDSCAPE -> 450
            else -> 420
        }
        // Reassigning layoutParams makes the view apply the changed width and height.
        binding.root.run {
            layoutParams.apply {
                this.width = (width * density).roundToInt()
                this.height = (height * density).roundToInt()
            }.let {
                layoutParams = it
            }
        }
    }

    private fun pauseVideo() {
        if (videoView.isPlaying) {
            videoView.pause()
            LogUtils.debug(TAG, "已暂停播放")
            showPlayCtrlFade(false)
            removeCtrlAutoHide()
            binding.videoPlayCtrl.setImageResource(R.drawable.ic_video_start)
        }
    }

    private fun startVideo() {
        // The isPlaying guard makes this a no-op while already playing, so the icon and the hide
        // timer change only on a real start.
        if (!videoView.isPlaying) {
            videoView.start()
            LogUtils.debug(TAG, "已开始播放")
            postCtrlAutoHide()
            binding.videoPlayCtrl.setImageResource(R.drawable.ic_video_pause)
        }
    }

    /**
     * Only rewinds; playback restarts when the seek-complete listener calls startVideo.
     */
    private fun restartVideo() {
        with(videoView) {
            seekTo(0)
        }
        isComplete = false
    }

    // 显示一个渐变覆盖视图, 默认显示 duration = 2100ms 后渐变消失
    private fun showPlayCtrlFade(autoHide: Boolean = true) {
        binding.videoPlayCtrl.run {
            setImageResource(
                if (videoView.isPlaying) {
                    R.drawable.ic_video_pause
                } else {
                    R.drawable.ic_video_start
                }
            )
            fadeIn()
            if (autoHide) {
                postCtrlAutoHide()
            }
        }
    }

    /**
     * The check runs when the post fires, so a control shown while paused is not hidden by an
     * earlier post.
     */
    private val ctrlHideRunnable = Runnable {
        if (videoView.isPlaying) {
            hidePlayCtrlFade()
        }
    }

    private fun postCtrlAutoHide(duration: Long = 2100) {
        binding.videoPlayCtrl.postDelayed(ctrlHideRunnable, duration)
    }

    private fun hidePlayCtrlFade() {
        binding.videoPlayCtrl.fadeOut(duration = 280L)
    }

    /**
     * Removes every pending post of this runnable at once; callers ignore the result.
     */
    private fun removeCtrlAutoHide(): Boolean {
        return binding.videoPlayCtrl.removeCallbacks(ctrlHideRunnable)
    }

    private fun View.fadeIn(duration: Long = 320) {
        // Doing nothing when the view is already visible keeps repeated shows from restarting the
        // animation at alpha 0.
        if (visibility != View.VISIBLE) {
            visibility = View.VISIBLE
            isClickable = true
            alpha = 0.0f
            animate().alpha(1.0f).setDuration(duration).start()
        }
    }

    private fun View.fadeOut(duration: Long = 320) {
        // Clicks are disabled at once, but the view becomes GONE only when the animation ends, and
        // that is the state the mask click checks.
        if (visibility != View.GONE) {
            isClickable = false
            animate().alpha(0.0f).setDuration(duration)
                .withEndAction {
                    visibility = View.GONE
                }.start()
        }
    }


    companion object {
        private const val TAG = "VideoActivity"

        @Suppress("SameParameterValue")
        private const val KEY_PATH = "key_path"

        /**
         * A null path starts nothing; FLAG_ACTIVITY_NEW_TASK is needed because the start comes
         * from the application context, not from an activity.
         */
        fun launch(localVideoPath: String?) {
            localVideoPath?.let {
                val context = IntegralApp.getInstance()
                Intent(context, IntegralVideoActivity::class.java).apply {
                    putExtra(KEY_PATH, it)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }.let {
                    context.startActivity(it)
                }
            }
        }
    }
}
