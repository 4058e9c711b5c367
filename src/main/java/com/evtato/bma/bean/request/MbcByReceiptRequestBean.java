/*
 * Request that sends one receipt string to the google/mbc_by_receipt.php endpoint. It fixes the
 * method to HTTP POST.
 */
package com.evtato.bma.bean.request;

import com.evtato.bma.core.Property;

/**
 * レシートによるMBC取得
 *
 */
public class MbcByReceiptRequestBean extends BaseRequestBean {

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

	@Override
    public String getRequestURI() {
        // This path adds a google segment after the API version, while the domain and version
        // still come from Property.
        return String.format("https://%s/%s/google/mbc_by_receipt.php", Property.getBassDomain(), Property.getBassApiVersion());
    }
	
	@Override
	public RequestMethod getRequestMethod() {
		// Always POST for this request, whatever receipt holds.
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
        // Stores the string as given, with no length check against the 4096-character column noted
        // on the field.
        this.receipt = receipt;
    }

    /**
     * @return serialversionuid
     */
    public static long getSerialversionuid() {
        // Returns the same constant as the private serialVersionUID field.
        return serialVersionUID;
    }

    public void setUserid(String userid) {}
}
