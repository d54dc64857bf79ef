/*
 * Holds four Double readings, one for each part of the day, each defaulting to 0.0.
 */
package com.zenvirex.baselib.beans

data class Feels_like(
    var day: Double = 0.0,
    var night: Double = 0.0,
    var eve: Double = 0.0,
    var morn: Double = 0.0
)
