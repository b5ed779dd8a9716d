/*
 * Runs once per process to point CommonValue at the server URL from resources and to set up the
 * shared image loader, then acts as the store for the logged-in user's fields. Each field is kept
 * as a string in the private "login" preferences; readers return an empty string for a missing
 * key, and writers skip null values, so a partial reply keeps the older data. It also offers
 * dp-to-pixel conversion, keyword highlighting, a system share sheet and a jump from an ad to
 * MeetActivity.
 */
package com.dorbedor.niulailetv;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorbedor.niulailetv.entity.CourseInfo;
import com.dorbedor.niulailetv.entity.CourseProductInfo;
import com.dorbedor.niulailetv.entity.LiveCatInfo;
import com.dorbedor.niulailetv.entity.LiveInfo;
import com.dorbedor.niulailetv.entity.RemindInfo;
import com.dorbedor.niulailetv.entity.UserEntity;
import com.dorbedor.niulailetv.entity.UserInfo;
import com.dorbedor.niulailetv.meet.MeetActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用：图片加载、登录信息（保存在 SharedPreferences）和共用的小工具
 */
public class BaseApplication extends Application {
	/**
	 * Name of the preferences file that holds every login field.
	 */
	private static final String LOGIN = "login";

	public DisplayImageOptions options;
	public List<Activity> activities = new ArrayList<Activity>();
	public List<RemindInfo> remindListinfos2 = new ArrayList<RemindInfo>();
	public List<LiveCatInfo> mCateList = new ArrayList<LiveCatInfo>();

	@Override
	public void onCreate() {
		super.onCreate();
		// Must run before any BaseApiClient request, because each endpoint URL is built from
		// BASE_URL.
		CommonValue.BASE_URL = getResources().getString(R.string.api_base_url);
		CommonValue.UPLOAD_URL_FILE = CommonValue.BASE_URL;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.niu_live_default_img)
				.showImageForEmptyUri(R.drawable.niu_live_default_img)
				.showImageOnFail(R.drawable.niu_live_default_img)
				.cacheInMemory(true).cacheOnDisk(true).build();
		// The loader is a process-wide singleton, so it is configured only if nothing has
		// initialised it yet.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
					.defaultDisplayImageOptions(options).build());
		}
	}

	private SharedPreferences login() {
		return getSharedPreferences(LOGIN, Context.MODE_PRIVATE);
	}

	private String read(String key) {
		// Missing keys read as an empty string, never null.
		return login().getString(key, "");
	}

	private void save(String key, String value) {
		save(login().edit(), key, value).commit();
	}

	private static SharedPreferences.Editor save(SharedPreferences.Editor editor, String key, String value) {
		// A null value leaves any existing entry in place instead of removing it.
		return value == null ? editor : editor.putString(key, value);
	}

	public boolean isLogin() {
		// Logged in means that a non-empty uid is stored.
		return read("uid").length() > 0;
	}

	public String getUserType() {
		return read("usertype");
	}

	public String getLoginUid() {
		return read("uid");
	}

	public String getLoginApiKey() {
		return read("apikey");
	}

	public String getLoginUserHead() {
		return read("user_head");
	}

	public String getLoginUserRealname() {
		return read("realname");
	}

	public String getLoginUserName() {
		return read("user_name");
	}

	public String getLoginSchoolName() {
		return read("schoolname");
	}

	public String getLoginInfo() {
		return read("user_info");
	}

	public String getLoginEducation() {
		return read("education");
	}

	public String getLoginPassword() {
		return read("password");
	}

	/** 保存用户信息，接口没有返回的字段保持原值 */
	public void updateLoginInfo(UserEntity entity) {
		// entity.data must be non-null; all fields go into a single commit, so readers never see a
		// half-updated user.
		UserInfo user = entity.data;
		SharedPreferences.Editor editor = login().edit();
		save(editor, "uid", user.user_id);
		save(editor, "apikey", user.apikey);
		save(editor, "user_head", user.user_head);
		save(editor, "realname", user.realname);
		save(editor, "user_name", user.user_name);
		save(editor, "schoolname", user.schoolname);
		save(editor, "user_info", user.user_info);
		save(editor, "education", user.education);
		save(editor, "usertype", user.usertype);
		save(editor, "KB", user.KB);
		editor.commit();
	}

	public void updateLoginPassword(String password) {
		save("password", password);
	}

	public void updateUsertype(String usertype) {
		save("usertype", usertype);
	}

	public void updateUserKB(String kb) {
		save("KB", kb);
	}

	public void updateKB(TextView textView) {
		// Shows the stored KB string followed by the niu_money text; when KB is unset, only that
		// suffix appears.
		textView.setText(read("KB") + getResources().getString(R.string.niu_money));
	}

	/** 透明状态栏 */
	public void initSystemBar(Activity activity) {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	}

	public int dip2px(Context context, float dpValue) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 33dp at density 1.5 is 49.5 +
		// 0.5, giving 50.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dip2px(float dpValue) {
		// Same rounding, but from the system display metrics, so it can be called without a
		// Context.
		return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	public static int getSystemWidth() {
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	/** 把 text 中每一处 keyword 标成 color */
	public CharSequence setTextViewColor(String text, String keyword, int color) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
		if (keyword == null || keyword.length() == 0) {
			return builder;
		}
		// Each search resumes after the previous match, so matches never overlap: "aa" in "aaaa"
		// colours 0–2 and 2–4.
		int start = builder.toString().indexOf(keyword);
		while (start >= 0) {
			builder.setSpan(new ForegroundColorSpan(color), start, start + keyword.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			start = builder.toString().indexOf(keyword, start + keyword.length());
		}
		return builder;
	}

	/** 系统分享：标题、内容和详情链接 */
	public void showShare(String title, String text, String id, String type, String a, String b, String coverpic) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		// The text is the body, a space, then BASE_URL/type/id; for example type "t" and id "5"
		// append BASE_URL + "/t/5".
		send.putExtra(Intent.EXTRA_TEXT, (text == null ? "" : text) + " " + CommonValue.BASE_URL + "/" + type + "/" + id);
		Intent chooser = Intent.createChooser(send, title);
		// NEW_TASK is required because the activity is started from the Application context, which
		// has no task of its own.
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(chooser);
	}

	/** 广告跳转到课程：flag 为 "3"（加载广告时）不跳转 */
	public void IntentImage(String type, String jump_id, String flag) {
		if ("3".equals(flag)) {
			return;
		}
		// Only jump_id carries over: it becomes the product_id of a fresh CourseInfo and the id of
		// a CourseProductInfo marked CHECK, passed alongside an empty LiveInfo.
		CourseInfo courseInfo = new CourseInfo();
		courseInfo.product_id = jump_id;
		LiveInfo mLiveInfo = new LiveInfo();
		CourseProductInfo courseProductInfo = new CourseProductInfo();
		courseProductInfo.id = jump_id;
		courseProductInfo.type = "CHECK";
		Intent intent = new Intent(this, MeetActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("LiveInfo", mLiveInfo);
		mBundle.putSerializable("courseProductInfo", courseProductInfo);
		mBundle.putSerializable("courseInfo", courseInfo);
		mBundle.putInt("AudioVideo", 273);
		intent.putExtras(mBundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
