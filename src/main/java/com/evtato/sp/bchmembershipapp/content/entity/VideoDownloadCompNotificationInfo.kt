package com.evtato.sp.bchmembershipapp.content.entity

import io.realm.RealmObject
import java.util.Date

// DLIDに紐づくビデオダウンロード完了通知の内容を保持します

open class VideoDownloadCompNotificationInfo(
    var dlid: String = "",
    var titleCode: Int = 0,
    var storySequence: Int = 0,
    var expiredAt: Date = Date()
) : RealmObject() {
}
