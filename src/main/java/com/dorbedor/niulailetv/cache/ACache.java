/*
 * Keeps one file per key in an ACache folder under the app's cache directory, named by the key's
 * hashCode.
 */
package com.dorbedor.niulailetv.cache;

import android.content.Context;

import java.io.File;

/**
 * 文件缓存，每个 key 一个文件，放在应用的缓存目录下
 */
public class ACache {
	private final File cacheDir;

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	public static ACache get(Context ctx) {
		File dir = new File(ctx.getCacheDir(), "ACache");
		dir.mkdirs();
		return new ACache(dir);
	}

	private File file(String key) {
		return new File(cacheDir, String.valueOf(key.hashCode()));
	}

	public boolean remove(String key) {
		return file(key).delete();
	}

	public void clear() {
		// listFiles gives null when the folder is missing or unreadable, and clear then does
		// nothing.
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
