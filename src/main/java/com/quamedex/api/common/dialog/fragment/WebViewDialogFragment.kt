/*
 * Shows a web page in a dialog. showWebViewDialog puts the URL in the arguments, and onViewCreated
 * hands it to a child WebViewFragment. That fragment's WebView reports the page title back through
 * setTitle. The dialog's view binding lives from onCreateView to onDestroyView, and the child
 * destroys its WebView in its own onDestroyView.
 */
package com.quamedex.api.common.dialog.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.quamedex.api.basic.extension.tryUnwrapContextAsActivity
import com.quamedex.api.common.R
import com.quamedex.api.common.databinding.DialogWebViewBinding
import com.quamedex.api.common.databinding.FragmentWebViewBinding

/**
 * A dialog that shows a web page (an agreement, the privacy policy): the page's title, the page in
 * a [WebViewFragment], and a button that closes the dialog.
 */
class WebViewDialogFragment : DialogFragment() {

    /**
     * Null outside the view's lifetime, so setTitle does nothing once the view is gone.
     */
    private var binding: DialogWebViewBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called in onCreate because the style must be set before the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.transparent_dialog_theme)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val vb = DialogWebViewBinding.inflate(inflater, container, false)
        binding = vb
        vb.btnConfirm.setOnClickListener { dismiss() }
        return vb.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On re-creation, the child fragment manager restores the existing page fragment, so a new
        // one is added only on first creation.
        if (savedInstanceState == null) {
            // A missing URL key gives "" rather than null.
            val url = requireArguments().getString(KEY_URL).orEmpty()
            childFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, WebViewFragment.newInstance(url))
                .commit()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    internal fun setTitle(title: String?) {
        binding?.dialogTitle?.text = title
    }

    /** The page itself: a WebView in the scrolling frame of fragment_web_view. */
    class WebViewFragment : Fragment() {

        private var webView: WebView? = null

        @SuppressLint("SetJavaScriptEnabled")
        override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
        ): View {
            val vb = FragmentWebViewBinding.inflate(inflater, container, false)
            val web = WebView(requireContext())
            web.settings.javaScriptEnabled = true
            // A plain WebViewClient keeps followed links inside this WebView instead of handing
            // them to another app.
            web.webViewClient = WebViewClient()
            web.webChromeClient = object : WebChromeClient() {
                // The title reaches the dialog only when this fragment is its child; anywhere else
                // it is dropped.
                override fun onReceivedTitle(view: WebView?, title: String?) {
                    (parentFragment as? WebViewDialogFragment)?.setTitle(title)
                }
            }
            // The WebView is built in code and added to the layout's container, full width and as
            // tall as its content.
            vb.webContentLl.addView(
                web, FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
            web.loadUrl(requireArguments().getString(KEY_URL).orEmpty())
            webView = web
            return vb.root
        }

        override fun onDestroyView() {
            // The WebView is destroyed before super so it is released along with the view, and the
            // field is cleared so nothing reuses it.
            webView?.destroy()
            webView = null
            super.onDestroyView()
        }

        companion object {
            fun newInstance(url: String) = WebViewFragment().apply { arguments = bundleOf(KEY_URL to url) }
        }
    }

    companion object {
        private const val KEY_URL = "url"
        private const val TAG = "WebViewDialogFragment"

        /** Shows [url] in the dialog over the activity that [context] belongs to. */
        @JvmStatic
        fun showWebViewDialog(context: Context, url: String) {
            // When the context leads to no FragmentActivity, nothing is shown.
            val activity = context.tryUnwrapContextAsActivity() as? FragmentActivity ?: return
            WebViewDialogFragment().apply { arguments = bundleOf(KEY_URL to url) }
                .show(activity.supportFragmentManager, TAG)
        }
    }
}
