/*
 * Shows a three-page first-run guide and records, as soon as it is created, that the guide has
 * been shown. Pages one and two are added by layout id. Page three is inflated here so its start
 * button can get GuideStartListener before the page is added, and associate is called only after
 * all pages are in.
 */
package com.qihoo360.ludashi.cooling.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.belrovio.xui.ctrl.XUIViewPager;
import com.qihoo360.ludashi.cooling.R;
import com.qihoo360.ludashi.cooling.util.NoticeSettings;

public class GuideActivity extends Activity {
	private XUIViewPager pager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_guide);

		NoticeSettings.markGuideShown();
		
		pager = (XUIViewPager) findViewById(R.id.xuivp);
		pager.addPage(R.layout.activity_guide_page1);
		pager.addPage(R.layout.activity_guide_page2);
		View v = LayoutInflater.from(GuideActivity.this).inflate(R.layout.activity_guide_page3, null);
		if (null != v) {
			Button btn = (Button) v.findViewById(R.id.btn_go);
			if (null != btn) {
				btn.setOnClickListener(new GuideStartListener(this));
			}
			pager.addPageView(v);
		}
		pager.associate();
	}
}
