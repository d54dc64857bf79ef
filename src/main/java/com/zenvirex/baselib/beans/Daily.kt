/*
 * Holds one day of weather data for Gson; the JSON key "temp" fills tempBean, while every other
 * property is matched by its own snake_case name.
 */
package com.zenvirex.baselib.beans

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor.
 */
data class Daily(
    var timeMilles: Long = 0,
    var sunrise: Long = 0,
    var sunset: Long = 0,
    @SerializedName("temp") var tempBean: Temp? = null,
    var feels_like: Feels_like? = null,
    var pressure: Int = 0,
    var humidity: Int = 0,
    var dew_point: Double = 0.0,
    var wind_speed: Double = 0.0,
    var wind_deg: Int = 0,
    var weather: List<Weather>? = null,
    var clouds: Int = 0,
    var pop: Double = 0.0,
    var rain: Double = 0.0,
    var snow: Double = 0.0,
    var uvi: Double = 0.0, //  紫外线指数
)
