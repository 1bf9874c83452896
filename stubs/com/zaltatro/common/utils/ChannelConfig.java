// Stand-in for the host app's per-channel display switches (the host app is not part of this project).
package com.zaltatro.common.utils;

/**
 * What the installing channel turns off. The stand-in is the default channel: nothing is turned off.
 */
public class ChannelConfig {

	public boolean isNoShowAdvertiseByChannel() {
		return false;
	}

	public boolean isNoShowKtvMainAdsByChannel() {
		return false;
	}

	public boolean isNoShowKtvMatchBannerByChannel() {
		return false;
	}

	public boolean isNoShowKtvViperDialogByChannel() {
		return false;
	}

	public boolean isNoShowKtvBottomFloatAdsByChannel() {
		return false;
	}
}
