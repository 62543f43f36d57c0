/*
 * Each step clicks a view, then idles the main looper or polls with AppStart.settle, and reads the
 * outcome from Robolectric shadows or from the uploads the server recorded. shownPage takes the
 * URL from the web view inside the dialog's web_content_ll and dismisses the dialog, so the next
 * click opens a fresh one. The version code on the shadow package manager steers the upgrade
 * check: at 2 no hint shows, at 1 a new upgrade dialog must appear.
 */
package cn.mellator.integral.ui

import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import cn.mellator.integral.IntegralApp
import cn.mellator.integral.R
import cn.mellator.integral.ui.activity.IntegralHomeActivity
import cn.mellator.integral.ui.fragment.AboutFragment
import com.quamedex.api.common.constant.ExternalLinks
import com.quamedex.api.common.dialog.LoadingDialog
import com.quamedex.api.common.entrypoint.HomeNavigatorEntryPoint
import com.quamedex.bases.device.Device
import com.tencent.mars.xlog.XLogUtils
import dagger.hilt.android.EntryPointAccessors
import java.io.File
import java.util.zip.ZipInputStream
import org.junit.Assert.assertEquals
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

/**
 * Job 5: the About tab shows the version and device number, opens the agreements in the web
 * dialog, uploads the logs to the log store and checks for an upgrade against the upgrade server.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(application = IntegralApp::class)
class AboutJobTest {

    private fun shownPage(home: IntegralHomeActivity): String? {
        // The cast fails unless a fragment tagged WebViewDialogFragment exists, so the preceding
        // click must already have shown the dialog.
        val dialog = home.supportFragmentManager.findFragmentByTag("WebViewDialogFragment") as DialogFragment
        val web = dialog.requireView().requireViewById<FrameLayout>(com.quamedex.api.common.R.id.web_content_ll).getChildAt(0)
        dialog.dismiss()
        ShadowLooper.idleMainLooper()
        // The web view reference was taken before dismissing, so its shadow still reports the last
        // URL it loaded.
        return shadowOf(web as WebView).lastLoadedUrl
    }

    @Test
    fun aboutTabShowsItsFactsOpensAgreementsUploadsLogsAndChecksUpgrade() {
        val server = AppStart.host(0)
        try {
            val app = RuntimeEnvironment.getApplication()
            val packageInfo = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
            packageInfo.versionCode = 2 // the stand-in's upgrade entry is version 2: nothing newer yet
            EntryPointAccessors.fromApplication(app, HomeNavigatorEntryPoint::class.java).homeNavigator().goToHome(app)
            val home = Robolectric.buildActivity(IntegralHomeActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
            home.binding.itemAbout.performClick()
            ShadowLooper.idleMainLooper()
            val about = home.supportFragmentManager.fragments.single { it is AboutFragment }.requireView()

            assertEquals("当前版本：V2.5.62.251009", about.requireViewById<TextView>(R.id.tv_now_version).text.toString())
            assertEquals("设备号：${Device.uniqueId}", about.requireViewById<TextView>(R.id.tv_device_number).text.toString())
            // AppStart.settle repeats the check until it holds or its limit of 15 runs out,
            // because the upgrade answer comes in later. With version code 2 the hint must end up
            // GONE.
            assertTrue(AppStart.settle(15) { about.requireViewById<View>(R.id.tv_tip_upgrade).visibility == View.GONE })

            about.requireViewById<View>(R.id.tv_privacy_policy).performClick()
            ShadowLooper.idleMainLooper()
            assertEquals(ExternalLinks.privacy, shownPage(home))
            about.requireViewById<View>(R.id.tv_service_agreement).performClick()
            ShadowLooper.idleMainLooper()
            assertEquals(ExternalLinks.serviceAgreement, shownPage(home))

            // The app's start set up xlog: its own log lines are in the xlog files the upload zips.
            val xlogFiles = File(XLogUtils.xLogPath).listFiles()!!.associate { it.name to it.readText() }
            // The whole name-to-text map is the failure message, so a missing init line shows what
            // the files did hold.
            assertTrue(xlogFiles.toString(), xlogFiles.values.any { "xlog init xLogPath" in it })
            about.requireViewById<View>(R.id.tv_upload_log).performClick()
            assertTrue(AppStart.settle(15) { server.logUploads.isNotEmpty() })
            // single() requires exactly one LoadingDialog among the dialogs shown so far. Its
            // closing is what the next wait watches for.
            val loading = ShadowDialog.getShownDialogs().filterIsInstance<LoadingDialog>().single()
            assertTrue(AppStart.settle(5) { !loading.isShowing })
            val (key, zip) = server.logUploads.entries.single()
            // The key must start with integral-log/ and the device id; the key itself is the
            // failure message.
            assertTrue(key, key.startsWith("integral-log/${Device.uniqueId}/"))
            val entries = ZipInputStream(zip.inputStream()).use { z ->
                generateSequence { z.nextEntry }.associate { it.name to z.readBytes().decodeToString() }
            }
            // The check uses startsWith rather than equals: a zipped file only has to begin with
            // the text read earlier, so it may have grown since.
            xlogFiles.forEach { (name, text) -> assertTrue(name, entries[name]!!.startsWith(text)) }

            // The app's start may have shown the upgrade dialog already: only a new one counts.
            val shown = ShadowDialog.getShownDialogs().toSet()
            // Version code 1 is below the server's upgrade entry, so clicking the version label
            // must bring up an upgrade dialog with the release notes.
            packageInfo.versionCode = 1
            about.requireViewById<View>(R.id.tv_now_version).performClick()
            val notes = com.quamedex.bases.upgrade.impl.universal.R.id.textView_content
            assertTrue(AppStart.settle(15) {
                ShadowDialog.getShownDialogs().any {
                    it !in shown && it.findViewById<TextView>(notes)?.text.toString() == "Points now also count on short trips."
                }
            })
        } finally {
            server.stop()
        }
    }
}
