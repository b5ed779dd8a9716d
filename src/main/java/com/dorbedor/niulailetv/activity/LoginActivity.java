/*
 * Takes a user name and password, rejects the attempt with a toast if either is empty, and
 * otherwise sends both through BaseApiClient.dologin, whose callback decides from the returned
 * UserEntity's status whether the login took. onCreate must set the layout before initViews looks
 * up the fields, and initViews must run before initEvents attaches listeners to them.
 */
package com.dorbedor.niulailetv.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorbedor.niulailetv.BaseActivity;
import com.dorbedor.niulailetv.BaseApiClient;
import com.dorbedor.niulailetv.R;
import com.dorbedor.niulailetv.entity.UserEntity;
import com.dorbedor.niulailetv.view.HeaderLayout;
import com.dorbedor.util.StringUtils;

/**
 * User name and password login. A successful login is saved in BaseApplication (the password
 * too) and the screen closes, back to whoever opened it.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private HeaderLayout mHeaderLayout;
	private EditText edt_username;
	private EditText edt_password;
	private Button btn_login_submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.login_header);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
		mHeaderLayout.setDefaultTitle("登录", null);
		edt_username = (EditText) findViewById(R.id.login_username);
		edt_password = (EditText) findViewById(R.id.login_password);
		btn_login_submit = (Button) findViewById(R.id.btn_login_submit);
	}

	@Override
	protected void initEvents() {
		mHeaderLayout.btn_back.setOnClickListener(this);
		btn_login_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One listener serves both the header's back button and the submit button, told apart by
		// view id; any other id does nothing.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_login_submit:
			login();
			break;
		}
	}

	private void login() {
		String username = edt_username.getText().toString();
		// Declared final because the anonymous callback reads it after the request returns, to
		// store it next to the user entity.
		final String password = edt_password.getText().toString();
		if (StringUtils.isEmpty(username) || StringUtils.isEmpty(password)) {
			showCustomToast("请输入用户名和密码");
			return;
		}
		BaseApiClient.dologin(mApplication, username, password, new BaseApiClient.ClientCallback() {

			@Override
			public void onSuccess(Object data) {
				UserEntity entity = (UserEntity) data;
				// Only status 1 counts as success; any other status shows the server's msg and
				// keeps the screen open for another try.
				switch (entity.status) {
				case 1:
					mApplication.updateLoginInfo(entity);
					mApplication.updateLoginPassword(password);
					showCustomToast("登录成功");
					finish();
					break;
				default:
					showCustomToast(entity.msg);
					break;
				}
			}

			@Override
			public void onFailure(String message) {
				// A failure message and an exception both end in the same network-error toast, and
				// the message passed in is not shown.
				showCustomToast("网络错误");
			}

			@Override
			public void onError(Exception e) {
				showCustomToast("网络错误");
			}
		});
	}
}
