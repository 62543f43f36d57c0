/*
 * Builds a purchase request body from a chosen package, adding the cid, platForm and supdCode
 * fields read from a newly created BaseBodyBean.
 */
package cn.mellator.integral.model

import com.quamedex.api.common.bean.BaseBodyBean

data class PackagePurchaseBodyBean(
    val packageId: String,
    val packageName: String,
    val price: String,
    val cid: String,
    val platForm: String?,
    val supdCode: String?) {

    companion object {
        /**
         * Maps packagePrice to price; platForm and supdCode are nullable here, so whatever
         * BaseBodyBean holds is passed through unchanged.
         */
        fun getInstance(packageListBean: PackageListBean):PackagePurchaseBodyBean {
            val bodyBean = BaseBodyBean()
            return PackagePurchaseBodyBean(
                packageListBean.packageId,
                packageListBean.packageName,
                packageListBean.packagePrice,
                bodyBean.cid,
                bodyBean.platForm,
                bodyBean.supdCode
            )
        }
    }
}
