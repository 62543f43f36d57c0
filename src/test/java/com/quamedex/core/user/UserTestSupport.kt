package com.quamedex.core.user

import android.app.Application
import android.os.Looper
import cn.mellator.integral.manager.NetworkRequestManager
import cn.mellator.user.AccountManager2
import cn.mellator.user.account.AccountService
import cn.mellator.user.bean.Token
import cn.mellator.user.bean.UserBean
import cn.mellator.user.response.AccountCallback
import cn.mellator.user.response.ProgressCallback
import ads.action.AdManager
import app.http.RequestExecutor
import app.http.RequestOptions
import com.quamedex.api.common.BasicApplication
import com.quamedex.bases.device.Device
import java.net.URL
import java.nio.file.Paths
import java.util.concurrent.atomic.AtomicReference
import login.ServiceRule
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import standin.IntegralServer
import start.AppStart

/**
 * The account side of the app's start against the stand-in server: test mode pointed at it through
 * user.properties, the ads and HTTP set-up, and the host's part of binding the app's own account
 * service. Signs in the way the QR login screen does, with the stand-in playing the user's phone.
 */
class UserTestSupport(private val app: Application) {

    /**
     * Each support object starts its own server. stop() shuts it down.
     */
    val server: IntegralServer = IntegralServer.start(0, Paths.get(IntegralServer.DEFAULT_DATA))

    private val account: AccountManager2

    init {
        // Test mode must point at the server before the HTTP set-up and the account binding below.
        AppStart.testMode(server)
        // the start's steps before the user service: ads (its config goes to the account SDK), HTTP
        AdManager.init(app)
        RequestExecutor.getInstance().init(RequestOptions.defaultOptions(), NetworkRequestManager(app), false)
        // the device id is the unique-id module's job; this device is the stand-in's device-a
        Device::class.java.getDeclaredField("internalUniqueId").apply { isAccessible = true }.set(Device, "device-a")
        val intent = ServiceRule().resolveIntent(app)
        // The account service is created in-process. Its binder is registered so that a
        // bindService call for this component gets it.
        val binder = Robolectric.buildService(AccountService::class.java, intent).create().get().onBind(intent)
        shadowOf(app).setComponentNameAndServiceForBindService(intent.component, binder)
        account = AccountManager2.AccountManagerStub.asInterface(binder)
    }

    /** QR login: the code the server shows is scanned on the stand-in, then polled for the token. */
    fun qrLogin(): Token {
        val qr = AtomicReference<String>()
        account.fetchToken(1, "test-app-key", app.packageName, object : ProgressCallback.ProgressCallbackProxy() {
            // Only the code is kept, because the scan step needs nothing else.
            override fun onGetQrCode(image: String?, code: String?, expire: Int) = qr.set(code)
            override fun onGetQrCodeFailure(error: String?) {}
        })
        waitFor("QR code") { qr.get() != null }
        URL("${server.baseUrl}/standin/account/scan?code=${qr.get()}&user=Mia").readText()
        val token = AtomicReference<Token>()
        // Queried only after the scan, so the callback is expected to deliver the token.
        account.queryUser(qr.get(), object : AccountCallback.ResultCallbackStub() {
            override fun onLogin(t: Token?) = token.set(t)
            override fun onServerError(message: String?) {}
            override fun onGetUserInfo(userBean: UserBean?) {}
            override fun onGetUserJson(json: String?) {}
            override fun onLoginSecurityWarning(isRisk: Boolean) {}
            override fun onDeviceUnBindResult(isSuccess: Boolean, message: String?) {}
        })
        waitFor("login") { token.get() != null }
        return token.get()
    }

    fun stop() {
        server.stop()
        BasicApplication.enableTestMode = false
    }

    companion object {
        /** Runs the main looper (where the HTTP callbacks land) until the condition holds. */
        fun waitFor(what: String, condition: () -> Boolean) {
            // Deadline of 10 s of wall time.
            val end = System.currentTimeMillis() + 10_000
            while (!condition() && System.currentTimeMillis() < end) {
                // idle runs everything queued on the main looper. The short sleep lets other
                // threads post more.
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
            // The condition is checked once more, so a timeout fails with the name of the awaited
            // step.
            assertTrue("waiting for $what", condition())
        }
    }
}
