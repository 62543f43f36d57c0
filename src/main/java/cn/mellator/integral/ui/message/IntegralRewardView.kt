/*
 * Popup card for an IntegralRewardBean whose icon and tap target depend on the bean's remindType,
 * and which closes itself after a countdown. The init block inflates the layout and wires the
 * clicks once. The countdown starts when the view is attached to a window and stops when it is
 * detached or when a click closes it. A tap or a timeout is only reported through the
 * IRewardAction, so removing the view is up to whoever set that action.
 */
package cn.mellator.integral.ui.message

import android.annotation.SuppressLint
import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import androidx.appcompat.widget.LinearLayoutCompat
import cn.mellator.integral.R
import cn.mellator.integral.databinding.MessageIntegralRewardBinding
import cn.mellator.integral.model.IntegralRewardBean
import cn.mellator.integral.ui.activity.IntegralWebActivity
import com.quamedex.api.common.entrypoint.HomeNavigatorEntryPoint
import dagger.hilt.android.EntryPointAccessors

const val INTEGRAL_REWARD_TYPE = 1
const val NEW_FLASH_TYPE = 2

class IntegralRewardView @JvmOverloads constructor(
    context: Context,
    integralRewardBean: IntegralRewardBean,
    attrs: AttributeSet? = null
) : LinearLayoutCompat(context, attrs) {

    private var iRewardAction: IRewardAction? = null
    private val mBinding: MessageIntegralRewardBinding
    private var countDownTimer: CountDownTimer? = null
    /**
     * Holds remindType as an Int, which picks both the branch in init and the countdown length.
     */
    private var windowType = -1

    companion object {
        private const val REWARD_COUNTDOWN_TOTAL_TIME_MS = 8000L
        private const val COUNTDOWN_TOTAL_TIME_MS = 10000L
        private const val COUNTDOWN_INTERVAL_MS = 1000L
    }

    init {
        inflate(context, R.layout.message_integral_reward, this)
        mBinding = MessageIntegralRewardBinding.bind(this)

        windowType = integralRewardBean.remindType.toInt()

        // Only 1 takes the reward branch. Every other value, NEW_FLASH_TYPE included, gets the
        // flash icon and opens the bean's uri.
        when (windowType) {
            INTEGRAL_REWARD_TYPE -> {
                mBinding.iconImage.setImageResource(R.drawable.icon_message_reward)
                mBinding.detailsText.setText(integralRewardBean.subtitle)
                mBinding.titleText.setText(integralRewardBean.title)

                mBinding.root.setOnClickListener {
                    EntryPointAccessors
                        .fromApplication(context.applicationContext, HomeNavigatorEntryPoint::class.java)
                        .homeNavigator()
                        .goToHome(context)

                    // Cancelling the timer first stops onFinish from reporting a second close.
                    stopCountdown()
                    iRewardAction?.onClickCloseView()
                }
            }

            else -> {
                mBinding.iconImage.setImageResource(R.drawable.icon_message_flash)
                mBinding.detailsText.setText(integralRewardBean.subtitle)
                mBinding.titleText.setText(integralRewardBean.title)

                mBinding.root.setOnClickListener {
                    // The launch is posted, so the web page opens after this click handler
                    // returns.
                    mBinding.root.post {
                        IntegralWebActivity.launchWeb(integralRewardBean.uri)
                    }
                    stopCountdown()
                    iRewardAction?.onClickCloseView()
                }
            }
        }

        mBinding.closeImage.setOnClickListener {
            stopCountdown()
            iRewardAction?.onClickCloseView()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun startCountdown() {
        // Cancels any earlier timer, so attaching again never leaves two timers running.
        stopCountdown()

        mBinding.countdownText.visibility = VISIBLE

        // Reward popups count down for 8 s and all others for 10 s.
        val totalTimeMs = when (windowType) {
            INTEGRAL_REWARD_TYPE -> {
                REWARD_COUNTDOWN_TOTAL_TIME_MS
            }

            else -> {
                COUNTDOWN_TOTAL_TIME_MS
            }
        }

        countDownTimer = object : CountDownTimer(totalTimeMs, COUNTDOWN_INTERVAL_MS) {
            // With no action set, the view stays on screen showing 0s.
            override fun onFinish() {
                mBinding.countdownText.text = "0s"
                iRewardAction?.onClickCloseView()
            }

            override fun onTick(millisUntilFinished: Long) {
                // Integer division drops the fraction, so 7600 ms left shows "7s".
                val seconds = millisUntilFinished / 1000
                mBinding.countdownText.text = "${seconds}s"
            }
        }.also { counter ->
            counter.start()
        }
    }

    private fun stopCountdown() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startCountdown()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopCountdown()
    }

    /**
     * This can be called before or after attach, because the timer and the click handlers read the
     * field only when they fire.
     */
    fun setIntegralRewardAction(iRewardAction: IRewardAction?) {
        this.iRewardAction = iRewardAction
    }
}
