package com.evtato.bma.content.common;

/**
 * コントロールチェックAPIの結果クラス.
 */
public class ControlCheckResult {
	/**
	 * メンテナンスのステータス
	 */
	public int state;

	/**
	 * 種別
	 */
	public int type;

	/**
	 * 開始日時
	 * yyyy-mm-dd hh:ii:ss
	 */
	public String fromDate;

	/**
	 * 終了予定時刻
	 * yyyy-mm-dd hh:ii:ss
	 */
	public String toDate;

	/**
	 * ユーザへのアナウンス
	 */
	public String description;

	/**
	 * URL
	 */
	public String url;


	/**
	 * コンストラクタ.
	 */
	public ControlCheckResult() {
	}
}
