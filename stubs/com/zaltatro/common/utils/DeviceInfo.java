// Stand-in for the host app's DeviceInfo (the host app is not part of this project).
package com.zaltatro.common.utils;

public class DeviceInfo {

	public static Object getState() {
		return null;
	}

	/** The signed-in user's VIP type: 0 none (the default here), 1 or 2 for the two VIP kinds. */
	public static int getVipType() {
		return 0;
	}

	private static final DeviceInfo INSTANCE = new DeviceInfo();

	private static final ChannelConfig CHANNEL_CONFIG = new ChannelConfig();

	public static DeviceInfo getInstance() {
		return INSTANCE;
	}

	public static ChannelConfig getChannelConfig() {
		return CHANNEL_CONFIG;
	}

	public boolean isNoShowKtvMainAdsByChannel() {
		return CHANNEL_CONFIG.isNoShowKtvMainAdsByChannel();
	}

	public static int dipToPx(android.content.Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** A pad: the smallest screen side is at least 600dp. */
	public static boolean isPadDevice() {
		return android.content.res.Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
	}

	public static long getCurrentTime() {
		return System.currentTimeMillis();
	}

	public static long getTimestamp() {
		return System.currentTimeMillis();
	}

	/** External storage is mounted and writable. */
	public static boolean isStorageAvailable(android.content.Context context) {
		return android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState());
	}

	public static boolean isHeadsetPlugged(android.content.Context context) {
		android.media.AudioManager am = (android.media.AudioManager) context.getSystemService(android.content.Context.AUDIO_SERVICE);
		return am != null && (am.isWiredHeadsetOn() || am.isBluetoothA2dpOn());
	}

	/** The device has no Bluetooth adapter. */
	public static boolean isBluetoothUnsupported() {
		return android.bluetooth.BluetoothAdapter.getDefaultAdapter() == null;
	}
}
