/*
 * Builds a second dispatcher from nineteen page-entry handlers, registered in the order that sets
 * their priority during dispatch. It exposes the dispatcher through a getInstance that shares
 * RuleDispatcher's single static slot with AppRuleDispatcher.
 */
package com.zaltatro.ktv.android.app.rule;

import com.zaltatro.ktv.android.app.enter.AchievementEnterLogic;
import com.zaltatro.ktv.android.app.enter.AuditionEnterLogic;
import com.zaltatro.ktv.android.app.enter.AuditionRadioEnterLogic;
import com.zaltatro.ktv.android.app.enter.AuditionRankEnterLogic;
import com.zaltatro.ktv.android.app.enter.ChorusEnterLogic;
import com.zaltatro.ktv.android.app.enter.InviteSongEnterLogic;
import com.zaltatro.ktv.android.app.enter.JudgeKCardEnterLogic;
import com.zaltatro.ktv.android.app.enter.JudgesEnterLogic;
import com.zaltatro.ktv.android.app.enter.KtvMainEnterLogic;
import com.zaltatro.ktv.android.app.enter.LiveRoomEnterLogic;
import com.zaltatro.ktv.android.app.enter.MatchAuditionEnterLogic;
import com.zaltatro.ktv.android.app.enter.MatchEnterLogic;
import com.zaltatro.ktv.android.app.enter.PlayOpusEnterLogic;
import com.zaltatro.ktv.android.app.enter.PlayerEnterLogic;
import com.zaltatro.ktv.android.app.enter.RecordRoomEnterLogic;
import com.zaltatro.ktv.android.app.enter.ShareActivityEnterLogic;
import com.zaltatro.ktv.android.app.enter.SingerEnterLogic;
import com.zaltatro.ktv.android.app.enter.ThemeSongEnterLogic;
import com.zaltatro.ktv.android.app.enter.WebEnterLogic;

/**
 * 注册各入口规则到Dispatcher
 */
public class AuxRuleDispatcher extends RuleDispatcher {

    /**
     * Private, so getInstance is the only way to obtain one; the first handler here that accepts a
     * map ends dispatch, so a handler registered before another that accepts the same keys hides
     * the later one.
     */
    private AuxRuleDispatcher() {
        register(new PlayOpusEnterLogic());
        register(new RecordRoomEnterLogic());
        register(new PlayerEnterLogic());
        register(new ThemeSongEnterLogic());
        register(new SingerEnterLogic());
        register(new ShareActivityEnterLogic());
        register(new InviteSongEnterLogic());
        register(new ChorusEnterLogic());
        register(new MatchEnterLogic());
        register(new JudgesEnterLogic());
        register(new KtvMainEnterLogic());
        register(new AchievementEnterLogic());
        register(new LiveRoomEnterLogic());
        register(new WebEnterLogic());
        register(new JudgeKCardEnterLogic());
        register(new AuditionRadioEnterLogic());
        //海选
        register(new AuditionEnterLogic());
        //海选排行
        register(new AuditionRankEnterLogic());
        //晋级赛
        register(new MatchAuditionEnterLogic());
    }

    public static RuleDispatcher getInstance() {
        // Rebuilds when the slot is empty or holds an AppRuleDispatcher or any other subclass; the
        // assignment evicts that dispatcher, so callers already holding the old reference keep
        // using it while new calls get the replacement.
        if (instance == null || !(instance instanceof AuxRuleDispatcher)) {
            instance = new AuxRuleDispatcher();
        }
        return instance;
    }
}
