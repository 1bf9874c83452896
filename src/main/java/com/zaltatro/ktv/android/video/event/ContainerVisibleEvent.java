/*
 * Event value object; the one-argument constructor leaves containerId at 0, so receivers then see
 * no container id.
 */
package com.zaltatro.ktv.android.video.event;

/**
 * Video container shown or hidden.
 */
public class ContainerVisibleEvent {
	public int event;
	public int containerId;

	public ContainerVisibleEvent(int event) {
		this.event = event;
	}

	public ContainerVisibleEvent(int event, int containerId) {
		this.event = event;
		this.containerId = containerId;
	}
}
