/*
 * Pairs a status string with an AirQualityBean payload; either may be null.
 */
package com.zenvirex.baselib.beans

data class AirQualityResult(
    var status: String?,
    var data: AirQualityBean?
)
