/*
 * Runs the screen shown after an opus is published: it offers share options, links to the opus
 * page and the chorus guide, and may open one of several result dialogs. onViewCreated copies the
 * argument Bundle into fields and keeps the Bundle in `arguments` for later clicks. It then builds
 * the views, the share grid and the click handlers, may prompt for a head image, and starts the
 * sign-record load. onFragmentFirstStart loads the new-opus list and a banner, picks a dialog by
 * opusType, and subscribes to the sign-record result, so it needs the loader that onViewCreated
 * created. onDestroyView dismisses the match dialog and releases that loader.
 */
package com.zaltatro.ktv.android.share.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.common.base.ViewPagerFrameworkDelegate;
import com.zaltatro.common.skinpro.widget.SkinBasicTransText;
import com.zaltatro.common.userCenter.UserInfo;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.TimeFormat;
import com.zaltatro.dto.sing.ads.AdsBannerImage;
import com.zaltatro.dto.sing.match.ClueKcard;
import com.zaltatro.dto.sing.nearby.GetOpusSignRecord;
import com.zaltatro.dto.sing.rank.HostOpus;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.AppConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.event.CommandEvent;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.util.ZoneNavigator2;
import com.zaltatro.ktv.android.common.user.KtvPlayerInfoEntity;
import com.zaltatro.ktv.android.common.widget.GridView4NoScroll;
import com.zaltatro.ktv.android.match.activity.MatchMainFragment;
import com.zaltatro.ktv.android.match.model.MatchResult;
import com.zaltatro.ktv.android.match.helper.ClueCardReceiveDelegate;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.ranking.NewOpusListProtocol;
import com.zaltatro.ktv.android.protocol.withdraw.ReportTaskProtocol;
import com.zaltatro.ktv.android.record.dialog.TextActionDialog;
import com.zaltatro.ktv.android.record.entity.OpusType;
import com.zaltatro.ktv.android.share.HostOpusPanel;
import com.zaltatro.ktv.android.share.ShareHelper;
import com.zaltatro.ktv.android.share.widget.ShareOptionAdapter;
import com.zaltatro.ktv.android.share.widget.ShareOptionItem;
import com.zaltatro.ktv.android.song.activity.LocalSongTitleFragment;
import com.zaltatro.ktv.android.zone.activity.MyKtvCardFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.ConfigManager;
import com.zaltatro.ktv.framework.common.util.UrlOpener;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import rx.functions.Action1;

/**
 * 作品发布完成后的界面
 */
public class ShareFinishFragment extends KtvBaseTitleFragment implements ShareOptionAdapter.OnShareOptionClickListener {

	private int opusType;// 作品类型
	private int allowChorusType;// 作品合唱类型
	private String waitTime; // 打榜等待时间
	/**
	 * With opusType 10, a value of 1 selects the sign dialog instead of the rank-boost dialog.
	 */
	private int matchTimeout;
	private SkinBasicTransText chorusButton;
	private boolean navigatedToMatch = false; // 是否已经跳转到比赛界面
	/**
	 * Kept so later handlers (sharing, back, opening the opus page) can read the same values;
	 * onBackAction treats null as "just finish".
	 */
	Bundle arguments;

	/** 新作品列表view */
	private HostOpusPanel hostOpusView;
	/** banner view */
	private com.zaltatro.ktv.android.song.view.AdsBannerHolder adsView;
	/**
	 * Read from KtvIntent.KEY_FROM_INVITE with default false; true sends back navigation to the
	 * zone home instead of the local song screen.
	 */
	private boolean inviteFlag = false;
	
	SongInfo songInfo;
	/** K房模式（1）：录完后的按钮进K房而不是录短视频；本页默认不是 */
	int kroomMode;
	private ShareHelper shareHelper;
	
	private GridView4NoScroll gridView;
	private ShareOptionAdapter gridAdapter;

	private int singleMatchResult;//个人帐号的比赛结果
	private ClueKcard clueCard;//线索卡
	private ClueCardReceiveDelegate clueCardHelper;
	/** 对话框 */
	private TextActionDialog dialog;
	/**
	 * Stays null until the loader delivers a TYPE_LOADED event, so showSignDialog's button checks
	 * it before use.
	 */
	private GetOpusSignRecord signRecord;
	private com.zaltatro.ktv.android.nearby.loader.SignRecordLoader signRecordModel;
	
	public boolean hasMenu() {
		return false;
	}
	
	@Override
	public boolean canSlide() {
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.nz, container, false);
	}

	@Override
	public void onInitSoftInputMode() {
		// Keeps the soft keyboard hidden when this screen appears.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Bundle getters return 0, false or null for absent keys. A missing "waitTime" is
		// therefore null, which skips the rank-boost branch in onFragmentFirstStart.
		arguments = getArguments();
		songInfo = arguments.getParcelable("songInfo");
		opusType = arguments.getInt("opusType");
		allowChorusType = arguments.getInt("allowChorusType");
		waitTime = arguments.getString("waitTime");
		matchTimeout = arguments.getInt("matchTimeout");
		if(arguments.containsKey("clueKcard")){
			// clueCard is left null when the key is absent, which makes showClueCard do nothing.
			clueCard = (ClueKcard) arguments.getParcelable("clueKcard");
		}
		inviteFlag = arguments.getBoolean(KtvIntent.KEY_FROM_INVITE, false);
		//发布作品时的定位信息
		String communityName = arguments.getString("communityName");
		singleMatchResult = arguments.getInt("singleMatchResult");

		// Order matters: initViews sets chorusButton and initShareHelper creates gridAdapter
		// before bindClicks attaches the listener and the adapter; bindClicks run earlier would
		// hit null fields.
		initViews(view);
		initShareHelper();
		bindClicks(view);
		
		// 是否允许合唱
		if (allowChorusType == OpusType.CHORUS_ALLOW.getValue()) {
			// The visibility test below runs only after initViews has assigned chorusButton.
			chorusButton.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the button's space in the layout.
			chorusButton.setVisibility(View.INVISIBLE);
		}
		
		//提示补传头像
		boolean showTip = ConfigManager.getBoolean("no_user_head_popdialog" + AccountManager.getPlayerId(), true);
		String url = AccountManager.getHeadImgUrl();
		if (showTip && (TextUtils.isEmpty(url) || ImageUrlUtils.isDefaultHeadImg(url))) {
			showUploadDialog();
		}
		
		// Created here and subscribed in onFragmentFirstStart, which relies on this running first;
		// released in onDestroyView.
		signRecordModel = new com.zaltatro.ktv.android.nearby.loader.SignRecordLoader(this);
		signRecordModel.loadSignRecord(arguments.getLong("opusid"));
		
		//发布作品点统
		if (!TextUtils.isEmpty(communityName)) {
			// The value "2" is sent when a community name came with the publish arguments;
			// showSignRecordDialog sends "1" under the same event.
			KtvStatistics.onEventWithValue(activity, "ktv_upload_workds_lbs", "2");
		}
	}

	private void initViews(View view) {
		getArguments().getInt("share_item_id");
		chorusButton = (SkinBasicTransText) view.findViewById(R.id.bgs);
		
		hostOpusView = new HostOpusPanel(this, view, songInfo);
		
		// Built with 2, the same value loadAds passes to getBannerImage.
		adsView = new com.zaltatro.ktv.android.song.view.AdsBannerHolder(this, view, 2);
		addDelegate(adsView);
		
		addDelegate(hostOpusView);
	}

	private void initShareHelper() {
		gridAdapter = new ShareOptionAdapter(activity);
		gridAdapter.setItemClickListener(this);
		gridAdapter.reloadOptions();
		initShareListener();
	}

	private void bindClicks(View view) {
		view.findViewById(R.id.bgf).setOnClickListener(clickListener);
		view.findViewById(R.id.bgr).setOnClickListener(clickListener);
		chorusButton.setOnClickListener(clickListener);
		
		gridView = (GridView4NoScroll) view.findViewById(R.id.bgt);
		gridView.setAdapter(gridAdapter);
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		
		loadHostOpus();
		loadAds();
		
		// The branches exclusive: opusType 10 with matchTimeout 1 gives the sign dialog. opusType
		// 10 with matchTimeout 0 and waitTime "3" gives the rank-boost dialog and removes the
		// immunity key. opusType 11 gives the practice-room dialog keyed by singleMatchResult.
		if (opusType == 10 && matchTimeout==1) {
			showSignDialog();
		}else if (opusType == 10 && !TextUtils.isEmpty(waitTime)) {
			KtvStatistics.onEvent(activity, "ktv_upload_works_pk");
			// 显示打榜提升对话框
			showMatchImmunityDialog(waitTime);
			ConfigManager.remove("keyKtvMatchImmunity" + AccountManager.getPlayerId());
		}else if (opusType==11) {//习练室作品
			showAuditionDialog(singleMatchResult);
		}
		
		//监听签到记录的加载结果
		signRecordModel.subscribe(new Action1<CommandEvent>() {
			
			@Override
			public void call(CommandEvent event) {
				if (event.getType()==CommandEvent.TYPE_LOADED && event.getData() instanceof GetOpusSignRecord) {
					signRecord = (GetOpusSignRecord) event.getData();
					// Types 10 and 11 get their own dialog above. For 10 with matchTimeout 1, the
					// sign dialog's button shows the record instead, so the record is not popped
					// here on top of it.
					if(opusType!=10 && opusType!=11){
						showSignRecordDialog(signRecord);
					}
				}
			}
		}, new Action1<Throwable>() {
			
			@Override
			public void call(Throwable t) {
				DebugLog.log("mTangSignRecordLoadModel:"+t.getMessage());
			}
		});
	}
	
	private void showSignRecordDialog(GetOpusSignRecord signRecord){
		// Nothing shows unless status and effectiveStatus are both 1. Then isTang 1 picks the
		// notice dialog; otherwise the success dialog appears unless its shown-flag (default
		// false) is already set.
		if (signRecord!=null) {
			int status = signRecord.getStatus();
			int effectiveStatus = signRecord.getEffectiveStatus();
			int isTang = signRecord.getIsTang();
			if (status==1&&effectiveStatus==1) {
				KtvStatistics.onEventWithValue(activity, "ktv_upload_workds_lbs", "1");
				if (isTang==1) {
					new com.zaltatro.ktv.android.nearby.dialog.TangNoticeDialog(activity, signRecord.getTangName(),signRecord.getTangId()) .show();
				}else{
					if (!ConfigManager.getBoolean("keyGroupTangSignSuccessDialogShowTag",false)) {
						new com.zaltatro.ktv.android.nearby.dialog.TangSignSuccessDialog(activity,signRecord.getTangId()).show();
					}
				}
			}
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dismissing here keeps the dialog from staying on screen after the fragment view is gone.
		if (dialog!=null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (signRecordModel!=null) {
			// Null-checked because the loader is only created during onViewCreated.
			signRecordModel.release();
		}
	}

	private void initShareListener() {
		// Share outcomes are not acted on by this screen; the callbacks are empty.
		shareHelper = new ShareHelper(getActivity(), this, new ShareHelper.ShareListener() {

			@Override
			public void onShareSucceeded(long opusId, int requestType, String token, int shareResult, String shareUrl, int shareType) {
				
			}

			@Override
			public void onShareFailed() {
				
			}

			@Override
			public void onNavigateToResult() {
				
			}
			
		});
	}

	/**
	 * 打开作品主页
	 */
	void openPlayOpus() {
		Bundle bundle = new Bundle();
		// The opus id and hash come straight from the publish arguments; a missing hash is sent as
		// "".
		bundle.putLong("PLAY_OPUS_ID_KEY", arguments.getLong("opusid"));
		bundle.putString("PLAY_OPUS_HASH_KEY", arguments.getString("opusHash", ""));
		startFragment(PlayOpusFragment.class, bundle);
	}
	
	/**
	 * 返回按钮事件处理
	 */
	void onBackAction() {
		// Null arguments just finish. An invite flow goes to the zone home. Everything else opens
		// the local song screen.
		if(arguments != null){
			if(inviteFlag){
				finishToMain();
			}else{
				openLocalSong();
			}
		}else{
			finish();
		}
	}
	
	/**
	 * 打开翻唱界面
	 */
	private void openLocalSong(){
		Bundle args = new Bundle();
		args.putInt(KtvIntent.KEY_FROM_TYPE, 2);
		// An instance already in the back stack is brought forward instead of replacing this
		// fragment with a new one.
		if(existLocalSong()){
			//返回栈中已存在翻唱界面
			startFragmentFromRecent(LocalSongTitleFragment.class, args);
		}else{
			replaceFragment(LocalSongTitleFragment.class, args);
		}
	}
	
	/**
	 * 返回栈中是否已存在翻唱界面
	 */
	private boolean existLocalSong(){
		// Returns false when the activity is not an AbsFrameworkActivity, since only that type
		// exposes the added-fragment list.
		if(activity != null && activity instanceof AbsFrameworkActivity){
			Iterator iterator = ((AbsFrameworkActivity) activity).getAddedFragments().iterator();
			while(iterator.hasNext()){
				Fragment fragment = (Fragment) iterator.next();
				if(fragment != null && fragment instanceof LocalSongTitleFragment){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 回退到首页
	 */
	private void finishToMain(){
		ZoneNavigator2.openZoneHome(activity);
	}
	
	/**
	 * 社交分享item点击事件
	 * @param itemId
	 */
	private void onShareItemClick(int itemId) {
		// Rapid repeated taps are dropped by ClickFilter, so one tap starts at most one share or
		// copy.
		if(!ClickFilter.isFastDoubleClick()){
			// Item 7 copies a listen link instead of sharing, e.g. opusid 123 gives WEB_HOST +
			// "/web/cdn/opus/listen?opusId=123", then runs the daily task report.
			if(itemId == 7){
				if(arguments != null){
					String url = AppConstants.WEB_HOST + "/web/cdn/opus/listen?opusId="+arguments.getLong("opusid");
					ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(url);
					ToastUtils.showShort(activity, "复制链接成功");
					if(DebugLog.isDebug){
						DebugLog.debug("share item copy click url is:" + url);
					}
					KtvStatistics.onEvent(activity, "ktv_copy_url");
					reportTask();
				}else{
					if(DebugLog.isDebug){
						DebugLog.debug("share item copy click url is empty");
					}
				}
			}else{
				// Every other item hands the whole argument Bundle to ShareHelper; songInfo must
				// be present in the arguments for getSongName to work.
				shareHelper.setShareArgs(arguments);
				shareHelper.startShare(activity, songInfo.getSongName(), arguments.getLong("opusid"), true, itemId, null);
			}
		}
	}
	
	/**
	 * 分享任务上报,每天一次
	 */
	protected void reportTask(){
		DebugLog.debug("reportTask");
		// The last report day is stored per player as a yyyyMMdd string. An empty or different
		// value means today has not been reported, while a match with today's string sends
		// nothing.
		String lastReportDate = ConfigManager.getString("keyTaskReportDate" + AccountManager.getPlayerId(), "");
		String nowDate = TimeFormat.format(new Date(), "yyyyMMdd");
		if(TextUtils.isEmpty(lastReportDate) || !lastReportDate.equals(nowDate)){
			ReportTaskProtocol reportTaskProtocol = new ReportTaskProtocol(activity);
			reportTaskProtocol.reportTask(AccountManager.getUserId(), 2,new ReportTaskProtocol.ReportTaskCallback(){

				@Override
				public void onSuccess(com.zaltatro.dto.sing.withdraw.ReportTaskResult obj) {
					if(obj != null){
						// The date is saved only when the server returns status 1, so a failed or
						// rejected report is tried again on the next copy the same day.
						if(obj.getStatus() == 1){
							String reportDate = TimeFormat.format(new Date(), "yyyyMMdd");
							ConfigManager.putString("keyTaskReportDate" + AccountManager.getPlayerId(), reportDate);
						}
					}
				}

				@Override
				public void onFail(int errCode, String errMsg, com.zaltatro.ktv.android.protocol.base.ProtocolError error) {
					
				}
			});
		}
	}
	
	/**
	 * 按钮点击事件处理
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			int viewId = view.getId();
			if (viewId == R.id.bgf) {
				onBackAction();
			} else if (viewId == R.id.bgr) {
				KtvStatistics.onEvent(activity, "ktv_click_sharefinished_gohomepage");
				openPlayOpus();
			} else if (viewId == R.id.bgs) {
				KtvStatistics.onEventWithValue(activity, "ktv_click_how_to_chorus", "2");
				// The configured URL wins; the built-in default is used only when the config value
				// is empty.
				String defUrl = ConfigKeyHelper.getDefault(UrlConfigKeys.staticChorus);
				String cfgUrl = com.zaltatro.common.config.CommonConfig.getInstance().getConfig(UrlConfigKeys.staticChorus);
				UrlOpener.open(TextUtils.isEmpty(cfgUrl)?defUrl:cfgUrl);
			}
		}
	};

	public void showMainFragment() {
		ViewPagerFrameworkDelegate delegate = getDelegate();
		// getDelegate may return null, in which case nothing happens.
		if (delegate != null) {
			delegate.showMainFragment();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a press is handled, so holding back does not repeat the
		// action. Returning true stops the framework's own back handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0){
			onBackAction();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onOptionClick(ShareOptionItem optionItem) {
		onShareItemClick(optionItem.getItemId());
	}
	
	private void loadHostOpus(){
		// Loads only for a songId that is non-zero and below 1000000000; e.g. 1000000000 itself is
		// skipped and the panel keeps its initial content.
		if (songInfo!=null && songInfo.getSongId() !=0 && songInfo.getSongId()<1000000000) {
			NewOpusListProtocol protocol = new NewOpusListProtocol(activity);
			protocol.loadNewOpusList(songInfo.getSongId(), new NewOpusListProtocol.NewOpusListCallback() {

				@Override
				public void onSuccess(List<HostOpus> list) {
					hostOpusView.setOpusList(list);
				}
				@Override
				public void onFail(int errCode, String errMsg, com.zaltatro.ktv.android.protocol.base.ProtocolError error) {

				}
			});
		}
	}
	/**
	 * 加载横幅广告
	 */
	private void loadAds(){
		com.zaltatro.ktv.android.protocol.ads.AdsBannerProtocol adsProtocol = new com.zaltatro.ktv.android.protocol.ads.AdsBannerProtocol(activity);
		adsProtocol.getBannerImage(2, new com.zaltatro.ktv.android.protocol.ads.AdsBannerProtocol.Callback() {
			
			@Override
			public void onSuccess(AdsBannerImage obj) {
				// A null banner leaves adsView unchanged.
				if(obj != null){
					adsView.showBanner(obj);
				}
			}
			
			@Override
			public void onFail(int errCode, String errMsg, com.zaltatro.ktv.android.protocol.base.ProtocolError error) {
				
			}
		});
		
	}
	
	
	/**
	 * 补传头像弹框
	 */
	private void showUploadDialog() {
		String msg = getResources().getString(R.string.bc);
		KtvDialogs.showConfirmDialog(activity,msg, "上传", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				UserInfo info = new UserInfo();
				KtvPlayerInfoEntity entity = AccountManager.getPlayerInfo();
				info.setUserId(entity.playerId);
				info.setNickName(entity.nickname);
				info.setPic(entity.headImgUrl);
				info.setGender(entity.sex);
				info.setSignature(entity.signature);
				Bundle args = new Bundle();
				args.putSerializable("playerInfo", info);
				args.putBoolean("hotMethod", true);
				startFragment(MyKtvCardFragment.class, args);
			}
		}, "稍后再说", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// Written as soon as the dialog is shown, whichever button is chosen, so the prompt is not
		// repeated.
		ConfigManager.putBoolean("no_user_head_popdialog" + AccountManager.getPlayerId(), false);
	}
	
	/**
	 * 显示打榜提升对话框
	 * @param waitTime 排名提升的等待时间
	 */
	private void showMatchImmunityDialog(String waitTime) {
		// A per-player flag of 1 picks the titled dialog; otherwise a TextActionDialog is kept in
		// `dialog`. In both, dismissing shows the clue card, and a MatchResult is posted only if
		// the user did not go to the match screen.
		if (ConfigManager.getInt("keyKtvMatchHadImmunity_" + AccountManager.getPlayerId(), 0) == 1) {
			
			com.zaltatro.ktv.android.common.dialog.KtvDialogs.showTitleDialog(activity, getString(R.string.s2),
					getString(R.string.s6, waitTime), getString(R.string.qn), new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Set before dismiss() because dismissing fires onDismiss, which reads
							// this flag to decide whether to post MatchResult.
							navigatedToMatch = true;
							dialog.dismiss();
							Bundle bundle = new Bundle();
							bundle.putInt("ktvSwipeTabCurrentIndex", 0);
							bundle.putInt("type", 0);
							startFragmentFromRecent(MatchMainFragment.class, bundle);
						}
					}, null, null).setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							showClueCard();
							if (!navigatedToMatch) {
								MatchResult result = new MatchResult();
								EventBus.getDefault().post(result);
							}
						}
					});
			
		} else {
			dialog = new com.zaltatro.ktv.android.record.dialog.TextActionDialog(activity);
			dialog.setMessage(getString(R.string.vg, waitTime));
			dialog.setListener(new com.zaltatro.ktv.android.record.dialog.TextActionDialog.OnConfirmListener() {

				@Override
				public void onConfirmClick(View view) {
					// This listener does not dismiss the dialog itself; onDismiss reads the flag
					// set here whenever the dialog closes.
					navigatedToMatch = true;
					Bundle bundle = new Bundle();
					bundle.putInt("ktvSwipeTabCurrentIndex", 0);
					bundle.putInt("type", 0);
					startFragmentFromRecent(MatchMainFragment.class, bundle);
				}
			});
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					showClueCard();
					if (!navigatedToMatch) {
						MatchResult result = new MatchResult();
						EventBus.getDefault().post(result);
					}
				}
			});
			dialog.show();
		}
	}

	private void showSignDialog() {
		com.zaltatro.ktv.android.common.dialog.KtvDialogs.showTitleDialog(activity, getString(R.string.r5), getString(R.string.r_), getString(R.string.qn), new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// If the loader has not delivered yet, signRecord is null and nothing further is
				// shown.
				if(signRecord!=null){
					showSignRecordDialog(signRecord);
				}
				dialog.dismiss();
			}
		}, null,null);
	}
	
	private void showClueCard(){
		// Needs a positive clue card id. The helper is created and registered once, then reused on
		// later calls.
		if(clueCard!=null && clueCard.getClueCardId()>0){
			if(clueCardHelper==null){
				clueCardHelper = new ClueCardReceiveDelegate(this);
				addDelegate(clueCardHelper);
			}
			clueCardHelper.showClueDialog(clueCard);
		}
	}
	
	/**
	 * 显示习练室作品的结果弹框
	 * @param recordType
	 */
	private void showAuditionDialog(int recordType) {
		// A recordType outside 1 to 4 leaves content null and title empty, but the dialog is still
		// shown.
		String content = null;
		String title = "";
		if (recordType == 1) {
			content = getString(R.string.b8);
			title = getString(R.string.b7);
		}else if (recordType == 2){
			content = getString(R.string.n);
			title = getString(R.string.aj);
		}else if (recordType == 3) {
			content = getString(R.string.o);
			title = getString(R.string.aj);
		}else if (recordType == 4) {
			content = getString(R.string.l);
			title = getString(R.string.aj);
		}

		com.zaltatro.ktv.android.common.dialog.KtvDialogs.showTitleDialog(activity, content, title, getString(R.string.qn), new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Bundle bundle = new Bundle();
				// The confirm button opens the practice-room main screen with an empty Bundle,
				// reusing an instance already in the back stack.
				startFragmentFromRecent(com.zaltatro.ktv.android.audition.fragment.AuditionMainFragment.class, bundle);
			}
		}, null,null);
	}
}
