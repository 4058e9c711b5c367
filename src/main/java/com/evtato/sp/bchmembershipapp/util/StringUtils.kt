/*
 * Null-or-empty checks; a string of only spaces counts as not empty.
 */
package com.evtato.sp.bchmembershipapp.util

object StringUtils {

    fun isEmpty(str: String?): Boolean {
        return str == null || str == ""
    }

    fun isNotEmpty(str: String?): Boolean {
        return str != null && str != ""
    }
}
