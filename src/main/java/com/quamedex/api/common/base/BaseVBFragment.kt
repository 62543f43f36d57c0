/*
 * Fragment base that creates a ViewBinding for its view and hands it to initView once the view
 * exists. The binding comes from subclass overrides or, failing those, from reflection.
 * onGetLayoutInflater passes the framework inflater through the ScreenLayoutHelper processor
 * before onCreateView uses it. onDestroyView clears the binding and calls removeInflater for the
 * same class, so binding is valid only between onCreateView and onDestroyView.
 */
package com.quamedex.api.common.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.quamedex.api.basic.util.log.LogHelper
import com.quamedex.api.common.help.screen.LayoutInflaterProcessor
import com.quamedex.api.common.help.screen.ScreenLayoutHelper
import java.lang.reflect.ParameterizedType

abstract class BaseVBFragment<VB : ViewBinding> : BaseFragment(), LayoutInflaterProcessor by ScreenLayoutHelper {

    private var _vBinding: VB? = null

    /**
     * Starts true before the first resume, then follows onPause and onResume.
     */
    var isResume = true

    open fun initViewBinding(inflater: LayoutInflater): VB? = null

    open fun initViewBinding(inflater: LayoutInflater, container: ViewGroup?): VB? = null

    /**
     * 通过反射调用泛型参数 VB 的 inflate 方法创建 ViewBinding
     */
    private fun getViewBinding(inflater: LayoutInflater): VB? {
        // Works only when the concrete class extends BaseVBFragment directly, e.g. class
        // HomeFragment : BaseVBFragment<FragmentHomeBinding>(). For a deeper subclass,
        // genericSuperclass is not parameterized, so this yields null.
        val actualTypeArguments = (javaClass.genericSuperclass as? ParameterizedType)?.actualTypeArguments
        actualTypeArguments?.let { a ->
            for (i in a.indices) {
                LogHelper.d("actualTypeArguments = ${a[i]}")
            }
        }
        // Any failure is swallowed and leaves _vBinding unchanged, and that value is then
        // returned. This includes the null from the type lookup and a missing inflate method.
        runCatching {
            // Invokes the static inflate(LayoutInflater) of the binding class, hence the null
            // receiver.
            _vBinding = (actualTypeArguments!![0] as Class<VB>)
                .getDeclaredMethod("inflate", LayoutInflater::class.java)
                .invoke(null, inflater) as VB
        }
        return _vBinding
    }

    /**
     * 在 onCreateView 之前按当前类处理 LayoutInflater
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val cls = javaClass
        var inflater = super.onGetLayoutInflater(savedInstanceState)
        inflater = processInflater(cls, inflater)
        return inflater
    }

    override fun onPause() {
        super.onPause()
        isResume = false
    }

    override fun onResume() {
        super.onResume()
        isResume = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Not reached when onCreateView returned null, because the framework calls onViewCreated
        // only for a non-null view.
        initView(_vBinding!!, savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Tries the two-argument override first, then the one-argument one, then reflection. The
        // first non-null binding is kept, and its root becomes the fragment's view.
        return (initViewBinding(inflater, container) ?: initViewBinding(inflater) ?: getViewBinding(inflater))?.run {
            _vBinding = this
            _vBinding!!.root
        }
    }

    abstract fun initView(vBinding: VB, savedInstanceState: Bundle?)
    val binding
        get() = _vBinding ?: throw NullPointerException("_vBinding must not null")

    fun addClickEvent(views: Array<out View>, onClick: View.OnClickListener) {
        views.forEach { it.setOnClickListener(onClick) }
    }

    /**
     * 是否加载成功
     */
    fun isSuccessLoadBinding() = _vBinding != null

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared because the fragment instance outlives its view, and binding must not point at a
        // destroyed hierarchy.
        _vBinding = null
        removeInflater(javaClass)
    }
}
