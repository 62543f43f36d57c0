/*
 * Wraps two network services in suspend functions that each switch to the IO dispatcher, send one
 * request and reduce the response to a single value. A thrown exception, a response whose success
 * flag is false and a missing payload all become null, so callers cannot tell a network error from
 * a rejected request.
 */
package cn.mellator.integral.viewmodel

import androidx.lifecycle.ViewModel

import cn.mellator.integral.model.PostListBean
import cn.mellator.integral.model.TopicListBody
import cn.mellator.integral.model.TopicListFilter
import cn.mellator.integral.service.GoCarGoodsService
import cn.mellator.integral.service.TopicListService

import com.quamedex.api.common.bean.BaseReposeBean
import com.quamedex.api.common.bean.TopicReposeBean
import com.quamedex.api.net.getNetService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GoCarGoodsViewModel : ViewModel() {

    private val goCarGoodsService: GoCarGoodsService =
        getNetService().createService(GoCarGoodsService::class.java)

    /**
     * This service is built through createTopicService, not through createService like the service
     * above.
     */
    private val topicService: TopicListService =
        getNetService().createTopicService(TopicListService::class.java)

    /**
     * 获取是否有上传获奖的内容
     */
    suspend fun checkRewardStatus(): Boolean? = withContext(Dispatchers.IO) {
        // takeIf drops a response whose success flag is false, even when that response carries
        // data.
        runCatching {
            goCarGoodsService.checkRewardStatus()
        }.getOrNull()?.takeIf { it.success }?.data
    }

    /**
     * 获取本次抽奖获得积分
     */
    suspend fun getTodayIntegral(): Int? = withContext(Dispatchers.IO) {
        runCatching {
            goCarGoodsService.getTodayIntegral()
        }.getOrNull()?.takeIf { it.success }?.data
    }

    /**
     * 获取本次抽奖获得奖品
     */
    suspend fun getTodayReward(): Array<String?>? = withContext(Dispatchers.IO) {
        runCatching {
            goCarGoodsService.getTodayReward()
        }.getOrNull()?.takeIf { it.success }?.data
    }

    /**
     *  获取抽奖话题列表
     */
    suspend fun getTopicNewsFlash(): PostListBean? = withContext(Dispatchers.IO) {
        runCatching {
            // Only the first page of 10 topics is fetched, with marrow and top both set to true,
            // and no paging is exposed.
            topicService.getNewsFlash(TopicListBody(
                pageNo = 1,
                pageSize = 10,
                filter = TopicListFilter(
                    marrow = true,
                    top = true,
                )
            ))
        }.getOrNull()?.takeIf { it.success }?.data
    }

    /**
     * 抽奖
     */
    suspend fun joinLottery(): String? = withContext(Dispatchers.IO) {
        runCatching {
            goCarGoodsService.joinLottery()
        }.getOrNull()?.takeIf { it.success }?.code
    }

    /**
     * 上报奖励是否已经领取
     */
    suspend fun reportRewardSwitch(): String? = withContext(Dispatchers.IO) {
        runCatching {
            goCarGoodsService.setRewardSwitch()
        }.getOrNull()?.takeIf { it.success }?.data
    }

}
