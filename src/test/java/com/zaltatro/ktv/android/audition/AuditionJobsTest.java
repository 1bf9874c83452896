/*
 * Robolectric tests for the audition screens, each opened by name through the module's
 * startFragment or through the host's launch intent, against a BackendStubServer with canned JSON.
 * The tests check the requests' queries, the visible texts, view sizes and touch routing, and what
 * the module's player and share path did. The @Before method replaces the static
 * KtvUrlConfig.serverHost with a per-test server. The @After method restores it, stops player 2,
 * signs out and zeroes the preference's activity id, because all of these are process-wide and
 * would leak into the next test. Waiting is done by polling: sleep 20 ms so background requests
 * finish, then drain the main looper so their results reach the views.
 */
package com.zaltatro.ktv.android.audition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.player.manager.BasePlayerManager;
import com.zaltatro.common.share.model.WeChatApi;
import com.zaltatro.host.HostActivity;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.audition.fragment.AuditionSecondOrganizationFragment;
import com.zaltatro.ktv.android.audition.util.AuditionPreference;
import com.zaltatro.ktv.android.common.constant.KtvUrlConfig;
import com.zaltatro.ktv.android.common.widget.flingswipe.SwipeFlingAdapterView;
import com.zaltatro.ktv.android.record.helper2.SongScoreHelper;
import com.zaltatro.ktv.android.song.SongHelper;
import com.zaltatro.ktv.util.click.ClickFilter;
import com.zaltatro.ktv.framework.common.entity.LyricInfo;
import com.zaltatro.ktv.framework.common.util.SongInfoCache;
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
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/** The audition screens opened by name from the module's entry, and the audition preference the module hands out. */
@RunWith(RobolectricTestRunner.class)
public class AuditionJobsTest {

    private BackendStubServer server;
    private String oldHost;
    /**
     * Set by open, openRadioPlaying or a test itself; texts and the view lookups read whichever
     * activity was built last.
     */
    private HostActivity activity;

    @Before
    public void startServer() throws Exception {
        server = new BackendStubServer().start();
        oldHost = KtvUrlConfig.serverHost;
        KtvUrlConfig.serverHost = server.getBaseUrl();
        // an earlier test's tap is not this one's repeat
        ClickFilter.reset();
    }

    @After
    public void stopServer() throws Exception {
        // the module's player plays on after a test (a school vote's clip): the next one starts with it stopped
        KtvTargetManagerImpl.getInstance().getPlayersManager().stopPlay(2);
        // Sign-in and the preference's activity id are singletons too; a test that set either
        // would otherwise hand it to the next.
        EnvironmentHelper.signOut();
        ((AuditionPreference) KtvTargetManagerImpl.getInstance().getAuditionPreference()).setActivityId(0);
        KtvUrlConfig.serverHost = oldHost;
        server.stop();
    }

    /**
     * Waits in two phases. First it makes up to 150 passes of 20 ms (3 s) until the server has
     * seen at least the given number of requests. Then it makes ten fixed passes (200 ms) so their
     * answers are parsed and bound. With 0 the first phase is skipped. The count is cumulative
     * over the server's life, so a second open in one test needs clearRequests or a higher count.
     */
    private void open(String screen, int requests) throws InterruptedException {
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // startFragment answering false for the name fails the test at once.
        assertTrue(KtvTargetManagerImpl.getInstance().getKtvTarget().startFragment(screen, new Bundle()));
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
     * Reads only what is shown: the texts of visible TextViews under the decor view, in
     * depth-first order.
     */
    private List<String> texts() {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE ends the walk for its whole subtree, so a visible child under
        // a GONE or INVISIBLE parent is not collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped so blank labels don't fill the list.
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
     * Returns the query of the first recorded request whose path matches exactly, or null when
     * none came. Callers that poll on it treat null as "not sent yet".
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
    public void auditionMainLoadsThePreferencesActivityAndKeepsItsConfig() throws Exception {
        AuditionPreference preference = (AuditionPreference) KtvTargetManagerImpl.getInstance().getAuditionPreference();
        // The activity id is set before opening, so both requests checked below must carry
        // activityId=12.
        preference.setActivityId(12);
        server.respond("/json/v2/audition/activity_phrase_list", "{\"status\":1,\"data\":{\"phraseList\":["
                + "{\"name\":\"Sign-up\",\"state\":1},{\"name\":\"Heats\",\"state\":0,\"startTime\":1709640000000,"
                + "\"endTime\":1712059200000}]}}");
        server.respond("/json/v2/audition/activity_config", "{\"status\":1,\"data\":{\"matchTip\":\"Sing for your school\"}}");
        // Two requests are awaited: the phrase list and the config.
        open("AuditionMainFragment", 2);

        assertTrue(query("/json/v2/audition/activity_phrase_list").contains("activityId=12"));
        assertTrue(query("/json/v2/audition/activity_config").contains("activityId=12"));
        List<String> shown = texts();
        assertTrue(shown.toString(), shown.contains("Heats"));
        assertEquals("03.05-04.02", ((TextView) activity.findViewById(R.id.ck)).getText().toString());
        // Checked on the preference rather than on screen, so the loaded config must be kept where
        // the module hands the preference out.
        assertEquals("Sing for your school", preference.getConfigInfo().getMatchTip());
    }

    @Test
    public void matchAuditionShowsTheSignedInJudgesHonourCard() throws Exception {
        // Player id 77 is expected back in the query below.
        EnvironmentHelper.signIn(77, "token", "Me", "");
        server.respond("/json/v2/audition/main_page_my_info", "{\"status\":1,\"data\":{\"type\":0,"
                + "\"competitionHonorBase\":{\"competitonTitle\":\"Judge hall\",\"starNum\":7}}}");
        open("MatchAuditionFragment", 2);
        assertTrue(query("/json/v2/audition/main_page_my_info").contains("playerId=77"));
        List<String> shown = texts();
        assertTrue(shown.toString(), shown.contains("Judge hall"));
        assertTrue(shown.toString(), shown.contains("LV.3"));
    }

    /** A pk answer without a pk adds no page: the pager drops the default page it showed and lays out again. */
    @Test
    public void matchAuditionWithoutAPkDropsItsDefaultPageAndLaysOut() throws Exception {
        EnvironmentHelper.signIn(77, "token", "Me", "");
        server.respond("/json/v2/audition/main_page_my_info", "{\"status\":1,\"data\":{\"type\":1}}");
        open("MatchAuditionFragment", 2);
        // requestLayout followed by a looper drain forces a fresh layout pass, so the child count
        // is read after the pager has handled the answer.
        ViewGroup pager = activity.findViewById(R.id.u1);
        pager.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getChildCount());
    }

    @Test
    public void matchAuditionShowsTheSchoolCardsLevelFromItsEncryptedScore() throws Exception {
        EnvironmentHelper.signIn(77, "token", "Me", "");
        // The score comes from the app's own encrypting helper rather than a fixed string, so the
        // card's reading of the score is tested against whatever format that helper writes. 62
        // with "SS" is expected to select smallLevelSs.
        String score = SongScoreHelper.encryAverageScore(62f, 62f, "SS");
        server.respond("/json/v2/audition/main_page_my_info", "{\"status\":1,\"data\":{\"type\":2,"
                + "\"schoolCompetitionMyBase\":{\"opusId\":7001,\"songName\":\"Moon River\",\"songScore\":\"" + score + "\"}}}");
        open("MatchAuditionFragment", 2);
        ImageView level = (ImageView) activity.findViewById(R.id.ahq);
        assertEquals(View.VISIBLE, level.getVisibility());
        // getCreatedFromResId names the resource the drawable was loaded from, so the assertion
        // checks the right level image, not just that some image is set.
        assertEquals(R.drawable.smallLevelSs, shadowOf(level.getDrawable()).getCreatedFromResId());
    }

    /** The school card's texts and buttons take room; a finger on its 播放 opens the canvass share (mode 2) under its title 分享, and one on 取消 closes it. */
    @Test
    public void aFingerOnTheSchoolCardsPlayOpensTheShareAndOnItsCancelClosesIt() throws Exception {
        EnvironmentHelper.signIn(77, "token", "Me", "");
        server.respond("/json/v2/audition/main_page_my_info", "{\"status\":1,\"data\":{\"type\":2,"
                + "\"schoolCompetitionMyBase\":{\"opusId\":7001,\"songName\":\"Moon River\"}}}");
        open("MatchAuditionFragment", 2);
        // Each of these views must be at least 40 px wide, that is, laid out with room rather than
        // squeezed.
        for (int id : new int[] {R.id.gy, R.id.ahu, R.id.ahr, R.id.ahv}) {
            assertTrue(activity.findViewById(id).getWidth() >= 40);
        }
        // finger goes through the window's hit-testing, unlike performClick, so a view covered by
        // another or laid out with no size would not get the tap.
        finger(activity.findViewById(R.id.ahv));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("分享", ((TextView) dialog.findViewById(R.id.common_dialog_title_text)).getText().toString());
        finger(found(dialog, "取消"));
        assertFalse(dialog.isShowing());
    }

    /** A finger down and up on the middle of the view, sent to its window. */
    private static void finger(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The view's centre in window coordinates: a view at (100, 200) sized 80 x 40 is touched
        // at (140, 220).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        // Both events share down time 0; the up comes at event time 50. Sending them to the root
        // lets the view tree pick the receiver, and the drain below runs the click work the up
        // event posts.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int[] at(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at;
    }

    /**
     * findViewsWithText with FIND_VIEWS_WITH_TEXT collects views whose text contains the string,
     * ignoring case. The first match is taken, and an empty result throws
     * IndexOutOfBoundsException, which fails the test.
     */
    private static View found(Dialog dialog, String text) {
        ArrayList<View> views = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return views.get(0);
    }

    @Test
    public void matchAuditionShowsTheSignedInPlayersPkWithItsRival() throws Exception {
        EnvironmentHelper.signIn(77, "token", "Me", "");
        server.respond("/json/v2/audition/main_page_my_info", "{\"status\":1,\"data\":{\"type\":1,"
                + "\"competitionBase\":{\"pkId\":5,\"songName\":\"Moon River\",\"myScore\":3,\"opponentScore\":1,"
                + "\"myInfo\":{\"playerId\":77,\"nickname\":\"Me\"},\"opponentInfo\":{\"playerId\":88,\"nickname\":\"Rival Wu\"}}}}");
        open("MatchAuditionFragment", 2);
        List<String> shown = texts();
        assertTrue(shown.toString(), shown.contains("Rival Wu"));
        assertTrue(shown.toString(), shown.contains("《Moon River》"));
        ImageView play = activity.findViewById(R.id.ft); // the works' play button, on the card between the names
        // The play button must be at least 40 x 40 px and carry an image, so it is both seen and
        // tappable.
        assertTrue(play.getWidth() + "x" + play.getHeight(), play.getWidth() >= 40 && play.getHeight() >= 40 && play.getDrawable() != null);

        // its share asks friends to judge over WeChat, and WeChat's answer reaches the canvass dialog
        server.respond("/json/v2/competition/get_canvass_info", "{\"status\":1,\"data\":{\"canvassUrl\":"
                + "\"http://pk.example/5\",\"judgeFromOutsideNum\":0}}");
        // Switches the share path on for this test; the finally block switches it off so other
        // tests send nothing.
        WeChatApi.setWeChat(true, 553779201);
        try {
            View share = activity.findViewById(R.id.an8); // 分享, on the card above its blood bar, big enough for a finger
            // 分享 must be at least 40 px tall and end above the top of a7f, so the two do not
            // overlap.
            assertTrue(share.getHeight() + "px", share.getHeight() >= 40 && share.getBottom() <= activity.findViewById(R.id.a7f).getTop());
            share.performClick();
            Dialog canvass = ShadowDialog.getLatestDialog();
            // Waits for the canvass info request. A further 100 ms and a drain follow so its
            // answer is bound before ay7 is tapped.
            for (int i = 0; i < 150 && query("/json/v2/competition/get_canvass_info") == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            canvass.findViewById(R.id.ay7).performClick();
            // Sending happens after the click, so the loop waits for a recorded message; the
            // assertion then requires exactly one.
            for (int i = 0; i < 150 && WeChatApi.getSent().isEmpty(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(1, WeChatApi.getSent().size());
            // A success response is handed to the module's WXAPIEventHandler as an incoming
            // answer, and the canvass dialog must react with the a0l toast.
            BaseResp ok = new BaseResp();
            ok.errCode = BaseResp.ErrCode.ERR_OK;
            KtvTargetManagerImpl.getInstance().getWXAPIEventHandler().onResp(ok);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(activity.getString(R.string.a0l), ShadowToast.getTextOfLatestToast());
        } finally {
            WeChatApi.setWeChat(false, 0);
        }
    }

    @Test
    public void radioAsksForTheSignedInJudgesSongsAndShowsTheServersRefusal() throws Exception {
        // Signed out and with no requests awaited, the radio must ask nothing of the server and
        // show the mq text instead.
        open("AuditionRadioFragment", 0);
        assertEquals(0, server.getRequests().size());
        assertTrue(texts().toString(), texts().contains(activity.getString(R.string.mq)));

        EnvironmentHelper.signIn(77, "token", "Me", "");
        ((AuditionPreference) KtvTargetManagerImpl.getInstance().getAuditionPreference()).setActivityId(12);
        // A refusal with status 0 and an error text, which the screen must show as sent.
        server.respond("/json/v2/audition/radio_judge_canvass", "{\"status\":0,\"error_code\":2001,\"error\":\"Voting closed\"}");
        open("AuditionRadioFragment", 1);
        String query = query("/json/v2/audition/radio_judge_canvass");
        // judgeId must carry the signed-in player and activityId the preference's id.
        assertTrue(String.valueOf(query), query.contains("judgeId=77") && query.contains("activityId=12"));
        assertTrue(texts().toString(), texts().contains("Voting closed"));
    }

    @Test
    public void radioShowsTheClipsCardOnceItsLyricIsThereAndSaysSoWhenNoLyricIsFound() throws Exception {
        EnvironmentHelper.signIn(77, "token", "Me", "");
        ((AuditionPreference) KtvTargetManagerImpl.getInstance().getAuditionPreference()).setActivityId(12);
        String clip = "{\"status\":1,\"data\":{\"opusList\":[{\"songName\":\"Moon River\",\"singerName\":\"Lin\","
                + "\"playTime\":200,\"player\":{\"playerId\":8},\"opusBaseInfo\":{\"opusId\":5,\"songId\":3,"
                + "\"songHash\":\"HASH\"}}]}}";
        // the song's lyric in the local lyric store: the card shows and the loading tip goes
        LyricInfo lyric = new LyricInfo();
        // A lyric record for song 3 with hash ee01 and lyric id 951 is saved to the local cache,
        // and its file is written where SongHelper puts lyric 951. The card can then find the
        // lyric without the network.
        lyric.setSongId(3);
        lyric.setSongHash("ee01");
        lyric.setLyricId("951");
        lyric.setInUse(1);
        SongInfoCache.save(lyric);
        File lrc = new File(SongHelper.getLyricPath("951"));
        lrc.getParentFile().mkdirs();
        Files.write(lrc.toPath(), "[00:01.00]Moon river\n[00:04.00]wider than a mile\n".getBytes("UTF-8"));
        // The opus hash placeholder is set to ee01 so the answer matches the saved record.
        server.respond("/json/v2/audition/radio_judge_canvass", clip.replace("HASH", "ee01"));
        open("AuditionRadioFragment", 1);
        // Polls up to 100 passes for the n8 text formatted with the song name, which appears once
        // the card shows.
        for (int i = 0; i < 100 && !texts().contains(activity.getString(R.string.n8, "Moon River")); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.g2).getVisibility());
        assertTrue(texts().toString(), texts().contains(activity.getString(R.string.n8, "Moon River")));
        assertEquals(View.GONE, activity.findViewById(R.id.a75).getVisibility());

        // no lyric anywhere (the lyric search is asked three times): no card, the lyric failure is told
        server.respond("/json/v2/audition/radio_judge_canvass", clip.replace("HASH", "ee09"));
        // Hash ee09 matches no saved lyric. Clearing the record restarts the count, so open waits
        // for four new requests: the canvass list plus three lyric searches.
        server.clearRequests();
        open("AuditionRadioFragment", 4);
        for (int i = 0; i < 100 && !texts().contains(activity.getString(R.string.qe)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The card stack is made INVISIBLE, not GONE, when no lyric is found.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.g2).getVisibility());
        assertTrue(texts().toString(), texts().contains(activity.getString(R.string.qe)));
    }

    /** Opens the school vote as the host does, its card's clip playing; the cards after it are the given opuses. */
    private void openRadioPlaying(String... nextOpuses) throws Exception {
        // as the start: the device binds the module's service, is on wifi, and its player takes any file as a 3 s track
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, KtvService.class),
                Robolectric.setupService(KtvService.class).onBind(null));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo
                .newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        EnvironmentHelper.signIn(77, "token", "Me", "");
        // nextOpuses are joined with no separator, so each extra opus must begin with its own
        // comma, as the callers' strings do.
        server.respond("/json/v2/audition/radio_judge_canvass", "{\"status\":1,\"data\":{\"opusList\":[{\"songName\":\"Moon River\","
                + "\"singerName\":\"Lin\",\"playTime\":200,\"player\":{\"playerId\":8},\"opusBaseInfo\":{\"opusId\":5,\"songId\":3,"
                + "\"songHash\":\"ee01\",\"opusHash\":\"oh601\"}}" + String.join("", nextOpuses) + "]}}");
        // the lyric found and downloaded from the backend, the clip's audio served under its hash
        server.respond("/search", "{\"status\":200,\"candidates\":[{\"id\":\"951\",\"accesskey\":\"k\",\"adjust\":0}]}");
        // /search offers lyric id 951, /download carries the lyric text base64-encoded, and the
        // audio is served at /i/ followed by the opus hash.
        server.respond("/download", "{\"status\":200,\"content\":\""
                + Base64.getEncoder().encodeToString("[00:01.00]Moon river\n[00:04.00]wider than a mile\n".getBytes("UTF-8")) + "\"}");
        server.respond("/i/oh601", 200, "audio/mp4", "clip".getBytes("UTF-8"));
        // Launched with EXTRA_SCREEN in the intent, the way the host opens a screen, rather than
        // through startFragment.
        activity = Robolectric.buildActivity(HostActivity.class, new Intent(app, HostActivity.class)
                .putExtra(HostActivity.EXTRA_SCREEN, "AuditionRadioFragment")).setup().get();
        // Each idleFor moves the looper clock 20 ms, so timers posted by the player and loaders
        // come due; up to 150 passes until player 2 reports playing.
        for (int i = 0; i < 150 && KtvTargetManagerImpl.getInstance().getPlayersManager().getPlayStatus(2) != BasePlayerManager.STATE_PLAYING; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Test
    public void radioCardPlaysItsClip() throws Exception {
        openRadioPlaying();
        // The clip's audio must have been fetched under its opus hash.
        assertTrue(server.getRequests().toString(), server.getRequests().toString().contains("GET /i/oh601"));
        assertEquals(BasePlayerManager.STATE_PLAYING, KtvTargetManagerImpl.getInstance().getPlayersManager().getPlayStatus(2));
    }

    @Test
    public void radiosSecondCardPlaysItsOwnClipAfterTheVote() throws Exception {
        server.respond("/json/v2/audition/radio_judge_vote", "{\"status\":1,\"data\":{\"isSuccess\":1,\"supportRate\":62.5}}");
        server.respond("/i/oh602", 200, "audio/mp4", "clip 2".getBytes("UTF-8"));
        openRadioPlaying(",{\"songName\":\"Blue\",\"singerName\":\"Wu\",\"playTime\":200,\"player\":{\"playerId\":9},"
                + "\"opusBaseInfo\":{\"opusId\":6,\"songId\":4,\"songHash\":\"ee02\",\"opusHash\":\"oh602\"}}");
        // a vote counts once the clip has played 10 s; the next card comes up
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // g7 is tapped only after 11 s on the clock. The loops then wait first for the second
        // clip's request and then for player 2 to be playing again.
        activity.findViewById(R.id.g7).performClick();
        for (int i = 0; i < 150 && !server.getRequests().toString().contains("GET /i/oh602"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        for (int i = 0; i < 150 && KtvTargetManagerImpl.getInstance().getPlayersManager().getPlayStatus(2) != BasePlayerManager.STATE_PLAYING; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(server.getRequests().toString(), server.getRequests().toString().contains("GET /i/oh602"));
        assertEquals(BasePlayerManager.STATE_PLAYING, KtvTargetManagerImpl.getInstance().getPlayersManager().getPlayStatus(2));
    }

    @Test
    public void radioVoteAcceptedShowsItsSupportRateOnTheCard() throws Exception {
        server.respond("/json/v2/audition/radio_judge_vote", "{\"status\":1,\"data\":{\"isSuccess\":1,\"supportRate\":62.5}}");
        openRadioPlaying();
        // a vote counts once the clip has played 10 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // Captured before the vote, since the tap sends this card off the stack.
        View card = ((SwipeFlingAdapterView) activity.findViewById(R.id.g2)).getSelectedView();
        // frames come at a screen's pace, as in the start: the card's fly-out lasts its 300 ms on the clock
        ShadowChoreographer.setPaused(true);
        activity.findViewById(R.id.g7).performClick();
        // the answer comes while the card leaves
        View rate = card.findViewById(R.id.gf);
        // The instanceof check also covers a null lookup. Each pass moves the clock only 1 ms, so
        // 150 passes add at most 150 ms, less than the 300 ms fly-out: the rate must arrive while
        // the card is still leaving.
        for (int i = 0; i < 150 && !(rate instanceof TextView && ((TextView) rate).length() > 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        }
        // The vote request must name this card's opus, id 5, with status=1.
        assertTrue(String.valueOf(server.getRequests()), query("/json/v2/audition/radio_judge_vote").contains("opusId=5&status=1"));
        assertEquals("62.5%", ((TextView) rate).getText().toString());
    }

    /** The support rate written on the card measures it again at the size of the stack it sits in, not at its texts' size. */
    @Test
    public void theSupportRateLeavesTheCardAtTheStacksSize() throws Exception {
        server.respond("/json/v2/audition/radio_judge_vote", "{\"status\":1,\"data\":{\"isSuccess\":1,\"supportRate\":62.5}}");
        openRadioPlaying();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        SwipeFlingAdapterView cards = activity.findViewById(R.id.g2);
        View card = cards.getSelectedView();
        ShadowChoreographer.setPaused(true);
        activity.findViewById(R.id.g7).performClick();
        TextView rate = card.findViewById(R.id.gf);
        for (int i = 0; i < 150 && rate.length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        }
        assertEquals("62.5%", rate.getText().toString());
        // Width and height are joined into one string so a failure shows both sizes at once.
        assertEquals(cards.getWidth() + "x" + cards.getHeight(), card.getMeasuredWidth() + "x" + card.getMeasuredHeight());
    }

    /** The school vote card's 分享 with the WeChat stand-in on: the share dialog, once the card's canvass info is answered. */
    private Dialog openRadioShare() throws Exception {
        server.respond("/json/v2/audition/radio_canvass_info", "{\"status\":1,\"data\":{\"canvassUrl\":\"http://vote.example/5\"}}");
        openRadioPlaying();
        WeChatApi.setWeChat(true, 553779201);
        // gn opens the share. The wait covers the canvass info request and then, with the extra
        // 100 ms, its answer, as in the pk test.
        activity.findViewById(R.id.gn).performClick();
        for (int i = 0; i < 150 && query("/json/v2/audition/radio_canvass_info") == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** The share dialog's first item (微信) tapped: the message WeChat is sent. */
    private WXMediaMessage shareToWeChat(Dialog dialog) throws InterruptedException {
        ((ViewGroup) dialog.findViewById(R.id.a8i)).getChildAt(0).performClick();
        // The send happens after the click, so the loop waits for a recorded message before the
        // first one is read.
        for (int i = 0; i < 150 && WeChatApi.getSent().isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return (WXMediaMessage) WeChatApi.getSent().get(0).message;
    }

    /** The school vote card's 分享 opens the canvass share (ShareDialogHelper, song mode); its 微信 sends WeChat the vote words and the card's canvass address. */
    @Test
    public void radioCardsShareSendsItsCanvassToWeChat() throws Exception {
        try {
            WXMediaMessage sent = shareToWeChat(openRadioShare());
            assertEquals("快帮我投票", sent.title);
            assertEquals("http://vote.example/5", ((WXMusicObject) sent.mediaObject).musicUrl);
        } finally {
            WeChatApi.setWeChat(false, 0);
        }
    }

    /** A finger on the share dialog's 分享作品 tab turns it to the work (the indicator under it, 取消 right under the grid): its 微信 then sends the work's address. */
    @Test
    public void aFingerOnTheRadioSharesWorkTabSendsTheWork() throws Exception {
        try {
            Dialog dialog = openRadioShare();
            View workTab = found(dialog, "分享作品");
            finger(workTab);
            // the indicator lies under the picked tab, as wide as it, and 取消 right under the grid
            View tab = (View) workTab.getParent();
            // The indicator is reached by position, as child 0 of child 1 of the tab's
            // grandparent, so a change to the dialog's view tree breaks this lookup.
            View indicator = ((ViewGroup) ((ViewGroup) tab.getParent().getParent()).getChildAt(1)).getChildAt(0);
            // Left edge and width are joined into one string, so both are compared and shown
            // together.
            assertEquals(at(tab)[0] + "x" + tab.getWidth(), at(indicator)[0] + "x" + indicator.getWidth());
            View grid = dialog.findViewById(R.id.a8i);
            // The grid's bottom edge must equal 取消's top edge in window coordinates.
            assertEquals(at(grid)[1] + grid.getHeight(), at(found(dialog, "取消"))[1]);
            WXMusicObject work = (WXMusicObject) shareToWeChat(dialog).mediaObject;
            // After the tab switch the link must be the listen address for opus 5 rather than the
            // canvass address.
            assertTrue(work.musicUrl, work.musicUrl.contains("opus/listen?opusId=5"));
        } finally {
            WeChatApi.setWeChat(false, 0);
        }
    }

    /** A finalist whose first work came without its base info: the group row still shows the finalist. */
    @Test
    public void aFinalistsFirstWorkWithoutBaseInfoStillShowsTheFinalistsRow() throws Exception {
        // The finalist's first opus has a supportRate but no opusBaseInfo; only the second is
        // complete.
        server.respond("/json/v2/audition/organization_finalist_opus_list", "{\"status\":1,\"data\":{\"finalist\":[{\"player\":"
                + "{\"playerId\":8,\"name\":\"Lin\"},\"opusList\":[{\"supportRate\":12.5},{\"opusBaseInfo\":{\"opusId\":6,\"opusName\":\"Blue\"}}]}]}}");
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putInt("organization_id", 5);
        // Opened directly through FragmentLauncher with organization id 5, not by name through the
        // module.
        FragmentLauncher.startFragment(AuditionSecondOrganizationFragment.class, args);
        // Polls until the finalist's name is among the visible texts.
        for (int i = 0; i < 150 && !texts().contains("Lin"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(texts().toString(), texts().contains("Lin"));
    }
}
