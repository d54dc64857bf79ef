/*
 * Holds one air quality record: numeric index fields start at zero, and nested sections stay null
 * until assigned.
 */
package com.zenvirex.baselib.beans

data class AirQualityBean(
    var id: Long = 0,
    var aqi: Int = 0,
    var idx: Int = 0,
    var city: CityBean? = null,
    var dominentpol: String? = null,
    var iaqi: IaqiBean? = null,
    var time: TimeBean? = null,
    var forecast: ForecastBean? = null,
    var attributions: List<AttributionsBean>? = null,
    var debug: DebugBean? = null
)
