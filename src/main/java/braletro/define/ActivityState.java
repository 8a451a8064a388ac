package braletro.define;

/**
 * Steps of the startup flow, from the first Activity to entering Unity.
 */
public enum ActivityState {
    first,  // 进入运行第一个Activity时
    splashFinish,  // 闪屏结束
    UnZipFinish,  // 从Assets文件夹释放flybird资源到内部储存
    UnZipFailed,
    gotoMain,  // Activity实现方法跳转Unity
}
