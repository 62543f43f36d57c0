/*
 * Base for dialogs whose content is a ViewBinding built in onCreate, using an inflater passed
 * through processInflater for this class; removeInflater is called for the class in onStop.
 * Callers hand in data with setData or showAndLoad. onStart calls resumeUi with the newest value
 * when there was no earlier value or checkDataChange allows it. Subclasses supply getDialogView
 * and may override initView, resumeUi, customSize and checkDataChange. viewBinding works only
 * between onCreate and clearContentView.
 */
package com.quamedex.api.common.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.viewbinding.ViewBinding

import com.quamedex.api.common.R
import com.quamedex.api.common.help.screen.LayoutInflaterProcessor
import com.quamedex.api.common.help.screen.ScreenLayoutHelper

abstract class BaseVBDialog<D : Any, Vb : ViewBinding>(context: Context) :
    Dialog(context, R.style.transparent_dialog_theme),
    LayoutInflaterProcessor by ScreenLayoutHelper {
    private var mContentView: Vb? = null
    private var newData: D? = null
    /**
     * Holds the value from before the last setData; it stays null until setData has been called
     * twice.
     */
    private var lowData: D? = null
    fun setDialogStyle(gravity: Int, isCanceledOnTouchOutside: Boolean = false) {
        this.setCanceledOnTouchOutside(isCanceledOnTouchOutside)
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING) // 输入法弹出时不调整布局
        window?.setGravity(gravity)
    }


    override fun onStop() {
        super.onStop()
        removeInflater(javaClass)
    }

    /**
     * The default always returns true, so resumeUi runs on every onStart that has data. Override
     * it to skip redraws when the old and new data match.
     */
    open fun checkDataChange(newData: D, lowData: D): Boolean {
        return true
    }

    fun showAndLoad(d: D) {
        setData(d)
        show()
    }

    fun setData(d: D) {
        lowData = newData
        newData = d
    }

    val nowData: D?
        get() = newData

    override fun onStart() {
        super.onStart()
        newData?.let {
            if (lowData == null || checkDataChange(it, lowData!!)) {
                resumeUi(it)
            }
        }
    }

    /**
     * 创建layoutInflater
     */
    private fun createLayoutInflater(): LayoutInflater {
        var inflater: LayoutInflater = LayoutInflater.from(context)
        inflater = processInflater(javaClass, inflater)
        return inflater
    }

    /**
     * 绘制视图
     */
    abstract fun getDialogView(layoutInflater: LayoutInflater): Vb

    /**
     * 初始化视图
     */
    open fun initView() {
    }

    /**
     * 视图重绘（视图复用）
     */
    open fun resumeUi(data: D) {
    }

    /**
     * 定制大小，return null使用包裹内容
     */
    open fun customSize(): Pair<Int, Int>? = null

    val viewBinding: Vb
        get() = mContentView ?: throw  NullPointerException("mContentView = null")

    fun clearContentView() {
        mContentView = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContentView = getDialogView(createLayoutInflater())
        setContentView(mContentView!!.root)
        window?.attributes?.let {
            val size = customSize()
            it.width = size?.first ?: ViewGroup.LayoutParams.WRAP_CONTENT
            it.height = size?.second ?: ViewGroup.LayoutParams.WRAP_CONTENT
        }
        // Gravity is reset to center here, so a setDialogStyle gravity only holds if it is set
        // after this point, for example from initView.
        window?.setGravity(Gravity.CENTER)
        initView()
    }

    fun addClickEvent(views: Array<View>, onClick: View.OnClickListener) {
        for (view in views) {
            view.setOnClickListener(onClick)
        }
    }


}
