/*
 * Stand-in for Realm's Kotlin extensions (io.realm.kotlin; Realm is served but its native library
 * cannot run on the host JVM): where<T>() and createObject<T>() take the model class from the type
 * argument and call the in-memory Realm stand-in.
 */
package io.realm.kotlin

import io.realm.Realm
import io.realm.RealmObject
import io.realm.RealmQuery

inline fun <reified T : RealmObject> Realm.where(): RealmQuery<T> = this.where(T::class.java)

inline fun <reified T : RealmObject> Realm.createObject(): T = this.createObject(T::class.java)

inline fun <reified T : RealmObject> Realm.createObject(primaryKeyValue: Any?): T =
    this.createObject(T::class.java, primaryKeyValue)
