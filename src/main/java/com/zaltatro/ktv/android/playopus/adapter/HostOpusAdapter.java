/*
 * Renders a ranked list of host works with rank medal or number, singer avatar and nickname,
 * listen count and an optional score badge. A tap first starts playback of the whole item list
 * from the tapped position through OpusPlayHelper and then notifies a HostOpusClickListener.
 * setOnOpusClickListener adapts an OnOpusClickListener to that interface, passing the adapter's
 * tag in the opus name slot and widening the player id to long.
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

import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.dto.sing.rank.HostOpus;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.record.helper2.SongScoreHelper;
import com.zaltatro.ktv.avatar.AvatarBinder;
import com.zaltatro.ktv.framework.common.util.OpusPlayHelper;

public class HostOpusAdapter extends BaseListAdapter2<HostOpus> {
	private HostOpusClickListener listener = null;
	private String tag;
	private Fragment fragment;
	private Context context;


	/**
	 * mContext is later cast to Activity for playback, so the context passed here should be an
	 * Activity.
	 */
	public HostOpusAdapter(Fragment fragment, Context context, String tag) {
		super(context);
		this.context=context;
		this.fragment=fragment;
		this.tag = tag;
	}
	@Override
	public int[] getFindViewByIDs(int groupPosition) {
		return new int[]{R.id.k8, R.id.l7, 2131694230, R.id.kb,
				R.id.kc,R.id.bhs,R.id.ayv,R.id.bho,R.id.bd3,R.id.bhr};
	}
	
	@Override
	public View getLayout(LayoutInflater inflater, int groupPosition) {
		return inflater.inflate(R.layout.oa, null);
	}

	@Override
	public void renderData(final int groupPosition, View view,
			ViewHolder mmHolder) {
		TextView rankText = (TextView)mmHolder.getView(R.id.k8);
		TextView nickName = (TextView) mmHolder.getView(R.id.kb);
		TextView listednum = (TextView) mmHolder.getView(R.id.bhs);
		ImageView imgScore=(ImageView) mmHolder.getView(R.id.ayv);
		ImageView rankImg=(ImageView) mmHolder.getView(R.id.bho);
		View scoreLayout=mmHolder.getView(R.id.bhr);
		TextView tvscore=(TextView) mmHolder.getView(R.id.bd3);
		
		
		HostOpus data=	getItemT(groupPosition);
		if(data!=null){
			
			int rank = groupPosition+1;
			// Ranks 1 to 3 hide the text and show a drawable in rankImg; later ranks do the
			// reverse. Both views are set in each branch because rows are reused.
			switch (rank) {
			case 1:
				rankText.setVisibility(View.GONE);
				rankImg.setImageResource(R.drawable.hi);
				rankImg.setVisibility(View.VISIBLE);
				break;
			case 2:
				rankText.setVisibility(View.GONE);
				rankImg.setImageResource(R.drawable.hk);
				rankImg.setVisibility(View.VISIBLE);
				break;
			case 3:
				rankText.setVisibility(View.GONE);
				rankImg.setImageResource(R.drawable.hl);
				rankImg.setVisibility(View.VISIBLE);

				break;
			default:
				rankText.setVisibility(View.VISIBLE);
				rankImg.setVisibility(View.GONE);
				rankText.setText(rank+"");
				break;
			}
			
			// With no player the nickname is set to empty text so a reused row does not keep an
			// old name, and the avatar is not rebound.
			String inviteeStr = "";			
			if(data.getPlayerBase() != null){
				inviteeStr = data.getPlayerBase().getNickname();
				bindPlayer(data.getPlayerBase(), mmHolder);
			}
			nickName.setText(inviteeStr);
			
			int num=data.getListenNum();
			String listnu=num+"";
			// Counts from 10000 on are shown in units of ten thousand with one decimal and the 万
			// suffix: 25000 becomes "2.5万".
			if(num<10000){
				listednum.setText(listnu);
			}else{
				listnu=String.format("%.1f", ((float) num) / 10000f);
				listednum.setText(listnu+"万");
			}
			if(TextUtils.isEmpty(data.getScore())){
				scoreLayout.setVisibility(View.GONE);
			}else{
				scoreLayout.setVisibility(View.VISIBLE);
				// A one-slot array is handed to decryptAverageScore, and its first element then
				// goes to the icon lookup together with the first element of the returned array.
				String[] origins = new String[1];
				imgScore.setImageResource(SongScoreHelper.getLevelForSmallIconRest(SongScoreHelper.decryptAverageScore(
						data.getScore(), origins)[0], origins[0]));
				tvscore.setText(SongScoreHelper.decryptAverageScore(data.getScore(), origins)[0]+"分");
			}
			final long opusId = data.getOpusId();
			final String opusHash = data.getOpusHash();
			final int playerId = data.getPlayerBase() == null ? 0 : data.getPlayerBase().getPlayerId();
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps do nothing when no listener is set, and playback is started before the
					// listener hears of the tap.
					if (listener != null) {
					    OpusPlayHelper.playFrom((Activity)mContext,getItems(), groupPosition);
						listener.onItemClick(opusId,tag,opusHash,playerId);
					}
				}
			});
		
		}
	}

	
	
	public void bindPlayer(PlayerBase playerBase,ViewHolder holder ){
		if(playerBase != null){
			AvatarBinder binder=new AvatarBinder(fragment, holder);
			binder.setAvatarSize(NetworkUtils2.dip2px(context, 42));
			binder.setPlayer(playerBase,false);
		}
	}
	
	/** A tap on a host opus (its id, name, hash and owner). */
	public interface OnOpusClickListener {
		/**
		 * Narrows the owner id to int and forwards to the int overload; setOnOpusClickListener
		 * always calls this overload, so implementers may override either one.
		 */
		default void onOpusClick(long opusId, String opusName, String opusHash, long ownerId) {
			onOpusClick(opusId, opusName, opusHash, (int) ownerId);
		}

		/**
		 * Empty by default, so a listener that overrides neither overload ignores taps.
		 */
		default void onOpusClick(long opusId, String opusName, String opusHash, int ownerId) {
		}
	}

	public void setOnOpusClickListener(final OnOpusClickListener opusClickListener) {
		setListener(opusClickListener == null ? null : new HostOpusClickListener() {
			@Override
			public void onItemClick(long opusId, String opusName, String opusHash, int originPlayerId) {
				// The tag the adapter was built with arrives here as opusName.
				opusClickListener.onOpusClick(opusId, opusName, opusHash, (long) originPlayerId);
			}
		});
	}

	public interface HostOpusClickListener {
		public void onItemClick(long opusId, String tag, String opusHash,int originPlayerId) ;
	}
	
	public void setListener(HostOpusClickListener listener) {
		this.listener = listener;
	}
}
