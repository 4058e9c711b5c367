/*
 * Build-variant values the screens branch on. corp is the build's infrastructure flavour
 * ("BC_A", "BC_F", "AKAMAI_A" or "AKAMAI_F"), taken from BuildConfig.INFRA.
 */
package com.evtato.sp.bchmembershipapp

object ViewPropertyLoader {
    // ビルドのインフラ種別
    val corp: String = BuildConfig.INFRA
}
