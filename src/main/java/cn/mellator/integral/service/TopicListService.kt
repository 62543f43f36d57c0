/*
 * Declares one Retrofit POST that sends a TopicListBody and gets posts back as PostListBean inside
 * TopicReposeBean, not BaseReposeBean.
 */
package cn.mellator.integral.service

import cn.mellator.integral.model.PostListBean
import cn.mellator.integral.model.TopicListBody

import com.quamedex.api.common.bean.TopicReposeBean

import retrofit2.http.Body
import retrofit2.http.POST

interface TopicListService {

    @POST("/developers-server/rest/posts/list")
    suspend fun getNewsFlash(@Body topicListBody: TopicListBody): TopicReposeBean<PostListBean>


}
