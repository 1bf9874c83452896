// Stand-in for the host app's com.zaltatro.uilib.widget.imageview.KGUIImageView (the host app is not part of this project).
package com.zaltatro.uilib.widget.imageview;

public class KGUIImageView extends android.widget.ImageView {
	public KGUIImageView(android.content.Context context) {
		super(context);
	}

	public KGUIImageView(android.content.Context context, android.util.AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public KGUIImageView(android.content.Context context, android.util.AttributeSet attributeSet, int value) {
		super(context, attributeSet, value);
	}
}
