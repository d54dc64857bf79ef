/*
 * Groups four mutable Pollutants lists with no defaults, so a caller must supply all four.
 */
package com.zenvirex.baselib.beans

data class DailyBean(
    var o3: MutableList<Pollutants>,
    var pm10: MutableList<Pollutants>,
    var pm25: MutableList<Pollutants>,
    var uvi: MutableList<Pollutants>
)
