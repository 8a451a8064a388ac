/*
 * Maps integer prompt ids to localized strings. Each constant is an index into errorCodeString;
 * GameViewUtility turns that entry's name into a string resource id, which is then read from the
 * context. For example, UPDATE_COMPLETE_RESTART (6) selects restart_tip.
 */
package braletro.ui;

import android.content.Context;

import braletro.define.ViewResType;
import braletro.utility.GameViewUtility;

public class PromptText {
    //游戏错误
    public static final int CONFIG_FILE_NO_EXIT = 1;
    public static final int IO_LOAD_ERROR = 2;

    public static final int VERSION_LOAD_NETWORK_ERROR = 3;

    //弹框提示
    public static final int UPDATE_COMPLETE_RESTART = 6;
    public static final int BTN_LATE_RESTART = 7;
    public static final int BTN_RESTART = 8;
    public static final int BTN_CANCEL = 9;
    public static final int BTN_CONFIRM = 10;

    //弹框提示2
    public static final int UPDATE_DLL_DESCRIBE = 11;
    public static final int UPDATE_DLL_TITLE = 12;

    //APK 版本差异弹框提示
    public static final int EXIT = 13;
    public static final int UPDATE = 14;
    public static final int Dll_UPDATE_WIFI = 15;

    public static final int APK_UPDATE_TITLE = 16;
    public static final int APK_UPDATE_MESSAGE = 17;
    public static final int APK_UPDATE_No_URL = 18;


    /**
     * Order matters because position is the id; entries 4 and 5 have no named constant.
     */
    private static String[] errorCodeString = {
            "game_error",
            "config_file_no_exit",
            "error_iodata",
            "versionInfo_network",
            "specialInfo_network",
            "dllInfo_network",
            "restart_tip",
            "soft_update_restartbtnlater",
            "soft_update_restartbtn",
            "cancel",
            "confirm",
            "dll_update_tip",
            "dll_update_tipTitle",
            "soft_update_cancel",
            "soft_update_updatebtn",
            "dll_update_wifi",
            "soft_update_title",
            "soft_update_info",
            "down_apk_no_url",
    };

    public static String getPromptText(int id,Context context){

        // Without a context nothing can be looked up, so the result is an empty string.
        if(context == null){
            return "";
        }

        String stringId;
        // Ids of 19 and up fall back to entry 0, game_error; a negative id passes this test and
        // the array access then throws.
        if(errorCodeString.length > id){
            stringId = errorCodeString[id];
        }else{
            stringId = errorCodeString[0];
        }

        return context.getString(GameViewUtility.getValue(context,stringId,ViewResType.string));
    }
}
