/*
 * Distinct int codes for progress, unzip, splash, Unity entry, a missing APK JSON name and errors;
 * values run 1 to 6, with 100 set apart for errors.
 */
package braletro.define;

public class Msg {

  public static final int UPDATE_DOWNLOAD_PROCESS = 1;  // 更新Apk下载进度 (第一个参数为进度,第二个参数为下载总长度,第三个参数为已下载长度)
  public static final int FILE_UNZIP_FINISH = 2; // 文件解压完成
  public static final int FILE_UNZIP_FAILED = 3;
  public static final int SPLASH_FINISH = 4;
  public static final int ENTER_UNITY = 5;
  public static final int DOWN_APK_JSON_NAME_NO_FIND = 6;
  public static final int ERROR_OCCURRED = 100;


}
