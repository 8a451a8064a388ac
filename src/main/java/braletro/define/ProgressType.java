/*
 * Int codes 9 and 10 tell asset-unzip progress apart from APK-download progress.
 */
package braletro.define;

/**
 * 进度条类型
 */

public class ProgressType {
    public static final int UnZipAssetsRes = 9;
    public static final int DownLoadApk = 10;
}
