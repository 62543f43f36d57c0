/*
 * Brings up the user service against a local test server and signs in by QR. It then checks the
 * network service in two ways. A service interface it creates returns the server's package list.
 * Its shared OkHttp client makes requests that the account server answers as the signed-in user.
 */
package com.quamedex.api.net

import cn.mellator.integral.service.PackagePurchasesService
import com.quamedex.api.common.bean.BaseBodyBean
import com.quamedex.core.user.UserServiceImpl
import com.quamedex.core.user.UserServiceTestApp
import com.quamedex.core.user.UserTestSupport
import com.quamedex.core.user.UserTestSupport.Companion.waitFor
import kotlinx.coroutines.runBlocking
import okhttp3.Request
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = UserServiceTestApp::class)
class OkHttpCreatorTest {

    private val app = RuntimeEnvironment.getApplication()
    private val support = UserTestSupport(app)

    @After
    fun tearDown() = support.stop()

    @Test
    fun aServiceFromNetServiceGetsTheServersDataAndItsClientCarriesTheUsersToken() {
        UserServiceImpl.onCreate(app)
        // waitFor idles the main looper until the condition holds or ten seconds pass, because
        // account start-up and login report back through callbacks on that looper.
        waitFor("account init") { UserServiceImpl.isInitialized() }
        val login = support.qrLogin()
        // For this test, login counts as complete only once the user service's token equals the
        // one the QR login returned.
        waitFor("login reported") { UserServiceImpl.token?.token == login.token }

        val packages = runBlocking {
            getNetService().createService(PackagePurchasesService::class.java).getCruisePackageList(BaseBodyBean())
        }
        assertEquals(listOf("P30", "P365"), packages.data.map { it.packageId })

        // the account server's user info answers only to the signed-in user's token
        val request = Request.Builder().url("${support.server.baseUrl}/integral/api/account/user/info").build()
        // The request sets no token header itself, so getting back the user's name shows that the
        // client adds the token.
        val body = getNetService().currentOkHttpClient.newCall(request).execute().body!!.string()
        assertEquals("Mia", JSONObject(body).getJSONObject("data").getString("name"))
    }
}
