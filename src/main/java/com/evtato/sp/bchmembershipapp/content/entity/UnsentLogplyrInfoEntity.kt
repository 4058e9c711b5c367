/*
 * Realm-stored player log record holding a URL, a player session key, a procCode, an integer
 * mvelpsSec and a send date.
 */
package com.evtato.sp.bchmembershipapp.content.entity

import io.realm.RealmObject
import java.util.Date

open class UnsentLogplyrInfoEntity (

    var url: String = "",
    var playerSessionKey: String = "",
    var procCode: String = "",
    var mvelpsSec: Int = 0,
    var sendDate: Date = Date()

) : RealmObject(){
}
