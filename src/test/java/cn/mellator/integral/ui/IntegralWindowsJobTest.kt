/*
 * Checks the video and web windows through their launch helpers. Each helper starts an intent that
 * Robolectric records, and the test builds the activity from that intent. The video part registers
 * media info for a small local file so the shadow player accepts its path, then checks mute, pause
 * and a confirmed close. The web part checks the loaded URL and the close button. A local server
 * from AppStart.host runs around both parts and is stopped in finally.
 */
package cn.mellator.integral.ui

import android.media.MediaPlayer
import android.view.View
import android.webkit.WebView
import android.widget.VideoView
import cn.mellator.integral.IntegralApp
import cn.mellator.integral.R
import cn.mellator.integral.ui.activity.IntegralVideoActivity
import cn.mellator.integral.ui.activity.IntegralWebActivity
import java.io.File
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
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import start.AppStart

/** Job 7: the video window plays a local file with mute, pause and close; the web window loads its URL. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(application = IntegralApp::class)
class IntegralWindowsJobTest {

    @Test
    fun videoWindowPlaysMutesPausesClosesAndWebWindowLoadsItsUrl() {
        val server = AppStart.host(0)
        try {
            val app = RuntimeEnvironment.getApplication()
            val file = File(app.filesDir, "guide-video").apply { writeBytes(ByteArray(16)) }
            // MediaInfo(5000, 0) gives the file a 5000 ms duration and no preparation delay.
            // Without this entry, ShadowMediaPlayer rejects the path as an unknown data source.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.path), ShadowMediaPlayer.MediaInfo(5000, 0))

            // The video tip's call: launch with the cached file's path.
            IntegralVideoActivity.launch(file.path)
            // The launch helper takes no context or intent argument, so the started intent is read
            // from the application's shadow.
            val video = Robolectric.buildActivity(IntegralVideoActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
            val videoView = video.findViewById<VideoView>(R.id.video_view)!!
            assertEquals(file.path, shadowOf(videoView).videoURIString)
            assertTrue(videoView.isPlaying)

            // The VideoView hands the activity no real player here. The test therefore prepares
            // its own MediaPlayer on the same file and passes it to the prepared listener the
            // activity set, and the volume checks read that player.
            val player = MediaPlayer().apply { setDataSource(file.path); prepare() }
            shadowOf(videoView).onPreparedListener.onPrepared(player)
            assertEquals(0f, shadowOf(player).leftVolume)
            video.findViewById<View>(R.id.video_mute)!!.performClick()
            assertEquals(1f, shadowOf(player).leftVolume)

            video.findViewById<View>(R.id.video_play_ctrl)!!.performClick()
            assertFalse(videoView.isPlaying)

            // Closing asks first. The window finishes only after the dialog's tip_confirm is
            // clicked.
            video.findViewById<View>(R.id.video_close)!!.performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.tip_confirm)!!.performClick()
            assertTrue(video.isFinishing)

            // A news item's call: launch with the article's URL.
            val url = "https://bbs.example/article/1"
            IntegralWebActivity.launchWeb(url)
            val web = Robolectric.buildActivity(IntegralWebActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
            // lastLoadedUrl on the WebView's shadow records the URL the activity passed to
            // loadUrl.
            assertEquals(url, shadowOf(web.findViewById<WebView>(R.id.web_news)!!).lastLoadedUrl)
            web.findViewById<View>(R.id.iv_news_close)!!.performClick()
            assertTrue(web.isFinishing)
        } finally {
            server.stop()
        }
    }
}
