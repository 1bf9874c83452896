/*
 * Builds a floating play control in code: a container with a round icon and a bar holding a title
 * and a close button. One onClick routes taps on the four views to a FloatPlayerListener, whose
 * default methods forward each name to a second one, so an implementation may override either. The
 * expanded and playing flags together choose the icon drawable. The owner type is only stored for
 * callers to read back, and many public methods are aliases of another.
 */
package com.zaltatro.ktv.android.dynamic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.ktv.R;

/**
 * The floating play bar of the zone lists: a round play icon that expands into a bar with the
 * playing opus title, a locate area and a close button. The owner type (2 dynamic list, 3 chorus
 * list) tells which list is playing through it.
 */
public class FloatPlayBar implements View.OnClickListener {

	/**
	 * Each pair of defaults chains one name to another, for example onPlayClick calls
	 * onArrowClick. An implementation that overrides only onArrowClick still gets icon taps, while
	 * one that overrides onPlayClick bypasses onArrowClick.
	 */
	public interface FloatPlayerListener {
		default void onPlayClick(View view) {
			onArrowClick(view);
		}

		default void onArrowClick(View view) {
		}

		default void onCollapseClick(View view) {
			onCloseClick(view);
		}

		default void onCloseClick(View view) {
		}

		default void onLocateClick(View view) {
			onBarClick(view);
		}

		default void onBarClick(View view) {
		}

		default void onTitleClick(TextView view) {
			onDetailClick(view);
		}

		default void onDetailClick(TextView view) {
		}
	}

	private final Context context;
	private final LinearLayout container;
	private final ImageView iconView;
	private final LinearLayout barView;
	private final TextView titleView;
	private final ImageView closeView;
	private FloatPlayerListener listener;
	private boolean expanded;
	private boolean playing;
	private int ownerType;

	public FloatPlayBar(Context context, View parent) {
		this.context = context;
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		container.setGravity(Gravity.CENTER_VERTICAL);
		container.setVisibility(View.GONE);

		iconView = new ImageView(context);
		iconView.setImageResource(R.drawable.ktv_dynamic_float_play_selector);
		iconView.setOnClickListener(this);

		barView = new LinearLayout(context);
		barView.setOrientation(LinearLayout.HORIZONTAL);
		barView.setGravity(Gravity.CENTER_VERTICAL);
		barView.setVisibility(View.GONE);
		barView.setOnClickListener(this);
		titleView = new TextView(context);
		titleView.setSingleLine(true);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setTextColor(Color.WHITE);
		titleView.setOnClickListener(this);
		closeView = new ImageView(context);
		closeView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		closeView.setOnClickListener(this);
		// With zero width and weight 1, the title gets the bar's spare width beside the close
		// button, and long titles are cut with an ellipsis at the end.
		barView.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		barView.addView(closeView);

		container.addView(iconView);
		container.addView(barView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// A FrameLayout parent places the container at the bottom right. Any other ViewGroup adds
		// it with default layout params, and a parent that is not a ViewGroup leaves it
		// unattached.
		if (parent instanceof FrameLayout) {
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT);
			((FrameLayout) parent).addView(container, lp);
		} else if (parent instanceof ViewGroup) {
			((ViewGroup) parent).addView(container);
		}
	}

	@Override
	public void onClick(View v) {
		// With no listener set, clicks are ignored.
		if (listener == null) {
			return;
		}
		if (v == iconView) {
			listener.onPlayClick(v);
		} else if (v == closeView) {
			listener.onCollapseClick(v);
		} else if (v == titleView) {
			listener.onTitleClick(titleView);
		} else if (v == barView) {
			listener.onLocateClick(v);
		}
	}

	public void setListener(FloatPlayerListener listener) {
		this.listener = listener;
	}

	public void setOwnerType(int ownerType) {
		this.ownerType = ownerType;
	}

	public int getOwnerType() {
		return ownerType;
	}

	/**
	 * setState and getState read and write the same owner type field.
	 */
	public void setState(int state) {
		setOwnerType(state);
	}

	public int getState() {
		return getOwnerType();
	}

	public boolean isExpanded() {
		return expanded;
	}

	public boolean isPauseShow() {
		return isExpanded();
	}

	/** Opens the bar; the icon then shows what a tap will do for the given play state. */
	public void expand(boolean isPlaying) {
		expanded = true;
		barView.setVisibility(View.VISIBLE);
		// When expanded, a playing state shows the play selector and a paused state shows the
		// pause selector; collapse instead shows the play animation while playing.
		setPlayIcon(isPlaying ? R.drawable.ktv_dynamic_float_play_selector : R.drawable.ktv_dynamic_float_pause_selector);
	}

	public void showPause(boolean isPlaying) {
		expand(isPlaying);
	}

	public void collapse() {
		expanded = false;
		barView.setVisibility(View.GONE);
		setPlayIcon(playing ? R.drawable.ktv_dynamic_play_anim : R.drawable.ktv_dynamic_float_play_selector);
	}

	public void hidePause() {
		collapse();
	}

	public View getIconView() {
		return iconView;
	}

	public View getFloatView() {
		return iconView;
	}

	public View getContainer() {
		return container;
	}

	public void setPlayIcon(int resId) {
		iconView.setImageResource(resId);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setOpusName(String name) {
		setTitle(name);
	}

	/** The bar is shown while an opus plays through the player. */
	public void showActive() {
		container.setVisibility(View.VISIBLE);
		iconView.setVisibility(View.VISIBLE);
	}

	public void showIdle() {
		// An expanded bar keeps the container visible, so collapse must come first for showIdle to
		// hide it.
		if (!expanded) {
			container.setVisibility(View.GONE);
		}
	}

	public void refreshPlaying() {
		showActive();
	}

	public void refreshStopped() {
		showIdle();
	}

	public void show() {
		showActive();
	}

	public void hide() {
		showIdle();
	}

	public void showPlaying() {
		playing = true;
		showActive();
		// Only the collapsed icon animates while playing; when expanded it shows the static play
		// selector, matching expand(true).
		setPlayIcon(expanded ? R.drawable.ktv_dynamic_float_play_selector : R.drawable.ktv_dynamic_play_anim);
	}

	public void showPaused() {
		playing = false;
		// When paused, the expanded icon becomes the pause selector and the collapsed icon the
		// play selector, the same as expand(false) and collapse.
		setPlayIcon(expanded ? R.drawable.ktv_dynamic_float_pause_selector : R.drawable.ktv_dynamic_float_play_selector);
	}

	public void showStopped() {
		showPaused();
	}

	/**
	 * Drops the listener and resets both flags, so clicks are ignored until setListener is called
	 * again; the icon drawable is left as it was.
	 */
	public void release() {
		listener = null;
		playing = false;
		expanded = false;
		barView.setVisibility(View.GONE);
		container.setVisibility(View.GONE);
	}
}
