/*
 * Immutable per-day record of average, maximum and minimum integer values.
 */
package com.zenvirex.baselib.beans

data class Pollutants(
    val avg: Int,
    val day: String,
    val max: Int,
    val min: Int
)
