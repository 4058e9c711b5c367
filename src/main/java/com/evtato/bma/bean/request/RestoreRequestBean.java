/*
 * Request that posts a restore to the google/restore.php endpoint, sending a receipt and mbc. The
 * method is fixed to HTTP POST, and values are stored without validation.
 */
package com.evtato.bma.bean.request;

import com.evtato.bma.core.Property;

/**
 * リストア
 *
 */
public class RestoreRequestBean extends BaseRequestBean {

    /**
     * シリアル番号
     */
    private static final long serialVersionUID = 202798503335089803L;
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

	@Override
    public String getRequestURI() {
        // Same google path pattern as the purchase and mbc_by_receipt requests, differing only in
        // the script name.
        return String.format("https://%s/%s/google/restore.php", Property.getBassDomain(), Property.getBassApiVersion());
    }
	
	@Override
	public RequestMethod getRequestMethod() {
		// Always POST, whatever the field values are.
		return RequestMethod.HTTP_POST;
	}
    
    /**
     * @return receipt
     */
    public String getReceipt() {
        return receipt;
    }
    /**
     * @param receipt セットする receipt
     */
    public void setReceipt(String receipt) {
        // Stored as given; the 4096-character limit noted on the field is not checked.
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
        // mbc is a primitive int and defaults to 0, so leaving it unset cannot be told apart from
        // sending 0.
        this.mbc = mbc;
    }

    public void setUserid(String userid) {}
    public void setReceiptids(String[] receiptids) {}
}
