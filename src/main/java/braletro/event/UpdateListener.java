package braletro.event;

import android.os.Message;

/**
 * HandlerManager's hot handler calls these, one per message code, on the Looper thread it was
 * created on.
 */
public interface UpdateListener {
    /**
     * 更新下载进度
     *
     * @param taskId      任务Id
     * @param progress    进度
     * @param currentData 当前数据
     */
    void updateDownloadProcess(int taskId, int progress, Object currentData);

    /**
     * 启动页结束
     */
    void splashEnd();

    /**
     * 解压结束
     */
    void unZipFinish();

    /**
     * 解压失败
     */
    void unZipFailed();

    /**
     * 进入Unity
     */
    void enterUnity();

    /**
     * 发送异常信息
     */
    void errorOccurred(Message msg);

    /**
     * 没有找到当前版本对应的更新文件
     */
    void downApkJsonNameNoFind();
}
