/*
 * Entry activity that keeps the base class start-up unchanged and names MainActivity as the next
 * activity to open.
 */
package com.lanriza.plugin_yinghe;

import android.os.Bundle;

import braletro.activity.FirstActivityBase;

public class FirstActivity extends FirstActivityBase{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public Class<?> gotoActivity() {
		return MainActivity.class;
	}
}
