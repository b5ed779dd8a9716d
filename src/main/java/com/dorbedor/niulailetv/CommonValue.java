/*
 * Mutable statics shared across the app: BaseApplication sets the URLs at startup, BaseActivity
 * updates network, and the rest hold chat, remind and order strings, search filters and fragment
 * references. They live only as long as the process and return to these defaults when it restarts.
 */
package com.dorbedor.niulailetv;

/**
 * 全局共享的值：服务器地址、网络状态、搜索筛选条件
 */
public class CommonValue {
	/** 服务器地址，启动时由 BaseApplication 从设置 api_base_url 读入 */
	public static String BASE_URL = "";
	/** 图片等文件地址，与服务器同一主机 */
	public static String UPLOAD_URL_FILE = "";

	/** 网络状态：1 wifi，2 移动网络，3 没有网络 */
	public static int network = 1;

	/** 客服账号 */
	public static String KEFU_USER_ID = "10000";
	public static String KEFU_SUER_GUID = "10000";
	public static String CHAT_MESSAGE = "";
	public static String REMIND_STRING = "";
	public static String REMIND_HOME = "";
	public static String orderModetype = "";

	public static BaseFragment baseFragment;
	public static BaseFragment baseFragment3;

	// 搜索筛选条件
	public static String SEARCH_KEYWORDS = "";
	/**
	 * Filters start empty rather than null; BaseApiClient sends either one as an empty form value.
	 */
	public static String SEARCH_CATID = "";
	public static String SEARCH_DUAN_TIME = "";
	public static String SEARCH_DISTANCE = "";
	public static String SEARCH_SORT_COURSE_TYPE = "";
	public static String SEARCH_SORT_FREE = "";
	public static String SEARCH_SORT_FUNDS = "";
	public static String SEARCH_SORT_HIRE = "";
	public static String SEARCH_SORT_JOB = "";
	public static String SEARCH_SORT_LIVETIME = "";
	public static String SEARCH_SORT_ONLINENUM = "";
	public static String SEARCH_SORT_SHARES = "";
	public static String SEARCH_SORT_STARS = "";
	public static String SEARCH_SORT_UNITPRICE = "";
	public static String SEARCK_SORT_RECRUIT = "";
	public static String SEARCK_SORT_USER_GENDER = "";
	public static String SEARCK_SORT_USER_PRICE = "";
	public static String SEARCK_SORT_WEALTH_MANAGEMENT = "";
}
