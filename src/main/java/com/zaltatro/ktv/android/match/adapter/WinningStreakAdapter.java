/*
 * Binds a winning-streak ranking of WinningStreakInfo entries into list rows through
 * BaseListAdapter2, which takes the IDs to cache, inflates the row layout and calls renderData for
 * each position. Each row shows an avatar, the nickname with a sex icon beside it, a level and a
 * star rating taken from the entry's star number, the streak count, and either a medal image or a
 * rank number.
 */
package com.zaltatro.ktv.android.match.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.dto.sing.match.WinningStreakInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.PlayerAvatarHolder;
import com.zaltatro.ktv.android.common.widget.seekbar.KtvRatingBar;
import com.zaltatro.ktv.android.match.helper.TripleGridHelper;

/**
 * 连胜榜
 *
 */
public class WinningStreakAdapter extends BaseListAdapter2<WinningStreakInfo> {
	
	/**
	 * Host fragment passed to the PlayerAvatarHolder that renderData builds for each row.
	 */
	private KtvBaseFragment fragment;
	
	public WinningStreakAdapter(Context context, KtvBaseFragment fragment) {
		super(context);
		this.fragment = fragment;
	}

	@Override
	public int[] getFindViewByIDs(int position) {
		// IDs the base adapter caches in the ViewHolder; every view that renderData looks up
		// through holder.findView is in this list.
		return new int[] { 
				R.id.a5k,//前3名标志
				R.id.a5l,//排名
				2131694229,
				2131694252,
				2131694253,
				2131694312,//昵称
				R.id.a5s,//等级
				R.id.as6,//星级
				R.id.ase//成绩 
				};
	}

	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.ji, null);
	}

	@Override
	public void renderData(int position, View v, ViewHolder holder) {
		WinningStreakInfo streakInfo = getItemT(position);
		if (streakInfo  == null) {
			return;
		}
		PlayerBase playerBase = streakInfo.getPlayerBase();
		// Rendering stops if either the entry or its player is null, so nothing below reads
		// through a null reference.
		if (playerBase == null) {
			return;
		}
		
		ImageView iconTv = (ImageView)holder.findView(R.id.a5k);//前3名标志
		TextView rankTv = (TextView)holder.findView(R.id.a5l);//排名
		TextView nameTv = (TextView)holder.findView(2131694312);//名字
		TextView winTv = (TextView)holder.findView(R.id.ase);//成绩
		
		KtvRatingBar starRB = (KtvRatingBar)holder.findView(R.id.as6);//星标
		
		int drawableID = 0;
		// Sex value 1 picks one icon and any other value, 0 included, picks the other; the icon
		// goes in the right-hand compound slot of the nickname text.
		if(playerBase.getSex() == 1){
			drawableID = 2130840613;
		}else{
			drawableID = 2130840548;
		}
		nameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableID, 0);
		nameTv.setText(playerBase.getNickname());//玩家昵称
		
		TextView tempTv = (TextView) holder.findView(R.id.a5s);//玩家等级
		// TripleGridHelper turns the one star number into a page count, which is formatted into
		// the level text, and an index within the page, which sets the rating bar's star count.
		int richLevel = streakInfo.getStarNum();
		int realLevel = TripleGridHelper.getPageCount(richLevel);
		tempTv.setText(mContext.getString(R.string.mu, realLevel));
		int round = TripleGridHelper.getIndexInPage(richLevel);
		
		starRB.setStarTotalCount(round);//设置星标
		
		winTv.setText("" + streakInfo.getWinningStreakNum());//胜利次数
		
		// A new avatar holder is made on every bind, with badges turned off, a 50dp size in pixels
		// and a placeholder, and is set not clickable only after binding.
		PlayerAvatarHolder playerHolder = new PlayerAvatarHolder(fragment, holder);		
		playerHolder.setShowBadges(false);
    	playerHolder.setAvatarSize(NetworkUtils2.dipToPx(mContext, 50.0F));
    	
    	playerHolder.setBlur(2130838930, true);
		playerHolder.bind(playerBase, false);
		playerHolder.setAvatarClickable(false);
		
        // Positions 0 and 1 show a medal image and hide the rank text. From position 2 on, the
        // image is hidden and the rank is shown one-based, so position 2 shows "3" and position 5
        // shows "6".
        if (position < 2) {
            iconTv.setVisibility(View.VISIBLE);
            rankTv.setVisibility(View.GONE);
            switch (position) {
                case 0:
                    iconTv.setImageResource(R.drawable.hk);
                    break;
                case 1:
                    iconTv.setImageResource(R.drawable.hl);
                    break;
                default:
                    break;
            }
        } else {
            iconTv.setVisibility(View.GONE);
            rankTv.setVisibility(View.VISIBLE);
            rankTv.setText((position + 1) + "");
        }
	}
}
