/*
 * Robolectric tests that drive the PK page inside HostActivity against a local BackendStubServer,
 * checking its matching, match found, finger guessing, sung turns, upload, submit and judged
 * result. Each test first registers canned answers per request path, then calls open() to start
 * the page with a rank bundle and a PK bundle. waitFor() then advances the main looper until a
 * condition holds. Assertions read the page's views, its fields and stages, and the requests the
 * stub recorded, which sent() searches. startServer redirects the global KtvUrlConfig.serverHost
 * to the stub and stopServer restores it, so every test must call open() before stopServer runs.
 */
package com.zaltatro.ktv.android.pk;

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
import android.widget.TextView;

import com.google.gson.Gson;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.android.child.pk.bean.MatchRivalBean;
import com.zaltatro.android.child.pk.bean.PkInfoBean;
import com.zaltatro.android.child.pk.bean.UserRankBean;
import com.zaltatro.host.HostActivity;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.constant.AppConstants;
import com.zaltatro.ktv.android.common.constant.ConstantKeys;
import com.zaltatro.ktv.android.common.constant.KtvUrlConfig;
import com.zaltatro.ktv.android.pk.delegate.SegmentDownloadDelegate;
import com.zaltatro.ktv.android.pk.widget.PkLevelStarView;
import com.zaltatro.ktv.android.record.RecordScoreTest;
import com.zaltatro.ktv.android.song.SongHelper;
import com.zaltatro.ktv.framework.common.entity.LyricInfo;
import com.zaltatro.ktv.framework.common.util.SongInfoCache;
import com.zaltatro.stubs.server.BackendStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.zip.GZIPOutputStream;

/** The PK page: matching against the stand-in server, match found, finger guessing and the judged result. */
@RunWith(RobolectricTestRunner.class)
public class PkJobsTest {

    /**
     * Request paths the stub answers and that sent() filters on: the rival match call and the
     * score submit.
     */
    private static final String MATCH = "/v1/sing_rank/match";
    private static final String SUBMIT = "/v1/sing_rank/submit";
    private static final String ACCOMPANY = "/json/v2/audition/accompany_v3";
    private static final String SONG_INFO = "/json/v2/cdn/get_song_info";
    /** Raw pitch of A4 (MIDI note 69) as the server packs it: the note in bits 8-14 and 16-22. */
    private static final int A4 = (69 << 16) | (69 << 8);
    /**
     * Canned match answer for rival 88, whose song hash bb22 and take id 501 appear nowhere else,
     * so a request carrying either proves the page used this answer.
     */
    private static final String RIVAL = "{\"errcode\":0,\"data\":{\"userid\":88,\"is_follow\":false,"
            + "\"user_rank_info\":{\"userid\":88,\"nick_name\":\"Rival Wu\",\"rank_level_name\":\"Silver\",\"rank_level\":2},"
            + "\"song_info\":{\"song_name\":\"Blue Sky\",\"song_id\":31,\"album_info\":{\"audio_info\":{\"hash\":\"bb22\"},"
            + "\"base\":{\"author_name\":\"Chen\"}}},\"user_sing_info\":{\"id\":501,\"score\":86,\"audio_file\":\"r.m4a\"}}}";

    /**
     * A fresh stub per test, started before it and stopped after it.
     */
    private BackendStubServer server;
    /**
     * KtvUrlConfig.serverHost is static, so the previous value is kept here and put back after the
     * test; otherwise later tests in the same JVM would keep calling a stopped server.
     */
    private String oldHost;
    /**
     * Set only by open(); stopServer drives it through pause, stop and destroy, which needs open()
     * to have run.
     */
    private ActivityController<HostActivity> host;
    private HostActivity activity;
    /**
     * The hosted fragment, found by the class-name tag HostActivity is asked to use.
     */
    private ChildPkMainFragment page;

    @Before
    public void startServer() throws Exception {
        server = new BackendStubServer().start();
        oldHost = KtvUrlConfig.serverHost;
        // Set before open(), so the page's first requests already go to the stub.
        KtvUrlConfig.serverHost = server.getBaseUrl();
    }

    @After
    public void stopServer() {
        // The activity is torn down before the host is restored and the server stopped, so the
        // page's lifecycle callbacks still run against the stub.
        host.pause().stop().destroy();
        // Clears any audio source a test gave the recorder shadow, so it does not carry into the
        // next test.
        ShadowAudioRecord.clearSource();
        KtvUrlConfig.serverHost = oldHost;
        server.stop();
    }

    /** The host opens the PK page with the user's rank (Gold, 2 of 3 stars) and the PK's song. */
    private void open() throws Exception {
        Bundle args = new Bundle();
        // User 55, Gold at rank level 3 with 2 of 3 stars and 12 in all; the match request is
        // later checked for userid=55.
        args.putParcelable("key_user_level", new Gson().fromJson("{\"userid\":55,\"nick_name\":\"Lin\","
                + "\"rank_level_name\":\"Gold\",\"rank_level\":3,\"level_star_num\":2,\"level_star_total_num\":3,"
                + "\"star_num\":12}", UserRankBean.class));
        // The PK's own song, hash aa11 and id "7" as a string, which the submit must name instead
        // of rival 88.
        args.putParcelable("key_user_pk_info", new Gson().fromJson("{\"rivalId\":88,\"hashKey\":\"aa11\","
                + "\"songName\":\"Moon River\",\"songId\":\"7\",\"user_sing_info\":{\"id\":9,\"audio_file\":\"m.m4a\"}}",
                PkInfoBean.class));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HostActivity.class)
                .putExtra(HostActivity.EXTRA_FRAGMENT, ChildPkMainFragment.class.getName())
                .putExtra(HostActivity.EXTRA_ARGS, args);
        // setup() drives the activity to resumed, so the fragment is attached when it is looked up
        // by tag.
        host = Robolectric.buildActivity(HostActivity.class, intent).setup();
        activity = host.get();
        page = (ChildPkMainFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ChildPkMainFragment.class.getName());
    }

    /** Lets the page's clock run (50 ms steps, at most 10 s) while the stand-in answers, until done holds. */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 50 ms give 10 s of page time. The loop stops early once done
        // holds, and otherwise returns quietly so the caller's assertion reports the failure.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            // Real time for the stub and any background threads to answer before the looper runs
            // their callbacks.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private String text(int id) {
        // Throws ClassCastException if the view with this id is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String songOf(int infoId) {
        // The self and rival info blocks share the child id pk_desc_tv, so the search starts
        // inside the given block.
        return ((TextView) activity.findViewById(infoId).findViewById(R.id.pk_desc_tv)).getText().toString();
    }

    /** The request to path (any path when null) whose query or body holds part. */
    private String sent(String path, String part) {
        // Requests are scanned in the order recorded and the first match wins.
        for (BackendStubServer.RecordedRequest r : server.getRequests()) {
            // Joining path, query and body as "path?query body" lets one contains check find query
            // parameters such as userid=55 and JSON body fields such as "song_id":"7"; an empty
            // part matches any request to path.
            String all = r.path + "?" + r.query + " " + r.body;
            if ((path == null || r.path.equals(path)) && all.contains(part)) {
                return all;
            }
        }
        // Null when nothing matches; callers test against null.
        return null;
    }

    @Test
    public void matchingAsksTheServerForARivalAndFetchesBothSongs() throws Exception {
        // Registered before open() so the very first match request gets the rival.
        server.respond(MATCH, RIVAL);
        open();
        assertEquals("正在匹配对手", text(R.id.pk_state_title));
        assertTrue(text(R.id.pk_match_timer), text(R.id.pk_match_timer).matches("\\d\\d:\\d\\d"));
        assertEquals("取消匹配", text(R.id.pk_match_cancel));
        assertEquals("Moon River", songOf(R.id.pk_self_info));
        // the PK's own song and, once the rival is known, the rival's song are fetched
        waitFor(() -> sent(null, "hash=bb22") != null);
        assertTrue(String.valueOf(server.getRequests()), sent(MATCH, "userid=55") != null);
        assertEquals(88, page.matchRival.getUserid());
        assertTrue(String.valueOf(server.getRequests()), sent(null, "hash=aa11") != null);
        // the songs are not loaded yet: the PK is not ready and matching goes on
        assertTrue(page.getCurrentStage() instanceof MatchingFragment);
        // cancelling before a score is in asks before the PK is left
        activity.findViewById(R.id.pk_match_cancel).performClick();
        // The confirm dialog is up but nothing was confirmed, so the page must still be attached.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(page.isAdded());
    }

    @Test
    public void withoutARivalMatchingGivesUpAndCanStartAgain() throws Exception {
        // Every match request gets this refusal, so the page keeps being refused until it gives
        // up.
        server.respond(MATCH, "{\"errcode\":30033,\"error\":\"no rival\"}");
        open();
        // the third refusal gives up
        waitFor(() -> "再次匹配".equals(text(R.id.pk_match_cancel)));
        assertEquals("暂时找不到合适的对手", text(R.id.pk_state_title));
        assertEquals(View.GONE, activity.findViewById(R.id.pk_match_timer).getVisibility());
        // Counts every recorded request, not only match requests.
        assertTrue(server.getRequests().size() >= 3);
        // The same button now reads 再次匹配 and restarts matching, bringing the title and timer back.
        activity.findViewById(R.id.pk_match_cancel).performClick();
        assertEquals("正在匹配对手", text(R.id.pk_state_title));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pk_match_timer).getVisibility());
    }

    @Test
    public void whileMatchingTheCarouselShowsAnAvatarOnEachTick() throws Exception {
        // A busy answer keeps matching going, so the carousel keeps ticking while the test waits.
        server.respond(MATCH, "{\"errcode\":1,\"error\":\"busy\"}");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 by 8 PNG, served at /avatar.png so the avatar load gets a decodable image.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server.respond("/avatar.png", 200, "image/png", png.toByteArray());
        // The avatar list is a JSON array holding the one stub URL.
        ConfigManager.getInstance().put(ConstantKeys.pkAvatarUrls, "[\"" + server.getBaseUrl() + "/avatar.png\"]");
        try {
            open();
            // the first tick shows the first avatar, the next one (2 s on) the second
            waitFor(() -> ((ImageView) activity.findViewById(R.id.pk_match_avatar_2)).getDrawable() != null);
            assertTrue(((ImageView) activity.findViewById(R.id.pk_match_avatar_2)).getDrawable() != null);
        } finally {
            // Cleared in finally so the avatar list does not leak into other tests even when an
            // assertion fails.
            ConfigManager.getInstance().clear();
        }
    }

    @Test
    public void aReadyPkGoesFromMatchFoundThroughFingerGuessingToATurn() throws Exception {
        // both songs as the server knows them (one answer serves the accompaniment and the song info) and their lyric
        String song = "{\"status\":1,\"data\":{\"songname\":\"Moon River\",\"singername\":\"Lin\",\"hash\":\"aa11\","
                + "\"remark\":\"pk\",\"duration\":\"12\",\"id\":7,\"songName\":\"Moon River\",\"singerName\":\"Lin\","
                + "\"hashKey\":\"AA11\",\"playTime\":12}}";
        // The same song JSON answers the root path and both song paths.
        for (String path : new String[]{"/", ACCOMPANY, SONG_INFO}) {
            server.respond(path, song);
        }
        // With songId 7, hash aa11, lyric id 907 and the LRC file written below, the lyric is
        // found locally instead of being downloaded.
        LyricInfo lyric = new LyricInfo(); // the lyric in the local lyric store
        lyric.setSongId(7);
        lyric.setSongHash("aa11");
        lyric.setLyricId("907");
        lyric.setInUse(1);
        SongInfoCache.save(lyric);
        File lrc = new File(SongHelper.getLyricPath("907"));
        lrc.getParentFile().mkdirs();
        // Two LRC lines, at 1 s and 4 s.
        Files.write(lrc.toPath(), "[00:01.00]Moon river\n[00:04.00]wider than a mile\n".getBytes("UTF-8"));
        server.respond(MATCH, RIVAL);
        open();
        // The rival must be known before the load callbacks below can make the PK ready.
        waitFor(() -> page.matchRival != null);
        assertEquals(88, page.matchRival.getUserid());
        assertTrue(String.valueOf(page.getCurrentStage()), page.getCurrentStage() instanceof MatchingFragment);

        // the accompaniment download and the climax (the host's downloader and protocol) report in; with
        // both songs and their lyrics loaded the PK is ready
        ChildPkMainFragment.PkCallbackListener loads = page.new PkCallbackListener();
        // The page's own callback listener is created and called directly with the two state
        // values the host would report.
        loads.onStateChanged(4);
        loads.onStateChanged(16);
        waitFor(() -> page.getCurrentStage() instanceof MatchSuccessFragment);
        assertTrue(String.valueOf(page.getCurrentStage()), page.isPkReady());
        assertEquals("匹配成功", text(R.id.pk_state_title));
        assertEquals("Blue Sky", songOf(R.id.pk_rival_info));

        // match found, the hands are played, and the guess decides who sings first
        waitFor(() -> page.getCurrentStage() instanceof SingFragment || page.getCurrentStage() instanceof PkSingingFragment);
        // The hand that was played is read from the start frame the guess animation was set to.
        int frame = (int) ((com.airbnb.lottie.LottieAnimationView) activity.findViewById(R.id.guess_finger_anim)).getMinFrame();
        // three of the six hands (frames from 34, 78, 122) win and the user sings first; the others lose
        boolean win = frame == 34 || frame == 78 || frame == 122;
        assertTrue(String.valueOf(frame), win || frame == 166 || frame == 210 || frame == 254);
        assertEquals(win ? SingFragment.class : PkSingingFragment.class, page.getCurrentStage().getClass());
    }

    @Test
    public void aRoundSungOnPitchGoesThroughBothTurnsToTheSubmitOfTheUploadedTakeAndItsScore() throws Exception {
        RecordScoreTest.singer(440);
        // Every media file reports a 3000 ms duration and an 800 ms preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 800)); // each file a 3 s track
        android.app.Application app = RuntimeEnvironment.getApplication(); // the device's recorder service is bound
        // Robolectric hands this binder to any bindService call for KtvService, so the page gets a
        // working recorder service.
        shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app,
                com.zaltatro.ktv.framework.service.KtvService.class),
                Robolectric.setupService(com.zaltatro.ktv.framework.service.KtvService.class).onBind(null));
        // Unlike the other song answers this one has hasPitch 1, so the page fetches the pitch
        // line scored below.
        String song = "{\"status\":1,\"data\":{\"songname\":\"Moon River\",\"singername\":\"Lin\",\"hash\":\"aa11\",\"remark\":\"pk\","
                + "\"duration\":\"12\",\"id\":7,\"songName\":\"Moon River\",\"singerName\":\"Lin\",\"hashKey\":\"AA11\",\"playTime\":12,\"hasPitch\":1}}";
        server.respond(ACCOMPANY, song);
        server.respond(SONG_INFO, song);
        // Lyric search offers candidate 907, and the download returns it as Base64 LRC with lines
        // at 1 s and 2 s.
        server.respond("/search", "{\"status\":200,\"candidates\":[{\"id\":\"907\",\"accesskey\":\"k\",\"adjust\":0}]}");
        server.respond("/download", "{\"status\":200,\"content\":\"" + android.util.Base64.encodeToString(
                "[00:01.00]Moon river\n[00:02.00]wider than a mile\n".getBytes("UTF-8"), android.util.Base64.NO_WRAP) + "\"}");
        server.respond("/json/v2/get_song_status_realtime_v2.do", "{\"status\":1,\"data\":{\"status\":1}}");
        // 40000 zero bytes served as the accompaniment audio.
        server.respond("/i/aa11", 200, "audio/mpeg", new byte[40000]);
        // The climax runs from 500 to 2500 ms, and the submit's segment_end is checked against it
        // below.
        server.respond("/v1/climax_info", "{\"data\":{\"segmentBegin\":500,\"segmentEnd\":2500}}");
        server.respond("/v1/ugc/upload", "{\"status\":1}");
        server.respond(SUBMIT, "{\"errcode\":0,\"data\":{\"result\":1,\"rank_level\":4,\"rank_level_name\":\"Platinum\","
                + "\"level_star_num\":1,\"upgrade_star_num\":3,\"star_num\":13,\"user_sing_id\":9,\"record_id\":3}}");
        // the song's pitch line: A4 under both lyric lines
        new File(AppConstants.SONG_PITCH_CACHE_DIR + 7).delete();
        ByteArrayOutputStream pitch = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(pitch)) {
            // Two entries at 1000 and 2000 line up with the lyric lines at 00:01 and 00:02. The
            // text is gzipped, then Base64-encoded into the JSON answer.
            gzip.write(("1000 900 " + A4 + ",2000 900 " + A4).getBytes("UTF-8"));
        }
        server.respond("/json/v2/cdn/song/song_pitch", "{\"status\":1,\"data\":\""
                + android.util.Base64.encodeToString(pitch.toByteArray(), android.util.Base64.NO_WRAP) + "\"}");
        server.respond(MATCH, RIVAL);
        open();
        // matching, match found, the guess, both turns (in the order the guess gives), the take's conversion and upload,
        // and judging's countdown to the submit
        for (int i = 0; i < 6 && sent(SUBMIT, "") == null; i++) {
            waitFor(() -> sent(SUBMIT, "") != null);
        }
        String upload = sent("/v1/ugc/upload", "filename=");
        assertTrue(page.getCurrentStage() + " " + server.getRequests(), upload != null);
        // Takes the filename value up to the next &. Without such a match replaceAll leaves the
        // whole string, which then fails the submit check.
        String file = upload.replaceAll("(?s).*filename=([^&]*)&.*", "$1");
        assertTrue(sent(SUBMIT, ""), sent(SUBMIT, "\"audio_file\":\"" + file + "\"") != null);
        // the take sung on the song's pitch scores, the submit carries its score and the versus row shows it
        int score = page.pkPresenter.getAverageScore2();
        assertTrue("score " + score, score > 0);
        assertTrue(sent(SUBMIT, ""), sent(SUBMIT, "\"score\":\"" + score + "\"") != null);
        // Any four-digit segment_end starting with 25, allowing a little drift around the climax
        // end of 2500.
        assertTrue(sent(SUBMIT, ""), sent(SUBMIT, "").matches("(?s).*\"segment_end\":\"25\\d\\d\".*")); // the take stops at the climax's end
        waitFor(() -> "Platinum".equals(text(R.id.rank_level_text)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.replay_button).getVisibility());
        // The first child of the versus row holds the user's score.
        TextView mine = (TextView) ((ViewGroup) activity.findViewById(R.id.versus_view)).getChildAt(0);
        waitFor(() -> String.valueOf(score).equals(mine.getText().toString()));
        assertEquals(String.valueOf(score), mine.getText().toString());
    }

    @Test
    public void aTakeWhoseUploadFailsIsOfferedAgainAndItsRetryReachesTheSubmit() throws Exception {
        RecordScoreTest.singer(440);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 800));
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app,
                com.zaltatro.ktv.framework.service.KtvService.class),
                Robolectric.setupService(com.zaltatro.ktv.framework.service.KtvService.class).onBind(null));
        String song = "{\"status\":1,\"data\":{\"songname\":\"Moon River\",\"singername\":\"Lin\",\"hash\":\"aa11\",\"remark\":\"pk\","
                + "\"duration\":\"12\",\"id\":7,\"songName\":\"Moon River\",\"singerName\":\"Lin\",\"hashKey\":\"AA11\",\"playTime\":12}}";
        server.respond(ACCOMPANY, song);
        server.respond(SONG_INFO, song);
        server.respond("/search", "{\"status\":200,\"candidates\":[{\"id\":\"907\",\"accesskey\":\"k\",\"adjust\":0}]}");
        server.respond("/download", "{\"status\":200,\"content\":\"" + android.util.Base64.encodeToString(
                "[00:01.00]Moon river\n[00:02.00]wider than a mile\n".getBytes("UTF-8"), android.util.Base64.NO_WRAP) + "\"}");
        server.respond("/json/v2/get_song_status_realtime_v2.do", "{\"status\":1,\"data\":{\"status\":1}}");
        server.respond("/i/aa11", 200, "audio/mpeg", new byte[40000]);
        server.respond("/v1/climax_info", "{\"data\":{\"segmentBegin\":500,\"segmentEnd\":2500}}");
        // the take's first upload fails, the next one goes through
        server.respondInTurn("/v1/ugc/upload", 500, "application/json", "{}".getBytes("UTF-8"));
        server.respondInTurn("/v1/ugc/upload", 200, "application/json", "{\"status\":1}".getBytes("UTF-8"));
        server.respond(SUBMIT, "{\"errcode\":0,\"data\":{\"result\":1,\"rank_level\":4,\"rank_level_name\":\"Platinum\","
                + "\"level_star_num\":1,\"upgrade_star_num\":3,\"star_num\":13,\"user_sing_id\":9,\"record_id\":3}}");
        server.respond(MATCH, RIVAL);
        open();
        // True once any dialog is showing; the failed upload is expected to raise the retry
        // dialog.
        BooleanSupplier offered = () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        for (int i = 0; i < 6 && !offered.getAsBoolean(); i++) {
            waitFor(offered);
        }
        assertTrue(page.getCurrentStage() + " " + server.getRequests(), offered.getAsBoolean());
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("系统评分暂时失败", ((TextView) dialog.findViewById(com.zaltatro.common.R.id.tv_content)).getText().toString());
        java.util.ArrayList<View> retry = new java.util.ArrayList<>();
        // The retry button is found by its text in the dialog's view tree; get(0) throws if there
        // is none.
        dialog.getWindow().getDecorView().findViewsWithText(retry, "重试", View.FIND_VIEWS_WITH_TEXT);
        retry.get(0).performClick();
        waitFor(() -> sent(SUBMIT, "") != null);
        String upload = sent("/v1/ugc/upload", "filename=");
        String file = upload.replaceAll("(?s).*filename=([^&]*)&.*", "$1");
        assertTrue(String.valueOf(server.getRequests()), sent(SUBMIT, "\"audio_file\":\"" + file + "\"") != null);
    }

    @Test
    public void theJudgedResultShowsWinDrawAndLossAsTheServerScoresThem() throws Exception {
        open();
        // Adding 7 skips the seven characters of "data":, and length() - 1 drops the outer closing
        // brace, leaving just the data object for MatchRivalBean.
        page.matchRival = new Gson().fromJson(RIVAL.substring(RIVAL.indexOf("\"data\":") + 7, RIVAL.length() - 1),
                MatchRivalBean.class);
        // Jumps straight to judging, skipping matching and both turns.
        page.switchStage(JudgeResultState.class, null);
        // judging shows its countdown to the submit
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(R.id.score_text), text(R.id.score_text).matches("\\d+%"));

        // a win: up to Platinum; all 13 stars drawn, the one just won lit by its animation
        server.respond(SUBMIT, "{\"errcode\":0,\"data\":{\"result\":1,\"rank_level\":4,\"rank_level_name\":\"Platinum\","
                + "\"level_star_num\":1,\"upgrade_star_num\":3,\"star_num\":13,\"user_sing_id\":9,\"record_id\":3}}");
        // Ending the recording triggers the submit with the answer registered just above.
        page.new PkCallbackListener().onRecordEnd();
        waitFor(() -> "Platinum".equals(text(R.id.rank_level_text)));
        // 501 is the rival take's id from RIVAL.
        assertTrue(String.valueOf(server.getRequests()), sent(SUBMIT, "501") != null);
        // the score names the PK's song (7), not the rival (88)
        assertTrue(String.valueOf(server.getRequests()), sent(SUBMIT, "\"song_id\":\"7\"") != null);
        assertTrue(page.scoreSubmitted);
        assertEquals(4, page.userRank.rank_level);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.replay_button).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.flower_anim).getVisibility());
        PkLevelStarView stars = activity.findViewById(R.id.level_star_view);
        // One star view per star_num, here 13.
        assertEquals(13, stars.getChildCount());
        // Direction 1 after a win; the draw below waits for 0.
        assertEquals(1, stars.getConfig().direction);

        // a draw keeps the rank as it was
        server.respond(SUBMIT, "{\"errcode\":0,\"data\":{\"result\":0,\"rank_level\":9,\"rank_level_name\":\"Other\"}}");
        page.new PkCallbackListener().onRecordEnd();
        waitFor(() -> stars.getConfig().direction == 0);
        assertEquals("Platinum", text(R.id.rank_level_text));
        assertEquals(4, page.userRank.rank_level);
        assertEquals(13, stars.getChildCount());

        // a loss back to Gold: the rank and the star count go down
        server.respond(SUBMIT, "{\"errcode\":0,\"data\":{\"result\":-1,\"rank_level\":3,\"rank_level_name\":\"Gold\","
                + "\"level_star_num\":3,\"upgrade_star_num\":3,\"star_num\":12}}");
        page.new PkCallbackListener().onRecordEnd();
        waitFor(() -> "Gold".equals(text(R.id.rank_level_text)));
        assertEquals(3, page.userRank.rank_level);
        assertEquals(12, stars.getChildCount());

        // a refused score offers to try again
        server.respond(SUBMIT, "{\"errcode\":500,\"error\":\"busy\"}");
        page.new PkCallbackListener().onRecordEnd();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("系统评分暂时失败", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(com.zaltatro.common.R.id.tv_content)).getText().toString());
    }

    @Test
    public void leavingThePkPageUnregistersItsSongDownloadReceiver() throws Exception {
        String song = "{\"status\":1,\"data\":{\"songname\":\"Moon River\",\"singername\":\"Lin\",\"hash\":\"aa11\","
                + "\"remark\":\"pk\",\"duration\":\"12\",\"id\":7,\"songName\":\"Moon River\",\"singerName\":\"Lin\","
                + "\"hashKey\":\"AA11\",\"playTime\":12}}";
        server.respond(ACCOMPANY, song);
        server.respond(SONG_INFO, song);
        server.respond("/json/v2/get_song_status_realtime_v2.do", "{\"status\":1,\"data\":{\"status\":1}}");
        // A busy match keeps the page matching, so it stays open while the song download starts.
        server.respond(MATCH, "{\"errcode\":1,\"error\":\"busy\"}");
        open();
        // Matches a receiver whose class is nested in SegmentDownloadDelegate.
        BooleanSupplier registered = () -> shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(w -> w.broadcastReceiver.getClass().getEnclosingClass() == SegmentDownloadDelegate.class);
        // the PK's song is downloaded once its privilege is checked
        waitFor(registered);
        assertTrue(String.valueOf(server.getRequests()), registered.getAsBoolean());
        // commitNow removes the page at once, so the receiver check right after sees the result of
        // leaving.
        activity.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        assertFalse(registered.getAsBoolean());
    }
}
