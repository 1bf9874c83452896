/*
 * Renders system messages in a list, one row per SysInvitePlayerMessage, and picks the text
 * styling, an optional row of up to three suggested players and an optional action button from the
 * message's ktvType. renderData passes each non-null item to bindMessage, which first resets the
 * click listener and two optional containers and then shows only what the type calls for.
 * Suggested players come from the message's own list or, when that is empty, from random picks out
 * of the pool given to setPlayerPool, and those picks are stored back on the message. Every click
 * goes through PositionClickListener to the single OnItemClickListener, along with the row
 * position.
 */
package com.zaltatro.ktv.android.message;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.skinpro.widget.SkinUpdatable;
import com.zaltatro.glide.RoundedCornerTransformation;
import com.zaltatro.dto.sing.news.SysInvitePlayerMessage;
import com.zaltatro.dto.sing.news.SysMessage;
import com.zaltatro.dto.sing.rank.LBSInvitePlayer;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.match.helper.LinkTextHelper;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SysInvitePlayerAdapter extends BaseListAdapter<SysInvitePlayerMessage> implements SkinUpdatable{
	
	/**
	 * Receives every row click; while it is null, PositionClickListener ignores clicks.
	 */
	private OnItemClickListener itemClickListener;
	
	public SysInvitePlayerAdapter(Context context){
		super(context);
	}
	
	/**
	 * Used only to fill a message whose own random list is empty; when null or empty, no players
	 * are picked.
	 */
	private List<LBSInvitePlayer> playerPool;
	
	public List<LBSInvitePlayer> getPlayerPool() {
		return playerPool;
	}

	/**
	 * 设置全部候选游戏侠列表
	 */
	public void setPlayerPool(List<LBSInvitePlayer> playerPool) {
		this.playerPool = playerPool;
	}

	@Override
	public int[] getFindViewByIDs(int position) {
		// Each id here is one that bindMessage later fetches with holder.getView, so a view added
		// to bindMessage needs its id listed here too.
		return new int[]{
				R.id.bid
				,R.id.bib
				,R.id.bif
				,R.id.bi2
				,R.id.bi4
				,R.id.bi5
				,R.id.bi7
				,R.id.bi8
				,R.id.bi_
				,R.id.bia
				,R.id.bi3
				,R.id.bi6
				,R.id.bi9
				,R.id.bi1
				,R.id.bic
				,R.id.b4q
				,R.id.bie
				,R.id.big
		};
	}

	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.of, null) ;
	}
	
	@Override
	public void renderData(int position, View view, ViewHolder holder) {
		SysInvitePlayerMessage msg = getItem(position);
		// A null item leaves the row's views as they were.
		if(msg != null){
			bindMessage(position,holder,msg);
		}
	}
	
	/**
	 * 绑定消息显示
	 */
	public void bindMessage(int position,ViewHolder holder,SysInvitePlayerMessage msg){
		TextView tvMsg = (TextView)holder.getView(R.id.bid);
		TextView tvTime = (TextView)holder.getView(R.id.bib); 
		View playerContainerTop = holder.getView(R.id.bif);
		TextView tvTitle = (TextView)holder.getView(R.id.bi2);
		View playerContainer1 =holder.getView(R.id.bi3);
		View playerContainer2 =holder.getView(R.id.bi6);
		View playerContainer3 =holder.getView(R.id.bi9);
		ImageView ivPlayerHead1 = (ImageView)holder.getView(R.id.bi4);
		TextView ivPlayerHead1Name = (TextView)holder.getView(R.id.bi5);
		ImageView ivPlayerHead2 = (ImageView)holder.getView(R.id.bi7);
		TextView ivPlayerHead2Name = (TextView)holder.getView(R.id.bi8);
		ImageView ivPlayerHead3 = (ImageView)holder.getView(R.id.bi_);
		TextView ivPlayerHead3Name = (TextView)holder.getView(R.id.bia);
		TextView tvPlayerFriendTitle = (TextView)holder.getView(R.id.bi1);
		View playerInviteBottomCon = holder.getView(R.id.b4q);
		TextView playerInviteBtn =(TextView)holder.getView(R.id.bie);
		View playerListClickContainer = holder.getView(R.id.bic);
		View containerBottom = holder.getView(R.id.big);
		SysMessage sysMsg = msg.getSysMessage();
		// Any ktvType outside the list in isUnknownType, such as 6 or 20, shows a fixed fallback
		// string instead of the message content.
		if(isUnknownType(sysMsg.ktvType)){
			tvMsg.setText(mContext.getResources().getString(R.string.t0));
		}else{
			if(sysMsg.ktvType == 24){
				LinkTextHelper.setLinkText(mContext, tvMsg, sysMsg.content);
			}else if(sysMsg.ktvType == 16){
				String content=sysMsg.content;
				// Type 16 styles the first 6 characters apart from the rest; content of 6
				// characters or fewer is shown as plain text.
				if(!TextUtils.isEmpty(content)&&content.length()>6){
					SpannableString sp= new SpannableString(content);
					// Example: for content of length 10, style ae covers indices 0 to 5 and style
					// ad covers 6 to 9.
					sp.setSpan(new TextAppearanceSpan(mContext,R.style.ae), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
					sp.setSpan(new TextAppearanceSpan(mContext,R.style.ad), 6, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
					tvMsg.setText(sp);
				}else{
					tvMsg.setText(content);
				}
			}else{
				tvMsg.setText(sysMsg.content);
			}
		}
		tvTime.setText(TimeUtils.formatTimestamp(msg.getSysMessage().addtime));
		// The holder's views may still carry state from an earlier bind, so the listener and both
		// optional containers are reset here and each branch below turns on only what it needs.
		playerListClickContainer.setOnClickListener(null);
		playerInviteBottomCon.setVisibility(View.GONE);
		playerContainerTop.setVisibility(View.GONE);
		//随机列表为空时从候选列表中挑选
		if(CollectionUtils.isEmpty(msg.getRandomInvitePlayers()) && CollectionUtils.isNotEmpty(playerPool)){
			// Storing the picks on the message keeps the same players when the row is bound again,
			// instead of drawing new ones each time.
			msg.setRandomInvitePlayers(pickRandomPlayers(playerPool));
		}
		List<LBSInvitePlayer> randomPlayers = msg.getRandomInvitePlayers(); 
		// One listener per bind carries this row's position to every clickable view set below.
		PositionClickListener clickListener = new PositionClickListener(position);
		//推荐邀请玩家类型
		if(sysMsg.ktvType == 8 && randomPlayers != null){
			if(randomPlayers.size() > 0){
				// The fallback pronoun comes from the signed-in user's sex. It is replaced by one
				// based on the first player's sex when that player and its base are non-null, and
				// there a sex of 0 maps to the other pronoun.
				String xxx = UserSession.getInstance().sex==0?"他":"她";
				if(randomPlayers.size() > 0){
					xxx = randomPlayers.get(0)!= null && randomPlayers.get(0).getPlayerBase() != null?(randomPlayers.get(0).getPlayerBase().getSex() == 0?"她":"他"):xxx;
				}
				tvPlayerFriendTitle.setText(mContext.getString(R.string.jz, xxx));
				// Player containers are hidden first, then shown only for the players present.
				playerContainer1.setVisibility(View.GONE);
				playerContainer2.setVisibility(View.GONE);
				playerContainer3.setVisibility(View.GONE);
				if(randomPlayers.size() > 0 && randomPlayers.get(0) != null){
					bindPlayer(ivPlayerHead1, ivPlayerHead1Name, randomPlayers.get(0));
					playerContainer1.setVisibility(View.VISIBLE);
				}
				if(randomPlayers.size() > 1 && randomPlayers.get(1) != null){
					bindPlayer(ivPlayerHead2, ivPlayerHead2Name, randomPlayers.get(1));
					playerContainer2.setVisibility(View.VISIBLE);
				}
				if(randomPlayers.size() > 2 && randomPlayers.get(2) != null){
					bindPlayer(ivPlayerHead3, ivPlayerHead3Name, randomPlayers.get(2));
					playerContainer3.setVisibility(View.VISIBLE);
				}
				// The title and all three head images report the same position, and bindPlayer
				// stores the player id in each head image's tag, so the receiver can tell which
				// head was tapped from the view.
				tvTitle.setOnClickListener(clickListener);
				ivPlayerHead1.setOnClickListener(clickListener);
				ivPlayerHead2.setOnClickListener(clickListener);
				ivPlayerHead3.setOnClickListener(clickListener);
				playerContainerTop.setVisibility(View.VISIBLE);
			}
		}else if(sysMsg.ktvType == 12||
				sysMsg.ktvType == 13||
				sysMsg.ktvType == 14||
				sysMsg.ktvType==23||
				sysMsg.ktvType==24||
				(sysMsg.ktvType==15
				&& sysMsg.jumpType!=0)||
				sysMsg.ktvType==17||
				sysMsg.ktvType==18||
				sysMsg.ktvType==25||
				sysMsg.ktvType==19){
			
			playerInviteBottomCon.setVisibility(View.VISIBLE);
			playerInviteBottomCon.setOnClickListener(clickListener);
			playerListClickContainer.setOnClickListener(clickListener);
		}
		// Custom button text is used only for type 15 with non-empty buttonText; every other row
		// gets the fixed default label.
		if(sysMsg.ktvType == 15
				&& !TextUtils.isEmpty(sysMsg.buttonText)){
			playerInviteBtn.setText(sysMsg.buttonText);
		}else{
			playerInviteBtn.setText("去看看");
		}
		
		// The bottom container is shown only on the last row.
		if(position == getCount()-1){
			containerBottom.setVisibility(View.VISIBLE);
		}else{
			containerBottom.setVisibility(View.GONE);			
		}
	}
	
	/**
	 * Returns false for the types bindMessage knows how to show and true for any other value,
	 * including negative ones.
	 */
	public boolean isUnknownType(int type)
	 {
	 switch(type)
	 {
	 case 0:
	 case 1:
	 case 2:
	 case 3:
	 case 4:
	 case 5:
	 case 8:
	 case 9:
	 case 10:
	 case 11:
	 case 12:
	 case 13:
	 case 14:
	 case 15:
	 case 16:
	 case 17:
	 case 18:
	 case 19:
	 case 23:
	 case 24:
	 case 25:
	 return false;
	 default:
	 return true;
	 }
	 }
	
	/**
	 * 绑定游戏侠数据
	 */
	private void bindPlayer(ImageView ivHead,TextView tvName,LBSInvitePlayer player){
		// With a null player or a null base, the views are left unchanged.
		if(player != null && player.getPlayerBase() != null){
			PlayerBase base = player.getPlayerBase();
			Glide.with(mContext).load(ImageUrlUtils.toFullUrl(player.getPlayerBase().getHeadImg())).placeholder(R.drawable.ajj).transform(new RoundedCornerTransformation(mContext, 10.0F, 10.0F)).into(ivHead);
			tvName.setText(base.getNickname());
			ivHead.setTag(base.getPlayerId());
			// A sex of 0 gets one end-side icon; any other value gets the other.
			if(base.getSex() == 0){
				tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bjq, 0);
			}else{
				tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bkc, 0);
			}
		}
	}
	
	public void updateSkin() {
		// Skin changes are applied by rebinding every row.
		notifyDataSetChanged() ;
	}

	public void setItemClickListener(OnItemClickListener listener) {
		this.itemClickListener = listener ;
	}
	
	/**
	 * Captures the row position at bind time and forwards it, with the clicked view, to
	 * itemClickListener.
	 */
	public class PositionClickListener implements View.OnClickListener {

		int position = 0;

		public PositionClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (itemClickListener != null) {
				itemClickListener.onItemClick(position, v);
			}
		}

	}
	
	public interface OnItemClickListener {
		public void onItemClick(int position, View view);
	}
	
	
	/**
	 * 随机挑选3个游戏侠
	 * 如果不足三个有几个选几个
	 */
	private List<LBSInvitePlayer> pickRandomPlayers(List<LBSInvitePlayer> playerPool){
		// Retries random draws until it has min(3, number of distinct pool entries) distinct
		// entries by equals; duplicate or equal entries in the pool are counted once.
		List<LBSInvitePlayer> uniquePlayerPool = new ArrayList<LBSInvitePlayer>();
		List<LBSInvitePlayer> distinctPlayers = new ArrayList<LBSInvitePlayer>();
		for(LBSInvitePlayer player : playerPool){
			if(!distinctPlayers.contains(player)){
				distinctPlayers.add(player);
			}
		}
		int count = distinctPlayers.size();
		// Example: a pool of [A, B, A] has two distinct entries, so maxCount is 2 and the loop
		// keeps drawing until both A and B have been picked; a pool of five distinct players gives
		// 3.
		int maxCount = count >= 3?3:count;
		for(int i = 0;i < maxCount ;){
			LBSInvitePlayer randomPlayer = pickRandomPlayer(playerPool);
			if(!uniquePlayerPool.contains(randomPlayer)){
				uniquePlayerPool.add(randomPlayer);
				i++;
			}
		}
		return uniquePlayerPool;
	}
	
	private LBSInvitePlayer pickRandomPlayer(List<LBSInvitePlayer> playerPool){
		// A new Random is made on each call. nextInt throws on an empty pool, which bindMessage
		// avoids by calling only when playerPool is non-empty.
		int randomIndex = new Random().nextInt(playerPool.size());
		return playerPool.get(randomIndex);
	}
}
