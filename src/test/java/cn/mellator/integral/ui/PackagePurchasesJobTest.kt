/*
 * Drives the packages tab against the local server. It waits for two packages, lays out the list
 * and taps the first purchase button. The order the server records is then marked paid through the
 * server's own HTTP endpoint, and the QR dialog must close once the app's polling sees it. Last,
 * it redeems a code through the redeem dialog and reads the result dialog. Each wait uses
 * AppStart.settle, and the server is stopped in finally.
 */
package cn.mellator.integral.ui

import android.view.View
import android.widget.TextView
import cn.mellator.integral.IntegralApp
import cn.mellator.integral.R
import cn.mellator.integral.ui.activity.IntegralHomeActivity
import cn.mellator.integral.ui.adapter.PackagePurchasesAdapter
import cn.mellator.integral.ui.dialog.PackagePurchasesDialog
import cn.mellator.integral.ui.fragment.PackagePurchasesFragment
import com.quamedex.api.common.dialog.RedeemCodeDialog
import com.quamedex.api.common.dialog.RedeemResultDialog
import com.quamedex.api.common.entrypoint.HomeNavigatorEntryPoint
import dagger.hilt.android.EntryPointAccessors
import org.joor.Reflect
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import start.AppStart
import java.net.HttpURLConnection
import java.net.URL

/** Job 3: the packages tab lists the stand-in's packages, a chosen one's QR order is polled until paid; a code is redeemed. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(application = IntegralApp::class)
class PackagePurchasesJobTest {

    @Test
    fun packagesFromStandInPaymentPolledUntilMarkedPaidAndCodeRedeemed() {
        val server = AppStart.host(0)
        try {
            val app = RuntimeEnvironment.getApplication()
            EntryPointAccessors.fromApplication(app, HomeNavigatorEntryPoint::class.java).homeNavigator().goToHome(app)
            val home = Robolectric.buildActivity(IntegralHomeActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
            home.binding.itemPackagePurchases.performClick()
            ShadowLooper.idleMainLooper()
            val fragment = home.supportFragmentManager.fragments.single { it is PackagePurchasesFragment }
            val list = fragment.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_package)!!
            // The list's adapter may be unset or empty until the packages load, hence the
            // null-safe count with 0 as its fallback.
            AppStart.settle(10) { (list.adapter?.itemCount ?: 0) == 2 }
            assertEquals(listOf("9.90", "99.00"), (list.adapter as PackagePurchasesAdapter).data.map { it.packagePrice })

            // RecyclerView creates row views only after measure and layout. Without these calls,
            // getChildAt(0) below would be null.
            list.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1200, 400)
            assertEquals("9.90", list.getChildAt(0).findViewById<TextView>(R.id.tv_price)!!.text.toString())
            list.getChildAt(0).findViewById<View>(R.id.tv_package_purchase)!!.performClick()
            // The QR dialog comes only after the order request returns, so the test waits until
            // the latest dialog has that type.
            AppStart.settle(10) { ShadowDialog.getLatestDialog() is PackagePurchasesDialog }
            val qr = ShadowDialog.getLatestDialog() as PackagePurchasesDialog
            assertEquals("请扫码支付￥9.90", qr.viewBinding.price.text.toString())
            AppStart.settle(6) { false } // two polling rounds with the order unpaid
            assertTrue(qr.isShowing)

            // jOOR reads the server's private orders map. single asserts that the purchase created
            // exactly one order and yields its id.
            val orderId = Reflect.on(server).get<Map<String, Any>>("orders").keys.single()
            val conn = URL(server.baseUrl + "/standin/orders/paid?orderId=" + orderId).openConnection() as HttpURLConnection
            conn.requestMethod = "POST"
            // A 200 answer confirms the server accepted the paid mark before the test waits for
            // the app to notice.
            assertEquals(200, conn.responseCode)
            // The dialog closes only when the app's polling gets the paid state, so this wait
            // covers at least one more polling round.
            AppStart.settle(10) { !qr.isShowing }
            assertFalse(qr.isShowing)

            fragment.requireView().findViewById<View>(R.id.iv_redeem_code)!!.performClick()
            ShadowLooper.idleMainLooper()
            val redeem = ShadowDialog.getLatestDialog() as RedeemCodeDialog
            redeem.viewBinding.etxt.setText("CRUISE-7D-0001")
            redeem.viewBinding.confirm.performClick()
            // The result dialog appears after the redeem request returns. By then the code dialog
            // must be closed.
            AppStart.settle(10) { ShadowDialog.getLatestDialog() is RedeemResultDialog }
            val result = ShadowDialog.getLatestDialog() as RedeemResultDialog
            assertFalse(redeem.isShowing)
            assertEquals("Redeemed", result.viewBinding.tvTip.text.toString())
        } finally {
            server.stop()
        }
    }
}
