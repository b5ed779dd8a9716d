package com.dorbedor.niulailetv.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dorbedor.niulailetv.BaseActivity;

/**
 * Opens only: what this screen does lies outside this part of the app.
 */
public class CourseOrderPayActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		TextView title = new TextView(this);
		title.setText("订单支付");
		setContentView(title);
	}

	@Override
	protected void initEvents() {
	}
}
