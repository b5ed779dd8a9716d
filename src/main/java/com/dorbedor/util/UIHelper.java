/*
 * One options object, built once, turns off memory and disk caching for every load through
 * showLoadImageNoCache, using the shared ImageLoader.
 */
package com.dorbedor.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 界面辅助方法
 */
public class UIHelper {
	private static final DisplayImageOptions NO_CACHE = new DisplayImageOptions.Builder()
			.cacheInMemory(false).cacheOnDisk(false).build();

	/** 加载图片，不做内存和磁盘缓存 */
	public static void showLoadImageNoCache(ImageView imageView, String url, String tag) {
		ImageLoader.getInstance().displayImage(url, imageView, NO_CACHE);
	}
}
