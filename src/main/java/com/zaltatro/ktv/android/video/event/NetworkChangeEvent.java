package com.zaltatro.ktv.android.video.event;

/**
 * The network of the device changed.
 */
public class NetworkChangeEvent {
	public boolean netAvailable;

	public NetworkChangeEvent setNetAvailable(boolean netAvailable) {
		this.netAvailable = netAvailable;
		return this;
	}
}
