/*
 * Modal loading indicator that shows a message string and spins its loadingBar while visible. show
 * starts the rotation after the base show, and dismiss cancels it before the base dismiss. The
 * message is written in resumeUi, which runs from onStart.
 */
package com.quamedex.api.common.dialog

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.LinearInterpolator

import com.quamedex.api.common.databinding.DialogLoadingBinding

/**
 * 加载对话框
 */
class LoadingDialog(context: Context) :
    BaseVBDialog<String, DialogLoadingBinding>(context) {

    private var objectAnimator: ObjectAnimator? = null

    private fun endAnim() {
        objectAnimator?.cancel()
        objectAnimator = null
    }

    private fun startAnim() {
        // Cancels any running animator first, so repeated show calls leave only one infinite
        // rotation running.
        endAnim()
        // viewBinding needs onCreate to have run; super.show() triggers it on the first show.
        objectAnimator = ObjectAnimator.ofFloat(viewBinding.loadingBar, "rotation", 0f, 360f)
        with(objectAnimator) {
            // One full turn every 1500 ms at constant speed, restarting from 0 without end.
            this?.duration = 1500
            this?.interpolator = LinearInterpolator()
            this?.repeatCount = ValueAnimator.INFINITE
            this?.repeatMode = ValueAnimator.RESTART
            this?.start()
        }
    }

    override fun getDialogView(layoutInflater: LayoutInflater): DialogLoadingBinding {
        return DialogLoadingBinding.inflate(layoutInflater)
    }

    override fun resumeUi(data: String) {
        super.resumeUi(data)
        viewBinding.loadingMessage.text = data
    }

    override fun customSize(): Pair<Int, Int>? {
        return ViewGroup.LayoutParams.WRAP_CONTENT to ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun dismiss() {
        endAnim()
        super.dismiss()
    }

    override fun initView() {
        super.initView()
        setDialogStyle(Gravity.CENTER)
    }

    override fun show() {
        super.show()
        startAnim()
    }
}
