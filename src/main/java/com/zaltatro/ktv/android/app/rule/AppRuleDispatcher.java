/*
 * Builds the application-level rule dispatcher by registering twenty-two entry rules in a fixed
 * order, and hands out one shared dispatcher through getInstance. RuleDispatcher.dispatch walks
 * its list in registration order and stops at the first rule whose handle returns true, so the
 * sequence of register calls is the priority order. The static instance slot lives in
 * RuleDispatcher and is shared with AuxRuleDispatcher, so whichever getInstance ran last owns it.
 */
package com.zaltatro.ktv.android.app.rule;

import com.zaltatro.ktv.android.app.entryrule.EighteenthEntryRule;
import com.zaltatro.ktv.android.app.entryrule.EighthEntryRule;
import com.zaltatro.ktv.android.app.entryrule.EleventhEntryRule;
import com.zaltatro.ktv.android.app.entryrule.FifteenthEntryRule;
import com.zaltatro.ktv.android.app.entryrule.FifthEntryRule;
import com.zaltatro.ktv.android.app.entryrule.FirstEntryRule;
import com.zaltatro.ktv.android.app.entryrule.FourteenthEntryRule;
import com.zaltatro.ktv.android.app.entryrule.FourthEntryRule;
import com.zaltatro.ktv.android.app.entryrule.NineteenthEntryRule;
import com.zaltatro.ktv.android.app.entryrule.NinthEntryRule;
import com.zaltatro.ktv.android.app.entryrule.SecondEntryRule;
import com.zaltatro.ktv.android.app.entryrule.SeventeenthEntryRule;
import com.zaltatro.ktv.android.app.entryrule.SeventhEntryRule;
import com.zaltatro.ktv.android.app.entryrule.SixteenthEntryRule;
import com.zaltatro.ktv.android.app.entryrule.SixthEntryRule;
import com.zaltatro.ktv.android.app.entryrule.TenthEntryRule;
import com.zaltatro.ktv.android.app.entryrule.ThirdEntryRule;
import com.zaltatro.ktv.android.app.entryrule.ThirteenthEntryRule;
import com.zaltatro.ktv.android.app.entryrule.TwelfthEntryRule;
import com.zaltatro.ktv.android.app.entryrule.TwentiethEntryRule;
import com.zaltatro.ktv.android.app.entryrule.TwentyFirstEntryRule;
import com.zaltatro.ktv.android.app.entryrule.TwentySecondEntryRule;

/**
 * <description>
 * 注册规则到Dispatcher
 *
 */
public class AppRuleDispatcher extends RuleDispatcher {


    /**
     * Each construction creates new rule objects; when two rules could match the same map, the one
     * registered earlier wins and the later one is never tried.
     */
    public AppRuleDispatcher() {
        //注册规则
        register(new FirstEntryRule());
        register(new SecondEntryRule());
        register(new ThirdEntryRule());
        register(new FourthEntryRule());
        register(new FifthEntryRule());
        register(new SixthEntryRule());
        register(new SeventhEntryRule());
        register(new EighthEntryRule());
        register(new NinthEntryRule());
        register(new TenthEntryRule());
        register(new EleventhEntryRule());
        register(new TwelfthEntryRule());
        register(new ThirteenthEntryRule());
        register(new FourteenthEntryRule());
        register(new FifteenthEntryRule());
        register(new SixteenthEntryRule());
        register(new SeventeenthEntryRule());
        register(new EighteenthEntryRule());
        register(new NineteenthEntryRule());
        register(new TwentiethEntryRule());
        register(new TwentyFirstEntryRule());
        register(new TwentySecondEntryRule());
    }

    public static RuleDispatcher getInstance() {
        // The instanceof check matters because the inherited slot may hold an AuxRuleDispatcher;
        // in that case a fresh AppRuleDispatcher replaces it, and a later
        // AuxRuleDispatcher.getInstance call replaces it back, rebuilding every rule each time the
        // two alternate.
        if (instance == null || !(instance instanceof AppRuleDispatcher)) {
            instance = new AppRuleDispatcher();
        }
        return instance;
    }

}
