// Stand-in for the channel SDK's real-name check callback.
package com.shjuhe.sdk.callback;

public interface RealNameCallBack {
    void onResult(int status, String age);
}
