// Stand-in for the host app's com.zaltatro.android.voicehelper.VoiceHelperManager (the host app is not part of this project).
package com.zaltatro.android.voicehelper;

/**
 * Every query answers false or null, and the register and remove calls keep no listener, so
 * nothing handed to them is ever called back.
 */
public class VoiceHelperManager {
	public VoiceHelperManager() {
	}

	public static com.zaltatro.android.voicehelper.VoiceHelperManager getInstance() {
		return INSTANCE;
	}

	public boolean isActive() {
		return false;
	}

	public boolean isHeadsetConnected() {
		return false;
	}

	public void registerVoiceHelperListener(com.zaltatro.android.voicehelper.listener.VoiceHelperListener voiceHelperListener) {
	}

	public android.bluetooth.BluetoothDevice getConnectedDevice() {
		return null;
	}

	public void registerListener(java.lang.Object obj) {
	}

	public boolean isEnabled() {
		return false;
	}

	public void removeListener(java.lang.Object obj) {
	}

	private static final VoiceHelperManager INSTANCE = new VoiceHelperManager();

	public interface BluetoothStateListener {
	}
	public interface Listener {
	}
}
