// Stand-in for the R class an app build generates for the recyclerview library's package (this build
// runs aapt for the module's package only): it points at the library's resources declared in
// res/values/hand.xml, so a RecyclerView inflates from a layout.
package android.support.v7.recyclerview;

public final class R {
	private R() {
	}

	public static final class dimen {
		public static int fastscroll_default_thickness = com.zaltatro.ktv.R.dimen.fastscroll_default_thickness;
		public static int fastscroll_margin = com.zaltatro.ktv.R.dimen.fastscroll_margin;
		public static int fastscroll_minimum_range = com.zaltatro.ktv.R.dimen.fastscroll_minimum_range;
		public static int item_touch_helper_max_drag_scroll_per_frame = com.zaltatro.ktv.R.dimen.item_touch_helper_max_drag_scroll_per_frame;
		public static int item_touch_helper_swipe_escape_max_velocity = com.zaltatro.ktv.R.dimen.item_touch_helper_swipe_escape_max_velocity;
		public static int item_touch_helper_swipe_escape_velocity = com.zaltatro.ktv.R.dimen.item_touch_helper_swipe_escape_velocity;
	}

	public static final class id {
		public static int item_touch_helper_previous_elevation = com.zaltatro.ktv.R.id.item_touch_helper_previous_elevation;
	}

	public static final class styleable {
		public static int[] RecyclerView = com.zaltatro.ktv.R.styleable.RecyclerView;
		public static int RecyclerView_android_orientation = com.zaltatro.ktv.R.styleable.RecyclerView_android_orientation;
		public static int RecyclerView_android_descendantFocusability = com.zaltatro.ktv.R.styleable.RecyclerView_android_descendantFocusability;
		public static int RecyclerView_layoutManager = com.zaltatro.ktv.R.styleable.RecyclerView_layoutManager;
		public static int RecyclerView_spanCount = com.zaltatro.ktv.R.styleable.RecyclerView_spanCount;
		public static int RecyclerView_reverseLayout = com.zaltatro.ktv.R.styleable.RecyclerView_reverseLayout;
		public static int RecyclerView_stackFromEnd = com.zaltatro.ktv.R.styleable.RecyclerView_stackFromEnd;
		public static int RecyclerView_fastScrollEnabled = com.zaltatro.ktv.R.styleable.RecyclerView_fastScrollEnabled;
		public static int RecyclerView_fastScrollVerticalThumbDrawable = com.zaltatro.ktv.R.styleable.RecyclerView_fastScrollVerticalThumbDrawable;
		public static int RecyclerView_fastScrollVerticalTrackDrawable = com.zaltatro.ktv.R.styleable.RecyclerView_fastScrollVerticalTrackDrawable;
		public static int RecyclerView_fastScrollHorizontalThumbDrawable = com.zaltatro.ktv.R.styleable.RecyclerView_fastScrollHorizontalThumbDrawable;
		public static int RecyclerView_fastScrollHorizontalTrackDrawable = com.zaltatro.ktv.R.styleable.RecyclerView_fastScrollHorizontalTrackDrawable;
	}
}
