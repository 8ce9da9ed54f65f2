package com.telsavo.srvyou;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

public class SrvYouApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // SimpleDraweeView needs Fresco before any layout that holds one is inflated.
        Fresco.initialize(this);
    }
}
