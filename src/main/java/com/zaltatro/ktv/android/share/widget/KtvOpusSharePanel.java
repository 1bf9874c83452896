/*
 * Builds the share sheet for a sung work: shareMode picks the items, and a tap runs the chosen
 * channel, after which the panel closes either at once or after the platform answers. Taps pass
 * from onItemClicked to onItemSelected. Types 1 and 8 go to the caller's ClickListener after
 * login, while every other type first asks for a short link and then reaches doShare. doShare
 * records statistics, sets subType and starts the WeChat, QQ, QZone or Weibo share or copies the
 * link. wxListener and qqListener later read subType and shareMode to log results, count forwards
 * and report the share task, so shareContent must be set before any share runs.
 */
package com.zaltatro.ktv.android.share.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.zaltatro.common.broadcast.BroadcastRegistry;
import com.zaltatro.common.dialog8.playlist.PlaylistDialog;
import com.zaltatro.common.flutter.helper.FlutterNotifyEvent;
import com.zaltatro.common.flutter.helper.FlutterTraceHelper;
import com.zaltatro.common.share.model.ShareCancelInfo;
import com.zaltatro.common.share.model.ShareError;
import com.zaltatro.common.share.model.ShareListener;
import com.zaltatro.common.share.model.ShareResult;
import com.zaltatro.common.share.ui.ShareItem;
import com.zaltatro.common.share.ui.ShareItemAdapter;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.opus.ShortLinkData;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.ForwardCountProtocol;
import com.zaltatro.ktv.android.protocol.opus.ShortLinkProtocol;
import com.zaltatro.ktv.android.share.entry.KTVWXEventHandler;
import com.zaltatro.ktv.android.share.entry.ShareEntryHelper;
import com.zaltatro.ktv.android.share.entry.ShareLinkInfo;
import com.zaltatro.ktv.android.song.helper.SongHelper;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.sina.weibo.sdk.share.WbShareCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class KtvOpusSharePanel extends BaseSharePanel {

    public static boolean sShareInProgress;

    private SongHelper songHelper;

    /**
     * Message code that handleMessage2 answers by unregistering loginReceiver.
     */
    public final int MSG_ACTION = 291;

    public interface ClickListener {
        public void onClick(int type);
    }
    
    private ClickListener clickListener;

	/**
	 * Fixed at construction; 29 and the values 31 to 35 change the statistics format, and 31
	 * together with shareMode 5 switches the grid adapter mode.
	 */
	protected final int opusType;
	
	/**
	 * Chooses the item list in initShareItems and which listener counts a forward: mode 1 counts
	 * on WeChat success, mode 2 on QQ success.
	 */
	protected final int shareMode;

    private List<ShareItem> shareItems = new ArrayList<ShareItem>();

    /**
     * Written by doShare before each share starts and read by wxListener and qqListener to pick
     * the success event: 1 chat, 2 Moments, 3 Weibo, 4 QQ, 5 QZone.
     */
    protected int subType;
    /**
     * Appended after "#" to statistics values only when opusType is 29; for example opusType 29
     * with value 3 sends "29#3".
     */
    private int subTypeValue;
    /**
     * Sent as an extra statistics value for type 1 clicks and, in doShare, for opus types 31 to
     * 35.
     */
    private int itemCount;

    /**
     * url型分享属性
     */
    public void setLinkInfo(ShareLinkInfo mShareInfo) {
        this.linkInfo = mShareInfo;
    }
    /**
     * When present with a non-empty URL, a WeChat chat share sends this link instead of
     * shareContent; Moments ignores it.
     */
    private ShareLinkInfo linkInfo;

    public void setItemCount(int count) {
        itemCount = count;

    }

    public void setSubType(int type){
        this.subTypeValue = type;
    }
    
    public KtvOpusSharePanel(Activity activity,int shareMode,int opusType,ClickListener listener) {
        super(activity);
        this.clickListener = listener;
        this.opusType = opusType;
        this.shareMode = shareMode;
        // Runs last because initShareItems reads shareMode and needs the context that the base
        // constructor provides.
        initShareItems();
    }

    /**
     * Reuses one helper across calls; until this is called, onItemSelected never treats the song
     * as custom.
     */
    public void applySongHelper(int songType) {
        if (songHelper == null) {
            songHelper = new SongHelper(context);
        }
        songHelper.setSongType(songType);
    }

    protected List<ShareItem> getShareItemList() {
        return shareItems;
    }

    protected String getShareTitle() {
        return "分享到";
    }

    @Override
    protected void onItemClicked(int position) {

        final ShareItem item = shareAdapter.getShareItem(position);
        mActivity.showProgressDialog();
        Handler handler = new Handler(mActivity.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                onItemSelected(item);
                mActivity.dismissProgressDialog();
            }
        };
        handler.sendEmptyMessage(0);
    }
    
    protected boolean onItemSelected(ShareItem item){
    	
    	final int type = item.getType();
    	// A custom song consumes the tap with no action and no finish, so the panel stays open.
    	if (songHelper != null && songHelper.isCustomSong()) {
    		return true;
    	}
    	// Type 1 is logged with opusType and itemCount, then given to the ClickListener once the
    	// user is logged in with user info ready.
    	if (type == 1) {
            if (opusType == 29) {
                KtvStatistics.onEventValue(context, "ktv_click_share_kugou", String.valueOf(opusType) + "#" + subTypeValue, String.valueOf(itemCount));
            } else {
                KtvStatistics.onEventValue(context,"ktv_click_share_kugou",String.valueOf(opusType), String.valueOf(itemCount));
            }
			if (UserInfoHelper.isLoggedIn() && UserInfoHelper.isUserInfoReady()) {
				notifyItemClick(type);
			} else {
				// If login is still needed, the callback re-runs notifyItemClick after login,
				// keeping the same type.
				LoginHelper.requireLogin(context, new Runnable() {
				    @Override
				    public void run() {
				    	notifyItemClick(type);
				    }
				});
			}
    		
    	}else if(type == 8){ 
    		if (UserInfoHelper.isLoggedIn() && UserInfoHelper.isUserInfoReady()) {
				notifyItemClick(type);
			} else {
				LoginHelper.requireLogin(context, new Runnable() {
				    @Override
				    public void run() {
				    	notifyItemClick(type);
				    }
				});
			}
    	}else {   
            // For every other type the subtitle serves as the URL to shorten; if it is empty the
            // tap does nothing and the panel stays open.
            String shareTxt = shareContent.getSubtitle();
            if (!TextUtils.isEmpty(shareTxt)) {
                // qqListener is passed for all these types, but WeChat branches in doShare use
                // wxListener instead.
                requestShortLinkAndShare(type, qqListener, shareTxt);
            }
    	}
    	
    	return true;
    }

    private void notifyItemClick(int type) {
    	if (this.clickListener != null) {
    		this.clickListener.onClick(type);
    	}
    	
    	// Closes the panel right after the listener is told, since the caller handles the click
    	// itself.
    	finishOnUiThread();
    }

    @Override
    protected PlaylistDialog getPlaylistDialog() {
        return super.getPlaylistDialog();
    }

    protected View createContentView() {
        View mContentView = LayoutInflater.from(mActivity).inflate(R.layout.ktv_opus_share_dialog_grid_layout, null);
        GridView grid = (GridView) mContentView.findViewById(R.id.share_items);
        shareAdapter = new ShareItemAdapter(mActivity,
                getShareItemList(),isOpusShareMode() ? 2 : 0, new ShareItemAdapter.OnItemClickListener() {

            public void onItemClick(int position) {
                onItemClicked(position);
            }

        });
        grid.setAdapter(shareAdapter);
        return mContentView;
    }

    private boolean isOpusShareMode() {
        return opusType==31 && shareMode==5;
    }


    /**
     * Shares in both outcomes, so a failed short link request falls back to the existing share
     * URL.
     */
    private void requestShortLinkAndShare(final int type, final ShareListener listener, String url) {
		ShortLinkProtocol protocol = new ShortLinkProtocol(context);
		protocol.requestShortLink(url, new ShortLinkProtocol.Callback() {
			public void success(ShortLinkData data) {
				// Only status 1 replaces the share URL; any other status keeps the old one.
				if (data.getStatus() == 1) {
					shareContent.setShareUrl(data.getData());
				}
				doShare(type, listener);
			}

			public void fail(String msg, ProtocolError error) {
				doShare(type, listener);
			}
		});
	}

    protected void doShare(int type, ShareListener listener) {
        // Stays true, so the panel closes at the end, unless a QQ, QZone or Weibo share actually
        // starts; those leave closing to the listener's finishDelayed.
        boolean notCheckAppInstalled = true;
        // 微信好友
        String test = "";
        if (type == 2) {
            subType = 1;
            test = "微信";
            // Opus types 31 to 35 log opusType plus itemCount, type 29 logs "29#" plus
            // subTypeValue, and any other type logs opusType alone; the same pattern repeats in
            // each branch.
            if (isNewOpusType(opusType)) {
                KtvStatistics.onEventValue(context, "ktv_click_share_weixin", String.valueOf(opusType),String.valueOf(itemCount));
            }else if (opusType == 29) {
                KtvStatistics.onEventValue(context, "ktv_click_share_weixin", String.valueOf(opusType) + "#" + subTypeValue);
            } else {
                KtvStatistics.onEventValue(context, "ktv_click_share_weixin",String.valueOf(opusType));
            }
            // A fresh ShareEntryHelper is built for link shares rather than using getShareEntry.
            if(linkInfo != null && !StringUtils.isEmpty(linkInfo.getUrl())){
                (new ShareEntryHelper(mActivity)).shareLink(false,linkInfo.getTitle(),linkInfo.getDescription(),linkInfo.getImageUrl(),linkInfo.getUrl(), linkInfo.getExtra(), wxListener);
            }else{
                getShareEntry().share(false , shareContent, wxListener);
            }

            // 微信朋友圈
        } else if (type == 3) {
            subType = 2;
            test = "朋友圈";
            if (isNewOpusType(opusType)) {
                KtvStatistics.onEventValue(context, "ktv_click_share_friend", String.valueOf(opusType),String.valueOf(itemCount));
            }else if (opusType == 29) {
                KtvStatistics.onEventValue(context, "ktv_click_share_friend", String.valueOf(opusType) + "#" + subTypeValue);
            } else {
                KtvStatistics.onEventValue(context, "ktv_click_share_friend",String.valueOf(opusType));
            }
            getShareEntry().share(true , shareContent, wxListener);
            // QQ空间
        } else if (type == 5) {
            subType = 5;
            test = "QQ空间";
            if (isNewOpusType(opusType)) {
                KtvStatistics.onEventValue(context, "ktv_click_share_qqspace", String.valueOf(opusType),String.valueOf(itemCount));
            }else if (opusType == 29) {
                KtvStatistics.onEventValue(context, "ktv_click_share_qqspace", String.valueOf(opusType) + "#" + subTypeValue);
            } else {
                KtvStatistics.onEventValue(context, "ktv_click_share_qqspace",String.valueOf(opusType));
            }
            // If the QQ entry is unavailable, only a toast is shown and the flag stays true, so
            // the panel still closes at once.
            if (isShareEntryAvailable()) {
                notCheckAppInstalled = false;
                getShareEntry().shareToQq(shareContent, listener);
            } else {
            	ToastUtils.showText(mActivity, "请先安装qq客户端");
            }
            // QQ好友
        } else if(type == 4){
            subType = 4;
            test = "QQ好友";
            if (isNewOpusType(opusType)) {
                KtvStatistics.onEventValue(context, "ktv_click_share_qq", String.valueOf(opusType),String.valueOf(itemCount));
            }else if (opusType == 29) {
                KtvStatistics.onEventValue(context, "ktv_click_share_qq", String.valueOf(opusType) + "#" + subTypeValue);
            } else {
                KtvStatistics.onEventValue(context, "ktv_click_share_qq",String.valueOf(opusType));
            }
        	 if (isShareEntryAvailable()) {
                 notCheckAppInstalled = false;
                 getShareEntry().shareDefault(shareContent, listener);
             } else {
            	 ToastUtils.showText(mActivity, "请先安装qq客户端");
             }
            // 新浪微博
        } else if (type == 6) {
            subType = 3;
            if (isNewOpusType(opusType)) {
                KtvStatistics.onEventValue(context, "ktv_click_share_sina", String.valueOf(opusType),String.valueOf(itemCount));
            }else if (opusType == 29) {
                KtvStatistics.onEventValue(context, "ktv_click_share_sina", String.valueOf(opusType) + "#" + subTypeValue);
            } else {
                KtvStatistics.onEventValue(context, "ktv_click_share_sina",String.valueOf(opusType));
            }
            // Weibo checks isShareAppInstalled, while the QQ branches check isShareEntryAvailable.
            if (isShareAppInstalled()) {
                notCheckAppInstalled = false;
                getShareEntry().shareFromUrl(shareContent, listener);
            } else {
                ToastUtils.showText(mActivity, "请先安装微博客户端");
            }

        }  else if (type == 7) {

            // Copies the subtitle, the same text used as the short link source, to the clipboard;
            // an empty subtitle only logs.
            if (shareContent != null && !TextUtils.isEmpty(shareContent.getSubtitle())) {
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(shareContent.getSubtitle());
                ToastUtils.showText(context, "复制链接成功");
                DebugLog.debug("share item copy click url is:" + shareContent.getSubtitle());
                if (opusType == 29) {
                    KtvStatistics.onEventValue(context, "ktv_copy_url", String.valueOf(opusType) + "#" + subTypeValue);
                } else {
                    KtvStatistics.onEvent(context, "ktv_copy_url");
                }
                // A copy counts as a finished share at once, since no platform callback follows.
                if (reportEnabled) {
                    reportShareTask();
                }
            } else {
                DebugLog.debug("share item copy click url is empty");
            }

        }

        // Runs for every type, even one with no branch, and reads shareContent without a null
        // check.
        FlutterTraceHelper.report(FlutterTraceHelper.buildTraceParams(test, "主页/唱歌/我的/分享","k歌",shareContent.getOpusId(), shareContent.getSongName()));

        // WeChat and copy shares close here right away, while their result (if any) still arrives
        // later through wxListener.
        if (notCheckAppInstalled) {
        	  finishOnUiThread();
        }
    }

    @Override
    protected void onShareSinaCallBack(Intent intent, WbShareCallback callback) {
        super.onShareSinaCallBack(intent, callback);
        if (intent != null && intent.getExtras() != null
                && intent.getExtras().getInt("_weibo_resp_errcode") == 0) {
            KtvStatistics.onEventValue(context, "ktv_share_sina", String.valueOf(opusType));
            // Weibo success shows in the intent's error code extra, not in a listener, so
            // completion is signalled here.
            notifyShareCompleted();
        }
    }

    /**
     * Posts the notify event only for the user's own work; the return value is always false.
     */
    protected boolean notifyShareCompleted() {
        if(shareContent!=null&&shareContent.isSelf()){
            EventBus.getDefault().post(new FlutterNotifyEvent(3));
        }
        return false;
    }


    private KTVWXEventHandler.WeChatShareListener wxListener = new KTVWXEventHandler.WeChatShareListener() {

        @Override
        public void onSuccess() {
            DebugLog.info("xyz-ktv", "share ktv opus to wx success");
            // Only shareMode 1 counts a forward on WeChat success; qqListener does the same for
            // shareMode 2.
            if (shareMode == 1) {
                forwardOpusCount();
            }
            if (reportEnabled) {
                reportShareTask();
            }
            // subType holds the value of the share doShare started last, telling chat from
            // Moments.
            if (subType == 1) {
                KtvStatistics.onEventValue(context, "ktv_share_weixin", String.valueOf(opusType));
            } else if (subType == 2) {
                KtvStatistics.onEventValue(context, "ktv_share_friend", String.valueOf(opusType));
            }
            notifyShareCompleted();
        }

        @Override
        public void onCancel() {
            DebugLog.info("xyz-ktv", "share ktv opus to wx cancel");
        }

        @Override
        public void onFailure() {
            DebugLog.info("xyz-ktv", "share ktv opus to wx failed");
            ToastUtils.showToast(context, R.string.share_failed);
        }

    };

    private ShareListener qqListener = new ShareListener() {

        @Override
        public void onSuccess(ShareResult result) {
            DebugLog.info("xyz-ktv", "share ktv opus to default success");
            if(shareMode==2){//转发k歌
                forwardOpusCount();
            }
            if (reportEnabled) {
                reportShareTask();
            }

            if (subType==4) {
                KtvStatistics.onEventValue(context, "ktv_share_qq", String.valueOf(opusType));
            }else if(subType==5){
                KtvStatistics.onEventValue(context, "ktv_share_qqzone", String.valueOf(opusType));
            }
            notifyShareCompleted();
            // Each QQ outcome closes the panel with a delay, matching doShare leaving the flag
            // false for these shares.
            finishDelayed();
        }

        @Override
        public void onFailure(ShareError error) {
            DebugLog.info("xyz-ktv", "share ktv opus to default failed");
            ToastUtils.showToast(context, R.string.share_failed);
            finishDelayed();
        }

        @Override
        public void onCancel(ShareCancelInfo info) {
            DebugLog.info("xyz-ktv", "share ktv opus to default cancel");
            finishDelayed();
        }

    };

    @Override
    protected void handleMessage2(Message msg) {
        switch (msg.what) {
            case MSG_ACTION:
                unregisterLoginReceiver();
                break;

            default:
                break;
        }
    }
    
    protected void unregisterLoginReceiver() {
        // Removes any pending MSG_ACTION first, so a later message does not try to unregister
        // again.
        handler.removeMessages(MSG_ACTION);
        BroadcastRegistry.unregister(loginReceiver);
    }

    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Only the login success action unregisters; other actions are ignored.
            if ("com.zaltatro.android.user_login_success".equals(action)) {
            	unregisterLoginReceiver();
            }
        }
    };

    /**
     * 转发k歌次数统计
     */
    private void forwardOpusCount() {
        if (DebugLog.enabled){
            DebugLog.debug("forwardOpusCount");
        }
        // With no share content there is no opus id or hash to send, so nothing is requested.
        if (shareContent == null) {
            return;
        }
        ForwardCountProtocol protocol = new ForwardCountProtocol(context);
        protocol.requestForwardCount(shareContent.getOpusId(),shareContent.getOpusHash(), new ForwardCountProtocol.Callback() {
            @Override
            public void success(Object obj) {
                // The result is cast to Boolean and only logged.
                handleForwardCount((Boolean) obj);
            }

            public void handleForwardCount(Boolean aBoolean) {
                if (DebugLog.enabled){
                    DebugLog.debug("forwardOpusCount success");
                }
            }

            @Override
            public void fail(int code, String err, ProtocolError error) {
                if (DebugLog.enabled){
                    DebugLog.debug("forwardOpusCount fail:" + err);
                }
            }

        });

    }

    protected void initShareItems(){
        // shareMode 3 maps to onlyKg, 2 to withKg, 4 to withCopy, 5 to withShareTxt, and any other
        // value, such as 1, falls back to all.
        ShareListType type = ShareListType.all;
        if (shareMode == 3) { // 仅在酷狗
            type = ShareListType.onlyKg;
        } else if (shareMode == 2) {
            type = ShareListType.withKg;
        } else if (shareMode == 4) {
            type = ShareListType.withCopy;
        } else if (shareMode == 5) {
            type = ShareListType.withShareTxt;
        }

        if (type == ShareListType.all) {
            initAllItems();
        } else if (type == ShareListType.withKg) {
            initWithKgItems();
        } else if (type == ShareListType.withCopy) {
            initWithCopyItems();
        } else if (type == ShareListType.onlyKg) {
            initOnlyKgItems();
        }else if (type == ShareListType.withShareTxt) {
            initWithShareTxtItems();
        }
    }

    /**
     * withKg, withCopy and all build the same four default items.
     */
    private void initWithKgItems(){
        shareItems.clear();
        addDefaultItems();
    }

    public void initWithCopyItems() {
        shareItems.clear();
        addDefaultItems();
    }

    /**
     * Same type codes 2 to 5 as the defaults, but the first three carry an extra label.
     */
    public void initWithShareTxtItems() {
        shareItems.clear();
        shareItems.add(new ShareItem(R.drawable.ktv_share_item_wexin, context.getString(R.string.share_wx1),
                2,"分享有礼"));
        shareItems.add(new ShareItem(R.drawable.ktv_share_item_friend, context.getString(R.string.share_wx2),
                3,"分享有礼"));
        shareItems.add(new ShareItem(R.drawable.ktv_share_item_qq, context.getString(R.string.share_qq),
                4,"分享有礼"));
        shareItems.add(new ShareItem(R.drawable.ktv_share_item_qqspace,
                context.getString(R.string.share_qzone), 5));
    }

    public void initAllItems(){
        shareItems.clear();
        addDefaultItems();
    }

    /**
     * Leaves the list empty, so the grid shows no items in this mode.
     */
    public void initOnlyKgItems() {
        shareItems.clear();
    }

    /**
     * Each item's type is the code that doShare switches on: 2 WeChat chat, 3 Moments, 4 QQ, 5
     * QZone.
     */
    private void addDefaultItems() {
        shareItems.add(new ShareItem(R.drawable.ktv_share_item_wexin, context.getString(R.string.share_wx1),
                2));
        shareItems.add(new ShareItem(R.drawable.ktv_share_item_friend, context.getString(R.string.share_wx2),
                3));
        shareItems.add(new ShareItem(R.drawable.ktv_share_item_qq, context.getString(R.string.share_qq),
                4));
        shareItems.add(new ShareItem(R.drawable.ktv_share_item_qqspace,
                context.getString(R.string.share_qzone), 5));
    }

    /**
     * True for 31 to 35 inclusive; these types add itemCount to the doShare statistics.
     */
    public static boolean isNewOpusType(int opusType) {
       return opusType == 31 || opusType == 32 || opusType == 33 || opusType == 34 || opusType == 35;
    }

}
