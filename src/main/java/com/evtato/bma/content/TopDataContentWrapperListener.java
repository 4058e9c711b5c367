package com.evtato.bma.content;

import com.evtato.bma.bean.response.TopResponseBean;

/**
 * Topデータのラッパクラスのリスナ
 */
public interface TopDataContentWrapperListener {
	/**
	 * 非同期ラッパークの情報のコールバック
	 * @param response 受信データ
	 */
	void topWrapperOnResponse(TopResponseBean response);
	/**
	 * 非同期ラッパーク実行時の例外のコールバック
	 * @param e 発生例外
	 */
	void topWrapperOnException(Exception e);
}
