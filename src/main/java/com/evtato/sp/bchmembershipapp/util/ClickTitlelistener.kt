/*
 * Callbacks for a tap on a title, carrying its pvc, ttlmmmc and name, or for a tap on a genre.
 */
package com.evtato.sp.bchmembershipapp.util

interface ClickTitlelistener {
    fun ClickPv(pvc: Int, ttlmmmc: Int, name: String)
    fun ClickGenre(genre: Int)
}
