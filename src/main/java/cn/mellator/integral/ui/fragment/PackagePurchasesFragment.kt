/*
 * Lists packages from the view model in a horizontal row, and when one is tapped it fetches a
 * payment QR code, shows it in a reusable dialog and polls that order's status until payment
 * succeeds. A redeem-code dialog sends the entered code to the view model's exchange call and then
 * shows the outcome. A successful payment and a successful redemption both post the same fragment
 * result, which a parent can listen for. Only one status poll runs at a time. Starting a new order
 * cancels the previous poll, and hiding the fragment cancels it too.
 */
package cn.mellator.integral.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import cn.mellator.integral.databinding.FragmentPackagePurchasesBinding
import cn.mellator.integral.model.PurchasesDialogBean
import cn.mellator.integral.model.QrCodeBean
import cn.mellator.integral.ui.adapter.PackagePurchasesAdapter
import cn.mellator.integral.ui.dialog.PackagePurchasesDialog
import cn.mellator.integral.viewmodel.PackagePurchasesViewModel
import com.quamedex.api.common.base.BaseVBFragment
import com.quamedex.api.common.dialog.RedeemCodeDialog
import com.quamedex.api.common.dialog.RedeemResultDialog
import com.quamedex.api.common.help.coroutine.onReleaseModeExceptionHandler
import com.quamedex.bases.utils.ToastUtils
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@AndroidEntryPoint
class PackagePurchasesFragment :
    Hilt_PackagePurchasesFragment<FragmentPackagePurchasesBinding>() {
    companion object {
        /**
         * The parent registers its result listener under this key. The bundle holds
         * KEY_PAYMENT_SUCCESS set to true.
         */
        const val KEY_REQUEST = "key_request"
        const val KEY_PAYMENT_SUCCESS = "key_payment_success"
    }

    private val packagePurchasesAdapter by lazy {
        PackagePurchasesAdapter()
    }

    /**
     * Holds at most one active status poll. Each new QR order replaces it.
     */
    private var pollingJob: Job? = null
    private val packagePurchasesViewModel: PackagePurchasesViewModel by viewModels()

    /**
     * One dialog instance is reused for every order. It is lazy so that requireContext() is only
     * called after the fragment is attached.
     */
    private val dialog by lazy {
        PackagePurchasesDialog(requireContext())
    }

    private fun pollingJob(qr: QrCodeBean) {
        // Cancelling first stops an earlier order's poll from reporting success while the dialog
        // shows a different order.
        pollingJob?.cancel()
        val pollingFetchOrderStatusFlow =
            packagePurchasesViewModel.pollingFetchOrderStatusFlow(qr.orderId)
        // Launching in the view lifecycle's scope ends the poll when the view is destroyed.
        val owner = viewLifecycleOwner
        pollingJob = owner.lifecycleScope.launch(onReleaseModeExceptionHandler()) {
            // With CREATED as the state, collection keeps running while the view is stopped or in
            // the background, and only ends when the view is destroyed.
            owner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                pollingFetchOrderStatusFlow.collectLatest {
                    // Results that are not successful are ignored, so polling continues until the
                    // flow emits a success.
                    if (it.success) {
                        ToastUtils.showToast(requireContext(), "支付成功")
                        setFragmentResult(KEY_REQUEST, bundleOf(KEY_PAYMENT_SUCCESS to true))
                        dialog.dismiss()
                        // The job cancels itself after the first success, which prevents further
                        // status calls and duplicate fragment results.
                        pollingJob?.cancel()
                    }
                }
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding a fragment does not destroy its view, so the poll has to be stopped here. Showing
        // the fragment again does not restart it; only a new package tap does.
        if (hidden) {
            pollingJob?.cancel()
        }
    }

    override fun initView(
        vBinding: FragmentPackagePurchasesBinding,
        savedInstanceState: Bundle?
    ) {
        vBinding.packageList.layoutManager = LinearLayoutManager(
            requireContext(),
            LinearLayoutManager.HORIZONTAL,
            false
        )
        vBinding.packageList.adapter = packagePurchasesAdapter
        vBinding.packageList.itemAnimator = null
        vBinding.redeemCodeImage.setOnClickListener {
            RedeemCodeDialog(requireContext()).showDialog { dialog, code ->
                lifecycleScope.launch(onReleaseModeExceptionHandler(-1, "", true)) {
                    val result = packagePurchasesViewModel.exchange(code)
                    // A null result is treated as a network error. The input dialog closes and no
                    // result dialog appears.
                    if (result == null) {
                        dialog.dismiss()
                        ToastUtils.showToast("网络错误")
                    } else {
                        // The result dialog is shown for both success and failure, but the parent
                        // is only notified on success.
                        if (result.exchangeSuccess) {
                            setFragmentResult(
                                KEY_REQUEST,
                                bundleOf(KEY_PAYMENT_SUCCESS to true)
                            )
                        }
                        dialog.dismiss()
                        RedeemResultDialog(
                            context = requireContext()
                        ).showAndLoad(result)
                    }
                }
            }
        }

        lifecycleScope.launch(onReleaseModeExceptionHandler(-1, "", true)) {
            // The loaded list replaces the adapter's contents each time the view is created.
            val cruisePackageList = packagePurchasesViewModel.getCruisePackageList()
            packagePurchasesAdapter.setList(cruisePackageList)
        }

        packagePurchasesAdapter.setOnItemChildClickListener { packageBean ->
            lifecycleScope.launch(onReleaseModeExceptionHandler(-1, "", true)) {
                val qrCruiseCode = packagePurchasesViewModel.getQrCruiseCode(packageBean)
                // If the QR code is null, no dialog is shown and no polling starts.
                qrCruiseCode?.run {
                    dialog.showAndLoad(
                        PurchasesDialogBean(
                            packageBean.packagePrice,
                            qrCode
                        )
                    )
                    //开启轮询
                    pollingJob(this)
                }
            }
        }
    }

    override fun initViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentPackagePurchasesBinding? {
        // Passing false leaves attaching the root view to the fragment machinery.
        return FragmentPackagePurchasesBinding.inflate(inflater, container, false)
    }
}
