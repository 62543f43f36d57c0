/*
 * Shows a web page, whose URL comes in the launch intent, in a WebView inside a centered window
 * sized to 72% of the screen with a transparent background. onCreate sizes the window and passes
 * the URL to loadWebView. loadWebView sets up JavaScript and caching and installs a client that
 * keeps navigation inside the view and reveals the view once a page finishes. The close button
 * tears down the WebView before finishing the activity.
 */
package cn.mellator.integral.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import cn.mellator.integral.IntegralApp
import cn.mellator.integral.databinding.DialogNewsFlashBinding

class IntegralWebActivity : Activity() {
    private lateinit var binding: DialogNewsFlashBinding

    @SuppressLint("SetJavaScriptEnabled")
    private fun loadWebView(webView: WebView, url: String) {
        with(webView.settings) {
            javaScriptCanOpenWindowsAutomatically = true
            javaScriptEnabled = true
        }
        webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        // Every load goes to the network and ignores cached copies.
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Posted so the layer change and the visibility change run after the callback
                // returns; the view becomes visible only after a page has finished loading.
                webView.post {
                    webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                    webView.visibility = View.VISIBLE
                }
            }

            // Loading the URL here and returning true keeps every link in this WebView instead of
            // handing it to another app.
            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                view.loadUrl(url!!)
                return true
            }
        }
        webView.loadUrl(url)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogNewsFlashBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val window = window
        val displayMetrics: DisplayMetrics = resources.displayMetrics
        window.setGravity(Gravity.CENTER)
        // For example, a 1080×1920 screen gives round(777.6) = 778 by round(1382.4) = 1382 pixels.
        window.setLayout(
            Math.round(displayMetrics.widthPixels * 0.72f),
            Math.round(displayMetrics.heightPixels * 0.72f)
        )
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Without a URL extra nothing is loaded.
        intent.getStringExtra(NEWS_PATH)?.apply {
            loadWebView(binding.webNews, this)
        }
        binding.newsClose.setOnClickListener {
            // Stops loading and destroys the WebView before finishing, so the view cannot be used
            // after this.
            binding.webNews.stopLoading()
            binding.webNews.removeAllViews()
            binding.webNews.destroy()
            this@IntegralWebActivity.finish()
        }
    }

    companion object {
        private const val TAG = "IntegralWebActivity"

        @Suppress("SameParameterValue")
        private const val NEWS_PATH = "news_path"

        @Suppress("unused")
        fun launchWeb(newsPath: String?) {
            // A null URL starts nothing; NEW_TASK is required because the application context is
            // not an activity.
            newsPath?.let {
                val context = IntegralApp.getInstance()
                Intent(context, IntegralWebActivity::class.java).apply {
                    putExtra(NEWS_PATH, it)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }.let {
                    context.startActivity(it)
                }
            }
        }
    }
}
