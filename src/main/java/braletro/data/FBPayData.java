/*
 * Turns the payment JSON string into a flat bean with public fields. ParsePayData reads each known
 * key only if it is present, so a missing key leaves its field at the Java default: null for the
 * strings and 0 for sid and amount. A parse failure is logged, and the fields filled before it are
 * kept. The method never returns null.
 */
package braletro.data;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏支付数据Bean
 */

public class FBPayData {

    // 角色Id
    public String game_Role_Id;

    // 服务器Id
    public int sid;

    // 游戏订单号
    public String app_order_Id;

    // 价格
    public int amount;

    // 商品Id
    public String product_Id;

    // 角色名
    public String app_user_Name;

    // 服务器名称
    public String serverName;

    // 商品名称
    public String product_name;

    // 扩展字段
    public String app_Ext1;

    // 角色等级
    public String roleLevel;

    // 支付回调地址
    public String notify_Uri;

    /**
     * 将支付json数据，解析成对象Info
     *
     * @param payJsonData json数据
     * @return FBPayData
     */
    public static FBPayData ParsePayData(String payJsonData) {
        // Created before the try so that input which cannot be parsed still yields an object with
        // every field at its default.
        FBPayData payData = new FBPayData();

        try {
            JSONObject jsonObject = new JSONObject(payJsonData);

            if (jsonObject.has("game_Role_Id")) {
                // getString also accepts a number and returns its text form, so a JSON value of
                // 600 becomes "600".
                payData.game_Role_Id = jsonObject.getString("game_Role_Id");
            }
            if (jsonObject.has("sid")) {
                // org.json coerces a numeric string, so "sid":"3" gives 3. A non-numeric value
                // throws here, which stops parsing and leaves every later field unset.
                payData.sid = jsonObject.getInt("sid");
            }
            if (jsonObject.has("app_order_Id")) {
                payData.app_order_Id = jsonObject.getString("app_order_Id");
            }
            if (jsonObject.has("amount")) {
                payData.amount = jsonObject.getInt("amount");
            }
            if (jsonObject.has("product_Id")) {
                payData.product_Id = jsonObject.getString("product_Id");
            }
            if (jsonObject.has("app_user_Name")) {
                payData.app_user_Name = jsonObject.getString("app_user_Name");
            }
            if (jsonObject.has("serverName")) {
                payData.serverName = jsonObject.getString("serverName");
            }
            if (jsonObject.has("product_name")) {
                payData.product_name = jsonObject.getString("product_name");
            }
            if (jsonObject.has("app_Ext1")) {
                payData.app_Ext1 = jsonObject.getString("app_Ext1");
            }
            if (jsonObject.has("roleLevel")) {
                payData.roleLevel = jsonObject.getString("roleLevel");
            }
            if (jsonObject.has("notify_Uri")) {
                payData.notify_Uri = jsonObject.getString("notify_Uri");
            }
        } catch (JSONException e) {
            Log.e("", "ParsePayData: ", e);
        }
        return payData;
    }
}
