/*
 * A routing activity with no UI. It opens MainActivity if the guide has been shown and
 * GuideActivity otherwise, then finishes so Back does not return here.
 */
package com.qihoo360.ludashi.cooling.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo360.ludashi.cooling.util.NoticeSettings;

/**
 * 描述：启动界面：首次运行显示引导页，之后显示主界面
 */
public class LauncherActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		startActivity(new Intent(this, NoticeSettings.isGuideShown() ? MainActivity.class : GuideActivity.class));
		finish();
	}
}
