/*
 * Holds only a required, read-only DailyBean, the set of four Pollutants lists.
 */
package com.zenvirex.baselib.beans

data class ForecastBean(
    val daily: DailyBean,
)
