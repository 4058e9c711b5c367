/*
 * Batch of content items sharing one start timestamp.
 */
package com.evtato.sp.bchmembershipapp

import java.util.Date

class RecommendationData {
    var contentData: MutableList<ContentData> = ArrayList()
    var from: Date? = null
}
