/*
 * Gives the app a binder with two calls: one opens a plug-in's dex with a class loader kept in
 * this process, and the other stops the service and kills the process, so the dex work is redone
 * on the next bind.
 */
package com.gardetia.launcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;
import android.util.Log;

import java.io.File;

import dalvik.system.DexClassLoader;

/**
 * Runs in the ":remote" process and preloads a plug-in's dex there, so that the app's later load finds it
 * prepared. Quitting ends the process, which makes the app bind again.
 */
public class remoteService extends Service {
	private static final String TAG = "remoteService";
	private DexClassLoader mDexClassLoader = null;

	private final IRemoteServiceApi.Stub mBinder = new IRemoteServiceApi.Stub() {
		@Override
		public void LoadDexFile(String dexFile, String dexPath) {
			// The two parts are joined with no separator, so dexPath must end with one.
			File file = new File(dexPath + dexFile);
			if (!file.exists()) {
				Log.e(TAG, "LoadDexFile not exists " + file);
				return;
			}
			mDexClassLoader = new DexClassLoader(file.getAbsolutePath(),
					getDir("dex", MODE_PRIVATE).getAbsolutePath(), null, getClassLoader());
			Log.e(TAG, "LoadDexFile loaded " + file);
		}

		@Override
		public void QuitService() {
			Log.e(TAG, "QuitService");
			stopSelf();
			Process.killProcess(Process.myPid());
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
}
