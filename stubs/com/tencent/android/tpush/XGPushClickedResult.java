// Stand-in for the push SDK's notification click result.
package com.tencent.android.tpush;

public class XGPushClickedResult {

    private final long actionType;

    public XGPushClickedResult(long actionType) {
        this.actionType = actionType;
    }

    public long getActionType() {
        return actionType;
    }
}
