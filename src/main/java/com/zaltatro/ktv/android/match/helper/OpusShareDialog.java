/*
 * Builds and runs a sheet for sharing a sung work, with a grid of six share targets and, for type
 * 1, a tab header that chooses between sharing the work and sharing a canvass link loaded from the
 * server. The constructor lays out the views and starts that load, and showDialog stores the
 * initiator and shows the sheet. A grid click builds a ShareContent whose title holds the URL and
 * asks the server to shorten it. It then hands the content to a ShareDialog panel or the
 * clipboard, chosen by the item's type code. The isJudgePage flag, set in the constructor and on
 * tab changes, decides which content is built and which statistics value is reported.
 */
package com.zaltatro.ktv.android.match.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.zaltatro.common.player.manager.Initiator;
import com.zaltatro.common.share.model.ShareCallback;
import com.zaltatro.common.share.model.ShareCancelEvent;
import com.zaltatro.common.share.model.ShareResponse;
import com.zaltatro.common.share.model.ShareResult;
import com.zaltatro.common.share.ui.ShareGridAdapter;
import com.zaltatro.common.share.ui.ShareItem;
import com.zaltatro.common.swipeTab.SwipeTabView;
import com.zaltatro.common.dialog8.playlist.PlaylistDialog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.match.CanvassInfoList;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.opus.ShortLinkData;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.swipeTab.KtvSwipeTabView;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.match.CanvassInfoProtocol;
import com.zaltatro.ktv.android.protocol.opus.ShortLinkProtocol;
import com.zaltatro.ktv.android.share.ShareContent;
import com.zaltatro.ktv.android.share.entry.KTVWXEventHandler;
import com.zaltatro.ktv.android.share.widget.ShareDialog;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

public class OpusShareDialog implements DialogInterface.OnDismissListener, ShareGridAdapter.OnGridItemClickListener,
        SwipeTabView.OnTabSelectedListener, ShareDialog.PreShareListener {
    private Activity activity;
    /**
     * Set only by showDialog and passed to every share panel, so it stays null if a share is
     * dispatched before showDialog runs.
     */
    private Initiator initiator;
    private OpusBaseInfo opusInfo;
    private PlaylistDialog dialog;
    private List<ShareItem> shareItems = new ArrayList<>();
    private KtvEmptyView emptyView;
    private KtvSwipeTabView tabView;
    private ShareGridAdapter shareAdapter;
    private ShareContent shareContent;
    /**
     * True means the work itself is shared and false means the canvass link is shared;
     * reportShareClick also reads it to pick "2" or "1".
     */
    private boolean isJudgePage;
    /**
     * Type 1 turns on the tabs, the canvass request and click reporting; any other value shares
     * only the work.
     */
    private int type;
    /**
     * Stays null until the canvass request succeeds, and canvass sharing stops with a toast while
     * it is null.
     */
    private CanvassInfoList canvassList;
    private GridView shareGrid;
    /**
     * Read from preferences only for type 1; value 1 puts a canvass tab before the work tab
     * (position 0 is canvass, 1 is work), and 0 makes onTabChanged ignore tab switches.
     */
    private int tabMode;
    /**
     * 分享回调
     */
    private ShareCallback shareModelListener = new ShareCallback() {
        @Override
        public void onResult(ShareResult result) {
            if (result != null && !TextUtils.isEmpty(result.getMessage())) {
                ToastUtils.showToast(activity, result.getMessage());
            }
        }

        @Override
        public void onResponse(ShareResponse result) {
            if (result.getCode() == 1 || result.getCode() == 0) {
                ToastUtils.showToast(activity, ResourceIds.KtvStringResource.share_success);
            } else {
                ToastUtils.showToast(activity, result.getMessage());
            }
        }

        @Override
        public void onCancel(ShareCancelEvent event) {
            ToastUtils.showToast(activity, ResourceIds.KtvStringResource.share_cancel);
        }
    };

    /**
     * Wired only to panels for type codes 2 and 3, which report through three plain outcomes
     * instead of a response object.
     */
    KTVWXEventHandler.WxCallback wxEventListener = new KTVWXEventHandler.WxCallback() {

        @Override
        public void onSuccess() {
            ToastUtils.showToast(activity, ResourceIds.KtvStringResource.share_success);
        }

        @Override
        public void onCancel() {
            ToastUtils.showToast(activity, ResourceIds.KtvStringResource.share_cancel);
        }

        @Override
        public void onError() {
            ToastUtils.showToast(activity, ResourceIds.KtvStringResource.share_failed);
        }
    };

    public OpusShareDialog(Activity activity, OpusBaseInfo opusInfo) {
        // Type 1 is the default, so this constructor gives the tabbed sheet with canvass loading.
        this(activity, opusInfo, 1);
    }

    public OpusShareDialog(Activity activity, OpusBaseInfo opusInfo, int type) {
        this.type = type;
        this.activity = activity;
        this.opusInfo = opusInfo;
        dialog = new PlaylistDialog(activity);
        List<String> mTabDatas = new ArrayList<>();
        // Only type 1 gets the tab header and loads canvass info. With any other type, loadCanvass
        // sends no request and shows the grid straight away, and the opus is shared.
        if (type == 1) {
            tabView = (KtvSwipeTabView) LayoutInflater.from(activity).inflate(ResourceIds.LayoutIds.share_tab_view, null);
            tabView.setCurrentItem(0);
            tabView.setOnTabSelectedListener(this);
            // Example: tabMode 1 gives tabs [canvass, work] with item 0 current and isJudgePage
            // false, so the first tab shown matches what a click will share; tabMode 0 gives only
            // [work] with isJudgePage true.
            tabMode = JudgesPreferences.getInstance().getCanvassSwitch();
            if (tabMode == 1) {
                mTabDatas.add(activity.getString(ResourceIds.KtvStringResource.tab_canvass));
                isJudgePage = false;
            } else {
                isJudgePage = true;
            }
            mTabDatas.add(activity.getString(ResourceIds.KtvStringResource.tab_opus));
            tabView.setTabArray(mTabDatas);

            dialog.setAutoDismiss(false);
            dialog.setHeaderView(tabView,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(activity, 40.0F)));
        } else {
            isJudgePage = true;
        }

        View layout = LayoutInflater.from(activity).inflate(
                ResourceIds.LayoutIds.share_grid_layout, null);
        shareGrid = (GridView) layout.findViewById(ResourceIds.ViewIds.share_grid);
        emptyView = (KtvEmptyView) layout.findViewById(ResourceIds.ViewIds.share_empty_view);
        // The adapter gets the same list object that onShareItemClick indexes, which keeps grid
        // positions and list indices in step.
        shareAdapter = new ShareGridAdapter(activity, buildShareItems(), this);
        shareGrid.setAdapter(shareAdapter);
        dialog.setBodyView(layout);
        dialog.setTitleText(activity.getString(ResourceIds.KtvStringResource.share_dialog_title));
        dialog.setOnDismissListener(this);
        // The grid stays hidden behind a loading view until loadCanvass makes it visible, so no
        // item can be clicked before the canvass data has either loaded or been skipped.
        emptyView.showLoading();
        shareGrid.setVisibility(View.GONE);
        loadCanvass();
        // Tapping the error view puts the sheet back into the loading state and repeats the same
        // request.
        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyView.showLoading();
                shareGrid.setVisibility(View.GONE);
                loadCanvass();
            }
        });
    }

    /**
     * Must be called after construction; the stored initiator is what every later share panel
     * receives.
     */
    public void showDialog(Initiator initiator) {
        this.initiator = initiator;
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * The user id is the work's player id, with a fallback to the logged-in user when there is no
     * player or the id is not positive; e.g. a player id of 0 sends UserManager.getUserId()
     * instead.
     */
    private void loadCanvass() {
        PlayerBase playerBase = null;
        if (opusInfo != null) {
            playerBase = opusInfo.getPlayer();
            opusInfo.getOpusId();
        }
        long userId = 0;
        if (playerBase != null) {
            userId = playerBase.getPlayerId();
        }
        if (userId <= 0) {
            userId = UserManager.getUserId();
        }
        if (type == 1) {
            CanvassInfoProtocol protocol = new CanvassInfoProtocol(activity);//加载分享阵容信息
            protocol.request(userId, new CanvassInfoProtocol.Callback() {
                @Override
                public void onSuccess(CanvassInfoList content) {
                    // Success shows the grid and keeps the list, whose canvass URL a canvass-page
                    // click later shares.
                    emptyView.hideAllView();
                    shareGrid.setVisibility(View.VISIBLE);
                    canvassList = content;
                }

                // On failure the grid stays hidden and the error view offers a retry; when the
                // device has no network, a fixed offline message replaces the load-failed text.
                public void onFail(int errorCode, String error, ProtocolError responseError) {
                    emptyView.hideAllView();
                    String tipStr = activity.getString(ResourceIds.KtvStringResource.load_failed);
                    tipStr = NetworkUtils.isNetworkAvailable(activity) ? tipStr : "似乎没有网络哦，请刷新重试！";
                    shareGrid.setVisibility(View.GONE);
                    emptyView.setErrorMessage(tipStr);
                    emptyView.showError();
                }
            });
        } else {
            // Types other than 1 need no canvass data, so the grid is shown at once.
            emptyView.hideAllView();
            shareGrid.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears and refills the shared list so repeated calls never duplicate items; the third
     * argument is the type code dispatchShare switches on, and grid order differs from code order,
     * e.g. position 2 carries code 6 and position 3 carries code 4.
     */
    protected List<ShareItem> buildShareItems() {
        shareItems.clear();
        shareItems.add(new ShareItem(ResourceIds.DrawableRes.ic_share_wechat,
                activity.getString(ResourceIds.KtvStringResource.share_wechat), 2));
        shareItems.add(new ShareItem(ResourceIds.DrawableRes.ic_share_moments,
                activity.getString(ResourceIds.KtvStringResource.share_moments), 3));
        shareItems.add(new ShareItem(ResourceIds.DrawableRes.ic_share_qzone,
                activity.getString(ResourceIds.KtvStringResource.share_qzone), 6));
        shareItems.add(new ShareItem(ResourceIds.DrawableRes.ic_share_qq,
                activity.getString(ResourceIds.KtvStringResource.share_qq), 4));
        shareItems.add(new ShareItem(ResourceIds.DrawableRes.ic_share_weibo,
                activity.getString(ResourceIds.KtvStringResource.share_weibo), 5));
        shareItems.add(new ShareItem(ResourceIds.DrawableRes.ic_share_copy_link, activity
                .getString(ResourceIds.KtvStringResource.copy_link),
                7));//复制链接
        return shareItems;
    }

    /**
     * Handles only positions 0 (canvass) and 1 (work), moving the indicator to the chosen tab; any
     * other position leaves the flag unchanged.
     */
    @Override
    public void onTabChanged(int position) {
        // With tabMode 0 only the work tab exists, so every selection keeps the work page.
        if (tabMode == 0) {
            isJudgePage = true;
            return;
        }
        if (position == 0) {
            isJudgePage = false;
            if (tabView != null) {
                tabView.scrollIndicator(position, 0.0F, 0);
            }
        } else if (position == 1) {
            isJudgePage = true;
            if (tabView != null) {
                tabView.scrollIndicator(position, 0.0F, 0);
            }
        }
    }

    @Override
    public void onShareItemClick(int postion) {
        if (opusInfo == null) {
            return;
        }
        ShareItem item = null;
        // A position past the end of the list, or a click with no work loaded, is ignored without
        // sharing anything.
        if (postion < shareItems.size()) {
            item = shareItems.get(postion);
        }
        if (item == null) {
            return;
        }
        // The work branch replaces this object with a fresh one, while the canvass branch writes
        // into the instance kept from earlier clicks.
        if (shareContent == null) {
            shareContent = new ShareContent();
        }
        PlayerBase remoteInit = opusInfo.getPlayer();
        if (this.isJudgePage) {// 作品
            shareContent = ShareContent.fromOpusInfo(opusInfo);
            // The title carries the work's page URL; it is the text that gets shortened and, for
            // code 7, copied.
            shareContent.setTitle(ImageUrlUtils.getOpusUrl(shareContent.getOpusId(), 0));
        } else {
            String hadShareTxt = activity.getString(ResourceIds.KtvStringResource.canvass_share_text);
            String shareTitle = activity.getString(ResourceIds.KtvStringResource.canvass_share_content);
            String scanUrl = "";
            // A canvass URL exists only for type 1 after a successful load; otherwise it stays
            // empty and the check below stops the share.
            if (type == 1) {
                if (canvassList != null) {
                    scanUrl = canvassList.getCanvassUrl();
                }
            }
            shareContent.setLink(hadShareTxt);
            shareContent.setContent(shareTitle);
            shareContent.setShareSource(hadShareTxt);
            // With no canvass URL the click ends here with a long toast, before any request is
            // sent.
            if (StringUtils.isEmpty(scanUrl)) { // 判断scanUrl是否为空
                ToastUtils.showLongToast(activity, activity.getString(ResourceIds.KtvStringResource.canvass_url_empty));
                return;
            }

            shareContent.setTitle(scanUrl);
            if (remoteInit != null && !StringUtils.isEmpty(remoteInit.getHeadImg())) {
                shareContent.setImageUrl(ImageUrlUtils.getHeadImageUrl(remoteInit.getHeadImg()));
            }
        }
        // The video flag is true only for canvass sharing, the inverse of isJudgePage.
        shareContent.setVideo(!this.isJudgePage);
        String content = shareContent.getTitle();
        requestShortLink(item.getType(), content);
    }

    /**
     * Status 1 replaces the title with the shortened link, while any other status or a failed
     * request keeps the long URL; dispatchShare runs in every case, so the shortener never blocks
     * a share.
     */
    private void requestShortLink(final int shareType, String content) {
        ShortLinkProtocol protocol = new ShortLinkProtocol(activity);
        protocol.request(content, new ShortLinkProtocol.ShortLinkCallback() {
            public void onSuccess(ShortLinkData data) {
                if (data.getStatus() == 1) {
                    shareContent.setTitle(data.getData());
                }
                dispatchShare(shareType);
            }

            public void onFail(String error, ProtocolError e) {
                dispatchShare(shareType);
            }
        });
    }

    /**
     * Closes the sheet first, then opens a panel built with the same code; codes 2 and 3 get the
     * WeChat-style callback, 4 to 6 get the share callback, 7 copies the title, and any other code
     * only dismisses.
     */
    private void dispatchShare(int shareType) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (shareType == 2) {
            ShareDialog sharePanel = new SharePanel(activity, 2);
            sharePanel.setWxCallback(wxEventListener);
            sharePanel.setShareContent(shareContent);
            sharePanel.setPreShareListener(this);
            sharePanel.show(activity, initiator);
        } else if (shareType == 3) {
            ShareDialog sharePanel = new SharePanel(activity, 3);
            sharePanel.setWxCallback(wxEventListener);
            sharePanel.setShareContent(shareContent);
            sharePanel.setPreShareListener(this);
            sharePanel.show(activity, initiator);
        } else if (shareType == 4) {
            ShareDialog sharePanel = new SharePanel(activity, 4);

            sharePanel.setShareListener(shareModelListener);
            sharePanel.setShareContent(shareContent);
            sharePanel.setPreShareListener(this);
            sharePanel.show(activity, initiator);
        } else if (shareType == 5) {
            ShareDialog sharePanel = new SharePanel(activity, 5);
            sharePanel.setShareListener(shareModelListener);
            sharePanel.setShareContent(shareContent);
            sharePanel.setPreShareListener(this);
            sharePanel.show(activity, initiator);
        } else if (shareType == 6) {
            ShareDialog sharePanel = new SharePanel(activity, 6);
            sharePanel.setShareListener(shareModelListener);
            sharePanel.setShareContent(shareContent);
            sharePanel.setPreShareListener(this);
            sharePanel.show(activity, initiator);
        } else if (shareType == 7) {// 复制链接
            // The copied text is the title, which is the shortened link when shortening worked; an
            // empty title copies nothing and only logs in debug builds.
            if (shareContent != null && !TextUtils.isEmpty(shareContent.getTitle())) {
                ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(shareContent.getTitle());
                ToastUtils.showToast(activity, "复制链接成功");
                if (LogUtils.isDebug) {
                    LogUtils.debug("share item copy click url is:" + shareContent.getTitle());
                }
            } else {
                if (LogUtils.isDebug) {
                    LogUtils.debug("share item copy click url is empty");
                }
            }
        }
    }

    /**
     * A ShareDialog built with the item's type code that keeps the base class's copy setting
     * unchanged.
     */
    static class SharePanel extends ShareDialog {

        public SharePanel(Activity activity, int type) {
            super(activity, type);
        }

        @Override
        public boolean isCopyEnabled() {
            return super.isCopyEnabled();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    /**
     * Registered on every share panel as its pre-share listener; statistics are sent only for type
     * 1.
     */
    @Override
    public void onPreShare() {
        if (type == 1) {
            reportShareClick();
        }
    }

    /**
     * Both pages report under the same event key, "1" for the canvass page and "2" for the work
     * page.
     */
    private void reportShareClick() {
        if (!this.isJudgePage) {
            KtvStatistics.onEvent(activity, "ktv_click_judgepage_share", "1");
        } else {
            KtvStatistics.onEvent(activity, "ktv_click_judgepage_share", "2");
        }
    }
}
