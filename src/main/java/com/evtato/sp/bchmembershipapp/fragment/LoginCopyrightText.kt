package com.evtato.sp.bchmembershipapp.fragment

import android.widget.TextView

suspend fun setCopyrightText(copyright: TextView, text: String) {
    copyright.text = text
}
