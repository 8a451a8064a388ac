package braletro.constant;

/**
 * 上报游戏数据类型
 */

public class FBUploadSubmitData {

    // 选择服务器
    public final static int SUBMIT_1 = 1;

    // 创建角色
    public final static int SUBMIT_2 = 2;

    // 进入游戏
    public final static int SUBMIT_3 = 3;

    // 角色升级
    public final static int SUBMIT_4 = 4;

}
