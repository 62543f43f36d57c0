/*
 * About screen showing the app version, device number, links to the service agreement and privacy
 * policy, an upgrade check and a log upload. All wiring happens once in initView. The loading
 * dialog is built lazily and is shown and hidden only around the log upload.
 */
package cn.mellator.integral.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import cn.mellator.integral.databinding.FragmentAboutBinding
import com.quamedex.api.basic.extension.runOnMainThread
import com.quamedex.api.common.base.BaseVBFragment
import com.quamedex.api.common.constant.ExternalLinks
import com.quamedex.api.common.dialog.LoadingDialog
import com.quamedex.api.common.dialog.fragment.WebViewDialogFragment
import com.quamedex.api.common.help.UpgradeUtil
import com.quamedex.bases.device.Device
import com.quamedex.bases.utils.LogUtils
import com.tencent.mars.xlog.DFLog
import kotlinx.coroutines.launch

class AboutFragment : BaseVBFragment<FragmentAboutBinding>() {
    /**
     * Built with requireActivity on first access. That first access happens in the upload click,
     * while the fragment is attached.
     */
    private val loadingDialog by lazy {
        LoadingDialog(requireActivity())
    }

    @SuppressLint("SetTextI18n")
    override fun initView(vBinding: FragmentAboutBinding, savedInstanceState: Bundle?) {
        //检查更新状态
        UpgradeUtil.checkUpgradeWithListener(false){
            // Shows the upgrade hint only when the result reports an upgrade and hides it
            // otherwise.
            binding.tipUpgrade.visibility = if (it.isUpgrade()) View.VISIBLE else View.GONE
        }
        vBinding.nowVersion.text = "当前版本：V2.5.62.251009"
        // Tapping either the version text or the upgrade hint runs the check again, passing true,
        // whereas the automatic check at startup passes false.
        addClickEvent(arrayOf<View>(vBinding.nowVersion,vBinding.tipUpgrade)) {
            UpgradeUtil.checkUpgrade(true)
        }
        // Device.uniqueId is shown so it can be read off the screen.
        vBinding.deviceNumber.text = "设备号：${Device.uniqueId}"
        vBinding.serviceAgreement.setOnClickListener {
            WebViewDialogFragment.showWebViewDialog(
                requireContext(),
                ExternalLinks.serviceAgreement
            )
        }
        vBinding.privacyPolicy.setOnClickListener {
            WebViewDialogFragment.showWebViewDialog(
                requireContext(),
                ExternalLinks.privacy
            )
        }
        vBinding.uploadLog.setOnClickListener {
            // The coroutine belongs to the view's lifecycle, so it is cancelled when the
            // fragment's view is destroyed.
            viewLifecycleOwner.lifecycleScope.launch {
                loadingDialog.show()
                // Both the error and the success callback switch to the main thread before
                // touching the dialog, and each one dismisses it, so either outcome clears the
                // loading spinner.
                DFLog.uploadLogs(onError = { error ->
                    runOnMainThread {
                        LogUtils.i("error $error")
                        loadingDialog.dismiss()
                    }
                }){msg ->

                    runOnMainThread {
                        LogUtils.i("success")
                        loadingDialog.dismiss()
                    }
                }
            }
        }

    }

    /**
     * Inflates against the container for layout params but does not attach, leaving attachment to
     * the fragment machinery.
     */
    override fun initViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentAboutBinding? {
        return FragmentAboutBinding.inflate(inflater,container,false)
    }
}
