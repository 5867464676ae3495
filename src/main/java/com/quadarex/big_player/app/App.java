package com.quadarex.big_player.app;

import android.app.Application;

import com.hjq.toast.ToastUtils;

public class App extends Application {
    public static App instance;
    /** The device's OAID, once firstGetOaid has fetched it. */
    public static String oaid;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ToastUtils.init(this);
    }
}
