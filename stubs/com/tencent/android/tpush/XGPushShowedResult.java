// Stand-in for the push SDK's notification shown result.
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
