/*
 * Inflates a layout of five ray images and arranges them in a fixed fan. Every ray rotates about
 * the horizontal center of a 98 dp wide area: the outer rays tilt 22.5 degrees and the inner rays
 * 15 degrees to either side of an upright center ray. Pivots and rotations are set once in
 * setupView, called from the constructor, and this class does not change them afterwards.
 */
package com.zaltatro.ktv.android.match.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaltatro.ktv.R;

/**
 * 五道光束呈扇形展开的灯光视图
 */
public class LightPlayerView extends RelativeLayout {
	private static float maxAngle = 180f;
	private static int animDuration = 250;
	private static final LinearInterpolator interpolator = new LinearInterpolator();

	private Context context;
	private LayoutInflater inflater;
	private boolean running = false;
	private boolean paused = false;

	private ImageView rayOuterLeft;
	private ImageView rayInnerLeft;
	private ImageView rayCenter;
	private ImageView rayInnerRight;
	private ImageView rayOuterRight;

	public LightPlayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setupView(context);
	}

	public LightPlayerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Adds 0.5 before truncating so the result rounds to the nearest pixel; for example, 98 dp at
	 * density 2.0 gives 196.5, which truncates to 196.
	 */
	public int dpToPx(Context mContext, float dp) {
		float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	private void setupView(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.inflater.inflate(R.layout.dw, this);

		this.rayOuterLeft = (ImageView) this.findViewById(R.id.tz);
		this.rayInnerLeft = (ImageView) this.findViewById(R.id.u0);
		this.rayCenter = (ImageView) this.findViewById(R.id.u1);
		this.rayInnerRight = (ImageView) this.findViewById(R.id.u2);
		this.rayOuterRight = (ImageView) this.findViewById(R.id.u3);

		// Pivot X is half this width, for example 98 px at density 2.0, so all rays swing about a
		// shared center line.
		int bgWidth = dpToPx(context, 98f);

		this.rayOuterLeft.setPivotY(0);
		this.rayOuterLeft.setPivotX(bgWidth / 2);
		this.rayInnerLeft.setPivotY(0);
		this.rayInnerLeft.setPivotX(bgWidth / 2);
		// The center ray pivots 40 raw pixels below its top, while the other rays pivot at their
		// top edge.
		this.rayCenter.setPivotY(40);
		this.rayCenter.setPivotX(bgWidth / 2);
		this.rayInnerRight.setPivotY(0);
		this.rayInnerRight.setPivotX(bgWidth / 2);
		this.rayOuterRight.setPivotY(0);
		this.rayOuterRight.setPivotX(bgWidth / 2);

		// With maxAngle 180, the outer rays turn by 180/8 = 22.5 degrees and the inner rays by
		// 180/12 = 15 degrees. Negative values rotate counterclockwise, to the left.
		this.rayOuterLeft.setRotation(-maxAngle / 8f);
		this.rayInnerLeft.setRotation(-maxAngle / 12f);
		this.rayInnerRight.setRotation(maxAngle / 12f);
		this.rayOuterRight.setRotation(maxAngle / 8f);
	}

}
