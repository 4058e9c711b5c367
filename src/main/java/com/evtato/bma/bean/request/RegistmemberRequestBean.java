/*
 * Request for the registmember endpoint, carrying the single field u. It overrides
 * getRequestMethod to always use HTTP GET.
 */
package com.evtato.bma.bean.request;

import com.evtato.bma.core.Property;

/**
 * 新規会員登録
 *
 */
public class RegistmemberRequestBean extends BaseRequestBean {

    /**
     * シリアル番号
     */
    private static final long serialVersionUID = 202798503335089803L;
    /*
    認証
    u
    VARCHAR(32)
    N
    Y
    (必須)暗号化された必要情報 charsetはutf-8
    (base64エンコード後、URLエンコードすること)
    */
    private String u;
	@Override
    public String getRequestURI() {
        return String.format("https://%s/%s/registmember", Property.getBassDomain(), Property.getBassApiVersion());
    }
	
	@Override
	public RequestMethod getRequestMethod() {
		// Returns HTTP_GET whatever u holds.
		return RequestMethod.HTTP_GET;
	}
    
    /**
     * @return u
     */
    public String getU() {
        return u;
    }
    /**
     * @param u セットする u
     */
    public void setU(String u) {
        // Stores the value unchanged, so any encoding the field note calls for must already be
        // applied before it is set.
        this.u = u;
    }
}
