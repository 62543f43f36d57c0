/*
 * Membership-expired popup card with a tip line, an underlined details link, an underlined opt-out
 * link and a close control, which closes itself after a 10 s countdown. The countdown starts when
 * the view is attached to a window and stops on detach or when the close or opt-out control is
 * tapped. Close, opt-out and timeout are only reported through the IMembershipExpiredAction, so
 * removing the view is left to that action.
 */
package cn.mellator.integral.ui.message

import android.annotation.SuppressLint
import android.content.Context
import android.os.CountDownTimer
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import androidx.appcompat.widget.LinearLayoutCompat
import cn.mellator.integral.R
import cn.mellator.integral.databinding.MessageMembershipExpiredBinding
import com.quamedex.api.common.entrypoint.HomeNavigatorEntryPoint
import dagger.hilt.android.EntryPointAccessors

class MembershipExpiredView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayoutCompat(context, attrs) {

    private var iMembershipExpiredAction: IMembershipExpiredAction? = null
    private val binding: MessageMembershipExpiredBinding
    private var countDownTimer: CountDownTimer? = null

    companion object {
        private const val COUNTDOWN_TOTAL_TIME_MS = 10000L
        private const val COUNTDOWN_INTERVAL_MS = 1000L
    }

    init {
        inflate(context, R.layout.message_membership_expired, this)
        binding = MessageMembershipExpiredBinding.bind(this)

        // Tapping the card body only navigates home, so it neither stops the countdown nor reports
        // a close.
        binding.root.setOnClickListener {
            EntryPointAccessors
                .fromApplication(context.applicationContext, HomeNavigatorEntryPoint::class.java)
                .homeNavigator()
                .goToHome(context)
        }

        // The end index 6 equals the length of the text, so the whole phrase is underlined, and
        // the same holds for 4 below.
        binding.tvDetails.text = SpannableString("点击了解详情").apply {
            setSpan(
                UnderlineSpan(),
                0,
                6,
                0
            )
        }

        binding.tvNoPrompts.text = SpannableString("不再提示").apply {
            setSpan(
                UnderlineSpan(),
                0,
                4,
                0
            )
        }

        // Stopping the timer first keeps onFinish from reporting a close after the opt-out.
        binding.tvNoPrompts.setOnClickListener {
            stopCountdown()
            iMembershipExpiredAction?.onClickNoPromptsView()
        }

        binding.llClose.setOnClickListener {
            stopCountdown()
            iMembershipExpiredAction?.onClickCloseView()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun startCountdown() {
        // Attaching a second time cancels the old timer before starting a new one.
        stopCountdown()

        binding.tvCountdown.visibility = VISIBLE

        countDownTimer = object : CountDownTimer(COUNTDOWN_TOTAL_TIME_MS, COUNTDOWN_INTERVAL_MS) {
            // With no action set, the card stays on screen showing 0s.
            override fun onFinish() {
                binding.tvCountdown.text = "0s"

                iMembershipExpiredAction?.onClickCloseView()
            }

            override fun onTick(millisUntilFinished: Long) {
                // Integer division drops the fraction, so 9400 ms left shows "9s".
                val seconds = millisUntilFinished / 1000
                binding.tvCountdown.text = "${seconds}s"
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

    fun setMembershipExpiredAction(iMembershipExpiredAction: IMembershipExpiredAction?) {
        this.iMembershipExpiredAction = iMembershipExpiredAction
    }

    /**
     * A null tip leaves the text empty.
     */
    fun setTip(tip: String?) {
        binding.tvTip.text = tip
    }
}
