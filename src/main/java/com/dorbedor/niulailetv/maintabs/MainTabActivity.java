/*
 * Sets the tab layout, then registers this activity as the single click listener of the five tab
 * views; onClick maps each view id to a screen and starts it with an explicit Intent. The launcher
 * is not finished, so each tab screen opens on top of it.
 */
package com.dorbedor.niulailetv.maintabs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorbedor.niulailetv.BaseActivity;
import com.dorbedor.niulailetv.R;

/**
 * The launcher: a bottom row of five tabs, each tap starting that tab's screen.
 */
public class MainTabActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initEvents, which looks the tab views up by id.
		setContentView(R.layout.activity_main_tab);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initEvents() {
		findViewById(R.id.tab_home).setOnClickListener(this);
		findViewById(R.id.tab_discover).setOnClickListener(this);
		findViewById(R.id.tab_recommend).setOnClickListener(this);
		findViewById(R.id.tab_message).setOnClickListener(this);
		findViewById(R.id.tab_me).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Ids other than the five fall through and start nothing; note tab_discover opens
		// TabAcademeActivity and tab_recommend opens TabRecommend.
		switch (v.getId()) {
		case R.id.tab_home:
			startActivity(new Intent(this, TabHomePageActivity.class));
			break;
		case R.id.tab_discover:
			startActivity(new Intent(this, TabAcademeActivity.class));
			break;
		case R.id.tab_recommend:
			startActivity(new Intent(this, TabRecommend.class));
			break;
		case R.id.tab_message:
			startActivity(new Intent(this, TabMessageActivity.class));
			break;
		case R.id.tab_me:
			startActivity(new Intent(this, TabMeActivity.class));
			break;
		}
	}
}
