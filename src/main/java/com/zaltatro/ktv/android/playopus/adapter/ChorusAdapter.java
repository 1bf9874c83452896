/*
 * Renders a ranked list of chorus works, each row showing its rank, the inviting chorus player and
 * the joining player with 40dp avatars, and forwards row taps to a ChorusClickListener.
 * BaseListAdapter2 drives the adapter through getLayout, getFindViewByIDs and renderData, and
 * renderData reads the item for the position through getItemT. The listener and highlighted flag
 * are adapter-wide state read at bind and tap time, so setListener can be called before or after
 * the list is shown.
 */
package com.zaltatro.ktv.android.playopus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.avatar.AvatarBinder;

public class ChorusAdapter extends BaseListAdapter2<ChorusOpusInfo> {
	private boolean highlighted = false;
	private ChorusClickListener listener = null;
	private String tag;
	private Fragment fragment;

	/**
	 * Receives the opus id, the adapter's tag, the opus hash and the player id of the row's
	 * getPlayer().
	 */
	public interface ChorusClickListener {
		void onItemClick(long opusId,String tag,String opusHash,int originPlayerId);
	}
	/**
	 * The fragment is handed to each AvatarBinder so avatar loading is tied to it; tag is echoed
	 * back unchanged in every click callback.
	 */
	public ChorusAdapter(Fragment fragment,Context context, String tag) {
		super(context);
		this.tag = tag;
		this.fragment=fragment;
	}

	@Override
	public int[] getFindViewByIDs(int groupPosition) {
		return new int[] { R.id.k8, R.id.ax5, R.id.kb,
				R.id.ax4, R.id.ax7, R.id.ax6,R.id.kd,R.id.ax8 };
	}

	@Override
	public View getLayout(LayoutInflater inflater, int groupPosition) {
		return inflater.inflate(R.layout.kd, null);
	}

	@Override
	public void renderData(final int groupPosition, View view, ViewHolder mmHolder) {
		TextView rankText = (TextView) mmHolder.getView(R.id.k8);
		View inviterImg = mmHolder.getView(R.id.ax5);
		View inviteeImg =  mmHolder.getView(R.id.ax4);
		TextView inviterName = (TextView) mmHolder.getView(R.id.kb);
		TextView inviteeName = ((TextView) mmHolder.getView(R.id.ax6));
		
		ChorusOpusInfo info = getItemT(groupPosition);
		// A row is filled only when the item and both players exist; otherwise its views keep
		// whatever a previous bind left.
		if (info != null && info.getChorusPlayer() != null && info.getPlayer() != null) {
			PlayerBase inviter = info.getChorusPlayer();
			int rank = groupPosition+1;
			// Ranks 1 to 3 show a drawable with empty text; from rank 4 on the drawable is cleared
			// first, since a recycled row may still carry one, and the number is shown, e.g.
			// position 4 gives "5".
			switch (rank) {
				case 1:
					rankText.setText("");
					rankText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hi, 0, 0, 0);
					break;
				case 2:
				    rankText.setText("");
				    rankText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hk, 0, 0, 0);
					break;
				case 3:
				    rankText.setText("");
				    rankText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hl, 0, 0, 0);
					break;
				default:
					rankText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					rankText.setText(rank + "");
					break;
			}
			AvatarBinder avatarBinder=new AvatarBinder(fragment, inviterImg);
			avatarBinder.setAvatarSize(NetworkUtils2.dip2px(mContext, 40));
		    avatarBinder.setPlayer(inviter,false);
			inviterName.setText(inviter.getNickname());
			
			PlayerBase invitee = info.getPlayer();
			
			AvatarBinder binder=new AvatarBinder(fragment, inviteeImg);
			binder.setAvatarSize(NetworkUtils2.dip2px(mContext, 40));
		    binder.setPlayer(invitee,false);
			inviteeName.setText(invitee.getNickname());

			final long opusId = info.getOpusId();
			final String opusHash = info.getOpusHash();
			final int playerId = info.getPlayer() == null ? 0 : info.getPlayer().getPlayerId();
			// The listener is read when tapped, not when bound, so a listener set later still gets
			// clicks; opus ids of 0 or less are ignored.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null && opusId > 0) {
						listener.onItemClick(opusId,tag,opusHash,playerId);
					}
				}
			});

			// 0x26ffffff is white at alpha 0x26, about 15% opacity.
			if(highlighted){
				inviterName.setTextColor(Color.WHITE);
				inviteeName.setTextColor(Color.WHITE);
				((TextView) mmHolder.getView(R.id.kd)).setTextColor(Color.WHITE);
				mmHolder.getView(R.id.ax8).setBackgroundColor(0x26ffffff);
			}
		}
	}

	public void setListener(ChorusClickListener listener) {
		this.listener = listener;
	}
}
