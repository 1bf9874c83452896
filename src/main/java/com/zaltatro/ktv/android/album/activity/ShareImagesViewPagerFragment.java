/*
 * Shows a list of images in a full-screen pager whose controls depend on the "page_from" argument:
 * select and confirm, delete the current image, or share it. It is the PreviewView of a
 * PreviewPresenter. The presenter loads the images and drives showImages, setTitle, updateSelect
 * and updateConfirm, while page changes and button taps are sent back to it. Confirming posts a
 * ShareSelectedEvent with the selection, and in mode 0 also a FinishEvent so the album screen
 * closes too. Taps on an image arrive as PreviewTapEvent and either toggle the overlay or close
 * the screen.
 */
package com.zaltatro.ktv.android.album.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.PageNavigator;
import com.zaltatro.common.skinpro.entity.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.AppResources;
import com.zaltatro.ktv.android.album.adapter.KtvPreviewImagesAdapter;
import com.zaltatro.ktv.android.album.event.FinishEvent;
import com.zaltatro.ktv.android.album.event.PreviewTapEvent;
import com.zaltatro.ktv.android.album.limit.ImageLimit;
import com.zaltatro.ktv.android.album.model.AlbumImage;
import com.zaltatro.ktv.android.album.presenter.PreviewPresenter;
import com.zaltatro.ktv.android.album.view.PreviewView;
import com.zaltatro.ktv.android.common.SysWidgetOveride.KtvViewPager;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.dialog.DialogHelper;
import com.zaltatro.ktv.android.common.widget.skinWidget.SkinCommonWidgetCornerButton;
import com.zaltatro.ktv.android.playopus.FeedBackFragment;
import com.zaltatro.ktv.android.playopus.popup.SharePopup;
import com.zaltatro.ktv.android.share.event.ShareSelectedEvent;
import com.zaltatro.ktv.util.click.ClickThrottle;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ShareImagesViewPagerFragment extends KtvBaseTitleFragment
		implements View.OnClickListener, PreviewView {

	private View overlayView, bottomBar, deleteView;
	private ImageView selectView, shareView;
	private SkinCommonWidgetCornerButton confirmButton;
	private TextView selectCount, titleView;

	private KtvViewPager viewPager;

	private KtvPreviewImagesAdapter previewAdapter;
	private PreviewPresenter presenter;
	/**
	 * Stays 9 except when pageFrom is 4, where it becomes 3. It is given to the presenter and
	 * shown in the limit tip.
	 */
	private int maxCount = 9;
	private int pageFrom;
	private SharePopup sharePopup;
	/**
	 * Used only as the argument to SharePopup.show.
	 */
	private int imageOwner;

	/**
	 * Index of the visible page, updated by the page listener; shareCurrentImage uses it to pick
	 * the bitmap.
	 */
	private int currentPos = 0;
	
	/**
	 * Feedback opens only when this is positive.
	 */
	private long opusId;

	/**
	 * Checked icon tinted with the theme color. It is built once and reused by every updateSelect
	 * call.
	 */
	private Drawable selectedIcon;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(AppResources.layout.ktv_share_images_view_pager, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		pageFrom = getArguments().getInt("page_from", 0);
		imageOwner = getArguments().getInt("image_owner", 0);
		// Arguments are required here, as in the album fragment.
		opusId = getArguments().getLong("PLAY_OPUS_ID_KEY", 0);
		initView(view);
		bindListeners();
		// The icon is prepared before presenter.load so updateSelect always has it.
		initSelectedIcon();
		presenter = new PreviewPresenter(this, pageFrom);
		// maxCount must be final before setMaxCount; mode 4 lowers it to 3.
		if (pageFrom == 4) {
			maxCount = 3;
		}
		presenter.setMaxCount(maxCount);
		presenter.load();
	}

	private void initSelectedIcon() {
		selectedIcon = activity.getResources().getDrawable(
				AppResources.drawable.select_checked);
		ColorFilter filter = SkinManager.getColorFilter(SkinManager
				.getInstance().getColor(SkinColorKeys.THEME_COLOR));
		selectedIcon.setColorFilter(filter);
	}

	public void onEventMainThread(PreviewTapEvent event) {
		if (event != null) {
			// Events that arrive after the fragment is no longer alive are ignored.
			if (!this.isAlive()) {
				return;
			}
			if (pageFrom == 0
					|| pageFrom == 1) {// 点击图片切换下方操作栏显示状态
				// The overlay and confirm button are shown or hidden together. Modes other than 0,
				// 1 and 3 ignore taps.
				if (overlayView.isShown()) {
					overlayView.setVisibility(View.GONE);
					confirmButton.setVisibility(View.GONE);
				} else {
					overlayView.setVisibility(View.VISIBLE);
					confirmButton.setVisibility(View.VISIBLE);
				}
			} else if (pageFrom == 3) {
				if (isAlive()) {
					finish();
				}
			}
		}
	}

	private void initView(View view) {
		initTitleBar();
		overlayView = view.findViewById(AppResources.id.overlay_layout);
		bottomBar = view.findViewById(AppResources.id.bottom_bar);
		titleView = (TextView) view.findViewById(AppResources.id.title_text);
		deleteView = view.findViewById(AppResources.id.delete_button);
		// Delete starts hidden and only mode 2 reveals it. Modes outside 0 to 3 keep the layout's
		// own visibility for the other controls.
		deleteView.setVisibility(View.GONE);
		selectView = (ImageView) view.findViewById(AppResources.id.select_button);
		shareView = (ImageView) view.findViewById(AppResources.id.share_button);
		selectCount = (TextView) view.findViewById(AppResources.id.select_count);
		confirmButton = (SkinCommonWidgetCornerButton) view
				.findViewById(AppResources.id.confirm_button);
		viewPager = (KtvViewPager) view.findViewById(AppResources.id.view_pager);
		addIgnoredView(viewPager);
		// 当前页面两边各缓存3个页面
		viewPager.setOffscreenPageLimit(3);
		if (pageFrom == 0
				|| pageFrom == 1) {
			selectView.setVisibility(View.VISIBLE);
			selectCount.setVisibility(View.VISIBLE);
			confirmButton.setVisibility(View.VISIBLE);
			shareView.setVisibility(View.GONE);
			bottomBar.setVisibility(View.VISIBLE);
		} else if (pageFrom == 2) {
			selectView.setVisibility(View.GONE);
			selectCount.setVisibility(View.GONE);
			confirmButton.setVisibility(View.GONE);
			deleteView.setVisibility(View.VISIBLE);
			shareView.setVisibility(View.GONE);
			bottomBar.setVisibility(View.VISIBLE);
		} else if (pageFrom == 3) {
			bottomBar.setVisibility(View.VISIBLE);
			confirmButton.setVisibility(View.GONE);
			selectView.setVisibility(View.GONE);
			selectCount.setVisibility(View.GONE);
			shareView.setVisibility(View.VISIBLE);
		}
	}

	private void bindListeners() {
		viewPager.setOnPageChangeListener(pageChangeListener);
		selectView.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		deleteView.setOnClickListener(this);
		shareView.setOnClickListener(this);
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// currentPos and the presenter are updated together so sharing and selection act on
			// the same page.
			currentPos = position;
			presenter.onPageChanged(position);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == AppResources.id.select_button) {
			// The new state is the opposite of the button's current selected flag, which
			// updateSelect keeps in step.
			presenter.toggleSelect(!selectView.isSelected());
		} else if (id == AppResources.id.confirm_button) {
			List<AlbumImage> selectImages = presenter.getSelectedImages();
			// Same guard as the album: nothing happens with an empty selection or a fast repeat
			// click.
			if (!CollectionUtils.isEmpty(selectImages) && !ClickThrottle.isFastClick()) {
				if (pageFrom == 0) {// 从相册进入时，通知相册页面关闭
					// FinishEvent is posted before ShareSelectedEvent.
					EventBus.getDefault().post(new FinishEvent());
				}
				EventBus.getDefault().post(new ShareSelectedEvent(selectImages));
				this.finish();
			}
		} else if (id == AppResources.id.delete_button) {
			DialogHelper.show(activity, "确认删除这张照片？", "确认",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (presenter != null) {
								// The success toast appears only when deleteCurrent returns true.
								if (presenter.deleteCurrent()) {
									ToastUtils.show(activity, "删除成功");
								}
							}
						}
					}, "取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		} else if (id == AppResources.id.share_button) {
			showSharePopup();
		}
	}

	@Override
	public Context getViewContext() {
		return activity;
	}

	@Override
	public void showLoading() {

	}

	@Override
	public void showImages(List<AlbumImage> images, int current) {
		// A null or empty list closes the screen instead of showing an empty pager.
		if (CollectionUtils.isEmpty(images)) {
			finish();
			return;
		}
		// A new adapter is built on each call, replacing the earlier pages.
		previewAdapter = new KtvPreviewImagesAdapter(images, activity);
		viewPager.setAdapter(previewAdapter);
		viewPager.setCurrentItem(current);
		// setCurrentItem need not fire onPageSelected, for example when current is already the
		// selected index. The presenter is therefore told directly.
		presenter.onPageChanged(current);
	}

	@Override
	public void setTitle(String title) {
		titleView.setText(title);
	}

	@Override
	public void updateSelect(boolean isSelected, int selectIndex) {
		// selectIndex is displayed exactly as the presenter gives it; deselecting clears the count
		// text.
		if (isSelected) {
			selectView.setSelected(true);
			selectView.setImageDrawable(selectedIcon);
			selectCount.setText(String.valueOf(selectIndex));
		} else {
			selectView.setSelected(false);
			selectView.setImageResource(AppResources.drawable.select_unchecked);
			selectCount.setText("");
		}
	}

	@Override
	public void updateConfirm(int selectCount) {
		// For example, 2 selected shows "完成(2)", while 0 shows the plain label.
		if (selectCount > 0) {
			confirmButton.setText("完成(" + selectCount + ")");
		} else {
			confirmButton.setText("完成");
		}
	}

	@Override
	public void showMaxLimitTip() {
		// Uses maxCount, so the tip shows 3 in mode 4 and 9 in the other modes.
		ImageLimit.showLimit(activity, maxCount);
	}

	@Override
	public void showLoadFailed() {
		ToastUtils.show(activity, getString(AppResources.string.load_failed));
	}

	@Override
	public void showSaveFailed() {
		ToastUtils.show(activity, getString(AppResources.string.save_failed));
	}

	@Override
	public void hideLoading() {
	}

	@Override
	public boolean hasMenu() {
		return false;
	}

	public boolean canSlide() {
		return false;
	}

	@Override
	public void onDestroyView() {
		presenter.destroy();
		// clearIgnoredViews pairs with the addIgnoredView call made in initView.
		clearIgnoredViews();
		super.onDestroyView();
	}

	private void showSharePopup() {
		// The popup is created once and reused. Its listener sends share to shareCurrentImage and
		// feedback to openFeedback, and cancel does nothing.
		if (sharePopup == null) {
			sharePopup = new SharePopup(getActivity(), 0);
			sharePopup.setListener(new SharePopup.Listener() {

				@Override
				public void onShare() {
					shareCurrentImage();
				}

				@Override
				public void onFeedback() {
					openFeedback();
				}

				@Override
				public void onCancel() {	
				}
			});
		}
		sharePopup.show(shareView, imageOwner);
	}

	/**
	 * 分享当前图片
	 */
	private void shareCurrentImage() {
		Bitmap bitmap = previewAdapter.getBitmap(currentPos);
		// A null bitmap for the current page means nothing is shared.
		if (presenter != null && bitmap != null) {
			presenter.share(bitmap);
		}
	}

	private void openFeedback() {
		// The opus id is passed on under the same "PLAY_OPUS_ID_KEY" key it was read from.
		if (opusId > 0) {
			Bundle b = new Bundle();
			b.putLong("PLAY_OPUS_ID_KEY", opusId);
			PageNavigator.startFragment(FeedBackFragment.class, b,
					false);
		}
	}


	/** Puts the screen's title bar into its view. */
	private void initTitleBar() {
		initTitleDelegate();
	}
}
