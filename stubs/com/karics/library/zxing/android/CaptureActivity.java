/*
 * A small stand-in for the camera QR scanner library's CaptureActivity, written for this project; not
 * the original library. There is no camera here: the screen says so and, when left, returns
 * RESULT_CANCELED with no data.
 */
package com.karics.library.zxing.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		text.setTextSize(18);
		text.setText("此设备没有摄像头，无法扫一扫");
		setContentView(text);
		setResult(RESULT_CANCELED);
	}
}
