/*
 * Connects the game's MainActivityBase hooks to the channel SDK. initOnCreate registers one
 * ChannelSdkListener whose result codes drive login, payment, logout and account-deletion
 * handling, then binds the activity to ChannelSdk. Game-side requests such as pay,
 * submitExtendData, CancelLation and the chat methods each parse a data string into FBPayData or
 * FBGameData, copy its fields into a map or JSONObject under the SDK's key names, and call
 * SdkFunction. A successful login stores token and uid in fields and reports them through
 * sendLoginCallback. Lifecycle, result, intent, permission, configuration, focus and touch events
 * are each passed on to ChannelSdkContext: after the superclass handler, or before it for touch.
 */
package com.lanriza.plugin_yinghe;

import static android.content.ContentValues.TAG;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import com.shjuhe.sdk.ChannelSdk;
import com.shjuhe.sdk.ChannelSdkContext;
import com.shjuhe.sdk.ChannelSdkListener;
import com.shjuhe.sdk.SdkFunction;
import com.shjuhe.sdk.callback.ExitListener;
import com.shjuhe.sdk.callback.RealNameCallBack;

import braletro.activity.MainActivityBase;
import braletro.constant.SubmitGameDataState;
import braletro.data.FBGameData;
import braletro.data.FBPayData;
import braletro.utility.PackageUtility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends MainActivityBase {

	/**
	 * token and uid are overwritten on each successful login (listener code 0) and are only read
	 * inside that same branch.
	 */
	String token;
	String  uid;
	
	@Override
	public void initOnCreate(Bundle savedInstanceState) {
		// This is the single listener for every SDK result; the int code picks the branch, and a
		// code with no case, such as 6, leaves the switch with no action.
		ChannelSdkContext.init(MainActivity.this, new ChannelSdkListener() {
			@Override
			public void onResult(int code, String result, HashMap<String, Object> params) {
				switch (code) {
					// Login success starts a real-name check whose callback only logs the status
					// (0 to 3, anything else as unknown). The branch then reads token and uid
					// without waiting for that check.
					case 0:
						// 登录成功
						SdkFunction.realNameVerify(new RealNameCallBack() {
							@Override
							public void onResult(int status, String age) {
								switch (status) {
								case 0:
									Log.i(TAG, "渠道实名认证未开启");
									break;
								case 1:
									Log.i(TAG, "用户未实名认证");
									break;
								case 2:
									Log.i(TAG, "用户未成年,年龄 = " + age);
									break;
								case 3:
									Log.i(TAG, "用户已成年,年龄 = " + age);
									break;
								default:
									Log.i(TAG, "未知问题");
									break;
								}
							}
						});

						// 登陆返回-调用即可，返回数据
						token = String.valueOf(SdkFunction.getLoginData().get("token"));
						uid = String.valueOf(SdkFunction.getLoginData().get("uid"));
						// If getLoginData() holds no entry for a key, String.valueOf turns the
						// null into the text "null", so the JSON carries that text rather than an
						// empty value.
						JSONObject jo = new JSONObject();
						try {
							jo.put("userid", uid);
							jo.put("Token", token);
							// gid is read through PackageUtility and parsed with Integer.valueOf.
							// A missing or non-numeric value throws, the catch swallows it, and
							// the JSON is still sent with only userid and Token.
							jo.put("gid", Integer.valueOf(PackageUtility.getApplicationInfo(MainActivity.this,"gid")));
						}catch (Exception e){
							e.printStackTrace();
						}

						// The JSON is sent as text, e.g. {"userid":"42","Token":"abc","gid":7}, to
						// the base class's login callback.
						sendLoginCallback(jo.toString());

						toast("登陆成功");
						setText("登陆成功token：" + token);
						setText("登陆成功uid：" + uid);
						break;
					case 1:
						// 登录失败
						toast("登录失败");
						setText("登录失败：" + result);
						break;
					case 2:
						// 登录取消
						toast("登录取消");
						setText("登录取消");
						break;
					case 3:
						// 支付成功
						toast("支付成功");
						setText("支付成功");
						break;
					case 4:
						// 支付失败
						toast("支付失败");
						setText("支付失败：" + result);
						break;
					case 5:
						// 支付取消
						toast("支付取消");
						setText("支付取消");
						break;
					case 7:
						// 登出成功
						toast("登出成功");
						setText("登出成功：" + result);
						// This is the only branch that notifies the base class of a logout, and it
						// passes an empty string.
						sendLogoutCallback("");
						break;
					case 999:
						// 注销成功
						toast("账号已注销");
						setText("账号已注销：" + result);
						break;
					case 998:
						// 未登录15天，注销取消
						toast("未满15天登录，本次注销取消！");
						setText("15天内登录：" + result);
						break;
					case 997:
						// 账号注销成功
						toast("账号注销成功");
						setText("账号注销成功："+result);
						// After a successful deletion, finishGame runs first and then
						// System.exit(0) ends the whole process.
						finishGame();
						System.exit(0);
						break;

				}
			}
		});

		// This call follows ChannelSdkContext.init, so the listener is registered before the SDK
		// is bound to this activity.
		ChannelSdk.getInstance().initMainActivity(this);
	}

	private void setText(String str) {
		Toast.makeText(this,str,Toast.LENGTH_LONG);
	}

	private void toast(String message){
		Log.d(TAG, message);
	}

	@Override
	public void login() {
		// Starts the SDK login; the listener's codes 0, 1 and 2 handle success, failure and
		// cancel.
		SdkFunction.login(this);
	}

	@Override
	public void login(String params) {

	}

	@Override
	public void setFloatWindowState(boolean isShow)
	{
	}

	@Override
	public void SetOnLineTime(int isOnLine, int time) {

	}

	@Override
	public void deleteAccount() {

	}

	@Override
	public void qudaoAgreement() {
	}

	public void RevocationPermissions(){
		// Stores "0" under ProtectionAgreement in the private "conf" preferences. apply() writes
		// to disk asynchronously, and the exit below waits 200 ms before ending the process.
		this.getSharedPreferences("conf", MODE_PRIVATE).edit().putString("ProtectionAgreement", "0").apply();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finishGame();
				System.exit(0);
			}
		},200);
	}

	//联系客服，原生调sdk
	@Override
	public void StartVipChatting(String strRoleData) {
		// Runs the base class handling first. It then opens the SDK chat page with role_id,
		// server_id, server_name and vip as JSON text, plus the user id and role name as separate
		// arguments. If any put throws, the page is not opened.
		super.StartVipChatting(strRoleData);
		try {
			FBGameData fbGameData = FBGameData.ParsegameData(strRoleData);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("role_id", fbGameData.roleID);
			jsonObject.put("server_id", fbGameData.serverID);
			jsonObject.put("server_name", fbGameData.serverName);
			jsonObject.put("vip", fbGameData.vipLevel);
			SdkFunction.startChatWeb(this, jsonObject.toString(), fbGameData.userID, fbGameData.roleName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	//账号注销
	@Override
	public void CancelLation(String strRoleData) {
		super.CancelLation(strRoleData);
		// Unlike StartVipChatting, a JSONException here only stops the filling of fields;
		// openCancellation is still called with whatever fields were added before it.
		FBGameData fbGameData = FBGameData.ParsegameData(strRoleData);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("uid", fbGameData.userID);
			jsonObject.put("role_name", fbGameData.roleName);
			jsonObject.put("server_id", fbGameData.serverID);
			jsonObject.put("server_name", fbGameData.serverName);
			jsonObject.put("level", fbGameData.roleLevel);
			// extend joins role id and role name with a colon, e.g. role 1001 named Hero gives
			// "1001:Hero".
			jsonObject.put("extend", fbGameData.roleID + ":" + fbGameData.roleName);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		SdkFunction.openCancellation(MainActivity.this, jsonObject);
	}

	@Override
	public void pay(String strPayData) {
	    // Copies the parsed order fields into the map that SdkFunction.pay takes, each value as
	    // the FBPayData field holds it, with no conversion.
	    FBPayData fbpayData = FBPayData.ParsePayData(strPayData);
		HashMap<String, Object> orderMsg = new HashMap<String, Object>();
		orderMsg.put("role_id", fbpayData.game_Role_Id); // 角色id
		orderMsg.put("server_id", fbpayData.sid);  // 服务器id
		orderMsg.put("order", fbpayData.app_order_Id);  // 订单号
		orderMsg.put("amount", fbpayData.amount);  // 价格
		orderMsg.put("product_id", fbpayData.product_Id);  // 商品ID
		orderMsg.put("role_name", fbpayData.app_user_Name);  // 角色名
		orderMsg.put("server_name", fbpayData.serverName);  // 角色所在服务器
		// The extend entry that follows joins app_Ext1, role id, product id and the SDK channel
		// name with colons, e.g. "a1", "1001", "p60" and "ch" give "a1:1001:p60:ch".
		orderMsg.put("product_name", fbpayData.product_name);  // 商品名

		// 扩展字段，末尾附带渠道标识 SdkFunction.getChannelName()
		orderMsg.put("extend", fbpayData.app_Ext1 + ":" + fbpayData.game_Role_Id + ":" + fbpayData.product_Id + ":" + SdkFunction.getChannelName());
		orderMsg.put("level", fbpayData.roleLevel);
		orderMsg.put("notify_url", fbpayData.notify_Uri); // 回调地址
		SdkFunction.pay(orderMsg);
	}

	@Override
	public void changeAccount() {
		// Account switching and logout both end the SDK session the same way; the listener's code
		// 7 branch then reports the logout to the base class.
		SdkFunction.logout();
	}

	@Override
	public void logout() {
		SdkFunction.logout();
	}

	@Override
	public void submitExtendData(String strRoleData) {

		// Builds one role snapshot, which is uploaded only for the four data types matched below;
		// any other dataType leaves params unused.
		FBGameData fbgameData = FBGameData.ParsegameData(strRoleData);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("server_id", fbgameData.serverID);							   //服务器id
		params.put("server_name", fbgameData.serverName);			      				//服务器名称
		params.put("role_id", fbgameData.roleID);								   //角色id
		params.put("role_name", fbgameData.roleName);		  						//角色名
		params.put("level", fbgameData.roleLevel);									//角色等级
		// Currency id and name are fixed for every upload rather than taken from the parsed role
		// data.
		params.put("balanceid", 3);				  		//虚拟币类型
		params.put("balancename", "灵符");		 				 //虚拟币名称
		params.put("balancenum", fbgameData.moneyNum);			       			    //虚拟币余额
		params.put("vip", fbgameData.vipLevel);										//VIP 等级
		params.put("power", fbgameData.rolePower);									//战力
		params.put("gender", fbgameData.sex); 								//性别
		params.put("professionid", fbgameData.professionID);					    //角色职业id
		params.put("profession", fbgameData.profession);		//角色职业
		params.put("turn_level", fbgameData.roleOtherLevel);								//角色转生等级
		params.put("partyid", fbgameData.guildID);
		params.put("partyname", fbgameData.guildName);

		// The matched cases differ only in the type string: create, start, upgrade or pay.
		switch (fbgameData.dataType) {
			case SubmitGameDataState.CREATE_ROLE:
				//创角create
				params.put("type", "create");
				SdkFunction.uploadRole(params);
				break;
			case SubmitGameDataState.GOTO_GAME:
				//选择角色start
				params.put("type", "start");
				SdkFunction.uploadRole(params);
				break;
			case SubmitGameDataState.UP_LEVEL:
				//角色升级upgrade
				params.put("type", "upgrade");
				SdkFunction.uploadRole(params);
				break;
			case 6:
				//角色充值pay
				params.put("type", "pay");
				SdkFunction.uploadRole(params);
				break;
		}
	}

	/**
	 * Makes the same chat SDK call as StartVipChatting, but without the base-class call and with
	 * game_name, level, vip and server_name in the JSON.
	 */
	public void OpenChatWeb(String strRoleData){
		try {
			FBGameData fbGameData = FBGameData.ParsegameData(strRoleData);
			JSONObject js = new JSONObject();
			js.put("game_name",getApplicationName());
			js.put("level",fbGameData.roleLevel);
			js.put("vip",fbGameData.vipLevel);
			js.put("server_name",fbGameData.serverName);
			SdkFunction.startChatWeb(this,js.toString(),fbGameData.userID,fbGameData.roleName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key: if the channel handles exit, its own confirm UI is used and only onConfirm
		// ends the game. Otherwise a local dialog offers 返回, which just closes it, and 退出, which
		// ends the game.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// 获取是否为渠道退出
			if(SdkFunction.isChannelExit()){
				SdkFunction.exit(new ExitListener() {
					@Override
					public void onConfirm() {
						finishGame();
						System.exit(0);
					}
					@Override
					public void onCancel() {
						// 如果用户取消, 游戏不用进行任何操作
					}
				});
			}else{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("确定退出游戏吗");
				builder.setCancelable(true);

				/*
				 * 返回：关闭对话框,让用户继续操作游戏。
				 */
				builder.setPositiveButton(
					"返回",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});

				/*
				 * 退出：退出游戏。
				 */
				builder.setNeutralButton("退出",
					new DialogInterface.OnClickListener() {
						public void onClick(
							DialogInterface dialoginterface, int i) {
							// 退出游戏逻辑
							finishGame();
							System.exit(0);
						}
					}
				);

				builder.show();
			}
		}
		// Returns false for every key, back included, and never calls super.onKeyDown.
		return false;
	}

	//游戏Activity生命周期回调，转发给渠道SDK
	@Override
	protected void onStart() {
		// 生命周期接口-调用即可
		super.onStart();
		// Each lifecycle override calls the superclass first and then forwards the same activity
		// to ChannelSdkContext.
		ChannelSdkContext.onStart(this);
	}
	@Override
	protected void onRestart() {
		// 生命周期接口-调用即可
		super.onRestart();
		ChannelSdkContext.onRestart(this);
	}
	@Override
	protected void onResume() {
		// 生命周期接口-调用即可
		super.onResume();
		ChannelSdkContext.onResume(this);

	}
	@Override
	protected void onPause() {
		// 生命周期接口-调用即可
		super.onPause();
		ChannelSdkContext.onPause(this);
	}
	@Override
	protected void onStop() {
		// 生命周期接口-调用即可
		super.onStop();
		ChannelSdkContext.onStop(this);
	}
	@Override
	protected void onDestroy() {
		// 生命周期接口-调用即可
		super.onDestroy();
		ChannelSdkContext.onDestroy(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		//此为游戏所属Activity的回调方法
		super.onActivityResult(requestCode, resultCode, data);
		// 回调接口-调用即可
		ChannelSdkContext.onActivityResult(MainActivity.this,
			requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 回调接口-调用即可
		ChannelSdkContext.onNewIntent(MainActivity.this, intent);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// Each launch is forwarded to ChannelSdkContext only after the matching superclass call
		// has returned.
		super.startActivityForResult(intent, requestCode);
		// 回调接口-调用即可
		ChannelSdkContext.startActivityForResult(MainActivity.this,
			intent, requestCode);

	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode,
									   Bundle options) {
		// 回调接口-调用即可
		super.startActivityForResult(intent, requestCode, options);
		ChannelSdkContext.startActivityForResult(MainActivity.this,
			intent, requestCode, options);

	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// 回调接口-调用即可
		ChannelSdkContext.startActivity(MainActivity.this, intent);

	}

	@Override
	public void startActivity(Intent intent, Bundle options) {
		super.startActivity(intent, options);
		// 回调接口-调用即可
		ChannelSdkContext.startActivity(MainActivity.this, intent,
			options);

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		ChannelSdkContext.onRequestPermissionsResult(MainActivity.this,
			requestCode, permissions, grantResults);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// 回调接口-调用即可
		ChannelSdkContext.onConfigurationChanged(MainActivity.this, newConfig);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// 回调接口-调用即可
		ChannelSdkContext.onWindowFocusChanged(MainActivity.this,
			hasFocus);

	}

	/**
	 * Touch is the only event forwarded before the superclass; the value returned comes from
	 * super.dispatchTouchEvent alone.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 回调接口-调用即可
		ChannelSdkContext.dispatchTouchEvent(MainActivity.this, ev);
		return super.dispatchTouchEvent(ev);
	}


}
