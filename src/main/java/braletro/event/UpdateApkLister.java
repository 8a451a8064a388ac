package braletro.event;

/**
 * The constants are Message.what codes for HandlerManager's update-APK handler, so keep them
 * distinct.
 */
public interface UpdateApkLister {
    // 开启下载任务
    int START_DOWNLOAD_APK = 1234;
    // apk下载进度
    int DOWNLOAD_APK_PROGRESS = 1235;
    // 下载成功
    int STATUS_SUCCESSFUL = 1236;
    // 下载失败
    int STATUS_FAILED = 1237;
    // 下载暂停
    int STATUS_PAUSED = 1238;

    /**
     * 开始下载
     */
    void startDownload();

    /**
     * 下载中， data为下载进度
     *
     * @param progress 进度
     */
    void downloadRunning(int progress);

    /**
     * 下载成功
     */
    void downloadSuccess();

    /**
     * 下载失败
     */
    void downloadFailed();
}
