/*
 * Holds pollutant readings as doubles, plus two integer index values.
 */
package com.zenvirex.baselib.beans

import com.google.gson.annotations.SerializedName

data class AirQuality(
    val co: Double,
    @field:SerializedName("gb-defra-index")
    val gb_defra_index: Int,
    val no2: Double,
    val o3: Double,
    val pm10: Double,
    val pm2_5: Double,
    val so2: Double,
    @field:SerializedName("us-epa-index")
    val us_epa_index: Int
)
