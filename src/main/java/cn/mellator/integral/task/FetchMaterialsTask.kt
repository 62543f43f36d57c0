/*
 * Loads rob-oil ad materials and hands them to AccumulateManager. run() fetches the config over
 * HTTP, and parseDataJsonObj turns a good data object into AdsMaterial and saves that object as
 * the cached config. Every failure (no network, request error, non-zero code, missing data, bad
 * JSON) falls back to getCachedMaterials. That method parses the saved config and, when it is
 * blank or unreadable, builds one built-in item.
 */
package cn.mellator.integral.task

import android.text.TextUtils

import androidx.annotation.Keep

import app.http.Callback2
import app.http.Request2
import app.http.RequestOptions

import integral.events.AccumulateManager

import com.quamedex.bases.utils.AppUtils
import cn.mellator.integral.R
import cn.mellator.integral.model.AdsMaterial
import cn.mellator.integral.model.AdsMaterial.RobOilAdv
import cn.mellator.integral.utils.ApiUrls

import com.quamedex.bases.utils.FeatureSwitchUtils
import com.quamedex.bases.utils.LogUtils
import com.quamedex.module.trafficlight.utils.NetworkChangeMonitor

import org.json.JSONObject

/**
 * @description 请求后台广告的相关配置
 *
 */
@Keep
class FetchMaterialsTask : AbstractTask() {
    private fun getCachedMaterials(): AdsMaterial {

        fun getLocalMaterials(): AdsMaterial {
            val imgResId = R.drawable.ads_default_img
            val imgUrl = "resId://$imgResId"
            val title = "云落动效车机主题"
            val robOilAdvList: List<RobOilAdv> = listOf(
                RobOilAdv(
                    "0",
                    "168",
                    imgUrl,
                    title,
                    "16.8"
                )
            )
            return AdsMaterial(null, robOilAdvList)
        }

        val cachedAdsMatConf = FeatureSwitchUtils.getString(
            AppUtils.getApplication(),
            "ads_materials_cached_config"
        )
        LogUtils.debug(TAG, "本地缓存的广告配置: %s", cachedAdsMatConf)

        return if (cachedAdsMatConf.isNullOrBlank()) {
            LogUtils.debug(TAG, "本地缓存广告配置为空")
            getLocalMaterials()
        } else {
            // Parsing the cache goes back through parseDataJsonObj, which only returns here again
            // if the list is missing or empty. This file saves the cache only after a non-empty
            // list parsed, so the round trip ends. A missing field throws and lands on the
            // built-in default.
            try {
                val jObj = JSONObject(cachedAdsMatConf)
                parseDataJsonObj(jObj)
            } catch (e: Exception) {
                LogUtils.error(TAG, "解析缓存广告配置失败:", e)
                getLocalMaterials()
            }
        }
    }

    /**
     * Every path ends in AccumulateManager.setAdsMaterial, with fetched, cached or built-in
     * materials.
     */
    override fun run() {
        // 判断网络是否可用
        if (!NetworkChangeMonitor.isNetworkConnected(AppUtils.getApplication())) {
            LogUtils.warn(name(), "网络不可用,将使用本地缓存的广告配置")
            AccumulateManager.getInstance().setAdsMaterial(getCachedMaterials())
            return
        }

        // 添加请求Header, Origin-Flag=car
        val requestOptions = RequestOptions.defaultOptions()
        requestOptions.addHeader(
            "Origin-Flag",
            "car"
        )
        Request2.Builder<String?>()
            .setUrl(ApiUrls.oilMaterialsUrl)
            .setOptions(requestOptions)
            .setMethod("GET")
            .setTag(TAG)
            .setCallback(object : Callback2<String?> {
                // Request failures still publish cached materials, then call
                // notifyTaskExecutedWithRetry(false) instead of notifyTaskExecuted().
                override fun onError(e: Exception) {
                    LogUtils.debug(TAG, "error...")
                    e.printStackTrace()
                    AccumulateManager.getInstance().setAdsMaterial(getCachedMaterials())
                    notifyTaskExecutedWithRetry(false)
                }

                override fun onSuccess(response: String?) {
                    LogUtils.info(TAG, response)
                    var adsMaterial: AdsMaterial? = null
                    try {
                        val jsonObj = JSONObject(response)
                        val errorCode = jsonObj.optString("code")
                        // optString gives an empty string when code is absent, so a missing code
                        // is treated as an error just like code "500".
                        if (!TextUtils.equals(errorCode, "0")) {
                            LogUtils.error(
                                TAG,
                                "error,code=%s,msg=%s",
                                errorCode,
                                jsonObj.optString("msg")
                            )
                            adsMaterial = getCachedMaterials()
                        } else {
                            val dataJsonObj = jsonObj.optJSONObject("data")
                            if (dataJsonObj == null) {
                                LogUtils.error(TAG, "data is null")
                                adsMaterial = getCachedMaterials()
                            } else {
                                adsMaterial = parseDataJsonObj(dataJsonObj)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        adsMaterial = getCachedMaterials()
                    }
                    // Every branch above assigns adsMaterial, so a value is published before
                    // notifyTaskExecuted.
                    AccumulateManager.getInstance().setAdsMaterial(adsMaterial)
                    notifyTaskExecuted()
                }
            })
            .build().execute()
    }

    /**
     * Each item needs name, image, cost, costIntegral and originalPrice. getString throws on a
     * missing key, and a non-object item yields null and fails on its first read, so one bad item
     * rejects the whole list and the caller's catch takes over.
     */
    private fun parseDataJsonObj(jObj: JSONObject): AdsMaterial {
        val robOilsArr = jObj.optJSONArray("robOilAdvList")
        if (robOilsArr == null) {
            LogUtils.error(TAG, "robOilAdvList is null")
            return getCachedMaterials()
        }
        // Empty lists are neither parsed nor cached, so an earlier good config survives a blank
        // response.
        if (robOilsArr.length() == 0) {
            LogUtils.warn(TAG, "后台的广告配置列表为空,默认显示缓存或本地的配置")
            return getCachedMaterials()
        }
        val robOilAdvList: MutableList<RobOilAdv> = mutableListOf()
        // All items are parsed before the cache write below, so an item that throws leaves the
        // previously saved config unchanged.
        for (i in 0 until robOilsArr.length()) {
            val robOilJson = robOilsArr.optJSONObject(i)
            val name = robOilJson.getString("name")
            val image = robOilJson.getString("image")
            val cost = robOilJson.getString("cost")
            val costIntegral = robOilJson.getString("costIntegral")
            val originalPrice = robOilJson.getString("originalPrice")
            val item =
                RobOilAdv(cost, costIntegral, image, name, originalPrice)
            robOilAdvList.add(item)
        }
        // 缓存广告配置
        FeatureSwitchUtils.putString(
            AppUtils.getApplication(),
            "ads_materials_cached_config", jObj.toString()
        )

        // optString returns an empty string when guide is absent, unlike the null guide of the
        // built-in default.
        val guide = jObj.optString("guide")
        return AdsMaterial(guide, robOilAdvList)
    }

    override fun name(): String {
        return "FetchMaterialsTask"
    }

    companion object {
        private const val TAG = "fetch materials config"
    }
}
