/*
 * Declares Retrofit suspend endpoints for cruise packages. They list packages, generate a purchase
 * QR code, read and save the next pop-up time, read the user's cruise VIP, give a gift by cid,
 * check an order's payment status and redeem by licence plate. Every call except the
 * payment-status check POSTs a body bean. The plate exchange is the only call whose whole
 * BaseReposeBean may come back null.
 */
package cn.mellator.integral.service

import cn.mellator.integral.model.CruisePopUp
import cn.mellator.integral.model.PackageListBean
import cn.mellator.integral.model.PackagePurchaseBodyBean
import cn.mellator.integral.model.QrCodeBean
import cn.mellator.integral.model.UserCruiseVip

import com.quamedex.api.common.bean.BaseBodyBean
import com.quamedex.api.common.bean.BaseReposeBean
import com.quamedex.api.common.data.RedeemBody
import com.quamedex.api.common.data.RedeemResult

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * @description 巡航套餐相关api
 *
 */
interface PackagePurchasesService {

    //获得车机优惠套餐
    @POST("/integral/api/cruisecar/getCruisePackageList")
    suspend fun getCruisePackageList(@Body baseBodyBean: BaseBodyBean): BaseReposeBean<MutableList<PackageListBean>>

    //生成套餐二维码
    @POST("/integral/api/order/getQrCruiseCode")
    suspend fun getQrCruiseCode(@Body baseBodyBean: PackagePurchaseBodyBean): BaseReposeBean<QrCodeBean>

    //获得巡航车Pop弹框
    @POST("/integral/api/cruisecar/getCruisePopUp")
    suspend fun getCruisePopUp(@Body baseBodyBean: BaseBodyBean): BaseReposeBean<CruisePopUp>

    //车机保存下次弹框时间
    @POST("/integral/api/cruisecar/saveCruisePopUp")
    suspend fun saveCruisePopUp(@Body baseBodyBean: BaseBodyBean): BaseReposeBean<Boolean>

    //获取用户巡航vip
    @POST("/integral/api/cruisevip/getUserCruiseVip")
    suspend fun getUserCruiseVip(@Body baseBodyBean: BaseBodyBean): BaseReposeBean<UserCruiseVip>

    /**
     * Sends the shared BaseBodyBean and returns only a Boolean flag inside BaseReposeBean.
     */
    @POST("/integral/api/cruisevip/giveawayByCid")
    suspend fun giveawayByCid(@Body baseBodyBean: BaseBodyBean): BaseReposeBean<Boolean>

    /**
     * The payload is Unit, so callers judge the outcome from the BaseReposeBean wrapper alone. For
     * example, the request is GET /integral/api/order/getOrderPayStt?orderId=42.
     */
    @GET("/integral/api/order/getOrderPayStt")
    suspend fun getOrderPayStt(@Query("orderId") orderId: String): BaseReposeBean<Unit>

    //车牌兑换
    @POST("/integral/api/redemption/car/exchange")
    suspend fun exchange(@Body() baseBodyBean: RedeemBody): BaseReposeBean<RedeemResult>?
}
