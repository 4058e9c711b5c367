/*
 * Once the login screen has laid out, clamps the image to the same 1.56 height-to-width limit as
 * the plain login listener. It then sizes the registration logo, registration button, both input
 * fields and login button as fixed fractions of the resulting image height. It also tags the
 * buttons and the reset link, points them all at the fragment's shared click listener, and fills
 * the two fields from Utility. The work runs once: the listener removes itself at the end of a
 * pass where the fragment is attached.
 */
package com.evtato.sp.bchmembershipapp.fragment

import android.graphics.Color
import android.util.Log
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.evtato.sp.bchmembershipapp.R
import com.evtato.sp.bchmembershipapp.Utility
import com.evtato.sp.bchmembershipapp.viewparts.CustomAnimationNetworkImageView

/**
 * ImageView Resize listener
 * @param imageView : ImageView
 */
class LoginResumeLayoutListener(
    private val fragment: LoginFragment,
    private val imageView: CustomAnimationNetworkImageView
) :
    ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {

        // Returning here skips the removal at the end, so the listener stays registered and
        // retries on the next layout pass.
        if (!fragment.isAdded) {
            return
        }

        var height = imageView.height

        if (imageView.width * 1.56 < imageView.height) {
            imageView.layoutParams =
                imageView.layoutParams.apply {
                    this.height =
                        (imageView.width * 1.56).toInt()
                }
            // Keeps the clamped value locally because the view's height still reports the old size
            // until the next layout runs.
            height = (imageView.width * 1.56).toInt()
        } else if (imageView.width > imageView.height) {
            val lp = imageView.layoutParams
            lp.width = imageView.height
            imageView.layoutParams = lp
        }

        imageView.setBackgroundColor(Color.parseColor("#00000000"))

        Log.d(fragment.TAG, "height size=$height")

        val registLogo =
            fragment.baseView.findViewById<ImageView>(R.id.registText)
        var lp =
            registLogo.layoutParams
        // Example: an image height of 156 gives a logo 17 high and 93 wide.
        lp.height = (0.1104 * height).toInt()
        lp.width = (0.5966 * height).toInt()
        registLogo.layoutParams = lp

        // 新規会員登録
        val registButton =
            fragment.baseView.findViewById<Button>(R.id.registButton)
        registButton.layoutParams =
            registButton.layoutParams.apply {
                this.height = (height * 0.096).toInt()
                this.width = (height * 0.605).toInt()
                // タグを登録
                registButton.tag = 3
                registButton.setOnClickListener(fragment.loginFragment)
            }

        // IDカスタマーコード
        val user_code =
            fragment.baseView.findViewById<EditText>(R.id.mailEdit)

        user_code.layoutParams =
            user_code.layoutParams.apply {
                this.height = (height * 0.055).toInt()
                this.width = (height * 0.605).toInt()
                // Prefills the field from Utility.getUCode; the isAdded check above is what lets
                // context be read with !! here.
                user_code.setText(Utility.getUCode(fragment.context!!))
            }

        // パスワード
        val user_pass =
            fragment.baseView.findViewById<EditText>(R.id.passEdit)
        user_pass.layoutParams =
            user_pass.layoutParams.apply {
                this.height = (height * 0.055).toInt()
                this.width = (height * 0.605).toInt()
                user_pass.setText(Utility.getPCode(fragment.context!!))
            }

        // ログインボタン
        val btnLogin =
            fragment.baseView.findViewById<Button>(R.id.loginButton)
        btnLogin.layoutParams =
            btnLogin.layoutParams.apply {
                this.height = (height * 0.086).toInt()
                this.width = (height * 0.605).toInt()
                // タグを登録
                btnLogin.tag = 0
                btnLogin.setOnClickListener(fragment.loginFragment)
            }

        // パスワード再設定はこちら
        val resetPass =
            fragment.baseView.findViewById<TextView>(R.id.passReset)
        resetPass.tag = 4
        resetPass.setOnClickListener(fragment.loginFragment)

        imageView.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
}
