package com.evtato.sp.bchmembershipapp.activity

import com.evtato.iab.activity.BasePurchaseActivity
import com.evtato.iab.lib.util.Purchase

/**
 * Adapts the base purchase activity's Purchase-object callbacks into overridable hooks taking the
 * product id and raw receipt JSON. Subclasses override only the hooks they need; every hook
 * defaults to doing nothing, and setup completion simply defers to the base class.
 */
open class PurchaseActivity : BasePurchaseActivity() {

	override fun onIabWrapperSetupFinished(responseCode: Int) {
		super.onIabWrapperSetupFinished(responseCode)
	}


	override fun onReceiptByMbcSucceeded(userid: String) {}

	/**
	 * Passes the purchase's sku and original JSON, so subclasses never handle the Purchase type
	 * directly.
	 */
	override fun onIabRestoreSucceeded(purchase: Purchase) {
		onIabRestoreSucceeded(purchase.sku, purchase.originalJson)
	}

	override fun onPurchaseSucceeded(purchase: Purchase) {
		onPurchaseSucceeded(purchase.sku, purchase.originalJson)
	}

	open fun setUp() {}

	open fun onPurchaseSucceeded(sku: String?, receipt: String?) {}

	open fun onPurchaseSucceeded() {}

	open fun onIabRestoreSucceeded(sku: String?, receipt: String?) {}

	open fun onIabRestoreSucceeded() {}

	open fun errorMessage(message: String?) {}
}
