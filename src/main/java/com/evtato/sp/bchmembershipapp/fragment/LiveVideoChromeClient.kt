/*
 * Handles fullscreen video for the live video player. Showing a custom view sets the fragment's
 * fullscreen flag, adds the view to the videoPvLinear container and calls setOrientation(0).
 * Hiding it reverses those steps and picks the orientation from PropertyKotlin settings. The added
 * view is held in mVideoView between the two callbacks so that the hide step can remove it.
 */
package com.evtato.sp.bchmembershipapp.fragment

import android.content.res.Configuration
import android.graphics.Bitmap
import android.view.View
import android.webkit.WebChromeClient
import androidx.constraintlayout.widget.ConstraintLayout
import com.evtato.bma.core.PropertyKotlin
import com.evtato.sp.bchmembershipapp.R
import com.evtato.sp.bchmembershipapp.activity.MainActivity

class LiveVideoChromeClient(private val fragment:LiveVideoInfoFragment): WebChromeClient() {
    private var mVideoView: View? = null // ビデオ用にビュー追加

    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        super.onShowCustomView(view, callback)
        fragment.fullscreenFlag = true
        fragment.baseView.findViewById<ConstraintLayout>(R.id.videoPvLinear).addView(view) // フルスクリーンビューを追加
        (fragment.activity as MainActivity).setOrientation(0)
        mVideoView = view // ビデオを表すビューとして記憶
    }

    override fun onHideCustomView() { // フルスクリーンを終了する時に呼び出される
        super.onHideCustomView()
        fragment.fullscreenFlag = false
        // IMPORTANT:ビデオビューを削除するメソッドを呼び出さないとならない
        fragment.baseView.findViewById<ConstraintLayout>(R.id.videoPvLinear).removeView(mVideoView)
        // With fixOrientation on, orientation code 2 or 1 is chosen according to defOrientation.
        // Otherwise code 3 is set and the fragment rebuilds its layout for the current landscape
        // or portrait configuration.
        val fixOrientationFlag = PropertyKotlin().fixOrientation
        val mainActivity = fragment.activity as MainActivity
        if (fixOrientationFlag) {
            val defOrientationFlag = PropertyKotlin().defOrientation
            if (defOrientationFlag) {
                mainActivity.setOrientation(2)
            } else {
                mainActivity.setOrientation(1)
            }
        } else {
            mainActivity.setOrientation(3)
            if (fragment.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                fragment.setLandLayout()
            } else {
                fragment.setPortLayout()
            }
        }
        // Cleared so the container's removed view is no longer referenced until the next show.
        mVideoView = null
    }

    override fun getDefaultVideoPoster(): Bitmap { // デフォルトビデオポスターの取得
        // Supplies a blank 1x1 ARGB_8888 bitmap as the poster image shown before playback starts.
        return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
    }
}
