/*
 * Robolectric tests that start the match screen in a host activity, then ask the module's dialog
 * factories for dialogs and read what they show. Each test builds a result entity from JSON with
 * Gson, gets a dialog from the module, shows it and reads its text views by id. Some tests click
 * through to a share page and check the activity's views. After each click the main looper is
 * idled so that posted work runs first. Tests that change sign-in, the result-time config key or
 * the WeChat stub put them back in a finally block.
 */
package com.zaltatro.ktv.android.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.share.model.WeChatApi;
import com.zaltatro.dto.sing.match.CompetitionResultEntity;
import com.zaltatro.dto.sing.match.JudgeSelectResult;
import com.zaltatro.host.HostActivity;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.widget.MultiScrollNumber;
import com.zaltatro.ktv.framework.common.util.ConfigManager;
import com.zaltatro.ktv.framework.delegate.KtvModuleImpl;
import com.zaltatro.ktv.framework.delegate.KtvTargetManagerImpl;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;

/** The match and judge dialogs the module hands its host (KtvModuleImpl) show the result they are given. */
@RunWith(RobolectricTestRunner.class)
public class MatchDialogsTest {

    /**
     * Rebuilt before each test, so no dialog or fragment carries over from one test to the next.
     */
    private HostActivity activity;
    /**
     * The module comes from the target manager's singleton, so state it stores, such as the judge
     * result, can outlast a single test.
     */
    private KtvModuleImpl module;

    @Before
    public void openMatchScreen() {
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        module = (KtvModuleImpl) KtvTargetManagerImpl.getInstance().getKtvTarget();
        // Setup fails here if the module does not accept this fragment name.
        assertTrue(module.startFragment("MatchMainFragment", new Bundle()));
        // Runs the pending fragment transaction, so the fragment list that screen() reads already
        // holds the match screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the last fragment in the list, so a call made after a click that adds a fragment reads
     * that new fragment, not the match screen.
     */
    private AbsFrameworkFragment screen() {
        return (AbsFrameworkFragment) activity.getSupportFragmentManager().getFragments()
                .get(activity.getSupportFragmentManager().getFragments().size() - 1);
    }

    /**
     * Returns epoch seconds as a string, the form createTime takes in the match result JSON. set()
     * leaves the millisecond field from now in place, and dividing by 1000 drops it, so the value
     * is stable within a run.
     */
    private static String march15() {
        Calendar day = Calendar.getInstance();
        day.set(2024, Calendar.MARCH, 15, 20, 0, 0);
        return String.valueOf(day.getTimeInMillis() / 1000);
    }

    /**
     * A wrong id gives a null view here, and the test fails with a NullPointerException.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void theJudgeResultIsNeededOnceForADaysResultAndAgainForTheNextDays() {
        // The checks run as a signed-in user. The finally block signs out and sets the result time
        // back to 18:00.
        EnvironmentHelper.signIn(4711, "token", "Me", "");
        try {
            // results come out at 23:59: the latest is yesterday's, not shown to this user yet
            ConfigManager.putString("keyKtvMatchResultTime", "23:59");
            // Both checks have to say yes before identifyJudgeResultShow marks the day as shown.
            assertTrue(module.isNeedQueryMatchResult());
            assertTrue(module.isNeedShowDialog());
            // the host shows it and has its day kept: not needed again for that day's result
            module.identifyJudgeResultShow();
            assertFalse(module.isNeedShowDialog());
            assertFalse(module.isNeedQueryMatchResult());
            // results come out at 00:00: the latest is today's, another day's result
            Assume.assumeFalse("00:00".equals(new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date())));
            ConfigManager.putString("keyKtvMatchResultTime", "00:00");
            assertTrue(module.isNeedShowDialog());
            // After identityMatchResult, the match result no longer needs a query, though the
            // dialog check above still said yes.
            module.identityMatchResult();
            assertFalse(module.isNeedQueryMatchResult());
        } finally {
            ConfigManager.putString("keyKtvMatchResultTime", "18:00");
            EnvironmentHelper.signOut();
        }
    }

    @Test
    public void noMatchDialogShowsTheLevelAndDateOfTheResult() {
        // Seven stars at three stars a level rounds up to level 3, which is the value asserted
        // below.
        CompetitionResultEntity result = new Gson().fromJson(
                "{\"starNum\":7,\"createTime\":\"" + march15() + "\"}", CompetitionResultEntity.class);
        Dialog dialog = module.showMatchNoMatchDialog(screen(), result);
        dialog.show();
        // Confirms that show() really opened this dialog, as recorded by Robolectric's shadow.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertEquals("3", text(dialog, R.id.ktv_match_fail_score));
        assertEquals("3月15日", text(dialog, R.id.ktv_match_fail_message));
    }

    @Test
    public void matchResultDialogShowsPlayersSongScoreAndGainedStars() {
        CompetitionResultEntity result = new Gson().fromJson("{\"result\":1,\"starNum\":4,\"gainStarNum\":1,"
                + "\"score\":\"3:1\",\"songName\":\"Moon\",\"createTime\":\"" + march15() + "\","
                + "\"playerBase1\":{\"playerId\":5,\"nickname\":\"Lin\",\"sex\":0},"
                + "\"playerBase2\":{\"playerId\":6,\"nickname\":\"Wu\",\"sex\":1}}", CompetitionResultEntity.class);
        Dialog dialog = module.showMatchResultDialog(screen(), result);
        dialog.show();
        // The score string from the entity is shown with two spaces on each side of the colon.
        assertEquals("3  :  1", text(dialog, R.id.ktv_score));
        assertEquals("Moon", text(dialog, R.id.ktv_song_name));
        assertEquals("3月15日", text(dialog, R.id.ktv_match_date));
        assertEquals("Lin", text(dialog, R.id.ktv_nickname1));
        assertEquals("Wu", text(dialog, R.id.ktv_nickname2));
        // The listen label for player two follows that player's sex value of 1.
        assertEquals("听听他唱>", text(dialog, R.id.ktv_listen_player2));
        assertEquals("获得", text(dialog, R.id.ktv_result_title));
        assertEquals("一枚", text(dialog, R.id.ktv_result_unit));
        // A win with 4 stars and 1 gained star gives 5 stars, which is level 2.
        assertEquals("2", text(dialog, R.id.ktv_level_count_text));

        // sharing the result opens the share page of this result
        dialog.findViewById(R.id.ktv_share_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The ids checked here are on the share page now in the activity, not in the dialog.
        assertEquals("Moon", ((TextView) activity.findViewById(R.id.apq)).getText().toString());
        assertEquals("3", ((TextView) activity.findViewById(R.id.apn)).getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R.id.apo)).getText().toString());
    }

    @Test
    public void aFingerOnAPlayersAvatarOpensHisWorkAndHidesTheDialog() {
        CompetitionResultEntity result = new Gson().fromJson("{\"result\":1,\"score\":\"3:1\",\"opusId1\":42,"
                + "\"playerBase1\":{\"playerId\":7,\"nickname\":\"Kai\",\"sex\":1}}", CompetitionResultEntity.class);
        Dialog dialog = module.showMatchResultDialog(screen(), result);
        dialog.show();
        // the dialog's own click on the avatar, which it binds as unclickable
        View avatar = dialog.findViewById(R.id.ktv_player1_avatar);
        // A raw down and up pair at the same point, 50 ms apart, acts as a tap on the avatar and
        // goes around the unclickable binding.
        avatar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        avatar.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // screen() now returns the fragment the tap opened. Its arguments carry opusId1 from the
        // result.
        assertEquals(42L, screen().getArguments().getLong("PLAY_OPUS_ID_KEY"));
    }

    @Test
    public void theResultSharePagesWeChatButtonSendsItsPictureToWeChat() {
        // Turns the WeChat stub on so that sent messages are recorded. The finally block turns it
        // off again.
        WeChatApi.setWeChat(true, 553779201);
        try {
            CompetitionResultEntity result = new Gson().fromJson("{\"score\":\"3:1\",\"songName\":\"Moon\","
                    + "\"playerBase1\":{\"playerId\":5,\"nickname\":\"Lin\"}}", CompetitionResultEntity.class);
            Dialog dialog = module.showMatchResultDialog(screen(), result);
            dialog.show();
            dialog.findViewById(R.id.ktv_share_button).performClick();
            // Moves the looper clock forward one second, so the share page's posted and delayed
            // tasks run before its button is clicked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            activity.findViewById(R.id.apy).performClick();
            assertEquals(1, WeChatApi.getSent().size());
            // The one message sent holds an image object. Its path must point to a file that is
            // not empty, and the path is also the failure message.
            String picture = ((WXImageObject) ((WXMediaMessage) WeChatApi.getSent().get(0).message).mediaObject).imagePath;
            assertTrue(picture, new File(picture).length() > 0);
        } finally {
            WeChatApi.setWeChat(false, 0);
        }
    }

    @Test
    public void judgeDialogShowsTheStoredResultOnceAndNothingWithoutOne() {
        JudgeSelectResult given = new Gson().fromJson("{\"judgeMedal\":1,\"judgeMedalDay\":\"7\","
                + "\"winNum\":12,\"voteNum\":20,\"winRate\":60,\"createTime\":1710504000000}", JudgeSelectResult.class);
        module.setJudgeSelectResult(given);
        // Storing a result is enough to make the dialog check say yes.
        assertTrue(module.isNeedShowDialog());
        JudgeSelectResult stored = module.getJudgeSelectResult();
        assertEquals(12, stored.getWinNum());

        // Building the dialog uses up the stored result, as the null check below shows.
        Dialog dialog = module.getJudgeDialog(activity, stored);
        dialog.show();
        assertEquals("12", text(dialog, R.id.ktv_judge_result_win_num));
        assertEquals("20", text(dialog, R.id.ktv_judge_result_voted_num));
        assertEquals("60", text(dialog, R.id.ktv_medal_hit_rate));
        assertEquals(activity.getString(R.string.ktv_judge_result_title_medal), text(dialog, R.id.ktv_judge_result_title));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ktv_judge_result_share).getVisibility());
        assertNull("showing it clears the stored result", module.getJudgeSelectResult());

        // With no result there is no dialog, so callers must handle null.
        assertNull(module.getJudgeDialog(activity, null));
    }

    @Test
    public void judgeDialogShareOpensTheMedalSharePageOfThatResult() {
        JudgeSelectResult given = new Gson().fromJson("{\"judgeMedal\":2,\"winRateContent\":\"Hit 60%\","
                + "\"playerBase\":{\"playerId\":5,\"nickname\":\"Lin\"}}", JudgeSelectResult.class);
        Dialog dialog = module.getJudgeDialog(activity, given);
        dialog.show();
        dialog.findViewById(R.id.ktv_judge_result_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Share closes the judge dialog before it opens the medal share page.
        assertFalse(dialog.isShowing());
        assertEquals("Lin", ((TextView) activity.findViewById(R.id.a3o)).getText().toString());
        assertEquals("Hit 60%", ((TextView) activity.findViewById(R.id.a3p)).getText().toString());
    }

    @Test
    public void immunityDialogCountsToTheGivenDaysAndReportsTheButtonPressed() {
        // A one-element array lets the anonymous listener write the button it was given back to
        // the test.
        final int[] pressed = {0};
        Dialog dialog = module.getImmunityTimeOutDialog(activity, 3, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                pressed[0] = which;
            }
        });
        dialog.show();
        MultiScrollNumber days = (MultiScrollNumber) dialog.findViewById(R.id.ktv_immunity_day_number);
        // The day counter starts at 7 and counts down to the given 3 as looper time passes.
        assertEquals(7, days.getNumber());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(3, days.getNumber());
        dialog.findViewById(R.id.ktv_immunity_confirm).performClick();
        // The confirm button reports BUTTON_NEGATIVE to the listener and closes the dialog.
        assertEquals(DialogInterface.BUTTON_NEGATIVE, pressed[0]);
        assertFalse(dialog.isShowing());
    }
}
