// Stand-in for the channel SDK's application class: a plain Application.
package com.jhchannel;

import android.app.Application;

public class SHSdkApplication extends Application {
}
