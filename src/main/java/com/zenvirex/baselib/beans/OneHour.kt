package com.zenvirex.baselib.beans

import n3.c_2

/**
 * value is nullable with no default, so callers must handle null.
 */
data class OneHour(
    @field:c_2("1h")
    val value: Float?
)
