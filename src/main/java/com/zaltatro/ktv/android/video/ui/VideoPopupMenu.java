/*
 * Popup anchored under a view on the video screen, offering report, delete and make-private
 * actions for one video. setVideoInfo must be called before showAt, which picks the visible
 * actions from login state and ownership; a tap dismisses the menu and routes to the action.
 * Delete goes through a confirm dialog before DeleteVideoProtocol, and make-private calls
 * VideoPrivateProtocol. Both show a toast with the outcome and, on success, post a ContainerEvent2
 * with the video id (16 for delete, 17 for private). Report opens FeedBackFragment.
 */
package com.zaltatro.ktv.android.video.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.util.SkinColorUtils;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.event.VideoInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.playopus.FeedBackFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.privacy.VideoPrivateProtocol;
import com.zaltatro.ktv.android.protocol.video.DeleteVideoProtocol;
import com.zaltatro.ktv.android.video.event.ContainerEvent2;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 视频打开右上角的弹出菜单
 *
 */
public class VideoPopupMenu extends PopupWindow implements View.OnClickListener{

	private Context context;
	private View contentView;
	/**
	 * Shared by the visibility update and all actions. While it is null, delete and private only
	 * show an error toast, and visibility is left unchanged.
	 */
	private VideoInfo videoInfo;
	private View reportView;
	private View deleteView;
	/**
	 * Only given a tinted background; it has no click listener.
	 */
	private View containerView;
	private View privateView;

	public VideoPopupMenu(Context context) {
		super(context);
		this.context = context;
		contentView = LayoutInflater.from(context).inflate(
				R.layout.ktv_video_popup_menu, null);
		initView();
	}

	public void setVideoInfo(VideoInfo videoInfo) {
		this.videoInfo = videoInfo;

	}

	/**
	 * 初始化
	 */
	private void initView() {
		containerView = contentView.findViewById(R.id.container);
		deleteView = contentView.findViewById(R.id.delete);
		reportView = contentView.findViewById(R.id.report);
		privateView = contentView.findViewById(R.id.secret);
		reportView.setOnClickListener(this);
		deleteView.setOnClickListener(this);
		privateView.setOnClickListener(this);
		Drawable d =context.getResources().getDrawable(R.drawable.ktv_bg_popupmenu);
		if(d!=null){
			// The skin's menu colour is forced to full alpha before it is used as an SRC_ATOP
			// tint.
			int color = SkinColorUtils.withAlpha(SkinManager.getInstance().getColor(SkinColorKeys.MENU_BACKGROUND),1.0f);
			d.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
			// mutate() gives the container its own drawable state, so its colour filter is
			// separate from the popup background d.
			Drawable containerBg = context.getResources().getDrawable(R.drawable.ktv_bg_popupmenu).mutate();
			containerBg.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
			containerView.setBackgroundDrawable(containerBg);
		}
		setBackgroundDrawable(new BitmapDrawable());
		setBackgroundDrawable(d);
		int padding = DensityUtils.dip2px(context, 6.0f);
		setContentView(contentView);
		// Fixed width of 134dp; the height wraps however many items are visible.
		setWidth(ScreenUtils.dip2px(context, 134.0f));
		setHeight(LayoutParams.WRAP_CONTENT);
		contentView.setPadding(padding, padding, padding, padding);
		// Focusable plus outside-touchable lets a tap outside the popup dismiss it.
		setFocusable(true);
		setOutsideTouchable(true);
		setTouchable(true);
		setInputMethodMode(INPUT_METHOD_NEEDED);

	}

	private void updateActionVisibility() {
		// Without video or player data, visibility stays as the layout or the previous showing
		// left it.
		if (videoInfo == null || videoInfo.getPlayer() == null) {
			return;
		}
		if(UserInfoHelper.isLogin()) {
			// Owner check by user id: the owner sees delete instead of report.
			if (videoInfo.getPlayer().getPlayerId() == UserInfoHelper.getUserId()) {
				deleteView.setVisibility(View.VISIBLE);
				reportView.setVisibility(View.GONE);
				/**
				 * 公开视频（且状态为1）才可以设置为私密
				 */
				if(videoInfo.getPrivateShow() ==1&&videoInfo.getStatus()==1){
					privateView.setVisibility(View.VISIBLE);
				}else {
					privateView.setVisibility(View.GONE);
				}
			} else {
				reportView.setVisibility(View.VISIBLE);
				deleteView.setVisibility(View.GONE);
				privateView.setVisibility(View.GONE);
			}
		}else {
			deleteView.setVisibility(View.GONE);
			privateView.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示在指定的view下方
	 */
	public void showAt(View v){
		updateActionVisibility();

		final int[] location = new int[2];
		v.getLocationOnScreen(location);

		// With RIGHT gravity, x is 13dp from the screen's right edge. Example: anchor top at 200
		// px and height 48 gives y = 238, so the menu overlaps the anchor's bottom by 10 px.
		showAtLocation(v,Gravity.TOP|Gravity.RIGHT, DensityUtils.dip2px(context,13.0f), location[1]+v.getHeight()-10);
	}

	@Override
	public void onClick(View v) {
		// The menu closes before any action runs.
		dismiss();
		int id = v.getId();
		if (id == R.id.report) {
			Bundle bundle = new Bundle();
			bundle.putInt("report_cate", 5);
			bundle.putInt("videoId", videoInfo.getVideoId());
			FragmentLauncher.startFragment(FeedBackFragment.class, bundle, false);
		} else if (id == R.id.delete) {
			confirmDelete();
		}else if(id==R.id.secret){
			setPrivate();
		}
	}

	private void setPrivate() {
		if(videoInfo == null || videoInfo.getPlayer() == null){
			ToastUtils.show(context,"参数出错");
		}else {
			new VideoPrivateProtocol(context).request(videoInfo.getVideoId(),new VideoPrivateProtocol.Callback(){
				@Override
				public void success(Object o) {
					handleResult((HashMap) o);
				}

				@Override
				public void fail(int i, String s, ProtocolError protocolError) {
					ToastUtils.show(context,s);
				}

				public void handleResult(HashMap hashMap) {
					// Success requires a non-null map whose "flag" entry is true.
					boolean succeeded = hashMap != null && (Boolean) hashMap.get("flag");
					if (succeeded) {
						// Updates the local copy so it matches the server and the private option
						// disappears on the next showing.
						videoInfo.setPrivateShow(0);
						ToastUtils.show(context,context.getString(R.string.ktv_set_private));
						EventBus.getDefault().post(new ContainerEvent2(17).setVideoId(videoInfo.getVideoId()));
					} else {
						ToastUtils.show(context,"操作失败");
					}
				}
			});
		}
	}

	/**
	 * The null check runs before the dialog appears, so deleteVideo is reached only with videoInfo
	 * set.
	 */
	public void confirmDelete(){
		if(videoInfo == null || videoInfo.getPlayer() == null){
			ToastUtils.show(context,"参数错误");
			return;
		}
		
		KtvDialogs.showConfirmDialog(context,
				 "确定删除这个视频？",
				 "删除",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dia, int arg1) {

						// Sends the delete request, then closes the confirm dialog; the result
						// arrives through the protocol callback.
						deleteVideo();
						dia.dismiss();
					}
				},
				 "取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}

	protected void deleteVideo() {
		new DeleteVideoProtocol(context).request(videoInfo.getVideoId(),
				new DeleteVideoProtocol.Callback(){
					public void handleResult(Boolean isRight) {
						if(isRight){
							ToastUtils.show(context,context.getResources().getString(R.string.ktv_delete_video_success));
							EventBus.getDefault().post(new ContainerEvent2(16).setVideoId(videoInfo.getVideoId()));
						}else {
							ToastUtils.show(context,context.getResources().getString(R.string.ktv_delete_video_failed));
						}
					}

					@Override
					public void fail(int errCode, String msg, ProtocolError err) {
						// Shows the server's message when there is one, otherwise the generic
						// failure string.
						if(TextUtils.isEmpty(msg)){
							ToastUtils.show(context,context.getResources().getString(R.string.ktv_delete_video_failed));
						}else {
							ToastUtils.show(context,msg);
						}
					}

					@Override
					public void success(Object object) {
                        // The payload is cast to Boolean and handled by handleResult, where true
                        // means the delete succeeded.
                        handleResult((Boolean) object);
					}
				});
	}
}
