package com.dorbedor.niulailetv.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Only the KanBinder type is used, by fields that are never bound; the service is never started.
 */
public class DorbedorService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public class KanBinder extends Binder {
		public void nativeAcceptFriend(int id) {
		}
	}
}
