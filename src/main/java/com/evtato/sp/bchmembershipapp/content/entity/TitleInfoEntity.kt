/*
 * Realm-stored record for one title, holding its display info, its list of episodes, an integer
 * download status and a last-update date.
 */
package com.evtato.sp.bchmembershipapp.content.entity

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Date

open class TitleInfoEntity(
        @PrimaryKey
        var titleCode: Int = 0,
        var dispInfo: TitleDispInfoEntity? = null,
        var episodeList: RealmList<EpisodeInfoEntity> = RealmList<EpisodeInfoEntity>(),
        var downloadStatus: Int = 0,
        var updateAt: Date = Date()
): RealmObject()
