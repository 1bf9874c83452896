/*
 * A dialog that promotes singing with a sound filter, in one of two layouts. showWithContent names
 * the filter type and offers to open either the song screen or the companion app;
 * showDownloadPrompt offers to download that app. The mode comes from DebugSwitch when the views
 * are bound and decides which path the confirm button takes. Bitmaps for the image can be cached
 * beforehand, with the download one preloaded by loadDownloadBitmap, and recycleBitmaps releases
 * them. When none is cached, Glide loads the image on show.
 */
package com.zaltatro.ktv.android.playopus.panel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.common.utils.PackageUtil;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.dialog.BaseDialog;
import com.zaltatro.ktv.android.common.helper.ConfigManager;
import com.zaltatro.ktv.android.record.util.ColorMath;
import com.zaltatro.ktv.android.song.activity.SongMainFragment;
import com.zaltatro.ktv.framework.common.util.DebugSwitch;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class SoundFilterDialog extends BaseDialog implements View.OnClickListener {
	
	private ImageView image;
	private TextView title;
	private TextView confirmButton;
	private View cancelButton;
	private Bitmap defaultBitmap;
	/**
	 * True when DebugSwitch is enabled at construction; it selects the app-launch branch instead
	 * of the in-app song screen.
	 */
	private boolean isKsongMode;
	/**
	 * Set by showDownloadPrompt; it only changes which statistics are logged on confirm, and it
	 * stays true for later clicks on this instance.
	 */
	private boolean isDownloadMode = false;

	public SoundFilterDialog(Context context) {
		super(context);
		setCanceledOnTouchOutside(true);
		initViews();
	}
	
	private Bitmap downloadBitmap;

	private void initViews() {
		image = (ImageView) findViewById(ResourceIds.ViewIds.sound_filter_image);
		title = (TextView) findViewById(ResourceIds.ViewIds.sound_filter_title);
		confirmButton = (TextView) findViewById(ResourceIds.ViewIds.sound_filter_confirm);
		cancelButton = findViewById(ResourceIds.ViewIds.sound_filter_close);

		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		isKsongMode = DebugSwitch.isEnabled();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == ResourceIds.ViewIds.sound_filter_confirm){
			if (!isKsongMode) {
				KtvStatistics.onEvent(mContext, "ktv_click_av_soundfilter_ksong");
				FragmentLauncher.startFragment(SongMainFragment.class, null);
			} else {
				// In download mode the value-tagged events below count the click instead, so the
				// plain download event is skipped.
				if (!isDownloadMode) {
					KtvStatistics.onEvent(mContext, "ktv_click_av_soundfilter_download");
				}
				if (PackageUtil.isInstalled(mContext, "com.zaltatro.android.ktvapp")) {
					ConfigManager.getInstance().launchKtvApp(mContext);
					if (isDownloadMode) {
						KtvStatistics.onEventWithValue(mContext, "ktv_kroom_download_dialog_dowload_click", "2");
					}
					// the dialog stays open when the app is launched
					return;
				} else {
					// Value 1 marks a click that sent the user to the download page; value 2 above
					// marks a click that launched the installed app.
					if (isDownloadMode) {
						KtvStatistics.onEventWithValue(mContext, "ktv_kroom_download_dialog_dowload_click", "1");
					}
					DensityUtils.openUrl(mContext, "http://a.app.qq.com/o/simple.jsp?pkgname=com.zaltatro.android.ktvapp");
				}
				
			}
			dismiss();
		}else if(id == ResourceIds.ViewIds.sound_filter_close){
			dismiss();
		}
	}

	public void loadDownloadBitmap() {
		// Loads only when nothing is cached. The result arrives asynchronously, so a show before
		// it lands falls back to loading straight into the image view, and a failed load leaves
		// the field null with the same effect.
		if (downloadBitmap == null) {
			Glide.with(mContext)
					.load("http://images.example/v2/sing_img/20180611162558287645.png")
					.asBitmap().into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>(){
						@Override
						public void onResourceReady(Bitmap resource,
								com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
							downloadBitmap = resource;
							
						}

						@Override
						public void onLoadFailed(Exception e, Drawable errorDrawable) {
							
						}
					});
		}
	}

	@Override
	protected View getContentView(LayoutInflater inflater) {
		return inflater.inflate(ResourceIds.LayoutIds.sound_filter_dialog, null);
	}
	
	public void showWithContent(int type) {
		super.show();
		updateContent(type);
	}
	
	public void showDownloadPrompt() {
		super.show();
		updateDownloadContent();
	}

	private void updateContent(int type) {
		if (title == null || image == null)
			return;
		if (defaultBitmap != null && !defaultBitmap.isRecycled()) {
			image.setImageBitmap(defaultBitmap);
		} else {
			Glide.with(mContext)
					.load("http://images.example/v2/sing_img/20180417100154283777.png")
					.into(image);
		}
		// The type maps to a string resource naming the filter, which is inserted into the tip
		// text of the current mode.
		int name = ColorMath
				.getNameResId(type);
		if (isKsongMode) {
			title.setText(mContext.getString(ResourceIds.StringIds.sound_filter_app_tip,
					mContext.getString(name)));
			confirmButton.setText(ResourceIds.StringIds.sound_filter_open_app);
		} else {
			title.setText(mContext.getString(ResourceIds.StringIds.sound_filter_ksong_tip,
					mContext.getString(name)));
			confirmButton.setText(ResourceIds.StringIds.sound_filter_go_ksong);
		}
		
	}
	
	private void updateDownloadContent(){
		if (title == null || image == null) {
			return;
		}
		// A recycled bitmap cannot be drawn, so it is treated like a missing one.
		if (downloadBitmap != null && !downloadBitmap.isRecycled()) {
			image.setImageBitmap(downloadBitmap);
		} else {
			Glide.with(mContext)
					.load("http://images.example/v2/sing_img/20180611162558287645.png")
					.into(image);
		}

		title.setText(ResourceIds.StringIds.download_app_tip);
		confirmButton.setText(ResourceIds.StringIds.download_app);

		isDownloadMode = true;

	}
	
	public void recycleBitmaps() {
		// Each bitmap is nulled after recycling, so later shows and the isRecycled checks never
		// touch it again; a second call does nothing.
		if (defaultBitmap != null && !defaultBitmap.isRecycled()) {
			defaultBitmap.recycle();
			defaultBitmap = null;
		}
		
		if(downloadBitmap != null && !downloadBitmap.isRecycled()) {
			downloadBitmap.recycle();
			downloadBitmap = null;
		}
	}

}
