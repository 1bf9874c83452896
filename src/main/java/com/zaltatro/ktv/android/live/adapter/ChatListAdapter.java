/*
 * Renders live-room chat messages in a recycler list, choosing one layout per message type from
 * each message's own getType value. convert binds each row by that type: user chats get an avatar,
 * nickname and emoji text; system-style and gift lines get clickable text; the rank line opens the
 * gift ranking screen. Avatar taps post an event carrying a PlayerBase to the ChatListDelegate.
 * Long presses on chat text open a shared popup whose copy action puts the text on the clipboard.
 * The delegate must be set with setChatListDelegate before a rank line is tapped, because that
 * listener calls it directly.
 */
package com.zaltatro.ktv.android.live.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.glide.GlideCircleTransform;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.recycler.BaseChatAdapter;
import com.zaltatro.ktv.android.common.adapter.recycler.holder.ChatItemHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.dynamic.widget.CommentLongClickPopupWindow;
import com.zaltatro.ktv.android.live.activity.LiveGiftRankFragment;
import com.zaltatro.ktv.android.live.enitity.BaseChatMsg;
import com.zaltatro.ktv.android.live.enitity.ChatMsg;
import com.zaltatro.ktv.android.live.enitity.SendGiftMsg;
import com.zaltatro.ktv.android.live.helper.ChatListDelegate;
import com.zaltatro.ktv.android.zone.adapter.EmojiSpannableHelper;

public class ChatListAdapter extends BaseChatAdapter<BaseChatMsg> {
	
	/**
	 * Created on the first long press and reused for every later one.
	 */
	private CommentLongClickPopupWindow mCommentLongClickPopupWindow;
	
    public ChatListAdapter(Context context) {
        super(context);
    }    
    
    private View.OnClickListener mHeadClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// convert sets this tag under key R.id.d only on type 291 avatars, so an untagged view
			// does nothing.
			Object tag = v.getTag(R.id.d);
			if (tag == null) {
				return;
			}
			if (mChatListDelegate != null) {
				// The PlayerBase tag is the payload of event 312. Nothing is posted while the
				// delegate is unset.
				mChatListDelegate.postEvent(312,
						tag);
			}
		}
	};
    
    private View.OnClickListener mRankClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The room ID, anchor ID and the delegate's isAnchor flag are all read from the
			// delegate at tap time and passed to LiveGiftRankFragment.
			Bundle arguments = new Bundle();
			arguments.putInt("ROOM_ID",
					mChatListDelegate.getRoomid());
			arguments.putInt("ANCHOR_ID",
					mChatListDelegate.getAnchorId());
			arguments.putBoolean("IS_ROOM_ANCHOR", mChatListDelegate.isAnchor());
			FragmentLauncher.startFragment(LiveGiftRankFragment.class, arguments);
		}
	};
	
	private View.OnLongClickListener mLongClick = new View.OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			
			showLongClick(v);
			
			// Returning false reports the long click as not consumed.
			return false;
		}
	};

    public void setChatListDelegate(ChatListDelegate chatListDelegate) {
		this.mChatListDelegate = chatListDelegate;
	}

	/**
	 * Declared after the listeners above, but they only read it inside their click bodies, which
	 * run after construction.
	 */
	private ChatListDelegate mChatListDelegate;

	@Override
	public int getItemViewType(int position) {
		// The message's own type is used as the view type. getViewLayoutIdByViewType and convert
		// must therefore handle every value that messages carry.
		return getItem(position).getType();
	}

	@Override
    protected boolean isFooterEnabled() {
        return false;
    }

	@Override
	protected int getViewLayoutIdByViewType(int viewType) {
		// Layout hb is the fallback for 292, 293, 294, 304 and any other type not listed below.
		int layoutId = R.layout.hb;
		switch (viewType) {
		case 291:
			layoutId = R.layout.h9;
			break;
		case 296:
			layoutId = R.layout.h_;
			break;
		case 297:
			layoutId = R.layout.hd;
			break;
		case 295:
			layoutId = R.layout.ha;
			break;
		default:
			break;
		}
		return layoutId;
	}

	@Override
	public void convert(ChatItemHolder helper, BaseChatMsg item) {
		// The holder's view type equals the item's getType, because getItemViewType returns it.
		switch (helper.getItemViewType()) {
		case 291:
			
			// The cast requires every type 291 message to be a ChatMsg instance.
			ChatMsg msg = (ChatMsg) item;
			ImageView headImg = helper.getView(R.id.af6);
			TextView tvNickName =  helper.getView(R.id.af7);
			TextView tvContent =  helper.getView(R.id.af8);
			headImg.setOnClickListener(mHeadClick);
			// The PlayerBase travels with the avatar view, so mHeadClick can post it without
			// looking anything up.
			headImg.setTag(R.id.d, changeChatToPlayBase(msg));
			// 刷头像
			com.bumptech.glide.Glide.with(mContext)
					.load(ImageUrlUtils.formatUrl(msg.getHeadImg()))
					.placeholder(R.drawable.xs)
					.bitmapTransform(new com.bumptech.glide.load.Transformation[] { new GlideCircleTransform(mContext) })
					.into(headImg);
			
			tvNickName.setText(EmojiSpannableHelper.createEmojiSpannable(
					mContext, msg.getNickname()));
			
			tvContent.setText(EmojiSpannableHelper.createEmojiSpannable(
					mContext, msg.getContent()));
			// The tag holds the raw content, not the emoji spannable; showLongClick copies this
			// tag.
			tvContent.setTag(msg.getContent());
			tvContent.setLongClickable(true);
			tvContent.setOnLongClickListener(mLongClick);
			break;
		case 292:
		case 293:
		case 294:
		case 304:
			TextView text = helper.getView(R.id.af9);
			
			text.setText(item.getBaseContent());
			text.setTag(changeChatToPlayBase(item));
			// LinkMovementMethod makes any clickable spans in the content respond to taps.
			text.setMovementMethod(LinkMovementMethod.getInstance());
			break;
		case 295:
			TextView tvRank = helper.getView(R.id.af9);
			tvRank.setText(item.getBaseContent());
			tvRank.setOnClickListener(mRankClick);
			break;
		case 296:
			TextView tvNobleChat = helper.getView(R.id.af9);
			
			tvNobleChat.setText(item.getBaseContent());
			break;
		case 297:
			// A type 297 item that is not a SendGiftMsg is skipped.
			if (item instanceof SendGiftMsg) {
				SendGiftMsg smsg = (SendGiftMsg)item;
				TextView tv = helper.getView(R.id.af9);
				tv.setText(item.getBaseContent());
				tv.setTag(changeChatToPlayBase(item));
				tv.setMovementMethod(LinkMovementMethod.getInstance());
				
				ImageViewCompat pitcher = (ImageViewCompat) helper.getView(R.id.afb);
				com.bumptech.glide.Glide.with(mContext)
						.load(ImageUrlUtils.formatUrl(smsg.getGiftUrl()))
						.placeholder(R.drawable.ny)
						.into(pitcher);
				TextView giftNum = helper.getView(R.id.afc);
				// A gift count of 5 is shown as "x5".
				giftNum.setText("x" + smsg.getGiftNum());
				
			}
			break;

		default:
			break;
		}
	}

	// Builds a PlayerBase from the sender fields of a chat message
	private PlayerBase changeChatToPlayBase(BaseChatMsg item) {
		PlayerBase p = new PlayerBase();
		p.setNickname(item.getNickname());
		p.setHeadImg(item.getHeadImg());
		p.setPlayerId(item.getPlayerId());
		return p;
	}
	
	public void showLongClick( final View v) {

		// Offset and initWindow are applied only once, when the popup is first built.
		if (mCommentLongClickPopupWindow == null) {
			mCommentLongClickPopupWindow = new CommentLongClickPopupWindow(mContext);
			mCommentLongClickPopupWindow.setOffsetY(NetworkUtils2.dip2px(mContext, -4.0F));
			mCommentLongClickPopupWindow.initWindow();
		}

		// 设置点击事件
		mCommentLongClickPopupWindow.setOnCopyClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// copy 评论内容
				ClipboardManager cmb = (ClipboardManager) mContext
						.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText((String) v.getTag());
				ToastUtils.showToast(mContext, "已复制");
			}
		});

		mCommentLongClickPopupWindow.showAt(v);
	}
	// 隐藏长按弹出框
	public void hideLongClickDialog() {
		// The popup stays null until the first long press, so this check is needed before any
		// other call.
		if (mCommentLongClickPopupWindow != null) {
			if (mCommentLongClickPopupWindow.isShowing()) {
				mCommentLongClickPopupWindow.dismiss();
			}
		}
	}
}
