/*
 * Binds a ranked list of RespDayMvp entries into list rows through BaseListAdapter2, which takes
 * the IDs to cache, inflates the row layout and then calls renderData for each position. Each row
 * shows the player's avatar and nickname, the song name, the support rate, a level and a star
 * rating taken from the entry's star number, and either a medal image or a rank number depending
 * on the position.
 */
package com.zaltatro.ktv.android.match.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.dto.sing.song.newsongs.RespDayMvp;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.widget.seekbar.KtvRatingBar;
import com.zaltatro.ktv.android.match.helper.TripleGridHelper;
import com.zaltatro.ktv.avatar.AvatarBinder;

/**
 * <p>
 * Title: 今日表现最佳 Adapter1
 * </p>
 *
 */
public class DayMvpAdapter extends BaseListAdapter2<RespDayMvp> {
	
	/**
	 * Host fragment passed to the AvatarBinder that renderData builds for each row.
	 */
	private KtvBaseFragment fragment;
	
	public DayMvpAdapter(Context context, KtvBaseFragment fragment) {
		super(context);
		this.fragment = fragment;
	}

	@Override
	public int[] getFindViewByIDs(int position) {
		// IDs the base adapter caches in the ViewHolder; every view that renderData looks up
		// through holder.findView is in this list.
		return new int[] { 2131694229,
				2131694230,
				R.id.a5k,//前3名标志
				R.id.a5l,//排名
				R.id.fn,//歌名
				2131694312,//昵称
				R.id.a5s,//等级
				R.id.as6,//星级
				R.id.as7//支持率          
				};
	}

	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.jc, null);
	}

	@Override
	public void renderData(int position, View v, ViewHolder holder) {
		RespDayMvp respDayMvp = getItemT(position);
		// Rendering stops if either the entry or its player is null, so nothing below reads
		// through a null reference.
		if (respDayMvp == null) {
			return;
		}
		PlayerBase playerBase = respDayMvp.getPlayerBase();
		if (playerBase == null) {
			return;
		}
		
		ImageView imageView = (ImageView)holder.findView(R.id.a5k);//前3名标志
		TextView textView = (TextView)holder.findView(R.id.a5l);//排名
		TextView tempTv = (TextView)holder.findView(R.id.fn);//歌名
		TextView nicknameTv = (TextView)holder.findView(2131694312);//昵称
		TextView winningTv = (TextView)holder.findView(R.id.as7);//支持率
		KtvRatingBar starRB = (KtvRatingBar)holder.findView(R.id.as6);//星标
		
		tempTv = (TextView) holder.findView(R.id.a5s);//玩家等级
		// One star number feeds two widgets: TripleGridHelper turns it into a page count, which is
		// formatted into the level text, and an index within the page, which sets how many stars
		// the rating bar shows.
		int richLevel = respDayMvp.getStarNum();
		int realLevel = TripleGridHelper.getPageCount(richLevel);
		tempTv.setText(mContext.getString(R.string.mu, realLevel));
		int round = TripleGridHelper.getIndexInPage(richLevel);
		
		starRB.setStarTotalCount(round);
		
		String nickname = playerBase.getNickname();
		nicknameTv.setText(nickname);
		
		tempTv = (TextView) holder.findView(R.id.fn);//歌名
		tempTv.setText(respDayMvp.getSongName());
		
		winningTv.setText("" + respDayMvp.getSupportRate());//支持率
		
		
		// A new binder is made on every bind against this row's holder, sized to 50dp in pixels,
		// and is set not clickable only after binding.
		AvatarBinder avatarBinder = new AvatarBinder(fragment, holder);
		avatarBinder.setAvatarSize(NetworkUtils2.dipToPx(mContext, 50.0F));
		avatarBinder.setPlaceholder(2130838930, true);
		avatarBinder.bind(playerBase, false);
		avatarBinder.setAvatarClickable(false);
		
        // Positions 0 and 1 show a medal image and hide the rank text; every later position hides
        // the image and shows a number computed from the position.
        if (position < 2) {
            imageView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
            switch (position) {
                case 0:
                    imageView.setImageResource(R.drawable.hk);
                    break;
                case 1:
                    imageView.setImageResource(R.drawable.hl);
                    break;
                default:
                    break;
            }
        } else {
            imageView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            textView.setText((position + 2) + "");
        }
	}
}
