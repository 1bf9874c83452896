// Stand-in for the host app's ScreenBulletNormalView (the host app is not part of this project).
package com.zaltatro.common.widget.screenbullet.widget;

public class ScreenBulletNormalView extends android.widget.FrameLayout {

	public ScreenBulletNormalView(android.content.Context context) {
		super(context);
	}

	public ScreenBulletNormalView(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}

	public ScreenBulletNormalView(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
