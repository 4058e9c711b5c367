/*
 * Request for the pom_regist2 endpoint, bundling a member key, site_c, a product code, a purchase
 * price and a receipt. Unlike the google/ receipt requests, it does not override getRequestMethod,
 * so the method choice is left to BaseRequestBean.
 */
package com.evtato.bma.bean.request;

import com.evtato.bma.core.Property;

/**
 * ポイント購入（プリペイド）、ポイント購入（通常ポイント）、レンタル（プリペイド）、レンタル（通常ポイント）の処理に使用
 *
 */
public class PomRegistRequestBean extends BaseRequestBean {

    /**
     * シリアル番号
     */
    private static final long serialVersionUID = 4258042887071887206L;
    /**
     * The only field here without a column note; it starts null like the other String fields.
     */
    private String mbssn_key;
    
    /*
    phoneトークンバージョン
    site_c
    TINYINT UNSIGNED(3)
    Y
    ー
    phoneトークンバージョンNo
    */
    private int site_c;
    /*
    プロダクトコード
    productcode
    VARCHAR(16)
    Y
    ー
    購入商品のコード(課金アイテムテーブルに存在するID)
    */
    private String productcode;
    /*
    決済金額
    purchaseprice
    INT(11)
    Y
    ー
    決済金額
    */
    private int purchaseprice;
    /*
    レシートd
    receipt
    VARCHAR(4096)
    Y
    ー
    レシートid
    */
    private String receipt;
    
    /**
     * @return site_c
     */
    public int getSite_c() {
        return site_c;
    }
    /**
     * @param site_c セットする site_c
     */
    public void setSite_c(int site_c) {
        // Accepts any int; the TINYINT UNSIGNED column noted on the field holds only 0 to 255, and
        // this setter does not enforce that range.
        this.site_c = site_c;
    }
    /**
     * @return productcode
     */
    public String getProductcode() {
        return productcode;
    }
    /**
     * @param productcode セットする productcode
     */
    public void setProductcode(String productcode) {
        // The productcode column is noted as VARCHAR(16), but the value is stored without a length
        // check.
        this.productcode = productcode;
    }
    /**
     * @return purchaseprice
     */
    public int getPurchaseprice() {
        return purchaseprice;
    }
    /**
     * @param purchaseprice セットする purchaseprice
     */
    public void setPurchaseprice(int purchaseprice) {
        // purchaseprice is a primitive int, so an unset bean reports 0 rather than null, and a
        // missing price cannot be told apart from a zero one.
        this.purchaseprice = purchaseprice;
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
        // The receipt is stored as given; the 4096-character limit noted on the field is not
        // checked.
        this.receipt = receipt;
    }
    @Override
    public String getRequestURI() {
        // The path ends in pom_regist2 and is formatted fresh from Property on each call.
        return String.format("https://%s/%s/pom_regist2", Property.getBassDomain(), Property.getBassApiVersion());
    }
	/**
	 * @return mbssn_key
	 */
	public String getMbssn_key() {
		return mbssn_key;
	}
	/**
	 * @param mbssn_key セットする mbssn_key
	 */
	public void setMbssn_key(String mbssn_key) {
		this.mbssn_key = mbssn_key;
	}

}
