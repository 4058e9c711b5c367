/*
 * Runs at process start and keeps the application context and resources in static fields for
 * access from anywhere. It then prepares the offline database and removes download requests that
 * have no license. The static getters return null until onCreate has run.
 */
package com.evtato.sp.bchmembershipapp;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evtato.sp.bchmembershipapp.content.helper.OfflineDBHelper;

public class BchApplication extends Application {

    private static Context appContext;
    private static Resources appResources;
    private static Handler uiThreadHandler;
    private static boolean isAlreadyInitialize = false;

    public BchApplication() {
    }

    @Override
    public void onCreate() {

        try {
            super.onCreate();
            // コンテキスト保持
            appContext = getApplicationContext();
            appResources = appContext.getResources();
            uiThreadHandler = new Handler(Looper.getMainLooper());
            OfflineDBHelper.Companion.dbInit();
            // ライセンスの無いダウンロードリクエストを削除する。
            OfflineDBHelper.Companion.deleteNoLicenseVideoDownloadRequest();

        }catch (Exception e){
            // Any exception is logged and swallowed so startup continues. If dbInit throws, the
            // license cleanup is skipped, and any statics set before the failure keep their
            // values.
            Log.e(this.getClass().getName(), e.toString());
            e.printStackTrace();
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Resources getAppResources() {
        return appResources;
    }

    public static Handler getUiThreadHandler() { return uiThreadHandler; }
}
