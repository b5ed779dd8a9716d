/*
 * Sends each API call as a URL-encoded form POST on a new thread and delivers the outcome through
 * ClientCallback on the main looper. Each public method supplies only the endpoint name, the
 * entity class Gson parses the reply into, and its parameter pairs, then hands them to post. One
 * callback method runs per request: onFailure for a non-200 status, onError for any exception or a
 * null parse, and onSuccess with the parsed entity otherwise. Callers cast the Object they receive
 * to that endpoint's entity class.
 */
package com.dorbedor.niulailetv;

import android.os.Handler;
import android.os.Looper;

import com.dorbedor.niulailetv.entity.AdvertisementlistEntity;
import com.dorbedor.niulailetv.entity.CheckSavepProductEntity;
import com.dorbedor.niulailetv.entity.CommonEntity;
import com.dorbedor.niulailetv.entity.CourseEntity;
import com.dorbedor.niulailetv.entity.FriendEntity;
import com.dorbedor.niulailetv.entity.LiveCatEntity;
import com.dorbedor.niulailetv.entity.OrderDteailEntity;
import com.dorbedor.niulailetv.entity.OrderListEntity;
import com.dorbedor.niulailetv.entity.RegionEntity;
import com.dorbedor.niulailetv.entity.UserEntity;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 服务器接口：每个接口把参数作为表单 POST 到 BASE_URL/api/接口名，在后台线程请求，
 * 回复解析成实体后在主线程回调
 */
public class BaseApiClient {

	/**
	 * All three methods are posted to the main looper, so implementations may touch views
	 * directly.
	 */
	public interface ClientCallback {
		void onSuccess(Object data);

		void onFailure(String message);

		void onError(Exception e);
	}

	/** fields 为成对的参数名和值 */
	private static void post(final String method, final Class<? extends CommonEntity> type,
			final ClientCallback callback, final String... fields) {
		// Bound to the main looper rather than the caller's thread, so results reach the main
		// thread wherever post is called from.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					StringBuilder body = new StringBuilder();
					// Reads the pairs two at a time; an odd trailing name is dropped and a null
					// value is sent as empty. Example: ("uid", "7", "page", null) gives
					// uid=7&page=.
					for (int i = 0; i + 1 < fields.length; i += 2) {
						if (body.length() > 0) {
							body.append('&');
						}
						body.append(URLEncoder.encode(fields[i], "UTF-8")).append('=')
								.append(URLEncoder.encode(fields[i + 1] == null ? "" : fields[i + 1], "UTF-8"));
					}
					// The URL is BASE_URL + "/api/" + method, so dologin posts to
					// BASE_URL/api/dologin; BASE_URL stays empty until BaseApplication.onCreate
					// sets it.
					HttpURLConnection conn = (HttpURLConnection) new URL(CommonValue.BASE_URL + "/api/" + method)
							.openConnection();
					// Waits up to 10 s to connect and 20 s for each read; a timeout throws and is
					// reported through onError.
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(20000);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					// The body is written in UTF-8, matching the charset declared in Content-Type.
					out.write(body.toString().getBytes("UTF-8"));
					out.close();
					// getResponseCode completes the request and reads the status; any code other
					// than 200, other 2xx codes included, goes to onFailure with text such as
					// "HTTP 500".
					final int code = conn.getResponseCode();
					if (code != HttpURLConnection.HTTP_OK) {
						conn.disconnect();
						handler.post(new Runnable() {
							@Override
							public void run() {
								callback.onFailure("HTTP " + code);
							}
						});
						return;
					}
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					int n;
					// Collects the whole reply in 4 KB reads until end of stream, then decodes it
					// as UTF-8 for Gson.
					while ((n = in.read(buffer)) != -1) {
						bytes.write(buffer, 0, n);
					}
					in.close();
					// Gson yields null for an empty reply; throwing turns that into an onError
					// call instead of an onSuccess call with null.
					final Object data = new Gson().fromJson(bytes.toString("UTF-8"), type);
					if (data == null) {
						throw new IllegalStateException("empty reply");
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onSuccess(data);
						}
					});
				} catch (final Exception e) {
					// Encoding, network and JSON parse errors from the block above all end up
					// here.
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onError(e);
						}
					});
				}
			}
		}).start();
	}

	public static void addFocusMeet(BaseApplication app, String apikey, String uid, String groupid, ClientCallback callback) {
		post("addFocusMeet", CommonEntity.class, callback, "apikey", apikey, "uid", uid, "groupid", groupid);
	}

	/**
	 * The reply is parsed as AdvertisementlistEntity, so onSuccess callers must cast to that
	 * class.
	 */
	public static void doadvertisementlist(BaseApplication app, String position, ClientCallback callback) {
		post("doadvertisementlist", AdvertisementlistEntity.class, callback, "position", position);
	}

	public static void dodel_remind(BaseApplication app, String uid, String type, String apikey, String courseid,
			ClientCallback callback) {
		post("dodel_remind", CommonEntity.class, callback, "uid", uid, "type", type, "apikey", apikey, "courseid",
				courseid);
	}

	public static void doget_click_num(BaseApplication app, String apikey, String uid, String remind_id,
			ClientCallback callback) {
		post("doget_click_num", CommonEntity.class, callback, "apikey", apikey, "uid", uid, "remind_id", remind_id);
	}

	/**
	 * Sends no parameters, so the request is a POST with an empty body.
	 */
	public static void dokeyword(BaseApplication app, ClientCallback callback) {
		post("dokeyword", LiveCatEntity.class, callback);
	}

	public static void dolecture_sharing(BaseApplication app, String uid, ClientCallback callback) {
		post("dolecture_sharing", FriendEntity.class, callback, "uid", uid);
	}

	public static void doorderscancel(BaseApplication app, String order_id, String apikey, String uid,
			ClientCallback callback) {
		post("doorderscancel", CommonEntity.class, callback, "order_id", order_id, "apikey", apikey, "uid", uid);
	}

	/**
	 * Nine fields in this fixed order; a null value is sent as an empty field rather than left
	 * out.
	 */
	public static void doorderstatus(BaseApplication app, String courseid, String product_id, String order_id,
			String apikey, String uid, String seller_id, String status, String stars, String content,
			ClientCallback callback) {
		post("doorderstatus", CommonEntity.class, callback, "courseid", courseid, "product_id", product_id,
				"order_id", order_id, "apikey", apikey, "uid", uid, "seller_id", seller_id, "status", status, "stars",
				stars, "content", content);
	}

	public static void dotv_del_product_like(BaseApplication app, String uid, String product_id, String apikey,
			ClientCallback callback) {
		post("dotv_del_product_like", CommonEntity.class, callback, "uid", uid, "product_id", product_id, "apikey",
				apikey);
	}

	public static void dotv_product_like(BaseApplication app, String uid, String product_id, String apikey,
			ClientCallback callback) {
		post("dotv_product_like", CommonEntity.class, callback, "uid", uid, "product_id", product_id, "apikey",
				apikey);
	}

	public static void dotv_delproduct(BaseApplication app, String uid, String product_id, String apikey,
			String mode, ClientCallback callback) {
		post("dotv_delproduct", CheckSavepProductEntity.class, callback, "uid", uid, "product_id", product_id,
				"apikey", apikey, "mode", mode);
	}

	public static void dotv_index(BaseApplication app, String page, String uid, ClientCallback callback) {
		post("dotv_index", CourseEntity.class, callback, "page", page, "uid", uid);
	}

	public static void dotv_index_preview(BaseApplication app, String page, String uid, ClientCallback callback) {
		post("dotv_index_preview", CourseEntity.class, callback, "page", page, "uid", uid);
	}

	public static void dotv_myproduct(BaseApplication app, String page, String uid, ClientCallback callback) {
		post("dotv_myproduct", CourseEntity.class, callback, "page", page, "uid", uid);
	}

	public static void dotv_recomment(BaseApplication app, String page, String uid, ClientCallback callback) {
		post("dotv_recomment", CourseEntity.class, callback, "page", page, "uid", uid);
	}

	public static void dotv_productlike_list(BaseApplication app, String page, String uid,
			ClientCallback callback) {
		post("dotv_productlike_list", CourseEntity.class, callback, "page", page, "uid", uid);
	}

	/**
	 * Each filter, such as sort_price or duan_time, is always sent; unset ones arrive as empty
	 * values when null.
	 */
	public static void dotv_productlist(BaseApplication app, String uid, String page, String cat_id,
			String keywords, String sort_price, String sort_free, String sort_stars, String duan_time,
			ClientCallback callback) {
		post("dotv_productlist", CourseEntity.class, callback, "uid", uid, "page", page, "cat_id", cat_id,
				"keywords", keywords, "sort_price", sort_price, "sort_free", sort_free, "sort_stars", sort_stars,
				"duan_time", duan_time);
	}

	public static void dotv_search(BaseApplication app, String page, String keywords, String uid,
			ClientCallback callback) {
		post("dotv_search", CourseEntity.class, callback, "page", page, "keywords", keywords, "uid", uid);
	}

	public static void dotv_product_cat(BaseApplication app, String parentid, ClientCallback callback) {
		post("dotv_product_cat", LiveCatEntity.class, callback, "parentid", parentid);
	}

	/**
	 * Takes no parameters and posts an empty body; the reply shares RegionEntity with getCity.
	 */
	public static void getProvince(BaseApplication app, ClientCallback callback) {
		post("getProvince", RegionEntity.class, callback);
	}

	public static void getCity(BaseApplication app, String parentid, ClientCallback callback) {
		post("getCity", RegionEntity.class, callback, "parentid", parentid);
	}

	public static void getUserSetting(BaseApplication app, String uid, String fuid, String guid,
			ClientCallback callback) {
		post("getUserSetting", UserEntity.class, callback, "uid", uid, "fuid", fuid, "guid", guid);
	}

	public static void getdokblogslist(BaseApplication app, String statuspay, String uid, String page,
			ClientCallback callback) {
		post("getdokblogslist", OrderListEntity.class, callback, "statuspay", statuspay, "uid", uid, "page", page);
	}

	public static void getdoorderDetail(BaseApplication app, String order_id, ClientCallback callback) {
		post("getdoorderDetail", OrderDteailEntity.class, callback, "order_id", order_id);
	}

	/**
	 * Username and password travel as form fields; the UserEntity reply is the type
	 * BaseApplication.updateLoginInfo takes.
	 */
	public static void dologin(BaseApplication app, String username, String password, ClientCallback callback) {
		post("dologin", UserEntity.class, callback, "username", username, "password", password);
	}

	/**
	 * The message text goes through URL encoding like every other field, so any characters are
	 * allowed in content.
	 */
	public static void dosend_message(BaseApplication app, String uid, String apikey, String friendid, String guid,
			String content, ClientCallback callback) {
		post("dosend_message", CommonEntity.class, callback, "uid", uid, "apikey", apikey, "friendid", friendid,
				"guid", guid, "content", content);
	}
}
