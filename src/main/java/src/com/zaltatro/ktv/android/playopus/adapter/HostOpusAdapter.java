/*
 * Renders a ranked list of HostOpus entries on top of BaseListAdapter: getLayout and
 * getFindViewByIDs supply the row layout and the view ids that renderData later looks up through
 * the ViewHolder. renderData derives the rank from the position, showing a medal icon for the top
 * three and a number otherwise. It also formats the listen count, decodes the score through
 * SongScoreHelper and binds the avatar. A row tap hands the whole item list and the tapped
 * position to OpusPlayHelper, then forwards the opus id, source, hash and player id to the
 * OpusClickListener set with setListener. Without a listener, taps do nothing.
 */
package com.zaltatro.ktv.android.playopus.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.dto.sing.rank.HostOpus;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.record.helper.SongScoreHelper;
import com.zaltatro.ktv.delegate.PlayerAvatarDelegate;
import com.zaltatro.ktv.framework.common.data.OpusPlayHelper;

import java.util.List;

/**
 * 
 * 演唱达人列表adapter
 */
public class HostOpusAdapter extends BaseListAdapter<HostOpus>{

	
	private Context context;
	private Fragment fragment;
	/**
	 * Passed unchanged to the listener on each tap.
	 */
	private String source;//来源

	private OpusClickListener listener = null;
	public HostOpusAdapter(Fragment fragment,Context context,String source) {
		super(context);
		this.context = context;
		this.fragment = fragment;
		this.source = source;
	}

	@Override
	public int[] getFindViewByIDs(int position) {
		// The same ids for every position: those read in renderData plus the avatar, avatar frame
		// and song count views.
		return new int[]{R.id.ktv_host_rank_num, R.id.ktv_host_avatar, R.id.ktv_host_avatar_frame, R.id.ktv_host_nickname, R.id.ktv_host_song_count, R.id.ktv_host_listen_num, R.id.ktv_host_score_level, R.id.ktv_host_rank_icon,R.id.ktv_host_score,R.id.ktv_host_score_layout};
	}

	@Override
	public View getLayout(LayoutInflater mInflater, int position) {
		int layoutId = R.layout.ktv_host_opus_list_item;
		View view = mInflater.inflate(layoutId, null);
		return view;
	}

	@Override
	public void renderData(final int position, View parentView, ViewHolder holder) {
		TextView rankTV = (TextView) holder.findView(R.id.ktv_host_rank_num);//排行
		TextView nameTV = (TextView) holder.findView(R.id.ktv_host_nickname);//名字
		TextView timesGetTV = (TextView) holder.findView(R.id.ktv_host_listen_num);//收听数
		ImageView scoreLevelIg = (ImageView) holder.findView(R.id.ktv_host_score_level);//评分级别
		ImageView iconRank = (ImageView) holder.findView(R.id.ktv_host_rank_icon);//图标排名
		View scoreLayout = (View) holder.findView(R.id.ktv_host_score_layout);//评分布局
		TextView scoreTxt = (TextView) holder.findView(R.id.ktv_host_score);//评分
		
		HostOpus item = (HostOpus) getItemT(position);
		// Rows with no item are left unbound, so a recycled row keeps its earlier content and
		// click handler.
		if(item == null){
			return;
		}
		//设置排名情况
		final int rank = position + 1;
		// Rank is one-based: position 0 gets the first-place icon, positions 1 and 2 the second
		// and third icons, and from position 3 the icon is hidden and the number shown, e.g.
		// position 9 shows 10. Each case sets both views' visibility because rows are recycled.
		switch (rank) {
		case 1:
			int resFirst = R.drawable.ktv_icon_rank_first;
			rankTV.setVisibility(View.GONE);
			iconRank.setImageResource(resFirst);
			iconRank.setVisibility(View.VISIBLE);
			break;
		case 2:
			int resTwo = R.drawable.ktv_icon_rank_second;
			rankTV.setVisibility(View.GONE);
			iconRank.setImageResource(resTwo);
			iconRank.setVisibility(View.VISIBLE);
			break;
		case 3:
			int resThree = R.drawable.ktv_icon_rank_third;
			rankTV.setVisibility(View.GONE);
			iconRank.setImageResource(resThree);
			iconRank.setVisibility(View.VISIBLE);
			break;
		default:
			rankTV.setVisibility(View.VISIBLE);
			iconRank.setVisibility(View.GONE);
			rankTV.setText("" + rank);
			break;
		}
		//用户信息
		PlayerBase userInfo = item.getPlayerBase();
		// With no player, the name is empty text and the avatar is not rebound.
		String name = "";
		if(userInfo != null){
			name = userInfo.getNickname();
			loadAvatar(userInfo, holder);
		}
		
		nameTV.setText(name);
		int time = item.getListenNum();
		String listenNum = ""+time;
		// Counts of 10000 and above are shown in units of 万 (ten thousand) with one decimal: 12345
		// becomes 1.2万, while 9999 stays 9999.
		if(time>=10000){
			listenNum = String.format("%.1f", (float)time/(float)10000)+"万";
		}
		timesGetTV.setText(listenNum);
		String score = item.getScore();
		if (TextUtils.isEmpty(score)) {
			scoreLayout.setVisibility(View.GONE);
		} else {
			scoreLayout.setVisibility(View.VISIBLE);
			// A one-slot array that decryptAverageScore fills as an extra output; the first
			// element of its result and avg[0] together pick the level icon.
			String avg[] = new String[1];
			scoreLevelIg.setImageResource(SongScoreHelper
					.getLevelForSmallIconRest(SongScoreHelper
							.decryptAverageScore(item.getScore(), avg)[0],avg[0]));
			// The score is decoded a second time for the text, which is the first result element
			// followed by 分 (points).
			scoreTxt.setText(SongScoreHelper.decryptAverageScore(item.getScore(), avg)[0]+"分");
		}
		// 设置点击事件
		final long opusId = item.getOpusId();
		final String opusHash = item.getOpusHash();
		// The player id falls back to 0 when the entry has no player.
		final long playerId = item.getPlayerBase()==null?0:item.getPlayerBase().getPlayerId();
		// The values are captured as finals so a tap reports this binding's data; each render
		// installs a new listener on the recycled row.
		parentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(listener != null){
					List<HostOpus> opus = HostOpusAdapter.this.getItems();
					// mContext is cast to Activity, so the adapter needs an Activity context for
					// taps to work; the play list is set before the listener is called.
					OpusPlayHelper.setPlayList((Activity)mContext, opus, position);
					listener.onOpusClick(opusId, source, opusHash, playerId);
				}
			}
		});
	}
	
	/**
	 * 加载头像
	 */
	public void loadAvatar(PlayerBase info,ViewHolder holder){
		if(info != null){
			// A new delegate is built over the row's ViewHolder on every bind and sized to 42dp in
			// pixels.
			PlayerAvatarDelegate avatarHelper = new PlayerAvatarDelegate(fragment,holder);
			avatarHelper.setAvatarSize(ScreenUtils.dip2px(context, 42));
			avatarHelper.bindPlayer(info, false);
		}
	}
	
	/**
	 * Callback for row taps, installed with setListener.
	 */
	public interface OpusClickListener{
		public void onOpusClick(long opusId,String source,String opusHash,long playerId);
	}
	
	public void setListener(OpusClickListener listener) {
		this.listener = listener;
	}

}
