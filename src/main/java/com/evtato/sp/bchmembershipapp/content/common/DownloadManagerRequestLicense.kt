/*
 * Listens for the DRM license events of one download and resumes a suspended coroutine with a
 * Video on success or null on any handled failure. Event types not matched below are ignored, so
 * the coroutine stays suspended until a matching event arrives or it is cancelled. Each resume
 * checks isActive, so a later event cannot resume it twice.
 */
package com.evtato.sp.bchmembershipapp.content.common

import android.util.Log
import com.brightcove.player.edge.OfflineCallback
import com.brightcove.player.event.Event
import com.brightcove.player.event.EventListener
import com.brightcove.player.model.Video
import com.brightcove.player.network.DownloadStatus
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class DownloadManagerRequestLicense(
    private val requestedVideo: Video,
    private val continuation: CancellableContinuation<Video?>
) : EventListener {
    override fun processEvent(event: Event) {
        Log.d(TAG, "requestLicense end")
        when (event.type) {
            "odrmLicenseAcquired" -> {
                Log.d(TAG, "download ODRM_LICENSE_ACQUIRED ${requestedVideo.name}")
                // The coroutine gets the video carried by the event, not requestedVideo; a missing
                // or null property resumes with null.
                val licenseAcquiredVideo = event.properties["video"] as Video?
                if (licenseAcquiredVideo != null) {
                    // The download status itself is not used; the video is returned only if its
                    // status can be fetched without error.
                    OfflineCatalogManager.getInstance()
                        .getVideoDownloadStatus(
                            licenseAcquiredVideo,
                            object : OfflineCallback<DownloadStatus> {
                                override fun onSuccess(downloadStatus: DownloadStatus?) {
                                    if (continuation.isActive) {
                                        continuation.resume(
                                            licenseAcquiredVideo
                                        )
                                    }
                                }

                                override fun onFailure(throwable: Throwable) {
                                    Log.e(
                                        TAG,
                                        "Error requestLicense fetching VideoDownloadStatus ",
                                        throwable
                                    )
                                    if (continuation.isActive) {
                                        continuation.resume(null)
                                    }
                                }
                            })
                } else {
                    if (continuation.isActive) {
                        continuation.resume(null)
                    }
                }
            }

            "odrmPlaybackNotAllowed", "odrmSourceNotFound" -> {
                Log.w(
                    TAG,
                    "download ODRM_PLAYBACK_NOT_ALLOWED or ODRM_SOURCE_NOT_FOUND ${requestedVideo.name} type = ${event.type}"
                )
                if (continuation.isActive) {
                    continuation.resume(null)
                }
            }

            "odrmLicenseError" -> {
                // The error property is logged only when it is a Throwable; otherwise the log has
                // no stack trace.
                Log.e(TAG, "download ODRM_LICENSE_ERROR ${requestedVideo.name}", event.properties["error"] as? Throwable)
                if (continuation.isActive) {
                    continuation.resume(null)
                }
            }
        }
    }
}
