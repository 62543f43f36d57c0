/*
 * Base fragment that only logs lifecycle callbacks, tagged with the runtime subclass name and the
 * idHashCode of its class.
 */
package com.quamedex.api.common.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.quamedex.api.basic.extension.idHashCode
import com.quamedex.api.basic.util.log.LogHelper

abstract class BaseFragment : Fragment() {

    /**
     * Runtime subclass name, so each screen's logs carry its own tag.
     */
    val TAG: String = javaClass.simpleName

    private fun orderLog(task: String) {
        LogHelper.d(TAG, "${javaClass.simpleName} task(${javaClass.idHashCode}) $task -->")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        orderLog("onCreate")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Logged before calling super, unlike the other callbacks. It returns super's result
        // unchanged, which for a plain Fragment is null unless a layout id was given to its
        // constructor.
        orderLog("onCreateView")
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        orderLog("onDestroy")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        orderLog("onDestroyView")
    }

    override fun onPause() {
        super.onPause()
        orderLog("onPause")
    }

    override fun onResume() {
        super.onResume()
        orderLog("onResume")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        orderLog("onViewCreated")
    }
}
