package braletro.constant;

/**
 * apk接口地址配置
 */

public class AppUrl {
    // 默认统计的服务器地址
    public static String SUBMIT_URL = "http://api.example/kingapi";

    //异常上传的服务器地址
    public static String UPLOAD_URL = "http://log.example/cqputlog.php";
}
