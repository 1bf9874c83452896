/*
 * Robolectric tests for judging and the match page, each against a fresh BackendStubServer swapped
 * into KtvUrlConfig.serverHost, with the judging break given no length. Tests stub answers, open a
 * screen with open or openMatch, and move time either by sleeping and idling the main looper or
 * with run, which advances the looper clock in 20 ms steps. They then check recorded query
 * strings, toasts, dialogs, counters and texts. Tests that play works call onWifiWithLyric first,
 * which binds the service, fakes the network and media durations, signs in and stores a lyric.
 */
package com.zaltatro.ktv.android.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.host.HostActivity;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.app.handler.ActivityHandlerRegistry;
import com.zaltatro.ktv.android.common.constant.KtvUrlConfig;
import com.zaltatro.ktv.android.common.dialog.ConfirmDialog;
import com.zaltatro.ktv.android.common.widget.MultiScrollNumber;
import com.zaltatro.ktv.android.common.widget.flingswipe.SwipeFlingAdapterView;
import com.zaltatro.ktv.android.match.activity.JudgesMainFragment;
import com.zaltatro.ktv.android.song.SongHelper;
import com.zaltatro.ktv.framework.common.entity.LyricInfo;
import com.zaltatro.ktv.framework.common.util.SongInfoCache;
import com.zaltatro.ktv.framework.common.util.ConfigManager;
import com.zaltatro.ktv.framework.delegate.KtvTargetManagerImpl;
import com.zaltatro.ktv.framework.service.KtvService;
import com.zaltatro.stubs.server.BackendStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Judging: a friend's canvass opens the judges page on that PK, a vote before both sides were heard is refused, an accepted one shows its result, the match page counts the votes and its header plays and pauses the two works. */
@RunWith(RobolectricTestRunner.class)
public class JudgeVoteTest {

    /**
     * Path of the list of PKs to judge, stubbed and queried by several tests.
     */
    private static final String TO_JUDGE = "/json/v2/cdn/competition/to_judge";
    private BackendStubServer server;
    private String oldHost;
    private HostActivity activity;

    @Before
    public void startServer() throws Exception {
        server = new BackendStubServer().start();
        // Kept so stopServer can restore the static host after the stub stops.
        oldHost = KtvUrlConfig.serverHost;
        KtvUrlConfig.serverHost = server.getBaseUrl();
        // a judging break that never contains now
        ConfigManager.putString("keyKtvMatchRestStartTime", "00:00");
        ConfigManager.putString("keyKtvMatchRestEndTime", "00:00");
    }

    @After
    public void stopServer() {
        // Sign-in state outlives a test, so it is cleared for the next one.
        EnvironmentHelper.signOut();
        KtvUrlConfig.serverHost = oldHost;
        server.stop();
    }

    /**
     * Builds a fresh HostActivity and starts the screen with the given arguments. It then waits up
     * to about 3 s for the recorded request count to reach requests, plus about 200 ms so answers
     * reach the views.
     */
    private void open(String screen, Bundle args, int requests) throws InterruptedException {
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        assertTrue(KtvTargetManagerImpl.getInstance().getKtvTarget().startFragment(screen, args));
        for (int i = 0; i < 150 && server.getRequests().size() < requests; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Opens with empty arguments.
     */
    private void open(String screen, int requests) throws InterruptedException {
        open(screen, new Bundle(), requests);
    }

    private List<String> texts() {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Only VISIBLE views count; a hidden one drops its whole subtree.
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
     * Depth-first search for the first view in tree order with this id and a click listener, or
     * null, which lets callers assert that one exists.
     */
    private static View clickable(View view, int id) {
        if (view.getId() == id && view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Query string of the first recorded request with exactly this path, or null if none.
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
    public void canvassOpensTheJudgesPageOnTheFriendsPk() throws Exception {
        // Player 77 signs in, so the request must carry judgeId=77.
        EnvironmentHelper.signIn(77, "token", "Me", "");
        server.respond(TO_JUDGE, "{\"status\":1,\"data\":{\"opusPKList\":[{\"pkId\":11,"
                + "\"playerBase1\":{\"playerId\":9,\"nickname\":\"Wu\"},\"playerBase2\":{\"playerId\":8,\"nickname\":\"Lin\"}}]}}");
        // Player 8 asks for PK 11, but the stub lists player 8, Lin, as playerBase2, so Lin in a6o
        // shows the page swapped the server's sides.
        Bundle args = new Bundle();
        args.putInt("playerId", 8);
        args.putInt("pkId", 11);
        args.putInt("canvassPlayerId", 8);
        // Waits for five requests or about 3 s.
        open("JudgesMainFragment", args, 5);

        String query = query(TO_JUDGE);
        assertTrue(server.getRequests().toString(), query != null && query.contains("playerPkId=11") && query.contains("judgeId=77"));
        // the friend who asked is put on the left of the card, whichever side the server gave
        View card = activity.findViewById(R.id.a67);
        assertEquals("Lin", ((TextView) card.findViewById(R.id.a6o)).getText().toString());
        assertEquals("Wu", ((TextView) card.findViewById(R.id.a6y)).getText().toString());
        assertTrue(texts().toString(), texts().contains(activity.getString(R.string.w1)));
    }

    /**
     * Null-safe read of the card's a6o name, so polling loops can call it before the card exists;
     * it returns null until then.
     */
    private String leftName() {
        View card = activity.findViewById(R.id.a67);
        View name = card == null ? null : card.findViewById(R.id.a6o);
        return name == null ? null : String.valueOf(((TextView) name).getText());
    }

    @Test
    public void aCanvassLinkOpensTheJudgesPageOnTheFriendsPk() throws Exception {
        EnvironmentHelper.signIn(77, "token", "Me", "");
        server.respond(TO_JUDGE, "{\"status\":1,\"data\":{\"opusPKList\":[{\"pkId\":11,"
                + "\"playerBase1\":{\"playerId\":9,\"nickname\":\"Wu\"},\"playerBase2\":{\"playerId\":8,\"nickname\":\"Lin\"}}]}}");
        // The same PK as string values in a map, the form the handler registry's dispatch takes.
        Map<String, String> link = new HashMap<>();
        link.put("type", "9");
        link.put("playerId", "8");
        link.put("pkId", "11");
        link.put("canvassPlayerId", "8");
        // the share link's rule, then the activity link handler for the same type
        Runnable[] entrances = {
            () -> KtvTargetManagerImpl.getInstance().getKtvTarget().handleEnterUrl("kugou://start.ktv?type=9&playerId=8&pkId=11&canvassPlayerId=8"),
            () -> ActivityHandlerRegistry.getInstance().dispatch(link)};
        // Each entrance gets a fresh activity and an empty request log, so the query check sees
        // only that entrance's request.
        for (Runnable entrance : entrances) {
            server.clearRequests();
            activity = Robolectric.buildActivity(HostActivity.class).setup().get();
            entrance.run();
            // Polls up to about 3 s until Lin is on the left.
            for (int i = 0; i < 150 && !"Lin".equals(leftName()); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(server.getRequests().toString(), query(TO_JUDGE).contains("playerPkId=11"));
            assertEquals("Lin", leftName());
        }
    }

    @Test
    public void aVoteBeforeBothSidesWereHeardIsRefused() throws Exception {
        EnvironmentHelper.signIn(77, "token", "Me", "");
        server.respond(TO_JUDGE, "{\"status\":1,\"data\":{\"opusPKList\":[{\"pkId\":11,\"songName\":\"Moon River\","
                + "\"playerBase1\":{\"playerId\":9,\"nickname\":\"Wu\"},\"playerBase2\":{\"playerId\":8,\"nickname\":\"Lin\"}}]}}");
        open("JudgesMainFragment", 5);
        // The vote control must exist with a listener; the message lists the texts on screen if it
        // does not.
        View vote = clickable(activity.getWindow().getDecorView(), R.id.a6s);
        assertTrue(texts().toString(), vote != null);
        server.clearRequests();
        vote.performClick();
        // One idle only: the tap comes right after opening, before any playback time passes.
        shadowOf(Looper.getMainLooper()).idle();

        // The refusal is a toast with the text of R.string.l_.
        assertEquals(activity.getString(R.string.l_), ShadowToast.getTextOfLatestToast());
        // No request recorded after the tap may have vote in its path.
        for (BackendStubServer.RecordedRequest request : server.getRequests()) {
            assertTrue(request.toString(), !request.path.contains("vote"));
        }
    }

    /**
     * Clears the log and stubs the match info with the given vote total and song list, then opens
     * a fresh match page and waits for three requests.
     */
    private void openMatch(int votes, String songs) throws InterruptedException {
        server.clearRequests();
        server.respond("/json/v2/competition/get_competition_info", "{\"status\":1,\"data\":{\"songName\":\"Match Song\","
                + "\"isRunning\":1,\"allowNum\":500,\"joinNum\":100,\"totalVoteNum\":" + votes + ",\"voteStarted\":1,"
                + "\"songList\":" + songs + "}}");
        open("MatchMainFragment", 3);
    }

    @Test
    public void matchPagesVotePanelCountsTheVotesAsTheyCome() throws Exception {
        // A non-empty song list; the last case swaps in an empty one.
        String songs = "[{\"song\":{\"songId\":3,\"songName\":\"Moon River\"},\"songsingNum\":4}]";
        openMatch(1500, songs);
        assertTrue(texts().toString(), texts().contains("PK赛"));

        // from 1000 votes up the count starts 100 below the total and climbs 1 to 5 every 3 s
        MultiScrollNumber votes = activity.findViewById(R.id.ktv_match_score_number);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ktv_match_score_panel).getVisibility());
        // idleFor moves the looper clock without real waiting: 2 s after opening, 1500 votes show
        // as 1400.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1400, votes.getNumber());
        // 3 s later one step has run, so the count lies between 1401 and 1405.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(String.valueOf(votes.getNumber()), votes.getNumber() > 1400 && votes.getNumber() <= 1405);

        // below 1000 it starts at the total itself and keeps climbing past it
        openMatch(50, songs);
        votes = activity.findViewById(R.id.ktv_match_score_number);
        // With 50 votes the first value is 50, and one step later it is between 51 and 55.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(50, votes.getNumber());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(String.valueOf(votes.getNumber()), votes.getNumber() > 50 && votes.getNumber() <= 55);

        // no songs in the match: the panel is greyed out, its count hidden
        openMatch(50, "[]");
        // With no songs the count view is GONE and the text of R.string.vj shows.
        assertEquals(View.GONE, activity.findViewById(R.id.ktv_match_score_number).getVisibility());
        assertTrue(texts().toString(), texts().contains(activity.getString(R.string.vj)));
    }

    @Test
    public void theMatchHeadersPauseShowsWhileBothWorksPlayAndPausesThem() throws Exception {
        onWifiWithLyric();
        // The PK's works are opus hashes oh501 and oh502, whose audio the stub serves under /i/.
        server.respond("/json/v2/competition/get_pking_info_v02", "{\"status\":1,\"data\":{\"pkId\":11,\"myInfo\":{\"playerId\":77},"
                + "\"opponentInfo\":{\"playerId\":8},\"opusHash1\":\"oh501\",\"opusHash2\":\"oh502\",\"hashKey\":\"ee11\"}}");
        server.respond("/i/oh501", 200, "audio/mp4", "left".getBytes("UTF-8"));
        server.respond("/i/oh502", 200, "audio/mp4", "right".getBytes("UTF-8"));
        // Zero votes and one song with no songsingNum.
        openMatch(0, "[{\"song\":{\"songId\":3,\"songName\":\"Moon River\"}}]");
        run(1000);
        View play = activity.findViewById(R.id.ft);
        View pause = activity.findViewById(R.id.fu);
        play.performClick();
        run(1500);
        // Alpha 1 means the pause button is fully shown, not mid-fade, and the play button must be
        // hidden.
        assertTrue(pause.isShown() && pause.getAlpha() == 1f && !play.isShown());
        pause.performClick();
        run(500);
        assertTrue(play.isShown() && play.getAlpha() == 1f && !pause.isShown());
    }

    /**
     * millis / 20 rounds, each sleeping 5 ms of real time for other threads and moving the looper
     * clock 20 ms. run(1000) is 50 rounds, 1 s of looper time in about 250 ms of real time, and a
     * remainder under 20 ms is dropped.
     */
    private void run(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 20; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** In a sandbox of its own (native graphics): the result's explosion draws on the canvas ExplosionField keeps in a
     * static, which a sandbox shared with earlier tests would have made in a test whose native objects are gone. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anAcceptedVoteLeavesThePageOpenWithTheResultShown() throws Exception {
        onWifiWithLyric();
        // Player 9, Wu, has sex 1.
        server.respond(TO_JUDGE, "{\"status\":1,\"data\":{\"opusPKList\":[{\"pkId\":11,\"songName\":\"Moon River\",\"songHash\":\"ee11\","
                + "\"opusHash1\":\"oh501\",\"opusHash2\":\"oh502\",\"playerBase1\":{\"playerId\":9,\"nickname\":\"Wu\",\"sex\":1},"
                + "\"playerBase2\":{\"playerId\":8,\"nickname\":\"Lin\"}}]}}");
        server.respond("/i/oh501", 200, "audio/mp4", "left".getBytes("UTF-8"));
        server.respond("/i/oh502", 200, "audio/mp4", "right".getBytes("UTF-8"));
        // supportRate 64 and voterNum 25 are the numbers the result text must show.
        server.respond("/json/v2/competition/judge_select", "{\"status\":1,\"data\":{\"supportRate\":64,\"voterNum\":25}}");
        open("JudgesMainFragment", 5);
        // both sides heard (the right one by a tap on its head), then the left one voted for (the page may swap the sides)
        run(5000);
        clickable(activity.getWindow().getDecorView(), R.id.a6z).performClick();
        // Up to 15 rounds, each moving 1 s on and tapping the vote again, until a judge_select
        // request is recorded, since a tap before both works were heard is refused.
        for (int i = 0; i < 15 && query("/json/v2/competition/judge_select") == null; i++) {
            run(1000);
            clickable(activity.getWindow().getDecorView(), R.id.a6s).performClick();
        }
        // 3 s more for the result to be shown.
        run(3000);

        assertTrue(server.getRequests().toString(), query("/json/v2/competition/judge_select").contains("pkId=11"));
        // The page must still be the current fragment after the vote.
        assertTrue(FragmentLauncher.getCurrentFragment() instanceof JudgesMainFragment);
        TextView result = activity.findViewById(R.id.g2).findViewById(R.id.a88);
        // The character class accepts either pronoun; 25 and 64 come from the stub.
        assertTrue(result.getText().toString(), result.getText().toString().matches("已有25人投[他她]，支持率为64%"));
        assertTrue(result.isShown() && result.getHeight() > 0);
    }

    @Test
    public void theSecondJudgeCardsVoteSendsItsOwnPkId() throws Exception {
        onWifiWithLyric();
        server.respond(TO_JUDGE, "{\"status\":1,\"data\":{\"opusPKList\":[{\"pkId\":11,\"songName\":\"Moon River\",\"songHash\":\"ee11\","
                + "\"opusHash1\":\"oh501\",\"opusHash2\":\"oh502\",\"playerBase1\":{\"playerId\":9,\"nickname\":\"Wu\"},\"playerBase2\":{\"playerId\":8,\"nickname\":\"Lin\"}},"
                + "{\"pkId\":12,\"songName\":\"Moon River\",\"songHash\":\"ee11\",\"opusHash1\":\"oh503\",\"opusHash2\":\"oh504\","
                + "\"playerBase1\":{\"playerId\":19,\"nickname\":\"Zhao\"},\"playerBase2\":{\"playerId\":18,\"nickname\":\"Qian\"}}]}}");
        for (String hash : new String[] {"oh501", "oh502", "oh503", "oh504"}) {
            server.respond("/i/" + hash, 200, "audio/mp4", hash.getBytes("UTF-8"));
        }
        server.respond("/json/v2/competition/judge_select", "{\"status\":1,\"data\":{\"supportRate\":64,\"voterNum\":25}}");
        open("JudgesMainFragment", 5);
        run(1000);
        // Tapping g4 moves from card 11 to card 12.
        activity.findViewById(R.id.g4).performClick();
        run(2000);
        // getSelectedView gives the card now on top, whose name fields must read Zhao and Qian
        // from PK 12.
        View card = ((SwipeFlingAdapterView) activity.findViewById(R.id.g2)).getSelectedView();
        String names = ((TextView) card.findViewById(R.id.a7x)).getText() + " " + ((TextView) card.findViewById(R.id.a83)).getText();
        assertTrue(names, names.contains("Zhao") && names.contains("Qian"));

        // both sides heard, then one vote
        run(5000);
        // Taps the right side's head, then lets 6 s pass, longer than a 3 s track, before the
        // vote.
        clickable(card, R.id.a6z).performClick();
        run(6000);
        clickable(card, R.id.a6s).performClick();
        // the request's own thread sends it; the main thread stays still (the result's explosion needs native graphics)
        for (int i = 0; i < 100 && query("/json/v2/competition/judge_select") == null; i++) {
            Thread.sleep(20);
        }
        // The recorded vote must carry pkId=12, the second card's PK, not 11.
        assertTrue(server.getRequests().toString(), query("/json/v2/competition/judge_select").contains("pkId=12"));
    }

    /** On a mobile network the judges page asks before playing; the phone's back on that prompt closes the page as its 取消 does. */
    @Test
    public void backOnTheMobileDataPromptClosesTheJudgesPageAsItsCancelDoes() throws Exception {
        onWifiWithLyric();
        Application app = RuntimeEnvironment.getApplication();
        // Replaces the wifi network set by onWifiWithLyric with a connected mobile one, so this
        // call must come after it.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo
                .newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        server.respond(TO_JUDGE, "{\"status\":1,\"data\":{\"opusPKList\":[{\"pkId\":11,\"songName\":\"Moon River\",\"songHash\":\"ee11\","
                + "\"opusHash1\":\"oh501\",\"opusHash2\":\"oh502\",\"playerBase1\":{\"playerId\":9,\"nickname\":\"Wu\"},"
                + "\"playerBase2\":{\"playerId\":8,\"nickname\":\"Lin\"}}]}}");
        open("JudgesMainFragment", 5);
        run(1000);
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The latest dialog must be a showing ConfirmDialog.
        assertTrue(String.valueOf(prompt), prompt instanceof ConfirmDialog && prompt.isShowing());

        long t = SystemClock.uptimeMillis();
        // A back press is sent to the prompt's window as a down event and then an up event 80 ms
        // later.
        prompt.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        prompt.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(t, t + 80, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        run(1000);
        // The prompt must be gone and the activity finishing.
        assertTrue("prompt showing " + prompt.isShowing() + ", page " + FragmentLauncher.getCurrentFragment(),
                !prompt.isShowing() && activity.isFinishing());
    }

    /** The device's service bound and on wifi, its player taking any file as a 3 s track, the lyric of song ee11 at hand. */
    private void onWifiWithLyric() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // bindService for KtvService gets the binder of a service Robolectric created, so the page
        // can reach the service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, KtvService.class),
                Robolectric.setupService(KtvService.class).onBind(null));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo
                .newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Every data source reports a 3000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        EnvironmentHelper.signIn(77, "token", "Me", "");
        LyricInfo lyric = new LyricInfo();
        lyric.setSongHash("ee11");
        lyric.setLyricId("961");
        lyric.setIsDefault(1);
        SongInfoCache.save(lyric);
        File lrc = new File(SongHelper.getLyricPath("961"));
        lrc.getParentFile().mkdirs();
        // Two lyric lines, at 1 s and at 4 s.
        Files.write(lrc.toPath(), "[00:01.00]Moon river\n[00:04.00]wider than a mile\n".getBytes("UTF-8"));
    }
}
