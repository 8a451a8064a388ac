// Stand-in for the channel SDK (a sign-in and billing service that is not part of this project):
// its entry object. Initialising does nothing here.
package com.shjuhe.sdk;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

public class ChannelSdk {

    private static final ChannelSdk instance = new ChannelSdk();

    public static ChannelSdk getInstance() {
        return instance;
    }

    public void init(Application application) {
        Log.i(SdkFunction.TAG, "init " + application.getPackageName());
    }

    public void initMainActivity(Activity activity) {
        Log.i(SdkFunction.TAG, "initMainActivity " + activity.getClass().getSimpleName());
    }
}
