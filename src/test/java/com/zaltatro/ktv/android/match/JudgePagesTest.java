/*
 * Robolectric tests for the judge pages reached from the judge course and for the judge list by
 * level, each run against a BackendStubServer whose URL replaces KtvUrlConfig.serverHost between
 * startServer and stopServer. A test stubs JSON or image answers, builds a HostActivity and starts
 * a screen through the target manager or FragmentLauncher. It then pumps the main looper with
 * short sleeps so network threads can answer. Finally it checks the query strings the stub
 * recorded and the visible texts or view sizes, through tap, texts and query, which read the
 * latest activity and server.
 */
package com.zaltatro.ktv.android.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.dto.sing.match.JudgeListInfo;
import com.zaltatro.host.HostActivity;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.constant.KtvUrlConfig;
import com.zaltatro.ktv.android.protocol.match.JudgeListProtocol2;
import com.zaltatro.ktv.android.song.SongHelper;
import com.zaltatro.ktv.framework.common.entity.LyricInfo;
import com.zaltatro.ktv.framework.common.util.ConfigManager;
import com.zaltatro.ktv.framework.common.util.SongInfoCache;
import com.zaltatro.ktv.framework.delegate.KtvTargetManagerImpl;
import com.zaltatro.stubs.server.BackendStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The judge sub-pages reached from the judge course (level page, card centre) and the judge list by level. */
@RunWith(RobolectricTestRunner.class)
public class JudgePagesTest {

    /**
     * A fresh stub per test, started in startServer and stopped in stopServer; every assertion on
     * requests reads what this instance recorded.
     */
    private BackendStubServer server;
    /**
     * Keeps the static host so stopServer can put it back; otherwise later tests in the same run
     * would still point at a stopped server.
     */
    private String oldHost;
    /**
     * Set by open or directly by a test; tap and texts walk this activity's window, so they only
     * see the most recently built activity.
     */
    private HostActivity activity;

    @Before
    public void startServer() throws Exception {
        server = new BackendStubServer().start();
        oldHost = KtvUrlConfig.serverHost;
        // The host is a static, so from here the app's requests built from it reach the stub.
        KtvUrlConfig.serverHost = server.getBaseUrl();
    }

    @After
    public void stopServer() {
        // Sign-in state outlives a test, so it is cleared here; tests that never sign in, such as
        // the signed-out one, would otherwise inherit the previous session.
        EnvironmentHelper.signOut();
        KtvUrlConfig.serverHost = oldHost;
        server.stop();
    }

    /**
     * Builds a fresh HostActivity, asks the target manager to start the named screen with empty
     * arguments, asserting it accepted, then waits for the given number of recorded requests.
     */
    private void open(String screen, int requests) throws InterruptedException {
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        assertTrue(KtvTargetManagerImpl.getInstance().getKtvTarget().startFragment(screen, new Bundle()));
        waitFor(requests);
    }

    /**
     * Two phases: up to 150 rounds of 20 ms, about 3 s, while fewer than requests calls are
     * recorded, then 10 more rounds, about 200 ms, so answers already received reach the views.
     * The sleep gives the HTTP threads real time and idle() runs what they posted to the main
     * thread. With requests 0 the first loop ends at once and only the settle phase runs. Reaching
     * the count is not asserted here.
     */
    private void waitFor(int requests) throws InterruptedException {
        for (int i = 0; i < 150 && server.getRequests().size() < requests; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Taps the view with this id that has a click listener (list headers repeat some ids). */
    private void tap(int id) {
        // Collects every match first, because several views can share the id and only one may
        // carry the listener; the first with a listener in tree order is clicked.
        List<View> found = new ArrayList<>();
        find(activity.getWindow().getDecorView(), id, found);
        for (View view : found) {
            if (view.hasOnClickListeners()) {
                view.performClick();
                return;
            }
        }
        // The message names the id and the views found, instead of a tap that silently does
        // nothing.
        throw new AssertionError("no clickable view " + id + " among " + found);
    }

    /**
     * Depth-first walk that adds every view with this id, hidden ones included.
     */
    private static void find(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /**
     * Visible, non-empty texts in tree order; the tests only use contains, so order and duplicates
     * do not matter.
     */
    private List<String> texts() {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Only VISIBLE counts, so INVISIBLE and GONE views are skipped, and returning here drops
        // their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Query string of the first recorded request whose path equals path exactly, or null if there
     * is none; parameters such as playerId=77 are then matched inside it.
     */
    private String query(String path) {
        for (BackendStubServer.RecordedRequest request : server.getRequests()) {
            if (request.path.equals(path)) {
                return request.query;
            }
        }
        return null;
    }

    @Test
    public void judgeLevelPageOpensFromTheCourseWithTheLevelAndItsPrivileges() throws Exception {
        // Player 77 signs in, so the requests should carry playerId=77, which the assertions
        // check.
        EnvironmentHelper.signIn(77, "token", "Me", "");
        server.respond("/json/v2/competition/get_judge_info", "{\"status\":1,\"data\":{\"nickname\":\"Judge Lin\","
                + "\"growth\":320,\"nextJudgeLevelId\":4,\"nextJudgeLevelName\":\"Gold\","
                + "\"judgeLevel\":{\"judgeLevelId\":3,\"judgeLevelName\":\"Silver\"}}}");
        server.respond("/json/v2/audition/judge_privilege_list",
                "{\"status\":1,\"data\":{\"judgeLevelId\":3,\"list\":[{\"judgePrivilegeName\":\"Double vote\"}]}}");
        // The course screen is awaited for two requests; clearing the log afterwards leaves the
        // query calls below with only what the tap sent.
        open("JudgesCourseFragment", 2);
        server.clearRequests();
        tap(R.id.a55);
        // The tap is expected to cause three requests, waited for up to about 3 s.
        waitFor(3);

        // The failure message shows the recorded query, or null when the path was never requested.
        assertTrue(String.valueOf(query("/json/v2/competition/get_judge_info")),
                query("/json/v2/competition/get_judge_info").contains("playerId=77"));
        assertTrue(query("/json/v2/audition/judge_mission_list").contains("playerId=77"));
        List<String> shown = texts();
        // Each expected text derives from the stub: level name Silver, growth 320 as the format
        // argument of R.string.li, next level name Gold and the privilege name Double vote.
        assertTrue(shown.toString(), shown.contains("Silver评委"));
        assertTrue(shown.toString(), shown.contains(activity.getString(R.string.li, 320)));
        assertTrue(shown.toString(), shown.contains("Gold特权"));
        assertTrue(shown.toString(), shown.contains("Double vote"));
    }

    /** The next level's privileges that failed to load and then load on a retry from its tab show without the error over them. */
    @Test
    public void judgeLevelPagesNextPrivilegesLoadedOnARetryShowWithoutTheError() throws Exception {
        EnvironmentHelper.signIn(77, "token", "Me", "");
        server.respond("/json/v2/competition/get_judge_info", "{\"status\":1,\"data\":{\"nickname\":\"Judge Lin\","
                + "\"growth\":320,\"nextJudgeLevelId\":4,\"nextJudgeLevelName\":\"Gold\","
                + "\"judgeLevel\":{\"judgeLevelId\":3,\"judgeLevelName\":\"Silver\"}}}");
        // in turn: the current level, the next level twice failing, then the next level
        String path = "/json/v2/audition/judge_privilege_list";
        // A reply with status 0 and an error message; after a failed retry that message must be on
        // screen.
        String busy = "{\"status\":0,\"error_code\":20001,\"error\":\"Privileges busy\"}";
        // Each answer is queued for the same path with status 200, so the HTTP call itself
        // succeeds and only the JSON status marks a failure.
        for (String answer : new String[]{"{\"status\":1,\"data\":{\"list\":[{\"judgePrivilegeName\":\"Double vote\"}]}}", busy, busy,
                "{\"status\":1,\"data\":{\"list\":[{\"judgePrivilegeName\":\"Triple vote\"}]}}"}) {
            server.respondInTurn(path, 200, "application/json; charset=utf-8", answer.getBytes("UTF-8"));
        }
        // The level page is started directly through FragmentLauncher with no arguments, not from
        // the course screen.
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        com.zaltatro.common.base.FragmentLauncher.startFragment(
                com.zaltatro.ktv.android.match.activity.JudgeLevelFragment.class, null);
        waitFor(4);
        tap(R.id.a20); // the next level's tab retries its load, which fails again
        // Polls up to 150 rounds of 20 ms for the error text itself rather than a request count,
        // since the retry's outcome is what is checked.
        for (int i = 0; i < 150 && !texts().contains("Privileges busy"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(texts().toString(), texts().contains("Privileges busy"));
        tap(R.id.a20); // and again, which loads them
        for (int i = 0; i < 150 && !texts().contains("Triple vote"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(texts().toString(), texts().contains("Triple vote"));
        // The success must also take the earlier error text off the screen, not only add the list.
        assertFalse(texts().toString(), texts().contains("Privileges busy"));
    }

    @Test
    public void judgeLevelPageSignedOutAsksNothing() throws Exception {
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        com.zaltatro.common.base.FragmentLauncher.startFragment(
                com.zaltatro.ktv.android.match.activity.JudgeLevelFragment.class, null);
        // With 0 only the 200 ms settle phase runs; any request the signed-out page sent by then
        // shows up in the count below.
        waitFor(0);
        assertEquals(server.getRequests().toString(), 0, server.getRequests().size());
        // The view with id a17 must exist, so the page was built although it asked for nothing.
        assertNotNull(activity.findViewById(R.id.a17));
    }

    /** The level page whose judge info the server refuses says why, instead of an empty header. */
    @Test
    public void judgeLevelPageSaysWhyItsJudgeInfoFailed() throws Exception {
        EnvironmentHelper.signIn(77, "token", "Me", "");
        // Status 0 with an error message; that message text must appear on the page.
        server.respond("/json/v2/competition/get_judge_info", "{\"status\":0,\"error_code\":20001,\"error\":\"Judge info is resting\"}");
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        com.zaltatro.common.base.FragmentLauncher.startFragment(
                com.zaltatro.ktv.android.match.activity.JudgeLevelFragment.class, null);
        // Waits for three requests or about 3 s before looking for the message.
        waitFor(3);
        assertTrue(texts().toString(), texts().contains("Judge info is resting"));
    }

    @Test
    public void cardCentreFromTheCourseListsTheCardsAndTheKindsStillToOpen() throws Exception {
        EnvironmentHelper.signIn(77, "token", "Me", "");
        // Set before the page opens, so the value is in place when the page is created.
        com.zaltatro.ktv.android.match.helper.JudgePreference.getInstance().setMaskedSingerSwitch(0);
        // Stubbed summary with card ids 1 and 9 only, num 2 and 1, both valid; the checks below
        // depend on which ids are present.
        server.respond("/json/v2/competition/list_kcard_summary", "{\"status\":1,\"data\":{\"listSize\":2,\"total\":2,"
                + "\"list\":[{\"id\":1,\"name\":\"Free card\",\"num\":2,\"isValid\":1},"
                + "{\"id\":9,\"name\":\"Gold card\",\"num\":1,\"isValid\":1}]}}");
        open("JudgesCourseFragment", 2);
        server.clearRequests();
        // Only the summary request is expected from this tap.
        tap(R.id.a58);
        waitFor(1);

        assertTrue(query("/json/v2/competition/list_kcard_summary").contains("playerId=77"));
        List<String> shown = texts();
        assertTrue(shown.toString(), shown.contains("Free card"));
        assertTrue(shown.toString(), shown.contains("Gold card"));
        // an open free card (id 1 with num > 0) needs no placeholder; the medium card (id 3) is missing
        assertFalse(shown.toString(), shown.contains(activity.getString(R.string.md)));
        assertTrue(shown.toString(), shown.contains(activity.getString(R.string.la)));
        assertTrue(shown.toString(), shown.contains(activity.getString(R.string.no)));
    }

    /** The card centre whose card list fails shows the error, not the kinds to open as if the user had no cards. */
    @Test
    public void cardCentreWhoseListFailsShowsTheError() throws Exception {
        EnvironmentHelper.signIn(77, "token", "Me", "");
        com.zaltatro.ktv.android.match.helper.JudgePreference.getInstance().setMaskedSingerSwitch(0);
        // try/finally puts the switch back to 1 even when an assertion fails.
        try {
            server.respond("/json/v2/competition/list_kcard_summary", "{\"status\":0,\"error_code\":20001,\"error\":\"busy\"}");
            activity = Robolectric.buildActivity(HostActivity.class).setup().get();
            com.zaltatro.common.base.FragmentLauncher.startFragment(
                    com.zaltatro.ktv.android.match.activity.JudgeKCardCenterFragment.class, null);
            waitFor(1);

            List<String> shown = texts();
            // The failed list must show the text of R.string.zk and must not show R.string.no,
            // which the successful card centre test does show.
            assertTrue(shown.toString(), shown.contains(activity.getString(R.string.zk)));
            assertFalse(shown.toString(), shown.contains(activity.getString(R.string.no)));
        } finally {
            com.zaltatro.ktv.android.match.helper.JudgePreference.getInstance().setMaskedSingerSwitch(1); // the switch's default, for the next case
        }
    }

    /** A level's judge list shows each judge's served level picture at its small place, not across the row. */
    @Test
    public void aLevelsJudgeListShowsTheLevelPictureSmall() throws Exception {
        // A 150 by 150 PNG made in memory and served by the stub, so the image loader gets a
        // decodable picture.
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(150, 150, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        server.respond("/level/7.png", 200, "image/png", png.toByteArray());
        // The picture URL is absolute, built from the stub's base URL.
        server.respond("/json/v2/cdn/competition/get_judge_list", "{\"status\":1,\"data\":{\"judgeList\":[{\"judgeLevelImg\":\""
                + server.getBaseUrl() + "/level/7.png\",\"playerBase\":{\"playerId\":8,\"nickname\":\"Lin\"}}]}}");
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        Bundle args = new Bundle();
        // judgeLevelId 7 must come back in the list request's query.
        args.putInt("judgeLevelId", 7);
        com.zaltatro.common.base.FragmentLauncher.startFragment(com.zaltatro.ktv.android.match.activity.JudgeLevelListFragment.class, args);
        android.widget.ImageView level = null;
        // The image view is looked up again each round, since it exists only once the row is
        // bound; the loop stops when it has a drawable, or after about 3 s.
        for (int i = 0; i < 150 && (level == null || level.getDrawable() == null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            level = activity.findViewById(R.id.a2y);
        }
        assertTrue(query("/json/v2/cdn/competition/get_judge_list").contains("judgeLevelId=7"));
        // The source is 150 pixels wide, so a laid-out width above 0 and below 100 shows it was
        // drawn smaller than its own size; the message gives the actual size.
        assertTrue(level.getWidth() + "x" + level.getHeight(), level.getDrawable() != null && level.getWidth() > 0 && level.getWidth() < 100);
    }

    @Test
    public void judgeListByLevelIsSentToItsAddress() throws Exception {
        EnvironmentHelper.signIn(77, "token", "Me", "");
        // The protocol is driven directly, without a page; the activity is only passed to its
        // constructor.
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        server.respond("/json/v2/competition/judge_list", "{\"status\":1,\"data\":{\"total\":1,"
                + "\"judgeList\":[{\"judgeLevelName\":\"Silver\"}]}}");
        // A one-element array lets the anonymous callback hand its result to the polling loop,
        // since a captured local could not be reassigned.
        final JudgeListInfo[] answer = new JudgeListInfo[1];
        new JudgeListProtocol2(activity).requestJudgeList(3, new JudgeListProtocol2.Callback() {
            @Override
            public void onSuccess(JudgeListInfo info) {
                answer[0] = info;
            }
        });
        // Polls up to about 3 s until onSuccess has run; only success is handled, so a failed
        // request leaves answer[0] null and assertNotNull fails.
        for (int i = 0; i < 150 && answer[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(query("/json/v2/competition/judge_list").contains("judgeLevelId=3"));
        assertNotNull(answer[0]);
        // The total of 1 from the stub must come back through getTotal.
        assertEquals(1, answer[0].getTotal());
    }

    /** The judges page's card shows the song and both players' names and levels, each with a height, and both players' heads. */
    @Test
    public void judgesPageCardTextsAndHeadsHaveHeight() throws Exception {
        EnvironmentHelper.signIn(77, "token", "Me", "");
        // Start and end of the judging break are both 00:00, so the break has no length and never
        // covers the test's time.
        ConfigManager.putString("keyKtvMatchRestStartTime", "00:00");
        ConfigManager.putString("keyKtvMatchRestEndTime", "00:00");
        LyricInfo lyric = new LyricInfo(); // the song's lyric in the local lyric store, so the card shows
        lyric.setSongHash("ee11");
        lyric.setLyricId("961");
        lyric.setIsDefault(1);
        SongInfoCache.save(lyric);
        // The lyric file goes at the path SongHelper derives from lyric id 961, the id saved with
        // hash ee11; mkdirs makes its directory if it is missing.
        File lrc = new File(SongHelper.getLyricPath("961"));
        lrc.getParentFile().mkdirs();
        Files.write(lrc.toPath(), "[00:01.00]Moon river\n".getBytes("UTF-8"));
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // One 60 by 60 PNG serves both heads; the checks below need at least 32 pixels a side on
        // screen.
        android.graphics.Bitmap.createBitmap(60, 60, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        server.respond("/head/9.png", 200, "image/png", png.toByteArray());
        server.respond("/head/8.png", 200, "image/png", png.toByteArray());
        // The head paths are relative and are served by the same stub; songHash ee11 matches the
        // saved lyric.
        server.respond("/json/v2/cdn/competition/to_judge", "{\"status\":1,\"data\":{\"opusPKList\":[{\"pkId\":11,"
                + "\"songName\":\"Moon River\",\"songHash\":\"ee11\",\"playerBase1\":{\"playerId\":9,\"nickname\":\"Wu\",\"headImg\":\"/head/9.png\"},"
                + "\"playerBase2\":{\"playerId\":8,\"nickname\":\"Lin\",\"headImg\":\"/head/8.png\"}}]}}");
        // Waits for five requests or about 3 s.
        open("JudgesMainFragment", 5);
        View cards = activity.findViewById(R.id.g2);
        // Up to 100 rounds of 20 ms for the card view to become visible.
        for (int i = 0; i < 100 && cards.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Each of these five text views in the card must be shown, non-empty and laid out with a
        // height above 0.
        for (int id : new int[]{R.id.a7x, R.id.a80, R.id.a83, R.id.a86, R.id.fn}) {
            TextView text = cards.findViewById(id);
            assertTrue(text.getText() + " is shown", text.isShown() && text.length() > 0);
            assertTrue(text.getText() + " has no height", text.getHeight() > 0);
        }
        for (int id : new int[]{R.id.a6l, R.id.a6v}) {
            android.widget.ImageView head = cards.findViewById(id);
            // Up to 250 rounds, about 5 s, until the head's drawable is a TransitionDrawable, the
            // type the assertion requires.
            for (int i = 0; i < 250 && !(head.getDrawable() instanceof android.graphics.drawable.TransitionDrawable); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            int[] at = new int[2];
            head.getLocationOnScreen(at);
            // The bottom edge, screen y plus height, must be at most 470; a head at y 400 passes
            // only if it is no more than 70 high.
            assertTrue(head.getDrawable() + " " + head.getWidth() + "x" + head.getHeight() + " at " + at[1], head.getDrawable()
                    instanceof android.graphics.drawable.TransitionDrawable && head.getWidth() >= 32 && head.getHeight() >= 32 && at[1] + head.getHeight() <= 470);
        }
    }

    /** A card's song cover under 12 pixels a side leaves the judges page's background blurring on: the next card's cover shows there. */
    @Test
    public void judgesPageBackgroundShowsTheNextCoverAfterOneUnderTwelvePixels() throws Exception {
        EnvironmentHelper.signIn(77, "token", "Me", "");
        ConfigManager.putString("keyKtvMatchRestStartTime", "00:00");
        ConfigManager.putString("keyKtvMatchRestEndTime", "00:00");
        LyricInfo lyric = new LyricInfo(); // the song's lyric in the local lyric store, so the cards show
        lyric.setSongHash("ee11");
        lyric.setLyricId("961");
        lyric.setIsDefault(1);
        SongInfoCache.save(lyric);
        File lrc = new File(SongHelper.getLyricPath("961"));
        lrc.getParentFile().mkdirs();
        Files.write(lrc.toPath(), "[00:01.00]Moon river\n".getBytes("UTF-8"));
        // Two covers, 8 and 48 pixels a side, served at /cover/8.png and /cover/48.png.
        for (int side : new int[]{8, 48}) {
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            android.graphics.Bitmap.createBitmap(side, side, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
            server.respond("/cover/" + side + ".png", 200, "image/png", png.toByteArray());
        }
        // Card 11 carries the 8-pixel cover and card 12 the 48-pixel one, so the background
        // depends on moving from the first card to the second.
        server.respond("/json/v2/cdn/competition/to_judge", "{\"status\":1,\"data\":{\"opusPKList\":["
                + "{\"pkId\":11,\"songName\":\"Moon River\",\"songHash\":\"ee11\",\"albumURL\":\"" + server.getBaseUrl() + "/cover/8.png\","
                + "\"playerBase1\":{\"playerId\":9,\"nickname\":\"Wu\"},\"playerBase2\":{\"playerId\":8,\"nickname\":\"Lin\"}},"
                + "{\"pkId\":12,\"songName\":\"Moon River\",\"songHash\":\"ee11\",\"albumURL\":\"" + server.getBaseUrl() + "/cover/48.png\","
                + "\"playerBase1\":{\"playerId\":19,\"nickname\":\"Zhao\"},\"playerBase2\":{\"playerId\":18,\"nickname\":\"Qian\"}}]}}");
        // Waits for six requests or about 3 s.
        open("JudgesMainFragment", 6);
        for (int i = 0; i < 100 && activity.findViewById(R.id.g2).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        activity.findViewById(R.id.g4).performClick(); // 下一位
        com.zaltatro.ktv.util.click.ClickFilter.reset(); // the next test's first tap is no second tap of this one
        android.widget.ImageView background = activity.findViewById(R.id.fz);
        // Waits up to about 3 s for a background 4 pixels wide: 48 / 12 = 4, so only the 48-pixel
        // cover gives that width.
        for (int i = 0; i < 150 && (background.getDrawable() == null || background.getDrawable().getIntrinsicWidth() != 4); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The 48-pixel cover must have been fetched at all.
        assertTrue(server.getRequests().toString(), server.getRequests().toString().contains("/cover/48.png"));
        // the next cover, blurred at a twelfth of its size
        assertTrue(String.valueOf(background.getDrawable()), background.getDrawable() != null
                && background.getDrawable().getIntrinsicWidth() == 4);
    }
}
