/*
 * Shows a message in a toast-like PopupWindow at the bottom of a view's window and closes it after
 * 8 seconds. All the work is done in startView: it inflates the layout, sets the text, shows the
 * window and schedules the dismiss. Any exception raised while building or showing the window is
 * logged and not thrown.
 */
package com.evtato.sp.bchmembershipapp.viewparts

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import com.evtato.sp.bchmembershipapp.R
import com.evtato.sp.bchmembershipapp.Utility

class ToastView{
    companion object {
        fun startView(message: String, context: Context, view: View) {

            try {
                // 一時オブジェクトウィンドウ
                val toasWindow = PopupWindow(context)
                // xmlファイルを構造解析し対応するView型オブジェクトを取得する
                val layout = View.inflate(context, R.layout.popup_toast, null)
                // メッセージの挿入
                var textView = layout.findViewById<TextView>(R.id.toastText)
                textView.text = message

                // レイアウトの設定
                toasWindow.contentView = layout

                // A transparent background lets only the inflated layout show.
                val dw = ColorDrawable(Color.TRANSPARENT)
                toasWindow.setBackgroundDrawable(dw)

                // タップ範囲の設定
                toasWindow.width= ViewGroup.LayoutParams.WRAP_CONTENT
                toasWindow.height= ViewGroup.LayoutParams.WRAP_CONTENT
                // toastを表示する
                toasWindow.showAtLocation(view, Gravity.BOTTOM, 0, Utility.pxFromDp(110f,context))

                //アニメーションの設定
                toasWindow.animationStyle = R.style.toast_animation

                // 8秒後に消す
                Handler().postDelayed({
                    try {
                        toasWindow.dismiss()
                    }catch(e: java.lang.IllegalArgumentException){
                        Log.d("ToastView","catch ${e}")
                    }

                }, 8000)

            } catch (e: Exception) {
                Log.d("ToastView","catch ${e}")
            }
        }

    }
}
