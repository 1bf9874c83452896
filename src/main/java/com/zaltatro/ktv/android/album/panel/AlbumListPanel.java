/*
 * Drives a slide-in album list panel that has a blurred skin background and a toggle button. The
 * constructor sizes the panel, wires clicks and loads four animations, and leaves both views
 * hidden. showPanel and hidePanel only start animations; the animation listeners are what change
 * visibility, so the panel's state changes when an animation starts or ends, not when the call
 * returns. Album clicks from the adapter, and the ends of the button animations, are passed on to
 * the PanelListener, whose onOpened and onClosed fire after the button has entered or left.
 */
package com.zaltatro.ktv.android.album.panel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.skinpro.entity.SkinResource;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.BrowserUtil;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.album.adapter.AlbumCategoryAdapter;
import com.zaltatro.ktv.android.album.entity.AlbumInfo;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;

import java.util.List;

/**
 * 专辑列表面板控件
 */
public class AlbumListPanel extends BaseDelegate implements View.OnClickListener {
	private View toggleButton;
	private View panelView;
	private ListView listView;
	private Bitmap blurredBitmap;
	private AlbumCategoryAdapter adapter;
	private Animation panelEnterAnim;
	private Animation panelExitAnim;
	private Animation buttonEnterAnim;
	private Animation buttonExitAnim;
	private PanelListener listener;
	/**
	 * Set to true by the panel enter animation when it starts and cleared when it ends; exiting
	 * works the same way for the exit animation.
	 */
	private boolean entering;
	private boolean exiting;
	/**
	 * Zero means no height override is applied in applyPanelHeight.
	 */
	private int panelHeight = 0;

	public AlbumListPanel(KtvBaseFragment fragment, View parent) {
		super(fragment);
		// Two thirds of index 1 of getScreenSize, truncated by integer math, e.g. 1920 * 2 / 3 =
		// 1280.
		panelHeight = BrowserUtil.getScreenSize(context)[1] * 2 / 3;
		// Order matters: bindListeners needs the button and adapter that initViews creates.
		initViews(parent);
		bindListeners();
		initAnimations();
	}

	private void initViews(View parent) {
		toggleButton = parent.findViewById(1930234165);
		panelView = parent.findViewById(1930234166);
		listView = (ListView) parent.findViewById(1930234167);
		adapter = new AlbumCategoryAdapter(context);
		listView.setAdapter(adapter);
		// Both views start GONE, so the GONE checks in showPanel let the first enter animations
		// run.
		applyPanelHeight();
		panelView.setVisibility(View.GONE);
		toggleButton.setVisibility(View.GONE);
		// Runs last because blurBackground sets a background only when panelView is already
		// non-null.
		blurBackground();
	}

	public void blurBackground() {
		final WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		final Display display = wm.getDefaultDisplay();
		final int h = display.getHeight();
		if (DebugLog.isDebug)
			DebugLog.d("dialog8", "height = " + h);

		// Ratio of the default display height to the screen-size height, e.g. 1800 / 1920 =
		// 0.9375, which is passed to BitmapUtil.scale.
		final float p = (float) h / BrowserUtil.getScreenSize(context)[1];
		if (DebugLog.isDebug)
			DebugLog.d("dialog8", "p = " + p);

		blurredBitmap = SkinManager.getInstance().getBitmap(SkinResource.BACKGROUND);
		// If the skin gives no bitmap, its background drawable is converted instead.
		if (blurredBitmap == null) {
			blurredBitmap = BitmapUtil.toBitmap(SkinManager.getInstance().getDrawable(
					SkinResource.BACKGROUND));
		}

		if (DebugLog.isDebug)
			DebugLog.d("dialog8", "bmp = " + blurredBitmap);

		blurredBitmap = BitmapUtil.scale(blurredBitmap, p, 0.25f,
				0.25f);
		// Start time, used only for the debug log of how long the blur took.
		long time = System.currentTimeMillis();
		try {
			blurredBitmap = BitmapUtil.blur(blurredBitmap, 20, true);
		} catch (java.lang.OutOfMemoryError e) {
			// keep the unblurred bitmap
		}

		if (DebugLog.isDebug)
			DebugLog.d("dialog8",
					"blur cost time = " + (System.currentTimeMillis() - time));
		// Any non-null result, blurred or not, becomes the panel background.
		if (null != blurredBitmap && panelView != null) {
			panelView.setBackgroundDrawable(new BitmapDrawable(blurredBitmap));
		}
	}

	private void applyPanelHeight() {
		final ViewGroup.LayoutParams params = panelView.getLayoutParams();
		// A non-positive height keeps the layout's own height, but the params are still set back
		// on the view.
		if (panelHeight > 0) {
			params.height = panelHeight;
		}
		panelView.setLayoutParams(params);
	}

	private void bindListeners() {
		toggleButton.setOnClickListener(this);
		// Item clicks are passed on only when a listener is set, and the position is dropped.
		adapter.setListener(new AlbumCategoryAdapter.CategoryClickListener() {

			@Override
			public void onItemClick(int position, AlbumInfo album) {
				if (listener != null) {
					listener.onAlbumSelected(album);
				}
			}
		});
	}

	private void initAnimations() {
		panelEnterAnim = AnimationUtils.loadAnimation(context,
				R.anim.u);
		panelEnterAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// Views are made visible at the start so the slide-in can be seen.
				if (panelView != null) {
					panelView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.VISIBLE);
				}
				entering = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (panelView != null) {
					panelView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.VISIBLE);
				}
				entering = false;
			}
		});

		panelExitAnim = AnimationUtils.loadAnimation(context,
				R.anim.v);
		panelExitAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// The views stay visible while the exit plays and become GONE only at its end,
				// which is the state that showPanel and hidePanel check.
				if (panelView != null) {
					panelView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.VISIBLE);
				}
				exiting = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (panelView != null) {
					panelView.setVisibility(View.GONE);
					listView.setVisibility(View.GONE);
				}
				exiting = false;
			}
		});

		buttonEnterAnim = AnimationUtils.loadAnimation(context,
				R.anim.s);
		buttonEnterAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				if (toggleButton != null) {
					toggleButton.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			// onOpened waits for the button animation, not the panel animation.
			@Override
			public void onAnimationEnd(Animation animation) {
				if (listener != null) {
					listener.onOpened();
				}
			}
		});

		buttonExitAnim = AnimationUtils.loadAnimation(context,
				R.anim.t);
		buttonExitAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				if (toggleButton != null) {
					toggleButton.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The button is hidden only after its exit animation finishes, and then onClosed
				// is reported.
				if (toggleButton != null) {
					toggleButton.setVisibility(View.GONE);
				}
				if (listener != null) {
					listener.onClosed();
				}
			}
		});
	}

	public void showListView() {
		listView.setVisibility(View.VISIBLE);
	}

	/**
	 * Only the toggle button's id is handled, and a click on it always closes the panel.
	 */
	public void handleViewClick(View view) {
		final int i = view.getId();
		if (i == 1930234165) {
			hidePanel();
		}
	}

	public void showPanel() {
		// A panel that is mid-exit is still VISIBLE, so showPanel ignores it until the exit ends.
		if (panelView != null && panelView.getVisibility() == View.GONE) {
			panelView.startAnimation(panelEnterAnim);
		}

		if (toggleButton != null
				&& toggleButton.getVisibility() == View.GONE) {
			toggleButton.startAnimation(buttonEnterAnim);
		}
	}

	public void hidePanel() {
		// A panel that is mid-enter is already VISIBLE from the start callback, so hidePanel can
		// interrupt it with the exit animation.
		if (panelView != null && panelView.getVisibility() == View.VISIBLE) {
			panelView.startAnimation(panelExitAnim);
		}
		if (toggleButton != null
				&& toggleButton.getVisibility() == View.VISIBLE) {
			toggleButton.startAnimation(buttonExitAnim);
		}
	}

	/**
	 * Returns true during both the enter and exit animations, since the views stay VISIBLE until
	 * the exit ends.
	 */
	public boolean isPanelShowing() {
		return panelView.getVisibility() == View.VISIBLE;
	}

	public void setAlbums(List<AlbumInfo> albums) {
		adapter.setList(albums == null ? null : new java.util.ArrayList<com.zaltatro.ktv.android.album.entity.ImageFolder>(albums));
		// The list is forced visible after new data is set, whatever the panel's state.
		showListView();
	}

	public void refreshAlbums() {
		// Redraws the rows without giving the adapter a new list.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// Any error from tracking is swallowed so the click is still handled.
		try {
			DataCollector.getInstance().trackClick(v);
		} catch (Throwable e) {
		}
		handleViewClick(v);
	}

	public void setListener(PanelListener listener) {
		this.listener = listener;
	}

	/**
	 * Receives album selections and the ends of the open and close button animations.
	 */
	public interface PanelListener {

		void onAlbumSelected(AlbumInfo album);

		void onOpened();

		void onClosed();
	}
}
