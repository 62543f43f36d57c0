package com.quamedex.module.trafficlight.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.res.ResourcesCompat
import com.quamedex.api.basic.util.log.LogHelper
import com.quamedex.api.basic.util.task.MainExecutor
import com.quamedex.api.common.entrypoint.HomeNavigatorEntryPoint
import com.quamedex.module.trafficlight.R
import com.quamedex.module.trafficlight.core.bdTrafficLightService
import com.quamedex.module.trafficlight.data.TrafficLight
import com.quamedex.module.trafficlight.data.TrafficLightRoad
import com.quamedex.module.trafficlight.databinding.LayoutComplexTrafficLightBinding
import com.quamedex.module.trafficlight.databinding.LayoutSimpleTrafficLightBinding
import com.quamedex.module.trafficlight.databinding.LayoutTrafficLightViewBinding
import com.quamedex.module.trafficlight.utils.TlAnimationManager
import com.quamedex.module.trafficlight.utils.TlAnimationType
import dagger.hilt.android.EntryPointAccessors
import kotlin.jvm.JvmOverloads

/**
 * Log tag for the floating view.
 */
private const val TAG = "TrafficLightFloatingView"

class TrafficLightFloatingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    internal val binding = LayoutTrafficLightViewBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Inflated without attaching; the init block touches it at once, so it is effectively created
     * with the view.
     */
    private val trafficLightBinding by lazy {
        LayoutComplexTrafficLightBinding.inflate(
            LayoutInflater.from(context), binding.trafficLightLayout, false
        )
    }
    /**
     * Created on first straight-light update or first resize, then swapped into the container.
     */
    private val straightLightBinding by lazy {
        LayoutSimpleTrafficLightBinding.inflate(
            LayoutInflater.from(context), binding.trafficLightLayout, false
        )
    }
    private val trafficLightViewList = ArrayList<TLItemView>()
    private var hasStraightLightInitialization = false
    private val homeNavigator by lazy {
        EntryPointAccessors.fromApplication(
            context.applicationContext, HomeNavigatorEntryPoint::class.java
        ).homeNavigator()
    }
    private val tlAnimationManager by lazy {
        TlAnimationManager(context)
    }

    private var previewMode = false
    private val changedTLItemViewList = ArrayList<TLItemView>()

    init {
        // Hidden until data is in range or a preview starts.
        visibility = GONE
        trafficLightViewList.add(
            TLItemView(
                TLDir.turnBack,
                trafficLightBinding.light1Text,
                trafficLightBinding.light1ImageView
            )
        )
        trafficLightViewList.add(
            TLItemView(
                TLDir.turnLeft,
                trafficLightBinding.light2Text,
                trafficLightBinding.light2ImageView
            )
        )
        trafficLightViewList.add(
            TLItemView(
                TLDir.straight,
                trafficLightBinding.light3Text,
                trafficLightBinding.light3ImageView
            )
        )
        trafficLightViewList.add(
            TLItemView(
                TLDir.turnRight,
                trafficLightBinding.light4Text,
                trafficLightBinding.light4ImageView
            )
        )
        // Any tap on the floating view opens the home screen.
        setOnClickListener {
            homeNavigator.goToHome(context)
        }
    }

    /**
     * Resets all three lamps to their off image first, then lights at most one; colours other than
     * red, yellow and green leave all three off.
     */
    private fun LayoutSimpleTrafficLightBinding.changeStraightLightStatus(tlColor: TLColor) {
        light1ImageView.setImageResource(R.drawable.ic_red_light0)
        light2ImageView.setImageResource(R.drawable.ic_yellow_light0)
        light3ImageView.setImageResource(R.drawable.ic_green_light0)
        when (tlColor) {
            TLColor.red -> {
                light1ImageView.setImageResource(R.drawable.ic_red_light1)
            }

            TLColor.yellow -> {
                light2ImageView.setImageResource(R.drawable.ic_yellow_light1)
            }

            TLColor.green -> {
                light3ImageView.setImageResource(R.drawable.ic_green_light1)
            }

            else -> {}
        }
    }


    /**
     * Converts a density-independent pixel (dp) value to a pixel (px) value based on the current display density.
     *
     * @param dp The density-independent pixel (dp) value to convert.
     * @return The equivalent pixel (px) value.
     */
    private fun getPxFromDp(dp: Int): Int {
        // Calculate and return the pixel value.
        return (dp * resources.displayMetrics.density).toInt()
    }

    private fun getTlAnimationType(dir: TLDir?): TlAnimationType? {
        return when (dir) {
            TLDir.straight -> TlAnimationType.Straight
            TLDir.turnLeft -> TlAnimationType.Left
            TLDir.turnRight -> TlAnimationType.Right
            TLDir.turnBack -> TlAnimationType.Turn
            else -> null
        }
    }

    private fun updateLightView(
        item: TLItemView, dir: TLDir, tlColor: TLColor, existCountDown: Boolean = false, currentCountDown: Int = 0
    ) {
        // Yellow is treated as red for text colour and icon, so only green plays the moving
        // animation.
        val tlColorRed = tlColor == TLColor.red || tlColor == TLColor.yellow
        val tlColorRes = if (tlColorRed) R.color.tl_red else R.color.tl_green
        item.tv.setTextColor(ResourcesCompat.getColor(resources, tlColorRes, null))
        item.tv.visibility = if (existCountDown) VISIBLE else GONE
        item.tv.text = currentCountDown.toString()
        val tlAnimationType = getTlAnimationType(dir)
        if (tlColor == TLColor.red || tlColor == TLColor.yellow) {
            // Stops the green animation for this direction before the static image is set,
            // otherwise the animation would keep overwriting it.
            tlAnimationType?.let { tlAnimationManager.stop(it) }
            val imageId = dir.getImageId(true)
            imageId?.let { item.iv.setImageResource(it) }
        } else {
            tlAnimationType?.let {
                // The animation target is bound to this slot's image each time, so the manager
                // always drives the view of the direction being updated.
                tlAnimationManager.setAnimItem(it, item.iv)
                if (it == TlAnimationType.Straight) {
                    tlAnimationManager.startStraightAnim(it)
                } else {
                    tlAnimationManager.startTurnAnim(it)
                }
            }
        }
        item.iv.visibility = VISIBLE
    }

    private fun updateStraightLightView(trafficLight: TrafficLight) {
        // Set but never reset, so it stays true once a straight light has been shown.
        hasStraightLightInitialization = true
        val tlColor = trafficLight.tlColor
        // The tag records whether the countdown belongs to a red light; it is stored for readers
        // of the view, not used here.
        straightLightBinding.timeText.tag = tlColor == TLColor.red
        straightLightBinding.timeText.visibility = if (trafficLight.existCountDown) VISIBLE else GONE
        straightLightBinding.timeText.text = trafficLight.currentCountDown.toString()
        straightLightBinding.changeStraightLightStatus(tlColor)
        // A null parent means the complex layout (or nothing) is currently shown; swapping only
        // then avoids rebuilding the container on every update.
        if (straightLightBinding.root.parent == null) {
            LogHelper.d("TrafficLightFloatingView", "Toggle the straight running light")
            binding.trafficLightLayout.removeAllViews()
            binding.trafficLightLayout.addView(straightLightBinding.root)
        }
    }

    private fun updateTrafficLightView(trafficLightList: List<TrafficLight>) {
        // Reused across calls, so it must be cleared before collecting this update's matched
        // slots.
        changedTLItemViewList.clear()
        for (item in trafficLightViewList) {
            // A single TrafficLight may cover several directions, so each slot takes the first
            // light whose tlDir contains it; directions with no match are hidden below.
            val trafficLight = trafficLightList.find { it.tlDir.contains(item.type) }
            if (trafficLight != null) {
                updateLightView(
                    item,
                    item.type,
                    trafficLight.tlColor,
                    trafficLight.existCountDown,
                    trafficLight.currentCountDown
                )
                changedTLItemViewList.add(item)
            }
        }
        // Runs after all matches are known, so slots that were filled by an earlier update but are
        // absent now get hidden instead of showing stale state.
        for (item in trafficLightViewList) {
            if (!changedTLItemViewList.contains(item)) {
                item.tv.visibility = GONE
                item.iv.visibility = GONE
            }
        }
        // Same swap rule as the straight layout: the container holds exactly one of the two
        // layouts at a time, replaced only when this one is detached.
        if (trafficLightBinding.root.parent == null) {
            LogHelper.i("TrafficLightFloatingView", "Toggle turn signals")
            binding.trafficLightLayout.removeAllViews()
            binding.trafficLightLayout.addView(trafficLightBinding.root)
        }
    }

    /**
     * Creates a [GradientDrawable] shape with dynamic properties.
     *
     * @param solidColor The solid color of the shape.
     * @param topLeftRadiusPx The radius of the top-left corner in pixels.
     * @param topRightRadiusPx The radius of the top-right corner in pixels.
     * @param bottomLeftRadiusPx The radius of the bottom-left corner in pixels.
     * @param bottomRightRadiusPx The radius of the bottom-right corner in pixels.
     * @return The [GradientDrawable] object with the specified properties.
     */
    fun createDynamicShapeDrawable(
        solidColor: Int,
        topLeftRadiusPx: Float,
        topRightRadiusPx: Float,
        bottomLeftRadiusPx: Float,
        bottomRightRadiusPx: Float
    ): GradientDrawable {
        // Create a new GradientDrawable object.
        val shapeDrawable = GradientDrawable()

        // Set the shape of the drawable to rectangle.
        shapeDrawable.shape = GradientDrawable.RECTANGLE

        // Set the solid color of the shape.
        shapeDrawable.setColor(solidColor)

        // Set the corner radii of the shape.
        shapeDrawable.cornerRadii = floatArrayOf(
            topLeftRadiusPx,
            topLeftRadiusPx,
            topRightRadiusPx,
            topRightRadiusPx,
            bottomRightRadiusPx,
            bottomRightRadiusPx,
            bottomLeftRadiusPx,
            bottomLeftRadiusPx
        )

        // Return the created GradientDrawable object.
        return shapeDrawable
    }


    /**
     * Starts the preview mode for this [TrafficLightFloatingView].
     *
     * If the view is not currently visible, this function will schedule a task to hide the view after 3 seconds,
     * and set the [previewMode] flag to `true`. It will also add the [trafficLightBinding] root view to the
     * [binding.trafficLightLayout] if it is not attached yet, and make the view visible.
     *
     * If the view is already visible, this function will do nothing.
     */
    fun previewChanges() {
        // Only starts when hidden, so a visible live display is never turned into a timed preview.
        if (visibility != VISIBLE) {
            LogHelper.d("TrafficLightFloatingView", "开始预览")
            // Cancelling first keeps only one pending hide, so a preview started again restarts
            // the full 3000 ms window instead of ending early from an older post.
            MainExecutor.cancel(previewTask)
            MainExecutor.executeDelayed(3000L, previewTask)
            if (trafficLightBinding.root.parent == null) {
                binding.trafficLightLayout.removeAllViews()
                binding.trafficLightLayout.addView(trafficLightBinding.root)
            }
            previewMode = true
            visibility = VISIBLE
        }
    }

    private val previewTask = Runnable {
        LogHelper.d("TrafficLightFloatingView", if (previewMode) "预览结束" else "不执行预览结束任务")
        // Real data clears previewMode in setTrafficLightData, so a preview timer that fires after
        // live data arrived leaves the view visible instead of hiding it.
        if (previewMode) {
            visibility = GONE
            previewMode = false
        }
    }

    fun setTrafficLightData(trafficLight: TrafficLightRoad) {
        val trafficLightList = trafficLight.trafficLightList
        val laneChanges = trafficLight.laneChanges
        // Lane changes or a lost signal hide the view before any range check, whatever the
        // distance.
        if (laneChanges || trafficLight.lossSignal) {
            visibility = GONE
            LogHelper.e(
                "TrafficLightFloatingView",
                "Traffic lights($laneChanges) after lane changes do not need to be displayed"
            )
            return
        }
        // Only the first entry's weeks, distanceToPos and strDistanceToPos are checked and shown,
        // so the list is expected to share one position.
        if (trafficLightList.isEmpty() || trafficLightList[0].weeks.isEmpty()) {
            visibility = GONE
            LogHelper.e("TrafficLightFloatingView", "trafficLightList is empty or first weeks is empty")
            return
        }
        val distanceToPos = trafficLightList[0].distanceToPos
        val strDistanceToPos = trafficLightList[0].strDistanceToPos
        // The configured show distance is a flow value read once per update; a negative
        // distanceToPos also counts as out of range.
        val distance = bdTrafficLightService.trafficLightsShowDistanceFlow.value.value * 1f
        val inRange = 0 <= distanceToPos && distanceToPos <= distance
        setVisibility(if (inRange) VISIBLE else GONE)
        if (!inRange) {
            LogHelper.e("TrafficLightFloatingView", "Traffic lights that are not in range do not need to be displayed")
            return
        }
        // Live data takes over from preview here; without this reset the pending preview task
        // would hide a light that is now in range.
        previewMode = false
        //更新显示距离
        binding.frontDistanceText.text = context.getString(R.string.front_tl_distance, "${strDistanceToPos}m")
        // Any straight/left/right light switches to the simple three-lamp layout even if separate
        // turn lights are also in the list.
        trafficLight.trafficLightList.find { it.isStraightLeftRight }.let {
            if (it != null) {
                //直行灯
                updateStraightLightView(it)
            } else {
                //转向灯
                updateTrafficLightView(trafficLight.trafficLightList)
            }
        }
    }

    fun setUpgradeStatus(isUpgrade: Boolean) {
        binding.upgradeTipText.visibility = if (isUpgrade) VISIBLE else GONE
    }

    /**
     * Progress is expected in 0..100 and maps linearly; e.g. 50 gives padding 11 + 0.5*28 = 25 px,
     * distance text 14 + 10 = 24 sp, countdown text 28 + 32.5 = 60.5 sp.
     */
    fun updateFloatWindowViewByProgress(progress: Int) {
        // Convert the input progress value to a float between 0 and 1.
        val progressF = progress / 100f
        // Define the default window height in density-independent pixels.
        val defaultWindowHeightDp = 28f
        // Define the default size of the traffic light view in density-independent pixels.
        val defaultTrafficLightSizeDp = 34
        // Define the countdown text size when window exceeds the default height.
        val maxCountDownSizeWhenHeightExceeded = 65f
        // Define the size of the traffic light view when window exceeds the default height.
        val maxTrafficLightSizeWhenHeightExceeded = 78
        // Define the horizontal padding for the traffic light view in density-independent pixels.
        val defaultPaddingDp = 11
        // Calculate and set the horizontal padding for the traffic light view.
        val horizontalPadding = (defaultPaddingDp + progressF * defaultWindowHeightDp).toInt()
        // Set the padding for the distance text view.
        binding.frontDistanceText.apply {
            // Set the text size of the distance text view based on the progress.
            textSize = (defaultTrafficLightSizeDp - 20) + 20 * progressF
            // The padding value is in raw pixels, not converted from dp like the sizes below.
            setPadding(horizontalPadding, paddingTop, horizontalPadding, paddingBottom)
        }
        // Calculate and set the text size of the lights based on the progress.
        val lightTextSize = defaultWindowHeightDp + maxCountDownSizeWhenHeightExceeded * progressF
        // Calculate the width of the light views based on the progress.
        val directLightHeight =
            getPxFromDp(defaultTrafficLightSizeDp) + ((getPxFromDp(maxTrafficLightSizeWhenHeightExceeded) - getPxFromDp(
                defaultTrafficLightSizeDp
            )) * progressF).toInt()
        // Calculate the max and min widths of the traffic light views.
        val minWidth = getPxFromDp(defaultTrafficLightSizeDp)
        val maxWidth = getPxFromDp(maxTrafficLightSizeWhenHeightExceeded)
        // Calculate the height of the light views.
        val imageHeight = minWidth + (progressF * (maxWidth - minWidth)).toInt()
        // Iterate over the list of traffic light views and set their layout parameters.
        trafficLightViewList.forEach {
            // Set the text size of the light view.
            it.tv.textSize = lightTextSize
            // Set the layout parameters of the light view.
            val imageLayoutParams = it.iv.layoutParams as LinearLayoutCompat.LayoutParams
            imageLayoutParams.width = directLightHeight
            imageLayoutParams.height = imageHeight
            it.iv.layoutParams = imageLayoutParams
        }
        // Both layouts are resized even if only one is attached, so a later switch already has the
        // right size; this forces the lazy simple layout to inflate.
        straightLightBinding.timeText.textSize = lightTextSize
        listOf(
            straightLightBinding.light1ImageView,
            straightLightBinding.light2ImageView,
            straightLightBinding.light3ImageView
        ).forEach {
            val imageLayoutParams = it.layoutParams as LinearLayoutCompat.LayoutParams
            imageLayoutParams.width = directLightHeight
            imageLayoutParams.height = imageHeight
            it.layoutParams = imageLayoutParams
        }
    }

    fun updateView(enableDistance: Boolean, windowBackgroundColor: Int) {
        val frontDistanceTextView = binding.frontDistanceText
        frontDistanceTextView.visibility = if (enableDistance) VISIBLE else GONE
        // 12 dp corner radius converted to pixels for the current display; all four corners share
        // it.
        val radius = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 12f, context.resources.displayMetrics
        )
        val dynamicShapeDrawable = createDynamicShapeDrawable(
            windowBackgroundColor, radius, radius, radius, radius
        )
        binding.root.background = dynamicShapeDrawable
    }
}
