// Stand-in for the channel SDK's splash activity: it shows nothing and, once created, posts
// onJHSplashFinish() to its subclass, as the channel's splash does when it is over.
package com.jhchannel;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

public abstract class JHSplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                onJHSplashFinish();
            }
        });
    }

    public abstract void onJHSplashFinish();
}
