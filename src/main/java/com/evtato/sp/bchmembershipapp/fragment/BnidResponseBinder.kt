/*
 * Fills the BNID screen from a response JSON object. It starts loading the card image through
 * Volley's ImageLoader using the fragment's image cache. It makes the caption clickable and builds
 * the caption as a message followed by a link string tinted holo blue. A stored person id selects
 * the "end" message plus the "bnid_mail" text, and no id selects the "start" message. The
 * ConstraintSet and width prepared by the caller are applied last, so bind should run after they
 * are set up.
 */
package com.evtato.sp.bchmembershipapp.fragment

import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import com.android.volley.RequestQueue
import com.android.volley.toolbox.ImageLoader
import com.evtato.bma.core.Preference
import com.evtato.sp.bchmembershipapp.viewparts.CustomAnimationNetworkImageView
import org.json.JSONObject

class BnidResponseBinder(private val imageView: CustomAnimationNetworkImageView,
                         private val imageUrl: String,
                         private val queue: RequestQueue,
                         private val fragment: BnidFragment,
                         private val bnidText : TextView,
                         private val dataObj: JSONObject,
                         private val bnidMail : TextView,
                         private val constraintSet: ConstraintSet,
                         private val constraint: ConstraintLayout,
                         private val lp: ViewGroup.LayoutParams) {

    fun bind() {
        imageView.setImageUrl(imageUrl, ImageLoader(queue, fragment.imageCache))
        bnidText.setOnClickListener(fragment.getBnidFragment())
        // A non-empty person id picks the registered-user branch. An empty id falls through to the
        // start message.
        if (Preference.getPersonid() != "") {
            val color = ContextCompat.getColor(fragment.activity!!.baseContext, android.R.color.holo_blue_light)
            // getString throws JSONException if a key is missing, and nothing here catches it.
            val info_str = dataObj.getString("end_info_message")
            val link_str = dataObj.getString("link_string")
            val spannable = SpannableStringBuilder(info_str + link_str)
            // Only the link part is coloured. Example: info "abc" (length 3) and link "xy" (length
            // 2) give a span from 3 to 5.
            spannable.setSpan(ForegroundColorSpan(color), info_str.length, info_str.length + link_str.length, 0)
            bnidText.text = spannable.subSequence(0, spannable.length)
            // This sets the mail label's base text. BnidMyInfoListener later appends the masked
            // address after it.
            bnidMail.text = dataObj.getString("bnid_mail")
        } else {
            val color = ContextCompat.getColor(fragment.activity!!.baseContext, android.R.color.holo_blue_light)
            val info_str = dataObj.getString("start_info_message")
            val link_str = dataObj.getString("link_string")
            val spannable = SpannableStringBuilder(info_str + link_str)
            spannable.setSpan(ForegroundColorSpan(color), info_str.length, info_str.length + link_str.length, 0)
            bnidText.text = spannable.subSequence(0, spannable.length)
        }
        // The caller's ConstraintSet is applied after the text is set, so its constraints are what
        // remain on the layout.
        constraintSet.applyTo(constraint)
        bnidText.layoutParams.width = lp.width

    }
}
