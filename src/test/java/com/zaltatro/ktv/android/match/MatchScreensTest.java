/*
 * Drives the contest, judge, clue-card and video screens inside a Robolectric-built HostActivity
 * against a local recording HTTP server, and checks both the visible text and the requests each
 * screen sends. Every test gets a fresh server from startServer, which also points the static
 * KtvUrlConfig.serverHost at it; stopServer puts the old host back. The tests register canned
 * bodies by path, open a screen by name, by intent extras or through FragmentLauncher, and then
 * poll: each round sleeps 20 ms of real time and idles the main looper, so that network callbacks
 * posted back to the main thread run. Assertions then read the recorded requests through
 * requested, or the visible text through texts and collect, or check views found by resource id.
 * Tests that need a user wrap their body in EnvironmentHelper.signIn with signOut in finally, so
 * that no signed-in state leaks into the next test.
 */
package com.zaltatro.ktv.android.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.google.gson.Gson;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.dto.sing.match.MatchSongItem;
import com.zaltatro.dto.sing.match.UserMatchInfo;
import com.zaltatro.host.HostActivity;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.widget.MultiScrollNumber;
import com.zaltatro.ktv.android.match.activity.MatchResultListFragment;
import com.zaltatro.ktv.android.match.activity.MatchSongPKDetailFragment;
import com.zaltatro.ktv.android.match.helper.JudgeUtils;
import com.zaltatro.ktv.android.match.widget.NumberPicView;
import com.zaltatro.ktv.android.song.SongHelper;
import com.zaltatro.ktv.framework.common.entity.LyricInfo;
import com.zaltatro.ktv.framework.common.util.ConfigManager;
import com.zaltatro.ktv.framework.common.util.SongInfoCache;
import com.zaltatro.ktv.android.common.constant.KtvUrlConfig;
import com.zaltatro.ktv.framework.delegate.KtvTargetManagerImpl;
import com.zaltatro.stubs.server.BackendStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The contest and judge screens, opened by name from the module's entry, show what the backend stand-in answers. */
@RunWith(RobolectricTestRunner.class)
public class MatchScreensTest {

    /**
     * A new server per test, started in startServer and stopped in stopServer, so canned answers
     * and recorded requests never carry over between tests.
     */
    private BackendStubServer server;
    /**
     * The static server host as it was before the test, so it can be put back once the test ends.
     */
    private String oldHost;
    /**
     * The activity the latest helper or test built; texts and every findViewById call read from
     * it, so each new screen must replace it.
     */
    private HostActivity activity;

    @Before
    public void startServer() throws Exception {
        // The server must be running before its base URL is read on the next lines.
        server = new BackendStubServer().start();
        // Saved before the overwrite below; reversing these two lines would save the test's own
        // URL and never restore the real host.
        oldHost = KtvUrlConfig.serverHost;
        // Every screen builds its request URLs from this static field, which is how their traffic
        // reaches the local server.
        KtvUrlConfig.serverHost = server.getBaseUrl();
    }

    @After
    public void stopServer() {
        // Restored first, so that nothing later sees a host whose server has been stopped.
        KtvUrlConfig.serverHost = oldHost;
        server.stop();
    }

    /** Opens a screen by its name in the module's map and waits until it has sent {@code requests} requests. */
    private void open(String screen, Bundle args, int requests) throws InterruptedException {
        // A fresh activity for each call, so a test that opens several screens reads only the
        // latest one.
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // The call must report success; a screen name that fails here makes the test fail at once
        // instead of timing out below.
        assertTrue(KtvTargetManagerImpl.getInstance().getKtvTarget().startFragment(screen, args));
        // Polls for at most 150 rounds of 20 ms, about 3 s of real time, and stops early once the
        // server has recorded at least the given number of requests.
        for (int i = 0; i < 150 && server.getRequests().size() < requests; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Ten more rounds, about 200 ms, even after the count is reached, so that the replies to
        // the last requests are parsed and bound to views before the caller asserts.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Gathers the visible, non-empty texts of the whole window, depth first from the decor view,
     * in view-tree order.
     */
    private List<String> texts() {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // An invisible or gone view ends the walk for its whole subtree, so texts inside hidden
        // containers never count as shown.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out; this lets the helpers wait for a specific string without
        // matching blank labels.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // Children are visited in index order; a TextView that is also a ViewGroup would be added
        // and then descended into.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Returns the query string of the first recorded request whose path matches exactly, or null
     * when the server recorded none with that path.
     */
    private String requested(String path) {
        for (BackendStubServer.RecordedRequest request : server.getRequests()) {
            if (request.path.equals(path)) {
                return request.query;
            }
        }
        return null;
    }

    @Test
    public void mvpHistoryMonthShowsTheMonthsTopSingerFromTheServer() throws Exception {
        String path = "/json/v2/cdn/competition/get_player_month_mvp_list";
        // One month with two players; the test expects the first player's nickname and win rate to
        // be shown.
        server.respond(path, "{\"status\":1,\"data\":{\"hasPreMonth\":1,\"hasNextMonth\":0,\"playerMonthMvpList\":["
                + "{\"playerBase\":{\"playerId\":5,\"nickname\":\"Lin\"},\"starNum\":7,\"winRate\":83},"
                + "{\"playerBase\":{\"playerId\":6,\"nickname\":\"Wu\"},\"starNum\":4,\"winRate\":60}]}}");
        Bundle args = new Bundle();
        // The 年 and 月 characters must be dropped from this argument when it goes into the time
        // parameter, as the assertion below checks.
        args.putString("yearMonth", "2024年03月");
        open("MvpHistoryMonthFragment", args, 1);

        String query = requested(path);
        // The query goes into the failure message so that a mismatch shows what was actually sent.
        assertTrue(query, query.contains("time=202403"));
        List<String> shown = texts();
        assertTrue(shown.toString(), shown.contains("Lin"));
        // The served winRate of 83 is expected as the bare text "83", without any sign added.
        assertTrue(shown.toString(), shown.contains("83"));
        // Formatted with 3, the month given in yearMonth above.
        assertTrue(shown.toString(), shown.contains(activity.getString(R.string.mu, 3)));
    }

    @Test
    public void theRankLinkShowsTheRankingMonthsMvps() throws Exception {
        String path = "/json/v2/cdn/competition/get_player_month_mvp_list";
        server.respond(path, "{\"status\":1,\"data\":{\"playerMonthMvpList\":["
                + "{\"playerBase\":{\"playerId\":5,\"nickname\":\"Lin\"},\"starNum\":7,\"winRate\":83}]}}");
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // Here the screen is reached through the entry-URL handler instead of by name, so open is
        // not used.
        KtvTargetManagerImpl.getInstance().getKtvTarget().handleEnterUrl("kugou://start.ktv?type=22");
        // Waits up to about 3 s for the first request to the list path instead of waiting for a
        // request count.
        for (int i = 0; i < 150 && requested(path) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A further 200 ms and one more idle let the reply bind before the texts are read.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // No month argument is given, so the request has to carry the month that JudgeUtils
        // reports for the ranking.
        assertTrue(String.valueOf(requested(path)), requested(path).contains("time=" + JudgeUtils.getRankingYearMonth()));
        assertTrue(texts().toString(), texts().contains("Lin"));
    }

    @Test
    public void mvpHistoryMonthWithAnEmptyListSaysSo() throws Exception {
        // A successful reply whose list is empty: the screen has to show its empty-list text
        // instead of rows.
        server.respond("/json/v2/cdn/competition/get_player_month_mvp_list",
                "{\"status\":1,\"data\":{\"playerMonthMvpList\":[]}}");
        Bundle args = new Bundle();
        // Given here without the 年 and 月 characters, unlike the first test.
        args.putString("yearMonth", "202403");
        open("MvpHistoryMonthFragment", args, 1);
        assertTrue(texts().toString(), texts().contains(activity.getString(R.string.wp)));
    }

    /** A ranked user goes to the month before, whose rank fails to load: sharing then shares the list, not his old rank. */
    @Test
    public void mvpHistoryMonthSharesTheListWhenTheOtherMonthsRankFails() throws Exception {
        // The rank path is used twice below: once for a normal answer and once for the failing
        // one.
        String rank = "/json/v2/competition/get_user_match_info";
        server.respond("/json/v2/cdn/competition/get_player_month_mvp_list", "{\"status\":1,\"data\":{\"hasPreMonth\":1,\"playerMonthMvpList\":["
                + "{\"playerBase\":{\"playerId\":5,\"nickname\":\"Lin\"},\"starNum\":7,\"winRate\":83}]}}");
        // The rank answer names player 77, the same id that signs in below.
        server.respond(rank, "{\"status\":1,\"data\":{\"rank\":5,\"starNum\":4,\"winRate\":60,\"playerBase\":{\"playerId\":77,\"nickname\":\"Me\"}}}");
        // The 500 with an empty body is the answer meant for the rank request the screen sends
        // after it moves to another month.
        server.respondInTurn(rank, 500, "application/json", new byte[0]);
        // Signing in makes the screen ask for the user's own rank, which is why open below waits
        // for two requests.
        EnvironmentHelper.signIn(77, "token", "Me", "");
        try {
            Bundle args = new Bundle();
            args.putString("yearMonth", "202403");
            // Waits for two requests: the month's list and the user's rank.
            open("MvpHistoryMonthFragment", args, 2);
            // The signed-in user's nickname must be on the page before the month changes.
            assertTrue(texts().toString(), texts().contains("Me"));
            // Reset before the click, as in the other tests that click through a filtered view.
            com.zaltatro.ktv.util.click.ClickFilter.reset();
            activity.findViewById(R.id.ajz).performClick();
            // Counts only requests for the rank path and waits, up to about 3 s, until the second
            // one has been sent.
            for (int i = 0; i < 150 && server.getRequests().stream().filter(r -> r.path.equals(rank)).count() < 2; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // A further 200 ms, so that the failing reply is handled before the next click.
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            activity.findViewById(R.id.ajv).performClick();
            // After that click, the view R.id.ajr has to be visible.
            assertEquals(View.VISIBLE, activity.findViewById(R.id.ajr).getVisibility());
        } finally {
            // In finally, so that a failed assertion does not leave the next test signed in.
            EnvironmentHelper.signOut();
        }
    }

    @Test
    public void aPlayersContestResultsShowTheDayOfEachResult() throws Exception {
        // getInstance keeps the current milliseconds, but the division by 1000 below drops them.
        Calendar day = Calendar.getInstance();
        // Set to 20:00 local time, well inside the day, so that the day rendered from it does not
        // depend on the time zone.
        day.set(2024, Calendar.MARCH, 15, 20, 0, 0);
        // createTime is sent in seconds, the calendar's milliseconds divided by 1000, while
        // currentTime stays in milliseconds.
        server.respond("/json/v2/competition/get_my_competition_list", "{\"status\":1,\"data\":{\"currentTime\":"
                + System.currentTimeMillis() + ",\"competitionResultList\":[{\"pkId\":3,\"result\":1,\"songName\":\"Moon\","
                + "\"createTime\":" + day.getTimeInMillis() / 1000 + ",\"playerBase1\":{\"playerId\":7,\"nickname\":\"Lin\"},"
                + "\"playerBase2\":{\"playerId\":6,\"nickname\":\"Wu\"}}]}}");
        // Waits for the song name, which appears once the row is bound.
        openResultsOf7("Moon");
        // The row has to show the song and the day formatted as month and day with the 月 and 日
        // characters.
        assertTrue(texts().toString(), texts().contains("Moon") && texts().contains("3月15日"));
    }

    /** The results' avatars keep their player's id in their tag (MyCompetitionAdapter) and show the served head picture, bound again too. */
    @Test
    public void aContestResultsAvatarShowsItsServedPictureWhenItsRowBindsAgain() throws Exception {
        // A blank 40 by 40 PNG, encoded at run time, is all the avatar needs to load.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Served with an image content type so that the image loader decodes the body.
        server.respond("/head/7.png", 200, "image/png", png.toByteArray());
        server.respond("/json/v2/competition/get_my_competition_list", "{\"status\":1,\"data\":{\"competitionResultList\":[{\"pkId\":3,"
                + "\"songName\":\"Moon\",\"playerBase1\":{\"playerId\":7,\"headImg\":\"" + server.getBaseUrl() + "/head/7.png\"}}]}}");
        openResultsOf7("Moon");
        // R.id.a2w is the avatar ImageView inside a row (it is cast to ImageView below), so the
        // walk up its parents reaches the list that holds the row.
        View list = activity.findViewById(R.id.a2w);
        // Walks up one parent at a time until the ListView; this assumes the avatar really sits
        // inside a ListView.
        while (!(list instanceof ListView)) {
            list = (View) list.getParent();
        }
        // Waits up to about 3 s for the loader's drawable, and forces the rows to bind again in
        // each round so that a rebind must not lose the picture.
        for (int i = 0; i < 150 && !(((ImageView) activity.findViewById(R.id.a2w)).getDrawable() instanceof GlideDrawable); i++) {
            ((ListView) list).invalidateViews(); // the rows bind again
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Only a GlideDrawable passes; a placeholder or a cleared image fails.
        assertTrue(((ImageView) activity.findViewById(R.id.a2w)).getDrawable() instanceof GlideDrawable);
    }

    /** A result still waiting for its rival has no rival's avatar to open: a finger on it leaves the results page. */
    @Test
    public void aFingerOnTheEmptyRivalOfAWaitingResultKeepsTheResults() throws Exception {
        // Result 6 and no second player in the row.
        server.respond("/json/v2/competition/get_my_competition_list", "{\"status\":1,\"data\":{\"competitionResultList\":[{\"pkId\":3,"
                + "\"result\":6,\"songName\":\"Moon\",\"playerBase1\":{\"playerId\":7,\"nickname\":\"Lin\"}}]}}");
        openResultsOf7("Moon");
        // Clicks the view R.id.aow in the only row.
        activity.findViewById(R.id.aow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The results page must still be the current fragment after the click.
        assertTrue(com.zaltatro.common.base.FragmentLauncher.getCurrentFragment() instanceof MatchResultListFragment);
    }

    /** A player's contest results whose info the server keeps refusing: one fall-back to the cache, then the error view to retry from. */
    @Test
    public void contestResultsWhoseInfoTheServerRefusesShowTheErrorView() throws Exception {
        String info = "/json/v2/competition/get_user_match_info";
        // Status 0 with an error text: the request succeeds over HTTP but the body reports a
        // refusal.
        server.respond(info, "{\"status\":0,\"error\":\"busy\"}");
        Bundle args = new Bundle();
        // Unlike openResultsOf7, no match info is passed, so the page has to fetch it from the
        // server itself.
        args.putInt("user_player_id", 7);
        // HostActivity reads the fragment class name and its arguments from these extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HostActivity.class)
                .putExtra(HostActivity.EXTRA_FRAGMENT, MatchResultListFragment.class.getName())
                .putExtra(HostActivity.EXTRA_ARGS, args);
        activity = Robolectric.buildActivity(HostActivity.class, intent).setup().get();
        // Waits up to about 3 s for the failure text to appear in the window.
        for (int i = 0; i < 150 && !texts().contains("加载失败，请稍后重试"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(texts().toString(), texts().contains("加载失败，请稍后重试"));
        // Exactly two info requests: a page that never retries, or that keeps retrying, fails this
        // count.
        assertEquals(2, server.getRequests().stream().filter(r -> r.path.equals(info)).count());
    }

    /** Opens player 7's contest results and waits until they show {@code shown}. */
    private void openResultsOf7(String shown) throws InterruptedException {
        // Player 7's id is passed both as an int and inside the match info, so the page need not
        // fetch the info.
        Bundle args = new Bundle();
        args.putInt("user_player_id", 7);
        // Gson builds the parcelable UserMatchInfo from JSON with 4 stars, 9 total and player 7.
        args.putParcelable("user_match_info", new Gson().fromJson(
                "{\"starNum\":4,\"totalNum\":9,\"playerBase\":{\"playerId\":7,\"nickname\":\"Lin\"}}",
                UserMatchInfo.class));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HostActivity.class)
                .putExtra(HostActivity.EXTRA_FRAGMENT, MatchResultListFragment.class.getName())
                .putExtra(HostActivity.EXTRA_ARGS, args);
        // Built with the intent, so the results page is the first fragment of the activity.
        activity = Robolectric.buildActivity(HostActivity.class, intent).setup().get();
        // Waits up to about 3 s; this helper does not assert, so the caller must check that the
        // text really appeared.
        for (int i = 0; i < 150 && !texts().contains(shown); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A song's PK detail whose list fails to load says so on the page (its own empty view, not the list header's). */
    @Test
    public void aSongsPkDetailThatFailsToLoadSaysSo() throws Exception {
        // No answer is registered for the detail path in this test; the test expects the failure
        // text all the same.
        openSongPkDetail("加载失败，点击重试");
        assertTrue(texts().toString(), texts().contains("加载失败，点击重试"));
        // The request carries the song id 31 that openSongPkDetail puts in the arguments.
        assertTrue(requested("/json/v2/cdn/competition/get_pk_match_detail_v02").contains("songId=31"));
    }

    /** With the song's PKs listed, the header holds its 评委 button where a finger reaches it, and a player's head opens his work. */
    @Test
    public void aSongsPkDetailHoldsItsJudgeButtonInItsHeader() throws Exception {
        // One PK between players 8 and 9, where only the second player's opus id, 502, is given.
        server.respond("/json/v2/cdn/competition/get_pk_match_detail_v02", "{\"status\":1,\"data\":{\"matchList\":[{\"pkId\":71,\"opusId2\":502,"
                + "\"playerBase1\":{\"playerId\":8,\"nickname\":\"Lin\"},\"playerBase2\":{\"playerId\":9,\"nickname\":\"Wu\"}}]}}");
        // Waits until the second player's nickname shows, so that the list and its header are laid
        // out.
        openSongPkDetail("Wu");
        View judge = activity.findViewById(R.id.ar6);
        int[] at = new int[2];
        // Gets the button's top-left corner in window coordinates; at[1] is its top.
        judge.getLocationInWindow(at);
        // The button must have a height and its bottom, at[1] plus that height, must not lie below
        // the bottom of R.id.aqt.
        assertTrue(judge.getHeight() > 0 && at[1] + judge.getHeight() <= activity.findViewById(R.id.aqt).getBottom());
        com.zaltatro.ktv.util.click.ClickFilter.reset();
        // Clicks R.id.a6v; the page opened has to carry the second player's opus, 502.
        activity.findViewById(R.id.a6v).performClick();
        // The opus id is read as a long from the new fragment's arguments.
        assertEquals(502L, com.zaltatro.common.base.FragmentLauncher.getCurrentFragment().getArguments().getLong("PLAY_OPUS_ID_KEY"));
    }

    /** Opens the PK detail of song 31 (5 players) and waits until it shows {@code shown}. */
    private void openSongPkDetail(String shown) throws InterruptedException {
        Bundle args = new Bundle();
        // The song item is built by Gson as in the other helpers: song 31 with 5 singers.
        args.putParcelable("key_matchsong", new Gson().fromJson("{\"song\":{\"songId\":31,\"songName\":\"Blue Sky\"},\"songsingNum\":5}",
                MatchSongItem.class));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HostActivity.class)
                .putExtra(HostActivity.EXTRA_FRAGMENT, MatchSongPKDetailFragment.class.getName())
                .putExtra(HostActivity.EXTRA_ARGS, args);
        activity = Robolectric.buildActivity(HostActivity.class, intent).setup().get();
        // Waits up to about 3 s for the given text; callers use either a row text or the failure
        // text.
        for (int i = 0; i < 150 && !texts().contains(shown); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void judgesCourseShowsTheJudgesRecord() throws Exception {
        // The summary has one day with 5 judged, 3 won and a 60 win rate.
        server.respond("/json/v2/competition/get_day_judge_summary", "{\"status\":1,\"data\":{\"judgeDaySummaryList\":"
                + "[{\"dateStr\":\"03-15\",\"totalNum\":5,\"winNum\":3,\"winRate\":60}]}}");
        // winRate is served here as a string, "75", not as a number.
        server.respond("/json/v2/competition/get_judge_info",
                "{\"status\":1,\"data\":{\"nickname\":\"Judge Lin\",\"totalNum\":42,\"winRate\":\"75\"}}");
        // Waits for the two requests, summary and judge info.
        open("JudgesCourseFragment", new Bundle(), 2);
        assertEquals("Judge Lin", ((TextView) activity.findViewById(R.id.a52)).getText().toString());
        // The string resource is formatted with the total of 42 and the rate with a percent sign
        // added, "75%".
        assertEquals(activity.getString(R.string.uc, 42, "75%"), ((TextView) activity.findViewById(R.id.a5h)).getText().toString());
    }

    /** A vote for the first player of a PK: the day's result row above it shows his votes on the left, as the vote's row does. */
    @Test
    public void judgesCourseShowsAVoteForTheFirstPlayerOnTheLeftInItsResultRow() throws Exception {
        // The day holds two vote entries: one carrying only player id 0, then a vote with 3 votes
        // for player 8 against 7 for player 9.
        server.respond("/json/v2/competition/get_day_judge_summary", "{\"status\":1,\"data\":{\"judgeDaySummaryList\":"
                + "[{\"dateStr\":\"03-15\",\"totalNum\":1,\"judgeVoteDetailList\":[{\"playerId\":0},"
                + "{\"playerId\":8,\"songName\":\"Moon\",\"p1SelectNum\":3,\"p2SelectNum\":7,"
                + "\"playerBase1\":{\"playerId\":8,\"nickname\":\"Lin\"},\"playerBase2\":{\"playerId\":9,\"nickname\":\"Wu\"}}]}]}}");
        open("JudgesCourseFragment", new Bundle(), 2);
        // The expandable list with the day's rows; they are bound only once they are scrolled into
        // view.
        android.widget.ExpandableListView list = activity.findViewById(R.id.a4_);
        for (int i = 0; i < 150 && !texts().contains("Moon"); i++) {
            Thread.sleep(20);
            // Each round scrolls to the last item so that the vote's row gets created.
            list.setSelection(list.getCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The votes must read 3 : 7, the first player's 3 on the left, and never the other way
        // round.
        assertTrue(texts().toString(), texts().contains("3 : 7"));
        assertFalse(texts().toString(), texts().contains("7 : 3"));
    }

    @Test
    public void matchMainShowsTheSongAndCountsTheJoinsLeft() throws Exception {
        String path = "/json/v2/competition/get_competition_info";
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 150 by 150 PNG served as the song's cover.
        Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server.respond("/cover.png", 200, "image/png", png.toByteArray());
        // 500 allowed and 100 joined, so 400 joins are left; the count below starts 50 above that.
        server.respond(path, "{\"status\":1,\"data\":{\"songName\":\"Match Song\",\"isRunning\":1,"
                + "\"songList\":[{\"song\":{\"songName\":\"Match Song\",\"albumURL\":\"" + server.getBaseUrl() + "/cover.png\"}}],"
                + "\"allowNum\":500,\"joinNum\":100,\"waitTime\":\"2:30\"}}");
        // Waits for three requests.
        open("MatchMainFragment", new Bundle(), 3);

        // far below the quota the count starts 50 above the joins left and steps down every 3 s
        MultiScrollNumber left = activity.findViewById(R.id.ant);
        // idleFor moves the looper's clock on by 2 s at once, with no real sleep, so timed posts
        // run in order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // 400 joins left plus 50 gives 450, still shown at 2 s.
        assertEquals(450, left.getNumber());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After 3 s more the number may have fallen by one to three, so anything from 447 to 449
        // passes.
        assertTrue(String.valueOf(left.getNumber()), left.getNumber() >= 447 && left.getNumber() <= 449);
        // the song's served cover keeps to its place in the row: 唱这首 under it keeps its height
        ImageView cover = activity.findViewById(R.id.aih);
        // Waits up to about 3 s of real time for the cover.
        for (int i = 0; i < 150 && !(cover.getDrawable() instanceof android.graphics.drawable.TransitionDrawable); i++) {
            Thread.sleep(20); // Glide fades the picture in over the placeholder
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(String.valueOf(cover.getDrawable()), cover.getDrawable() instanceof android.graphics.drawable.TransitionDrawable);
        // R.id.ars must keep a height greater than zero once the cover is loaded.
        assertTrue(activity.findViewById(R.id.ars).getHeight() > 0);

        // signed in and no opponent yet: the PK panel waits with the song
        server.respond("/json/v2/competition/get_pking_info_v02", "{\"status\":1,\"data\":{\"pkId\":0}}");
        // Cleared so that the count of nine below covers only the second opening.
        server.clearRequests();
        EnvironmentHelper.signIn(77, "token", "Me", "");
        try {
            // Signed in, the screen sends nine requests before the test reads it.
            open("MatchMainFragment", new Bundle(), 9);
            // Both strings are formatted with served values: the song name and the wait time of
            // "2:30".
            assertTrue(texts().toString(), texts().contains(activity.getString(R.string.rj, "Match Song")));
            assertTrue(texts().toString(), texts().contains(activity.getString(R.string.s6, "2:30")));
        } finally {
            EnvironmentHelper.signOut();
        }

        // near the quota it rolls straight to the joins left
        server.respond(path, "{\"status\":1,\"data\":{\"songName\":\"Match Song\",\"isRunning\":1,"
                + "\"allowNum\":100,\"joinNum\":90}}");
        server.clearRequests();
        // Signed out again, this opening waits for three requests, as the first did.
        open("MatchMainFragment", new Bundle(), 3);
        // Found again, because open built a new activity and the old view belongs to the previous
        // one.
        left = activity.findViewById(R.id.ant);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // 100 minus 90 gives 10, and after 3 s the number must already show 10.
        assertEquals(10, left.getNumber());
    }

    /** The footer lists the players of each rank; 查看全部 of the first (选手榜) opens the MVP players' rank. */
    @Test
    public void matchMainFooterListsTheRanksAndOpensThePlayersRank() throws Exception {
        // The rank reply holds one MVP player and one judge whose row names a song.
        server.respond("/json/v2/cdn/competition/get_pk_rank", "{\"status\":1,\"data\":{\"playerMonthMvpList\":["
                + "{\"playerBase\":{\"playerId\":11,\"nickname\":\"Lin\"}}],\"judgeLevelList\":["
                + "{\"playerBase\":{\"playerId\":13,\"nickname\":\"Zhao\"},\"songName\":\"晴天\"}]}}");
        server.respond("/json/v2/competition/get_competition_info", "{\"status\":1,\"data\":{\"songName\":\"Match Song\",\"isRunning\":1}}");
        EnvironmentHelper.signIn(77, "token", "Me", "");
        try {
            // Signed in, the screen sends ten requests before the list is read.
            open("MatchMainFragment", new Bundle(), 10);
            ListView list = activity.findViewById(R.id.ktv_match_detail_list);
            // Up to 100 rounds of scrolling to the list's end, so the footer rows get built.
            for (int i = 0; i < 100 && !texts().contains("Lin"); i++) {
                Thread.sleep(20);
                list.setSelection(list.getCount() - 1);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The judge row's song name is expected inside the string resource formatted with it.
            assertTrue(texts().toString(), texts().contains("Lin") && texts().contains("Zhao")
                    && texts().contains(activity.getString(R.string.ra, "晴天")));
            ((ViewGroup) activity.findViewById(R.id.aiy)).getChildAt(0).findViewById(R.id.hn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The text of the string resource has to be on screen after that one idle.
            assertTrue(texts().toString(), texts().contains(activity.getString(R.string.te)));
        } finally {
            EnvironmentHelper.signOut();
        }
    }

    @Test
    public void everyContestScreenSendsItsRequestsToTheirOwnAddress() throws Exception {
        EnvironmentHelper.signIn(77, "token", "Me", "");
        try {
            Bundle args = new Bundle();
            args.putString("yearMonth", "202403");
            // Each screen is opened by name and paired, by index, with the request count in the
            // next array; the two arrays must stay the same length.
            String[] screens = {"MatchMainFragment", "JudgesMainFragment", "JudgesCourseFragment", "MvpHistoryMonthFragment",
                    "MatchAuditionFragment", "AuditionMainFragment", "AuditionRadioFragment"};
            // MatchMainFragment waits for 8 requests here, not the 9 seen in the earlier test,
            // because no canned answers are registered for it in this test.
            int[] requests = {8, 4, 3, 3, 2, 2, 1};
            for (int i = 0; i < screens.length; i++) {
                // Cleared before each screen, so the check below sees only that screen's requests.
                server.clearRequests();
                // The same args, holding yearMonth, are passed to every screen, but only the month
                // history screen uses it.
                open(screens[i], args, requests[i]);
                for (BackendStubServer.RecordedRequest request : server.getRequests()) {
                    // Every recorded path must begin with /json/; the message lists all requests
                    // of the failing screen.
                    assertTrue(screens[i] + " sent " + server.getRequests(), request.path.startsWith("/json/"));
                }
            }
        } finally {
            EnvironmentHelper.signOut();
        }
    }

    @Test
    public void judgesMainHoldsTheCardsBackInsideTheJudgingBreak() throws Exception {
        String path = "/json/v2/cdn/competition/to_judge";
        // a break that never contains now: no cards left shows the empty page, no break tip
        ConfigManager.putString("keyKtvMatchRestStartTime", "00:00");
        ConfigManager.putString("keyKtvMatchRestEndTime", "00:00");
        server.respond(path, "{\"status\":1,\"data\":{\"opusPKList\":[]}}");
        // Waits for five requests before the texts are read.
        open("JudgesMainFragment", new Bundle(), 5);
        // With no PKs the page shows the string resource R.string.mq and not R.string.ns.
        assertTrue(texts().toString(), texts().contains(activity.getString(R.string.mq)));
        assertFalse(texts().toString(), texts().contains(activity.getString(R.string.ns)));

        // a break around now: even with cards the page shows the break tip instead
        ConfigManager.putString("keyKtvMatchRestEndTime", "24:00");
        // Two PKs are served, but the page must not show their song names.
        server.respond(path, "{\"status\":1,\"data\":{\"opusPKList\":[{\"pkId\":11,\"songName\":\"Moon River\"},"
                + "{\"pkId\":12,\"songName\":\"Blue Sky\"}]}}");
        // Cleared so that the second opening waits for its own five requests.
        server.clearRequests();
        open("JudgesMainFragment", new Bundle(), 5);
        assertTrue(texts().toString(), texts().contains(activity.getString(R.string.ns)));
        assertFalse(texts().toString(), texts().contains("Moon River"));
    }

    @Test
    public void judgesMainShowsTheCardOnceItsSongsLyricIsThere() throws Exception {
        EnvironmentHelper.signIn(77, "token", "Me", "");
        try {
            // The same start and end time as in the first half of the previous test.
            ConfigManager.putString("keyKtvMatchRestStartTime", "00:00");
            ConfigManager.putString("keyKtvMatchRestEndTime", "00:00");
            // Saved with song id 3, hash ee11 and lyric id 961; the PK served below carries the
            // same song id and hash.
            LyricInfo lyric = new LyricInfo(); // the default lyric of the song, in the local lyric store
            lyric.setSongId(3);
            lyric.setSongHash("ee11");
            lyric.setLyricId("961");
            lyric.setIsDefault(1);
            SongInfoCache.save(lyric);
            // The lyric file path is derived from the lyric id 961 by SongHelper.
            File lrc = new File(SongHelper.getLyricPath("961"));
            // Creates any missing parent directories, since Files.write does not create them.
            lrc.getParentFile().mkdirs();
            // Two timed lines in UTF-8, so the lyric file has content to read.
            Files.write(lrc.toPath(), "[00:01.00]Moon river\n[00:04.00]wider than a mile\n".getBytes("UTF-8"));
            // Player 9 is the first player and player 8 the second, and both must show on the
            // card.
            server.respond("/json/v2/cdn/competition/to_judge", "{\"status\":1,\"data\":{\"opusPKList\":[{\"pkId\":11,"
                    + "\"songName\":\"Moon River\",\"songId\":3,\"songHash\":\"ee11\",\"playerBase1\":{\"playerId\":9,"
                    + "\"nickname\":\"Wu\"},\"playerBase2\":{\"playerId\":8,\"nickname\":\"Lin\"}}]}}");
            open("JudgesMainFragment", new Bundle(), 5);
            // Waits up to about 2 s until R.id.g2 becomes visible.
            for (int i = 0; i < 100 && activity.findViewById(R.id.g2).getVisibility() != View.VISIBLE; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(View.VISIBLE, activity.findViewById(R.id.g2).getVisibility());
            assertTrue(texts().toString(), texts().contains("Lin") && texts().contains("Wu"));
            // R.id.a75 must be gone once the card is shown.
            assertEquals(View.GONE, activity.findViewById(R.id.a75).getVisibility());
        } finally {
            EnvironmentHelper.signOut();
        }
    }

    @Test
    public void judgesMainOpenedForAPkTheListHoldsTwiceShowsItsCard() throws Exception {
        EnvironmentHelper.signIn(77, "token", "Me", "");
        try {
            ConfigManager.putString("keyKtvMatchRestStartTime", "00:00");
            ConfigManager.putString("keyKtvMatchRestEndTime", "00:00");
            // One PK JSON that is reused below; only its copy in the middle gets pkId 12.
            String pk = "{\"pkId\":11,\"songName\":\"Moon River\",\"playerBase1\":{\"playerId\":9,"
                    + "\"nickname\":\"Wu\"},\"playerBase2\":{\"playerId\":8,\"nickname\":\"Lin\"}}";
            // The list serves pkId 11, then 12, then 11 again, so the requested PK appears twice.
            server.respond("/json/v2/cdn/competition/to_judge", "{\"status\":1,\"data\":{\"opusPKList\":[" + pk + ","
                    + pk.replace("\"pkId\":11", "\"pkId\":12") + "," + pk + "]}}");
            Bundle args = new Bundle();
            // The requested PK is 11, with player 9, the first player of that PK.
            args.putInt("pkId", 11);
            args.putInt("playerId", 9);
            open("JudgesMainFragment", args, 5);
            // Waits up to about 2 s for the second player's nickname.
            for (int i = 0; i < 100 && !texts().contains("Lin"); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(texts().toString(), texts().contains("Lin") && texts().contains("Wu"));
        } finally {
            EnvironmentHelper.signOut();
        }
    }

    /** The clue-card page (as the mystery-gift dialog opens it): a finger on a video card's play button opens its video, whose address the page asks by the card's hash, and plays it. */
    @Test
    public void aVideoCardOnTheClueCardPageOpensItsVideo() throws Exception {
        // The reply gives a path relative to the server rather than a full URL.
        server.respond("/json/v2/constant/file_url", "{\"status\":1,\"data\":{\"fileUrl\":\"/video/clue1.mp4\"}}");
        // Every media source reports a 3000 ms duration with no preparation delay, so the shadow
        // player can prepare and start on any source.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        EnvironmentHelper.signIn(77, "token", "Me", "");
        try {
            // A single video card, type 3, whose content vh1 is the hash the video address is
            // asked by.
            openClueCards("{\"clueCardType\":3,\"subClueCardList\":[{\"clueCardId\":71,\"clueCardContent\":\"vh1\",\"showWeight\":1,\"composeClueCardId\":7}]}");
            activity.findViewById(R.id.m8).performClick();
            com.zaltatro.ktv.framework.video.EasyVideoPlayer player = null;
            // Up to 500 rounds, about 10 s; the player is found again each round because its view
            // exists only after the video page is created.
            for (int i = 0; i < 500 && (player == null || !player.isPlaying()); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                player = activity.findViewById(R.id.bjy);
            }
            // The whole query must be fileName set to the card's content, vh1.
            assertEquals("fileName=vh1", requested("/json/v2/constant/file_url"));
            assertTrue(player.isPlaying());
        } finally {
            EnvironmentHelper.signOut();
        }
    }

    /** A clue card's video the server has no address for: the video page says it can't play it and closes. */
    @Test
    public void aVideoWithoutAnAddressClosesItsPageWithATip() throws Exception {
        // A successful reply whose data has no file URL.
        server.respond("/json/v2/constant/file_url", "{\"status\":1,\"data\":{}}");
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("VideoPlayHash", "vh2");
        // Opened directly with the hash in its arguments, so the video page is the only fragment
        // on the activity.
        com.zaltatro.common.base.FragmentLauncher.startFragment(com.zaltatro.ktv.android.common.activity.VideoPlayFragment.class, args);
        // Waits up to about 5 s for the activity to start finishing.
        for (int i = 0; i < 250 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("fileName=vh2", requested("/json/v2/constant/file_url"));
        // The latest toast has to carry exactly this text.
        assertEquals("视频播放出错，自动退出", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // the video page was the only page: closing it closes the activity
        assertTrue(activity.isFinishing());
    }

    /** The clue-card page: a finger on a picture card shows its picture in the preview, which a finger on it closes. */
    @Test
    public void aPictureCardOnTheClueCardPageShowsItsPicture() throws Exception {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // A 200 by 200 PNG served at a path that the card refers to relatively.
        android.graphics.Bitmap.createBitmap(200, 200, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        server.respond("/clue/60.png", 200, "image/png", png.toByteArray());
        EnvironmentHelper.signIn(78, "token", "Me", ""); // another player than the video card's test: the page's list is cached per player
        try {
            // A single picture card, type 1, whose image path points at the PNG above.
            openClueCards("{\"clueCardType\":1,\"subClueCardList\":[{\"clueCardId\":60,\"clueCardImg\":\"/clue/60.png\",\"showWeight\":1}]}");
            activity.findViewById(R.id.m3).performClick();
            // The preview is taken as the most recent dialog that was shown.
            android.app.Dialog preview = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            // The preview's content view holds the picture as its first child.
            android.widget.ImageView picture = (android.widget.ImageView) ((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0);
            // Waits up to about 10 s for the image to load into the picture.
            for (int i = 0; i < 500 && picture.getDrawable() == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The 200 by 200 image has to be laid out larger than its own size in both directions.
            assertTrue(picture.getDrawable() != null && picture.getWidth() > 200 && picture.getHeight() > 200);
            picture.performClick();
            // One click on the picture must dismiss the preview.
            assertFalse(preview.isShowing());
        } finally {
            EnvironmentHelper.signOut();
        }
    }

    /** The clue-card page: 送给朋友 on a card, 确定, then the share panel's friends item opens the friend page with the card (type 1) and its link. */
    @Test
    public void aClueCardGivenToAFriendOpensTheFriendPageWithTheCard() throws Exception {
        // The reply carries the link that the friend page has to receive.
        server.respond("/json/v2/audition/sub_clue_card_url", "{\"status\":1,\"data\":{\"sendClueCardUrl\":\"http://k.example/clue?c=60\"}}");
        EnvironmentHelper.signIn(79, "token", "Me", ""); // another player than the other clue-card tests: the page's list is cached per player
        try {
            // One card, 60, of type 1 with no image.
            openClueCards("{\"clueCardType\":1,\"subClueCardList\":[{\"clueCardId\":60,\"showWeight\":1,\"composeClueCardId\":7}]}");
            activity.findViewById(R.id.m6).performClick();
            // button1 is the positive button of the confirmation dialog that opened last.
            org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
            // The idle lets the share panel that follows the confirmation show.
            shadowOf(Looper.getMainLooper()).idle();
            // The panel is now the latest dialog; its content view holds a ViewGroup whose first
            // child is the ListView of share targets.
            ViewGroup panel = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
            ((ListView) ((ViewGroup) panel.getChildAt(0)).getChildAt(0)).performItemClick(null, 5, 5);
            // Waits up to about 5 s for the friend page to become the current fragment.
            for (int i = 0; i < 250 && !(com.zaltatro.common.base.FragmentLauncher.getCurrentFragment()
                    instanceof com.zaltatro.ktv.android.share.activity.ShareToFriendFragment); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            Bundle card = com.zaltatro.common.base.FragmentLauncher.getCurrentFragment().getArguments();
            // The link request carries the signed-in player 79 and the card id 60.
            assertEquals("playerId=79&subClueCardId=60", requested("/json/v2/audition/sub_clue_card_url"));
            // The friend page gets type 1 and the served link in its arguments.
            assertEquals(1, card.getInt("type"));
            assertEquals("http://k.example/clue?c=60", card.getString("url"));
        } finally {
            EnvironmentHelper.signOut();
        }
    }

    /** Opens the clue-card page of the signed-in user on singer 5's cards (the clue_card_list entries given) and waits for them. */
    private void openClueCards(String cards) throws InterruptedException {
        // One masked singer with id 5 and, below, the clue card list built from the given entries.
        server.respond("/json/v2/cdn/competition/get_masks", "{\"status\":1,\"data\":{\"maskedSingerList\":[{\"maskedSingerId\":5}]}}");
        server.respond("/json/v2/audition/clue_card_list", "{\"status\":1,\"data\":{\"clueCardList\":[" + cards + "]}}");
        // A fresh activity, with the clue-card page started on it through FragmentLauncher and no
        // arguments.
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        com.zaltatro.common.base.FragmentLauncher.startFragment(com.zaltatro.ktv.android.match.activity.ClueCardFragment.class, null);
        // Waits up to about 10 s until R.id.m3 can be found in the window.
        for (int i = 0; i < 500 && activity.findViewById(R.id.m3) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        com.zaltatro.ktv.util.click.ClickFilter.reset(); // the last test's tap is no tap on this page
    }

    /** The frame of a judge row in a colour of its own (native graphics to read the drawn pixels): its fill, and the stripes of the fence style, show that colour. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aRectangleGivenAColourDrawsInIt() {
        // An activity is only needed as the view's context; the frame is never attached to a
        // window.
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        com.zaltatro.ktv.android.match.widget.RectangleView frame = new com.zaltatro.ktv.android.match.widget.RectangleView(activity, null);
        frame.setColor(android.graphics.Color.RED);
        // Laid out by hand at 200 by 60, since the view is never measured by a parent.
        frame.layout(0, 0, 200, 60);
        // Styles 0 and 6 are each drawn once with the same colour.
        for (int style : new int[] {0, 6}) {
            frame.setStyleType(style);
            // A fresh bitmap for each style, so that no pixel of the first drawing can satisfy the
            // second check.
            Bitmap drawn = Bitmap.createBitmap(200, 60, Bitmap.Config.ARGB_8888);
            frame.draw(new android.graphics.Canvas(drawn));
            // The pixel at x 5, y 30 lies near the left edge and half way down the 60-pixel
            // height, and must be exactly red.
            assertEquals("style " + style, android.graphics.Color.RED, drawn.getPixel(5, 30));
        }
    }

    /** The rank on the share card: a new number of the same digits (the same width) is drawn again. */
    @Test
    public void aNewNumberOfTheSameWidthIsDrawnAgain() {
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // Set as the content view so that invalidation is tracked on an attached view.
        NumberPicView rank = new NumberPicView(activity, null);
        activity.setContentView(rank);
        // 12 and 21 have the same number of digits, so the view's width stays the same between
        // them.
        rank.setNum("12");
        shadowOf(Looper.getMainLooper()).idle();
        // Clears the flag left by the first number, so that only the change to 21 can set it
        // again.
        shadowOf(rank).clearWasInvalidated();
        rank.setNum("21");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(rank).wasInvalidated());
    }
}
