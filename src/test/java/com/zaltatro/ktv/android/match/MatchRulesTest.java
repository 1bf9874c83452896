package com.zaltatro.ktv.android.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.dto.sing.match.CompetitionResultEntity;
import com.zaltatro.dto.sing.match.JudgeSelectResult;
import com.zaltatro.host.HostActivity;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.match.dialog.JudgeResultDialog;
import com.zaltatro.ktv.android.match.helper.JudgeResultStorage;
import com.zaltatro.ktv.android.pk.PkRankUtils;
import com.zaltatro.ktv.framework.delegate.KtvModuleImpl;
import com.zaltatro.ktv.framework.delegate.KtvTargetManagerImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** The contest rules as the code computes them: stars and levels of a PK result, judge medal states, rank values. */
@RunWith(RobolectricTestRunner.class)
public class MatchRulesTest {

    private HostActivity activity;
    private KtvModuleImpl module;

    @Before
    public void openMatchScreen() {
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        module = (KtvModuleImpl) KtvTargetManagerImpl.getInstance().getKtvTarget();
        assertTrue(module.startFragment("MatchMainFragment", new Bundle()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AbsFrameworkFragment screen() {
        return (AbsFrameworkFragment) activity.getSupportFragmentManager().getFragments()
                .get(activity.getSupportFragmentManager().getFragments().size() - 1);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The result dialog for a PK result: title, unit and the level shown before the stars move. */
    private String[] result(int result, int starNum, int gained) {
        CompetitionResultEntity entity = new Gson().fromJson("{\"result\":" + result + ",\"starNum\":" + starNum
                + ",\"gainStarNum\":" + gained + ",\"createTime\":\"0\"}", CompetitionResultEntity.class);
        Dialog dialog = module.showMatchResultDialog(screen(), entity);
        return new String[]{text(dialog, R.id.ktv_result_title), text(dialog, R.id.ktv_result_unit),
                text(dialog, R.id.ktv_level_count_text),
                String.valueOf(dialog.findViewById(R.id.ktv_result_gain).getVisibility() == View.VISIBLE)};
    }

    private String levelOfFailedMatch(int starNum) {
        CompetitionResultEntity entity = new Gson().fromJson("{\"starNum\":" + starNum + "}", CompetitionResultEntity.class);
        return text(module.showMatchNoMatchDialog(screen(), entity), R.id.ktv_match_fail_score);
    }

    @Test
    public void everyThreeStarsMakeALevelAndAResultMovesTheStars() {
        // the level of a star count: three stars a level, no stars still level 1
        assertEquals("1", levelOfFailedMatch(0));
        assertEquals("1", levelOfFailedMatch(3));
        assertEquals("2", levelOfFailedMatch(6));
        assertEquals("3", levelOfFailedMatch(7));

        // a win (1) adds the gained stars: 5 + 2 = 7 stars, shown from the level before (2)
        String[] win = result(1, 5, 2);
        assertEquals("获得", win[0]);
        assertEquals("两枚", win[1]);
        assertEquals("2", win[2]);
        // one gained star within a level: 4 + 1 = 5, level 2; one that opens a level (3 + 1 = 4)
        // shows the level before (1) until the star has flown in
        assertEquals("2", result(1, 4, 1)[2]);
        assertEquals("一枚", result(1, 4, 1)[1]);
        assertEquals("1", result(1, 3, 1)[2]);
        // status 5 is a win too, with the gain text shown
        assertEquals("true", result(5, 3, 1)[3]);

        // a loss (2) always takes exactly one star, whatever the number given
        String[] loss = result(2, 5, 3);
        assertEquals("失去", loss[0]);
        assertEquals("一枚", loss[1]);
        assertEquals("2", loss[2]);
        // a loss from a full level: 7 - 1 = 6 stars, the level above (3) is shown before it drops
        assertEquals("3", result(2, 7, 1)[2]);
        // no stars left to lose: clamped at 0, level 1
        assertEquals("1", result(2, 0, 1)[2]);

        // a draw (3) keeps the level
        String[] draw = result(3, 8, 0);
        assertEquals("等级不变", draw[0]);
        assertEquals("3", draw[2]);
    }

    private Dialog judgeDialog(int medal) {
        JudgeSelectResult given = new Gson().fromJson("{\"judgeMedal\":" + medal + ",\"judgeMedalDay\":\"3\","
                + "\"winNum\":1,\"voteNum\":2,\"winRate\":50,\"createTime\":1710504000000}", JudgeSelectResult.class);
        return module.getJudgeDialog(activity, given);
    }

    @Test
    public void judgeMedalDecidesTitleIconAndShare() {
        Dialog none = judgeDialog(0);
        assertEquals(activity.getString(R.string.ktv_judge_result_title_no_medal), text(none, R.id.ktv_judge_result_title));
        assertEquals(activity.getString(R.string.ktv_judge_result_rule_no_medal), text(none, R.id.ktv_judge_result_rule));
        assertEquals(View.GONE, none.findViewById(R.id.ktv_judge_result_share).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.ktv_judge_result_icon_parent).getVisibility());

        for (int medal = 1; medal <= 3; medal++) {
            Dialog withIcon = judgeDialog(medal);
            assertEquals(activity.getString(R.string.ktv_judge_result_title_medal), text(withIcon, R.id.ktv_judge_result_title));
            assertEquals(View.VISIBLE, withIcon.findViewById(R.id.ktv_judge_result_share).getVisibility());
            assertEquals(View.VISIBLE, withIcon.findViewById(R.id.ktv_judge_result_icon_parent).getVisibility());
        }

        // a medal without an icon keeps the medal title but shows neither icon nor share
        Dialog unknown = judgeDialog(4);
        assertEquals(activity.getString(R.string.ktv_judge_result_title_medal), text(unknown, R.id.ktv_judge_result_title));
        assertEquals(View.GONE, unknown.findViewById(R.id.ktv_judge_result_share).getVisibility());
        assertEquals(View.GONE, unknown.findViewById(R.id.ktv_judge_result_icon_parent).getVisibility());
    }

    @Test
    public void storedJudgeResultThatCannotBeReadCountsAsNone() {
        JudgeResultStorage.getInstance().saveJudgeSelectResult(UserInfoHelper.getUserId(), "{\"winNum\":");
        assertNull(module.getJudgeSelectResult());
        JudgeResultStorage.getInstance().saveJudgeSelectResult(UserInfoHelper.getUserId(), "{\"winNum\":3}");
        assertEquals(3, module.getJudgeSelectResult().getWinNum());
        module.setJudgeSelectResult(null);
        assertNull(module.getJudgeSelectResult());
    }

    @Test
    public void resultDayRollsOverMonthsAndRanksAboveSevenHundredAreHigh() {
        Calendar first = Calendar.getInstance();
        first.set(2024, Calendar.MARCH, 1, 12, 0, 0);
        assertEquals("02月29日", JudgeResultDialog.getDay(first.getTimeInMillis(), -1));
        assertEquals("03月01日", JudgeResultDialog.getDay(first.getTimeInMillis(), 0));

        assertFalse(PkRankUtils.isHighRank(700));
        assertTrue(PkRankUtils.isHighRank(701));
    }
}
