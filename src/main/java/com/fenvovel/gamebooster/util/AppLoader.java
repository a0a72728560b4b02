/*
 * Reads every installed package from the PackageManager into PInfo records holding label, package
 * name, version and icon, which the app lists show and match by package name.
 */
package com.fenvovel.gamebooster.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class AppLoader {

	private Context mContext;

	public AppLoader(Context context) {
		this.mContext = context;
	}

	// One entry for each installed package
	public List<PInfo> getPackages() {
		PackageManager pManager = mContext.getPackageManager();
		List<PInfo> list = new ArrayList<PInfo>();
		// Flags 0 ask for no extra package details; label and icon are loaded for every package on
		// each call, and nothing is cached between calls.
		for (PackageInfo p : pManager.getInstalledPackages(0)) {
			PInfo info = new PInfo();
			info.appname = p.applicationInfo.loadLabel(pManager).toString();
			info.pname = p.packageName;
			info.versionName = p.versionName;
			info.icon = p.applicationInfo.loadIcon(pManager);
			list.add(info);
		}
		return list;
	}

	/**
	 * Fields start as empty strings, but getPackages overwrites them with whatever the package
	 * reports, so versionName may still end up null.
	 */
	public static class PInfo {
		public String appname = "";
		public String pname = "";
		public String versionName = "";
		public Drawable icon;
		public boolean isChecked = false;
	}
}
