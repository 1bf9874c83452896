/*
 * Gets the Bluetooth A2DP profile proxy asynchronously and caches it. Whenever the proxy is ready,
 * or the voice helper is unavailable, it posts a RecordRequest with code 310 and the current
 * statusCode on the default EventBus. The connecting flag stops a second proxy request while one
 * is pending. isA2dpPlaying uses the cached proxy to check whether any connected device is
 * streaming.
 */
package com.zaltatro.ktv.android.record.helper2;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import com.zaltatro.android.voicehelper.util.VoiceHelperUtils;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.ktv.android.record.event.RecordRequest;

import de.greenrobot.event.EventBus;

import java.util.List;

public class BluetoothA2dpHelper {
	/**
	 * Null until onServiceConnected delivers the A2DP proxy. A service disconnect does not clear
	 * it.
	 */
	public BluetoothA2dp a2dpProfile;
	/**
	 * Forwarded unchanged in every posted request. Nothing in this class changes it.
	 */
	public int statusCode = 0;
	/**
	 * True from the getProfileProxy call until a callback arrives, or until the adapter turns out
	 * to be missing.
	 */
	private boolean connecting = false;

	public static boolean isVoiceHelperAvailable() {
		return VoiceHelperUtils.isAvailable();
	}

	public void requestA2dpProfile() {

		// Still posts the 310 request, so listeners get a reply without any Bluetooth work.
		if (!isVoiceHelperAvailable()) {
			EventBus.getDefault().post(
					new RecordRequest(310, statusCode));
			return;
		}

		if (connecting)
			return;

		// A proxy is already cached, so the reply is posted at once without a new request.
		if (a2dpProfile != null) {
			connecting = false;
			EventBus.getDefault().post(
					new RecordRequest(310, statusCode));
			return;
		}
		connecting = true;
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// Without a Bluetooth adapter it clears the flag and returns without posting any event.
		if (mBluetoothAdapter == null) {
			connecting = false;
			return;
		}
		mBluetoothAdapter.getProfileProxy(KGCommonApplication.getContext(), new BluetoothProfile.ServiceListener() {
			@Override
			public void onServiceDisconnected(int profile) {
				connecting = false;
			}

			@Override
			public void onServiceConnected(int profile, BluetoothProfile proxy) {
				// Callbacks for any other profile are ignored and leave connecting set.
				if (profile == BluetoothProfile.A2DP) {
					connecting = false;
					a2dpProfile = (BluetoothA2dp) proxy;
					EventBus.getDefault().post(
							new RecordRequest(310,
									statusCode));
				}
			}
		}, BluetoothProfile.A2DP);
	}

	public boolean isA2dpPlaying() {
		// Returns false if the voice helper is unavailable, no proxy is cached yet, or no
		// connected device is playing.
		if (isVoiceHelperAvailable()&&a2dpProfile != null) {
			List<BluetoothDevice> deviceList = a2dpProfile.getConnectedDevices();
			if(deviceList == null)
				return false;
			for (BluetoothDevice device : deviceList) {
				if (a2dpProfile.isA2dpPlaying(device)) {
					return true;
				}
			}
		}
		return false;
	}

	public void onStateChanged(int state) {
	}
}
