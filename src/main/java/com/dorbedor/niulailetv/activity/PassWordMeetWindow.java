/*
 * Shows a gate that reads a CourseInfo from the launching intent and compares what the user types
 * against its invitation_code once four or more characters are entered. A match sets result 10006
 * and closes the screen, and a mismatch shows a toast and clears the input. The back icon and the
 * back key both finish every activity registered in mApplication.activities, and onCreate adds
 * this one to that list.
 */
package com.dorbedor.niulailetv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.dorbedor.niulailetv.BaseActivity;
import com.dorbedor.niulailetv.R;
import com.dorbedor.niulailetv.entity.CourseInfo;
import com.dorbedor.util.PwdInputView;

public class PassWordMeetWindow extends BaseActivity {
	private PwdInputView inputView;
	private ImageView pwd_back;
	private CourseInfo courseInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Touching outside the window does not close it.
		this.setFinishOnTouchOutside(false);
		setContentView(R.layout.pass_word_meet_window);
		// The launching intent must carry extras holding a Serializable CourseInfo under
		// "courseInfo".
		courseInfo = (CourseInfo) this.getIntent().getExtras()
				.getSerializable("courseInfo");
		inputView = (PwdInputView) findViewById(R.id.meet_password);
		pwd_back = (ImageView) findViewById(R.id.pwd_back);
		// Registering here means the close loops below also finish this activity.
		mApplication.activities.add(this);
		pwd_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				for (int i = 0; i < mApplication.activities.size(); i++) {
					mApplication.activities.get(i).finish();
				}
			}
		});
		inputView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Nothing happens below four characters: "12" is ignored and "1234" is compared.
				if (s.toString().length() >= 4) {
					// 密码长度为4
					if (s.toString().equals(courseInfo.invitation_code)) {
						Intent intent = new Intent();
						// The caller receives result code 10006 with an empty intent.
						setResult(10006, intent);
						finish();
					} else {
						showCustomToast("密码错误！请重试");
						// Clearing fires afterTextChanged again with length 0, which is below 4,
						// so there is no loop.
						inputView.setText("");
					}
				}
			}
		});
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initEvents() {
	}

	protected void init() {
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			for (int i = 0; i < mApplication.activities.size(); i++) {
				mApplication.activities.get(i).finish();
			}
		}
		// After the finish loop the key still goes to default handling.
		return super.onKeyDown(keyCode, event);
	}
}
