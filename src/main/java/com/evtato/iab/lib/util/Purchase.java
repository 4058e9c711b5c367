/*
 * One purchase handed from the billing layer to the app. It keeps the store's original purchase
 * JSON, which the app sends to its server as the receipt, and reads the product ID, the purchase
 * token and the obfuscated account ID out of it.
 */
package com.evtato.iab.lib.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 購入情報クラス
 */
public class Purchase {

    // 購入情報の元JSON
    private final String originalJson;

    // 商品ID
    private final String sku;

    // レシートID（購入トークン）
    private final String[] receiptids;

    // ユーザID（購入時に渡した難読化アカウントID、無い場合は空文字）
    private final String userid;

    /**
     * コンストラクタ
     *
     * @param itemType         アイテム種別（保持しない）
     * @param jsonPurchaseInfo 購入情報JSON（Purchase / PurchaseHistoryRecord の originalJson）
     * @param signature        署名（保持しない）
     * @throws JSONException JSONとして読めない場合
     */
    public Purchase(final String itemType, final String jsonPurchaseInfo, final String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;

        JSONObject json = new JSONObject(jsonPurchaseInfo);
        // 複数商品の形式（productIds）では先頭の商品IDを使う
        JSONArray productIds = json.optJSONArray("productIds");
        if (productIds != null && productIds.length() > 0) {
            sku = productIds.optString(0);
        } else {
            sku = json.optString("productId");
        }
        receiptids = new String[] { json.optString("purchaseToken", json.optString("token")) };
        userid = json.optString("obfuscatedAccountId");
    }

    /**
     * 商品ID 取得
     *
     * @return 商品ID
     */
    public String getSku() {
        return sku;
    }

    /**
     * 購入情報の元JSON 取得
     *
     * @return 購入情報JSON
     */
    public String getOriginalJson() {
        return originalJson;
    }

    /**
     * ユーザID 取得
     *
     * @return ユーザID
     */
    public String getUserid() {
        return userid;
    }

    /**
     * レシートID 取得
     *
     * @return レシートID
     */
    public String[] getReceiptids() {
        return receiptids;
    }
}
