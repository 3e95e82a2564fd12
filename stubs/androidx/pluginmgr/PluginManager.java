/*
 * Stand-in for the androidx.pluginmgr plug-in library, which no registry serves. The real library loads an
 * uninstalled APK's dex and proxies its activities, which only an Android device can do; this one reads the
 * APK's manifest and starts the plug-in's activities by their names.
 */
package androidx.pluginmgr;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.pluginmgr.environment.PlugInfo;

import java.io.File;
import java.util.Collection;
import java.util.Collections;

public class PluginManager {
	private static PluginManager sSingleton;
	private final Context mContext;

	private PluginManager(Context context) {
		mContext = context;
	}

	public static synchronized void init(Context context) {
		if (sSingleton == null) {
			sSingleton = new PluginManager(context.getApplicationContext());
		}
	}

	public static synchronized PluginManager getSingleton() {
		return sSingleton;
	}

	public synchronized void exit() {
		// Nothing is held: a plug-in here is only its manifest's information.
	}

	public synchronized Collection<PlugInfo> loadPlugin(File apk) {
		PackageInfo info = mContext.getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(),
				PackageManager.GET_ACTIVITIES);
		if (info == null || info.activities == null || info.activities.length == 0) {
			throw new IllegalArgumentException("not a plug-in APK: " + apk);
		}
		return Collections.singletonList(new PlugInfo(info));
	}

	public void startMainActivity(Context context, PlugInfo plug, Intent intent) {
		startActivity(context, plug, plug.getPackageInfo().activities[0].name, intent);
	}

	public void startActivity(Context context, PlugInfo plug, String activityName, Intent intent) {
		intent.setClassName(plug.getPackageName(), activityName);
		context.startActivity(intent);
	}
}
