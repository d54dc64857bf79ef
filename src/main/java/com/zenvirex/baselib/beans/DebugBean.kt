/*
 * Wraps a single read-only sync string with no default, so callers must supply it.
 */
package com.zenvirex.baselib.beans

data class DebugBean(
    val sync: String
)
