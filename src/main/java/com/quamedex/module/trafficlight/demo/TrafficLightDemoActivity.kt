/*
 * A debug screen for the traffic light service. It collects the service's drive-road flow and
 * redraws one text view with a summary, the raw update, MQTT status and the location log. Two more
 * flows set the labels of the record and mock-location buttons, and clicks on those buttons flip
 * the same flows' values. Other buttons save, export, read back or clear text through FileLogger.
 * Location fixes arrive through onDataChanged only between onResume and onPause, and each fix goes
 * to a second text view.
 */
package com.quamedex.module.trafficlight.demo

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.quamedex.api.basic.DataObserver
import com.quamedex.api.common.help.coroutine.onReleaseModeExceptionHandler
import com.quamedex.module.trafficlight.baidu.BaiDuMapLocationProvider
import com.quamedex.module.trafficlight.baidu.DFLocation
import com.quamedex.module.trafficlight.baidu.locationLog
import com.quamedex.module.trafficlight.core.BDTrafficLightService
import com.quamedex.module.trafficlight.core.bdTrafficLightService
import com.quamedex.module.trafficlight.data.DriveRoadBean
import com.quamedex.module.trafficlight.databinding.ActivityTrafficLightDemoBinding
import com.quamedex.module.trafficlight.mqtt.MqttClientManager
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class TrafficLightDemoActivity : AppCompatActivity(),DataObserver<DFLocation> {
    /**
     * Lazy, so the provider is first built in onResume when the observer is registered.
     */
    private val baiDuMapLocationProvider by lazy {
        BaiDuMapLocationProvider(application)
    }

    /**
     * A getter, so each access reads the top-level bdTrafficLightService again instead of keeping
     * a copy.
     */
    private val bdLightService: BDTrafficLightService
        get() = bdTrafficLightService

    private var _binding: ActivityTrafficLightDemoBinding? = null

    /**
     * Throws if used before onCreate assigns _binding.
     */
    private val binding: ActivityTrafficLightDemoBinding
        get() = _binding!!

    /**
     * Holds the last update whose trafficLight or traffic was non-null. Later updates that have
     * neither are shown with this data instead.
     */
    private var cacheData: DriveRoadBean? = null
    private val contentStitching = ContentStitching()
    /**
     * Both builders are reused and cleared before each render, so every render replaces the view's
     * text rather than adding to it.
     */
    private val stringBuilder = StringBuilder()
    private val locationBuilder = StringBuilder()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = ActivityTrafficLightDemoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val driveRoadFlow = bdLightService.driveRoadFlow
        lifecycleScope.launch(onReleaseModeExceptionHandler()) {
            // Collection runs while the activity is at least CREATED, so updates keep redrawing
            // while it is paused or stopped. It is cancelled on destroy.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                driveRoadFlow.collectLatest { driveRoadBean ->
                    stringBuilder.clear()
                    // A null update skips this block, so only the MQTT and location-log lines are
                    // shown.
                    driveRoadBean?.run {
                        var cache: Boolean = false
                        var showData: DriveRoadBean? = null
                        // Example: update A has a trafficLight, so it is cached and shown with
                        // cache=false. Update B has neither field, so A is shown with cache=true,
                        // while the "原数据" line still prints B.
                        if (trafficLight != null || traffic != null) {
                            cacheData = this
                            showData = this
                        } else if (cacheData != null) {
                            // No traffic info in this update: show the last data that had it
                            cache = true
                            showData = cacheData
                        } else {
                            showData = this
                        }
                        // Each branch above assigns showData before this line is reached.
                        stringBuilder.append("\n" + contentStitching.getTrafficLightSimpleData(showData!!, cache))
                        stringBuilder.append('\n')
                        stringBuilder.append("\n原数据：" + this)
                        stringBuilder.append('\n')
                    }
                    // MQTT state is read only when a drive-road update arrives, so this line
                    // changes only with the next update.
                    val msg = "\nMQTT连接 ${if (MqttClientManager.isConnectingState())"成功" else "失败！"} "+
                            "，MQTT发送数据：${if (!MqttClientManager.initialized) "失败！" else "成功"}"
                    stringBuilder.append(msg)
                    stringBuilder.append('\n')

                    stringBuilder.append("\nLocation log "+locationLog)
                    stringBuilder.append('\n')

                    binding.contentText.setText(stringBuilder.toString())

                }
            }
        }

        // The text view's content is appended first, so both exports that follow come after it.
        binding.saveButton.setOnClickListener {
            FileLogger.getInstance(this).appendTextViewContent(binding.contentText)
            FileLogger.getInstance(this).exportFile()
            FileLogger.getInstance(this).exportLog()

            Toast.makeText(this@TrafficLightDemoActivity, "保存成功", Toast.LENGTH_SHORT).show()
        }

        binding.saveShowButton.setOnClickListener {
            val content = FileLogger.getInstance(this).readFileContent()
            binding.contentText.setText(content)
        }


        binding.clearButton.setOnClickListener {
            // Mock location is stopped with true, unlike the toggle button, which passes false,
            // before the file is cleared.
            bdLightService.stopMockLocation(true)
            FileLogger.getInstance(this).clearFileContent()
            Toast.makeText(this@TrafficLightDemoActivity, "清除文件成功", Toast.LENGTH_SHORT).show()
        }

        val enableLocationRecord = bdLightService.enableLocationRecord
        lifecycleScope.launch(onReleaseModeExceptionHandler()) {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                // Only the label follows the flow. Clicks change the value through the service,
                // and the new value comes back here.
                enableLocationRecord.collectLatest { enable ->
                    binding.recordButton.setText(if(enable) "记录定位（关闭）" else "记录定位（开启）")
                }
            }
        }

        val mockLocationStateFlow = bdLightService.mockLocationStateFlow
        lifecycleScope.launch(onReleaseModeExceptionHandler()) {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                mockLocationStateFlow.collectLatest { enable ->
                    binding.startMockButton.setText(if(!enable)  "开始模拟定位" else "停止模拟定位")
                }
            }
        }

        binding.recordButton.setOnClickListener {
            // Flips the current value; the collector above then updates the button text.
            val enable = bdLightService.enableLocationRecord.value
            bdLightService.setEnableLocationRecord(!enable)

        }

        binding.startMockButton.setOnClickListener {
            // Chooses start or stop from the flow's current value, not from the button label.
            val enable = bdLightService.mockLocationStateFlow.value
            if(!enable) {
                bdLightService.startMockLocation()
            }else{
                bdLightService.stopMockLocation(false)
            }
        }


    }


    override fun onPause() {
        super.onPause()
        // Pairs with the registration in onResume, so fixes are received only while the screen is
        // resumed.
        baiDuMapLocationProvider.removeLocationObserver(this)
    }

    override fun onResume() {
        super.onResume()
        baiDuMapLocationProvider.observeLocation(this)
    }


    override fun onDataChanged(d: DFLocation) {
        // Clears the builder so the second view shows only the newest fix.
        locationBuilder.clear()
        locationBuilder.append("定位数据："+d)
        locationBuilder.append('\n')
        locationBuilder.append("\n\n")
        locationBuilder.append('\n')

        binding.content2Text.setText(locationBuilder.toString())
    }
}
