package api

import com.zenvirex.baselib.beans.AppConfigBean
import retrofit2.Response
import retrofit2.http.GET

/**
 * The remote app config: one entry per flavor, app and version, telling whether ads may show.
 */
interface AppConfigApi {
    @GET("app_config.json")
    suspend fun getAppConfig(): Response<ArrayList<AppConfigBean>>
}
