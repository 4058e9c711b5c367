/*
 * Process-wide flags, all starting false, that any screen may read or set.
 */
package com.evtato.sp.bchmembershipapp.util

object StaticData {
    var myPageTitle = false
    var myPageFavorite = false
    var myPageComment = false
    var myPageEpisode = false
    var videoInfoFavorite = false
    var RecommendHist = false
    var splashStart = false
}
