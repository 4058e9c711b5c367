/*
 * Binds one expandable key-visual row in a RecyclerView. setContent sizes the banner and loads it
 * through Volley's ImageLoader, fills in the catch copy, description and year, shows up to two
 * genre buttons, and sets the open or closed state of the detail section. The holder is its own
 * click listener. onClick sends genre-button taps to ClickTitle, and open/close taps go to a local
 * toggle followed by ClickOpenClose. Each callback fires only after listener has been assigned, so
 * assigning it is optional but needed for any outside reaction.
 */
package com.evtato.sp.bchmembershipapp.adapter

import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.RequestQueue
import com.android.volley.toolbox.ImageLoader
import com.evtato.bma.core.Property
import com.evtato.sp.bchmembershipapp.R
import com.evtato.sp.bchmembershipapp.util.OpenCloselistener
import com.evtato.sp.bchmembershipapp.viewparts.CustomAnimationNetworkImageView

class VideoKeyAdapterHolder (itemView: View, val viewWidth: Int): RecyclerView.ViewHolder(itemView), View.OnClickListener {
    lateinit var listener: OpenCloselistener
    fun setContent(ttlmmmc: Int, `catch`: String, description: String, year: String, genre1: String?, genre2: String?, openFlag: Boolean, pos: Int,
                   queue: RequestQueue, imageCache: ImageLoader.ImageCache) {
        val picture = itemView.findViewById<CustomAnimationNetworkImageView>(R.id.videoKeyVisual)
        val pictureParam = picture.layoutParams
        // The banner is 60% of viewWidth wide and 9/16 of that tall, so viewWidth 1000 gives 600
        // by 337 after the Int conversion truncates.
        pictureParam.width = (viewWidth * 0.6).toInt()
        pictureParam.height = (pictureParam.width * 0.5625).toInt()
        picture.layoutParams = pictureParam
        // The URL is the key-visual base from Property, then the ttlmmmc number as text, then a
        // fixed suffix, so each ttlmmmc value maps to one image address.
        val imageUrl = Property.getKeyVisualImageUrl() + ttlmmmc.toString() + "h.png?impolicy=fitin&ww=368&hh=207"
        picture.setImageUrl(imageUrl, ImageLoader(queue, imageCache))
        itemView.findViewById<TextView>(R.id.videoKeyCatch).text = `catch`
        itemView.findViewById<TextView>(R.id.videoKeyDescription).text = description
        val videoYear = itemView.findViewById<TextView>(R.id.videoKeyYear)
        videoYear.text = year
        // On its first global layout callback the listener removes itself, because the freshly
        // created location array still holds 0 at index 0.
        videoYear.viewTreeObserver.addOnGlobalLayoutListener (object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                val videoLocation = intArrayOf(0, 0)
                if (videoLocation[0] == 0) {
                    videoYear.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
                picture.getLocationInWindow(videoLocation)
                videoYear.getLocationInWindow(intArrayOf(0, 0))
            }
        })
        val button1 = itemView.findViewById<Button>(R.id.videoKeyButton1)
        // A null genre hides its button with GONE so it takes no space, while a non-null one is
        // shown, tagged and wired; the explicit VISIBLE also undoes a GONE left over from an
        // earlier bind of a recycled holder.
        if (genre1 != null) {
            button1.text = genre1
            button1.visibility = View.VISIBLE
            button1.tag = VIDEO_KEY_BUTTON1
            button1.setOnClickListener(this)
        } else button1.visibility = View.GONE
        val button2 = itemView.findViewById<Button>(R.id.videoKeyButton2)
        if (genre2 != null) {
            button2.text = genre2
            button2.visibility = View.VISIBLE
            button2.tag = VIDEO_KEY_BUTTON2
            button2.setOnClickListener(this)
        } else button2.visibility = View.GONE

        val view = itemView.findViewById<ConstraintLayout>(R.id.videoKeyView)
        val openCloseButton = itemView.findViewById<TextView>(R.id.videoKeyOpenClose)
        // The open/close control carries the adapter position as its tag, and onClick hands that
        // back through ClickOpenClose.
        openCloseButton.tag = pos
        openCloseButton.setOnClickListener(this)
        if (openFlag) {
            view.visibility = View.VISIBLE
            openCloseButton.text = itemView.context.resources.getString(R.string.CloseButton)
        } else {
            view.visibility = View.GONE
            openCloseButton.text = itemView.context.resources.getString(R.string.OpenButton)
        }
    }
    /**
     * These tag values tell the two genre buttons apart from the open/close control, whose tag is
     * a position instead.
     */
    private val VIDEO_KEY_BUTTON1 = 0xF000
    private val VIDEO_KEY_BUTTON2 = 0xF001
    override fun onClick(v: View?) {
        // Genre buttons report their own tag constant to ClickTitle, not the row position.
        if (v!!.tag == VIDEO_KEY_BUTTON1) {
            if (this::listener.isInitialized) listener.ClickTitle(v.tag as Int)
        } else if (v.tag == VIDEO_KEY_BUTTON2) {
            if (this::listener.isInitialized) listener.ClickTitle(v.tag as Int)
        } else {
            val view = itemView.findViewById<ConstraintLayout>(R.id.videoKeyView)
            val openCloseButton = itemView.findViewById<TextView>(R.id.videoKeyOpenClose)
            // The current state is read from the control's label: if it shows the close text, the
            // section is hidden; otherwise it is shown, and the label flips to match either way.
            if (openCloseButton.text == itemView.context.resources.getString(R.string.CloseButton)) {
                view.visibility = View.GONE
                openCloseButton.text = itemView.context.resources.getString(R.string.OpenButton)
            } else {
                view.visibility = View.VISIBLE
                openCloseButton.text = itemView.context.resources.getString(R.string.CloseButton)
            }
            if (this::listener.isInitialized) listener.ClickOpenClose(v.tag as Int)
        }
    }
}
