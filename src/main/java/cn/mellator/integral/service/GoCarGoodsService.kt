/*
 * Declares Retrofit suspend endpoints for the cruise reward feature: reading and toggling a
 * reminder switch, entering a lottery, and fetching today's winning car models and today's
 * integral. Each call is a parameterless GET whose result is wrapped in BaseReposeBean.
 */
package cn.mellator.integral.service

import com.quamedex.api.common.bean.BaseReposeBean

import retrofit2.http.GET

/**
 * @description GoCar商品相关接口
 *
 */
interface GoCarGoodsService {


    //领取车辆相关
    //提醒开关状态
    @GET("/integral/api/cruise/reward/reminderStt")
    suspend fun checkRewardStatus(): BaseReposeBean<Boolean>

    //提醒开关设置
    @GET("/integral/api/cruise/reward/reminderSwitch")
    suspend fun setRewardSwitch(): BaseReposeBean<String>

    //抽奖
    @GET("/integral/api/cruise/reward/lottery")
    suspend fun joinLottery(): BaseReposeBean<String>

    //获取今日中奖车型
    @GET("/integral/api/cruise/reward/today/car")
    suspend fun getTodayReward(): BaseReposeBean<Array<String?>?>


    @GET("/integral/api/cruise/reward/todayIntegral")
    suspend fun getTodayIntegral(): BaseReposeBean<Int>
}
