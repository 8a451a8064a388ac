/*
 * Application class that, before onCreate, turns off the Tencent push client's automatic start-up
 * and installs MultiDex. It then initialises ChannelSdk once the superclass onCreate has run.
 */
package com.lanriza.plugin_yinghe;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.jhchannel.SHSdkApplication;
import com.shjuhe.sdk.ChannelSdk;
import com.tencent.android.tpush.XGPushConfig;

public class ZSApplication extends SHSdkApplication {
    int gid=0;
    @Override
    public void onCreate() {
        super.onCreate();
        ChannelSdk.getInstance().init(this);
    }
    @Override
    protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
        XGPushConfig.setAutoInit(false);
        XGPushConfig.enableAutoStart(base, false);
        MultiDex.install(this);
    }

}
