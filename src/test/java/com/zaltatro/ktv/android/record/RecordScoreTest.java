package com.zaltatro.ktv.android.record;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.player.manager.BasePlayerManager;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric3.KtvBaseLyricView;
import com.zaltatro.host.HostActivity;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.constant.AppConstants;
import com.zaltatro.ktv.android.common.constant.KtvConstants;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.constant.KtvUrlConfig;
import com.zaltatro.ktv.android.playopus.ChorusOpusFragment;
import com.zaltatro.ktv.android.protocol.kugou.entity.ChorusLyricEntity;
import com.zaltatro.ktv.android.protocol.kugou.entity.Section;
import com.zaltatro.ktv.android.record.activity.AccompanyPrepareFragment;
import com.zaltatro.ktv.android.record.activity.ChorusRecordDepartFragment;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.android.record.activity.RecordPlayFragment;
import com.zaltatro.ktv.android.record.dialog.PartRecordSaveDialog;
import com.zaltatro.ktv.android.record.dialog.ScoreResultDialog;
import com.zaltatro.ktv.android.record.entity.ChorusRecordDepartEntity;
import com.zaltatro.ktv.android.record.helper.LyricProcessor;
import com.zaltatro.ktv.android.record.helper2.SongScoreHelper;
import com.zaltatro.ktv.android.record.view.ChooseLyricListView;
import com.zaltatro.ktv.android.share.activity.ShareEditFragment;
import com.zaltatro.ktv.android.share.activity.ShareFinishFragment;
import com.zaltatro.ktv.android.record.entity.SongScoreCollectEntity;
import com.zaltatro.ktv.android.record.entity.SongScoreEntity;
import com.zaltatro.ktv.android.song.SongHelper;
import com.zaltatro.ktv.android.song.entity.LocalSongInfo;
import com.zaltatro.ktv.framework.common.entity.LyricInfo;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.SongInfoCache;
import com.zaltatro.ktv.framework.dao.LocalSongDao;
import com.zaltatro.ktv.framework.delegate.KtvTargetManagerImpl;
import com.zaltatro.ktv.framework.service.EventRecordServiceOne;
import com.zaltatro.ktv.framework.service.KtvService;
import com.zaltatro.ktv.framework.service.KtvServiceUtil;
import com.zaltatro.ktv.framework.service.PlaybackService;
import com.zaltatro.ktv.module.PlayerServiceBase;
import com.zaltatro.ktv.util.click.ClickFilter;
import com.zaltatro.ktv.util.click.ClickThrottle;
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
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.GZIPOutputStream;

/** Scoring a take of a song with pitch data: the singer's pitch against the song's, the score on the play page and in the saved entry. */
@RunWith(RobolectricTestRunner.class)
public class RecordScoreTest {

    private static final String LYRIC = "[00:01.00]Moon river wider than a mile\n[00:04.00]I'm crossing you in style\n[00:07.00]some day\n";
    /** Raw pitch of A4 (MIDI note 69) as the server packs it: the note in bits 8-14 and 16-22. */
    private static final int A4 = (69 << 16) | (69 << 8);

    private BackendStubServer server;
    private String oldHost;
    private ActivityController<HostActivity> host;
    private HostActivity activity;

    @Before
    public void startServerAndService() throws Exception {
        server = new BackendStubServer().start();
        oldHost = KtvUrlConfig.serverHost;
        KtvUrlConfig.serverHost = server.getBaseUrl();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO");
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, KtvService.class),
                Robolectric.setupService(KtvService.class).onBind(null));
        KtvServiceUtil.bindToService(app);
        idle(Duration.ZERO);
        host = Robolectric.buildActivity(HostActivity.class).setup();
        activity = host.get();
    }

    @After
    public void closeHostAndServer() throws Exception {
        host.pause().stop().destroy();
        idle(Duration.ZERO);
        // A publish starts the upload manager's thread, which polls its queue for the life of the process.
        RecordJobsTest.stopUploads();
        // The tap filters' marks are static while each test's clock starts afresh: leave them past any later test's taps.
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        ClickThrottle.isFastClick(0);
        ClickFilter.isFastClick(0);
        ShadowAudioRecord.clearSource();
        KtvUrlConfig.serverHost = oldHost;
        server.stop();
    }

    private static void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** The microphone hears a steady tone of the given frequency (0: silence). */
    public static void singer(final double hz) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private long sample;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, sample++) {
                    data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * hz * sample / 16000));
                }
                return size;
            }
        });
    }

    static String pitchAnswer(String line) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(bytes);
        gzip.write(line.getBytes("UTF-8"));
        gzip.close();
        return "{\"status\":1,\"data\":\"" + Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP) + "\"}";
    }

    /** Song 8's lyric in the local lyric store and its pitch line (A4 under every lyric line) on the server. */
    private void lyricAndPitchOfSong8() throws Exception {
        LyricInfo lyric = new LyricInfo();
        lyric.setSongId(8);
        lyric.setSongHash("bbcdef0123456789");
        lyric.setLyricId("902");
        lyric.setInUse(1);
        SongInfoCache.save(lyric);
        File lrc = new File(SongHelper.getLyricPath("902"));
        lrc.getParentFile().mkdirs();
        Files.write(lrc.toPath(), LYRIC.getBytes("UTF-8"));
        new File(AppConstants.SONG_PITCH_CACHE_DIR + 8).delete();
        server.respond("/json/v2/cdn/song/song_pitch",
                pitchAnswer("1000 2800 " + A4 + ",4000 2800 " + A4 + ",7000 2000 " + A4));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppConstants.RECORD_DIR + "record_play_temp_m4a"),
                new ShadowMediaPlayer.MediaInfo(10000, 0));
    }

    /** The tracker serves song 8's accompaniment; the device decodes the downloaded file as a 10 s song. */
    private void accompanimentOfSong8OnTheServer() {
        server.respond("/i/bbcdef0123456789", 200, "audio/mpeg", new byte[4096]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(KtvConstants.ACCOMPANY_DIR + "bbcdef0123456789.mp3"),
                new ShadowMediaPlayer.MediaInfo(10000, 800));
    }

    private static SongInfo song8() {
        SongInfo song = new SongInfo();
        song.setSongId(8);
        song.setSongName("Moon River");
        song.setSingerName("Lin");
        song.setHashKey("BBCDEF0123456789");
        song.setPlayTime(10);
        song.setHasPitch(1);
        return song;
    }

    /** Song 8 recorded to its end and handed to the play page, with the line scores of the take. */
    private SongScoreCollectEntity singToThePlayPage() throws Exception {
        for (int i = 0; i < 250 && activity.getSupportFragmentManager()
                .findFragmentByTag(RecordPlayFragment.class.getName()) == null; i++) {
            Thread.sleep(10);
            idle(Duration.ofMillis(100));
        }
        assertNotNull("the take reached the play page",
                activity.getSupportFragmentManager().findFragmentByTag(RecordPlayFragment.class.getName()));
        assertEquals("songId=8", server.getRequests().stream()
                .filter(r -> r.path.endsWith("/song_pitch")).findFirst().get().query);
        idle(Duration.ofSeconds(1));
        SongScoreCollectEntity scores = activity.getSupportFragmentManager()
                .findFragmentByTag(RecordPlayFragment.class.getName()).getArguments().getParcelable(KtvIntent.KEY_SONG_SCORE);
        assertNotNull("the play page got the take's scores", scores);
        return scores;
    }

    /** Saves the take from the play page; the saved work (left out of the store) is returned. */
    private LocalSongInfo saveTheWork() throws Exception {
        // The device player sets up on its own thread: wait (bounded) until the page knows the take's length.
        for (int i = 0; i < 250 && !activity.findViewById(R.id.bas).isEnabled(); i++) {
            Thread.sleep(20);
            idle(Duration.ofMillis(100));
        }
        activity.findViewById(R.id.bat).performClick();
        idle(Duration.ofSeconds(1));
        List<LocalSongInfo> works = new LocalSongDao(RuntimeEnvironment.getApplication())
                .getLocalSongList(AccountManager.getUserId());
        assertEquals(1, works.size());
        // The local works store outlives the test: leave it as found.
        new LocalSongDao(RuntimeEnvironment.getApplication()).deleteLocalSong(works.get(0).getRecordPath());
        return works.get(0);
    }

    private static void assertScoredAndSaved(SongScoreCollectEntity scores, LocalSongInfo work) {
        assertEquals(3, scores.getScoreMap().size());
        assertTrue("total " + scores.getScoreCount(), scores.getScoreCount() > 150);
        assertEquals(8, work.getSongId());
        assertTrue(work.getRecordPath(), new File(work.getRecordPath()).length() > 0);
    }

    @Test
    public void aTakeSungOnPitchShowsItsScoreOnThePlayPageAndTheSavedEntryKeepsIt() throws Exception {
        singer(440);
        lyricAndPitchOfSong8();
        File accompany = new File(RuntimeEnvironment.getApplication().getCacheDir(), "accompany8.mp3");
        Files.write(accompany.toPath(), new byte[256]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(accompany.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(10000, 800));
        Bundle args = new Bundle();
        args.putParcelable(KtvIntent.KEY_SONG_INFO, song8());
        args.putString(KtvIntent.KEY_ACCOMPANY_PATH, accompany.getAbsolutePath());
        assertTrue(KtvTargetManagerImpl.getInstance().getKtvTarget().startFragment("RecordFragment", args));
        SongScoreCollectEntity scores = singToThePlayPage();
        // Every line was sung on the song's pitch: each line scores, and the take's total is their sum.
        int sum = 0;
        for (SongScoreEntity row : scores.getScoreMap().values()) {
            assertTrue("line score " + row.getScore(), row.getScore() > 50);
            sum += row.getScore();
        }
        assertEquals(3, scores.getScoreMap().size());
        assertEquals(sum, scores.getScoreCount());
        assertEquals(activity.getString(R.string.ktv_score_count_format, sum),
                ((TextView) activity.findViewById(R.id.ktv_score_count_text)).getText().toString());
        assertTrue("总分 shows", activity.findViewById(R.id.ktv_score_count_text).isShown()
                && activity.findViewById(R.id.ktv_score_count_text).getHeight() > 0);

        LocalSongInfo work = saveTheWork();
        // The saved entry keeps the line scores.
        assertEquals(SongScoreHelper.toScoreJsonFromSongScoreCollect(scores), work.getSongScore());
        assertFalse(work.getAverageScore().isEmpty());
    }

    /** Song 8, opened by its name as the host opens the record page, sung on pitch to the play page. */
    private void singSong8ToThePlayPage() throws Exception {
        singer(440);
        lyricAndPitchOfSong8();
        accompanimentOfSong8OnTheServer();
        Bundle args = new Bundle();
        args.putParcelable(KtvIntent.KEY_SONG_INFO, song8());
        assertTrue(KtvTargetManagerImpl.getInstance().getKtvTarget().startFragment("RecordFragment", args));
        singToThePlayPage();
    }

    /** The play page's score dialog after a take: a finger at the centre of its close icon closes it. */
    @Test
    public void aFingerOnTheScoreDialogsCloseIconClosesIt() throws Exception {
        singSong8ToThePlayPage();
        Dialog graded = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof ScoreResultDialog && d.isShowing()).findFirst().get();
        View window = graded.getWindow().getDecorView();
        View close = graded.findViewById(R.id.bd6);
        int[] at = new int[2];
        int[] origin = new int[2];
        close.getLocationInWindow(at);
        window.getLocationInWindow(origin);
        float x = at[0] - origin[0] + close.getWidth() / 2f;
        float y = at[1] - origin[1] + close.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(Duration.ZERO);
        assertFalse(graded.isShowing());
    }

    /** The play page's score dialog, closed after a take: a tap on the page's score panel opens it again. */
    @Test
    public void aTapOnThePlayPagesScorePanelOpensTheScoreDialogAgain() throws Exception {
        singSong8ToThePlayPage();
        Dialog graded = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof ScoreResultDialog && d.isShowing()).findFirst().get();
        graded.findViewById(R.id.bd6).performClick();
        idle(Duration.ZERO);
        assertFalse(graded.isShowing());
        activity.findViewById(R.id.score_result_panel_container).performClick();
        idle(Duration.ZERO);
        assertTrue(graded.isShowing());
    }

    /**
     * 重录 → 部分重录 while the play page plays the last row: the picker chooses that row; a finger drags its handles
     * (84 and 126 px down its list, 25 px icons over 42 px rows) onto the second row, which is sung again in silence,
     * finished early (完成 at 4.8 s) and kept (保存): the saved work is as long as the take, with only that row's part
     * (4-7 s, after the accompaniment's 4096 bytes, 32 bytes a ms) changed.
     */
    @Test
    public void aRowReSungFromThePlayPageReplacesOnlyItsPartOfTheSavedTake() throws Exception {
        byte[] take = singSong8AndOpenThePartPickerOnItsLastRow();
        chooseTheSecondRow();
        singer(0);
        activity.findViewById(R.id.bb8).performClick();
        recordingPast(4800);
        activity.findViewById(R.id.record_finish_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        saveThePartTake();
        byte[] saved = Files.readAllBytes(new File(saveTheWork().getRecordPath()).toPath());
        int from = 4096 + 4000 * 32;
        int to = 4096 + 7000 * 32;
        assertEquals(take.length, saved.length);
        assertArrayEquals(Arrays.copyOfRange(take, 0, from), Arrays.copyOfRange(saved, 0, from));
        assertArrayEquals(new byte[to - from], Arrays.copyOfRange(saved, from, to));
        assertArrayEquals(Arrays.copyOfRange(take, to, take.length), Arrays.copyOfRange(saved, to, take.length));
    }

    /**
     * On the part picker a finger goes down on the start handle (84 px down its list) and the gesture is cancelled, as
     * when a parent takes it over; a later finger that slides over the first row (from 20 to 40 px) moves no handle.
     */
    @Test
    public void aCancelledHandleTouchLeavesTheNextTouchOffTheHandles() throws Exception {
        singSong8AndOpenThePartPickerOnItsLastRow();
        ChooseLyricListView rows = activity.findViewById(R.id.bb7);
        long t = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 84, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_CANCEL, 100, 84, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(t + 500, t + 500, MotionEvent.ACTION_DOWN, 100, 20, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(t + 500, t + 550, MotionEvent.ACTION_MOVE, 100, 40, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(t + 500, t + 600, MotionEvent.ACTION_UP, 100, 40, 0));
        rows.draw(new Canvas(Bitmap.createBitmap(rows.getWidth(), rows.getHeight(), Bitmap.Config.ARGB_8888)));
        assertEquals(2, rows.getStartPosition());
        assertEquals(2, rows.getEndPosition());
    }

    /**
     * Song 8's part from 4 s (its second row) to its end sung on pitch to the play page, then 重录 → 部分重录 while the
     * page plays the last row: the picker offers both rows of the take.
     */
    @Test
    public void aPartTakeToTheSongsEndOffersItsLastRowForPartReRecording() throws Exception {
        singer(440);
        lyricAndPitchOfSong8();
        accompanimentOfSong8OnTheServer();
        Bundle args = new Bundle();
        args.putParcelable(KtvIntent.KEY_SONG_INFO, song8());
        args.putLong("record_start", 4000L);
        assertTrue(KtvTargetManagerImpl.getInstance().getKtvTarget().startFragment("RecordFragment", args));
        singToThePlayPage();
        for (int i = 0; i < 250 && !activity.findViewById(R.id.bas).isEnabled(); i++) {
            Thread.sleep(20);
            idle(Duration.ofMillis(100));
        }
        for (int i = 0; i < 250 && EventRecordServiceOne.getInstance().getPlayPosition() < 4500; i++) {
            Thread.sleep(10);
            idle(Duration.ofMillis(100));
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.bcs).performClick();
        activity.findViewById(R.id.bar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bbb).performClick();
        idle(Duration.ofSeconds(1));
        ChooseLyricListView rows = activity.findViewById(R.id.bb7);
        assertEquals(2, rows.getAdapter().getCount());
    }

    /** A finger drags the picker's handles (84 and 126 px down its list, 25 px icons over 42 px rows) onto the second row. */
    private void chooseTheSecondRow() {
        ChooseLyricListView rows = activity.findViewById(R.id.bb7);
        long t = SystemClock.uptimeMillis();
        for (int[] drag : new int[][] {{84, 46}, {126, 80}}) {
            rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, drag[0], 0));
            rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, drag[1], 0));
            rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, drag[1], 0));
        }
        // as a phone draws the picker: its rows are coloured and the chosen range read off its handles
        rows.draw(new Canvas(Bitmap.createBitmap(rows.getWidth(), rows.getHeight(), Bitmap.Config.ARGB_8888)));
        assertEquals(1, rows.getStartPosition());
        assertEquals(1, rows.getEndPosition());
    }

    /** The part take's save dialog: 保存, then the record page goes. */
    private void saveThePartTake() throws Exception {
        for (int i = 0; i < 250 && !(ShadowDialog.getLatestDialog() instanceof PartRecordSaveDialog); i++) {
            Thread.sleep(10);
            idle(Duration.ofMillis(100));
        }
        ArrayList<View> save = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(save, "保存", View.FIND_VIEWS_WITH_TEXT);
        save.get(0).performClick();
        for (int i = 0; i < 250 && activity.getSupportFragmentManager().findFragmentByTag(RecordFragment.class.getName()) != null; i++) {
            Thread.sleep(10);
            idle(Duration.ofMillis(100));
        }
    }

    /**
     * 部分重录 of the second row, sung again on pitch to the part's end inside the song and kept (保存): the play page
     * keeps that row's new score, and 总分 is the rows' sum (the record page, as it goes, scores no row again).
     */
    @Test
    public void aRowReSungToItsPartsEndInsideTheSongKeepsItsScoreAfterSave() throws Exception {
        singSong8AndOpenThePartPickerOnItsLastRow();
        chooseTheSecondRow();
        activity.findViewById(R.id.bb8).performClick();
        saveThePartTake();
        SongScoreCollectEntity scores = activity.getSupportFragmentManager()
                .findFragmentByTag(RecordPlayFragment.class.getName()).getArguments().getParcelable(KtvIntent.KEY_SONG_SCORE);
        assertTrue("line score " + scores.getScoreMap().get(1).getScore(), scores.getScoreMap().get(1).getScore() > 50);
        int sum = 0;
        for (SongScoreEntity row : scores.getScoreMap().values()) {
            sum += row.getScore();
        }
        assertEquals(scores.getScoreCount(), sum);
    }

    /**
     * Song 8 sung on pitch to the play page, then 重录 → 部分重录 while the page plays the last row: the picker
     * chooses that row. The take (the accompaniment's 4096 bytes, then 32 bytes a ms) is returned.
     */
    private byte[] singSong8AndOpenThePartPickerOnItsLastRow() throws Exception {
        singSong8ToThePlayPage();
        for (int i = 0; i < 250 && !activity.findViewById(R.id.bas).isEnabled(); i++) {
            Thread.sleep(20);
            idle(Duration.ofMillis(100));
        }
        byte[] take = Files.readAllBytes(new File(KtvConstants.RECORD_TEMP_DIR + "temp_m4a").toPath());
        for (int i = 0; i < 250 && EventRecordServiceOne.getInstance().getPlayPosition() < 7500; i++) {
            Thread.sleep(10);
            idle(Duration.ofMillis(100));
        }
        // The take's score dialog covers the page: a finger closes it (取消) before 重录.
        ShadowDialog.getLatestDialog().findViewById(R.id.bcs).performClick();
        activity.findViewById(R.id.bar).performClick();
        // the 重录 sheet: each control a finger can tap shows its word (关闭, 取消, 全部重录, 部分重录)
        ArrayList<View> controls = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().addTouchables(controls);
        for (View control : controls) {
            assertTrue(control.toString(), control instanceof TextView && ((TextView) control).getText().length() > 0);
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.bbb).performClick();
        idle(Duration.ofSeconds(1));
        ChooseLyricListView rows = activity.findViewById(R.id.bb7);
        rows.draw(new Canvas(Bitmap.createBitmap(rows.getWidth(), rows.getHeight(), Bitmap.Config.ARGB_8888)));
        assertEquals(2, rows.getStartPosition());
        assertEquals(2, rows.getEndPosition());
        return take;
    }

    /**
     * 部分重录 of the last row, sung again in silence to the song's end: one save dialog opens with the new take's score,
     * and its 保存 hands the play page the take's first 7 s with the silent part after them, the row scored 0.
     */
    @Test
    public void aLastRowReSungToTheSongsEndOpensOneSaveDialogWithItsScoreAndKeepsTheTakeBeforeIt() throws Exception {
        byte[] take = singSong8AndOpenThePartPickerOnItsLastRow();
        singer(0);
        activity.findViewById(R.id.bb8).performClick();
        for (int i = 0; i < 250 && !(ShadowDialog.getLatestDialog() instanceof PartRecordSaveDialog); i++) {
            Thread.sleep(10);
            idle(Duration.ofMillis(100));
        }
        idle(Duration.ofSeconds(2));
        List<Dialog> shown = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof PartRecordSaveDialog && d.isShowing()).collect(Collectors.toList());
        assertEquals(1, shown.size());
        ArrayList<View> save = new ArrayList<>();
        shown.get(0).getWindow().getDecorView().findViewsWithText(save, "保存", View.FIND_VIEWS_WITH_TEXT);
        save.get(0).performClick();
        for (int i = 0; i < 250 && activity.getSupportFragmentManager().findFragmentByTag(RecordFragment.class.getName()) != null; i++) {
            Thread.sleep(10);
            idle(Duration.ofMillis(100));
        }
        SongScoreCollectEntity scores = activity.getSupportFragmentManager()
                .findFragmentByTag(RecordPlayFragment.class.getName()).getArguments().getParcelable(KtvIntent.KEY_SONG_SCORE);
        assertEquals(0, scores.getScoreMap().get(2).getScore());
        // The play page shows the part take's score in one dialog.
        List<Dialog> graded = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof ScoreResultDialog && d.isShowing()).collect(Collectors.toList());
        assertEquals(1, graded.size());
        assertEquals(String.valueOf(scores.getScoreCount()), ((TextView) graded.get(0).findViewById(R.id.bd0)).getText().toString());
        ArrayList<View> score = new ArrayList<>();
        shown.get(0).getWindow().getDecorView().findViewsWithText(score, SongScoreHelper.getScoreRankByAverageScore(
                scores.getAverageScore()) + " " + (int) scores.getAverageScore(), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, score.size());
        byte[] saved = Files.readAllBytes(new File(saveTheWork().getRecordPath()).toPath());
        int from = 4096 + 7000 * 32;
        assertArrayEquals(Arrays.copyOfRange(take, 0, from), Arrays.copyOfRange(saved, 0, from));
        assertArrayEquals(new byte[saved.length - from], Arrays.copyOfRange(saved, from, saved.length));
    }

    @Test
    public void anEarlyFinishOfATakeWithAnAccompanimentOpensThePlayPageAtOnceWithItsScores() throws Exception {
        singer(440);
        lyricAndPitchOfSong8();
        accompanimentOfSong8OnTheServer();
        startTheTakeOfSong8();
        recordingPast(6500);
        activity.findViewById(R.id.record_finish_btn).performClick();
        idle(Duration.ofMillis(100));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(Duration.ofSeconds(1));
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(RecordPlayFragment.class.getName()).isResumed());
        // The two lines sung before the finish are scored.
        assertEquals(2, singToThePlayPage().getScoreMap().size());
    }

    private static void startTheTakeOfSong8() {
        Bundle args = new Bundle();
        args.putParcelable(KtvIntent.SONG_INFO, song8());
        FragmentLauncher.startFragment(AccompanyPrepareFragment.class, args);
    }

    /** Waits (bounded) until the take records past the given position. */
    private static int recordingPast(int position) throws Exception {
        for (int i = 0; i < 250 && (PlaybackService.getInstance().getRecordState() != 5
                || PlaybackService.getInstance().getCurrentPosition() < position); i++) {
            Thread.sleep(10);
            idle(Duration.ofMillis(100));
        }
        return PlaybackService.getInstance().getCurrentPosition();
    }

    /**
     * Song 8 sung on pitch into its second row, then a finger drags the lyric down to the last row (from 7 s) and the
     * singer falls silent: the take goes on to the play page, and the first row keeps the score it was sung to.
     */
    @Test
    public void aLyricDraggedForwardDuringATakeKeepsTheScoresOfTheRowsSungBeforeIt() throws Exception {
        singer(440);
        lyricAndPitchOfSong8();
        accompanimentOfSong8OnTheServer();
        startTheTakeOfSong8();
        recordingPast(4500);
        KtvBaseLyricView lyric = activity.findViewById(R.id.ktv_record_lyric);
        float x = lyric.getWidth() / 2f;
        float y = (Integer) lyric.getCellRectLocationInView() + lyric.getCellRectHeight() / 2;
        long t = SystemClock.uptimeMillis();
        lyric.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        lyric.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + lyric.getCellRectHeight() / 2, 0));
        lyric.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y + lyric.getCellRectHeight(), 0));
        lyric.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y + lyric.getCellRectHeight(), 0));
        singer(0);
        SongScoreCollectEntity scores = singToThePlayPage();
        assertTrue("first line scored: " + scores.getScoreMap().keySet(), scores.getScoreMap().containsKey(0));
        assertTrue("first line score " + scores.getScoreMap().get(0).getScore(), scores.getScoreMap().get(0).getScore() > 50);
    }

    @Test
    public void reSingDuringATakeStartsItAgainEachTime() throws Exception {
        lyricAndPitchOfSong8();
        accompanimentOfSong8OnTheServer();
        startTheTakeOfSong8();
        for (int again = 0; again < 2; again++) {
            int before = recordingPast(3000);
            activity.findViewById(R.id.record_rerecord_btn).performClick();
            idle(Duration.ofMillis(100));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle(Duration.ofSeconds(3));
            int after = recordingPast(0);
            assertTrue("again from " + before + " at " + after, after < before);
        }
    }

    /** The phone's back during a take goes to the record page, which asks first: the page and the take stay. */
    @Test
    public void backDuringATakeAsksBeforeLeaving() throws Exception {
        lyricAndPitchOfSong8();
        accompanimentOfSong8OnTheServer();
        startTheTakeOfSong8();
        recordingPast(2000);
        long t = SystemClock.uptimeMillis();
        activity.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        activity.dispatchKeyEvent(new KeyEvent(t, t + 80, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        idle(Duration.ofMillis(100));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue("the confirm shows: " + confirm, confirm instanceof AlertDialog && confirm.isShowing());
        assertEquals("歌曲还没录完呢，确定放弃并退出吗？", shadowOf((AlertDialog) confirm).getMessage().toString());
        assertFalse(activity.isFinishing());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(RecordFragment.class.getName()).isResumed());
    }

    @Test
    public void aSongTakeWithAPreludeOverTenSecondsSkipsItToTheCountInBeforeTheFirstLine() throws Exception {
        lyricAndPitchOfSong8();
        // The lyric's lines come 21, 24 and 27 s into a 30 s accompaniment.
        Files.write(new File(SongHelper.getLyricPath("902")).toPath(), LYRIC.replace("[00:0", "[00:2").getBytes("UTF-8"));
        accompanimentOfSong8OnTheServer();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(KtvConstants.ACCOMPANY_DIR + "bbcdef0123456789.mp3"),
                new ShadowMediaPlayer.MediaInfo(30000, 800));
        startTheTakeOfSong8();
        ArrayList<View> skip = new ArrayList<>();
        for (int i = 0; i < 250 && skip.isEmpty(); i++) {
            Thread.sleep(10);
            idle(Duration.ofMillis(100));
            activity.getWindow().getDecorView().findViewsWithText(skip, "跳过前奏", View.FIND_VIEWS_WITH_TEXT);
        }
        skip.get(0).performClick();
        idle(Duration.ofSeconds(2));
        int position = PlaybackService.getInstance().getCurrentPosition();
        assertTrue("at " + position, position >= 18000 && position < 21000);
    }

    @Test
    public void aSongTakeWithAShortPreludeOffersHelpBeforeTheFirstLine() throws Exception {
        lyricAndPitchOfSong8();
        // The first line comes 8 s into the song (not an invite): the take offers help before it.
        Files.write(new File(SongHelper.getLyricPath("902")).toPath(), "[00:08.00]Moon river\n[00:09.00]wider\n[00:09.50]some day\n".getBytes("UTF-8"));
        accompanimentOfSong8OnTheServer();
        startTheTakeOfSong8();
        ArrayList<View> help = new ArrayList<>();
        for (int i = 0; i < 250 && help.isEmpty(); i++) {
            Thread.sleep(10);
            idle(Duration.ofMillis(100));
            activity.getWindow().getDecorView().findViewsWithText(help, "点我帮唱", View.FIND_VIEWS_WITH_TEXT);
        }
        assertTrue(help.get(0).isShown());
        assertTrue("at " + PlaybackService.getInstance().getCurrentPosition(), PlaybackService.getInstance().getCurrentPosition() < 4000);
    }

    @Test
    public void thePreparePageDownloadsTheAccompanimentThenTheTakeScoresAndSaves() throws Exception {
        singer(440);
        lyricAndPitchOfSong8();
        accompanimentOfSong8OnTheServer();
        // As the song lists open it (and the start's -Dfragment): through the host's fragment launcher.
        startTheTakeOfSong8();
        assertScoredAndSaved(singToThePlayPage(), saveTheWork());
    }

    @Test
    public void aRecordRequestWithSingerAndSongFindsTheAccompanimentThenTheTakeScoresAndSaves() throws Exception {
        singer(440);
        lyricAndPitchOfSong8();
        accompanimentOfSong8OnTheServer();
        server.respond("/json/v2/audition/accompany_v3", "{\"status\":1,\"data\":{\"songname\":\"Moon River\","
                + "\"singername\":\"Lin\",\"hash\":\"bbcdef0123456789\",\"remark\":\"live\",\"duration\":\"10\"}}");
        server.respond("/json/v2/cdn/get_song_info", "{\"status\":1,\"data\":{\"id\":8,\"songName\":\"Moon River\","
                + "\"singerName\":\"Lin\",\"hashKey\":\"BBCDEF0123456789\",\"playTime\":10,\"hasPitch\":1}}");
        KtvTargetManagerImpl.getInstance().getKtvTarget().handleEnterJson(activity, "Lin", "Moon River", "ktv_ting_list", "");
        assertScoredAndSaved(singToThePlayPage(), saveTheWork());
    }

    @Test
    public void joiningAChorusOnItsOpusPageGoesThroughItsPartsToATakeThatScoresAndSaves() throws Exception {
        SongScoreCollectEntity scores = joinTheChorusOfOpus56AndSing();
        LocalSongInfo work = saveTheWork();
        assertScoredAndSaved(scores, work);
        assertEquals(56, work.getChorusOpusId());
    }

    @Test
    public void aChorusTakeJoinedFromItsOpusPagePlaysEachTimeItIsPlayed() throws Exception {
        joinTheChorusOfOpus56AndSing();
        // The take plays on the play page, to its end; the play button plays it again (a few times:
        // its source is set on a thread of its own).
        for (int take = 0; take < 30; take++) {
            for (int i = 0; i < 100 && players().getPlayStatus(1) != BasePlayerManager.STATE_PLAYING; i++) {
                Thread.sleep(10);
                idle(Duration.ofMillis(100));
            }
            assertEquals("take " + take, BasePlayerManager.STATE_PLAYING, players().getPlayStatus(1));
            idle(Duration.ofSeconds(11));
            assertEquals(BasePlayerManager.STATE_STOPPED, players().getPlayStatus(1));
            activity.findViewById(R.id.bag).performClick();
        }
    }

    /**
     * Song 8's lyric (902) of nine lines, in use for the song of the given hash (the publish page takes a lyric
     * under eight lines as too short and the work as kind 7).
     */
    private static void nineLineLyricOfSong8(String songHash) throws Exception {
        LyricInfo inUse = new LyricInfo();
        inUse.setSongId(8);
        inUse.setSongHash(songHash);
        inUse.setLyricId("902");
        inUse.setInUse(1);
        SongInfoCache.save(inUse);
        StringBuilder lyric = new StringBuilder();
        for (int line = 0; line < 9; line++) {
            lyric.append("[00:0").append(line + 1).append(".00]Moon river line ").append(line + 1).append('\n');
        }
        Files.write(new File(SongHelper.getLyricPath("902")).toPath(), lyric.toString().getBytes("UTF-8"));
    }

    /**
     * Signed in, the take on the play page is published by its 上传: the publish page, with words, sends it (上传 on
     * the mobile network's question); the server has the take's blocks and the finish page shows. The publish
     * request's query is returned.
     */
    private String publishFromThePlayPage() throws Exception {
        for (int i = 0; i < 250 && !activity.findViewById(R.id.bas).isEnabled(); i++) {
            Thread.sleep(20);
            idle(Duration.ofMillis(100));
        }
        server.respond("/sing/upload/indexDdxc.php", "{\"status\":1,\"data\":{\"offset\":-1,\"size\":0}}");
        server.respond("/json/v2/config/share_opus", "{\"status\":1,\"data\":{\"opusId\":801,\"opusHash\":\"h801\"}}");
        activity.findViewById(R.id.bas).performClick();
        for (int i = 0; i < 100 && activity.getSupportFragmentManager().findFragmentByTag(ShareEditFragment.class.getName()) == null; i++) {
            Thread.sleep(20);
            idle(Duration.ofMillis(100));
        }
        idle(Duration.ofSeconds(1));
        // the publish page over the play page: its words and its 发送
        View page = activity.getSupportFragmentManager().findFragmentByTag(ShareEditFragment.class.getName()).getView();
        ((EditText) page.findViewById(R.id.bgg)).setText("送给大家");
        page.findViewById(R.id.bas).performClick();
        ArrayList<View> upload = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(upload, "上传", View.FIND_VIEWS_WITH_TEXT);
        // on the device's mobile network the page asks before it sends (once: 上传 turns the question off)
        if (!upload.isEmpty()) {
            upload.get(0).performClick();
        }
        for (int i = 0; i < 250 && activity.getSupportFragmentManager().findFragmentByTag(ShareFinishFragment.class.getName()) == null; i++) {
            Thread.sleep(20);
            idle(Duration.ofMillis(100));
        }
        assertNotNull("the finish page shows", activity.getSupportFragmentManager().findFragmentByTag(ShareFinishFragment.class.getName()));
        return server.getRequests().stream().filter(r -> r.path.equals("/json/v2/config/share_opus")).findFirst().get().query;
    }

    @Test
    public void aTakeRecordedFromSingThisOnTheMatchPagePublishesAsAMatchWorkAfterTheCompetitorCheck() throws Exception {
        EnvironmentHelper.signIn(601L, "token", "user 601", "");
        try {
            singer(440);
            lyricAndPitchOfSong8();
            accompanimentOfSong8OnTheServer();
            // The match is open for songs (not running, its deadline an hour off) and song 8 is one of its songs.
            server.respond("/json/v2/competition/get_competition_info", "{\"status\":1,\"data\":{\"isRunning\":0,"
                    + "\"deadline\":3600000,\"allowNum\":500,\"joinNum\":100,\"songList\":[{\"song\":{\"songId\":8,"
                    + "\"songName\":\"Moon River\",\"singerName\":\"Lin\",\"hashKey\":\"BBCDEF0123456789\",\"playTime\":10,"
                    + "\"hasPitch\":1},\"songsingNum\":3}]}}");
            server.respond("/json/v2/competition/get_competitor_state", "{\"status\":1,\"data\":{\"isCompetitioning\":0}}");
            assertTrue(KtvTargetManagerImpl.getInstance().getKtvTarget().startFragment("MatchMainFragment", new Bundle()));
            for (int i = 0; i < 100 && activity.findViewById(R.id.ars) == null; i++) {
                Thread.sleep(20);
                idle(Duration.ofMillis(100));
            }
            // 唱这首
            activity.findViewById(R.id.ars).performClick();
            singToThePlayPage();
            nineLineLyricOfSong8("bbcdef0123456789");
            String publish = publishFromThePlayPage();
            assertTrue(publish, publish.contains("&opusType=10&") && publish.contains("songId=8&"));
            assertEquals("playerId=601", server.getRequests().stream()
                    .filter(r -> r.path.equals("/json/v2/competition/get_competitor_state")).findFirst().get().query);
        } finally {
            EnvironmentHelper.signOut();
        }
    }

    @Test
    public void aChorusTakeJoinedFromItsOpusPagePublishesAsAChorusWithItsParentOpus() throws Exception {
        EnvironmentHelper.signIn(601L, "token", "user 601", "");
        try {
            // Signed in, the chorus prepare page asks for the opus's lyric under its signed-in address.
            server.respond("/json/v2/cdn/opus/get_appendinfo", "{\"status\":1,\"data\":{\"opusLrc\":{\"lrcId\":902,\"toke\":\"t\"}}}");
            joinTheChorusOfOpus56AndSing();
            // the chorus's song has its own hash
            nineLineLyricOfSong8("dbcdef0123456789");
            String publish = publishFromThePlayPage();
            assertTrue(publish, publish.contains("&opusType=3&") && publish.contains("&opusParentId=56&"));
            // with the take's parts (its chorus lyric), which the play page hands on
            assertTrue(publish, publish.matches(".*&segmenTag=[^&]+&.*"));
        } finally {
            EnvironmentHelper.signOut();
        }
    }

    private static PlayerServiceBase players() {
        return KtvTargetManagerImpl.getInstance().getPlayersManager();
    }

    @Test
    public void aChorusWhosePartnersVocalFailsToDownloadShowsTheNotFoundDialogOnThePrepareAndRecordPages() throws Exception {
        // The opus's vocal (d0d0a4) is not on the tracker: its download gets a 404.
        joinTheChorusOfOpus56("d0d0a4");
        notFoundDialogAlone().dismiss();
        // Started anyway (once the parts are shown): the record page gets the vocal again, and ends its wait the same way.
        for (int i = 0; i < 100 && !ShadowDialog.getLatestDialog().isShowing(); i++) {
            if (activity.findViewById(R.id.je) != null) {
                activity.findViewById(R.id.je).performClick();
            }
            Thread.sleep(10);
            idle(Duration.ofMillis(100));
        }
        notFoundDialogAlone();
    }

    @Test
    public void aFingerOnTheChorusPagesStartWordStartsTheTake() throws Exception {
        joinTheChorusOfOpus56("d0d0a0");
        RecordFragment page = null;
        for (int i = 0; i < 50 && page == null; i++) {
            // the 开始合唱 the window shows on top, inside it, under a finger
            ArrayList<View> shown = new ArrayList<>();
            activity.getWindow().getDecorView().findViewsWithText(shown, "开始合唱", View.FIND_VIEWS_WITH_TEXT);
            shown.removeIf(word -> !word.isShown() || word.getHeight() == 0);
            View start = shown.get(shown.size() - 1);
            int[] at = new int[2];
            start.getLocationInWindow(at);
            assertTrue(at[1] + start.getHeight() <= activity.getWindow().getDecorView().getHeight());
            for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                        at[0] + start.getWidth() / 2f, at[1] + start.getHeight() / 2f, 0));
            }
            Thread.sleep(10);
            idle(Duration.ofSeconds(1));
            page = (RecordFragment) activity.getSupportFragmentManager().findFragmentByTag(RecordFragment.class.getName());
        }
        assertTrue(page.isChorusMode());
    }

    /** The one dialog shown: the accompaniment (or vocal) was not found. */
    private static AlertDialog notFoundDialogAlone() {
        List<Dialog> shown = ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).collect(Collectors.toList());
        assertEquals(1, shown.size());
        assertEquals("找不到这个伴奏", shadowOf((AlertDialog) shown.get(0)).getMessage().toString());
        return (AlertDialog) shown.get(0);
    }

    /** Joins opus 56's chorus from its page (through the chorus prepare page) and sings the take to the play page. */
    private SongScoreCollectEntity joinTheChorusOfOpus56AndSing() throws Exception {
        joinTheChorusOfOpus56("d0d0a0");
        // Both files are in (the download dialog is gone, the page offers the chorus) and the parts are shown: start.
        // (With both files kept from an earlier test, the offer can show before the parts: a tap then does nothing.)
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        RecordFragment page = null;
        for (int i = 0; i < 50 && page == null; i++) {
            activity.findViewById(R.id.je).performClick();
            Thread.sleep(10);
            idle(Duration.ofSeconds(1));
            page = (RecordFragment) activity.getSupportFragmentManager().findFragmentByTag(RecordFragment.class.getName());
        }
        assertTrue(page.isChorusMode());
        assertEquals("Lin-Moon River", ((TextView) activity.findViewById(R.id.ktv_record_title)).getText().toString());
        assertEquals(1024, new File(page.getArguments().getString(KtvIntent.CHORUS_EXTRA)).length());
        return singToThePlayPage();
    }

    /** Opens opus 56's page, whose partner's vocal has the given hash (the tracker has d0d0a0), and joins its chorus. */
    private void joinTheChorusOfOpus56(String vocalHash) throws Exception {
        singer(440);
        lyricAndPitchOfSong8();
        // Song 8 as the server knows it, the chorus's accompaniment (own hash: the download records
        // outlive a test), the partner's vocal and the opus's lyric (902, in the local store).
        server.respond("/json/v2/cdn/song/getSongInfo", "{\"status\":1,\"data\":{\"song\":{\"songId\":8,"
                + "\"songName\":\"Moon River\",\"singerName\":\"Lin\",\"hashKey\":\"DBCDEF0123456789\",\"playTime\":10,\"hasPitch\":1}}}");
        server.respond("/i/dbcdef0123456789", 200, "audio/mpeg", new byte[4096]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(KtvConstants.ACCOMPANY_DIR + "dbcdef0123456789.mp3"),
                new ShadowMediaPlayer.MediaInfo(10000, 800));
        server.respond("/i/d0d0a0", 200, "audio/mpeg", new byte[1024]);
        server.respond("/json/v2/cdn/opus/get_appendinfo2", "{\"status\":1,\"data\":{\"opusLrc\":{\"lrcId\":902,\"toke\":\"t\"}}}");
        // The opus still takes a chorus, and its singer (88) lets the user join.
        server.respond("/json/v2/opus/status", "{\"status\":1,\"data\":{\"isAllowChorus\":true,\"vocalOpusHash\":\"" + vocalHash + "\","
                + "\"sentenceScore\":\"1:90\",\"chorusPlayer\":{\"playerId\":88,\"nickname\":\"Wu\"}}}");
        server.respond("/json/v2/user/get_player_relations", "{\"status\":1,\"data\":{\"followState\":1}}");
        ChorusOpusInfo opus = new ChorusOpusInfo();
        opus.setOpusId(56);
        opus.setOpusParentId(56);
        opus.setSongId(8);
        opus.setSongHash("dbcdef0123456789");
        opus.setOpusName("Moon River");
        Bundle args = new Bundle();
        args.putParcelable("CHORUS_INFO", opus);
        FragmentLauncher.startFragment(ChorusOpusFragment.class, args);
        idle(Duration.ofSeconds(1));
        activity.findViewById(R.id.jb).performClick();
        // The join goes through the chorus prepare page: the song by its id, both files (or a failed one's dialog), the parts.
        for (int i = 0; i < 250 && (activity.findViewById(R.id.je) == null || !(ShadowDialog.getLatestDialog() instanceof AlertDialog)
                && !"开始合唱".equals(((TextView) activity.findViewById(R.id.ktv_prepare_start)).getText().toString())); i++) {
            Thread.sleep(10);
            idle(Duration.ofMillis(100));
        }
        assertEquals("playerId=88", server.getRequests().stream()
                .filter(r -> r.path.endsWith("/get_player_relations")).findFirst().get().query);
    }

    /** The automatic parts tab opened without the chorus's originator closes itself instead of failing. */
    @Test
    public void thePartsTabOpenedWithoutTheChorusOriginatorClosesItself() throws Exception {
        Bundle args = new Bundle();
        args.putString("lyricID", "902");
        args.putParcelable("lyricData", new LyricData());
        FragmentLauncher.startFragment(ChorusRecordDepartFragment.class, args);
        idle(Duration.ofSeconds(1));
        ChorusRecordDepartFragment tab = (ChorusRecordDepartFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ChorusRecordDepartFragment.class.getName());
        assertTrue("the tab closes itself", tab.isExiting);
    }

    /**
     * Chorus tags that open with a part sung together, then parts of one gender whose second tag names the singer
     * (the gender tag as the parts helper reads it): the gender parts go to the partner and to the user in turn.
     */
    @Test
    public void chorusTagsOpeningWithAJointPartThenOneGenderGiveTheUserTheSecondSingersParts() {
        LyricData lyric = new LyricData();
        lyric.setRowBeginTimes(new long[] {0, 1000, 2000, 3000});
        lyric.setRowDurations(new long[] {900, 900, 900, 900});
        lyric.setWords(new String[][] {{"a"}, {"b"}, {"c"}, {"d"}});
        ChorusLyricEntity tags = new ChorusLyricEntity();
        tags.setTags(Arrays.asList(new Section(0, 1000, Arrays.asList("0")),
                new Section(1000, 2000, Arrays.asList("", "A")), new Section(2000, 3000, Arrays.asList("", "B"))));
        List<ChorusRecordDepartEntity> parts = LyricProcessor.getInstance().buildDepartList(lyric, tags, 0, 1);
        assertEquals(Arrays.asList(ChorusRecordDepartEntity.SingRole.CHORUS_SING, ChorusRecordDepartEntity.SingRole.HE_SING,
                ChorusRecordDepartEntity.SingRole.I_SING),
                parts.stream().map(ChorusRecordDepartEntity::getSingRole).collect(Collectors.toList()));
    }
}
