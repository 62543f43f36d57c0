/*
 * Starts UserServiceImpl against a local test server and waits until it reports logged out. It
 * signs in by QR and checks that the status flow reports that login. It then refreshes the token
 * and checks that both the refresh flow and the current token carry a new one.
 */
package com.quamedex.core.user

import com.quamedex.api.basic.ability.RequestResult
import com.quamedex.api.common.service.user.UserStatus
import com.quamedex.api.common.service.user.UserToken
import com.quamedex.core.user.UserTestSupport.Companion.waitFor
import kotlinx.coroutines.flow.StateFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UserServiceImplTest {

    private val app = RuntimeEnvironment.getApplication()
    private val support = UserTestSupport(app)

    @After
    fun tearDown() = support.stop()

    @Test
    fun reportsTheAccountStateAndATokenRefreshUpdatesTheTokenFlow() {
        UserServiceImpl.onCreate(app)
        // The status flow is cast to StateFlow so that waitFor can poll its current value without
        // collecting it.
        val status = UserServiceImpl.userStatusFlow() as StateFlow<UserStatus>
        waitFor("account init") { UserServiceImpl.isInitialized() }
        waitFor("logged out") { status.value == UserStatus.Logout }

        val login = support.qrLogin()
        waitFor("login reported") { status.value == UserStatus.Login(login.token) }
        assertEquals(login.token, UserServiceImpl.token?.token)

        // The callback is left empty; the outcome is read from tokenRefreshStatusFlow instead, and
        // the test treats a null value there as still pending.
        UserServiceImpl.refreshToken { }
        val refresh = UserServiceImpl.tokenRefreshStatusFlow() as StateFlow<*>
        waitFor("token refreshed") { refresh.value != null }
        val result = refresh.value as RequestResult<*>
        assertEquals(true, result.isSuccess)
        val fresh = (result.data as UserToken).token
        // A successful refresh must hand out a token different from the one that login gave.
        assertNotEquals(login.token, fresh)
        assertEquals(fresh, UserServiceImpl.token?.token)
    }
}
