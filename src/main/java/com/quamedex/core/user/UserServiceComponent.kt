/*
 * Extends the user service with an application-start hook and a flow of failed token requests,
 * whose null values collectors skip.
 */
package com.quamedex.core.user

import android.app.Application
import com.quamedex.api.common.service.user.UserService
import kotlinx.coroutines.flow.Flow

interface UserServiceComponent : UserService {

    fun onCreate(application: Application)


    /**
     * 错误的token请求记录
     */
    fun tokenRequestExceptionFlow(): Flow<ErrorTokenRequestInfo?>

}

const val KEY_RUNTIME_AFTER_AUTH_REQUEST_SUCCESS = "5549ac17e4ba30ab"
