/*
 * Gives screens LiveData for toasts and loading state, and wraps Retrofit calls. runApi invokes a
 * call, passes the response to obtainData, and posts failures and loading state; getApi builds
 * service interfaces through RetrofitFactory. canShowAd applies a time window and then defers to
 * checkAdConfig, whose answer lives in the companion, so every instance in the process shares one
 * decision.
 */
package com.zenvirex.baselib.baseui

import android.app.Application
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import api.AppConfigApi
import api.LocationDecodeApi
import com.zenvirex.baselib.R
import com.zenvirex.baselib.beans.AppConfigBean
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import retrofit2.Response
import util.RetrofitFactory
import util.SpUtil

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
open class BaseViewModel(application: Application) : AndroidViewModel(application) {
    val toastLiveData = MutableLiveData<String>() // 提示消息
    val loadingLiveData = MutableLiveData<Boolean>() // 加载状态

    protected open val sp: SpUtil by lazy {
        SpUtil(application)
    }

    /**
     * The mutex lets only one caller fetch the config; later calls in the same process reuse the
     * stored answer without a request.
     */
    private suspend fun checkAdConfig(flavor: String?, appShortName: String?, versionCode: Int): Boolean {
        mutex.withLock {
            if (canShowAd == null) {
                // Ten or more recorded failures, or the value 11 stored after an allowing fetch,
                // skip the request entirely.
                canShowAd = if (sp.adConfigCheckCount >= 10) {
                    true
                } else {
                    val configs = runApi<ArrayList<AppConfigBean>> { appConfigApi.getAppConfig() }
                    if (configs != null) {
                        val config = configs.firstOrNull { it.flavor == flavor && it.app_short_name == appShortName && it.version_code == versionCode }
                        // 未找到匹配配置时默认展示广告
                        if (config != null && !config.show_ad) {
                            // An explicit show_ad of false leaves the counter unchanged, so the
                            // next process fetches again.
                            false
                        } else {
                            // 11 is above the threshold of 10, so future processes return true
                            // without fetching.
                            sp.adConfigCheckCount = 11
                            true
                        }
                    } else {
                        // Counts at most one failure per process; after ten failing processes the
                        // count reaches 10 and ads are allowed without fetching.
                        sp.adConfigCheckCount = sp.adConfigCheckCount + 1
                        false
                    }
                }
            }
            return canShowAd!!
        }
    }

    protected open val appConfigApi: AppConfigApi by lazy {
        getApi(AppConfigApi::class.java, "https://gitee.com/sample-user/base-lib/raw/master/app/src/main/assets/")
    }

    /**
     * openCountToShowAd is used as a number of days. With 3, a first open 2 days ago consults the
     * config, while one 4 days ago returns true.
     */
    suspend fun canShowAd(openCountToShowAd: Int, firstOpenTime: Long, flavor: String?, appShortName: String?, versionCode: Int): Boolean {
        return if (System.currentTimeMillis() - firstOpenTime <= TimeUnit.DAYS.toMillis(openCountToShowAd.toLong()))
            checkAdConfig(flavor, appShortName, versionCode)
        else
            true
    }

    /**
     * allowFailedMessage only suppresses the empty-response toast. When response.body() is null the
     * result is null either way.
     */
    private fun <T> obtainData(response: Response<T>, showToast: Boolean = false, allowFailedMessage: Boolean = false): T? {
        return if (response.isSuccessful) {
            if (allowFailedMessage || response.body() != null) response.body() as T? else {
                if (showToast)
                    toastLiveData.value = getApplication<Application>().getString(R.string.msg_empty_response)
                null
            }
        } else {
            if (showToast)
                // Produces text such as "Not Found;HttpCode:404".
                toastLiveData.value = (response.message() ?: getApplication<Application>().getString(R.string.msg_unknown_server_error)) + ";HttpCode:" + response.code()
            null
        }
    }

    /**
     * 请求数据出异常或返回数据为空时使用[toastLiveData]
     * @param showToast 是否以消息形式告知用户
     * @param allowFailedMessage 请求成功但返回数据为空时，依然返回数据
     */
    suspend fun <T> runApi(
        showLoading: Boolean = false,
        showToast: Boolean = false,
        allowFailedMessage: Boolean = false,
        printStack: Boolean = false,
        run: suspend () -> Response<T>
    ): T? {
        // LiveData.value must be set on the main thread, so callers run this from a main-thread
        // coroutine. The catch returns null instead of rethrowing, so loading is always reset.
        if (showLoading) loadingLiveData.value = true
        val result = try {
            obtainData(run(), showToast, allowFailedMessage)
        } catch (e: Exception) {
            if (printStack) e.printStackTrace()
            if (showToast) {
                toastLiveData.value = getApplication<Application>().getString(R.string.msg_request_failed)
            }
            null
        }
        if (showLoading) loadingLiveData.value = false
        return result
    }

    /**
     * 获取接口
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    protected fun <T> getApi(tClass: Class<T>, baseUrl: String, cache: Boolean = false, callTimeOutSeconds: Long = 10): T {
        // Retrofit's cache lives in a "retrofit" folder under the app's external cache directory.
        val cacheDir = File(getApplication<Application>().externalCacheDir, "retrofit")
        return RetrofitFactory.getRetrofit(baseUrl, cacheDir, cache, callTimeOutSeconds).create(tClass)
    }

    /**
     * 腾讯位置解析接口
     */
    protected open val locationDecodeApi: LocationDecodeApi by lazy {
        getApi(LocationDecodeApi::class.java, "https://apis.map.qq.com/")
    }

    companion object {
        /**
         * null means undecided for this process; checkAdConfig sets it only while holding the
         * mutex.
         */
        private var canShowAd: Boolean? = null
        private val mutex = Mutex()
    }
}
