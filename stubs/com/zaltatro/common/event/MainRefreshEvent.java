// Stand-in for the host app's MainRefreshEvent (the host app is not part of this project).
package com.zaltatro.common.event;

public class MainRefreshEvent {
}
