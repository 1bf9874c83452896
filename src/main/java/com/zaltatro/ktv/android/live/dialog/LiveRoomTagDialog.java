/*
 * Shows the live room's tag labels in a grid and lets the user pick one or none, announcing each
 * click on the EventBus as a CreateTagEvent. The adapter holds the selected index; a click toggles
 * it. The background is a blurred, rescaled copy of a supplied drawable, or a default image.
 */
package com.zaltatro.ktv.android.live.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zaltatro.common.base.BlurHelper;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.utils.CacheUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.ktv.AppResources;
import com.zaltatro.ktv.android.common.dialog.BaseDialog;
import com.zaltatro.ktv.android.live.adapter.LiveRoomTagAdapter;
import com.zaltatro.ktv.android.live.event.CreateTagEvent;

import de.greenrobot.event.EventBus;

import java.util.List;

public class LiveRoomTagDialog extends BaseDialog {
	private List<String> mLiveLabelList;
	private LiveRoomTagAdapter mAdapter;
	private GridView mGridView;

	public LiveRoomTagDialog(Context context, List<String> liveLabelList) {
		super(context);
		mLiveLabelList = liveLabelList;
		mAdapter = new LiveRoomTagAdapter(context, mLiveLabelList);
		// initView must run before initData, since initData hands the adapter to the grid that
		// initView looks up.
		initView();
		initData();
	}
	
	/**
	 * 重新定位
	 */
	public void resetPosition(int selPosition) {
		// Changes only the highlight and posts no event, unlike a click; -1 clears it.
		if(mAdapter != null) {
			mAdapter.setSelectItem(selPosition);
			mAdapter.notifyDataSetChanged();
		}
	}

	private void loadDefaultBackground() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 uses two bytes per pixel instead of four, halving the decoded size.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		int width = DisplayUtils.dpToPx(mContext, 247);
		int height = DisplayUtils.getScreenWidth(mContext);
		Bitmap background = BitmapUtils.resizeBitmap(BitmapFactory.decodeResource(
				mContext.getResources(), AppResources.drawable.dialog_default_background, options),
				height, width);
		BitmapDrawable drawable = new BitmapDrawable(mContext.getResources(),
				background);
		mContentView.setBackgroundDrawable(drawable);
	}
	
	public void applyBlurredBackground(Drawable blurBitmap) {
		Bitmap background = BitmapUtils.drawableToBitmap(blurBitmap);
		try {
			if (background != null) {
				// Here height is the screen width and width is 247dp; the image is shrunk
				// twelvefold, blurred by BlurHelper at 50 and scaled back. On a 1080px screen at
				// density 3 that is 90x61 before the blur and 1080x741 after.
				int width = DisplayUtils.dpToPx(mContext, 247);
				int height = DisplayUtils.getScreenWidth(mContext);
				Bitmap bitmap = Bitmap.createScaledBitmap(background, height / 12,
						width / 12, true);
				bitmap = BlurHelper.blur(mContext, bitmap, 50);
				if (bitmap != null) {
					bitmap = BitmapUtils.scaleBitmap(bitmap, height, width);
					BitmapDrawable drawable = new BitmapDrawable(
							mContext.getResources(), bitmap);
					mContentView.setBackgroundDrawable(drawable);
				} else {
					// Without a blurred result, the source keeps its full width and its top rows;
					// a 1080x1920 source on that screen keeps 741*1920/1080 = 1317 rows.
					bitmap = Bitmap.createBitmap(background, 0, 0,
							background.getWidth(), width * background.getHeight()
									/ height, null, false);
					BitmapDrawable drawable = new BitmapDrawable(
							mContext.getResources(), bitmap);
					mContentView.setBackgroundDrawable(drawable);
				}
			} else {
				// A drawable that yields no bitmap falls back to the bundled default background.
				loadDefaultBackground();
			}

		} catch (Exception | OutOfMemoryError e) {
			CacheUtils.e(e);
		}
	}

	private void initData() {
		mGridView.setAdapter(mAdapter);
	}

	@Override
	protected View getContentView(LayoutInflater mInflater) {
		return mInflater.inflate(AppResources.layout.live_room_tag_dialog,
				null);
	}

	private void initView() {
		setCanceledOnTouchOutside(true);
		mGridView = (GridView) findViewById(AppResources.id.tag_grid);
		mGridView.setSelector(new ColorDrawable(0));// 透明的选择器
		findViewById(AppResources.id.tag_close).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clicking the already selected tag clears the selection and posts a single-space
				// tag instead of a label.
				if (mAdapter.isSelect(position)) {
					mAdapter.setSelectItem(-1);
					EventBus.getDefault().post(new CreateTagEvent(" "));
				} else {
					mAdapter.setSelectItem(position);
					// The range check keeps get from throwing when the list is null or shorter
					// than the grid; the highlight is set either way.
					if(mLiveLabelList!=null&&position>=0&&position<mLiveLabelList.size())
					EventBus.getDefault().post(new CreateTagEvent(mLiveLabelList.get(position)));
				}
				mAdapter.notifyDataSetChanged();
			}

		});
	}

}
