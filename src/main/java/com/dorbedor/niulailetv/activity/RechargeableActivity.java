/*
 * Top-up screen with an amount field and a submit button. Submitting with an empty amount shows a
 * toast asking for an amount, and the header back button closes the screen.
 */
package com.dorbedor.niulailetv.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorbedor.niulailetv.BaseActivity;
import com.dorbedor.niulailetv.R;
import com.dorbedor.niulailetv.view.HeaderLayout;
import com.dorbedor.util.StringUtils;

public class RechargeableActivity extends BaseActivity implements
		View.OnClickListener {

	private HeaderLayout mHeaderLayout;
	private EditText edt_money;
	private Button btn_affirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rechargeable);
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.rechargeable_header);
		// The header style is set before the title text is applied.
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
		mHeaderLayout.setDefaultTitle("充值", null);
		edt_money = (EditText) findViewById(R.id.edt_money);
		btn_affirm = (Button) findViewById(R.id.chongzhi_submit);
	}

	@Override
	protected void initEvents() {
		btn_affirm.setOnClickListener(this);
		mHeaderLayout.btn_back.setOnClickListener(this);
	}

	protected void init() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chongzhi_submit:
			// Only the empty case is handled; a non-empty amount triggers nothing further here.
			if (StringUtils.isEmpty(edt_money.getText().toString())) {
				showCustomToast("请输入你要充值的金额");
			}
			break;
		case R.id.btn_back:
			finish();
			break;
		}
	}

}
