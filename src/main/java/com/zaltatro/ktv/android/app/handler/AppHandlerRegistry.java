/*
 * Builds a registry of route handlers, passing one fresh instance of each route class to the
 * inherited addHandler in the constructor, and shares it through getInstance. It keeps itself in
 * the same inherited static field instance as the activity logic registry, so the two getInstance
 * methods replace each other's registry whenever they are called in turn.
 */
package com.zaltatro.ktv.android.app.handler;

import com.zaltatro.ktv.android.app.route.ChatRoute;
import com.zaltatro.ktv.android.app.route.ChorusRoute;
import com.zaltatro.ktv.android.app.route.FeedRoute;
import com.zaltatro.ktv.android.app.route.H5PageRoute;
import com.zaltatro.ktv.android.app.route.InviteSongRoute;
import com.zaltatro.ktv.android.app.route.JudgeCardRoute;
import com.zaltatro.ktv.android.app.route.JudgesRoute;
import com.zaltatro.ktv.android.app.route.KanchangInviteRoute;
import com.zaltatro.ktv.android.app.route.KtvHomeRoute;
import com.zaltatro.ktv.android.app.route.LiveRoomRoute;
import com.zaltatro.ktv.android.app.route.MatchAuditionRoute;
import com.zaltatro.ktv.android.app.route.MatchRoute;
import com.zaltatro.ktv.android.app.route.OpusDetailRoute;
import com.zaltatro.ktv.android.app.route.PkRoute;
import com.zaltatro.ktv.android.app.route.PlayOpusRoute;
import com.zaltatro.ktv.android.app.route.ProfileRoute;
import com.zaltatro.ktv.android.app.route.SongDetailRoute;
import com.zaltatro.ktv.android.app.route.SongMainRoute;
import com.zaltatro.ktv.android.app.route.SyncRoute;
import com.zaltatro.ktv.android.app.route.ThemeListRoute;
import com.zaltatro.ktv.android.app.route.ThemeSongRoute;
import com.zaltatro.ktv.android.app.route.WholeInviteSongRoute;
import com.zaltatro.ktv.android.app.route.AuditionMainRoute;
import com.zaltatro.ktv.android.app.route.AuditionRadioRoute;
import com.zaltatro.ktv.android.app.route.AuditionRankRoute;

public class AppHandlerRegistry extends HandlerRegistry {

	/**
	 * Reuses the stored registry only while it is an AppHandlerRegistry; a null field, or one
	 * holding another registry type, leads to a new build that replaces the stored value.
	 */
	public static HandlerRegistry getInstance() {
		if (instance == null || !(instance instanceof AppHandlerRegistry)) {
			instance = new AppHandlerRegistry();
		}
		return instance;
	}
	
	/**
	 * Unlike the activity registry, this constructor is public, so code can also build a separate
	 * route registry that getInstance neither stores nor returns. Each build creates its own route
	 * objects.
	 */
	public AppHandlerRegistry() {
		// Routes go to addHandler in the written order, each as a new object made only for this
		// registry.
		FeedRoute feed = new FeedRoute();
		addHandler(feed);
		
		PlayOpusRoute playOpus = new PlayOpusRoute();
		addHandler(playOpus);
		
		KtvHomeRoute home = new KtvHomeRoute();
		addHandler(home);
		
		PkRoute pk = new PkRoute();
		addHandler(pk);
		
		SongMainRoute songMain = new SongMainRoute();
		addHandler(songMain);
		
		ThemeSongRoute themeSong = new ThemeSongRoute();
		addHandler(themeSong);
		
		ThemeListRoute theme = new ThemeListRoute();
		addHandler(theme);
		
		OpusDetailRoute detail = new OpusDetailRoute();
		addHandler(detail);
		
		InviteSongRoute invite = new InviteSongRoute();
		addHandler(invite);
		
		WholeInviteSongRoute wholeInvite = new WholeInviteSongRoute();
		addHandler(wholeInvite);
		
		SongDetailRoute songDetail = new SongDetailRoute();
		addHandler(songDetail);

		KanchangInviteRoute kanchang = new KanchangInviteRoute();
		addHandler(kanchang);
		
		ChorusRoute chorus = new ChorusRoute();
		addHandler(chorus);
		
		MatchRoute match = new MatchRoute();
		addHandler(match);
		
		JudgesRoute judge = new JudgesRoute();
		addHandler(judge);
		
		LiveRoomRoute live = new LiveRoomRoute();
		addHandler(live);
		
		H5PageRoute h5page = new H5PageRoute();
		addHandler(h5page);

		JudgeCardRoute judgeCardRoute = new JudgeCardRoute();
		addHandler(judgeCardRoute);

		AuditionRadioRoute auditionRadioRoute = new AuditionRadioRoute();
		addHandler(auditionRadioRoute);

		AuditionMainRoute auditionMainRoute = new AuditionMainRoute();
		addHandler(auditionMainRoute);

		AuditionRankRoute auditionRankRoute = new AuditionRankRoute();
		addHandler(auditionRankRoute);

		MatchAuditionRoute matchAuditionRoute = new MatchAuditionRoute();
		addHandler(matchAuditionRoute);
		
		ChatRoute chat = new ChatRoute();
		addHandler(chat);
		
		SyncRoute sync = new SyncRoute();
		addHandler(sync);

		ProfileRoute profileRoute = new ProfileRoute();
		addHandler(profileRoute);
	}
}
