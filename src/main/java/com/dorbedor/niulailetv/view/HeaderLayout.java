/*
 * Both constructors inflate view_header into this view and cache the two buttons as public fields,
 * so screens can attach their own listeners, and the title and subtitle as private fields. init
 * shows one of the two buttons per style and labels the right button; setDefaultTitle sets the
 * title and hides the subtitle when it is empty. Hidden buttons use INVISIBLE rather than GONE, so
 * they keep their space in the layout.
 */
package com.dorbedor.niulailetv.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbedor.niulailetv.R;

/**
 * The screens' title bar (layout view_header): a back button, a title with an optional subtitle and a
 * right-hand menu button. init() chooses which buttons show.
 */
public class HeaderLayout extends LinearLayout {

	public enum HeaderStyle {
		/** Back button only. */
		TITLE_MAIN_TEXT,
		/** Right menu button only. */
		TITLE_WINDOW_SHOW,
		/** Right (settings) button only. */
		TITLE_ME_SETTING
	}

	public Button btn_back;
	public Button btn_weibo;
	private TextView mTitle;
	private TextView mSubtitle;

	public HeaderLayout(Context context) {
		super(context);
		setupViews(context);
	}

	public HeaderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupViews(context);
	}

	private void setupViews(Context context) {
		setOrientation(VERTICAL);
		// attachToRoot true places the inflated views under this LinearLayout, so the findViewById
		// calls below find them.
		LayoutInflater.from(context).inflate(R.layout.view_header, this, true);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_weibo = (Button) findViewById(R.id.btn_weibo);
		mTitle = (TextView) findViewById(R.id.header_title);
		mSubtitle = (TextView) findViewById(R.id.header_subtitle);
	}

	/**
	 * Call after construction; a null style throws at the switch. Only the two right-button styles
	 * set a label, so TITLE_MAIN_TEXT keeps whatever text the layout gave btn_weibo.
	 */
	public void init(HeaderStyle style) {
		switch (style) {
		case TITLE_MAIN_TEXT:
			btn_back.setVisibility(View.VISIBLE);
			btn_weibo.setVisibility(View.INVISIBLE);
			break;
		case TITLE_WINDOW_SHOW:
			btn_back.setVisibility(View.INVISIBLE);
			btn_weibo.setVisibility(View.VISIBLE);
			btn_weibo.setText("更多");
			break;
		case TITLE_ME_SETTING:
			btn_back.setVisibility(View.INVISIBLE);
			btn_weibo.setVisibility(View.VISIBLE);
			btn_weibo.setText("设置");
			break;
		default:
			break;
		}
	}

	public void setDefaultTitle(CharSequence title, CharSequence subtitle) {
		mTitle.setText(title);
		// A null or empty subtitle is GONE, taking no space; any earlier text stays set but
		// hidden.
		if (TextUtils.isEmpty(subtitle)) {
			mSubtitle.setVisibility(View.GONE);
		} else {
			mSubtitle.setText(subtitle);
			mSubtitle.setVisibility(View.VISIBLE);
		}
	}
}
