package com.evtato.sp.bchmembershipapp.content.entity

import io.realm.RealmObject

/**
 * エピソード内表示情報エンティティ
 */
open class EpisodeDispInfoEntity(
    /**
     * タイトル名
     */
    var name: String = "",

    /**
     * 画像ファイルのバイトデータ
     */
    var image: ByteArray? = null,

    /**
     * キャプション
     */
    var caption: String = "",

    /**
     * 期間
     */
    var duration: String = "",

    /**
     * 再生数
     */
    var playCount: Int = 0,

    /**
     * お気に入り登録数
     */
    var favoriteCount: Int = 0,

    /**
     * 無料フラグ
     */
    var isFree: Boolean = false,

    /**
     * 画像ファイルパス.
     */
    var imageUrl: String = ""
): RealmObject()
