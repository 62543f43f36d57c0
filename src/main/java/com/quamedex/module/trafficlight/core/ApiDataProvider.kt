/*
 * Contract to start and stop location mocking; stopping takes a clear flag.
 */
package com.quamedex.module.trafficlight.core

/**交管请求的数据来自网络，在测试时可以将接口请求
 * 慢慢修改为本地模拟数据即可！*/
interface ApiDataProvider {
    fun startMockLocation()
    fun stopMockLocation(isClear :Boolean)
}
