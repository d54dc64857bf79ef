/*
 * Bundles coordinates, timezone and its offset, current conditions, and nullable minutely, hourly
 * and daily lists.
 */
package com.zenvirex.baselib.beans

data class OneCallBean(
    var lat: Double = 0.0,
    var lon: Double = 0.0,
    var timezone: String? = null,
    var timezone_offset: Int = 0,
    var current: Current? = null,
    var minutely: List<Minutely>? = null,
    var hourly: List<Hourly>? = null,
    var daily: List<Daily>? = null,
)
