/*
 * Holds one video download request as a Realm record: the title and story, the quality, the video
 * ID, the status, whether it is downloading, the rental length and when it was requested.
 */
package com.evtato.sp.bchmembershipapp.content.entity

import io.realm.RealmObject
import java.util.Date

open class VideoDownloadRequestEntity : RealmObject {

    /**
     * タイトルコード
     */
    var titleCode: Int
    /**
     * ストーリー配信順
     */
    var storySequence: Int
    /**
     * 画質
     */
    var quality: Int
    /**
     * ビデオID
     */
    var videoId: String
    /**
     * ステータス
     */
    var status: Int
    /**
     * ダウンロード中か
     */
    var isDownloading: Boolean
    /**
     * 貸与日数
     */
    var rentalDuration: Int
    /**
     * リクエスト日時
     */
    var requestDate: Date

    /**
     * Realm builds instances through a no-argument constructor. This one passes zeros, an empty
     * video ID, false and the current time.
     */
    constructor() : this(0, 0, 0, "", 0, false, 0, Date())

    constructor(titleCode: Int = 0, storySequence: Int = 0, quality: Int = 0,
                videoId: String = "", status: Int = 0, isDownloading: Boolean = false,
                rentalDuration: Int = 0, requestDate: Date = Date()) : super() {
        this.titleCode = titleCode
        this.storySequence = storySequence
        this.quality = quality
        this.videoId = videoId
        this.status = status
        this.isDownloading = isDownloading
        this.rentalDuration = rentalDuration
        this.requestDate = requestDate
    }

}
