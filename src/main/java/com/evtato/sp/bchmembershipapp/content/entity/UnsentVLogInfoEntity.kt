/*
 * Realm-stored record with the strings v and m, an integer position, a send date and an integer
 * cmplvwF.
 */
package com.evtato.sp.bchmembershipapp.content.entity

import io.realm.RealmObject
import java.util.Date

open class UnsentVLogInfoEntity(
        var v: String = "",
        var m: String = "",
        var pos: Int = 0,
        var sendDate: Date = Date(),
        var cmplvwF: Int = 0
) : RealmObject()
