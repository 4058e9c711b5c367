/*
 * Base fragment for purchase screens. onCreate sets up an IabBillingLibrary on the host activity
 * with this fragment as its setup, purchase and restore listener, and onDestroy ends its
 * connection. When setup succeeds, the configured subscription's price is looked up once and kept
 * for getPriceWithoutSymbol. purchase, restore and receiptByMbc start the library's flows, whose
 * results come back through the listener hooks; purchaseEnd and restoreEnd acknowledge the
 * purchase or restored record once the app's server has registered it. Every hook has an empty
 * body, so subclasses override only the ones they need.
 */
package com.evtato.iab.fragment

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.SkuDetailsParams
import com.evtato.iab.core.Property
import com.evtato.iab.lib.BaseIabBillngLibrary
import com.evtato.iab.lib.IabBillingLibrary
import com.evtato.iab.lib.util.Purchase

abstract class BasePurchaseFragment : Fragment(),
    BaseIabBillngLibrary.OnIabWrapperSetupFinishedListener,
    BaseIabBillngLibrary.OnIabRestoreListener,
    BaseIabBillngLibrary.OnPurchaseFinishedListener {

    val iabBillingLibrary = IabBillingLibrary()

    /**
     * The store's formatted price of the subscription (e.g. "￥980"); "0" until it is known.
     */
    private var price = "0"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        iabBillingLibrary.setUp(requireActivity(), this, this, this)
    }

    override fun onDestroy() {
        iabBillingLibrary.endConnection()
        super.onDestroy()
    }

    /**
     * Starts the subscription purchase; mbc other than 0 goes to the store as the account ID.
     */
    fun purchase(mbc: Int) {
        iabBillingLibrary.purchases(mbc)
    }

    fun restore() {
        iabBillingLibrary.restore()
    }

    fun receiptByMbc() {
        iabBillingLibrary.receiptByMbc()
    }

    /**
     * The purchase has been registered with the server: acknowledge it to the store.
     */
    fun purchaseEnd() {
        iabBillingLibrary.handlePurchase()
    }

    /**
     * The restored purchase has been registered with the server: acknowledge it to the store.
     */
    fun restoreEnd() {
        iabBillingLibrary.restoreHandlePurchase()
    }

    fun purchasingService() {
        iabBillingLibrary.purchasingService()
    }

    /**
     * The subscription price with the currency symbol and separators taken out, e.g. "￥1,200"
     * gives "1200".
     */
    fun getPriceWithoutSymbol(): String {
        return price.replace(Regex("[^0-9.]"), "")
    }

    // OnIabWrapperSetupFinishedListener
    override fun onIabWrapperSetupFinished(responseCode: Int) {
        if (responseCode == BillingResponseCode.OK) {
            val params = SkuDetailsParams.newBuilder()
                .setSkusList(listOf(Property.getSubscriptionId())).setType(BillingClient.SkuType.SUBS).build()
            iabBillingLibrary.billingClient.querySkuDetailsAsync(params) { billingResult, skuDetailsList ->
                if (billingResult.responseCode == BillingResponseCode.OK && !skuDetailsList.isNullOrEmpty()) {
                    price = skuDetailsList[0].price
                }
            }
        }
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
