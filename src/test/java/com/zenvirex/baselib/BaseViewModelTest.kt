/*
 * Tests BaseViewModel's runApi and canShowAd against a local HTTP server whose answer depends on
 * the request path. serve points LocalConfigViewModel at one path, and the observers added in
 * setUp record every toast and loading value. The server counts requests, so tests can prove when
 * a kept or counted answer skips the network.
 */
package com.zenvirex.baselib

import android.app.Application
import api.AppConfigApi
import com.sun.net.httpserver.HttpServer
import com.zenvirex.baselib.baseui.BaseViewModel
import com.zenvirex.baselib.beans.AppConfigBean
import java.net.InetSocketAddress
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import util.SpUtil

/** A view model whose config API is the local test server at [baseUrl]. */
class LocalConfigViewModel(application: Application) : BaseViewModel(application) {
    var baseUrl = ""
    /**
     * Read on every access, so each call passes the current baseUrl to getApi and changing it
     * redirects the next request.
     */
    override val appConfigApi: AppConfigApi
        get() = getApi(AppConfigApi::class.java, baseUrl)

    suspend fun fetchConfig() = runApi(showLoading = true, showToast = true) { appConfigApi.getAppConfig() }
}

@RunWith(RobolectricTestRunner::class)
class BaseViewModelTest {
    private val requests = AtomicInteger()
    /**
     * Port 0 lets the system pick a free port, read back through server.address in serve.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            requests.incrementAndGet()
            // The path before "/app_config.json" picks the reply: a request for
            // "/ok/app_config.json" gets two configs, "/empty" gets JSON null, and any other path
            // gets a 500.
            val (status, body) = when (exchange.requestURI.path.substringBefore("/app_config.json")) {
                "/ok" -> 200 to """[{"flavor":"play","app_short_name":"chess","show_ad":false,"version_code":3},
                    {"flavor":"play","app_short_name":"chess","show_ad":true,"version_code":4}]"""
                "/empty" -> 200 to "null"
                else -> 500 to "oops"
            }
            val bytes = body.toByteArray()
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
    }
    private val app = RuntimeEnvironment.getApplication()
    private val model = LocalConfigViewModel(app)
    private val toasts = ArrayList<String>()
    private val loading = ArrayList<Boolean>()

    private fun serve(path: String) {
        model.baseUrl = "http://127.0.0.1:${server.address.port}/$path/"
    }

    @Before
    fun setUp() {
        model.toastLiveData.observeForever { toasts.add(it) }
        model.loadingLiveData.observeForever { loading.add(it) }
        // Clears the static canShowAd field so an answer kept for the process by an earlier test
        // or call is forgotten.
        BaseViewModel::class.java.getDeclaredField("canShowAd").apply { isAccessible = true }.set(null, null)
    }

    @After
    fun stop() = server.stop(0)

    @Test
    fun runApiGivesTheDataOnSuccessAndAToastForEachKindOfFailure() = runBlocking {
        serve("ok")
        assertEquals(listOf(3, 4), model.fetchConfig()!!.map(AppConfigBean::version_code))
        assertEquals(listOf(true, false), loading)
        assertTrue(toasts.isEmpty())
        serve("empty")
        assertNull(model.fetchConfig())
        serve("error")
        assertNull(model.fetchConfig())
        // Nothing listens on port 1 here, so this call fails before any HTTP answer.
        model.baseUrl = "http://127.0.0.1:1/"
        assertNull(model.fetchConfig())
        // One toast per failure kind, in order: no data, HTTP 500, failed request; the success
        // added none.
        assertEquals(listOf("The server sent no data", "Internal Server Error;HttpCode:500", "The request failed"), toasts)
        assertEquals(listOf(true, false, true, false, true, false, true, false), loading)
    }

    private fun canShowAd(versionCode: Int, firstOpen: Long = System.currentTimeMillis()) =
        runBlocking { model.canShowAd(3, firstOpen, "play", "chess", versionCode) }

    private fun forgetTheAnswer() = setUp()

    @Test
    fun canShowAdAsksTheRemoteConfigOnlyInsideTheDaysWindow() {
        serve("ok")
        // A first open four days back gives true with no request at all, per the count checked
        // next.
        assertTrue(canShowAd(3, System.currentTimeMillis() - TimeUnit.DAYS.toMillis(4)))
        assertEquals(0, requests.get())
        assertFalse("the config turns ads off for version 3", canShowAd(3))
        assertFalse("the answer is kept for the process", canShowAd(4))
        assertEquals(1, requests.get())
        forgetTheAnswer()
        assertTrue(canShowAd(4))
        // After the allowing answer the stored count is 11, above the 10 the other test shows as
        // the limit.
        assertEquals("an allowing config stops later checks", 11, SpUtil(app).adConfigCheckCount)
    }

    @Test
    fun failedConfigChecksAreCountedUntilTenAllowAds() {
        // Starting at 8, the first failure makes it 9 and the second 10. At 10 the third call
        // returns true without a request, so the server sees only 2.
        SpUtil(app).adConfigCheckCount = 8
        serve("error")
        assertFalse(canShowAd(3))
        assertEquals(9, SpUtil(app).adConfigCheckCount)
        forgetTheAnswer()
        assertFalse(canShowAd(3))
        forgetTheAnswer()
        assertTrue(canShowAd(3))
        assertEquals(2, requests.get())
        assertEquals(10, SpUtil(app).adConfigCheckCount)
    }
}
