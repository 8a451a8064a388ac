// Stand-in for the channel SDK's result listener: every SDK answer arrives here with its code.
package com.shjuhe.sdk;

import java.util.HashMap;

public interface ChannelSdkListener {
    void onResult(int code, String result, HashMap<String, Object> params);
}
