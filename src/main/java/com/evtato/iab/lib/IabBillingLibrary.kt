/*
 * Wraps the Play Billing client for one subscription product. setUp stores the activity and
 * callback listeners, builds a client that reports purchase updates back to this class, and starts
 * the connection. purchases looks up the configured subscription and launches the billing flow,
 * and the results come back through onPurchasesUpdated. That method passes them to the purchase
 * listener, or goes into restore when the item is already owned. restore and receiptByMbc read the
 * subscription purchase history and give the first matching record to the restore listener; the
 * nowPurchase and nowPurchaseHistoryRecord fields carry matched purchases to handlePurchase and
 * restoreHandlePurchase, which throw if called before a callback has set them.
 */
package com.evtato.iab.lib

import android.app.Activity
import android.util.Log

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.android.billingclient.api.acknowledgePurchase
import com.evtato.iab.core.Property

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Both setUp and startConnection register this instance as the client's purchase listener, so
 * every billing flow result comes back through onPurchasesUpdated.
 */
class IabBillingLibrary : PurchasesUpdatedListener {

    val TAG = "IabBillingLibrary"

    /**
     * These codes go to onIabRestoreFailed. They are vars, so a caller can change them before
     * restore runs.
     */
    var IAP_RESTORE1_ERROR_CODE = -11
    var IAP_RESTORE2_ERROR_CODE = -12

    /**
     * Every startConnection call that finds connectionState false replaces this client, and any
     * method that uses it before setUp throws because it is lateinit.
     */
    lateinit var billingClient: BillingClient

    lateinit var mActivity: Activity
    lateinit var onIabWrapperSetupFinishedListener: BaseIabBillngLibrary.OnIabWrapperSetupFinishedListener
    lateinit var onPurchaseFinishedListener: BaseIabBillngLibrary.OnPurchaseFinishedListener
    lateinit var onIabRestoreListener: BaseIabBillngLibrary.OnIabRestoreListener

    /**
     * Only onPurchasesUpdated sets this, for a PURCHASED item, and handlePurchase reads it.
     */
    lateinit var nowPurchase: Purchase
    lateinit var nowPurchaseRecord: Purchase
    /**
     * restore and receiptByMbc set this on a matching record, and restoreHandlePurchase
     * acknowledges its token.
     */
    lateinit var nowPurchaseHistoryRecord: PurchaseHistoryRecord

    /**
     * Becomes true as soon as a connection is requested, before the setup callback arrives;
     * endConnection and startConnection check it so they don't end the client twice or build a
     * second one.
     */
    var connectionState = false

    fun setUp(
        activity: Activity,
        iabWrapperSetupFinishedListener: BaseIabBillngLibrary.OnIabWrapperSetupFinishedListener,
        purchaseFinishedListener: BaseIabBillngLibrary.OnPurchaseFinishedListener,
        restoreListener: BaseIabBillngLibrary.OnIabRestoreListener
    ) {
        this.mActivity = activity
        this.onIabWrapperSetupFinishedListener = iabWrapperSetupFinishedListener
        this.onPurchaseFinishedListener = purchaseFinishedListener
        this.onIabRestoreListener = restoreListener

        // With enablePendingPurchases set, pending purchases can reach onPurchasesUpdated, which
        // turns them into onPurchasePending.
        billingClient = BillingClient.newBuilder(activity)
            .setListener(this)
            .enablePendingPurchases().build()

        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                Log.d(TAG, "onBillingSetupFinished")
                // The raw response code is passed on, so the listener decides what counts as
                // success; on this client a disconnect is only logged.
                onIabWrapperSetupFinishedListener.onIabWrapperSetupFinished(billingResult.responseCode)
            }

            override fun onBillingServiceDisconnected() {
                Log.d(TAG, "onBillingServiceDisconnected")
            }
        })
        connectionState = true
    }

    /**
     * Ends the client once and clears the flag, so a later startConnection builds a new client
     * instead of reusing the ended one.
     */
    fun endConnection() {
        if (connectionState) {
            billingClient.endConnection()
            connectionState = false
        }
    }

    /**
     * Builds the new client from the given activity, but purchases still launches the flow with
     * mActivity, which keeps the activity from setUp.
     */
    fun startConnection(activity: Activity) {
        if (!connectionState) {
            billingClient = BillingClient.newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases().build()
            billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    Log.d(TAG, "onBillingSetupFinished")
                    onIabWrapperSetupFinishedListener.onIabWrapperSetupFinished(billingResult.responseCode)
                }

                override fun onBillingServiceDisconnected() {
                    Log.d(TAG, "onBillingServiceDisconnected")
                    // Unlike the client built in setUp, a disconnect on this one reaches the setup
                    // listener, with -1000 as its code.
                    onIabWrapperSetupFinishedListener.onIabWrapperSetupFinished(-1000)
                }
            })
            connectionState = true
        }
    }


    // PurchasesUpdatedListener
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // Each purchase in the list is reported on its own, so a list of two items calls the
        // listener twice, and each PURCHASED item overwrites nowPurchase, so the last one wins.
        Log.d(TAG, "onPurchasesUpdated")
        if (billingResult.responseCode == BillingResponseCode.OK && purchases != null) {
            for (purchase in purchases) {
                if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
                    onPurchaseFinishedListener.onPurchasePending()
                } else if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {

                    //交易成功
                    nowPurchase = purchase
                    // The result wraps the purchase's original JSON with the type "subs". No
                    // acknowledgement happens here; that is left to handlePurchase.
                    val resultPurchase = com.evtato.iab.lib.util.Purchase("subs", nowPurchase.originalJson, null)
                    onPurchaseFinishedListener.onPurchaseSucceeded(resultPurchase)
                } else {     //UNSPECIFIED_STATE
                    onPurchaseFinishedListener.onPurchaseFailed()
                }
            }
        } else if (billingResult.responseCode == BillingResponseCode.USER_CANCELED) {
            onPurchaseFinishedListener.onPurchaseCanceled()
        } else if (billingResult.responseCode == BillingResponseCode.ITEM_ALREADY_OWNED) {
            // An already-owned subscription is handled as a restore, so the outcome goes to the
            // restore listener, not the purchase listener.
            restore()
        } else {
            onPurchaseFinishedListener.onPurchaseFailed()
        }
    }

    /**
     * Acknowledges nowPurchase only when it is purchased and not yet acknowledged. The suspend
     * acknowledgePurchase extension runs on the IO dispatcher inside a coroutine started on the
     * main dispatcher.
     */
    fun handlePurchase() {
        val purchase = nowPurchase
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged) {
            GlobalScope.launch(Dispatchers.Main) {

                val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                val ackPurchaseResult = withContext(Dispatchers.IO) {
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams.build())
                }
            }
        }
    }

    /**
     * No state or acknowledged check is made here, because PurchaseHistoryRecord has neither; the
     * token of whatever record restore or receiptByMbc last matched is acknowledged.
     */
    fun restoreHandlePurchase() {
        val purchase = nowPurchaseHistoryRecord
        GlobalScope.launch(Dispatchers.Main) {

            val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
            val ackPurchaseResult = withContext(Dispatchers.IO) {
                billingClient.acknowledgePurchase(acknowledgePurchaseParams.build())
            }
        }
    }

    fun purchases(mbc: Int) {

        val subscriptionId = Property.getSubscriptionId()

        val skuList = ArrayList<String>()
        skuList.add(subscriptionId)

        val params = SkuDetailsParams.newBuilder()
            .setSkusList(skuList).setType(BillingClient.SkuType.SUBS).build()

        billingClient.querySkuDetailsAsync(params, object : SkuDetailsResponseListener {
            override fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: MutableList<SkuDetails>?) {
                if (billingResult.responseCode == BillingResponseCode.OK) {
                    if (skuDetailsList!!.size == 0) {
                        onPurchaseFinishedListener.onPurchaseFailed()
                    } else {
                        for (skuDetails in skuDetailsList) {
                            val flowParams = if (mbc != 0) {
                                BillingFlowParams.newBuilder()
                                    .setObfuscatedAccountId(mbc.toString())
                                    .setSkuDetails(skuDetails)
                                    .build()
                            } else {
                                BillingFlowParams.newBuilder()
                                    .setSkuDetails(skuDetails)
                                    .build()
                            }
                            billingClient.launchBillingFlow(mActivity, flowParams)
                        }
                    }
                } else {
                    onPurchaseFinishedListener.onPurchaseFailed()
                }
            }
        })
    }

    /**
     * Takes the first subscription history record whose developer payload is empty or the text
     * "null", reports it as restored and returns at once. If no record matches,
     * IAP_RESTORE2_ERROR_CODE is reported, and a failed query reports IAP_RESTORE1_ERROR_CODE.
     */
    fun restore() {
        billingClient.queryPurchaseHistoryAsync(
            BillingClient.SkuType.SUBS,
            object : PurchaseHistoryResponseListener {
                override fun onPurchaseHistoryResponse(
                    billingResult: BillingResult, purchaseHistoryRecordList: MutableList<PurchaseHistoryRecord>?
                ) {
                    if (billingResult.responseCode == BillingResponseCode.OK) {
                        for (record in purchaseHistoryRecordList!!) {
                            if (record.developerPayload == "null" || record.developerPayload == "") {
                                nowPurchaseHistoryRecord = record
                                val purchase = com.evtato.iab.lib.util.Purchase("subs", nowPurchaseHistoryRecord.originalJson, null)
                                onIabRestoreListener.onIabRestoreSucceeded(purchase)
                                return
                            }
                        }
                        onIabRestoreListener.onIabRestoreFailed(IAP_RESTORE2_ERROR_CODE)
                    } else {
                        onIabRestoreListener.onIabRestoreFailed(IAP_RESTORE1_ERROR_CODE)
                    }

                }
            }
        )
    }

    /**
     * Matches records the same way as restore but reports only the record's original JSON. It
     * gives three different failure codes: 0 for an empty history, -2 when no record matches and
     * -1 when the query fails.
     */
    fun receiptByMbc() {
        billingClient.queryPurchaseHistoryAsync(
            BillingClient.SkuType.SUBS,
            object : PurchaseHistoryResponseListener {
                override fun onPurchaseHistoryResponse(
                    billingResult: BillingResult, purchaseHistoryRecordList: MutableList<PurchaseHistoryRecord>?
                ) {
                    if (billingResult.responseCode == BillingResponseCode.OK) {
                        if (purchaseHistoryRecordList!!.size == 0) {
                            onIabRestoreListener.onReceiptByMbcFailed(0)
                        } else {
                            for (record in purchaseHistoryRecordList) {
                                if (record.developerPayload == "null" || record.developerPayload == "") {
                                    nowPurchaseHistoryRecord = record
                                    val purchase = com.evtato.iab.lib.util.Purchase("subs", nowPurchaseHistoryRecord.originalJson, null)
                                    onIabRestoreListener.onReceiptByMbcSucceeded(purchase.originalJson)
                                    return
                                }
                            }
                            onIabRestoreListener.onReceiptByMbcFailed(-2)
                        }
                    } else {
                        onIabRestoreListener.onReceiptByMbcFailed(-1)
                    }

                }
            }
        )
    }

    fun purchasingService() {

    }
}
