package com.evtato.bma.content.common;

/**
 * 緊急速報のラッパクラスのリスナ
 */
public interface EmergencyMessageListener {

	/** 緊急速報メッセージを表示 */
	void setEmergencyMessage(String message, String url);

	/** 緊急速報メッセージを非表示 */
	void hiddenEmergencyMessageView();
}
