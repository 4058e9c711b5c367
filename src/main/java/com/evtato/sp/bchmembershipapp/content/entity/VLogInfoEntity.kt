/*
 * Realm-stored record pairing a URL and v with an interval, an error count and an errorStop
 * switch.
 */
package com.evtato.sp.bchmembershipapp.content.entity

import io.realm.RealmObject

open class VLogInfoEntity (

    var url: String = "",
    var v: String = "",
    var interval: Int = 0,
    var errorCount: Int = 0,
    var errorStop: Boolean = false

) : RealmObject(){
}
