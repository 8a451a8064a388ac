/*
 * Holds a game role's data as public fields and builds it from a JSON string through
 * ParsegameData. The parser copies each known key that is present into the matching field, using
 * getInt, getLong or getString by field type. Keys that are absent leave Java defaults, null or 0.
 * Parsing never throws to the caller: failures are logged and the object filled so far is
 * returned. loginTime is always filled in.
 */
package braletro.data;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏角色数据Bean
 */

public class FBGameData {

    // 请求类型
    public int dataType;

    // 用户Id
    public String userID;

    // 拓展Token
    public String extToken;

    // 角色Id
    public String roleID;

    // 角色名称
    public String roleName;

    // 角色等级
    public String roleLevel;

    // 服务器Id
    public int serverID;

    // 服务器名称
    public String serverName;

    // 元宝数量
    public int moneyNum;

    // 玩家VIP等级
    public int vipLevel;

    // 玩家vip经验
    public int vipExp;

    // 玩家其他等级
    public int roleOtherLevel;

    // 玩家Token
    public String token;

    // 角色创立时间
    public long createRoleTime;

    // 角色升级时间
    public long updateRoleTime;

    // 工会等级
    public String guildLevel;

    // 工会ID
    public String guildID;

    // 工会名称
    public String guildName;

    // 工会会长名称
    public String guildLeaderName;

    // 玩家势力
    public int rolePower;

    //角色职业ID
    public int professionID;

    //角色职业名称
    public String profession;

    //角色职业等级ID
    public String professionRoleID;

    //角色职业等级名称
    public String professionRoleName;

    //性别
    public String sex;

    //loginExt
    public String loginExt;

    //loginTime
    public String loginTime;

    /**
     * 将储存的json数据，解析成对象Info
     *
     * @param gameJsonData json数据
     * @return FBGameData
     */
    public static FBGameData ParsegameData(String gameJsonData) {
        // A new object is returned on every path, so callers never receive null from this method.
        FBGameData gamedata = new FBGameData();

        // Keys are read in a fixed order, and one JSONException ends the whole block; e.g. a
        // non-numeric serverID leaves serverName, moneyNum and every later field at its default,
        // while userID, roleID and the other earlier fields keep their values.
        try {
            JSONObject jsonObject = new JSONObject(gameJsonData);

            if (jsonObject.has("dataType")) {
                gamedata.dataType = jsonObject.getInt("dataType");
            }
            if (jsonObject.has("userID")) {
                gamedata.userID = jsonObject.getString("userID");
            }
            if (jsonObject.has("roleID")) {
                gamedata.roleID = jsonObject.getString("roleID");
            }
            if (jsonObject.has("roleName")) {
                gamedata.roleName = jsonObject.getString("roleName");
            }
            if (jsonObject.has("roleLevel")) {
                gamedata.roleLevel = jsonObject.getString("roleLevel");
            }
            if (jsonObject.has("serverID")) {
                // serverID is read as an int, while the similar-looking roleID and roleLevel are
                // read as strings, so the JSON types must match each field.
                gamedata.serverID = jsonObject.getInt("serverID");
            }
            if (jsonObject.has("serverName")) {
                gamedata.serverName = jsonObject.getString("serverName");
            }
            if (jsonObject.has("moneyNum")) {
                gamedata.moneyNum = jsonObject.getInt("moneyNum");
            }
            if (jsonObject.has("vipLevel")) {
                gamedata.vipLevel = jsonObject.getInt("vipLevel");
            }
            if (jsonObject.has("vipExp")) {
                gamedata.vipExp = jsonObject.getInt("vipExp");
            }
            if (jsonObject.has("roleOtherLevel")) {
                gamedata.roleOtherLevel = jsonObject.getInt("roleOtherLevel");
            }
            if (jsonObject.has("token")) {
                gamedata.token = jsonObject.getString("token");
            }
            if (jsonObject.has("createRoleTime")) {
                // Both role times are read as long, so values beyond int range such as millisecond
                // timestamps fit.
                gamedata.createRoleTime = jsonObject.getLong("createRoleTime");
            }
            if (jsonObject.has("updateRoleTime")) {
                gamedata.updateRoleTime = jsonObject.getLong("updateRoleTime");
            }
            if (jsonObject.has("guildLevel")) {
                gamedata.guildLevel = jsonObject.getString("guildLevel");
            }
            if (jsonObject.has("guildID")) {
                gamedata.guildID = jsonObject.getString("guildID");
            }
            if (jsonObject.has("guildName")) {
                gamedata.guildName = jsonObject.getString("guildName");
            }
            if (jsonObject.has("guildLeaderName")) {
                gamedata.guildLeaderName = jsonObject.getString("guildLeaderName");
            }
            if (jsonObject.has("rolePower")) {
                gamedata.rolePower = jsonObject.getInt("rolePower");
            }
            //角色职业ID
            if (jsonObject.has("professionID")) {
                // professionID is an int but professionRoleID below is a string; mixing them up in
                // the JSON triggers the early-exit case above.
                gamedata.professionID = jsonObject.getInt("professionID");
            }
            //角色职业名称
            if (jsonObject.has("profession")) {
                gamedata.profession = jsonObject.getString("profession");
            }
            //角色职业等级ID
            if (jsonObject.has("professionRoleID")) {
                gamedata.professionRoleID = jsonObject.getString("professionRoleID");
            }
            //角色职业等级名称
            if (jsonObject.has("professionRoleName")) {
                gamedata.professionRoleName = jsonObject.getString("professionRoleName");
            }
            //性别
            if (jsonObject.has("sex")) {
                gamedata.sex = jsonObject.getString("sex");
            }
            //拓展Token
            if (jsonObject.has("extToken")) {
                gamedata.extToken = jsonObject.getString("extToken");
            }
            //loginExt
            if (jsonObject.has("loginExt")) {
                gamedata.loginExt = jsonObject.getString("loginExt");
            }
            //loginTime
            if (jsonObject.has("loginTime")) {
                gamedata.loginTime = jsonObject.getString("loginTime");
            }

        } catch (JSONException e) {
            // Logged with an empty tag, and the method then falls through so the partly filled
            // object is still returned.
            Log.e("", "ParsegameData: ", e);
        }
        // Also runs when parsing stopped before loginTime was reached; the fallback is the current
        // time in whole seconds, e.g. 1234567890123 ms becomes "1234567890".
        if (gamedata.loginTime == null) {
            gamedata.loginTime = String.valueOf(System.currentTimeMillis() / 1000);
        }
        return gamedata;
    }
}
