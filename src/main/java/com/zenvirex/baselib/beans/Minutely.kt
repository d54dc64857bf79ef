/*
 * Pairs a dt value with a precipitation amount, both defaulting to zero.
 */
package com.zenvirex.baselib.beans

data class Minutely(
    var dt: Long = 0L,
    var precipitation: Double = 0.0,
)
