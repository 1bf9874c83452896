// Stand-in for the X5 web engine's settings (the X5 engine is not part of this project): the values
// that the system web view still supports are passed on to it; the others are only kept.
package com.tencent.smtt.sdk;

public class WebSettings {

	public static final int LOAD_DEFAULT = android.webkit.WebSettings.LOAD_DEFAULT;
	public static final int LOAD_NO_CACHE = android.webkit.WebSettings.LOAD_NO_CACHE;

	private final android.webkit.WebSettings system;
	private String appCachePath;
	private boolean appCacheEnabled;
	private String databasePath;

	WebSettings(android.webkit.WebSettings system) {
		this.system = system;
	}

	public void setAppCachePath(String path) {
		appCachePath = path;
	}

	public void setAppCacheEnabled(boolean enabled) {
		appCacheEnabled = enabled;
	}

	public void setDatabasePath(String path) {
		databasePath = path;
	}

	public void setDatabaseEnabled(boolean enabled) {
		system.setDatabaseEnabled(enabled);
	}

	public void setDomStorageEnabled(boolean enabled) {
		system.setDomStorageEnabled(enabled);
	}

	public void setJavaScriptEnabled(boolean enabled) {
		system.setJavaScriptEnabled(enabled);
	}

	public void setCacheMode(int mode) {
		system.setCacheMode(mode);
	}

	public int getCacheMode() {
		return system.getCacheMode();
	}
}
