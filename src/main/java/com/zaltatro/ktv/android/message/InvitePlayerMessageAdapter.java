/*
 * Renders each system invite message as a list row, with the title styled according to its
 * ktvType, the time, and at most one of two extras: a strip of up to three nearby players for type
 * 8, or an action row for a fixed set of types. renderData hands each non-null item to
 * bindMessage, which resets every recycled view it uses and then fills it in. For type 8 the
 * players are drawn once from the shared randomPlayers pool and cached on the item, so later
 * redraws show the same picks. Every click is routed through a PositionClickListener to the
 * ItemClickCallback given to setClickListener.
 */
package com.zaltatro.ktv.android.message;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.msgcenter.util.MessageTextParser;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.dto.sing.news.SysInvitePlayerMessage;
import com.zaltatro.dto.sing.news.SysMessage;
import com.zaltatro.dto.sing.rank.LBSInvitePlayer;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.glide.AvatarTransformation;
import com.zaltatro.glide.RoundCornerTransformation;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewCache;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.match.helper.JudgeMaskPicker;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.CountFormatter;
import com.zaltatro.ktv.framework.common.util.TimeFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class InvitePlayerMessageAdapter extends BaseListAdapter<SysInvitePlayerMessage> implements com.zaltatro.common.skinpro.widget.SkinSupport{

	/**
	 * Receives every row click; while it is null, clicks do nothing.
	 */
	private ItemClickCallback clickListener;
	/**
	 * Pool shared by all rows; a type-8 item copies its picks from here only while it has none, so
	 * replacing the pool does not change rows that already picked.
	 */
	private List<LBSInvitePlayer> randomPlayers;
	/**
	 * 15 dp converted to pixels once per adapter; used as the side margins of type 28/29 rows.
	 */
	private int margin=ScreenUtils.dpToPx(mContext, 15f);
	public InvitePlayerMessageAdapter(Context context) {
		super(context);
	}
	public List<LBSInvitePlayer> getRandomPlayers() {
		return randomPlayers;
	}
	public void setRandomPlayers(List<LBSInvitePlayer> randomPlayers) {
		this.randomPlayers = randomPlayers;
	}

	/**
	 * Lists every view id that bindMessage reads through the holder; the same array is returned
	 * whatever the position.
	 */
	@Override
	public int[] getFindViewByIDs(int position) {
		int[] ids = new int[] {
			ResourceIds.ViewIds.top_title,
			ResourceIds.ViewIds.time_tv,
			ResourceIds.ViewIds.random_invite_player_layout,
			ResourceIds.ViewIds.item_refresh_tv,
			ResourceIds.ViewIds.player_0_head,
			ResourceIds.ViewIds.player_0_name,
			ResourceIds.ViewIds.player_1_head,
			ResourceIds.ViewIds.player_1_name,
			ResourceIds.ViewIds.player_2_head,
			ResourceIds.ViewIds.player_2_name,
			ResourceIds.ViewIds.player_0_male,
			ResourceIds.ViewIds.player_1_male,
			ResourceIds.ViewIds.player_2_male,
			ResourceIds.ViewIds.random_invite_title_tv,
			ResourceIds.ViewIds.layout,
			ResourceIds.ViewIds.action_layout,
			ResourceIds.ViewIds.action_page,
			ResourceIds.ViewIds.last_item_divider,
			ResourceIds.ViewIds.del_pic,
			ResourceIds.ViewIds.msg,
			ResourceIds.ViewIds.item_content_layout,
			ResourceIds.ViewIds.iv_userinfo_app_logo,
		};
		return ids;
	}

	/**
	 * Every position uses the same row layout, inflated without a parent.
	 */
	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		return inflater.inflate(ResourceIds.LayoutIds.invite_player_message_item, null);
	}

	/**
	 * A null item leaves the recycled row exactly as it was last bound.
	 */
	@Override
	public void renderData(int position, View convertView, ViewCache holder) {
		SysInvitePlayerMessage item = getItem(position);
		if (item == null)
			return;
		bindMessage(position,holder,item);
	}
	
	/**
	 * Public so a caller can bind a row without going through renderData; position is captured by
	 * the click listeners and compared with getCount() for the divider.
	 */
	public void bindMessage(int position,ViewCache holder,SysInvitePlayerMessage item){
		TextView topTitle = (TextView) holder.getView(ResourceIds.ViewIds.top_title);
		TextView timeText = (TextView) holder.getView(ResourceIds.ViewIds.time_tv);
		View randomView = holder.getView(ResourceIds.ViewIds.random_invite_player_layout);
		TextView refesh = (TextView) holder.getView(ResourceIds.ViewIds.item_refresh_tv);
		View male0 = holder.getView(ResourceIds.ViewIds.player_0_male);
		View male1 = holder.getView(ResourceIds.ViewIds.player_1_male);
		View male2 = holder.getView(ResourceIds.ViewIds.player_2_male);
		ImageView head0 = (ImageView) holder.getView(ResourceIds.ViewIds.player_0_head);
		TextView name0 = (TextView) holder.getView(ResourceIds.ViewIds.player_0_name);
		ImageView head1 = (ImageView) holder.getView(ResourceIds.ViewIds.player_1_head);
		TextView name1 = (TextView) holder.getView(ResourceIds.ViewIds.player_1_name);
		ImageView head2 = (ImageView) holder.getView(ResourceIds.ViewIds.player_2_head);
		TextView name2 = (TextView) holder.getView(ResourceIds.ViewIds.player_2_name);
		TextView randomTips = (TextView) holder.getView(ResourceIds.ViewIds.random_invite_title_tv);
		View actionlayout = holder.getView(ResourceIds.ViewIds.action_layout);
		TextView action = (TextView) holder.getView(ResourceIds.ViewIds.action_page);
		View layout = holder.getView(ResourceIds.ViewIds.layout);
		View lastDevider = holder.getView(ResourceIds.ViewIds.last_item_divider);

		SysMessage sysMessage = item.getSysMessage();
		// When there is no SysMessage, only the title is set and the rest of the method is
		// skipped.
		if (sysMessage == null) {
			topTitle.setText(mContext.getResources()
					.getString(ResourceIds.StringIds.unsupported_message_tip));
		} else {
			// An unlisted ktvType shows the unsupported tip unless ktvMsgtype is 658. For example,
			// ktvType 7 with msgtype 0 shows the tip, while ktvType 7 with msgtype 658 falls
			// through to the plain-content branch.
			if (isUnknownType(sysMessage.ktvType) && sysMessage.ktvMsgtype != 658) {
				topTitle.setText(mContext.getResources().getString(ResourceIds.StringIds.unsupported_message_tip));
			} else {
				if (sysMessage.ktvType == 24) {
					JudgeMaskPicker.setContentText(mContext, topTitle, sysMessage.content);
				} else if (sysMessage.ktvType == 16) {
					String content = sysMessage.content;
					// The first six characters get the prefix style and the rest the content
					// style; content of six characters or fewer is set without styling.
					if (!TextUtils.isEmpty(content) && content.length() > 6) {
						// For example, content "ABCDEFGHIJ" (length 10) gets the prefix style on
						// 0–6 and the content style on 6–10.
						SpannableString spanStr = new SpannableString(content);
						TextAppearanceSpan span1 = new TextAppearanceSpan(
								mContext, ResourceIds.StyleIds.title_prefix_style);
						spanStr.setSpan(span1, 0, 6,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						TextAppearanceSpan span2 = new TextAppearanceSpan(
								mContext, ResourceIds.StyleIds.title_content_style);
						spanStr.setSpan(span2, 6, content.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						topTitle.setText(spanStr);
					} else {
						topTitle.setText(content);
					}
				} else if (sysMessage.ktvType == 29) {
					topTitle.setText(MessageTextParser.parse(mContext, topTitle, sysMessage.content));
				}else {
					topTitle.setText(sysMessage.content);
				}
			}
			timeText.setText(TimeFormatter.formatTime(item.getSysMessage().addtime));

			// A recycled row may carry the click target and action row of another type, so both
			// are reset before the type-specific branches.
			layout.setOnClickListener(null);
			actionlayout.setVisibility(View.GONE);

			randomView.setVisibility(View.GONE);
			// The pick happens only when the item has none and the pool is non-empty, and it is
			// stored on the item so scrolling back shows the same players.
			if (CollectionUtils.isEmpty(item.getRandomInvitePlayers()) && CollectionUtils.isNotEmpty(randomPlayers)) {
				item.setRandomInvitePlayers(pickRandomPlayers(randomPlayers));
			}
				
			List<LBSInvitePlayer> playerList = item.getRandomInvitePlayers();

			// One listener per binding, holding this row's position; the callback tells the
			// refresh text, heads and action row apart by the view it receives.
			PositionClickListener randomClickListener = new PositionClickListener(position);
			// Each slot is filled only when the list is long enough and the entry is non-null; a
			// slot without an entry is cleared.
			if (sysMessage.ktvType == 8 && playerList != null) {
				if (playerList.size() > 0) {
					// The gender text starts from the logged-in user's sex and is replaced by the
					// first picked player's sex when that player has a PlayerBase.
					String gander = CountFormatter.getGenderText(UserInfoHelper.getLoginUser().sex);
					if(playerList.size() > 0 && playerList.get(0) != null && playerList.get(0).getPlayerBase() != null)
						gander = CountFormatter.getGenderText(playerList.get(0).getPlayerBase().getSex());
					randomTips.setText(mContext.getString(ResourceIds.StringIds.random_invite_title, gander));
					if (playerList.size() > 0 && playerList.get(0) != null) {
						bindPlayer(head0, name0, playerList.get(0));
						male0.setVisibility(View.VISIBLE);
					} else {
						clearPlayer(head0, name0, male0);
					}
					if (playerList.size() > 1 && playerList.get(1) != null) {
						bindPlayer(head1, name1, playerList.get(1));
						male1.setVisibility(View.VISIBLE);
					} else {
						clearPlayer(head1, name1, male1);
					}
					if (playerList.size() > 2 && playerList.get(2) != null) {
						bindPlayer(head2, name2, playerList.get(2));
						male2.setVisibility(View.VISIBLE);
					} else {
						clearPlayer(head2, name2, male2);
					}
					refesh.setOnClickListener(randomClickListener);
					head0.setOnClickListener(randomClickListener);
					head1.setOnClickListener(randomClickListener);
					head2.setOnClickListener(randomClickListener);

					randomView.setVisibility(View.VISIBLE);
				}
			} else if (sysMessage.ktvType == 12 || sysMessage.ktvType == 13
					|| sysMessage.ktvType == 14 || sysMessage.ktvType == 23
					|| sysMessage.ktvType == 24
					|| (sysMessage.ktvType == 15 && sysMessage.jumpType != 0)
					|| sysMessage.ktvType == 17 || sysMessage.ktvType == 18
					|| sysMessage.ktvType == 25 || sysMessage.ktvType == 26
					|| sysMessage.ktvType == 28 || sysMessage.ktvType == 29
					|| sysMessage.ktvType == 30 || sysMessage.ktvType == 31
					|| sysMessage.ktvType == 32 || sysMessage.ktvType == 34
					|| sysMessage.ktvMsgtype == 658) {
				// The action row is shown for these types, for type 15 only when jumpType is
				// non-zero, and for ktvMsgtype 658 whatever the ktvType; both it and the whole row
				// use the position listener.
				actionlayout.setVisibility(View.VISIBLE);
				actionlayout.setOnClickListener(randomClickListener);
				layout.setOnClickListener(randomClickListener);
			} 
			ImageView del_pic = (ImageView) holder.getView(ResourceIds.ViewIds.del_pic);
			final TextView msg = (TextView) holder.getView(ResourceIds.ViewIds.msg);
			// msg and del_pic are hidden here and shown only by the 28/29 branch below.
			msg.setVisibility(View.GONE);
			del_pic.setVisibility(View.GONE);
			// The label is chosen in order: a non-empty buttonText for type 15, then types 28/29,
			// 31, 32, msgtype 658 and 34. Type 15 with an empty buttonText gets the final default
			// label.
			if(sysMessage.ktvType == 15 && !TextUtils.isEmpty(sysMessage.buttonText)){
				action.setText(sysMessage.buttonText);
			}else if(sysMessage.ktvType==28||sysMessage.ktvType==29){
				action.setText(mContext.getString(ResourceIds.StringIds.player_message_action));
				msg.setVisibility(View.VISIBLE);
				del_pic.setVisibility(View.VISIBLE);
				// The sender's avatar goes into del_pic for types 28/29.
				PlayerBase pb = sysMessage.playerBase;
				if(pb!=null){
					Glide.with(mContext)
					.load(pb.getHeadImg())
					.placeholder(ResourceIds.DrawableIds.default_avatar)
					.transform(new AvatarTransformation(mContext)).into(del_pic);
				} else {
					// Clearing cancels any load started by an earlier binding of this row, so it
					// cannot replace the placeholder set next.
					Glide.clear(del_pic);
					del_pic.setImageResource(ResourceIds.DrawableIds.default_avatar);
				}
				// A non-empty msg is shown as is; otherwise the default text depends on whether
				// the type is 28 or 29.
				if(!StringUtils.isEmpty(sysMessage.msg)){
					msg.setText(sysMessage.msg);
				}else if(sysMessage.ktvType==28){
					msg.setText(mContext.getString(ResourceIds.StringIds.default_msg_type_28));
				}else{
					msg.setText(mContext.getString(ResourceIds.StringIds.default_msg_type_29));
				}
				// The margins are written into the existing params only when their class matches
				// the parent layout; other params are left untouched.
				RelativeLayout content_layout = (RelativeLayout) holder.getView(ResourceIds.ViewIds.item_content_layout);
				if(content_layout.getLayoutParams() instanceof LinearLayout.LayoutParams){
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)content_layout.getLayoutParams();
					params.leftMargin=margin;
					params.rightMargin=margin;
				}
				if(del_pic.getLayoutParams() instanceof RelativeLayout.LayoutParams){
					((RelativeLayout.LayoutParams)del_pic.getLayoutParams()).rightMargin=margin;
				}
				// setTextSize(float) takes scaled pixels, so this is 15 sp.
				topTitle.setTextSize(15);
			}else if(sysMessage.ktvType == 31){
				action.setText("查看我的唱币");
			}else if(sysMessage.ktvType == 32){
				action.setText("查看我的唱豆");
			}else if(sysMessage.ktvMsgtype == 658){
				action.setText(mContext.getString(ResourceIds.StringIds.msg_type_658_action));
			}else if(sysMessage.ktvType == 34){
				action.setText("查看我的财富等级");
			}
			else
				action.setText("去看看");

			// The divider shows only under the last row of the adapter.
			if (position == (getCount() - 1))
				lastDevider.setVisibility(View.VISIBLE);
			else
				lastDevider.setVisibility(View.GONE);
			
			// The tag holds the Glide target from this row's previous binding; clearing it stops a
			// late bitmap for another message from appearing here. The view stays hidden until a
			// new bitmap arrives.
			final ImageView delImageView = (ImageView)holder.getView(ResourceIds.ViewIds.iv_userinfo_app_logo);
			if (delImageView.getTag() instanceof SimpleTarget)
				Glide.clear((SimpleTarget<?>) delImageView.getTag());
			delImageView.setTag(null);
			delImageView.setVisibility(View.GONE);
			if(!StringUtils.isEmpty(sysMessage.delImgUrl)){
				// The view is made visible only when the bitmap is non-null, so an empty result
				// leaves it hidden.
				SimpleTarget<Bitmap> delTarget = new SimpleTarget<Bitmap>(){
					public void onResourceReady(Bitmap resource,
							GlideAnimation transition) {
						applyBitmap(resource,transition);
					}
					public void applyBitmap(Bitmap bitmap,GlideAnimation transition){
						if(bitmap!=null){
							delImageView.setVisibility(View.VISIBLE);
							delImageView.setImageBitmap(bitmap);
						}
					}
				};
				// The target is stored before loading so that the next binding of this row can
				// cancel it.
				delImageView.setTag(delTarget);
				Glide.with(mContext).load(ImageUrlUtils.getFullUrl(sysMessage.delImgUrl)).asBitmap().into(delTarget);
			}
		}
	}
	
	

	/**
	 * Returns false for 0–5, 8–18, 23–26, 28–32 and 34, and true for anything else, such as 6, 7,
	 * 19–22, 27, 33, values above 34, or negative values. A new type must be added here, or it
	 * shows the unsupported tip.
	 */
	public boolean isUnknownType(int type) {
		boolean flag = true;
		switch (type) {
		case 0:
			flag = false;
			break;
		case 1:
			flag = false;
			break;
		case 2:
			flag = false;
			break;
		case 3:
			flag = false;
			break;
		case 4:
			flag = false;
			break;
		case 5:
			flag = false;
			break;
		case 8:
			flag = false;
			break;
		case 9:
			flag = false;
			break;
		case 10:
			flag = false;
			break;
		case 11:
			flag = false;
			break;
		case 12:
			flag = false;
			break;
		case 13:
			flag = false;
			break;
		case 14:
			flag = false;
			break;
		case 15:
			flag = false;
			break;
		case 16:
			flag = false;
			break;
		case 17:
			flag = false;
			break;
		case 18:
			flag = false;
			break;
		case 23:
			flag = false;
			break;
		case 24:
			flag = false;
			break;
		case 25:
			flag = false;
			break;
		case 26:
			flag = false;
			break;
		case 28:
			flag = false;
			break;
		case 29:
			flag = false;
			break;
		case 30:
			flag = false;
			break;
		case 31:
			flag = false;
			break;
		case 32:
			flag = false;
			break;
		case 34:
			flag = false;
			break;
		}
		return flag;
	}

	/**
	 * 绑定人员数据
	 */
	private void bindPlayer(ImageView head, TextView name, LBSInvitePlayer player) {
		// A null player or PlayerBase leaves the slot's views untouched. The head's tag receives
		// the player id, which the click callback can read from the view it gets.
		if(player!=null&&player.getPlayerBase()!=null){
			PlayerBase playerBase = player.getPlayerBase();
			Glide.with(mContext).load(ImageUrlUtils.getAvatarUrl(player.getPlayerBase().getHeadImg())).placeholder(ResourceIds.DrawableIds.default_player_head)
			.transform(new RoundCornerTransformation(mContext, 10, 10)).into(head);
			name.setText(playerBase.getNickname());
			head.setTag(playerBase.getPlayerId());
			// Sex 0 and 1 each get their own icon to the right of the name; any other value
			// removes the icon.
			if (playerBase.getSex() == 0) {
				name.setCompoundDrawablesWithIntrinsicBounds(0, 0, ResourceIds.DrawableIds.sex_0_icon, 0);
			} else if (playerBase.getSex() == 1) {
				name.setCompoundDrawablesWithIntrinsicBounds(0, 0, ResourceIds.DrawableIds.sex_1_icon, 0);
			} else {
				name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
		}
	}

	/**
	 * Empties a slot that has no player so that a recycled row shows no stale avatar, name, icon
	 * or gender view.
	 */
	private void clearPlayer(ImageView head, TextView name, View male) {
		head.setImageDrawable(null);
		name.setText(null);
		name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		male.setVisibility(View.GONE);
	}

	/**
	 * Rebinds every visible row so that views pick up the new skin.
	 */
	public void updateSkin() {
		notifyDataSetChanged();
	}
	
	public void setClickListener(ItemClickCallback clickListener) {
		this.clickListener = clickListener;
	}
	/**
	 * Implemented by the screen hosting the list; postion is the bound row's index.
	 */
	public static interface ItemClickCallback {
		public void onItemClick(int postion,View view);
	}
	/**
	 * The position is fixed when the row is bound; each binding creates a new listener, so a
	 * recycled row reports its current position.
	 */
	public class PositionClickListener implements View.OnClickListener{
		int position = 0;
		
		public PositionClickListener(int position){
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			// Forwards the clicked view so the callback can tell refresh, head and action clicks
			// apart.
			if(clickListener!=null)
				clickListener.onItemClick(position, v);
		}
		
	}
	
	/**
	 * 拣选不重复的至多三个LBSInvitePlayer
	 */
	private List<LBSInvitePlayer> pickRandomPlayers(List<LBSInvitePlayer> players){
		// The count is the number of distinct entries capped at 3, so the draw loop below can
		// always finish. For example, [A, B, A] gives 2 distinct entries, and draws repeat until
		// both A and B are in the result.
		List<LBSInvitePlayer> result = new ArrayList<LBSInvitePlayer>();
		List<LBSInvitePlayer> distinct = new ArrayList<LBSInvitePlayer>();
		for (LBSInvitePlayer p : players)
			if (!distinct.contains(p)) distinct.add(p);
		int size = distinct.size();
		int count = (size>= 3)?3:size;
		// Indexes are drawn from the full list, duplicates included, and a pick already in the
		// result is retried without advancing i.
		for(int i = 0 ;i < count ;){
			LBSInvitePlayer pickPlayer = pickRandomPlayer(players);
			if(!result.contains(pickPlayer)){
				result.add(pickPlayer);
				i ++;
			}
		}
		return result;
	}
	/**
	 * Uses a new Random on each call; the list must be non-empty, since nextInt(0) throws
	 * IllegalArgumentException.
	 */
	private LBSInvitePlayer pickRandomPlayer(List<LBSInvitePlayer> players){
		return players.get(new Random().nextInt(players.size()));
	}
}
