/*
 * Thin wrapper around ChromeCastManagerForCAF. Every method forwards to one manager held in a
 * static field, so all ChromeCastInterface instances share the same manager.
 */
package com.evtato.sp.bchmembershipapp;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import com.brinoren.chromecast_sender_sdk_android.ChromeCastManagerForCAF;

public class ChromeCastInterface {

    private static ChromeCastManagerForCAF sInstance;

    public ChromeCastInterface(Context context) {
        // The constructor always initializes the shared manager and overwrites any earlier one,
        // whereas initialize does so only when none exists yet.
        sInstance = ChromeCastManagerForCAF.initialize(context);
    }

    public ChromeCastInterface initialize(Context context) {
        if (sInstance == null) sInstance = ChromeCastManagerForCAF.initialize(context);
        return this;
    }

    public ChromeCastInterface getInstance(){
        // Returns the receiver itself rather than a shared singleton; the only thing shared is the
        // static manager.
        return this;
    }

    public void registOnResumeListener() {
        sInstance.registOnResumeListener();
        return;
    }

    public void showOverLay() {
        sInstance.showOverLay();
        return;
    }

    public MenuItem setMenuItem(Menu menu, int contentId) {
        return sInstance.setMenuItem(menu,contentId);
    }

    public void setSessionManagerListener(SessionManagerCallBack listener) {
        sInstance.setSessionManagerListener(listener);
        return;
    }

    public boolean isConnected() {
        return sInstance.isConnected();
    }

    public final boolean isNullRemoteMediaClient() {
        return sInstance.isNullRemoteMediaClient();
    }

    /**
     * The boxed Integer arguments are passed unchanged to the manager's comparison.
     */
    public boolean isSameChromeCastInfoAndLocalInfo(Integer id, Integer sq, Integer chromecastEnableSq){
        return sInstance.isSameChromeCastInfoAndLocalInfo(id,sq,chromecastEnableSq);
    }
}
