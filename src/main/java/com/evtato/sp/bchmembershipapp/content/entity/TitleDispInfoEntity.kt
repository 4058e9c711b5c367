package com.evtato.sp.bchmembershipapp.content.entity

import io.realm.RealmObject

/**
 * UI表示用のタイトル情報エンティティ
 */
open class TitleDispInfoEntity(
    /**
     * タイトル名
     */
    var name: String = "",

    /**
     * 画像ファイルのバイトデータ
     */
    var image: ByteArray? = null,

    /**
     * ステータス
     */
    var status: Int = 0,

    /**
     * 画像ファイルパス.
     */
    var imageUrl: String = ""
): RealmObject()
