/*
 * Stand-in for the androidx.pluginmgr plug-in library, which no registry serves: a loaded plug-in APK,
 * known by the package information read from its manifest.
 */
package androidx.pluginmgr.environment;

import android.content.pm.PackageInfo;

public class PlugInfo {
	private final PackageInfo mPackageInfo;

	public PlugInfo(PackageInfo packageInfo) {
		mPackageInfo = packageInfo;
	}

	public PackageInfo getPackageInfo() {
		return mPackageInfo;
	}

	public String getPackageName() {
		return mPackageInfo.packageName;
	}

	@Override
	public String toString() {
		return "PlugInfo{" + getPackageName() + "}";
	}
}
