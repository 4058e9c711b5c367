/*
 * Deletes an episode list one item at a time. Each success removes the finished episode from the
 * shared list and calls deleteVideoList again with the episodes that remain.
 */
package com.evtato.sp.bchmembershipapp.content.common

import com.evtato.sp.bchmembershipapp.content.entity.EpisodeInfoEntity

class DownloadManagerDeleteVideoListNext(
    private val episodeList: MutableList<EpisodeInfoEntity>,
    private val episode: EpisodeInfoEntity,
    private val manager: DownloadManager,
    private val deleteVideoListener: DownloadManager.DeleteVideoListener
) : DownloadManager.DeleteVideoListener {
    override fun onSuccess() {
        episodeList.remove(episode)
        manager.deleteVideoList(episodeList, deleteVideoListener)
    }

    override fun onError(throwable: Throwable?) {
        // Any failure ends the chain and goes straight to the outer listener.
        deleteVideoListener.onError(throwable)
    }
}
