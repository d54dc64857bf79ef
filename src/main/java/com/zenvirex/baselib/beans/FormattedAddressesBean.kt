/*
 * Holds two nullable strings, recommend and rough, which must both be passed, even when null.
 */
package com.zenvirex.baselib.beans

data class FormattedAddressesBean(var recommend: String?, var rough: String?)
