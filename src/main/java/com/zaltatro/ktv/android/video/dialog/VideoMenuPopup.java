/*
 * Shows a small popup menu for one video with delete, report and hide items. Which items appear
 * depends on login state and on whether the current user owns the video. setVideoInfo must be
 * called before showAtAnchor, which recomputes item visibility and places the popup just below the
 * anchor, inset from the right edge. Every click dismisses the menu first. Report opens the
 * feedback page. Delete asks for confirmation and then calls VideoDeleteProtocol. Hide calls
 * VideoStatsRequest. Successful delete and hide post a VideoStatusEvent with the video id so other
 * screens can update.
 */
package com.zaltatro.ktv.android.video.dialog;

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
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.skinpro.color.SkinColorKeys2;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.util.ColorUtils;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.event.VideoInfo;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.common.dialog.DialogHelper;
import com.zaltatro.ktv.android.playopus.FeedBackFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.VideoDeleteProtocol;
import com.zaltatro.ktv.android.protocol.video.VideoStatsRequest;
import com.zaltatro.ktv.android.video.event.VideoStatusEvent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * Popup样式的菜单
 */
public class VideoMenuPopup extends PopupWindow implements View.OnClickListener {
    /**
     * Set through setVideoInfo. While it is null, showAtAnchor leaves item visibility unchanged,
     * and the delete and hide actions only show an error toast.
     */
    private VideoInfo videoInfo;
    private Context context;

    public VideoMenuPopup(Context context) {
        super(context);
        this.context = context;
        // contentView has to be inflated before initViews, because every item lookup there reads
        // from it.
        contentView = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.video_menu_popup, null);
        initViews();
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    private View topView;
    private View contentView;

    private View deleteItem;
    private View reportItem;
    private View hideItem;

    private void initViews() {
        topView = contentView.findViewById(ResourceIds.ViewIds.video_menu_top);
        deleteItem = contentView.findViewById(ResourceIds.ViewIds.video_menu_delete);
        reportItem = contentView.findViewById(ResourceIds.ViewIds.video_menu_report);
        hideItem = contentView.findViewById(ResourceIds.ViewIds.video_menu_hide);
        reportItem.setOnClickListener(this);
        deleteItem.setOnClickListener(this);
        hideItem.setOnClickListener(this);

        // This drawable becomes the popup's own background. The skin's popup colour is painted
        // over it with alpha forced to 1, so it is fully opaque.
        Drawable d = context.getResources().getDrawable(ResourceIds.DrawableRes.video_menu_bg);
        if (d != null) {
            int mainC = SkinManager.getInstance().getColor(SkinColorKeys2.POPUP_BACKGROUND);
            mainC = ColorUtils.applyAlpha(mainC, 1F);
            d.setColorFilter(mainC, PorterDuff.Mode.SRC_ATOP);
            // mutate() gives the top view its own drawable state, so the colour filter set here is
            // not shared through the resource's common state.
            Drawable topBg = context.getResources().getDrawable(ResourceIds.DrawableRes.video_menu_bg).mutate();
            topBg.setColorFilter(mainC, PorterDuff.Mode.SRC_ATOP);
            topView.setBackgroundDrawable(topBg);
        }
        // The second call replaces the first. When d is null the popup ends up with a null
        // background.
        setBackgroundDrawable(new BitmapDrawable());
        setBackgroundDrawable(d);

        // A 6dp padding is applied on all four sides of the content.
        int padding = DimenUtils.dip2px(context, 6.0f);
        setContentView(contentView);
        // The width is fixed at 134dp and the height wraps the visible items, so hidden items
        // shrink the menu.
        setWidth(DisplayUtils.dip2px(context, 134.0f));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        contentView.setPadding(padding,padding,padding,padding);
        // Focusable and outside-touchable together let a tap outside the popup close it.
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        setInputMethodMode(INPUT_METHOD_NEEDED);
    }

    /**
     * If there is no video info or player, the method returns without changing anything. A
     * logged-in owner sees delete but not report, and sees hide only when privateShow and status
     * are both 1. A logged-in non-owner sees only report. A logged-out user loses delete and hide,
     * while report keeps its previous visibility.
     */
    private void updateItemVisibility() {
        if (videoInfo == null || videoInfo.getPlayer() == null) {
            return;
        }

        if (UserManager.isLogin()) {
            if (videoInfo.getPlayer().getPlayerId() == UserManager.getUserId()) {
                deleteItem.setVisibility(View.VISIBLE);
                reportItem.setVisibility(View.GONE);
                if (videoInfo.getPrivateShow() == 1 && videoInfo.getStatus() == 1) {
                    hideItem.setVisibility(View.VISIBLE);
                } else {
                    hideItem.setVisibility(View.GONE);
                }
            } else {
                reportItem.setVisibility(View.VISIBLE);
                deleteItem.setVisibility(View.GONE);
                hideItem.setVisibility(View.GONE);
            }
        } else {
            deleteItem.setVisibility(View.GONE);
            hideItem.setVisibility(View.GONE);
        }

    }

    /**
     * Visibility is recomputed on every show, so a changed login or a privateShow value reset by
     * setVideoPrivate is reflected the next time the menu opens.
     */
    public void showAtAnchor(View anchor) {
        updateItemVisibility();

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Example: an anchor at screen y 200 with height 48 gives y = 238, and the popup's right
        // edge sits 13dp from the screen's right side.
        showAtLocation(anchor, Gravity.RIGHT | Gravity.TOP, DimenUtils.dip2px(context, 13.0f),
                location[1] + anchor.getHeight() - 10);
    }

    @Override
    public void onClick(View v) {
        // The popup closes before any dialog or fragment is opened from the clicked item.
        dismiss();
        int id = v.getId();
        if (id == ResourceIds.ViewIds.video_menu_report) {
            Bundle bundle=new Bundle();
            // The feedback page receives report category 5 and the video id.
            bundle.putInt("report_cate", 5);
            bundle.putInt("videoId", videoInfo.getVideoId());
            FragmentLauncher.startFragmentWithFlag(FeedBackFragment.class, bundle, false);
        } else if (id == ResourceIds.ViewIds.video_menu_delete) {
            confirmDelete();
        } else if (id == ResourceIds.ViewIds.video_menu_hide) {
            setVideoPrivate();
        }
    }

    /**
     * 设置视频私密
     */
    private void setVideoPrivate() {
        // The request is sent only when both the video info and its player are present. Otherwise
        // an error toast is shown.
        if (videoInfo == null || videoInfo.getPlayer() == null) {
            ToastUtils.show(context,"参数出错");
            return;
        }

        VideoStatsRequest videoRequest = new VideoStatsRequest(context);
        videoRequest.loadVideoStats(videoInfo.getVideoId(), new VideoStatsRequest.VideoStatsCallback() {
            @Override
            public void onResult(HashMap hashMap) {
                // Success requires a non-null map whose "flag" entry is true. Anything else shows
                // the failure toast.
                boolean re = hashMap != null && (Boolean) hashMap.get("flag");
                if (re) {
                    // After privateShow is set to 0, the next updateItemVisibility hides the hide
                    // item, because that item needs privateShow == 1.
                    videoInfo.setPrivateShow(0);
                    ToastUtils.show(context,context.getString(ResourceIds.KtvStringResource.video_set_private_success));
                    // Event 17 carries the video id so that listening screens can update that
                    // video.
                    EventBus.getDefault().post(new VideoStatusEvent(17).setVideoId(videoInfo.getVideoId()));
                } else {
                    ToastUtils.show(context,"操作失败");
                }
            }

            @Override
            public void onError(int i, String s, ProtocolError errorInfo) {
                // The error message from the request is shown as it was received.
                ToastUtils.show(context,s);
            }
        });
    }


    /**
     * 确认是否删除
     */
    public void confirmDelete() {
        // The same guard as setVideoPrivate. deleteVideo relies on this check having passed.
        if (videoInfo == null || videoInfo.getPlayer() == null) {
            ToastUtils.show(context,"参数错误");
            return;
        }

        // Only the "删除" button calls deleteVideo. Both buttons close the dialog.
        DialogHelper.showButtonDialog(context, "确定删除这个视频？", "删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteVideo();
                dialog.dismiss();
            }
        }, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Expects a non-null videoInfo; confirmDelete checks this before the dialog is shown.
     */
    protected void deleteVideo() {
        VideoDeleteProtocol vp = new VideoDeleteProtocol(context);
        vp.deleteVideo(videoInfo.getVideoId(), new VideoDeleteProtocol.DeleteCallback() {
            @Override
            public void onSuccess(Boolean isOkay) {
                // A false result shows the failure text and posts no event. Success posts event 16
                // with the video id.
                if (isOkay) {
                    ToastUtils.show(context, context.getResources().getString(ResourceIds.KtvStringResource.video_delete_success));
                    EventBus.getDefault().post(new VideoStatusEvent(16).setVideoId(videoInfo.getVideoId()));
                } else {
                    ToastUtils.show(context, context.getResources().getString(ResourceIds.KtvStringResource.video_delete_fail));
                }
            }

            public void onError(int code, String msg, ProtocolError errorInfo) {
                // An empty error message falls back to the generic failure string from resources.
                if (TextUtils.isEmpty(msg)) {
                    ToastUtils.show(context, context.getResources().getString(ResourceIds.KtvStringResource.video_delete_fail));
                } else {
                    ToastUtils.show(context, msg);
                }

            }
        });
    }


}
