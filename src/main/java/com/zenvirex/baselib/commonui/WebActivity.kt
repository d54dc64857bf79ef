/*
 * Hosts a WebView that loads a URL passed in by the intent from createIntent, with an optional
 * animated loading image and an optional full-screen mode. onCreate reads the extras, sets up the
 * layout and WebView settings, and starts loading. A WebViewClient hides the loading image once a
 * page finishes. Back presses and the up button both step back through page history before
 * leaving.
 */
package com.zenvirex.baselib.commonui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.zenvirex.baselib.R
import com.zenvirex.baselib.baseui.BaseActivity
import com.zenvirex.baselib.baseui.BaseViewModel

class WebActivity : BaseActivity<BaseViewModel>() {

    private var fullScreen = false
    private val webView by lazy { findViewById<WebView>(R.id.web_view) }
    private val close by lazy {
        findViewById<DragFloatActionButton>(R.id.close)
    }
    private val loadingImg by lazy {
        findViewById<ImageView>(R.id.loading_img)
    }

    companion object {
        /**
         * The extra keys here must match the ones read in onCreate. loadingGifId is a resource id
         * that is handed to Glide.
         */
        fun createIntent(
            context: Context,
            title: String,
            url: String,
            fullScreen: Boolean = false,
            loadingGifId: Int? = null
        ): Intent {
            return Intent(context, WebActivity::class.java)
                .putExtra("url", url)
                .putExtra("title", title)
                .putExtra("full_screen", fullScreen)
                .putExtra("loading_gif_id", loadingGifId)
        }
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        fullScreen = intent.getBooleanExtra("full_screen", false)
        title = intent.getStringExtra("title")
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val url = intent.getStringExtra("url")
        val webUrl = "webUrl:$url"
        println(webUrl)
        // A value of -1 means no id was supplied, so the Glide load is skipped.
        val loadingGifId = intent.getIntExtra("loading_gif_id", -1)
        if (loadingGifId != -1) {
            loadingImg.visibility = View.VISIBLE
            Glide.with(loadingImg)
                .applyDefaultRequestOptions(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE))
                .load(loadingGifId)
                .into(loadingImg)
        }
        if (fullScreen) {
            (webView.layoutParams as ConstraintLayout.LayoutParams).apply {
                setMargins(0, 0, 0, 0)
            }
            webView.requestLayout()
            supportActionBar?.hide()
            close.visibility = View.VISIBLE
            close.setOnClickListener {
                finish()
            }
        }
        webView.settings.javaScriptEnabled = true // 启用JavaScript
        webView.settings.domStorageEnabled = true // 本地存储
        webView.settings.databaseEnabled = true
        webView.settings.cacheMode = WebSettings.LOAD_DEFAULT
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // This runs after every page load, so the image stays hidden for any later
                // navigation.
                loadingImg.visibility = View.GONE
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // Returning false lets the WebView load every link itself, which keeps navigation
                // inside this activity.
                return false
            }
        }
        // If the url extra is missing, nothing is loaded.
        if (url != null) {
            webView.loadUrl(url)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            // Routing the up button through onBackPressed makes it go back in page history first,
            // like the back key.
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }
}
