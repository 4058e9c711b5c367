package com.evtato.sp.bchmembershipapp.fragment

import android.widget.TextView
import com.evtato.bma.bean.response.MyInfoResponseBean
import com.evtato.bma.volley.listener.MyInfoVolleyListener
import com.evtato.sp.bchmembershipapp.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Handles the MyInfo response. On status "0" it masks the email's local part and appends the
 * result to the bnidMail text. Other statuses and exceptions are ignored.
 */
class BnidMyInfoListener(private val fragment : BnidFragment) : MyInfoVolleyListener {
    override fun onResponse(responseBean: MyInfoResponseBean?) {
        if(responseBean!!.head.status_code == "0") {
            // メールアドレスのローカル部を一部伏せ字にします
            val space = responseBean.data.email.split("@")
            var result : String
            // A local part longer than five characters keeps its first five. Example: "abcdefg@x"
            // becomes "abcde●●●●●", while "abc@x" becomes "a●●●●●●●●●".
            if (space[0].length > 5) {
                result = space[0].substring(0,5) + "●●●●●"
            } else {
                result = space[0].take(1) + "●●●●●●●●●"
            }
            // The view update is dispatched to the main thread because it touches a TextView.
            GlobalScope.launch(Dispatchers.Main) {
                val bnidMailText = fragment.baseView.findViewById(R.id.bnidMail) as TextView
                // The result is appended rather than replaced, so the label text set by
                // BnidResponseBinder stays as its prefix.
                bnidMailText.text = bnidMailText.text.toString() + result
            }
        }
    }

    override fun onException(exception: Exception?) {
    }
}
