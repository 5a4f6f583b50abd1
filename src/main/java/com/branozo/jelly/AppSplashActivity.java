package com.branozo.jelly;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.branozo.client.jni.DeviceManager;

public class AppSplashActivity extends JellyBaseSplashActivity {

	public static AppSplashActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		String pkg = this.getApplicationContext().getPackageName();
		// This runs only for the package "com.mibetix.jelly.jinli". It records 1 when the "from" extra
		// equals "GNGameHall_Privilege", ignoring case, and 0 otherwise.
		if ("com.mibetix.jelly.jinli".equals(pkg)) {
			// 判断是否从游戏中心启动
			try {
				Intent intent = this.getIntent();
				Bundle bd = intent.getExtras();
				String activityName = "";
				int fromGameCenter = 0;
				// Here the flag is set only when extras exist. onResume below sets it on every
				// resume, to 0 when the extra is missing.
				if (bd != null) {
					activityName = bd.getString("from");
					if ("GNGameHall_Privilege".equalsIgnoreCase(activityName)) {
						fromGameCenter = 1;
					}
					Log.i("AppSplashActivity", "Jinli start from GameCent:" + fromGameCenter);

					DeviceManager.setIsFromGameCenter(String.valueOf(fromGameCenter));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// onResume reads the extras through getIntent, so the new launch replaces the first one.
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		String pkg = this.getPackageName();
		if ("com.mibetix.jelly.jinli".equals(pkg)) {
			// 判断是否从游戏中心启动
			Intent intent = this.getIntent();
			String from = intent.getStringExtra("from");
			int fromGameCenter = 0;
			if ("GNGameHall_Privilege".equalsIgnoreCase(from)) {
				fromGameCenter = 1;
			}
			DeviceManager.setIsFromGameCenter(String.valueOf(fromGameCenter));
		}
	}
}
