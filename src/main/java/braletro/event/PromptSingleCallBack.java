package braletro.event;

/**
 * 单点弹窗回调
 */
public interface PromptSingleCallBack {
    /**
     * 确认回调
     */
    void onConfirm();
}
