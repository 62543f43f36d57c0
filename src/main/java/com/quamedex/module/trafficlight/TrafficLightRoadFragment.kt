/*
 * Settings screen for the traffic light overlay. In initView it reads each current value from the
 * bdTrafficLightService flows into switches, radio groups and seek bars, then wires listeners that
 * write user changes back through the service's setters. Radio button ids map to Distance and
 * CountdownSoundEffects values in both directions. Transparency keeps the saved window color's RGB
 * in originalBackgroundColor and varies only its alpha from a 0–100 seek bar. onResume shows a
 * toast warning whenever overlay permission is missing.
 */
package com.quamedex.module.trafficlight

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.SeekBar
import kotlin.math.roundToInt
import com.quamedex.api.basic.util.log.LogHelper
import com.quamedex.bases.utils.ToastUtils
import com.quamedex.api.common.base.BaseVBFragment
import com.quamedex.api.basic.extension.canDrawOverlays
import com.quamedex.module.trafficlight.core.BDTrafficLightService
import com.quamedex.module.trafficlight.core.CountdownSoundEffects
import com.quamedex.module.trafficlight.core.Distance
import com.quamedex.module.trafficlight.core.bdTrafficLightService
import com.quamedex.module.trafficlight.databinding.FragmentTrafficLightRoadBinding

class TrafficLightRoadFragment : BaseVBFragment<FragmentTrafficLightRoadBinding>() {
    /**
     * Window color read from the service in initView. Every transparency change reuses its red,
     * green and blue, so only the alpha varies. It stays 0 until initView assigns it.
     */
    private var originalBackgroundColor: Int = 0

    // 辅助函数：Alpha int ([0,255]) -> SeekBar %级 ([0,100])
    private fun colorToProgress(color: Int): Int {
        // The alpha is scaled to a percent and rounded. For example, alpha 128 gives 128/255*100 =
        // 50.2, which becomes 50. coerceIn keeps the result inside the seek bar's 0–100 range.
        val alphaInt = Color.alpha(color) // 获取当前 Alpha (Int: [0, 255])
        // 乘以 100 得到 0 到 100 的范围
        val sliderProgress = (alphaInt / 255.0f * 100).roundToInt().coerceIn(0, 100)
        LogHelper.d(
            "Conversion",
            "Color to Progress: #${Integer.toHexString(color)} (Alpha: $alphaInt) -> Progress: $sliderProgress",
        )
        return sliderProgress // 返回的是 0 到 100 的进度值
    }

    /**
     * Delegates to the top-level bdTrafficLightService property through a property reference, so
     * each access reads that property again instead of holding its own copy.
     */
    private val blService: BDTrafficLightService by ::bdTrafficLightService

    /**
     * Inverse of colorToProgress: progress 50 gives 50/100*255 = 127.5, rounded to alpha 128,
     * which maps back to progress 50. The new color first previews on transparencyView and is then
     * saved through the service.
     */
    private fun updateTransparency(progress: Int) {
        // 1. 将 SeekBar 的进度值 (0 到 100) 转换为 Alpha Int ([0, 255])
        val alphaInt = (progress / 100.0f * 255).roundToInt().coerceIn(0, 255)

        // 2. 构建新的 ARGB 颜色整数
        // Color.argb(alpha_Int, red, green, blue)

        val newColor = Color.argb(
            alphaInt,
            Color.red(originalBackgroundColor),   // Red 分量 (0-255)
            Color.green(originalBackgroundColor), // Green 分量 (0-255)
            Color.blue(originalBackgroundColor),  // Blue 分量 (0-255)
        )
        // 3. 设置 View 的新背景颜色
        binding.transparencyView.setBackgroundColor(newColor)
        // 4. LOG 部分
        LogHelper.d(
            "Transparency",
            "Progress: $progress, AlphaInt: $alphaInt, NewColor: #${Integer.toHexString(newColor)}",
        )
        blService.setWindowTransparencyColor(newColor)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the warning reappears after returning from settings until
        // permission is granted. Nothing happens while the fragment has no context.
        this.context?.let {
            if (!canDrawOverlays(it)) {
                ToastUtils.showToast("检测到没有悬浮窗权限(这会导致红绿灯无法显示)，请在设置中开启")
            }
        }
    }

    override fun initViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentTrafficLightRoadBinding {
        return FragmentTrafficLightRoadBinding.inflate(inflater, container, false)
    }

    @SuppressLint("UseKtx")
    override fun initView(vBinding: FragmentTrafficLightRoadBinding, savedInstanceState: Bundle?) {
        // The switch passes its isOpened state on each click. Its initial state comes from a
        // single read of the flow's current value, so later flow changes do not update the switch.
        vBinding.countdownsSwitch.setOnClickListener {
            blService.enableCountDowns(vBinding.countdownsSwitch.isOpened)
        }
        vBinding.countdownsSwitch.setOpened(blService.enableTrafficLightCountDownsStateFlow.value)

        // Ids outside the four known buttons fall back to SIX_HUNDRED_METERS.
        vBinding.radioGroup.setOnCheckedChangeListener { group, checkedId ->
            val value = when (checkedId) {
                R.id.radio_button_1 -> Distance.TEN_METERS
                R.id.radio_button_2 -> Distance.THREE_HUNDRED_METERS
                R.id.radio_button_3 -> Distance.SIX_HUNDRED_METERS
                R.id.radio_button_4 -> Distance.ONE_THOUSAND_METERS
                else -> Distance.SIX_HUNDRED_METERS
            }
            blService.setTrafficLightsShowDistance(value)
        }
        // Reading back has no fallback branch, so a distance other than these four leaves the
        // group's check state unchanged. check() can fire the already attached listener, which
        // writes the same distance back to the service.
        val distance = blService.trafficLightsShowDistanceFlow.value
        if (distance == Distance.TEN_METERS) {
            vBinding.radioGroup.check(R.id.radio_button_1)
        } else if (distance == Distance.THREE_HUNDRED_METERS) {
            vBinding.radioGroup.check(R.id.radio_button_2)
        } else if (distance == Distance.SIX_HUNDRED_METERS) {
            vBinding.radioGroup.check(R.id.radio_button_3)
        } else if (distance == Distance.ONE_THOUSAND_METERS) {
            vBinding.radioGroup.check(R.id.radio_button_4)
        }

        vBinding.distanceHintAheadSwitch.setOnClickListener {
            blService.enableDistanceTint(vBinding.distanceHintAheadSwitch.isOpened)
        }
        vBinding.distanceHintAheadSwitch.setOpened(blService.distanceTintStateFlow.value)

        // Unknown ids fall back to CountdownSoundEffects.Normal.
        vBinding.countdownsSoundGroup.setOnCheckedChangeListener { group, checkedId ->
            val effects = when (checkedId) {
                R.id.radio_button_no -> CountdownSoundEffects.Not
                R.id.radio_button_countdown -> CountdownSoundEffects.Normal
                R.id.radio_button_start_tip -> CountdownSoundEffects.StartTips
                else -> CountdownSoundEffects.Normal
            }
            blService.setCountdownSoundEffects(effects)
        }
        // Any value other than the three listed selects the countdown button.
        val countdownSoundEffectId = when (blService.countdownSoundEffectsFlow.value) {
            CountdownSoundEffects.Not -> R.id.radio_button_no
            CountdownSoundEffects.Normal -> R.id.radio_button_countdown
            CountdownSoundEffects.StartTips -> R.id.radio_button_start_tip
            else -> R.id.radio_button_countdown
        }
        vBinding.countdownsSoundGroup.check(countdownSoundEffectId)

        // The initial volume is set before the listener is attached, so it is not clamped to
        // MIN_SEEKBAR_VALUE.
        vBinding.volumeSeekBar.progress = blService.volumeLevelFlow.value
        vBinding.volumeSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only user drags are clamped; for example, dragging to 0 snaps the bar back to 1.
                if (fromUser && progress < MIN_SEEKBAR_VALUE) {
                    seekBar?.progress = MIN_SEEKBAR_VALUE
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // do nothing
            }

            // Volume is saved once, on touch release, not on every change.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                var finalProgress = seekBar?.progress
                if (finalProgress != null) {
                    blService.setVolumeLevel(finalProgress)
                }

                // A null seekBar counts as the minimum, which skips the correction below.
                finalProgress = if (finalProgress != null) finalProgress else MIN_SEEKBAR_VALUE
                if (finalProgress < MIN_SEEKBAR_VALUE) {
                    seekBar?.progress = MIN_SEEKBAR_VALUE
                    LogHelper.d("SeekBar", "Corrected final progress onStopTrackingTouch: $MIN_SEEKBAR_VALUE")
                }
                LogHelper.d("SeekBar", "Final progress: ${seekBar?.progress}")
            }
        })

        // Must be read before the transparency listener or updateTransparency runs, since both
        // take their RGB from this field.
        originalBackgroundColor = blService.windowTransparencyColorFlow.value
        vBinding.transparencySeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Programmatic progress changes are ignored here. The initial value is applied by
                // the direct updateTransparency call below.
                if (fromUser) { // 只有用户手动拖动时才更新
                    updateTransparency(progress) // progress 范围是 0 到 100
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // do nothing
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // do nothing
            }
        })
        // Saved alpha 255 gives progress 100. Setting progress in code arrives with fromUser
        // false, so updateTransparency is called directly to show the preview and save the color.
        val initialProgress = colorToProgress(originalBackgroundColor)
        vBinding.transparencySeekBar.progress = initialProgress
        updateTransparency(initialProgress)

        // Window size is saved only on touch release; intermediate drag positions are neither
        // clamped nor saved.
        vBinding.floatWindowSizeSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // do nothing
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // do nothing
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                var finalProgress = seekBar?.progress
                if (finalProgress != null) {
                    blService.setFloatWindowSize(finalProgress)
                }
            }
        })

        // Set after the listener is attached, but onProgressChanged does nothing and saving
        // happens only on touch release, so this initial value is not written back.
        vBinding.floatWindowSizeSeekBar.progress = blService.floatwindowSizeFlow.value
    }
}
