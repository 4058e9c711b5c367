/*
 * Callback pair reporting an automatic login's failure code or success.
 */
package com.evtato.sp.bchmembershipapp

interface AutoLoginListener {
    fun onLoginNg(code: String)
    fun onLoginOk()
}
