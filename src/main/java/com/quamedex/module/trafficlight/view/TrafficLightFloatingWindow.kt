/*
 * Hosts the traffic-light view in a draggable system overlay window and feeds it road data. One
 * instance, built on the application context, lazily creates the window parameters and the view.
 * show attaches the view and subscribes to TrafficLightDataProcess; hide unsubscribes and detaches
 * it. Each data update arrives in onDataChanged, which may play the countdown sound and then posts
 * the data to the view on the main thread. Touch handling moves the window by rewriting its layout
 * x and y, saves the final position in the service, and turns small gestures into clicks.
 */
package com.quamedex.module.trafficlight.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PixelFormat
import android.graphics.Point
import android.os.Build
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import com.quamedex.api.basic.DataObserver
import com.quamedex.api.basic.util.log.LogHelper
import com.quamedex.api.common.help.coroutine.ApplicationScope
import com.quamedex.api.common.R
import com.quamedex.api.common.help.screen.ScreenLayoutHelper
import com.quamedex.module.trafficlight.core.CountdownSoundEffects
import com.quamedex.module.trafficlight.core.TrafficLightDataProcess
import com.quamedex.module.trafficlight.core.bdTrafficLightService
import com.quamedex.module.trafficlight.data.TrafficLightRoad
import com.quamedex.module.trafficlight.utils.globalSoundMediaPlayer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 显示红绿灯的悬浮窗口
 */
class TrafficLightFloatingWindow private constructor(private val app: Context) : TLFloatingWindow,
    DataObserver<TrafficLightRoad> {

    companion object {
        private const val TAG = "TrafficLightFloatingWindow"
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var trafficLightFloatingWindow: TrafficLightFloatingWindow? = null

        fun getInstance(context: Context): TLFloatingWindow {
            // The first call builds the window from the application context; every later call
            // returns the stored instance.
            return trafficLightFloatingWindow ?: synchronized(this) {
                trafficLightFloatingWindow ?: TrafficLightFloatingWindow(context.applicationContext)
            }.also { trafficLightFloatingWindow = it }
        }
    }

    private val windowManager: WindowManager by lazy {
        app.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    }

    /**
     * Wrap-content overlay window (TYPE_APPLICATION_OVERLAY from Android O, TYPE_PHONE before),
     * not focusable so key input stays with the app underneath.
     */
    private val windowLayoutParams: WindowManager.LayoutParams by lazy {
        val p = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_PHONE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        )
        p.gravity = Gravity.TOP or Gravity.CENTER
        // Restores the last saved drag position; with none saved, x is 0 and y is the dp_10
        // dimension.
        val position = bdTrafficLightService.tlWindowPositionStateFlow.value
        p.x = position?.x ?: 0
        p.y = position?.y ?: (app.resources.getDimension(R.dimen.dp_10).toInt())
        p
    }

    private val floatingView: TrafficLightFloatingView by lazy {
        TrafficLightFloatingView(app).also {
            it.setOnTouchListener(object : View.OnTouchListener {
                private val touchSlop = ViewConfiguration.get(it.context).scaledTouchSlop

                // originX/originY hold the window position at ACTION_DOWN and lastRawX/lastRawY
                // the pointer position then; neither is changed during a move.
                var originX = 0
                var originY = 0
                var lastRawX = 0f
                var lastRawY = 0f

                @SuppressLint("ClickableViewAccessibility")
                override fun onTouch(
                    v: View, event: MotionEvent
                ): Boolean {
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            lastRawX = event.rawX
                            lastRawY = event.rawY

                            originX = windowLayoutParams.x
                            originY = windowLayoutParams.y
                        }

                        MotionEvent.ACTION_MOVE -> {
                            // The offset is measured from the down point, not from the previous
                            // move event. For example, down at rawX 100 with window x 20, then a
                            // move to rawX 130, gives x = 50.
                            val deltaX = (event.rawX - lastRawX).toInt()
                            val deltaY = (event.rawY - lastRawY).toInt()
                            windowLayoutParams.x = originX + deltaX
                            windowLayoutParams.y = originY + deltaY

                            // Re-applies the edited parameters so the overlay actually moves.
                            windowManager.updateViewLayout(it, windowLayoutParams)
                        }

                        MotionEvent.ACTION_UP -> {
                            // 记录悬浮窗位置
                            bdTrafficLightService.setFloatingWindowPosition(
                                Point(
                                    windowLayoutParams.x, windowLayoutParams.y
                                )
                            )

                            val rawX = event.rawX
                            val rawY = event.rawY
                            val xChange = Math.abs(rawX - this.lastRawX)
                            val yChange = Math.abs(rawY - this.lastRawY)
                            // Treats total travel under the system touch slop on both axes as a
                            // tap and fires the view's click listener.
                            if (xChange < touchSlop && yChange < touchSlop) {
                                it.performClick()
                            }
                        }
                    }
                    // Consumes every event, so the click listener runs only through performClick
                    // above.
                    return true
                }
            })
        }
    }

    /**
     * Set by enablePlayAudio; when false, onDataChanged skips the countdown sound.
     */
    private var playAudio = true

    override fun enablePlayAudio(countdownSoundEffect: CountdownSoundEffects) {
        playAudio = countdownSoundEffect.isEnablePlay()
    }

    override fun hide() {
        // The parent check makes repeated hide calls harmless, and removal happens only when the
        // view is attached.
        if (floatingView.parent != null) {
            LogHelper.d(TAG, "floating window hide")
            TrafficLightDataProcess.removeDataChangedObserver(this)
            floatingView.visibility = View.GONE
            windowManager.removeView(floatingView)
        }
    }

    override fun setUpgradeStatus(isUpgrade: Boolean) {
        floatingView.setUpgradeStatus(isUpgrade)
    }

    override fun show() {
        // Subscribes before adding the view; repeated show calls do nothing while the view is
        // attached.
        if (floatingView.parent == null) {
            LogHelper.d(TAG, "floating window show")
            TrafficLightDataProcess.observeDataChanged(this)

            windowManager.addView(floatingView, windowLayoutParams)
        }
    }


    /**
     * 更新 悬浮窗 view,根据进度
     */
    override fun updateFloatWindowViewByProgress(
        progress: Int,
        previewChanges: Boolean
    ) {
        // Progress is first adjusted for screen orientation by ScreenLayoutHelper, then used to
        // scale the view.
        floatingView.updateFloatWindowViewByProgress(
            ScreenLayoutHelper.processProgressByOrientation(
                app,
                progress
            )
        )

        if (previewChanges) {
            // Makes the view visible for a temporary preview, then attaches the window if needed
            // and relayouts it so the new size shows at once.
            floatingView.previewChanges()

            show()
            if (floatingView.parent != null) {
                windowManager.updateViewLayout(floatingView, windowLayoutParams)
            }
        }
    }

    /**
     * 更新view
     */
    override fun updateView(enableDistance: Boolean, windowBackgroundColor: Int) {
        floatingView.updateView(enableDistance, windowBackgroundColor)
    }

    override fun onDataChanged(d: TrafficLightRoad) {
        // Updates that arrive while the window is detached are dropped, sound included.
        if (floatingView.parent != null) {
            // The sound check runs on the calling thread and fires on every update that meets the
            // condition.
            if (playAudio) {
                // 当前路口有一个距离在150米以内、倒计时等于4且为红灯的灯时播放提示音
                if (d.trafficLightList.find { it.distanceToPos in 0.0..150.0 && it.currentCountDown == 4 && it.isRedLight } != null) {
                    globalSoundMediaPlayer.startPlay()
                }
            }
            // View changes must happen on the main thread, so the update is posted there.
            ApplicationScope.launch(Dispatchers.Main) {
                LogHelper.d(TAG, "onDataChanged d = $d")
                floatingView.setTrafficLightData(d)
            }
        }
    }
}
