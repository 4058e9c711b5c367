/*
 * Holds a position, two character values and their total, all as mutable data.
 */
package com.evtato.sp.bchmembershipapp.adapter

data class charMember (var pos: Int, var char1: Int, var char2: Int, var total: Int)
