/*
 * Holds library-wide settings as static state. initialize stores the application context in the
 * inherited static context field, and the subscription ID, which starts as an empty string, is
 * read and replaced through its getter and setter. The private constructor keeps the class from
 * being instantiated.
 */
package com.evtato.iab.core;

import android.content.Context;

import com.evtato.common.core.BaseProperty;

/**
 * IABライブラリプロパティクラス
 */
public class Property extends BaseProperty {

    // 実行環境
    public enum Environment {
        PRODUCTION, DEVELOP // 本番, 開発
    };

    // サブスクリプションID
    private static String subscriptionId = "";

    /**
     * コンストラクタ
     */
    private Property() {
    }

    public static void initialize(final Context appContext) {
        context = appContext;
    }

    /**
     * サブスクリプションＩＤ 取得
     *
     * @return サブスクリプションＩＤ
     */
    public static String getSubscriptionId() {
        return subscriptionId;
    }

    /**
     * サブスクリプションＩＤ 設定
     *
     * @param subscriptionId サブスクリプションＩＤ
     */
    public static void setSubscriptionId(final String subscriptionId) {
        Property.subscriptionId = subscriptionId;
    }

}
