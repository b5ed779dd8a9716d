package com.dorbedor.niulailetv.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorbedor.niulailetv.BaseActivity;
import com.dorbedor.niulailetv.R;
import com.dorbedor.niulailetv.view.HeaderLayout;

/**
 * Shows the page at extra "ad_string" inside the app, with extra "title" (if any) in the header.
 */
public class HtmlWebViewProtogenesisApp extends BaseActivity {
	private HeaderLayout mHeaderLayout;
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		initViews();
		initEvents();
		mWebView.loadUrl(getIntent().getStringExtra("ad_string"));
	}

	@Override
	protected void initViews() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.web_header);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
		mHeaderLayout.setDefaultTitle(getIntent().getStringExtra("title"), null);
		mWebView = (WebView) findViewById(R.id.web_view);
	}

	@Override
	protected void initEvents() {
		mHeaderLayout.btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Links open in this view rather than in an outside browser.
		mWebView.setWebViewClient(new WebViewClient());
	}
}
