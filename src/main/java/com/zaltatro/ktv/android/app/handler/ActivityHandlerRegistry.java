/*
 * Builds one registry that holds a fresh instance of each page logic class, passing each to the
 * inherited addHandler in the private constructor, and hands it out through getInstance. The
 * registry is kept in the static field instance inherited from HandlerRegistry. The route registry
 * assigns that same field, so whichever getInstance ran last decides which kind of registry the
 * field holds.
 */
package com.zaltatro.ktv.android.app.handler;

import com.zaltatro.ktv.android.app.logic.AppLaunchLogic;
import com.zaltatro.ktv.android.app.logic.AuditionMainLogic;
import com.zaltatro.ktv.android.app.logic.AuditionRadioLogic;
import com.zaltatro.ktv.android.app.logic.AuditionRankLogic;
import com.zaltatro.ktv.android.app.logic.ChorusTabLogic;
import com.zaltatro.ktv.android.app.logic.CoverSongDetailLogic;
import com.zaltatro.ktv.android.app.logic.FeedLogic;
import com.zaltatro.ktv.android.app.logic.GiftLogic;
import com.zaltatro.ktv.android.app.logic.H5PageLogic;
import com.zaltatro.ktv.android.app.logic.InviteSongLogic;
import com.zaltatro.ktv.android.app.logic.JudgeKCardCenterLogic;
import com.zaltatro.ktv.android.app.logic.JudgesMainLogic;
import com.zaltatro.ktv.android.app.logic.KtvMainEnterLogic;
import com.zaltatro.ktv.android.app.logic.LiveRoomLogic;
import com.zaltatro.ktv.android.app.logic.LoopLiveRoomLogic;
import com.zaltatro.ktv.android.app.logic.MatchAuditionLogic;
import com.zaltatro.ktv.android.app.logic.MatchMainLogic;
import com.zaltatro.ktv.android.app.logic.NoticeLogic;
import com.zaltatro.ktv.android.app.logic.PkInviteLogic;
import com.zaltatro.ktv.android.app.logic.PlayerProfileLogic;
import com.zaltatro.ktv.android.app.logic.ReportLogic;
import com.zaltatro.ktv.android.app.logic.RankLogic;
import com.zaltatro.ktv.android.app.logic.SearchLogic;
import com.zaltatro.ktv.android.app.logic.ShareActivityLogic;
import com.zaltatro.ktv.android.app.logic.SongMainLogic;
import com.zaltatro.ktv.android.app.logic.TalkVideoLogic;
import com.zaltatro.ktv.android.app.logic.TaskCenterLogic;
import com.zaltatro.ktv.android.app.logic.VideoContainerLogic;

public class ActivityHandlerRegistry extends HandlerRegistry {
	
	/**
	 * Returns the stored registry only if it is already of this type; otherwise it builds a new
	 * one and stores it. For example, calling AppHandlerRegistry.getInstance and then this method
	 * throws away the route registry and builds a new logic registry, and a later call on the
	 * route side then builds its registry again. The null test is also covered by instanceof,
	 * which is false for null.
	 */
	public static HandlerRegistry getInstance() {
		if (instance == null || !(instance instanceof ActivityHandlerRegistry)) {
			instance = new ActivityHandlerRegistry();
		}
		return instance;
	}
	
	/**
	 * Private, so getInstance is the only way to get this registry. Every build creates new logic
	 * objects, so a rebuilt registry shares no handler instances with an earlier one.
	 */
	private ActivityHandlerRegistry() {
		// Handlers go to addHandler one after another in the written order; any effect of that
		// order depends on how addHandler stores them.
		FeedLogic logic = new FeedLogic();
		addHandler(logic);
		
		RankLogic rank = new RankLogic();
		addHandler(rank);
		
		PlayerProfileLogic profile = new PlayerProfileLogic();
		addHandler(profile);
		
		NoticeLogic notice = new NoticeLogic();
		addHandler(notice);
		
		GiftLogic gift = new GiftLogic();
		addHandler(gift);
		
		ShareActivityLogic share = new ShareActivityLogic();
		addHandler(share);
		
		InviteSongLogic invite = new InviteSongLogic();
		addHandler(invite);
		
		ChorusTabLogic chorus = new ChorusTabLogic();
		addHandler(chorus);
		
		MatchMainLogic match = new MatchMainLogic();
		addHandler(match);
		
		JudgesMainLogic judge = new JudgesMainLogic();
		addHandler(judge);
		
		KtvMainEnterLogic ktvMain = new KtvMainEnterLogic();
		addHandler(ktvMain);
		
		AppLaunchLogic launch = new AppLaunchLogic();
		addHandler(launch);
		
		LiveRoomLogic live = new LiveRoomLogic();
		addHandler(live);
		
		H5PageLogic h5page = new H5PageLogic();
		addHandler(h5page);

		JudgeKCardCenterLogic cardCenter = new JudgeKCardCenterLogic();
		addHandler(cardCenter);

		AuditionRadioLogic radioLogic = new AuditionRadioLogic();
		addHandler(radioLogic);

		AuditionMainLogic auditionMain = new AuditionMainLogic();
		addHandler(auditionMain);

		AuditionRankLogic rankLogic = new AuditionRankLogic();
		addHandler(rankLogic);

		MatchAuditionLogic auditionLogic = new MatchAuditionLogic();
		addHandler(auditionLogic);
		
		VideoContainerLogic videoContainer = new VideoContainerLogic();
		addHandler(videoContainer);
		
		TalkVideoLogic talkVideoLogic = new TalkVideoLogic();
		addHandler(talkVideoLogic);
		
		LoopLiveRoomLogic loopLiveRoomLogic = new LoopLiveRoomLogic();
		addHandler(loopLiveRoomLogic);
		
		SearchLogic searchLogic = new SearchLogic();
		addHandler(searchLogic);
		
		SongMainLogic songMainLogic = new SongMainLogic();
		addHandler(songMainLogic);
		
		TaskCenterLogic taskCenterLogic = new TaskCenterLogic();
		addHandler(taskCenterLogic);

		SearchLogic searchLogic2 = new SearchLogic();
		addHandler(searchLogic2);

		SongMainLogic songMainLogic2 = new SongMainLogic();
		addHandler(songMainLogic2);

		ReportLogic reportLogic = new ReportLogic();
		addHandler(reportLogic);
		
		CoverSongDetailLogic coverSongDetailLogic = new CoverSongDetailLogic();
		addHandler(coverSongDetailLogic);
		
		PkInviteLogic pkInviteLogic = new PkInviteLogic();
		addHandler(pkInviteLogic);
	}
}
