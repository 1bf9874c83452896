/*
 * Shows a share picker dialog for an opus that can share either a canvassing link or the opus's
 * own page, then hands the chosen target to a per-platform share dialog. The constructor builds
 * the picker, with a tab strip only when type is 1, and immediately starts loading canvass info
 * for the opus's singer; the grid stays hidden behind a loading or error view until that request
 * answers. Callers then call showDialog, which stores the initiator passed to every later share
 * dialog. A grid click fills shareData from either the loaded canvass URL or the opus, asks the
 * server for a short link, and on any answer dismisses the picker and opens the platform dialog or
 * copies the link. isCanvassTab, set by the constructor and by tab clicks, selects which of the
 * two contents is shared and which statistics value is reported.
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

import com.zaltatro.common.dialog8.playlist.PlaylistDialog;
import com.zaltatro.common.player.manager.Initiator;
import com.zaltatro.common.share.model.ShareEvent;
import com.zaltatro.common.share.model.ShareListener;
import com.zaltatro.common.share.model.ShareResult;
import com.zaltatro.common.share.model.ShareStatus;
import com.zaltatro.common.share.ui.ShareGridAdapter;
import com.zaltatro.common.share.ui.ShareItem;
import com.zaltatro.common.swipeTab.SwipeTabView;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.match.CanvassInfoList;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.opus.ShortLinkData;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.swipeTab.KtvSwipeTabView;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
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

/**
 * Acts as its own dismiss, grid-click, tab-select and pre-share listener, so all four callbacks
 * read and write the same fields.
 */
public class CanvassShareDialog implements DialogInterface.OnDismissListener, ShareGridAdapter.OnShareItemClickListener,
        SwipeTabView.OnTabSelectedListener, ShareDialog.PreShareListener {

    private Activity activity;
    private KtvSwipeTabView tabView;
    private PlaylistDialog dialog;

    private GridView gridView;
    private KtvEmptyView emptyView;
    private ShareGridAdapter shareAdapter;

    private Initiator initiator;
    private CanvassInfoList canvassInfo;
    private ShareContent shareData;

    /**
     * 管理/投票
     */
    private int type;
    /**
     * Judge mode read once in the constructor when type is 1; a value of 1 shows the canvass tab
     * before the opus tab, and any other value shows only the opus tab. onTabSelected also checks
     * it.
     */
    private int tabMode;
    /**
     * When false, a grid click shares the canvass URL; when true, it shares the opus page. It
     * defaults to false, so it stays false when type is not 1.
     */
    private boolean isCanvassTab;

    private OpusBaseInfo opusInfo;

    /**
     * Filled by getShareItems; the adapter's positions are used as indexes into this list in
     * onShareItemClick, so both must keep the same order.
     */
    private List<ShareItem> shareItems = new ArrayList<ShareItem>();
    /**
     * Result callbacks for the share dialogs opened for tags 4, 5 and 6; each outcome is reported
     * only as a toast.
     */
    private ShareListener shareListener = new ShareListener() {
        @Override
        public void onShareResult(ShareResult result) {
            if (result != null && !TextUtils.isEmpty(result.getMessage()))
                ToastUtils.showToast(activity, result.getMessage());
        }

        @Override
        public void onShareStatus(ShareStatus status) {
            // Status codes 0 and 1 both count as success; any other code shows the status message
            // as given.
            if (status.getCode() == 1 || status.getCode() == 0) {
                ToastUtils.showToastRes(activity, R.string.share_success);
            } else {
                ToastUtils.showToast(activity, status.getMessage());
            }
        }

        @Override
        public void onShareEvent(ShareEvent event) {
            // Every share event is shown as a cancellation, whatever its content.
            ToastUtils.showToastRes(activity, R.string.share_cancel);
        }
    };
    /**
     * Attached only to the dialogs for tags 2 and 3, which report through success, cancel and fail
     * callbacks instead of shareListener.
     */
    KTVWXEventHandler.WeChatShareListener wxListener = new KTVWXEventHandler.WeChatShareListener(){

        @Override
        public void onShareSuccess() {
            ToastUtils.showToastRes(activity, R.string.share_success);
        }

        @Override
        public void onShareCancel() {
            ToastUtils.showToastRes(activity, R.string.share_cancel);
        }

        @Override
        public void onShareFail() {
            ToastUtils.showToastRes(activity, R.string.share_fail);
        }
    };

    /**
     * Defaults type to 1, the only type for which canvass info is loaded and share clicks are
     * reported.
     */
    public CanvassShareDialog(Activity activity, OpusBaseInfo opusInfo) {
        this(activity, opusInfo, 1);
    }

    /**
     * 构造
     *
     * @param activity
     * @param opusInfo
     * @param type     1.管理/投票
     */
    public CanvassShareDialog(Activity activity, OpusBaseInfo opusInfo, int type) {
        this.type = type;
        this.activity = activity;
        this.opusInfo = opusInfo;

        dialog = new PlaylistDialog(activity);
        List<String> title = new ArrayList<String>();

        // Only type 1 gets the tab strip. With tabMode 1 the titles are canvass then opus and tab
        // 0 starts selected, so isCanvassTab starts false; otherwise the only tab is opus and
        // isCanvassTab starts true.
        if (type == 1) {
            tabView = (KtvSwipeTabView) LayoutInflater.from(activity)
                    .inflate(R.layout.share_tab_view, null);
            tabView.setCurrentItem(0);
            tabView.setOnTabSelectedListener(this);

            tabMode = JudgeStateHelper.getInstance().getJudgeMode();
            if (tabMode == 1) {
                title.add(activity.getString(R.string.share_tab_canvass));
                isCanvassTab = false;
            } else {
                isCanvassTab = true;
            }

            title.add(activity.getString(R.string.share_tab_opus));
            tabView.setTabArray(title);

            dialog.setTitleAreaDividerVisible(false);
            // The tab strip replaces the title area at a fixed 40dp height, converted to pixels
            // for the screen density.
            dialog.setTitleView(tabView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(activity,
                    40)));
        }

        View view = LayoutInflater.from(activity).inflate(R.layout.share_grid_view, null);
        gridView = (GridView) view.findViewById(R.id.share_grid);
        emptyView = (KtvEmptyView) view.findViewById(R.id.share_empty_view);

        // getShareItems refills shareItems before the adapter receives it, so the adapter and the
        // click handler see the same six entries.
        shareAdapter = new ShareGridAdapter(activity, getShareItems(), this);
        gridView.setAdapter(shareAdapter);

        dialog.addBodyView(view);
        dialog.setNegativeHint(activity.getString(R.string.cancel));
        dialog.setOnDismissListener(this);

        // Starts in the loading state with the grid hidden; the canvass request callback either
        // reveals the grid or shows an error.
        emptyView.showLoading();
        gridView.setVisibility(View.GONE);

        loadCanvass();

        // Retrying repeats the same loading-state reset and request, so a failed load can be
        // retried while the picker is open.
        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyView.showLoading();
                gridView.setVisibility(View.GONE);
                loadCanvass();
            }
        });
    }

    /**
     * Must be called after construction; the initiator stored here is passed to every platform
     * share dialog opened from showShareDialog.
     */
    public void showDialog(Initiator initiator) {
        this.initiator = initiator;
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Requests canvass info for the opus's singer and falls back to the logged-in user when no
     * positive player id is found; for example, a player id of 0 or a null opus sends
     * UserInfoHelper.getUserId() instead.
     */
    private void loadCanvass() {
        PlayerBase self = null;
        if (opusInfo != null) {
            self = opusInfo.getPlayer();
            opusInfo.getOpusId();
        }

        int mUserId = 0;
        if (self != null) {
            mUserId = self.getPlayerId();
        }

        if (mUserId <= 0) {
            mUserId = UserInfoHelper.getUserId();
        }

        // Only type 1 sends a request; other types load nothing here.
        switch (type) {
            case 1: {
                CanvassInfoProtocol protocol = new CanvassInfoProtocol(activity);
                protocol.request(mUserId, new CanvassInfoProtocol.Callback() {

                    @Override
                    public void success(CanvassInfoList t) {
                        onCanvassInfoLoaded(t);
                    }

                    public void onCanvassInfoLoaded(CanvassInfoList canvassInfo) {
                        emptyView.hideAllView();
                        gridView.setVisibility(View.VISIBLE);

                        // Stored for onShareItemClick, which reads its canvass URL; until this
                        // runs, a canvass-link share finds no URL and warns instead.
                        CanvassShareDialog.this.canvassInfo = canvassInfo;

                    }

                    @Override
                    public void fail(int what, String msg, ProtocolError error) {
                        emptyView.hideAllView();

                        String errorMessage = activity.getString(R.string.load_failed);

                        // The generic load-failed text is replaced by a fixed offline message when
                        // no network is available.
                        if (!NetworkUtils.isNetworkAvailable(activity)) {
                            errorMessage = "似乎没有网络哦，请刷新重试！";
                        }

                        gridView.setVisibility(View.GONE);
                        emptyView.setErrorMessage(errorMessage);
                        emptyView.showError();
                    }
                });
                break;
            }
            default:
                break;
        }

    }

    /**
     * 初始化分享条目
     */
    protected List<ShareItem> getShareItems() {
        // Clearing first keeps the list at six entries if this runs again. The third argument of
        // each item is the share type that showShareDialog later branches on, for example 7 for
        // the copy-link item.
        shareItems.clear();
        shareItems.add(new ShareItem(R.drawable.share_icon_wechat,
                activity.getString(R.string.share_wechat), 2));
        shareItems.add(new ShareItem(R.drawable.share_icon_moments,
                activity.getString(R.string.share_moments), 3));
        shareItems.add(new ShareItem(R.drawable.share_icon_weibo,
                activity.getString(R.string.share_weibo), 6));
        shareItems.add(new ShareItem(R.drawable.share_icon_qzone,
                activity.getString(R.string.share_qzone), 4));
        shareItems.add(new ShareItem(R.drawable.share_icon_qq,
                activity.getString(R.string.share_qq), 5));
        shareItems.add(new ShareItem(R.drawable.share_icon_copy_link,
                activity.getString(R.string.share_copy_link), 7));

        return shareItems;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    @Override
    public void onTabSelected(int index) {

        // With tabMode 0 every selection shares the opus; otherwise tab 0 selects the canvass
        // link, tab 1 the opus, and the indicator moves to the chosen tab.
        if (tabMode == 0) {
            isCanvassTab = true;
        } else {
            switch (index) {
                case 0:
                    isCanvassTab = false;
                    if (tabView != null) {
                        tabView.scrollIndicator(index, 0, 0);
                    }
                    break;
                case 1:
                    isCanvassTab = true;
                    if (tabView != null) {
                        tabView.scrollIndicator(index, 0, 0);
                    }
                    break;
            }
        }
    }

    @Override
    public void onShareItemClick(int index) {

        // A click with no opus is ignored, as is any position at or beyond the size of shareItems.
        if (opusInfo == null) {
            return;
        }

        ShareItem shareItem = null;
        if (index < shareItems.size()) {
            shareItem = shareItems.get(index);
        }

        if (shareItem == null) {
            return;
        }

        // Created once and reused for canvass-link shares; the opus branch below replaces it with
        // a fresh object each time.
        if (shareData == null) {
            shareData = new ShareContent();
        }

        PlayerBase self = opusInfo.getPlayer();
        // Canvass-link branch: title and content are fixed strings, and the URL comes only from
        // canvassInfo when type is 1, so another type or an unloaded list leaves it empty.
        if (!isCanvassTab) {
            String title = activity.getString(R.string.canvass_share_title);
            String content = activity.getString(R.string.canvass_share_content);
            String url = "";

            switch (type) {
                case 1:
                    if (canvassInfo != null) {
                        url = canvassInfo.getCanvassUrl();
                    }
                    break;
                default:
                    break;
            }

            shareData.setOpusName(title);
            shareData.setContent(content);
            shareData.setTitle(title);
            // An empty URL stops the share with a warning before the subtitle is set, so nothing
            // is shortened or opened.
            if (StringUtils.isEmpty(url)) {
                ToastUtils.showWarning(activity, activity.getString(R.string.canvass_url_empty));
                return;
            }
            // The subtitle carries the link; it is what shareWithShortLink shortens and what the
            // copy-link item copies.
            shareData.setSubtitle(url);

            // The singer's avatar is used as the head image only when one is set.
            if (self != null && !StringUtils.isEmpty(self.getHeadImg())) {
                shareData.setHeadImage(ImageUrlUtils.getAvatarUrl(self.getHeadImg()));
            }

        } else {
            // Opus branch: content comes from the opus itself, and its link is built from the opus
            // id with a second argument of 0.
            shareData = ShareContent.fromOpus(opusInfo);
            shareData.setSubtitle(ImageUrlUtils.getOpusUrl(
                    shareData.getOpusId(), 0));
        }

        // The video flag is true for the canvass-link share and false for the opus share.
        shareData.setVideo(isCanvassTab ? false : true);

        // 这里的url是长的，需要先获取短链 再显示出来
        final int shareItemType = shareItem.getShareType();
        // The long link in the subtitle is sent for shortening; the picker stays open until that
        // request returns.
        String url = shareData.getSubtitle();
        shareWithShortLink(shareItemType, url);
    }


    /**
     * Swaps in the short link only when the server answers with status 1; any other status, or a
     * failed request, keeps the long link, and both paths still open the share for the chosen
     * type. For example, a reply with status 0 shares the original URL.
     */
    private void shareWithShortLink(final int shareType, String url) {
        ShortLinkProtocol shortLinkProtocol = new ShortLinkProtocol(activity);
        shortLinkProtocol.request(url, new ShortLinkProtocol.Callback() {

            @Override
            public void onSuccess(ShortLinkData t) {
                if (t.getStatus() == 1) {
                    String url = t.getData();
                    shareData.setSubtitle(url);
                }
                showShareDialog(shareType);
            }

            @Override
            public void onFail(String errorMessage, ProtocolError err) {
                showShareDialog(shareType);
            }
        });
    }


    private void showShareDialog(int tag) {

        // The picker is dismissed before any target opens, including the copy-link case, which
        // opens no further dialog.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // Tags 2 and 3 report through wxListener, while 4, 5 and 6 report through shareListener.
        // Each dialog gets the same content, this object as its pre-share listener, and the
        // initiator from showDialog.
        if (tag == 2) {
            ShareDialog shareDialog = new ShareTypeDialog(activity, 2);
            shareDialog.setWeChatShareListener(wxListener);
            shareDialog.setShareContent(shareData);
            shareDialog.setPreShareListener(this);
            shareDialog.show(activity, initiator);
        } else if (tag == 3) {
            ShareDialog shareDialog = new ShareTypeDialog(activity, 3);
            shareDialog.setWeChatShareListener(wxListener);
            shareDialog.setShareContent(shareData);
            shareDialog.setPreShareListener(this);
            shareDialog.show(activity, initiator);
        } else if (tag == 4) {
            ShareDialog shareDialog = new ShareTypeDialog(activity, 4);
            shareDialog.setShareListener(shareListener);
            shareDialog.setShareContent(shareData);
            shareDialog.setPreShareListener(this);
            shareDialog.show(activity, initiator);
        } else if (tag == 5) {
            ShareDialog shareDialog = new ShareTypeDialog(activity, 5);
            shareDialog.setShareListener(shareListener);
            shareDialog.setShareContent(shareData);
            shareDialog.setPreShareListener(this);
            shareDialog.show(activity, initiator);
        } else if (tag == 6) {
            ShareDialog shareDialog = new ShareTypeDialog(activity, 6);
            shareDialog.setShareListener(shareListener);
            shareDialog.setShareContent(shareData);
            shareDialog.setPreShareListener(this);
            shareDialog.show(activity, initiator);
        } else if (tag == 7) {
            // Copies the subtitle, which is the short link when shortening succeeded, through the
            // text clipboard service; an empty subtitle is only logged when DebugLog.isDebug is
            // set. Tags outside 2 to 7 do nothing after the dismiss.
            if (shareData != null && !TextUtils.isEmpty(shareData.getSubtitle())) {
                ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(shareData.getSubtitle());
                ToastUtils.showToast(activity, "复制链接成功");
                if (DebugLog.isDebug) {
                    DebugLog.d("share item copy click url is:" + shareData.getSubtitle());
                }
            } else {
                if (DebugLog.isDebug) {
                    DebugLog.d("share item copy click url is empty");
                }
            }
        }

    }

    /**
     * 分享事件监听回调
     */
    @Override
    public void onShareStart() {
        // Statistics are reported only for type 1.
        if (type == 1) {
            reportShareClick();
        }
    }

    @Override
    public void onPreShare() {
        // Both pre-share callbacks lead to the same report.
        onShareStart();
    }

    /**
     * 上报点击分享数据
     */
    private void reportShareClick() {
        // Reports the same event name with value 1 for the canvass-link share and 2 for the opus
        // share.
        if (!isCanvassTab) {
            KtvStatistics.onEvent(activity,
                    "ktv_click_judgepage_share", "1");
        } else {
            KtvStatistics.onEvent(activity,
                    "ktv_click_judgepage_share", "2");
        }
    }

    /**
     * A ShareDialog for one share type; onFinish passes straight to the parent, so its behaviour
     * is unchanged.
     */
    static class ShareTypeDialog extends  ShareDialog{

        public ShareTypeDialog(Activity activity, int shareType) {
            super(activity, shareType);
        }


        @Override
        public boolean onFinish() {
            return super.onFinish();
        }
    }

}
