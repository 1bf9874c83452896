// Stand-in for the host app's PlayControlEvent (the host app is not part of this project).
package com.zaltatro.common.event;

public class PlayControlEvent {

	public int action;
}
