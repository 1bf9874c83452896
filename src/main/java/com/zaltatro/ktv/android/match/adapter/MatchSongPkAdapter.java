/*
 * Drives the list of head-to-head match results: each row shows two players' scores, avatars,
 * badges and nicknames, plus a player strip with a seek bar and play, pause and share controls.
 * renderData tags the controls with the row's ViewHolder, the seek bar with its position and the
 * ring view with the SongMatchPKInfo, and a single onClick reads those tags back to find the row
 * that was tapped. Playback goes through a PkDetailPlayerDelegate created in the constructor.
 * selectedInfo and playIndex record the row last tapped: renderData uses selectedInfo to hand the
 * delegate a recycled row's holder again, and updatePlayState uses playIndex to tell the delegate
 * whether that row is on screen.
 */
package com.zaltatro.ktv.android.match.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.CommonR;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.match.SongMatchPKInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.common.util.ColorUtils;
import com.zaltatro.ktv.android.common.util.ConfigFlags;
import com.zaltatro.ktv.android.common.widget.KGSeekBar;
import com.zaltatro.ktv.android.common.widget.LVCircularRing;
import com.zaltatro.ktv.android.match.dialog.SongMatchPkShareDialog;
import com.zaltatro.ktv.android.match.helper.JudgePreference;
import com.zaltatro.ktv.android.match.helper.PkDetailPlayerDelegate;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.framework.common.util.FileSizeFormat;
import com.zaltatro.ktv.framework.delegate.KtvOpusGlobalPlayDelegate;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

/**
 * <p>
 * Title: 赛事详情 对战歌曲列表 适配,今日对战数据
 * </p>
 * 
 */
public class MatchSongPkAdapter extends BaseListAdapter2<SongMatchPKInfo> implements View.OnClickListener {
	
	/**
	 * Position of the row last tapped, read back from its seek bar tag; -1 means no row yet, and
	 * updatePlayState then does nothing.
	 */
	private int playIndex = -1;
	
	/**
	 * Delegate that owns playback for the list; it is built with this adapter and receives the
	 * ViewHolder of the row that should show play progress.
	 */
	private PkDetailPlayerDelegate helper;
	
	
	
	
	
	



	public PkDetailPlayerDelegate getHelper() {
		return helper;
	}

	/**
	 * Builds the thumb drawable once, so every row shares the same instance. Each row's seek bar
	 * gets its own progress drawable.
	 */
	public MatchSongPkAdapter(Context context, KtvBaseFragment parent ,Song song) {
		super(context);
		// The delegate is created before the drawables, so it exists from the first bind.
		helper = new PkDetailPlayerDelegate(parent, song,MatchSongPkAdapter.this);


		
		progressDrawable = createProgressDrawable(mContext);
        thumbDrawable = context.getResources().getDrawable(R.drawable.a4n);
        // The thumb is tinted with the skin's highlight color; the null check covers a resource
        // that fails to load.
        int thumbColor = SkinManager.getInstance().getColor(SkinColorKeys.HIGHLIGHT);
        ColorFilter thumbColorFilter = SkinManager.getInstance().getColorFilter(thumbColor);
        if (thumbDrawable != null) {
        	thumbDrawable.setColorFilter(thumbColorFilter);
        }
        
        //判断是否允许分享
        shareEnabled = JudgePreference.getInstance().getCanvassSwitch();
	}
	
	private Drawable progressDrawable;
    private Drawable thumbDrawable;
    



	/**
	 * Builds a two-layer progress drawable: a track tinted with the skin's track color at alpha 76
	 * of 255 (about 30% opacity), under a fill tinted with the highlight color. The fill is
	 * wrapped in a left-gravity horizontal ClipDrawable so it shows from the left edge in
	 * proportion to the level. The layer IDs android.R.id.background and android.R.id.progress are
	 * the ones a ProgressBar looks up to find its track and its progress layer.
	 */
	public Drawable createProgressDrawable(Context context) {
        Drawable fillDrawable = context.getResources().getDrawable(CommonR.drawable.ktv_record_progressbar_progress);
        // Bounds are set to the fill's intrinsic minimum size so it has a size before the seek bar
        // lays it out.
        fillDrawable.setBounds(0, 0, fillDrawable.getMinimumWidth(), fillDrawable.getMinimumHeight());
        SkinManager skinManager = SkinManager.getInstance();
        fillDrawable.setColorFilter(skinManager.getColorFilter(skinManager.getColor(SkinColorKeys.HIGHLIGHT)));
        Drawable backgroundDrawable = context.getResources().getDrawable(CommonR.drawable.ktv_record_progressbar_background);
        int color = skinManager.getColor(SkinColorKeys.TRACK);
        backgroundDrawable.setColorFilter(skinManager.getColorFilter(ColorUtils.withAlpha(color, 76)));
        ClipDrawable clipDrawable = new ClipDrawable(fillDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{backgroundDrawable, clipDrawable});
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
        return layerDrawable;
    }

	@Override
	public int[] getFindViewByIDs(int position) {
		// IDs the base adapter caches in the ViewHolder. Several appear twice, and every view that
		// renderData and onClick look up through holder.findView is in this list.
		return new int[] {
				R.id.a6l,//作品1头像
				R.id.a6v,//作品2头像
				R.id.fw,//播放进度条
				R.id.fv,//当前播放时长
				R.id.fx,//总时长
				R.id.ft,//作品播放按钮
				R.id.fu,//暂停
				R.id.arf,//星标2
				R.id.arc,//星标1
				R.id.fr,//播放器的“试听”title
				R.id.ard,//用户1昵称
				R.id.arg,//用户2昵称
				R.id.arl,//用户1分数
				R.id.aro,//用户2分数
				R.id.arh,//右侧提示信息
				R.id.ard,
				R.id.arg,
				R.id.fo,//作品总时长提示
				R.id.ark,//作品播放块
				R.id.arn,
				R.id.arp,
				R.id.an3,
				R.id.a7o,//分享按钮
				R.id.a7p,//赞按钮
				R.id.ari,//分享按钮layout
				R.id.a7m,//赞按钮文本
				R.id.arq,//赞图标
				R.id.arb,//作品一分享
				R.id.are//作品二分享
		};
	}

	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.j0, null);
	}

	@Override
	public void renderData(int position, View v, ViewHolder holder) {
		final SongMatchPKInfo info = getItemT(position);
		if (info == null) {
			return;
		}
		PlayerBase playerBase1 = info.getPlayerBase1();
		PlayerBase playerBase2 = info.getPlayerBase2();
		// A row needs both players; if either is missing it is skipped, with a warning in debug
		// builds.
		if (playerBase1 == null || playerBase2 == null) {
			if (DebugLog.isDebug) {
				DebugLog.warn("MatchSongPKAdapter", "renderData 对象为空 position:" + position);
			}
			return;
		}
		
		//赛事分数
		TextView tempTv = (TextView) holder.findView(R.id.arl);//作品1分数
		String score1 = "";
		String score2 = "";
		// Scores of 1000 or more are capped in the text: a score of 1250 is shown as "999", and
		// the extra-score view beside it is made visible; lower scores show as they are and hide
		// that view.
		if(info.getP1Score() >= 1000) {
			score1 += 999;
		}else {
			score1 += info.getP1Score();
		}
		if(info.getP2Score() >= 1000) {
			score2 += 999;
		}else {
			score2 += info.getP2Score();
		}
		
		TextView tempTv2 = (TextView) holder.findView(R.id.arn);//作品1额外分数
		TextView tempTv3 = (TextView) holder.findView(R.id.arp);//作品2额外分数
		if(info.getP1Score() >= 1000) {
			tempTv2.setVisibility(View.VISIBLE);
		}else {
			tempTv2.setVisibility(View.GONE);
		}
		
		if(info.getP2Score() >= 1000) {
			tempTv3.setVisibility(View.VISIBLE);
		}else {
			tempTv3.setVisibility(View.GONE);
		}
		tempTv.setText(score1);//作品1分数
		tempTv = (TextView) holder.findView(R.id.aro);//作品2分数
		tempTv.setText(score2);
		//---------------------
		
		
		
		ImageView tempIv = (ImageView) holder.findView(R.id.a6l);//作品1头像
		String imgUrl1 = playerBase1.getHeadImg();
		String imgUrl2 = playerBase2.getHeadImg();
		BitmapUtil.loadImage(tempIv, mContext,imgUrl1, 2130838930);
		ImageView tempIv2 = (ImageView) holder.findView(R.id.a6v);//作品2头像
		BitmapUtil.loadImage(tempIv2, mContext,imgUrl2, 2130838930);
		
		ImageView starIv1 = (ImageView) holder.findView(R.id.arc);//作品1星标
		ImageView starIv2 = (ImageView) holder.findView(R.id.arf);//作品2星标
		setStarBadge(playerBase1,starIv1);
		setStarBadge(playerBase2,starIv2);
		//----------------
		
		
		
		ImageViewCompat playButton = (ImageViewCompat)holder.findView(R.id.ft);
		ImageViewCompat pauseButton = (ImageViewCompat)holder.findView(R.id.fu);
		// Both buttons carry the holder as their tag, so onClick can reach this row's other views
		// from the tapped button.
		playButton.setTag(holder);
		pauseButton.setTag(holder);
		playButton.setOnClickListener(this);
		pauseButton.setOnClickListener(this);
		//----------------
		
		
		//用户1昵称
		TextView tag = (TextView) holder.findView(R.id.ard);
		
		tag.setText(playerBase1.getNickname());
		//用户2昵称
		tag = (TextView) holder.findView(R.id.arg);
		tag.setText(playerBase2.getNickname());
		
		
		
		final RelativeLayout view = (RelativeLayout) holder.findView(R.id.ark);
		view.setTag(holder);
		//----------------
		final KGSeekBar sb = (KGSeekBar) holder.findView(R.id.fw);//进度条重置
		// Each bind installs a fresh drawable because a Drawable keeps its level, which is the
		// shown progress; a shared one would give every row the same fill.
		sb.setProgressDrawable(createProgressDrawable(mContext));
		// The position is stored as the tag; onClick parses it back into playIndex.
		sb.setTag(Integer.valueOf(position));//传进度条位置
		if (thumbDrawable != null)
            sb.setThumb(thumbDrawable);
		sb.postInvalidate();
		
		
		// The holder is detached from the delegate first and only reattached when this row's info
		// equals the selected one. A recycled view that now shows another match therefore stops
		// receiving playback updates, and the playing match's row picks them up again once it is
		// rebound.
		helper.resetPlayDataViewHolder(holder);
		if (selectedInfo != null) {
			if (selectedInfo.equals(info)) {
				helper.setPlayDataViewHolder(holder);
			}
		}
		
		//轮圈添加数据，判断轮圈颜色
		final LVCircularRing ring = (LVCircularRing)holder.findView(R.id.an3);
		int ringViewColor = SkinManager.getInstance().getColor(SkinColorKeys.TRACK);
		ring.setViewColor(ringViewColor);
		int rimBgColor = SkinManager.getInstance().getColor(SkinColorKeys.HIGHLIGHT);
		ring.setBarColor(rimBgColor);
		// The ring's tag is where onClick gets this row's SongMatchPKInfo when a holder-tagged
		// control is tapped.
		ring.setTag(info);
		
		
		//赛事分享
		View shareView0 = holder.findView(R.id.ari);
		if(shareEnabled == 1){//允许分享
			shareView0.setVisibility(View.VISIBLE);
		}else{
			shareView0.setVisibility(View.GONE);
		}
		
		
		View shareView1 = holder.findView(R.id.arb);
		View shareView2 = holder.findView(R.id.are);
		
		// The share layout carries the holder, not the info, because onClick's non-avatar branch
		// casts every tag it gets to ViewHolder.
		shareView0.setTag(holder);
		shareView0.setOnClickListener(this);
		shareView1.setTag(info);
		// The avatar click handler reads the SongMatchPKInfo from the avatar's parent view's tag
		// to pick which opus to open.
		tempIv.setOnClickListener(this);//作品1头像
		shareView2.setTag(info);
		tempIv2.setOnClickListener(this);//作品2头像
	}
	
	/**
	 * The star flag wins over the other flag pair; with neither, the badge is INVISIBLE rather
	 * than GONE, so it keeps its place in the layout.
	 */
	private void setStarBadge(PlayerBase playerBase,ImageView starIv) {
		if (playerBase != null && ConfigFlags.isActive(playerBase.getIsStar())) {
			starIv.setBackgroundResource(R.drawable.j6);
			starIv.setVisibility(View.VISIBLE);
		}else if (playerBase != null && ConfigFlags.isBothActive(playerBase.getIsFx(), playerBase.getShowFxIcon())) {
			starIv.setBackgroundResource(R.drawable.j4);
			starIv.setVisibility(View.VISIBLE);
		}else {
			starIv.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Match of the row last tapped; renderData compares each row's info with it to decide which
	 * holder the delegate drives.
	 */
	private SongMatchPKInfo selectedInfo;
	private int shareEnabled;
	
	@Override
	public void onClick(View v) {
		// Taps that come too close together are dropped before any view is read.
		if (ClickFilter.isFastClick())
			return;
		int vId = v.getId();
		// An avatar tap opens the matching player's opus: the first avatar uses opus 1 and player
		// 1, the second uses opus 2 and player 2. The player ID stays 0 if that player is null,
		// and nothing opens unless the opus ID is above 0.
		if (vId == R.id.a6l || vId == R.id.a6v) {
			View tag = (View)v.getParent();
			if (tag != null) {	
				SongMatchPKInfo info = (SongMatchPKInfo)tag.getTag();
				if (info != null) {
					int playerId = 0;
					String opusHash = null;
					long opusId = 0;
					if (vId == R.id.a6l) {
						opusId = info.getOpusId1();
						opusHash = info.getOpusHash1();
						PlayerBase playerBase = info.getPlayerBase1();
						if (playerBase != null) {
							playerId = playerBase.getPlayerId();
						}
					}else {
						opusId = info.getOpusId2();
						opusHash = info.getOpusHash2();
						PlayerBase playerBase = info.getPlayerBase2();
						if (playerBase != null) {
							playerId = playerBase.getPlayerId();
						}
					}
					if (opusId > 0) {
						openOpusPlayer(opusId,opusHash,playerId);
					}
				}
			}
			
		}else {
			if (DebugLog.isDebug) {
				DebugLog.warn("MatchSongPKAdapter", "onClick");
			}
			// Every other tap is expected to come from a view tagged with the row's ViewHolder;
			// from it the code reaches the ring view for the match and the seek bar for the
			// position.
			Object tag = v.getTag();
			if (tag != null) {
				final ViewHolder holder = (ViewHolder)tag; 
				LVCircularRing ring = (LVCircularRing)holder.findView(R.id.an3);
				SongMatchPKInfo info = (SongMatchPKInfo)ring.getTag();
				if (info != null) {
					// Before branching on the button, the row becomes selected, any playback
					// running in the global player is stopped, and playIndex is updated. A share
					// tap goes through these same steps.
					selectedInfo = info;
					if (!KtvOpusGlobalPlayDelegate.getInstance((Activity)mContext).isPlayerStopped()) {
	        			KtvOpusGlobalPlayDelegate.getInstance((Activity)mContext).stopPlay();
	        		}
					KGSeekBar sb = (KGSeekBar) holder.findView(R.id.fw);//进度条重置
					Object tag2 = sb.getTag();
					String tagStr = "" + tag2;
					playIndex = StringUtils.parseInt(tagStr, -1);
					if (vId == R.id.ft) {
						selectedInfo = info;
						KtvStatistics.onEvent(mContext, "ktv_click_pkdetail_play");
						// Play hands the delegate this match and holder, then marks the holder as
						// the one that shows progress.
						helper.setPkInfo(info,holder);
						helper.setPlayDataViewHolder(holder);
					}else if (vId == R.id.fu) {
						selectedInfo = info;
						helper.pausePlayers();
					}else if (vId == R.id.ari) {//点击赛事分享按钮
						KtvStatistics.onEvent(mContext, "ktv_click_pkdetail_sharebutton");
						// The share dialog opens only through LoginHelper.runWithLogin, which is
						// given the dialog as a Runnable.
						LoginHelper.runWithLogin(mContext, new Runnable() {
							
							@Override
							public void run() {
								SongMatchPkShareDialog shareDialog = new SongMatchPkShareDialog(mContext, info);
								shareDialog.show();
							}
						});
					}
				}
			}
		}
	}
	
	
	
	
	
	/**
	 * Opens PlayOpusFragment with the opus ID and owner ID; the hash key is added only when the
	 * hash is not empty.
	 */
	private void openOpusPlayer(long opusId,String opusHash,int playOwnerId) {
        Bundle params = new Bundle();
		params.putLong("PLAY_OPUS_ID_KEY", opusId);
		params.putInt("PLAY_OWNER_ID_KEY", playOwnerId);
		if (!FileSizeFormat.isEmpty(opusHash)) {
			params.putString("PLAY_OPUS_HASH_KEY", opusHash);
		}
		FragmentLauncher.startFragment(PlayOpusFragment.class, params);
    }
	
	/**
	 * Called with the list view, it checks whether the tapped row is still visible. playIndex is
	 * shifted by one before it is compared with the list's visible positions: with playIndex 3 and
	 * positions 2 to 6 visible, 4 is in range and the delegate's onViewShown runs; otherwise
	 * captureHashes runs.
	 */
	public void updatePlayState(AbsListView mListView) {
		if (playIndex == -1 || mListView == null) {
			return;
		}
		int firstVisiblePosition = mListView.getFirstVisiblePosition();
		int lastVisiblePosition = mListView.getLastVisiblePosition();
		int normalPlayIndex = playIndex + 1;
		
		if (DebugLog.isDebug) {
			DebugLog.debug("MatchSongPKAdapter", "setPlayDataViewHolder firstVisiblePosition:" + firstVisiblePosition
					+ " lastVisiblePosition:" + lastVisiblePosition  + " playIndex:" + normalPlayIndex);
		}
		
		if (normalPlayIndex >= firstVisiblePosition && normalPlayIndex <=lastVisiblePosition ) {
			helper.onViewShown();
		}else {
			helper.captureHashes();
		}
	}
	
	/**
	 * Calls the delegate's onViewShown directly, without the visibility check that updatePlayState
	 * does.
	 */
	public void resumePlayback(){
		helper.onViewShown();
	}
}
