/*
 * Shows a group's cover in a header and lets the user change it. setGroupCover stores the group id
 * and loads the cover twice through Glide: once rounded into the image view, and once as a bitmap
 * that is blurred and cropped into the header background, deferred one second when the header has
 * no height yet. Tapping the cover opens a picker for the system album or the in-app album. A new
 * cover arrives either as a bitmap through uploadCover, which uploads it first, or as a URL in a
 * CoverEvent. submitCover sends the group id and URL to the server, and a status of 1 reloads the
 * header from coverUrl.
 */
package com.zaltatro.ktv.android.nearby.grouphead;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.zaltatro.common.base.BitmapBlurUtils;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.dialog8.choice.SingleChoiceDialog;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.SystemAlbumUtil;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.utils.DisplayUtil;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.nearby.GroupStatusResponse;
import com.zaltatro.glide.RoundCornerTransformation;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.album.activity.KSongMultiSelectAlbumFragment;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.upload.ImageUploader;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.nearby.event.CoverEvent;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.tang.TangImgGroupProtocol;
import com.zaltatro.ktv.statistics.util.ChartUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class GroupCoverDelegate extends BaseDelegate implements View.OnClickListener
{

	private View coverView;

	private ImageViewCompat coverImage;

	/**
	 * Set only by setGroupCover.
	 */
	private String coverPath;

	/**
	 * URL last shown or submitted; the success path of submitCover reloads from it.
	 */
	private String coverUrl;

	/**
	 * Must be set through setGroupCover before a new cover is submitted; until then it is 0.
	 */
	private long groupId;

	private Dialog progressDialog;

	/**
	 * 1 when the new URL came from a CoverEvent, 0 after a bitmap upload.
	 */
	private int uploadState = 0;

	/**
	 * Built on first use and reused afterwards.
	 */
	private SingleChoiceDialog pickerDialog;

	public GroupCoverDelegate(KtvBaseFragment fragment, View container)
	{
		super(fragment);
		initView(container);
		setListener();
	}

	public void initView(View container)
	{
		coverView = container.findViewById(R.id.ktvnearby_group_head);
		coverImage = (ImageViewCompat) container
				.findViewById(R.id.ktvnearby_group_cover);
	}

	private void setListener()
	{
		coverImage.setOnClickListener(this);
	}

	public void onCoverClick(View v)
	{
		if (v.getId() == R.id.ktvnearby_group_cover)
		{
			// Repeated taps are dropped.
			if(!ChartUtils.isFastClick()){
				KtvStatistics.onEvent(context,"ktv_lbs_group_editcover");
				showCoverMenu();
			}
		}
	}

	public void setGroupCover(long groupId, String cover)
	{
		coverPath = cover;
		this.groupId = groupId;
		loadCover(cover);
	}

	/**
	 * A null or empty cover shows the default drawable and, one second later, a blurred copy of it
	 * as the background.
	 */
	private void loadCover(String cover)
	{

		coverUrl = cover;
		if (!TextUtils.isEmpty(cover))
		{
			Glide.with(getFragment())
					.load(ImageUrlUtils.toImageUrl(cover))
					.transform(new RoundCornerTransformation(context, DisplayUtil.dip2px(context, 4f),
							DisplayUtil.dip2px(context, 4f)))
					.placeholder(R.drawable.nv)
					.error(R.drawable.nv)
					.into(coverImage);
			// A second request for the same URL decodes to a Bitmap for the blurred background.
			Glide.with(getFragment())
					.load(ImageUrlUtils.toImageUrl(cover)).asBitmap()
					.placeholder(R.drawable.nv)
					.into(new CoverTarget());
		}
		else
		{
			coverImage.setImageResource(R.drawable.nv);
			scheduleBackground(BitmapUtil.decodeResource(context.getResources(), R.drawable.nv));
		}
	}

	public void onEventMainThread(CoverEvent event)
	{
		// Only events with code 291 that arrive while alive are handled; obj must be the new cover
		// URL as a String.
		if (event != null && event.event == 291 && isAlive)
		{
			uploadState = 1;
			coverUrl = (String) event.obj;
			submitCover(groupId, (String) event.obj);
		}
	}

	private void showDefaultBackground()
	{

		coverView.setBackgroundColor(0xFF666666);

	}

	/**
	 * Blurs with radius 18, then keeps the top of the result at the header's aspect ratio: new
	 * height = bitmap height × header height ÷ header width. E.g. a 600×600 bitmap in a 1080×540
	 * header keeps its top 600×300.
	 */
	private void applyBlurredBackground(Bitmap b)
	{
		try
		{
			int height = coverView.getHeight();
			int width = coverView.getWidth();

			if (b != null)
			{
				Bitmap blurredBackground = BitmapBlurUtils.blur(context, b, 18);
				// If blur returns null, the original bitmap is cropped the same way, unblurred.
				if (blurredBackground != null)
				{
					Bitmap scaleBitmap = Bitmap
							.createBitmap(blurredBackground,
									0,
									0,
									blurredBackground.getWidth(),
									blurredBackground.getHeight() * height
											/ width, null, false);
					Drawable drawable = new BitmapDrawable(context.getResources(),
							scaleBitmap);
					coverView.setBackgroundDrawable(drawable);
				}
				else
				{
					Bitmap scaleBitmap = Bitmap
							.createBitmap(
									b,
									0,
									0,
									b.getWidth(),
									b.getHeight() * height / width, null,
									false);
					Drawable drawable = new BitmapDrawable(
							context.getResources(), scaleBitmap);
					coverView.setBackgroundDrawable(drawable);
				}
			}
			else
			{
				showDefaultBackground();
			}
		}
		catch (Exception | OutOfMemoryError e)
		{
			DebugLog.logException(e);
		}

	}

	/**
	 * Glide target that receives the decoded cover bitmap.
	 */
	private class CoverTarget extends SimpleTarget<Bitmap>
	{

		@Override
		public void onResourceReady(Bitmap resource,
				GlideAnimation<? super Bitmap> glideAnimation)
		{
			// Blur now if the header is laid out, otherwise retry later
			if (coverView != null && coverView.getHeight() > 0)
			{
				applyBlurredBackground(resource);
			}
			else
			{
				scheduleBackground(resource);
			}
		}

		@Override
		public void onLoadFailed(Exception e,
				Drawable errorDrawable)
		{
			// A load failure restores the default image and the grey background.
			coverImage.setImageResource(R.drawable.nv);
			coverView.setBackgroundColor(0xFF666666);
		}
	}

	/**
	 * Runs once after one second on the fragment's handler, with no further size check.
	 */
	private void scheduleBackground(final Bitmap resource)
	{
		getFragment().getHandler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				applyBlurredBackground(resource);
			}
		}, 1000);
	}

	private void showCoverMenu()
	{

		if (pickerDialog == null)
		{
			// 实例化对话框对象
			pickerDialog = new SingleChoiceDialog(getHostActivity(),
					new CharSequence[] { "手机相册", "K歌相册" },
					new CharSequence[] { "0", "1" }, -1);
			// 点击对话框外区域取消对话框
			pickerDialog.setCanceledOnTouchOutside(true);
			pickerDialog.setTitleText("更换封面");
			pickerDialog.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id)
				{
					try
					{
						DataCollector.getInstance().trackItemClick(parent, view, position, id);
					}
					catch (Throwable ignored)
					{
					}
					// Item 0 opens the system album, and item 1 opens the in-app album fragment
					// with page_target 0; the dialog is dismissed after either.
					switch (position)
					{
					case 0:
						SystemAlbumUtil.openAlbum(getFragment());
						break;
					case 1:
						Bundle bundle = new Bundle();
						bundle.putInt("page_target", 0);
						getFragment().startFragment(KSongMultiSelectAlbumFragment.class,
								bundle);
						break;
					}
					pickerDialog.dismiss();
				}
			});
		}
		// Avoids showing the same dialog twice.
		if (pickerDialog != null && !pickerDialog.isShowing())
		{
			pickerDialog.show();
		}
	}

	public void uploadCover(Bitmap bitmap)
	{

		// With no network, a toast is shown and the method returns before any dialog or upload.
		if (!DisplayUtil.isNetworkAvailable(context))
		{
			ToastUtil.showFailure(context, 2131626697);
			return;
		}
		progressDialog = ProgressDialog.show(context, "", "请稍候");
		progressDialog.setCancelable(true);
		progressDialog.show();
		new ImageUploader(context, "sing_img").upload(bitmap,
				new ImageUploader.Callback()
				{
					@Override
					public void onSuccess(String imageUrl)
					{
						progressDialog.dismiss();
						if (DebugLog.isDebug)
						{
							DebugLog.logDebug("UploadFileProtocol fileUrl: " + imageUrl);
						}
						try
						{
							// coverUrl is set before submitCover so that a successful submit
							// reloads the uploaded image.
							uploadState = 0;
							coverUrl = imageUrl;
							submitCover(groupId, imageUrl);
						}
						catch (OutOfMemoryError e)
						{
							DebugLog.logException(e);
						}
					}

					/**
					 * 上传图片失败时返回错误信息
					 */
					@Override
					public void onFailure(String message,
							ProtocolError error)
					{
						progressDialog.dismiss();
						DebugLog.logDebug("UploadFileProtocol fail: " + message);
						ToastUtil.showFailure(context, message);
					}
				});
	}

	/**
	 * Status 1 logs the event, reloads the cover and toasts success; 2, 3 and 4 each show a
	 * message; null data or any other status does nothing.
	 */
	private void submitCover(long groupId, String url)
	{

		new TangImgGroupProtocol(context).updateTangImg(groupId, url,
				new TangImgGroupProtocol.TangImgGroupCallback()
				{
					@Override
					public void onSuccess(GroupStatusResponse data)
					{
						if (data != null)
						{
							int status = data.getStatus();
							if (status == 1)
							{
								KtvStatistics.onEvent(context,"ktv_lbs_group_finishcover");
								// Reads the field, which both callers set to url just before
								// calling.
								loadCover(coverUrl);
								ToastUtil.show(context, "封面更换成功");
							}
							else if (status == 2)
							{
								ToastUtil.show(context, "封面更换失败");
							}
							else if (status == 3)
							{
								ToastUtil.show(context, "该图片为违规图片，请修改重试");
							}
							else if (status == 4)
							{
								ToastUtil.show(context, context.getString(R.string.l3));
							}
							
						}
					}

					@Override
					public void onFail(int code, String msg,
							ProtocolError error)
					{
						ToastUtil.show(context, "封面更换失败");
					}
				});
	}

	@Override
	public void onClick(View v)
	{
		try
		{
			// Tracking errors are swallowed so the cover click still runs.
			DataCollector.getInstance().trackClick(v);
		}
		catch (Throwable ignored)
		{
		}
		onCoverClick(v);
	}
}
