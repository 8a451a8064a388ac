/*
 * Splash screen that registers itself with ExitGameUtility while alive. When the channel splash
 * finishes, it launches FirstActivity and closes itself, and onDestroy removes it from
 * ExitGameUtility again.
 */
package com.lanriza.plugin_yinghe;

import android.content.Intent;
import android.os.Bundle;

import com.jhchannel.JHSplashActivity;

import braletro.utility.ExitGameUtility;

/**
 * 闪屏页
 */
public class SplashActivity extends JHSplashActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitGameUtility.addActivity(this);
	}
	@Override
	public void onJHSplashFinish() {
		//启动游戏下一个Activity界面
		Intent intent = new Intent(SplashActivity.this,FirstActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExitGameUtility.removeActivity(this);
	}
}
