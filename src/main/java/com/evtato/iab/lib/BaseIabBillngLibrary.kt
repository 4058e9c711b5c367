/*
 * Groups the callback interfaces through which the billing layer reports results. A restore flow
 * reports one of three restore outcomes and then the outcome of sending the receipt to the MBC
 * server. Setup reports a single response code, and a purchase reports success, failure,
 * cancellation or a pending payment. The class itself holds no state or logic; implementers
 * receive calls from code that drives the billing steps.
 */
package com.evtato.iab.lib

import com.evtato.iab.lib.util.Purchase

class BaseIabBillngLibrary {
	/**
	 * Restore results arrive in two stages: first the store restore outcome, then, separately, the
	 * receipt transmission result.
	 */
	interface OnIabRestoreListener {
		/**
		 * The response code implies End account.
		 */
		fun onIabRestorePurchaseNotYet()

		/**
		 * The response code implies it succeeded.
		 *
		 * @param purchase Purchased item
		 */
		fun onIabRestoreSucceeded(purchase: Purchase)

		/**
		 * The response code implies it failed.
		 *
		 * @param errorCode Error code
		 */
		fun onIabRestoreFailed(errorCode: Int)

		/**
		 * The transmission of the receipt to MBC server succeeded.
		 *
		 * @param userid Subscriber's User ID
		 */
		fun onReceiptByMbcSucceeded(userid: String)

		/**
		 * The transmission of the receipt to MBC server failed.
		 *
		 * @param errCode Error code
		 */
		fun onReceiptByMbcFailed(errCode: Int)
	}


	/**
	 * The interface that is called when the result of IAB settings is returned.
	 */
	interface OnIabWrapperSetupFinishedListener {
		/**
		 * Receives the raw setup response code; interpreting it is left to the implementer.
		 */
		fun onIabWrapperSetupFinished(responseCode: Int)
	}

	/**
	 * The interface is invoked when the result of an item purchase is returned.
	 */
	interface OnPurchaseFinishedListener {
		/**
		 * The response code implies it succeeded.
		 *
		 * @param purchase Purchased item
		 */
		fun onPurchaseSucceeded(purchase: Purchase)

		/**
		 * The response code implies it failed.
		 */
		fun onPurchaseFailed()

		/**
		 * The response code implies it was canceled.
		 */
		fun onPurchaseCanceled()

		/**
		 * Payment is in progress.
		 */
		fun onPurchasePending()
	}

}
