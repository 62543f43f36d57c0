/*
 * A floating Android view that shows traffic light updates in one of two layouts: a three-lamp
 * light with one countdown, or four direction slots that each have their own countdown.
 * showAndUpdateView stores the mode, rejects distances outside 0 to 550 metres, swaps the matching
 * layout into the container and fills it. The countdown methods then cut the on-screen number by
 * one per call and switch to the next entry at rollover. The text views hold the countdown state
 * itself: -1 means finished, and the tag marks red so a clip can play at 4 within 150 m. A
 * 15-second timer that complex updates restart hides the view when no data arrives.
 */
package com.quamedex.module.trafficlight.core

import android.content.Context
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.quamedex.api.basic.DataObserver
import com.quamedex.api.basic.util.log.LogHelper
import com.quamedex.api.basic.util.task.MainExecutor
import com.quamedex.api.common.entrypoint.HomeNavigatorEntryPoint
import com.quamedex.api.common.manager.ReversingBroadcastManager
import com.quamedex.api.common.service.MainService
import com.quamedex.module.trafficlight.R
import com.quamedex.module.trafficlight.databinding.LayoutComplexTrafficLightBinding
import com.quamedex.module.trafficlight.databinding.LayoutSimpleTrafficLightBinding
import com.quamedex.module.trafficlight.databinding.LayoutTrafficLightViewBinding
import com.quamedex.module.trafficlight.utils.TlAnimationManager
import com.quamedex.module.trafficlight.utils.TlAnimationType
import com.quamedex.module.trafficlight.view.TLDir
import dagger.hilt.android.EntryPointAccessors

//当TL模式为简单显示模式时，该值用作红绿灯倒计时的值
private const val MAX_COUNT = 1000
private const val COUNT_END = -1
private const val ZERO = 0

private const val TAG = "TrafficLightFloatingView"

class TrafficLightFloatingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs), TrafficLightView, DataObserver<Boolean> {
    
    /**
     * Attached right away; its trafficLightLayout holds whichever light layout is active.
     */
    private val binding = LayoutTrafficLightViewBinding.inflate(LayoutInflater.from(context), this, true)
    
    /**
     * The four direction slots in a fixed order, filled in init; both complex-mode loops walk this
     * list.
     */
    private val complexLightViewList = mutableListOf<TLItemView>()
    
    /**
     * Inflated without attaching; showAndUpdateView adds its root to the container on the first
     * complex update.
     */
    private val complexBinding by lazy {
        LayoutComplexTrafficLightBinding.inflate(LayoutInflater.from(context), binding.trafficLightLayout, false)
    }
    
    /**
     * Inflated on first use; simple updates swap its root into the container.
     */
    private val simpleBinding by lazy {
        LayoutSimpleTrafficLightBinding.inflate(LayoutInflater.from(context), binding.trafficLightLayout, false)
    }
    
    private val tlAnimationManager by lazy { TlAnimationManager(context) }
    
    /**
     * Last mode passed to showAndUpdateView. The simple tick reads its nextData at rollover and
     * then sets this to null, so the next entry is used only once.
     */
    private var cTrafficLightMode : TrafficLightMode? = null
    
    /**
     * Checked on every tick before the warning clip may play.
     */
    @Volatile
    private var playAudio : Boolean = false
    
    /**
     * Distance in metres from the latest accepted update; audio plays only from 0 to 150.
     */
    @Volatile
    private var distance = 0F
    
    /**
     * Looked up through a Hilt entry point on the first click, not at construction.
     */
    private val homeNavigator : MainService by lazy {
        EntryPointAccessors.fromApplication(context.applicationContext, HomeNavigatorEntryPoint::class.java)
            .homeNavigator()
    }
    
    init {
        
        // The type of each slot is matched against incoming data by direction, so these pairings
        // decide which views show which direction.
        complexBinding.run {
            complexLightViewList.add(TLItemView(TLDir.turnBack, light1Text, light1ImageView))
            complexLightViewList.add(TLItemView(TLDir.turnLeft, light2Text, light2ImageView))
            complexLightViewList.add(TLItemView(TLDir.straight, light3Text, light3ImageView))
            complexLightViewList.add(TLItemView(TLDir.turnRight, light4Text, light4ImageView))
        }
        
        setOnClickListener {
            homeNavigator.goToHome(context)
        }
        
        // Registers this as a Boolean observer; destroy unregisters it.
        ReversingBroadcastManager.registerReversingListener(this)
        
        // Stays hidden until an in-range update makes it visible.
        isGone = true
    }
    
    /**
     * Sets all three lamps to their unlit drawables, then lights only the lamp that matches; off
     * leaves all three unlit.
     */
    private fun changeTrafficLightStatus(tlColor : TLColor) {
        simpleBinding.light1ImageView.setImageResource(R.drawable.ic_red_light0)
        simpleBinding.light2ImageView.setImageResource(R.drawable.ic_yellow_light0)
        simpleBinding.light3ImageView.setImageResource(R.drawable.ic_green_light0)
        
        when (tlColor) {
            TLColor.red -> {
                simpleBinding.light1ImageView.setImageResource(R.drawable.ic_red_light1)
            }
            
            TLColor.yellow -> {
                simpleBinding.light2ImageView.setImageResource(R.drawable.ic_yellow_light1)
            }
            
            TLColor.greed -> {
                simpleBinding.light3ImageView.setImageResource(R.drawable.ic_green_light1)
            }
            
            else -> {}
        }
    }
    
    /**
     * Cancelling first leaves a single pending task, so each call pushes the 15-second timeout
     * back. In this class only complex updates call it.
     */
    fun startKeepTime() {
        lossSignal = false
        MainExecutor.cancel(lossSignalTask)
        MainExecutor.executeDelayed(15 * 1000L, lossSignalTask)
    }
    
    /**
     * Runs on the main executor when no complex update has come for 15 seconds; it marks the
     * signal lost and hides the view.
     */
    private val lossSignalTask = Runnable {
        // 如果一定时间内没有路况， 自动关闭服务
        lossSignal = true
        endCountdown()
        
        LogHelper.i(TAG, "一定时间内没有路况，自动关闭服务")
    }
    
    /**
     * 是否已丢失路况信号
     */
    private var lossSignal : Boolean = false
    
    /**
     * Ends the countdown only when the countdown setting is on and the observed value is false;
     * true is ignored.
     */
    override fun onDataChanged(d : Boolean) {
        if (bdTrafficLightService.enableTrafficLightCountDownsStateFlow.value && !d) {
            endCountdown()
        }
    }
    
    /**
     * Writes -1 into every countdown text, which the tick methods and getCount treat as finished,
     * then hides the view. It does not stop the timer, audio or animations.
     */
    private fun endCountdown() {
        
        simpleBinding.timeText.text = "-1"
        
        complexLightViewList.forEach {
            it.tv.text = "-1"
        }
        
        isGone = true
    }
    
    /**
     * Non-numeric text reads as -1, the same as a finished countdown.
     */
    private fun getCount(textView : TextView) : Int {
        return textView.text.toString().toIntOrNull() ?: -1
    }
    
    /**
     * Null or 1000 and above is not a real countdown, so its number is hidden; for example 999
     * shows and 1000 hides.
     */
    private fun getInTLCountdown(time : Int?) : Boolean {
        return time != null && time < 1000
    }
    
    /**
     * 复杂模式倒计时处理
     */
    override fun countDownInComplexMode() {
        
        // Uses counts from before this tick's decrement, so a slot showing 0 still keeps the view
        // visible.
        isVisible = complexLightViewList.any {
            getCount(it.tv) >= 0
        }
        
        // The labelled run lets return@run end the whole loop at the first non-numeric slot,
        // skipping that slot and all later ones for this tick.
        run {
            complexLightViewList.forEach {
                val integer = (it.tv.text.toString().toIntOrNull() ?: return@run) - 1
                
                // A slot at 0 drops to -1 here and takes the direction's second week entry from
                // the latest update. Without a usable second entry the slot is reset to -1 and
                // hidden. Marking the entry invalid means a second rollover finds it unusable.
                if (integer < 0) {
                    val data = complexDatas.find { i -> i.dir == it.type }
                    val week = data?.weeks?.getOrNull(1)
                    updateComplexModeUi(data?.dir, week, it)
                    week?.isValid = false
                } else {
                    it.tv.text = integer.toString()
                }
                
                // The tag is true only for red, so the clip plays when a red count reaches 4
                // within 150 m.
                if (playAudio) {
                    (it.tv.tag as? Boolean)?.run {
                        if (this) {
                            if (distance in 0F..150F && integer == 4) {
                                startPlay()
                            }
                        }
                    }
                }
            }
        }
        
    }
    
    /**
     * 简单模式倒计时处理
     */
    override fun countDownInSimpleMode() {
        val tv = simpleBinding.timeText
        // Non-numeric text means there is nothing to count down, so the tick is skipped.
        val integer = (tv.text.toString()).toIntOrNull() ?: return
        
        (integer - 1).apply {
            
            // For example, text 5 becomes 4, while text 0 becomes -1 and takes the rollover
            // branch.
            if (this >= 0) {
                tv.text = this.toString()
            } else {
                // At rollover, nextData, if present, supplies the new time and lamp color.
                // Clearing the mode makes the following rollover hide the view. With no nextData
                // the text stays 0 until the next tick hides the view.
                val simpleMode = cTrafficLightMode as? TrafficLightMode.SimpleMode
                
                if (simpleMode != null) {
                    simpleMode.nextData?.run {
                        tv.text = (this.time).toString()
                    }
                    
                    simpleMode.nextData?.run {
                        changeTrafficLightStatus(this.color)
                    }
                    
                    cTrafficLightMode = null
                } else {
                    isGone = true
                }
            }
            
        }.let { count ->
            if (playAudio) {
                
                (tv.tag as? Boolean)?.run {
                    if (this) {
                        // count is the value after the decrement, so the clip fires as the display
                        // changes from 5 to 4.
                        if (distance in 0F..150F && count == 4) {
                            startPlay()
                        }
                    }
                }
                
            }
        }
    }
    
    /**
     * Created on first playback and released by stopPlay, so a later playback creates it again.
     */
    private var mMediaPlayer : MediaPlayer? = null
    private fun startPlay() {
        
        if (mMediaPlayer == null) {
            mMediaPlayer = MediaPlayer.create(context, R.raw.countdown_to_red_light)
        }

        val mediaPlayer = mMediaPlayer!!
        // A clip that is already playing is not restarted, so several triggers in one tick play it
        // once.
        if (mediaPlayer.isPlaying) {
            LogHelper.i("正在播放中，停止此次操作")
            return
        }
        
        mediaPlayer.start()
    }
    
    /**
     * Nulling the player after release makes startPlay create a fresh one.
     */
    private fun stopPlay() {
        
        mMediaPlayer?.stop()
        mMediaPlayer?.release()
        mMediaPlayer = null
    }
    
    /**
     * Stops audio, every animation and the pending no-data timer, but leaves the texts and
     * visibility as they are.
     */
    override fun clear() {
        
        stopPlay()
        tlAnimationManager.stopAll()
        
        MainExecutor.cancel(lossSignalTask)
    }
    
    /**
     * Any other direction, or null, gives null, so the caller skips animation handling.
     */
    private fun getTlAnimationType(dir : TLDir?) = when (dir) {
        TLDir.turnRight -> {
            TlAnimationType.Right
        }
        
        TLDir.turnLeft -> {
            TlAnimationType.Left
        }
        
        TLDir.straight -> {
            TlAnimationType.Straight
        }
        
        TLDir.turnBack -> {
            TlAnimationType.Turn
        }
        
        else -> {
            null
        }
    }
    
    private fun updateComplexModeUi(dir : TLDir?, week : TrafficLightMode.ComplexMode.Week?, tlItemView : TLItemView) {
        val tv = tlItemView.tv
        val iv = tlItemView.iv
        
        // An entry is used only while still valid, not off and with time above zero.
        val i = week?.run {
            takeIf {
                it.isValid && it.tlColor != TLColor.off && it.time > 0
            }
        }
        
        // -1 marks the slot finished, and a null tag keeps the audio rule from firing for it.
        if (i == null) {
            tv.text = "-1"
            tv.tag = null
            tv.isGone = true
            iv.isGone = true
            return
        }
        // Red gets red text and a static lit image with its animation stopped; any other usable
        // color gets green text and a running animation.
        val isRed = i.tlColor == TLColor.red
        tv.setTextColor(
            ResourcesCompat.getColor(
                resources,
                if (isRed) R.color.tl_red else R.color.tl_green,
                null
            )
        )
        // Passes whether the light is red to both tick methods for the audio rule.
        tv.tag = isRed
        tv.text = i.time.toString()
        // The image stays visible even when the number is hidden because the time is 1000 or more.
        tv.isGone = !getInTLCountdown(i.time)
        
        val tlAnimationType = getTlAnimationType(dir)
        
        if (isRed) {
            tlAnimationType?.run {
                tlAnimationManager.stop(this)
            }
            
            dir?.getImageId(true)?.run {
                iv.setImageResource(this)
            }
            
        } else {
            tlAnimationType?.run {
                tlAnimationManager.setAnimItem(this, iv)
                when (this) {
                    TlAnimationType.Straight -> {
                        tlAnimationManager.startStraightAnim(this)
                    }
                    
                    else -> {
                        tlAnimationManager.startTurnAnim(this)
                    }
                }
            }
        }
        
        iv.isVisible = true
    }
    
    /**
     * Every direction entry from the latest complex update; the complex tick looks up rollover
     * entries here.
     */
    private val complexDatas = mutableListOf<TrafficLightMode.ComplexMode.Data>()
    
    override fun enablePlayAudio(enable : Boolean) {
        this.playAudio = enable
        
        // Turning audio off releases the player at once.
        if (!enable) {
            stopPlay()
        }
    }
    
    override fun showAndUpdateView(trafficLightMode : TrafficLightMode) {
        
        // Stored before the range check, so it is kept even when the update is rejected.
        cTrafficLightMode = trafficLightMode
        
        // An unparseable distance becomes 0 and passes the range check, while the label still
        // shows the raw string.
        val distance = trafficLightMode.distance.toFloatOrNull() ?: 0F
        
        // Only 0 to 550 m is shown; for example 551 hides the view and leaves the stored distance
        // unchanged.
        if (!((distance >= 0F && distance <= 550F))) {
            
            endCountdown()
            
            LogHelper.w(TAG, "红绿灯不在相应的范围内 distance = $distance")
            
            return
        }
        
        binding.frontDistanceText.text = context.getString(R.string.front_tl_distance, "${trafficLightMode.distance}m")
        
        this.distance = distance
        
        // Cleared on every accepted update, so after a simple update the complex tick finds no
        // rollover entries.
        complexDatas.clear()
        
        (trafficLightMode as? TrafficLightMode.ComplexMode)?.run {
            
            startKeepTime()
            
            complexDatas.addAll(this.data)
            
            // Sorts by the direction's d, then keeps the first entry for each direction.
            val data = this.data.sortedByDescending {
                it.dir.d
            }.distinctBy {
                it.dir
            }
            
            // Swaps layouts only when the complex root is not attached, so repeated complex
            // updates reuse the same views.
            if (complexBinding.root.parent == null) {
                LogHelper.d(TAG, "切换方向灯")
                binding.trafficLightLayout.removeAllViews()
                binding.trafficLightLayout.addView(complexBinding.root)
            }
            
            // By this point an empty list has already swapped in the complex layout; the view is
            // then hidden.
            if (data.isEmpty()) {
                LogHelper.e(TAG, "接收到的红绿灯数据为空集合")
                endCountdown()
                return
            }
            
            // Each slot takes its direction's first week. A slot with no matching direction or no
            // usable week is hidden.
            complexLightViewList.forEach {
                val d = data.find { i -> i.dir == it.type }
                val week = d?.weeks?.getOrNull(0)
                updateComplexModeUi(d?.dir, week, it)
                week?.isValid = false
            }
            
            // 检测是否需要显示
            complexLightViewList.filter {
                // Only slots that show an image count; the view is visible if any of them holds a
                // count of 0 or more.
                it.iv.isVisible
            }.run {
                isVisible = any {
                    getCount(it.tv) >= 0
                }
            }
        }
        
        (trafficLightMode as? TrafficLightMode.SimpleMode)?.run {
            
            // Same swap rule as complex mode, for the simple root.
            if (simpleBinding.root.parent == null) {
                LogHelper.d(TAG, "切换直行灯")
                binding.trafficLightLayout.removeAllViews()
                binding.trafficLightLayout.addView(simpleBinding.root)
            }
            
            simpleBinding.timeText.apply {
                // Times of 1000 or more hide the number, and a negative time shows 0, so the next
                // tick rolls over.
                tag = (this@run.data.color == TLColor.red)
                isGone = !getInTLCountdown(this@run.data.time)
                text = (this@run.data.time.takeIf { i -> i >= 0 } ?: 0).toString()
            }
            
            changeTrafficLightStatus(this@run.data.color)
            
            // Simple updates always show the view, even when off, and do not restart the no-data
            // timer.
            isVisible = true
        }
    }
    
    override fun get() : View {
        return this
    }
    
    /**
     * Clears playback, animations and the timer, then unregisters the listener added in init.
     */
    override fun destroy() {
        
        clear()
        
        ReversingBroadcastManager.removeReversingListener(this)
    }
}
