package com.evtato.sp.bchmembershipapp.content.entity

import io.realm.RealmList
import io.realm.RealmObject

/**
 * サムネイル情報エンティティ
 */
open class SscnInfoEntity(
    /**
     * 画像間隔
     */
    var sqnscnInterval: Int = 0,

    /**
     * 画像ファイルのバイトデータ配列
     */
    var sqnscns: RealmList<ByteArray?> = RealmList(),

    /**
     * 画像ファイルURL配列
     */
    var sqnscnUrlList: RealmList<String> = RealmList()
): RealmObject()
