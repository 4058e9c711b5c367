/*
 * Turns a Brightcove video lookup callback into a coroutine result by resuming the waiting caller
 * with the found video.
 */
package com.evtato.sp.bchmembershipapp.content.common

import com.brightcove.player.edge.CatalogError
import com.brightcove.player.edge.VideoListener
import com.brightcove.player.model.Video
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

class DownloadManagerFindVideo(
    private val continuation: CancellableContinuation<Video?>
) : VideoListener() {

    //------------------------------------------------------------------------------------------------------------------//
    // VideoListener OVERRIDE
    //------------------------------------------------------------------------------------------------------------------//

    override fun onVideo(video: Video) {
        // Once the continuation is resumed or cancelled, further callbacks are ignored.
        if (continuation.isActive) {
            continuation.resume(video)
        }
    }

    // A failed lookup resumes with null, which the caller reports as FIND_VIDEO_ERROR.
    override fun onError(errors: MutableList<CatalogError>) {
        if (continuation.isActive) {
            continuation.resume(null)
        }
    }

}
