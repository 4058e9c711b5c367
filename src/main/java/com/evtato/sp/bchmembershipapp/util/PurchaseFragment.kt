/*
 * Base fragment for purchase screens that unwraps Purchase results into sku and receipt strings.
 * The library's purchase and restore callbacks forward to open overloads that subclasses override.
 * The other hooks are empty defaults.
 */
package com.evtato.sp.bchmembershipapp.util

import com.evtato.iab.fragment.BasePurchaseFragment
import com.evtato.iab.lib.util.Purchase

abstract class PurchaseFragment : BasePurchaseFragment() {
    val TAG = "PurchaseFragment"

    var priceWithoutSymbol = 0F

    /**
     * Only the sku and the original JSON, which serves as the receipt, are passed to the overload
     * below.
     */
    override fun onPurchaseSucceeded(purchase: Purchase) {
        onPurchaseSucceeded(purchase.sku, purchase.originalJson)
    }

    override fun onIabRestoreSucceeded(purchase: Purchase) {
        onIabRestoreSucceeded(purchase.sku, purchase.originalJson)
    }

    open fun onPurchaseSucceeded(sku: String?, receipt: String?) {}

    open fun onPurchaseSucceeded() {}

    open fun onIabRestoreSucceeded(sku: String?, receipt: String?) {}

    override fun onReceiptByMbcSucceeded(userid: String) {
        super.onReceiptByMbcSucceeded(userid)
    }

    override fun onReceiptByMbcFailed(errCode: Int) {}

    override fun onIabWrapperSetupFinished(responseCode: Int) {
        super.onIabWrapperSetupFinished(responseCode)
    }

    fun setUp(){}

    open fun errorMessage(message: String){}
}
