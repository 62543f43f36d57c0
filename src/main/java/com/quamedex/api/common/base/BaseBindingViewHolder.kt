/*
 * Holder that keeps an item's ViewBinding and an optional data item. mData throws until setData
 * has been called, and the value stays until it is replaced.
 */
package com.quamedex.api.common.base

import androidx.viewbinding.ViewBinding
import com.chad.library.adapter.base.viewholder.BaseViewHolder

open class BaseBindingViewHolder<T, V : ViewBinding>(vb: V) : BaseViewHolder(vb.root) {

    val viewBinding = vb

    private var data: T? =null

    val mData
        get() = data ?: throw NullPointerException("no init data")

    fun setData(data: T) {
        this.data = data
    }
}
