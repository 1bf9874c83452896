// Stand-in for the host app's SwipeMenuCreator (the host app is not part of this project).
package com.zaltatro.common.widget.swipemenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
