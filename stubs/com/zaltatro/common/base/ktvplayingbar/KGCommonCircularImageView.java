// Stand-in for the host app's KGCommonCircularImageView (the host app is not part of this project).
package com.zaltatro.common.base.ktvplayingbar;

public class KGCommonCircularImageView extends android.widget.ImageView {

	public KGCommonCircularImageView(android.content.Context context) {
		super(context);
	}

	public KGCommonCircularImageView(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}

	public KGCommonCircularImageView(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
