package com.evtato.sp.bchmembershipapp.content.entity

import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.annotations.LinkingObjects
import io.realm.annotations.PrimaryKey
import java.util.Date

/**
 * エピソード情報エンティティ
 */
open class EpisodeInfoEntity(
    /**
     * 動画ID.
     */
    @PrimaryKey
    var videoId: String = "",

    /**
     * ストーリ内シーケンス.
     */
    var storySequence: Int = 0,

    /**
     * ストーリ内インデックス.
     */
    var index: Int = 0,

    /**
     * エピソード内表示情報.
     */
    var dispInfo: EpisodeDispInfoEntity? = null,

    /**
     * サムネイル情報.
     */
    var sscnInfo: SscnInfoEntity? = null,

    /**
     * 前ストーリ内シーケンス.
     */
    var prevStorySequence: Int? = null,

    /**
     * 次ストーリ内シーケンス.
     */
    var nextStorySequence: Int? = null,

    /**
     * プレイヤーセッションキー.
     */
    var playerSessionKey: String = "",

    /**
     * ログ送信先URL.
     */
    var logPlayerUrl: String = "",

    /**
     * ログ付加情報.
     */
    var vLogInfo: VLogInfoEntity? = null,

    /**
     * 最後に閲覧した視聴ポイント(秒).
     */
    var lastViewPointSec: Int = 0,

    /**
     * 有効期限.
     */
    var expireDate: Date = Date(),

    /**
     * オフライン動画トークン.
     */
    var offlineVideoToken: String? = null,

    var mb_c: Int = 0
): RealmObject() {
    /**
     * Inverse Relation.
     */
    @LinkingObjects("episodeList")
    val titleInfo: RealmResults<TitleInfoEntity>? = null
}
