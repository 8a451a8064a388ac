package braletro.event;

/**
 * 更新弹窗回调
 */
public interface PromptCallBack {
    /**
     * 确认回调
     */
    void onConfirm();


    /**
     * 取消回调
     */
    void onCancel();
}
