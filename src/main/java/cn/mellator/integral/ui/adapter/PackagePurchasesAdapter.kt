/*
 * Lists purchasable packages with their prices and passes taps on a row's purchase button to a
 * callback that the caller supplies.
 */
package cn.mellator.integral.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import cn.mellator.integral.R
import cn.mellator.integral.databinding.ItemPackagePurchasesBinding
import cn.mellator.integral.model.PackageListBean
import com.quamedex.api.common.base.BaseBindingQuickAdapter
import com.quamedex.api.common.base.BaseBindingViewHolder

class PackagePurchasesAdapter : BaseBindingQuickAdapter<PackageListBean, ItemPackagePurchasesBinding>() {
    /**
     * Wraps the base adapter's child-click mechanism. It registers the purchase button's id and
     * forwards the tapped row's PackageListBean to the given lambda.
     */
    fun setOnItemChildClickListener(listener: (model:PackageListBean) -> Unit) {
        setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.tv_package_purchase -> listener.invoke(getItem(position))
            }
        }
        addChildClickViewIds(R.id.tv_package_purchase)
    }
    override fun convert(
        holder: BaseBindingViewHolder<PackageListBean, ItemPackagePurchasesBinding>,
        item: PackageListBean
    ) {
        // The price string is shown exactly as it arrives, with no formatting.
        holder.viewBinding.priceText.text = item.packagePrice
    }

    override fun getViewBinding(
        parent: ViewGroup,
        inflater: LayoutInflater,
        viewType: Int
    ): ItemPackagePurchasesBinding {
        return ItemPackagePurchasesBinding.inflate(inflater,parent,false)
    }

}
