/*
 * Callbacks taking a list position, for a tap on a title or on its open/close control.
 */
package com.evtato.sp.bchmembershipapp.util

interface OpenCloselistener {
    fun ClickTitle(pos: Int)
    fun ClickOpenClose(pos: Int)
}
