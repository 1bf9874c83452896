package com.zaltatro.ktv.android.common.task;

/**
 * What a location task ({@link RemoteTaskManager}) tells the page that started it.
 */
public final class TaskListener {

	private TaskListener() {
	}

	/** The place the device was located in. */
	public static class Result {
		public String cityName;
	}

	public interface Callback {

		/** The device was located; lbsSource is the code the location answered with. */
		void onLocated(Result result, int lbsSource);

		/** No location could be had. */
		void onFailed(int errorCode);
	}
}
