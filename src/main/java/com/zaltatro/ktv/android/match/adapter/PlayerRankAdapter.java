/*
 * Renders a ranking of players, one row each, showing the nickname, a level and star count derived
 * from the player's star total, the win rate and an avatar. The first two positions show a medal
 * image and the rest show a number.
 */
package com.zaltatro.ktv.android.match.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.dto.sing.song.newsongs.RespPlayerMvp;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.widget.seekbar.KtvRatingBar;
import com.zaltatro.ktv.android.match.helper.TripleGridHelper;
import com.zaltatro.ktv.avatar.AvatarBinder;

public class PlayerRankAdapter extends BaseListAdapter2<RespPlayerMvp> {

	private KtvBaseFragment fragment;
	
	public PlayerRankAdapter(Context context, KtvBaseFragment fragment) {
		super(context);
		this.fragment = fragment;
	}

	@Override
	public int[] getFindViewByIDs(int position) {
		return new int[]{R.id.a5k, R.id.a5l, R.id.a5m, R.id.a5n, R.id.a5r, R.id.a5s, R.id.as6, R.id.as8};
	}

	@Override
	public View getLayout(LayoutInflater mInflater, int position) {
		return mInflater.inflate(R.layout.jg, null);
	}

	@Override
	public void renderData(int position, View view, ViewHolder h) {
		RespPlayerMvp respPlayerMvp = getItemT(position);
		// A missing item or a missing player base leaves the recycled row with its previous
		// content.
		if (respPlayerMvp == null) {
			return;
		}
		PlayerBase playerBase = respPlayerMvp.getPlayerBase();
		if (playerBase == null) {
			return;
		}
		ImageView rankICNIV = (ImageView) h.findView(R.id.a5k);
		TextView rankNumTV = (TextView) h.findView(R.id.a5l);
		TextView playerNameTV = (TextView) h.findView(R.id.a5r);
		TextView winPercentTV = (TextView) h.findView(R.id.as8);
		KtvRatingBar ratingBar = (KtvRatingBar) h.findView(R.id.as6);
		playerNameTV.setText(playerBase.getNickname());
		TextView playerLevelTV = (TextView) h.findView(R.id.a5s);
		int starNum = respPlayerMvp.getStarNum();
		// TripleGridHelper splits the star total: its page count is shown as the level through
		// string mu, and the index within the page sets the rating bar's star count.
		int actualLevel = TripleGridHelper.getPageCount(starNum);
		playerLevelTV.setText(mContext.getString(R.string.mu, actualLevel));
		int index = TripleGridHelper.getIndexInPage(starNum);
		ratingBar.setStarTotalCount(index);
		// The win rate is appended to an empty string, so it appears as Java's default text form
		// of its type.
		winPercentTV.setText(respPlayerMvp.getWinRate() + "");
		
		
		// A new AvatarBinder is built on each bind, sized to 50 dp with a default avatar, and
		// clicks on the avatar are turned off after binding.
		AvatarBinder avatarBinder = new AvatarBinder(fragment, h);
		avatarBinder.setAvatarSize(NetworkUtils2.dip2px(mContext, 50.0F));
		avatarBinder.setDefaultAvatar(R.drawable.ktv_default_avatar_x, true);
		avatarBinder.bindPlayer(playerBase, false);
		avatarBinder.setClickEnabled(false);
		
		// Both branches set the visibility of the image and the number, because rows are recycled
		// between top and lower positions.
		if (position < 2) {
			rankICNIV.setVisibility(View.VISIBLE);
			rankNumTV.setVisibility(View.GONE);
			switch (position) {
				case 0:
					rankICNIV.setImageResource(R.drawable.hk);
					break;
				case 1:
					rankICNIV.setImageResource(R.drawable.hl);
					break;
			}
		} else {
			rankICNIV.setVisibility(View.GONE);
			rankNumTV.setVisibility(View.VISIBLE);
			rankNumTV.setText((position+2) + "");
		}
	}
}
