/*
 * Shows a share panel for a clue card, and once a target is picked, fetches the share URL, title
 * and text for the clue type from the server. It then shortens the URL and hands the content to
 * WeChat, QQ, Qzone, in-app friends or the clipboard. share() records the clue fields and fills
 * default text before the panel opens. onItemClick leads to onShareItemSelected, whose request
 * callback calls requestShareLink and then dispatchShare. One ShareContent instance is reused
 * across shares and changed at each step, so it holds whatever the latest step wrote.
 */
package com.zaltatro.ktv.android.match.helper;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.share.model.ShareCancel;
import com.zaltatro.common.share.model.ShareFailure;
import com.zaltatro.common.share.model.ShareListener;
import com.zaltatro.common.share.model.ShareSuccess;
import com.zaltatro.common.share.ui.ShareItem;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.match.ClueCardUrl;
import com.zaltatro.dto.sing.opus.ShortLinkData;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.playopus.event.ShareEvent;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.contest.ClueCardUrlRequest;
import com.zaltatro.ktv.android.protocol.opus.ShortLinkProtocol;
import com.zaltatro.ktv.android.share.ShareContent;
import com.zaltatro.ktv.android.share.activity.ShareToFriendFragment;
import com.zaltatro.ktv.android.share.entry.KTVWXEventHandler;
import com.zaltatro.ktv.android.share.widget.BaseShareHelper;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 线索分享器
 * 
 */
public class ClueCardShareHelper extends BaseShareHelper {
	
	/**
	 * Rebuilt by reloadShareItems. The type stored in each item drives both the statistics value
	 * and the branch taken in dispatchShare.
	 */
	private List<ShareItem> shareItems = new ArrayList<ShareItem>();
	private boolean shareEnabled = true;
	
	//线索类型
	private int clueType;
	private int objectId;
	private int roomId;
	private int sceneType;
	
	/**
	 * Called whenever the URL request returns a non-null result, before the URL is checked, so it
	 * can fire even when the share then fails.
	 */
	private ClueShareCallback rateCallback;
	
	/**
	 * Receives WeChat results; success and denial show the same toasts that shareListener shows
	 * for success and failure.
	 */
	private KTVWXEventHandler.Callback wxEventListener = new KTVWXEventHandler.Callback() {
		
		@Override
		public void onSuccess() {
			ToastUtils.showShortToast(context,R.string.a0l);
		}
		
		@Override
		public void onDenied() {
			ToastUtils.showShortToast(context,R.string.zz);
		}
		
		@Override
		public void onCancel() {
			// currently do nothing for cancel callback
		}
	};
	
	private ShareListener shareListener = new ShareListener() {
		
		@Override
		public void onFailure(ShareFailure failure) {
			ToastUtils.showShortToast(context, R.string.zz);
		}
		
		@Override
		public void onSuccess(ShareSuccess success) {
			ToastUtils.showShortToast(context, R.string.a0l);
		}
		
		@Override
		public void onCancel(ShareCancel cancel) {
		}
	};
	
	public interface ClueShareCallback {
		/**
		 * 获取分享链接成功回调
		 */
		public void onShareFinished(int clueType);
	}
	
	private ClueCardUrlRequest clueProtocol;
	private ShareContent shareContent;
	
	/**
	 * Items are built before the protocol and content exist. setShareContent hands the single
	 * ShareContent to the base class, and every later step changes that same object.
	 */
	public ClueCardShareHelper(Activity activity) {
		super(activity);
		init();
		clueProtocol = new ClueCardUrlRequest(activity);
		shareContent = new ShareContent();
		setShareContent(shareContent);
	}
	
	public void setCallback(ClueShareCallback callback){
		this.rateCallback = callback;
	}
	
	
	/**
	 * 
	 * @param clueid
	 * @param clueType  线索类型
	 * @param roomId
	 * @param headUrl
	 * @param sceneType
	 */
	public void share(int clueid,  int clueType , int roomId,  String headUrl , int sceneType ) {
		// All five values are read later by the asynchronous URL and short-link callbacks, so a
		// second share() before those finish changes what the first share sends.
		this.clueType = clueType;
		this.objectId = clueid;
		this.roomId = roomId;
		this.sceneType = sceneType;
		this.opusHash = headUrl;
		fillShareContent();
		super.showShare(context);
	}
	
	
	/**
	 * Holds the head image value passed to share(); fillShareContent turns it into a full URL
	 * through ImageUrlUtils.
	 */
	private String opusHash;
	private void fillShareContent() {
		shareContent.setHeadImgUrl(ImageUrlUtils.getImageUrl( opusHash));
		shareContent.setSelected(true);
		String title = "";
		String shareText = "";
		// These defaults are replaced only by non-empty server values later. Every type other than
		// 1 or 2, including 3, gets the last text.
		switch (clueType) {
		case 1:
			title = "送你一张线索碎片";
			shareText = "集齐4张碎片，获得《蒙面唱将》官方独家线索，猜评唱将，赢千万大奖";
			break;
			
		case 2:
			title = "好友找你帮忙集线索";
			shareText = "我正在酷狗收集《蒙面唱将》官方独家线索碎片，诚邀好友帮忙";
			
			break;
			
		default:
			title = "猜中蒙面唱将，抽千万大奖";
			shareText = "我在酷狗已集齐一条蒙面唱将线索，来向我打听吧";
			break;
		}
		shareContent.setOpusName(title);
		shareContent.setOpusDisplayName(title);
		shareContent.setShareText(shareText);
	}
	
	
	protected List<ShareItem> getShareItems() {
		return shareItems;
	}
	
	@Override
	protected String getShareTitle() {
		return "分享到";
	}
	
	
	@Override
	protected void onItemClick(int position) {
		// The progress dialog is dismissed right after onShareItemSelected starts the asynchronous
		// request, not when that request finishes.
		final ShareItem item = (ShareItem)adapter.getItem(position);
		// show dialog
		activity.showProgressDialog();
		
		Handler handler = new Handler(activity.getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				onShareItemSelected(item);
				activity.dismissProgressDialog();
			}
			
		};
		// Posting to the main looper runs the selection in a later message, after this click
		// handler has returned.
		handler.sendEmptyMessage(0);
	}
	
	
	@Override
	protected boolean onShareItemSelected(final ShareItem item) {
		
		final int type = item.getType();
		// The statistics value is "2" for the type-8 friend item and "1" for every other target.
		// Clue types outside 1 to 3 report no event.
		String identifier = "1";
		if(type == 8){
			identifier = "2" ;
		}
		//统计上报
		switch(clueType) {
		case 1:
			KtvStatistics.onEventWithValue(activity, "ktv_pk_kucard_clue_give", identifier);
			break;
		
		case 2:
			KtvStatistics.onEventWithValue(activity, "ktv_pk_kucard_clue_askfor", identifier);
			break;
		
		case 3 :
			KtvStatistics.onEventWithValue(activity, "ktv_pk_kucard_clue_showoff", identifier);
			break;
			
		}
		
		clueProtocol.loadClueCardUrl(clueType, objectId,  roomId,  sceneType, new ClueCardUrlRequest.Callback() {

			@Override
			public void onSuccess(ClueCardUrl result) {
				
				String  shareUrl  = null;
				String title = "";
				String content = "";
				
				if(result != null) {
					
					if (rateCallback != null) {
						rateCallback.onShareFinished(clueType);
					}
					
					// The clue type picks one of three URL/title/content triples. Any other type
					// leaves shareUrl null, which leads to showShareFailed.
					switch(clueType) {
					case 1:
						shareUrl = result.getSendClueCardUrl();
						title = result.getSendClueCardTitle();
						content = result.getSendClueCardContent();
						break;
					case 2:
						shareUrl = result.getDemandClueCardUrl();
						title = result.getDemandClueCardTitle();
						content = result.getDemandClueCardContent();
						break;
					case 3:
						shareUrl = result.getShowOffClueCardUrl();
						title = result.getShowOffClueCardTitle();
						content = result.getShowOffClueCardContent();
						break;
						
					}
					
				} 
				
				// A null result also ends up here, since shareUrl is still null.
				if (StringUtils.isEmpty(shareUrl)) {
					showShareFailed();
				} else {
					if (!StringUtils.isEmpty(title)) {
						shareContent.setOpusName(title);
						shareContent.setOpusDisplayName(title);
					}
					
					if (!StringUtils.isEmpty(content)) {
						shareContent.setShareText(content);
					}
					// The share URL is kept in the content's share-title field; requestShareLink,
					// dispatchShare and the friend bundle all read it from there.
					shareContent.setShareTitle(shareUrl);
					final String nUrl = shareContent.getShareTitle();
					
					if(!TextUtils.isEmpty(nUrl)){
						requestShareLink(type, shareListener, nUrl);
					}
				}
				
			}

			@Override
			public void onFail(int status, String errorMessage,
					ProtocolError protocolError) {
				// Any request failure shows the type-specific failure toast and closes the panel.
				showShareFailed();
			}
			
			
			
		});
		
		return true;
		
	}
	
	
	private void showShareFailed() {
		
		// This generic text is used for clue types other than 1, 2 and 3.
		String msg = "分享请求失败";
		switch(clueType) {
		case 1:
			msg = " 赠送蒙面唱将线索卡失败";
			break;
			
		case 2:
			msg = " 索要蒙面唱将线索卡失败";
			break;
			
		case 3 :
			msg = "  炫耀蒙面唱将线索卡失败";
			break;
			
		default:
			break;
			
		}
		
		ToastUtils.showToast(context, msg);
		dismiss();
	} 
	
	
	/**
	 * 使用短链分享
	 * @param status
	 * @param shareListener
	 * @param key
	 */
	private  void  requestShareLink(final int status,final ShareListener shareListener,final String key){
		// A new ShortLinkProtocol is created for each share, and the share goes ahead whether
		// shortening succeeds or not.
		new ShortLinkProtocol(context).requestShortLink(key, new ShortLinkProtocol.ShortLinkCallback() {

			@Override
			public void onShortLink(ShortLinkData result) {
				// Only status 1 swaps in the short link; any other status, or an error, keeps the
				// long URL.
				if(result.getStatus() == 1){
					shareContent.setShareTitle(result.getData());
				}
				dispatchShare(status, shareListener);
			}

			@Override
			public void onShortLinkError(String msg, ProtocolError protocolError) {
				dispatchShare(status, shareListener);
			}
		});
	}
	
	/**
	 * 跳转分发
	 * @param type
	 * @param shareListener
	 */
	private void dispatchShare(int type,ShareListener shareListener){
		// Type codes match those set in buildShareItems; for example, type 2 calls shareToWx with
		// false and type 3 with true.
		boolean isShare = true;
		//酷狗好友
		if(type == 8) {
			// For the friend target, it posts a ShareEvent and opens ShareToFriendFragment with
			// the player id, clue type, URL and head image in the bundle.
			EventBus.getDefault().post(new ShareEvent());
			Bundle bundle = new Bundle();
			bundle.putInt("playerId", AccountManager.getPlayerId());
			bundle.putInt("type", clueType);
			bundle.putString("url",shareContent.getShareTitle());
			bundle.putString("maskSingerImg",shareContent.getHeadImgUrl());
			FragmentLauncher.startFragment(ShareToFriendFragment.class, bundle);
		} else if(type == 2) {
			getEntryHelper().shareToWx(false,shareContent, wxEventListener);
		} else if(type == 3) {
			getEntryHelper().shareToWx(true,shareContent, wxEventListener);
		} else if(type == 5) {
			getEntryHelper().shareQqWithPhoto(shareContent, shareListener);
		} else if(type == 4) {
			getEntryHelper().shareToQzone(shareContent, shareListener);
		} else if(type == 6) {
			getEntryHelper().shareLinkToQq(shareContent, shareListener);
			// Type 6 is the only target that leaves the panel open after dispatch.
			isShare = false;
		}else if (type == 7) {
			// Copies only when a URL is present; otherwise it just logs.
			if (shareContent != null && !TextUtils.isEmpty(shareContent.getShareTitle())) {
				// "clipboard" is the value of Context.CLIPBOARD_SERVICE.
				ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService("clipboard");
				clipboardManager.setText(shareContent.getShareTitle());
				ToastUtils.showShortToast(context, "复制链接成功");
				DebugLog.info("share item copy click url is:" + shareContent.getShareTitle());
				KtvStatistics.onEvent(context, "ktv_copy_url");
			} else {
				DebugLog.info("share item copy click url is empty");
			}
		}
		
		// Closes the panel for every type except 6, including the copy target and any unknown
		// type.
		if(isShare) {
			dismiss();
		}
	}
	
	
	private void init() {
		reloadShareItems();
	}
	
	@Override
	public void reloadShareItems() {
		// Clearing first keeps repeated reloads from duplicating entries.
		shareItems.clear();
		buildShareItems();
	}

	private void buildShareItems() {
		// List order is panel order: seven targets with types 2, 3, 6, 4, 5, 8 and 7, the type-8
		// icon given as a literal resource id.
		List<ShareItem> items = shareItems;
		items.add(new ShareItem(R.drawable.fs, context.getString(R.string.a0p), 2));
		items.add(new ShareItem(R.drawable.fk, context.getString(R.string.a0r), 3));
		items.add(new ShareItem(R.drawable.fq, context.getString(R.string.a0j), 6));
		items.add(new ShareItem(R.drawable.fm, context.getString(R.string.a0e), 4));
		items.add(new ShareItem(R.drawable.fo, context.getString(R.string.a0h), 5));
		items.add(new ShareItem(2130840653, "酷狗好友", 8));
		shareItems.add(new ShareItem(R.drawable.fi, context.getString(R.string.zw), 7));
	}
	
}
