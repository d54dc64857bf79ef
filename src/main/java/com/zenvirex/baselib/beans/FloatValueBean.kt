/*
 * Wraps a single mutable Float, v, which defaults to 0f when it is not given.
 */
package com.zenvirex.baselib.beans

data class FloatValueBean(var v: Float = 0f)
