/*
 * Request that pairs a member key with a code and sends both to the linkbnid.php endpoint. It
 * overrides getRequestMethod so that this request always goes out as HTTP GET.
 */
package com.evtato.bma.bean.request;

import com.evtato.bma.core.Property;

/**
 * メルマガ紐づけ
 *
 */
public class LinkbnidRequestBean extends BaseRequestBean {

    /**
     * シリアル番号
     */
    private static final long serialVersionUID = 202798503335089803L;
    /*
    メルマガ会員 ID
    mbssn_key
    VARCHAR(32)
    ー
    Y
    (必須)メルマガ会員登録API を実行して払い出された文字列

    コード
    code
    VARCHAR(32)
    N
    Y
    (必須)メルマガ会員登録時に払い出されてBチャンAPPに渡された文字列
    (ID紐づけ用コード)
    */
    private String code;
    /**
     * Pairs with code above; both start as null, and neither setter rejects a null or empty value.
     */
    private String mbssn_key;
	@Override
    public String getRequestURI() {
        return String.format("https://%s/%s/linkbnid.php", Property.getBassDomain(), Property.getBassApiVersion());
    }
	
	/**
	 * Returns HTTP_GET whatever the field values are.
	 */
	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.HTTP_GET;
	}
    
    /**
     * @return code
     */
    public String getCode() {
        return code;
    }
    /**
     * @return mbssn_key
     */
    public String getMbssn_key() {
        return mbssn_key;
    }
    /**
     * @param code セットする code
     */
    public void setCode(String code) {
        this.code = code;
    }
    /**
     * @param mbssn_key セットする mbssn_key
     */
    public void setMbssn_key(String mbssn_key) {
        this.mbssn_key = mbssn_key;
    }

    /**
     * @return serialversionuid
     */
    public static long getSerialversionuid() {
        // Exposes the private serialization constant through a public static accessor, so it can
        // be read without an instance.
        return serialVersionUID;
    }
}
