package com.dorbedor.niulailetv.maintabs;

import android.os.Bundle;
import android.widget.TextView;

import com.dorbedor.niulailetv.BaseActivity;

/**
 * Opens only: what this screen does lies outside this part of the app.
 */
public class ContactsInviteActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		TextView title = new TextView(this);
		title.setText("通讯录");
		setContentView(title);
	}

	@Override
	protected void initEvents() {
	}
}
