// Stand-in for the host app's application object (the host app is not part of this project).
package com.zaltatro.common.app;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

/** Keeps the application Context for the other host stand-ins. */
public class KGCommonApplication extends Application {

	private static Context sContext;

	@Override
	public void onCreate() {
		super.onCreate();
		setContext(this);
	}

	public static void setContext(Context context) {
		sContext = context == null ? null : (context.getApplicationContext() != null ? context.getApplicationContext() : context);
	}

	public static Context getContext() {
		return sContext;
	}

	public static Thread getMainThread() {
		return Looper.getMainLooper().getThread();
	}

	/** The stand-in runs in one process, the foreground one. */
	public static boolean isForeProcess() {
		return true;
	}

	/** Callable from any thread: off the main thread the toast is posted to it, as the toast helper does. */
	public static void showMsg(final String msg) {
		if (sContext != null && msg != null) {
			if (Looper.myLooper() != Looper.getMainLooper()) {
				new android.os.Handler(Looper.getMainLooper()).post(() -> showMsg(msg));
				return;
			}
			Toast.makeText(sContext, msg, Toast.LENGTH_SHORT).show();
		}
	}

	public static void exit() {
		com.zaltatro.common.base.FragmentLauncher.finishHost();
	}

	public static void exitApp() {
		exit();
	}
}
