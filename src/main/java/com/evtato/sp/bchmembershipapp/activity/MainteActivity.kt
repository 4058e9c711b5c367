/*
 * Shows only the text passed in the extra; when the extra is missing the text view is left empty,
 * and this screen starts nothing else.
 */
package com.evtato.sp.bchmembershipapp.activity

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.evtato.sp.bchmembershipapp.R

/**
 * メンテナンス画面
 * extra "mente_messege" のメンテナンス文面を表示する。
 */
class MainteActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mainte)
        findViewById<TextView>(R.id.mainteMessage)!!.text = intent.getStringExtra("mente_messege")
    }
}
