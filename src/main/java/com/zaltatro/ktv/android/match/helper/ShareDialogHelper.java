/*
 * Builds and drives a share dialog for an opus. The constructor assembles a PlaylistDialog with a
 * title area chosen by shareType, a grid of share channels and a loading view, then fetches
 * canvass info whose URL later becomes the shared link. When the user picks a channel,
 * onShareItemSelected fills the shared ShareContent from either the canvass info or the opus
 * itself, depending on isSongTab, and passes its link through requestShortLink. Once the
 * short-link call returns, with or without a shorter link, openShareTarget closes the grid dialog
 * and either hands the content to a ShareChannelDialog or copies the link to the clipboard. Share
 * results come back through the two listener fields, which only show toasts.
 */
package com.zaltatro.ktv.android.match.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zaltatro.common.CommonR;
import com.zaltatro.common.dialog8.playlist.PlaylistDialog;
import com.zaltatro.common.swipeTab.SwipeTabView;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.share.model.ShareCancel;
import com.zaltatro.common.share.model.ShareFailure;
import com.zaltatro.common.share.model.ShareListener;
import com.zaltatro.common.share.model.ShareSuccess;
import com.zaltatro.common.share.ui.ShareGridAdapter;
import com.zaltatro.common.share.ui.ShareItem;
import com.zaltatro.dto.sing.audition.RadioCanvassInfo;
import com.zaltatro.dto.sing.match.CanvassInfoList;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.opus.ShortLinkData;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.audition.util.AuditionPreference;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.swipeTab.KtvSwipeTabView;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.protocol.contest.CanvassInfoRequest;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.ShortLinkProtocol;
import com.zaltatro.ktv.android.protocol.audition.RadioCanvassInfoProtocol;
import com.zaltatro.ktv.android.share.ShareContent;
import com.zaltatro.ktv.android.share.entry.KTVWXEventHandler;
import com.zaltatro.ktv.android.share.widget.ShareChannelDialog;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener: dialog dismissal, grid item picks, tab switches and the pre-share hook
 * of each ShareChannelDialog all arrive on this object.
 */
public class ShareDialogHelper implements DialogInterface.OnDismissListener, ShareGridAdapter.OnShareItemSelectedListener, SwipeTabView.OnTabSelectedListener , ShareChannelDialog.PreShareCallback{

    private Activity activity;
    private OpusBaseInfo opusInfo;
    private PlaylistDialog dialog;
    private KtvSwipeTabView tabView;
    /**
     * A value of 1 marks a canvass tab at position 0; in onTabSelected a value of 0 pins isSongTab
     * to true whatever position is chosen.
     */
    private int tabCount;
    /**
     * True when the opus link is shared, false when the canvass link is; it also decides
     * setSelected on the content and the value logged by logShareClick.
     */
    private boolean isSongTab;
    private GridView shareGrid;
    private KtvEmptyView emptyView;
    private ShareGridAdapter shareAdapter;

    /**
     * Backs the grid adapter, and onShareItemSelected indexes into this same list, so grid
     * positions must keep matching its order.
     */
    private List<ShareItem> shareItems = new ArrayList<ShareItem>();
    /**
     * Created on the first canvass pick and reused by later canvass picks; song-tab picks replace
     * it with a fresh object built from the opus.
     */
    private ShareContent shareInfo;
    /**
     * Filled only by the letter-mode request; while it is null the canvass link stays empty and
     * the pick is refused.
     */
    private CanvassInfoList canvassInfoList;
    
    /**
     * One of the SHARE_TYPE constants; it picks the title layout, which canvass request runs and
     * the default share texts. It is not the channel type passed to requestShortLink and
     * openShareTarget.
     */
    private int shareType;
    /**
     * Filled only by the song and apple-songs request; null until that request succeeds.
     */
    private RadioCanvassInfo radioCanvassInfo;

    /**
     * Defaults to the letter share type.
     */
    public ShareDialogHelper(Activity activity , OpusBaseInfo opus) {
        this(activity, opus, SHARE_TYPE_LETTER);
    }

    public ShareDialogHelper(Activity activity , OpusBaseInfo opus, int shareType) {
        super();
        this.shareType = shareType;
        this.activity = activity;
        this.opusInfo = opus;

        dialog = new PlaylistDialog(activity);
        // Letter mode puts a canvass tab before the song tab only when the preference switch
        // returns 1; otherwise the song tab stands alone and isSongTab starts true. Any shareType
        // other than the three constants sets no title view.
        if (shareType == SHARE_TYPE_LETTER) {
            View view = LayoutInflater.from(activity).inflate(R.layout.fv, null);
            tabView = (KtvSwipeTabView) view;
            tabView.setCurrentItem(0);
            tabView.setOnTabSelectedListener(this);
            tabCount = JudgePreference.getInstance().getCanvassSwitch();
            List<String> tabArray = new ArrayList<String>();
            if (tabCount == 1) {
                tabArray.add(activity.getString(R.string.ba));
                isSongTab = false;
            } else {
                isSongTab = true;
            }
            tabArray.add(activity.getString(R.string.a02));
            tabView.setTabArray(tabArray);
            dialog.setTitleView(view);
        } else if (shareType == SHARE_TYPE_SONG) {
            View tabLayout = LayoutInflater.from(activity).inflate(R.layout.fv, null);
            tabView = (KtvSwipeTabView) tabLayout;
            tabView.setCurrentItem(0);
            tabView.setOnTabSelectedListener(this);
            tabCount = 1;
            List<String> tabArray = new ArrayList<String>();
            tabArray.add(activity.getString(R.string.i));
            isSongTab = false;
            tabArray.add(activity.getString(R.string.a02));
            tabView.setTabArray(tabArray);
            dialog.setTitleView(tabLayout);
        }else if(shareType == SHARE_TYPE_APPLESONGS){
            View view = LayoutInflater.from(activity).inflate(CommonR.layout.ktv_common_dialog8_title_bar, null);
            TextView tv = (TextView) view.findViewById(CommonR.id.common_dialog_title_text);
            tv.setText(R.string.a0m);
            tabCount = 1;
            isSongTab = false;
            dialog.setTitleView(view);
        }

        // The body holds the channel grid and an empty view; the grid stays hidden until the
        // canvass request succeeds.
        View view = LayoutInflater.from(activity).inflate(R.layout.fu, null);
        shareGrid = (GridView) view.findViewById(R.id.a8i);
        emptyView = (KtvEmptyView) view.findViewById(R.id.a8j);
        shareAdapter = new ShareGridAdapter(activity, buildShareItems() , this);
        shareGrid.setAdapter(shareAdapter);

        dialog.setBodyView(view);
        dialog.setButtonText(activity.getString(R.string.b_));
        dialog.setOnDismissListener(this);

        // The grid is hidden during loading, so no channel can be picked before the canvass link
        // is known.
        emptyView.showLoading();
        shareGrid.setVisibility(View.GONE);
        loadCanvassInfo();
        // Tapping the error view repeats the same hide-and-load sequence, so the request can be
        // retried any number of times.
        emptyView.setErrorViewClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                emptyView.showLoading();
                shareGrid.setVisibility(View.GONE);
                loadCanvassInfo();
            }
        });

    }

    /** 显示对话框 */
    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }


    /**
     * Resolves the player whose canvass is shared: the opus owner when known, else the logged-in
     * account. For example, an opus whose player is null gives playerId 0, which is <= 0 and so
     * falls back to AccountManager.getPlayerId(); a null opus also leaves opusId at 0.
     */
    private void loadCanvassInfo() {
        PlayerBase player = null;
        long opusId = 0;
        if (opusInfo != null) {
            player = opusInfo.getPlayer();
            opusId = opusInfo.getOpusId();
        }
        int playerId = 0;
        if (player != null) {
            playerId = player.getPlayerId();
        }
        if (playerId <=0) {
        	playerId = AccountManager.getPlayerId();
        }
        // Letter mode asks by player only; the other two modes also send the audition activity id,
        // the opus id and the current account's player id.
        switch (shareType) {
	        case SHARE_TYPE_LETTER:
	        	new CanvassInfoRequest(activity).request(playerId, new CanvassInfoRequest.CanvassInfoListener() {

	                @Override
	                public void onSuccess(CanvassInfoList canvassInfoList) {

	                    // On success the grid becomes visible and the result is stored for
	                    // onShareItemSelected to read.
	                    emptyView.hideAllView();
	                    shareGrid.setVisibility(View.VISIBLE);
	                    ShareDialogHelper.this.canvassInfoList = canvassInfoList;
	                }

	                public void onFail(int errCode, String errMsg, ProtocolError error) {

	                    emptyView.hideAllView();
	                    // Failure shows a resource error text, replaced by a fixed literal message
	                    // when no network is available, and keeps the grid hidden until a retry
	                    // succeeds.
	                    String errorText = activity.getString(R.string.zk);
	                    if (!NetworkUtils.isNetworkAvailable(activity)) {
	                        errorText = "似乎没有网络哦，请刷新重试！";
	                    }
	                    shareGrid.setVisibility(View.GONE);
	                    emptyView.setErrorMessage(errorText);
	                    emptyView.showError();
	                }

	            });	
	        	break;
        	case SHARE_TYPE_SONG:
        	case SHARE_TYPE_APPLESONGS:
        	    // The activity id is read from the audition preference on each call, including
        	    // retries.
        	    int activityId = AuditionPreference.getInstance().getActivityId();
        		new RadioCanvassInfoProtocol(activity).loadRadioCanvassInfo(playerId, activityId, opusId, AccountManager.getPlayerId(), new RadioCanvassInfoProtocol.RadioCanvassInfoCallback() {
        			
        			@Override
        			public void onSuccess(RadioCanvassInfo res) {
        				  // Same success handling as letter mode, but the result lands in
        				  // radioCanvassInfo.
        				  emptyView.hideAllView();
                          shareGrid.setVisibility(View.VISIBLE);
                          radioCanvassInfo = res;
        				
        			}
        			
        			@Override
        			public void onFail(int errCode, String errMsg, ProtocolError error) {
        				emptyView.hideAllView();
                        String errorText = activity.getString(R.string.zk);
                        if (!NetworkUtils.isNetworkAvailable(activity)) {
                            errorText = "似乎没有网络哦，请刷新重试！";
                        }
                        shareGrid.setVisibility(View.GONE);
                        emptyView.setErrorMessage(errorText);
                        emptyView.showError();
        			}
        		});
        		break;
        }

    }

    /**
     * Note that SONG is 3 and APPLESONGS is 2, so the values do not follow declaration order;
     * loadCanvassInfo starts no request for any other value.
     */
    private static final int SHARE_TYPE_LETTER = 1;
    private static final int SHARE_TYPE_SONG = 3;
    private static final int SHARE_TYPE_APPLESONGS = 2;

    /**
     * Each item's third argument is the channel type that openShareTarget switches on: 2 and 3
     * report through the WeChat callback, 4, 5 and 6 through shareListener, and 7 copies the link.
     * The list is cleared first, so a second call rebuilds it rather than appending.
     */
    protected List<ShareItem> buildShareItems() {
        shareItems.clear();
        shareItems.add(new ShareItem(R.drawable.fs, activity.getString(R.string.a0p), 2));
        shareItems.add(new ShareItem(R.drawable.fk, activity.getString(R.string.a0r), 3));
        shareItems.add(new ShareItem(R.drawable.fq, activity.getString(R.string.a0j), 6));
        shareItems.add(new ShareItem(R.drawable.fm, activity.getString(R.string.a0e), 4));
        shareItems.add(new ShareItem(R.drawable.fo, activity.getString(R.string.a0h), 5));

        shareItems.add(new ShareItem(R.drawable.fi, activity.getString(R.string.zw), 7));
        return shareItems;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // 对话框关闭时

    }
    /**
     * Called by each ShareChannelDialog through setPreShareCallback just before sharing; only
     * letter mode records the click statistic.
     */
    @Override
    public void onBeforeShare() {
    	if (shareType == SHARE_TYPE_LETTER) {
    		//分享统计
    		logShareClick();
		}
    }

    /**
     * Maps the tab position to isSongTab: position 0 is the canvass tab and 1 the song tab, and
     * any other position leaves the flag unchanged.
     */
    public void onTabSelected(int position) {
        // With tabCount 0 there is no canvass tab, so any selection means the song tab.
        if (tabCount == 0) {
            isSongTab = true;
        } else {

            switch (position) {
                case 0:
                    isSongTab = false;
                    if (tabView != null) {
                        tabView.onPageScrolled(position, 0.0f, 0);
                    }
                    break;
                case 1:
                    isSongTab = true;
                    if (tabView != null) {
                        tabView.onPageScrolled(position, 0.0f, 0);
                    }
                    break;
            }
        }

    }

    /**
     * Nothing happens without an opus or for an index past the end of the item list.
     */
    @Override
    public void onShareItemSelected(int index) {
        if (this.opusInfo != null) {

            ShareItem shareItem = null;
            if (index < shareItems.size()) {
                shareItem = shareItems.get(index);
            }
            if (shareItem != null) {

                if (shareInfo == null) {
                    shareInfo = new ShareContent();
                }
                PlayerBase player = opusInfo.getPlayer();
               // Canvass path: default title and text come from resources; song and apple-songs
               // modes replace them with fixed literals, and then with the server's title and
               // description when those are non-empty.
               if (!isSongTab) {
            	   String title = activity.getString(R.string.w6);
                   String desc = activity.getString(R.string.vu);
            	   switch (shareType) {
	                	case SHARE_TYPE_LETTER : break;
	                	case SHARE_TYPE_SONG   :
	                	case SHARE_TYPE_APPLESONGS : 
	                		title = "快帮我投票";
	                		desc = "我在星光音乐校园比赛中，快来帮我投票呀！"; 
	                		break;
                   }
                   // The link starts empty and stays empty when the matching canvass response
                   // never arrived.
                   String url = "";
               	   switch (shareType) {
                   	case SHARE_TYPE_LETTER : 
                   		if (canvassInfoList != null) {
   		                       url = canvassInfoList.getCanvassUrl();
   		                }
                   		break;
                   	case SHARE_TYPE_SONG   : 
                   	case SHARE_TYPE_APPLESONGS :
                   		if (radioCanvassInfo != null) {
                   			url =  radioCanvassInfo.getCanvassUrl();
                   			if(!StringUtils.isEmpty(radioCanvassInfo.getTitle())){
                   				title = radioCanvassInfo.getTitle();
                   			}
                   			if(!StringUtils.isEmpty(radioCanvassInfo.getDescr())){
                   				desc = radioCanvassInfo.getDescr();
                   			}
                   		}
                   		break;
                   }
                    // Display name and opus name both get the title; the description becomes the
                    // share text.
                    shareInfo.setOpusDisplayName(title);
                    shareInfo.setShareText(desc);
                    shareInfo.setOpusName(title);
                   

	              // An empty canvass link stops here with a toast, so no short link is requested
	              // and no channel opens.
	              if (StringUtils.isEmpty(url)) {
                       ToastUtils.showText(activity, activity.getString(R.string.vy));
                       return;
                   }
                   if(shareType == SHARE_TYPE_SONG){
                       KtvStatistics.onEvent(activity, "ktv_schoolpk_voted_sharecanvass");
                   }
                   // The share title field carries the link itself; requestShortLink and the copy
                   // channel both read it from there.
                   shareInfo.setShareTitle(url);

                 
                    if (player != null) {
                        if (!StringUtils.isEmpty(player.getHeadImg())) {
                            shareInfo.setHeadImgUrl(ImageUrlUtils.getHeadImageUrl(player.getHeadImg()));
                        }
                    }

                } else {
                    // Song path: a new ShareContent is built from the opus, and its link is the
                    // opus URL from ImageUrlUtils called with a second argument of 0.
                    shareInfo = ShareContent.fromOpusInfo(opusInfo);
                    shareInfo.setShareTitle(ImageUrlUtils.getOpusUrl(shareInfo.getOpusId(), 0));
                    if (shareType == SHARE_TYPE_SONG) {
                        KtvStatistics.onEvent(activity, "ktv_schoolpk_voted_sharesong");
                    }
                }
                // Selected is true only for canvass shares.
                if (isSongTab) {
                    shareInfo.setSelected(false);
                } else {
                    shareInfo.setSelected(true);
                }
                
                // The channel type of the chosen item travels on through the short-link call to
                // openShareTarget.
                String originalLink = shareInfo.getShareTitle();
                requestShortLink(shareItem.getType(), originalLink);
            }
        }
    }

    /**
     * The shareType parameter here is the channel type from the ShareItem and shadows the field.
     * Either callback ends in openShareTarget, so sharing goes ahead even when shortening fails;
     * the link is replaced only when the response status is 1, otherwise the original stays.
     */
    private void requestShortLink(final int shareType, String srcLink) {
        new ShortLinkProtocol(activity).request(srcLink, new ShortLinkProtocol.ShortLinkCallback() {

            @Override
            public void onShortLinkError(String res, ProtocolError error) {
                openShareTarget(shareType);
            }

            @Override
            public void onShortLink(ShortLinkData res) {
                if(res.getStatus() == 1){
                    ShareDialogHelper.this.shareInfo.setShareTitle(res.getData());
                }
                openShareTarget(shareType);
            }
        });
    }
    
  
    


    /**
     * Subclass created for every channel in openShareTarget; isAutoDismiss just returns the
     * parent's value.
     */
    static class TypedShareDialog extends ShareChannelDialog {

        public TypedShareDialog(Activity activity, int channel) {
            super(activity, channel);
        }


        @Override
        public boolean isAutoDismiss() {
            return super.isAutoDismiss();
        }

    }


      /**
       * Closes the grid dialog first, then opens the channel named by the ShareItem type. Types 2
       * and 3 report through wxShareListener, 4 to 6 through shareListener, and each dialog gets
       * this object as its pre-share hook so onBeforeShare runs. Types outside 2 to 7 only close
       * the dialog.
       */
      private void openShareTarget(int shareType) {

          if (dialog != null && dialog.isShowing()) {
              dialog.dismiss();
          }

          if ((shareType == 2)) {
              ShareChannelDialog dlg = new TypedShareDialog(activity, 2);
              dlg.setWxCallback(wxShareListener);
              dlg.setShareContent(shareInfo);
              dlg.setPreShareCallback(this);
              dlg.share(activity);

          } else if ((shareType == 3)) {
              ShareChannelDialog dlg = new TypedShareDialog(activity, 3);
              dlg.setWxCallback(wxShareListener);
              dlg.setShareContent(shareInfo);
              dlg.setPreShareCallback(this);
              dlg.share(activity);


          } else if ((shareType == 4)) {
              ShareChannelDialog dlg = new TypedShareDialog(activity, 4);
              dlg.setShareListener(shareListener);
              dlg.setShareContent(shareInfo);
              dlg.setPreShareCallback(this);
              dlg.share(activity);

          } else if ((shareType == 5)) {
              ShareChannelDialog dlg = new TypedShareDialog(activity, 5);
              dlg.setShareListener(shareListener);
              dlg.setShareContent(shareInfo);
              dlg.setPreShareCallback(this);
              dlg.share(activity);

          } else if ((shareType == 6)) {
              ShareChannelDialog dlg = new TypedShareDialog(activity, 6);
              dlg.setShareListener(shareListener);
              dlg.setShareContent(shareInfo);
              dlg.setPreShareCallback(this);
              dlg.share(activity);


          } else if ((shareType == 7)) {
              // copy link
              if (shareInfo != null && !TextUtils.isEmpty(shareInfo.getShareTitle())) {
                  // Uses the android.text ClipboardManager; what gets copied is the current link,
                  // shortened when the short-link call returned status 1. An empty link only
                  // writes a debug log line.
                  ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                  clip.setText(shareInfo.getShareTitle());
                  ToastUtils.show(activity, "复制链接成功");

                  if (DebugLog.isDebug)
                      DebugLog.log("share item copy click url is:" + shareInfo.getShareTitle());
              } else {
                  if (DebugLog.isDebug) {
                      DebugLog.log("share item copy click url is empty");
                  }
              }


          }

      }
      
      /**
       * Records one event whose value tells the tabs apart: "1" for the canvass tab, "2" for the
       * song tab.
       */
      private void logShareClick() {
      	if (!isSongTab) {
              KtvStatistics.onEventValue(activity, "ktv_click_judgepage_share", "1");
          } else {
              KtvStatistics.onEventValue(activity, "ktv_click_judgepage_share", "2");
          }
	}

    /** 分享结果监听 */
    private ShareListener shareListener = new ShareListener() {

        // Codes 0 and 1 both count as success and show the resource message; any other code shows
        // the message carried by the result.
        @Override
        public void onSuccess(ShareSuccess success) {

            if (success.getCode() == 1 || success.getCode() == 0) {
                ToastUtils.showRes(activity, R.string.a0l);
            } else {
                ToastUtils.show(activity, success.getMessage());
            }
        }

        @Override
        public void onFailure(ShareFailure failure) {

            // A failure with no message shows nothing.
            if (failure != null && !TextUtils.isEmpty(failure.getMessage())) {
                ToastUtils.show(activity, failure.getMessage());
            }
        }

        @Override
        public void onCancel(ShareCancel cancel) {

            ToastUtils.showRes(activity, R.string.zt);
        }

    };

    /**
     * WeChat callback used by channels 2 and 3; it maps success, cancel and failure to resource
     * toasts, reusing the success and cancel texts of shareListener.
     */
    KTVWXEventHandler.Callback wxShareListener = new KTVWXEventHandler.WeChatShareListener() {
        @Override
        public void onShareSuccess() {
            ToastUtils.showRes(activity, R.string.a0l);
        }

        @Override
        public void onShareCancel() {
            ToastUtils.showRes(activity, R.string.zt);
        }

        @Override
        public void onShareFail() {
            ToastUtils.showRes(activity, R.string.zz);
        }
    };

}
