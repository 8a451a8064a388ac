/*
 * Integer codes 1 to 5 for progress reports: server selection, role creation, entering the game,
 * level-up, exit.
 */
package braletro.constant;

public class SubmitGameDataState {
    //选择区服--实时进度
    public static final int SELECT_SERVER = 1;
    //创建角色---实时进度
    public static final int CREATE_ROLE = 2;
    //进入游戏--实时进度
    public static final int GOTO_GAME = 3;
    //角色升级--实时进度
    public static final int UP_LEVEL = 4;
    //游戏退出--实时进度
    public static final int LAYOUT_GAME = 5;
}
