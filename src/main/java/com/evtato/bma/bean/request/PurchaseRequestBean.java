/*
 * Request that posts a purchase to the google/purchase.php endpoint. It carries the receipt, mbc,
 * purchasetype, model and brand, and fixes the method to HTTP POST. Its setters store values as
 * given, without validation.
 */
package com.evtato.bma.bean.request;

import com.evtato.bma.core.Property;

/**
 * 購入
 *
 */
public class PurchaseRequestBean extends BaseRequestBean {

    /**
     * シリアル番号
     */
    private static final long serialVersionUID = 6440668456377592959L;
    /*
    レシート
    receipt
    VARCHAR(4096)
    Y
    ー
    RPGPurchase列がOFF以外の場合：(必須)レシート情報
    RPGPurchase列がOFFの場合：座席ID
    */
    private String receipt;
    /*
    ＢＭＣＸ
    mbc
    INT(11)
    Y
    ー
    ＢＭＣＸ
    */
    private int mbc;
    /*
    購入タイプ
    purchasetype
    INT(11)
    Y
    ー
    購入タイプ
    (0：課金ユーザー、1：無課金ユーザー)
    */
    private int purchasetype;
    /*
    機種
    model
    VARCHAR(255)
    Y
    ー
    ユーザー機種
    */
    private String model;
    /*
    ブランド
    brand
    VARCHAR(255)
    Y
    ー
    ブランド
    */
    private String brand;
    

    /**
     * @return receipt
     */
    public String getReceipt() {
        // Returns null if setReceipt was never called.
        return receipt;
    }
    /**
     * @param receipt セットする receipt
     */
    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }
    /**
     * @return mbc
     */
    public int getMbc() {
        return mbc;
    }
    /**
     * @param mbc セットする mbc
     */
    public void setMbc(int mbc) {
        // mbc is a primitive int, so it reads as 0 until set, and an unset value cannot be told
        // apart from an explicit 0.
        this.mbc = mbc;
    }
    /**
     * @return purchasetype
     */
    public int getPurchasetype() {
        return purchasetype;
    }
    /**
     * @param purchasetype セットする purchasetype
     */
    public void setPurchasetype(int purchasetype) {
        // Accepts any int; only 0 and 1 are listed as meaningful in the field note, and since the
        // default is 0, an unset bean reads as type 0.
        this.purchasetype = purchasetype;
    }
    /**
     * @return model
     */
    public String getModel() {
        return model;
    }
    /**
     * @param model セットする model
     */
    public void setModel(String model) {
        // The model and brand strings are stored unchanged, with no check against the
        // 255-character columns noted on their fields.
        this.model = model;
    }
    /**
     * @return brand
     */
    public String getBrand() {
        return brand;
    }
    /**
     * @param brand セットする brand
     */
    public void setBrand(String brand) {
        this.brand = brand;
    }
	@Override
    public String getRequestURI() {
        // Like the other receipt requests, the path adds a google segment between the API version
        // and the script name.
        return String.format("https://%s/%s/google/purchase.php", Property.getBassDomain(), Property.getBassApiVersion());
    }
	
	@Override
	public RequestMethod getRequestMethod() {
		// Always POST for purchases.
		return RequestMethod.HTTP_POST;
	}
    
    
    public void setUserid(String userid) {}
    public void setReceiptids(String[] receiptids) {}
}
