package com.zaltatro.ktv.android.message.helper;

import android.os.Bundle;

import com.zaltatro.common.msgcenter.activity.BaseMsgCenterFragment;
import com.zaltatro.common.msgcenter.activity.MsgCenterItemClickListener;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.ktv.android.common.util.KtvProgressHelper;
import com.zaltatro.ktv.android.message.activity.MessagePKTabFragment;
import com.zaltatro.ktv.android.message.activity.MessageRankRemindFragment;
import com.zaltatro.ktv.android.message.activity.MessageSendGiftFragment;
import com.zaltatro.ktv.android.message.activity.MessageSystemFragment;
import com.zaltatro.ktv.android.message.activity.MessageTabFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class MsgStartFragmentHelper implements MsgCenterItemClickListener {

	public void onItemClick(BaseMsgCenterFragment fragment, MsgEntity msgItem) {
		// A null item is ignored. A null tag would throw at tag.equals.
		if (msgItem == null) return;
		KtvProgressHelper.dismissProgress(fragment.getContext());
		String tag = msgItem.tag;
		if(tag.equals("kassi")){
			/* 系统消息 */
			KtvStatistics.onEvent(fragment.getContext(), "ktv_info_click_ktvassistant");
			fragment.startFragment(MessageSystemFragment.class, null);
		}else if(tag.equals("kgift")){
			/* 送礼信息 */
			KtvStatistics.onEvent(fragment.getContext(), "ktv_info_click_ktvsendgift");
			fragment.startFragment(MessageSendGiftFragment.class, null);
		}else if(tag.equals("krank")){
			/* 歌王歌后提醒 */
			KtvStatistics.onEvent(fragment.getContext(), "ktv_info_click_ktvrank");
			fragment.startFragment(MessageRankRemindFragment.class, null);
		}else if(tag.equals("k_for")){
			/* Ktv转发(包括的ui是总消息tab下，里面3个子tab) */
			KtvStatistics.onEvent(fragment.getContext(), "ktv_info_click_ktvcomment");
			Bundle args = new Bundle();
			args.putInt("tabIndex", 1);
			fragment.startFragment(MessageTabFragment.class, args);
		}else if(tag.equals("k_review")){
			/* Ktv评论(包括的ui是总消息tab下，里面3个子tab) */
			KtvStatistics.onEvent(fragment.getContext(), "ktv_info_click_ktvcomment");
			Bundle args = new Bundle();
			args.putInt("tabIndex", 0);
			fragment.startFragment(MessageTabFragment.class, args);
		}else if(tag.equals("k_star")){
			/* Ktv赞(包括的ui是总消息tab下，里面3个子tab) */
			KtvStatistics.onEvent(fragment.getContext(), "ktv_info_click_ktvcomment");
			Bundle args = new Bundle();
			args.putInt("tabIndex", 2);
			fragment.startFragment(MessageTabFragment.class, args);
		}else if(tag.equals("kcompetition")){
			/* 挑战歌王 */
			KtvStatistics.onEvent(fragment.getContext(), "ktv_info_click_pk");
			Bundle args = new Bundle();
			args.putInt("tabIndex", 0);
			fragment.startFragment(MessagePKTabFragment.class, args);
		}else if(tag.equals("kjudgeinfo")){
			/* 评审团信息 */
			KtvStatistics.onEvent(fragment.getContext(), "ktv_info_click_pk");
			Bundle args = new Bundle();
			args.putInt("tabIndex", 1);
			fragment.startFragment(MessagePKTabFragment.class, args);
		}
	}
}
