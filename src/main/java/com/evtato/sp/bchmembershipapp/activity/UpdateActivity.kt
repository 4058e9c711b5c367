/*
 * Shows the update text and lets the user open the given URL; it only starts another activity and
 * never finishes itself.
 */
package com.evtato.sp.bchmembershipapp.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.evtato.sp.bchmembershipapp.R

/**
 * アップデート画面
 * extra "update_messege" の文面を表示し、ボタンで extra "update_url"（ストアのURL）をブラウザで開く。
 * URLが無い場合はボタンを表示しない。
 */
class UpdateActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update)
        findViewById<TextView>(R.id.updateMessage)!!.text = intent.getStringExtra("update_messege")
        val url = intent.getStringExtra("update_url")
        val button = findViewById<Button>(R.id.updateButton)!!
        // isNullOrEmpty covers both a missing extra and an empty string, so a blank URL is never
        // parsed.
        if (url.isNullOrEmpty()) {
            button.visibility = View.GONE
        } else {
            // The URL is read once at creation, and each tap starts a new view intent with it.
            button.setOnClickListener {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
        }
    }
}
