package com.evtato.sp.bchmembershipapp.fragment

import android.widget.TextView
import kotlinx.coroutines.CoroutineScope

class ThxCopyrightUpdate(private val copyright: TextView,
                         private val text: String) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        copyright.setText(text)
    }
}
