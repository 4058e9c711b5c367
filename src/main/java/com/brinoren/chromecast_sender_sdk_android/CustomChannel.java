/*
 * Holds the custom message namespace that sender and receiver share, and acts as a Cast message
 * callback whose handler ignores every incoming message.
 */
package com.brinoren.chromecast_sender_sdk_android;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;

/**
 * CustomChannel.java
 *
 * class for custom channel setting
 *
 */
public class CustomChannel implements Cast.MessageReceivedCallback {
    /*
     * 自由に名前を付けることができる。
     * 送受信でここの名前が合ってないと虚無のメッセージングエラーが発生するので、ここだけ送受信メソッドで同じ値を設定する。
     * */
    public String getNamespace() {
        // Cast requires custom namespaces to begin with the urn:x-cast: prefix. The receiver must
        // use this exact string.
        return "urn:x-cast:com.b-ch.ccastdev";
    }

    // 通常以下のメソッドは使用しない（上記で定義したカスタムネームスペースへのメッセージが飛んでくるため）
    @Override
    public void onMessageReceived(CastDevice castDevice, String namespace, String message) {
    }
}
