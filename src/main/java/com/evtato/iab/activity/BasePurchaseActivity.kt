/*
 * Base activity for screens that talk to the billing layer. onCreate sets up an IabBillingLibrary
 * with this activity as its setup, purchase and restore listener, and onDestroy ends its
 * connection. setupResponseCode holds 1000 until the setup result arrives and then the raw
 * response code, which subclasses poll. receiptByMbc asks the library for the subscription
 * receipt. Every listener hook has an empty body, so subclasses override only the ones they need.
 */
package com.evtato.iab.activity

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.evtato.iab.lib.BaseIabBillngLibrary
import com.evtato.iab.lib.IabBillingLibrary
import com.evtato.iab.lib.util.Purchase

abstract class BasePurchaseActivity : AppCompatActivity(),
    BaseIabBillngLibrary.OnIabWrapperSetupFinishedListener,
    BaseIabBillngLibrary.OnIabRestoreListener,
    BaseIabBillngLibrary.OnPurchaseFinishedListener {

    /**
     * 1000 while the setup result has not arrived; afterwards the code given to
     * onIabWrapperSetupFinished (0 when the billing client is ready).
     */
    var setupResponseCode = 1000

    val iabBillingLibrary = IabBillingLibrary()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        iabBillingLibrary.setUp(this, this, this, this)
    }

    override fun onDestroy() {
        iabBillingLibrary.endConnection()
        super.onDestroy()
    }

    /**
     * The result comes back through onReceiptByMbcSucceeded or onReceiptByMbcFailed.
     */
    fun receiptByMbc() {
        iabBillingLibrary.receiptByMbc()
    }

    // OnIabWrapperSetupFinishedListener
    override fun onIabWrapperSetupFinished(responseCode: Int) {
        setupResponseCode = responseCode
    }

    // OnIabRestoreListener
    override fun onIabRestorePurchaseNotYet() {}

    override fun onIabRestoreSucceeded(purchase: Purchase) {}

    override fun onIabRestoreFailed(errorCode: Int) {}

    override fun onReceiptByMbcSucceeded(userid: String) {}

    override fun onReceiptByMbcFailed(errCode: Int) {}

    // OnPurchaseFinishedListener
    override fun onPurchaseSucceeded(purchase: Purchase) {}

    override fun onPurchaseFailed() {}

    override fun onPurchaseCanceled() {}

    override fun onPurchasePending() {}
}
