/*
 * Adapter base whose item views come from a ViewBinding rather than a layout id. Each new holder
 * wraps a binding that the subclass builds in getViewBinding.
 */
package com.quamedex.api.common.base

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 实现 ViewBinding 的 [BaseQuickAdapter]
 */
abstract class BaseBindingQuickAdapter<T, VB : ViewBinding> :
    BaseQuickAdapter<T, BaseBindingViewHolder<T, VB>>(0) {

    abstract fun getViewBinding(parent: ViewGroup, inflater: LayoutInflater, viewType: Int): VB

    /**
     * The layout id 0 given to BaseQuickAdapter goes unused on this path, since the holder's view
     * is the binding's root.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseBindingViewHolder<T, VB> {
        val inflater = LayoutInflater.from(parent.context)
        val viewBinding = getViewBinding(parent, inflater, viewType)
        return BaseBindingViewHolder(viewBinding)
    }
}
