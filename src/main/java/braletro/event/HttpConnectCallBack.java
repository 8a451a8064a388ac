package braletro.event;

import java.net.HttpURLConnection;

/**
 * Callback for HttpURLManager.post; FBCrashHandler returns null and ignores failures.
 */
public interface HttpConnectCallBack {
    /**
     * 成功回调
     *
     * @param connection 联结
     * @return 返回值
     */
    String onResponse(HttpURLConnection connection);

    /**
     * 失败回调
     *
     * @param e 异常信息
     */
    void onFailure(Exception e);
}
