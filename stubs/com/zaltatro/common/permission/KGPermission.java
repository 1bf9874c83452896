// Stand-in for the host app's KGPermission (the host app is not part of this project).
// The runtime request checks the permissions the process holds: when all are held onGranted hears
// them; otherwise onRequest runs and, as no system dialog is shown here, onDenied hears the ones
// missing.
package com.zaltatro.common.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KGPermission {

	public static android.net.Uri getFileUri(android.content.Context context, java.io.File file) {
		return file == null ? null : android.net.Uri.fromFile(file);
	}

	/** Whether the process holds each of the permissions. */
	public static boolean hasPermissions(android.content.Context context, String[] string) {
		for (String name : string) {
			if (context == null || context.checkCallingOrSelfPermission(name) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	public static boolean uCantAskMePermissionState(android.content.Context context, String[] string) {
		return false;
	}

	/** The source is a Context, an Activity, or a support or platform Fragment. */
	public static Options with(Object obj) {
		Context context = null;
		if (obj instanceof Context) {
			context = (Context) obj;
		} else if (obj instanceof android.support.v4.app.Fragment) {
			context = ((android.support.v4.app.Fragment) obj).getContext();
		} else if (obj instanceof android.app.Fragment) {
			context = ((android.app.Fragment) obj).getActivity();
		}
		return new Options(context);
	}

	public static class Options {
		private final Context context;

		Options(Context context) {
			this.context = context;
		}

		public RuntimeRequest runtime() {
			return new RuntimeRequest(context);
		}
	}

	public static class RuntimeRequest {
		private final Context context;
		private final List<String> permissions = new ArrayList<>();
		private Object rationale;
		private Action<List<String>> granted;
		private Action<List<String>> denied;
		private Runnable onRequest;

		RuntimeRequest(Context context) {
			this.context = context;
		}

		public RuntimeRequest permission(String... names) {
			if (names != null) {
				permissions.addAll(Arrays.asList(names));
			}
			return this;
		}

		/** A group of com.zaltatro.common.access.PermissionGroup. */
		public RuntimeRequest permission(int group) {
			if (group == com.zaltatro.common.access.PermissionGroup.LOCATION) {
				permissions.add("android.permission.ACCESS_FINE_LOCATION");
				permissions.add("android.permission.ACCESS_COARSE_LOCATION");
			}
			return this;
		}

		public RuntimeRequest rationale(Object rationale) {
			this.rationale = rationale;
			return this;
		}

		public RuntimeRequest onGranted(Action<List<String>> action) {
			this.granted = action;
			return this;
		}

		public RuntimeRequest onDenied(Action<List<String>> action) {
			this.denied = action;
			return this;
		}

		public RuntimeRequest onRequest(Runnable task) {
			this.onRequest = task;
			return this;
		}

		public void start() {
			List<String> missing = new ArrayList<>();
			for (String name : permissions) {
				if (context == null || context.checkCallingOrSelfPermission(name) != PackageManager.PERMISSION_GRANTED) {
					missing.add(name);
				}
			}
			if (missing.isEmpty()) {
				if (granted != null) {
					granted.onAction(new ArrayList<>(permissions));
				}
				return;
			}
			if (onRequest != null) {
				onRequest.run();
			}
			if (denied != null) {
				denied.onAction(missing);
			}
		}
	}
}
