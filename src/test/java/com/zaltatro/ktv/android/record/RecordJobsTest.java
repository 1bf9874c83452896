package com.zaltatro.ktv.android.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.framework.lyric3.KtvBaseLyricView;
import com.zaltatro.common.settings.SettingsManager;
import com.zaltatro.host.HostActivity;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.constant.AppConstants;
import com.zaltatro.ktv.android.common.constant.KtvConstants;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.constant.KtvUrlConfig;
import com.zaltatro.ktv.android.common.upload.KtvUploadManager;
import com.zaltatro.ktv.android.record.activity.AccompanyPrepareFragment;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.android.record.activity.RecordLyricErrorReportFragment;
import com.zaltatro.ktv.android.record.activity.RecordPlayFragment;
import com.zaltatro.ktv.android.record.dialog.VolumeAdjustDialog;
import com.zaltatro.ktv.android.record.effect.AudioEffectManager;
import com.zaltatro.ktv.android.record.event.RecordEvent;
import com.zaltatro.ktv.android.record.helper2.SongScoreHelper;
import com.zaltatro.ktv.android.share.activity.ShareFinishFragment;
import com.zaltatro.ktv.android.share.activity.ShareInviteFinishFragment;
import com.zaltatro.ktv.android.song.SongHelper;
import com.zaltatro.ktv.android.song.activity.LocalSongTitleFragment;
import com.zaltatro.ktv.android.song.entity.LocalSongInfo;
import com.zaltatro.ktv.framework.common.entity.InviteMsgSongInfo;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.dao.LocalSongDao;
import com.zaltatro.ktv.framework.delegate.KtvTargetManagerImpl;
import com.zaltatro.ktv.framework.service.BackgroundServiceUtil;
import com.zaltatro.ktv.framework.service.EventRecordServiceOne;
import com.zaltatro.ktv.framework.service.KtvService;
import com.zaltatro.ktv.framework.service.KtvServiceUtil;
import com.zaltatro.ktv.framework.service.PlaybackService;
import com.zaltatro.ktv.util.click.ClickFilter;
import com.zaltatro.ktv.util.click.ClickThrottle;
import com.zaltatro.stubs.server.BackendStubServer;

import de.greenrobot.event.EventBus;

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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

/** Recording from the module's entry: the record page opened by name with a song, a take started, paused, resumed, finished and saved. */
@RunWith(RobolectricTestRunner.class)
public class RecordJobsTest {

    private static final String UPLOAD = "/sing/upload/indexDdxc.php";
    private static final String PUBLISH = "/json/v2/config/share_opus";

    private static final String LYRIC = "[00:01.00]Moon river wider than a mile\n[00:04.00]I'm crossing you in style\n[00:07.00]some day\n";

    /** The lyric the backend serves for song 7. */
    private String lyric = LYRIC;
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
        // Leaving the page resets the recorder, as the host closing it does.
        host.pause().stop().destroy();
        idle(Duration.ZERO);
        // The play page's player (1) keeps the error listener its closed page set: a later test's player error must not reach it.
        EventRecordServiceOne.getInstance().setOnErrorListener(null);
        stopUploads();
        // A publish confirmed on the mobile network turns the settings' traffic tip off for the process: a new one asks again.
        SettingsManager.getInstance().setTrafficTipEnabled(true);
        // The tap filters' marks are static while each test's clock starts afresh: leave them past any later test's taps.
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        ClickThrottle.isFastClick(0);
        ClickFilter.isFastClick(0);
        KtvUrlConfig.serverHost = oldHost;
        server.stop();
    }

    /**
     * A publish starts the upload manager's thread, which then polls its queue for the life of the process with
     * SystemClock.sleep; here that sleep moves the clock on at once, so it would race a later take's accompaniment
     * to its end. A new process has neither: stop the thread and forget the manager.
     */
    static void stopUploads() throws Exception {
        Field manager = KtvUploadManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        if (manager.get(null) != null) {
            Field thread = KtvUploadManager.class.getDeclaredField("uploadThread");
            thread.setAccessible(true);
            Thread uploads = (Thread) thread.get(manager.get(null));
            uploads.stop();
            uploads.join(5000);
            manager.set(null, null);
        }
    }

    private static void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** Song 7 with its lyric from the backend and, when asked, a 12 s accompaniment file. */
    private RecordFragment openRecordPage(boolean withAccompaniment) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File accompany = new File(app.getCacheDir(), "accompany.mp3");
        if (withAccompaniment) {
            Files.write(accompany.toPath(), new byte[256]);
            // The device takes 0.8 s to decode the accompaniment before the take starts.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(accompany.getAbsolutePath()),
                    new ShadowMediaPlayer.MediaInfo(12000, 800));
        }
        lyricOfSong7();

        SongInfo song = new SongInfo();
        song.setSongId(7);
        song.setSongName("Moon River");
        song.setSingerName("Lin");
        song.setHashKey("ABCDEF0123456789");
        song.setPlayTime(12);
        Bundle args = new Bundle();
        args.putParcelable(KtvIntent.KEY_SONG_INFO, song);
        args.putString(KtvIntent.KEY_ACCOMPANY_PATH, accompany.getAbsolutePath());
        assertTrue(KtvTargetManagerImpl.getInstance().getKtvTarget().startFragment("RecordFragment", args));
        // The page downloads the lyric on the protocol's thread before the take starts.
        File lrc = new File(SongHelper.getLyricPath("901"));
        for (int i = 0; i < 150 && !lrc.exists(); i++) {
            Thread.sleep(20);
            idle(Duration.ZERO);
        }
        idle(Duration.ofSeconds(3));
        return (RecordFragment) activity.getSupportFragmentManager().findFragmentByTag(RecordFragment.class.getName());
    }

    /** The backend finds and serves song 7's lyric; none is stored yet. */
    private void lyricOfSong7() throws Exception {
        new File(SongHelper.getLyricPath("901")).delete();
        server.respond("/search", "{\"status\":200,\"candidates\":[{\"id\":\"901\",\"accesskey\":\"k\",\"adjust\":0}]}");
        server.respond("/download", "{\"status\":200,\"content\":\""
                + Base64.getEncoder().encodeToString(lyric.getBytes("UTF-8")) + "\"}");
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int position() {
        return PlaybackService.getInstance().getCurrentPosition();
    }

    @Test
    public void aSongOpensTheRecordPageAndTheTakeRecordsAlongTheAccompaniment() throws Exception {
        openRecordPage(true);
        assertEquals("Lin-Moon River", text(R.id.ktv_record_title));
        assertEquals("00:12", text(R.id.ktv_record_total_time));
        // The lyric comes from the backend: the tip tells the singer a tap on it pauses.
        assertEquals("轻按歌词区域继续录唱", text(R.id.record_bottom_tip));
        assertEquals(5, PlaybackService.getInstance().getRecordState());
        assertTrue("recorded " + position(), position() >= 2000 && position() <= 3000);
        BackendStubServer.RecordedRequest stateCheck = server.getRequests().stream()
                .filter(r -> r.path.equals("/json/v2/cdn/intop1w")).findFirst().get();
        assertEquals("hashKey=abcdef0123456789", stateCheck.query);
    }

    @Test
    public void aLyricFromTheSongsStartWithABlankRowLoadsAndTheTakeRecords() throws Exception {
        // The first row starts at 0:00, so no row before the blank one starts after the song's start.
        lyric = "[00:00.00]Moon river\n[00:02.00]\n[00:04.00]I'm crossing you in style\n[00:07.00]some day\n";
        openRecordPage(true);
        assertEquals("轻按歌词区域继续录唱", text(R.id.record_bottom_tip));
        assertEquals(5, PlaybackService.getInstance().getRecordState());
    }

    @Test
    public void aTakeSungPastTheLastRowFinishesWithoutTheEarlyFinishQuestion() throws Exception {
        // The last row (from 5 s) ends at 10 s, before the 12 s accompaniment does.
        lyric = "[00:01.00]Moon river wider than a mile\n[00:03.00]I'm crossing you in style\n[00:05.00]some day\n";
        openRecordPage(true);
        for (int i = 0; i < 250 && position() < 10500; i++) {
            idle(Duration.ofMillis(100));
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppConstants.RECORD_DIR + "record_play_temp_m4a"),
                new ShadowMediaPlayer.MediaInfo(12000, 0));
        activity.findViewById(R.id.record_finish_btn).performClick();
        idle(Duration.ofSeconds(1));
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(RecordPlayFragment.class.getName()).isResumed());
    }

    @Test
    public void theRecordPageTheHostOpensByNameAsTheModuleStartsRecordsAndATapPausesAndGoesOn() throws Exception {
        // The host starts the module afresh and asks for the page: the module binds its service then.
        host.pause().stop().destroy();
        KtvTargetManagerImpl.getInstance().getKtvTarget().onAppRelease();
        host = Robolectric.buildActivity(HostActivity.class, new Intent(RuntimeEnvironment.getApplication(), HostActivity.class)
                .putExtra(HostActivity.EXTRA_SCREEN, "RecordFragment")).setup();
        activity = host.get();
        idle(Duration.ofSeconds(1));
        assertEquals(5, PlaybackService.getInstance().getRecordState());

        activity.findViewById(R.id.ktv_record_lyric).performClick();
        idle(Duration.ofSeconds(1));
        assertEquals(6, PlaybackService.getInstance().getRecordState());
        int pausedAt = position();
        activity.findViewById(R.id.ktv_record_lyric).performClick();
        idle(Duration.ofSeconds(1));
        assertEquals(5, PlaybackService.getInstance().getRecordState());
        assertTrue("went on from " + pausedAt + " to " + position(), position() > pausedAt + 500);
        // the clock's bar goes on with the take
        assertTrue(((ProgressBar) activity.findViewById(R.id.ktv_record_progress)).getProgress() > pausedAt);
    }

    @Test
    public void theTuningButtonOpensTheVolumeDialog() throws Exception {
        openRecordPage(true);
        activity.findViewById(R.id.ktv_btn_tuning).performClick();
        idle(Duration.ofMillis(100));
        assertTrue(ShadowDialog.getLatestDialog() instanceof VolumeAdjustDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // its volume bar has a drawable and is laid out with height
        SeekBar bar = ShadowDialog.getLatestDialog().findViewById(R.id.ktv_voice_volume_seekbar);
        assertTrue(bar.getProgressDrawable() != null && bar.getHeight() > 0);
    }

    @Test
    public void aTapOnTheLyricPausesTheTakeAndAnotherGoesOn() throws Exception {
        openRecordPage(true);
        activity.findViewById(R.id.ktv_record_lyric).performClick();
        int pausedAt = position();
        idle(Duration.ofSeconds(2));
        assertEquals(6, PlaybackService.getInstance().getRecordState());
        assertEquals(pausedAt, position());

        activity.findViewById(R.id.ktv_record_lyric).performClick();
        idle(Duration.ofSeconds(2));
        assertEquals(5, PlaybackService.getInstance().getRecordState());
        int wentOnAt = position();
        idle(Duration.ofSeconds(1));
        assertTrue("went on from " + wentOnAt + " to " + position(), position() > wentOnAt + 500);
    }

    @Test
    public void aTakePausedInTheMiddleOfARowGoesOnFromThatRowsStartAndFinishedEarlyKeepsBothParts() throws Exception {
        openRecordPage(true);
        while (position() < 4500) {
            idle(Duration.ofMillis(100));
        }
        activity.findViewById(R.id.ktv_record_btn_play).performClick();
        idle(Duration.ofSeconds(2));
        activity.findViewById(R.id.ktv_record_btn_play).performClick();
        idle(Duration.ofSeconds(1));
        // Paused in the middle of the second row (from 4 s), the take goes on from that row's start: the accompaniment leads in to it.
        assertTrue("went on at " + position(), position() < 4000);
        while (position() < 8700) {
            idle(Duration.ofMillis(100));
        }
        int finishedAt = position();
        finishEarly();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(RecordPlayFragment.class.getName()).isResumed());
        // The merged take is the accompaniment (256 bytes) and both parts, 16-bit samples at 16 kHz
        // for each millisecond sung (the second part goes on from the row's start, where the first is cut).
        assertEquals(256 + 32L * finishedAt, new File(KtvConstants.RECORD_TEMP_DIR + "temp_m4a").length());
    }

    @Test
    public void theLyricShowsTheRowOfTheTakesTimeAndADragSeeksToTheRowUnderTheFinger() throws Exception {
        openRecordPage(true);
        KtvBaseLyricView lyric = activity.findViewById(R.id.ktv_record_lyric);
        for (int i = 0; i < 250 && position() < 4500; i++) {
            idle(Duration.ofMillis(100));
        }
        // 4.5 s into the take: the second row (from 4 s) is the lyric's current row
        assertEquals(3, lyric.getCellViewCount());
        assertEquals(1, lyric.getCurrentIndex());
        assertEquals("I'm crossing you in style", String.join("", lyric.getLyricData().getWords()[lyric.getCurrentIndex()]));

        // a finger drags the lyric from the current row down to the next one (from 7 s): the take goes on from there
        float x = lyric.getWidth() / 2f;
        float y = (Integer) lyric.getCellRectLocationInView() + lyric.getCellRectHeight() / 2;
        long t = android.os.SystemClock.uptimeMillis();
        lyric.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        lyric.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + lyric.getCellRectHeight() / 2, 0));
        lyric.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y + lyric.getCellRectHeight(), 0));
        lyric.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y + lyric.getCellRectHeight(), 0));
        // the accompaniment leads in for 4 s to the row's start, where the take records again
        idle(Duration.ofSeconds(5));
        assertEquals(5, PlaybackService.getInstance().getRecordState());
        assertTrue("went on at " + position(), position() >= 7000 && position() < 8500);
        assertEquals(2, lyric.getCurrentIndex());
    }

    /** 歌词大小 (the action 3 the 更多 menu posts): 字号增大 makes the lyric larger, and the next take opens at that size. */
    @Test
    public void aLargerLyricSizeReachesTheLyricAndIsKeptForTheNextTake() throws Exception {
        openRecordPage(true);
        KtvBaseLyricView lyric = activity.findViewById(R.id.ktv_record_lyric);
        assertEquals(18, lyric.getPen().getTextSize(), 0);
        EventBus.getDefault().post(new RecordEvent(291, 3));
        idle(Duration.ofMillis(100));
        ShadowDialog.getLatestDialog().findViewById(R.id.b9x).performClick();
        assertEquals(19, lyric.getPen().getTextSize(), 0);

        host.pause().stop().destroy();
        host = Robolectric.buildActivity(HostActivity.class).setup();
        activity = host.get();
        openRecordPage(true);
        assertEquals(19, ((KtvBaseLyricView) activity.findViewById(R.id.ktv_record_lyric)).getPen().getTextSize(), 0);
        EventBus.getDefault().post(new RecordEvent(291, 3));
        idle(Duration.ofMillis(100));
        // the size dialog's bar opens at 19 (its middle, 50, is 18)
        assertEquals(57, ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.b9w)).getProgress());
    }

    @Test
    public void thePlayButtonPausesTheTake() throws Exception {
        openRecordPage(true);
        activity.findViewById(R.id.ktv_record_btn_play).performClick();
        int pausedAt = position();
        idle(Duration.ofSeconds(2));
        assertEquals(6, PlaybackService.getInstance().getRecordState());
        assertEquals(pausedAt, position());
    }

    @Test
    public void aSongTheBackendDoesNotKnowShowsTheNotFoundDialog() throws Exception {
        server.respond("/json/v2/audition/accompany_v3", "{\"status\":1,\"data\":{}}");
        KtvTargetManagerImpl.getInstance().getKtvTarget().handleEnterJson(activity, "Lin", "No Such Song", "ktv_ting_list", "");
        // The lookup is answered on the requester's thread: wait (bounded) for the page's answer.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(20);
            idle(Duration.ofMillis(100));
        }
        assertEquals("找不到这个伴奏", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    /** Waits (bounded) for the requests and downloads on their threads, then reads the page's dialog. */
    private static String alertMessage() throws Exception {
        for (int i = 0; i < 150 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog); i++) {
            Thread.sleep(20);
            idle(Duration.ofMillis(100));
        }
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    @Test
    public void aFoundSongWhoseAccompanimentFailsToDownloadShowsTheNotFoundDialogOnTheRecordPage() throws Exception {
        server.respond("/json/v2/audition/accompany_v3", "{\"status\":1,\"data\":{\"songname\":\"Blue Sky\","
                + "\"singername\":\"Bo\",\"hash\":\"e40a0123456789ab\",\"remark\":\"live\",\"duration\":\"10\"}}");
        server.respond("/json/v2/cdn/get_song_info", "{\"status\":1,\"data\":{\"id\":40,\"songName\":\"Blue Sky\","
                + "\"singerName\":\"Bo\",\"hashKey\":\"E40A0123456789AB\",\"playTime\":10}}");
        // The tracker has no file for the hash: the download gets a 404.
        KtvTargetManagerImpl.getInstance().getKtvTarget().handleEnterJson(activity, "Bo", "Blue Sky", "ktv_ting_list", "");
        assertEquals("找不到这个伴奏", alertMessage());
        assertTrue(server.getRequests().stream().anyMatch(r -> r.path.equals("/i/e40a0123456789ab")));
    }

    @Test
    public void anAccompanimentThatFailsToDownloadEndsThePreparePagesWaitWithTheNotFoundDialog() throws Exception {
        SongInfo song = new SongInfo();
        song.setSongId(41);
        song.setSongName("Blue Moon");
        song.setSingerName("Ann");
        song.setHashKey("E40B0123456789AB");
        song.setPlayTime(10);
        Bundle args = new Bundle();
        args.putParcelable(KtvIntent.SONG_INFO, song);
        FragmentLauncher.startFragment(AccompanyPrepareFragment.class, args);
        assertEquals("找不到这个伴奏", alertMessage());
        assertTrue(server.getRequests().stream().anyMatch(r -> r.path.equals("/i/e40b0123456789ab")));
    }

    /** 开始 pressed on the prepare page before its own entry (3 s after the button shows) opens the record page once. */
    @Test
    public void startPressedOnThePreparePageOpensTheRecordPageOnce() throws Exception {
        lyricOfSong7();
        server.respond("/i/abcdef0123456789", 200, "audio/mpeg", new byte[256]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(KtvConstants.ACCOMPANY_DIR + "abcdef0123456789.mp3"),
                new ShadowMediaPlayer.MediaInfo(12000, 800));
        SongInfo song = new SongInfo();
        song.setSongId(7);
        song.setSongName("Moon River");
        song.setSingerName("Lin");
        song.setHashKey("ABCDEF0123456789");
        song.setPlayTime(12);
        Bundle args = new Bundle();
        args.putParcelable(KtvIntent.SONG_INFO, song);
        FragmentLauncher.startFragment(AccompanyPrepareFragment.class, args);
        for (int i = 0; i < 250 && !"开始".equals(text(R.id.ktv_prepare_start)); i++) {
            Thread.sleep(20);
            idle(Duration.ZERO);
        }
        activity.findViewById(R.id.ktv_prepare_start).performClick();
        idle(Duration.ofMillis(100));
        Object opened = activity.getSupportFragmentManager().findFragmentByTag(RecordFragment.class.getName());
        assertTrue("the record page opens", opened != null);
        idle(Duration.ofSeconds(4));
        assertTrue("no second record page replaces it",
                opened == activity.getSupportFragmentManager().findFragmentByTag(RecordFragment.class.getName()));
    }

    @Test
    public void theLyricErrorReportFromTheMoreMenuSendsTheOptionPickedByItsLabelAndTheSongsLyricId() throws Exception {
        server.respond("/v1/replyr", "{\"status\":1,\"data\":{\"affectrow\":1}}");
        openRecordPage(true);
        activity.findViewById(R.id.record_more_btn).performClick();
        idle(Duration.ofMillis(100));
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(menu).clickOnItem(Arrays.asList(shadowOf(menu).getItems()).indexOf("问题反馈"));
        idle(Duration.ofSeconds(1));
        assertEquals(901, activity.getSupportFragmentManager().findFragmentByTag(
                RecordLyricErrorReportFragment.class.getName()).getArguments().getInt("krcid"));

        // the second option's row, as its label shows it, is picked (its check shows) and sent as error type 2
        ((View) shown("歌词不同步").getParent()).performClick();
        assertTrue(activity.findViewById(R.id.b_h).isShown());
        shown("提交").performClick();
        for (int i = 0; i < 150 && !"歌词报错上报成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            idle(Duration.ofMillis(100));
        }
        assertEquals("歌词报错上报成功", ShadowToast.getTextOfLatestToast());
        String report = server.getRequests().stream().filter(r -> r.path.equals("/v1/replyr")).findFirst().get().body;
        assertTrue(report, report.contains("\"krcid\":901"));
        assertTrue(report, report.contains("\"errtype\":2"));
    }

    /** The one view showing text, laid out with a height on the (320x470) screen. */
    private View shown(String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertTrue(text + ": " + found, found.size() == 1 && found.get(0).isShown() && found.get(0).getHeight() > 0);
        return found.get(0);
    }

    @Test
    public void aFinishedTakeGoesToThePlayPageAndIsSavedAsALocalWork() throws Exception {
        openRecordPage(true);
        activity.findViewById(R.id.record_finish_btn).performClick();
        idle(Duration.ofMillis(100));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("这段还没录完，确定要提前完成？", shadowOf(confirm).getMessage().toString());
        // The take ends where it stands, is merged and handed to the play page, which plays its
        // copy on the device player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppConstants.RECORD_DIR + "record_play_temp_m4a"),
                new ShadowMediaPlayer.MediaInfo(12000, 0));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(Duration.ofSeconds(1));
        assertFalse(confirm.isShowing());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(RecordPlayFragment.class.getName()).isResumed());
        // The device player sets up on its own thread: wait (bounded) until the page knows the take's length.
        for (int i = 0; i < 250 && !activity.findViewById(R.id.bas).isEnabled(); i++) {
            Thread.sleep(20);
            idle(Duration.ofMillis(100));
        }
        assertTrue("the play page has the take", activity.findViewById(R.id.bas).isEnabled());
        // its seek bar has a drawable and is laid out with height, for a finger to seek the take
        assertTrue(activity.findViewById(R.id.fw).getHeight() > 0);
        // its play and pause buttons show an icon
        assertTrue(((android.widget.ImageView) activity.findViewById(R.id.bag)).getDrawable() != null
                && ((android.widget.ImageView) activity.findViewById(R.id.bah)).getDrawable() != null);
        // before the take is saved a finger drags the voice volume (人声音量, bam) up to level 3 and the accompaniment's
        // (伴奏音量, bal) down to -3 (from 0, at 55 of 100), and moves the voice timing 20 ms later (+, below the buttons)
        SeekBar voice = activity.findViewById(R.id.bam).findViewById(R.id.ktv_volume_seekbar);
        SeekBar accompaniment = activity.findViewById(R.id.bal).findViewById(R.id.ktv_volume_seekbar);
        Rect seen = new Rect();
        assertTrue(voice.getGlobalVisibleRect(seen));
        finger(seen.centerX(), seen.centerY(), seen.left + seen.width() * 0.85f, seen.centerY());
        assertTrue(accompaniment.getGlobalVisibleRect(seen));
        finger(seen.centerX(), seen.centerY(), seen.left + seen.width() * 0.25f, seen.centerY());
        assertEquals(3, AudioEffectManager.getInstance().loadRecordVolume());
        assertEquals(-3, AudioEffectManager.getInstance().loadPlayVolume());
        finger(160, 440, 140);
        View window = activity.getWindow().getDecorView();
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        assertTrue(activity.findViewById(R.id.ktv_offset_plus_btn).getGlobalVisibleRect(seen));
        finger(seen.centerX(), seen.centerY(), seen.centerY());
        assertEquals("后移+20", text(R.id.ktv_offset_direction_text) + text(R.id.ktv_offset_value_text));
        finger(160, 140, 440);

        activity.findViewById(R.id.bat).performClick();
        idle(Duration.ofSeconds(1));
        assertEquals("已保存到\"本地作品\"，公开作品让小伙伴们也听听吧",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        List<LocalSongInfo> works = new LocalSongDao(RuntimeEnvironment.getApplication())
                .getLocalSongList(AccountManager.getUserId());
        assertEquals(1, works.size());
        assertEquals(7, works.get(0).getSongId());
        assertTrue(works.get(0).getRecordPath(), new File(works.get(0).getRecordPath()).exists());

        // 下次再说 opens the local works; a finger opens the work's row and its 调音 reopens it on the play page,
        // which plays the saved file with the timing it was saved with (后移+20, step 1, though a later take left
        // the stored step at 0): its 保存 keeps the work (no 作品文件不存在, the page stays)
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(Duration.ofSeconds(1));
        // the local works page lists the saved work from its store on a thread of its own
        for (int i = 0; i < 250 && activity.findViewById(R.id.agi) == null; i++) {
            Thread.sleep(20);
            idle(Duration.ofMillis(100));
        }
        AudioEffectManager.getInstance().setVoiceMoveStep(0);
        for (int id : new int[] {R.id.agi, R.id.agl}) {
            assertTrue(activity.findViewById(id).getGlobalVisibleRect(seen));
            finger(seen.centerX(), seen.centerY(), seen.centerY());
        }
        for (int i = 0; i < 250 && (activity.findViewById(R.id.bas) == null || !activity.findViewById(R.id.bas).isEnabled()); i++) {
            Thread.sleep(20);
            idle(Duration.ofMillis(100));
        }
        assertEquals(works.get(0).getRecordPath(), activity.getSupportFragmentManager()
                .findFragmentByTag(RecordPlayFragment.class.getName()).getArguments().getString(KtvIntent.KEY_RECORD_PATH));
        assertEquals(2, activity.getSupportFragmentManager().findFragmentByTag(RecordPlayFragment.class.getName())
                .getArguments().getInt("come_from"));
        assertEquals("后移+20", text(R.id.ktv_offset_direction_text) + text(R.id.ktv_offset_value_text));
        assertEquals(1, AudioEffectManager.getInstance().loadVoiceMoveStep());
        // its volume bars stand at the saved levels: (5 + level) * 11
        assertEquals(88, ((SeekBar) activity.findViewById(R.id.bam).findViewById(R.id.ktv_volume_seekbar)).getProgress());
        assertEquals(22, ((SeekBar) activity.findViewById(R.id.bal).findViewById(R.id.ktv_volume_seekbar)).getProgress());
        activity.findViewById(R.id.bat).performClick();
        idle(Duration.ofSeconds(1));
        assertFalse("作品文件不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(RecordPlayFragment.class.getName()).isResumed());
        assertEquals("已保存到\"本地作品\"，公开作品让小伙伴们也听听吧",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // its 下次再说 goes back to the local works, where the row's 重新录制 opens the record page titled as the take was
        // (the page gets the song's accompaniment first)
        server.respond("/i/abcdef0123456789", 200, "audio/mpeg", new byte[4096]);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // the page reads its works again on a thread of its own, and shows the row with its panel closed
        for (int i = 0; i < 250 && activity.findViewById(R.id.ags).getVisibility() != View.GONE; i++) {
            Thread.sleep(20);
            idle(Duration.ofMillis(100));
        }
        for (int id : new int[] {R.id.agi, R.id.agm}) {
            assertTrue(activity.findViewById(id).getGlobalVisibleRect(seen));
            finger(seen.centerX(), seen.centerY(), seen.centerY());
        }
        for (int i = 0; i < 250 && text(R.id.ktv_record_title).isEmpty(); i++) {
            Thread.sleep(20);
            idle(Duration.ofMillis(100));
        }
        assertEquals("Lin-Moon River", text(R.id.ktv_record_title));
        // The local works store outlives the test: leave it as found.
        new LocalSongDao(RuntimeEnvironment.getApplication()).deleteLocalSong(works.get(0).getRecordPath());
    }

    /**
     * Signed in, a finished take is published from the play page's 上传: the publish page uploads the take (the
     * server asks for its blocks until it has them all) and, with the words typed, sends the publish request with
     * the take's hash; the finish page shows.
     */
    @Test
    public void aTakePublishedFromThePlayPagesUploadSendsItsBytesAndThePublishRequestWithItsHash() throws Exception {
        EnvironmentHelper.signIn(601L, "token", "user 601", "");
        try {
            openRecordPage(true);
            finishEarly();
            for (int i = 0; i < 250 && !activity.findViewById(R.id.bas).isEnabled(); i++) {
                Thread.sleep(20);
                idle(Duration.ofMillis(100));
            }
            // the server asks for the take's blocks, then has it all (no block missing)
            server.respond(UPLOAD, "{\"status\":1,\"data\":{\"offset\":0,\"size\":1}}");
            server.respondInTurn(UPLOAD, 200, "application/json", "{\"status\":1,\"data\":{\"offset\":-1,\"size\":0}}".getBytes("UTF-8"));
            server.respond(PUBLISH, "{\"status\":1,\"data\":{\"opusId\":801,\"opusHash\":\"h801\"}}");
            activity.findViewById(R.id.bas).performClick();
            idle(Duration.ofSeconds(1));
            ((EditText) activity.findViewById(R.id.bgg)).setText("送给大家");
            activity.findViewById(R.id.bas).performClick();
            // on the device's mobile network the page asks before it sends: 上传
            ArrayList<View> upload = new ArrayList<>();
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(upload, "上传", View.FIND_VIEWS_WITH_TEXT);
            upload.get(0).performClick();
            for (int i = 0; i < 250 && activity.getSupportFragmentManager().findFragmentByTag(ShareFinishFragment.class.getName()) == null; i++) {
                Thread.sleep(20);
                idle(Duration.ofMillis(100));
            }
            assertTrue(activity.getSupportFragmentManager().findFragmentByTag(ShareFinishFragment.class.getName()).isResumed());
            BackendStubServer.RecordedRequest block = server.getRequests().stream().filter(r -> r.path.equals(UPLOAD) && r.method.equals("POST")).findFirst().get();
            byte[] take = Files.readAllBytes(new File(works().get(0).getRecordPath()).toPath());
            assertEquals(new String(take, "UTF-8"), block.body);
            String hash = String.format("%032X", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(take)));
            String publish = server.getRequests().stream().filter(r -> r.path.equals(PUBLISH)).findFirst().get().query;
            assertTrue(publish, publish.contains("&opusHash=" + hash + "&") && publish.contains("songId=7&")
                    && publish.contains("opusName=" + java.net.URLEncoder.encode("送给大家", "UTF-8") + "&"));
            new LocalSongDao(RuntimeEnvironment.getApplication()).deleteLocalSong(works().get(0).getRecordPath());
        } finally {
            EnvironmentHelper.signOut();
        }
    }

    /**
     * The play page's effect items lie below its buttons: a finger drags the page up to them and taps 流行, whose
     * title turns white (房间's, the one picked before, does not); dragged back down, 上传 publishes the take with
     * that effect (soundEffects 10, where 房间 is 8).
     */
    @Test
    public void anEffectAFingerPicksOnThePlayPageIsTheOnePublished() throws Exception {
        EnvironmentHelper.signIn(601L, "token", "user 601", "");
        try {
            openRecordPage(true);
            finishEarly();
            for (int i = 0; i < 250 && !activity.findViewById(R.id.bas).isEnabled(); i++) {
                Thread.sleep(20);
                idle(Duration.ofMillis(100));
            }
            TextView pop = activity.findViewById(R.id.b95);
            TextView room = activity.findViewById(R.id.b8t);
            assertEquals("流行", pop.getText().toString());
            assertEquals(Color.WHITE, room.getCurrentTextColor());
            finger(160, 440, 140);
            View item = activity.findViewById(R.id.b93);
            Rect seen = new Rect();
            boolean inWindow = item.getGlobalVisibleRect(seen) && seen.height() == item.getHeight() && seen.height() > 0;
            assertTrue("流行 in the window: " + seen, inWindow);
            finger(seen.centerX(), seen.centerY(), seen.centerY());
            assertEquals(Color.WHITE, pop.getCurrentTextColor());
            assertFalse(room.getCurrentTextColor() == Color.WHITE);
            // the voice timing's + is in reach too (its slider takes its place when drawn): the voice moves 20 ms later
            View window = activity.getWindow().getDecorView();
            window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
            assertTrue(activity.findViewById(R.id.ktv_offset_plus_btn).getGlobalVisibleRect(seen));
            finger(seen.centerX(), seen.centerY(), seen.centerY());
            assertEquals("后移+20", text(R.id.ktv_offset_direction_text) + text(R.id.ktv_offset_value_text));
            // a finger on its thumb, drawn at the slider's middle, drags it to the right end: the last step, 1100 ms later
            assertTrue(activity.findViewById(R.id.ktv_offset_seekbar).getGlobalVisibleRect(seen));
            finger(seen.centerX(), seen.centerY(), seen.right, seen.centerY());
            window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
            assertEquals("后移+1100", text(R.id.ktv_offset_direction_text) + text(R.id.ktv_offset_value_text));
            assertEquals(55, AudioEffectManager.getInstance().loadVoiceMoveStep());

            server.respond(UPLOAD, "{\"status\":1,\"data\":{\"offset\":0,\"size\":1}}");
            server.respondInTurn(UPLOAD, 200, "application/json", "{\"status\":1,\"data\":{\"offset\":-1,\"size\":0}}".getBytes("UTF-8"));
            server.respond(PUBLISH, "{\"status\":1,\"data\":{\"opusId\":801,\"opusHash\":\"h801\"}}");
            finger(160, 140, 440);
            assertTrue(activity.findViewById(R.id.bas).getGlobalVisibleRect(seen));
            finger(seen.centerX(), seen.centerY(), seen.centerY());
            idle(Duration.ofSeconds(1));
            ((EditText) activity.findViewById(R.id.bgg)).setText("送给大家");
            activity.findViewById(R.id.bas).performClick();
            ArrayList<View> confirm = new ArrayList<>();
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(confirm, "上传", View.FIND_VIEWS_WITH_TEXT);
            confirm.get(0).performClick();
            for (int i = 0; i < 250 && !publishAnswered(); i++) {
                Thread.sleep(20);
                idle(Duration.ofMillis(100));
            }
            assertTrue(publishAnswered());
            String publish = server.getRequests().stream().filter(r -> r.path.equals(PUBLISH)).findFirst().get().query;
            assertTrue(publish, publish.contains("&soundEffects=10&"));
            new LocalSongDao(RuntimeEnvironment.getApplication()).deleteLocalSong(works().get(0).getRecordPath());
        } finally {
            EnvironmentHelper.signOut();
        }
    }

    /**
     * The publish request is answered: its finish page shows. A test that publishes waits for this, as the submitter
     * keeps a static mark of a publish under way (a second one is dropped) that only the answer clears; an answer
     * still on its way when the test ends is lost with the test's main looper and would leave the mark set.
     */
    private boolean publishAnswered() {
        return activity.getSupportFragmentManager().findFragmentByTag(ShareFinishFragment.class.getName()) != null
                || activity.getSupportFragmentManager().findFragmentByTag(ShareInviteFinishFragment.class.getName()) != null;
    }

    /** The phone's back, to the window in front. */
    private static void back(android.view.Window window) {
        long t = android.os.SystemClock.uptimeMillis();
        window.getDecorView().dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        window.getDecorView().dispatchKeyEvent(new KeyEvent(t, t + 80, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        idle(Duration.ofMillis(500));
    }

    /** A finger on the window from (x, fromY) to (x, toY) (a tap where they are the same), slow enough not to fling. */
    private void finger(float x, float fromY, float toY) {
        finger(x, fromY, x, toY);
    }

    /** A finger on the window from (fromX, fromY) to (toX, toY), slow enough not to fling. */
    private void finger(float fromX, float fromY, float toX, float toY) {
        View window = activity.getWindow().getDecorView();
        long t = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 10 && (fromX != toX || fromY != toY); i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 30 * i, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, toX, toY, 0));
        idle(Duration.ofMillis(500));
    }

    /** The server refuses the take's upload: its message shows, and 发送 again, once the server takes it, publishes. */
    @Test
    public void sendAgainAfterARefusedUploadPublishes() throws Exception {
        EnvironmentHelper.signIn(601L, "token", "user 601", "");
        try {
            openRecordPage(true);
            finishEarly();
            for (int i = 0; i < 250 && !activity.findViewById(R.id.bas).isEnabled(); i++) {
                Thread.sleep(20);
                idle(Duration.ofMillis(100));
            }
            server.respond(UPLOAD, "{\"status\":0,\"error_code\":20001,\"error\":\"busy\"}");
            server.respond(PUBLISH, "{\"status\":1,\"data\":{\"opusId\":801,\"opusHash\":\"h801\"}}");
            activity.findViewById(R.id.bas).performClick();
            idle(Duration.ofSeconds(1));
            ((EditText) activity.findViewById(R.id.bgg)).setText("送给大家");
            // the mobile network's prompt asks before the first upload
            activity.findViewById(R.id.bas).performClick();
            ArrayList<View> upload = new ArrayList<>();
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(upload, "上传", View.FIND_VIEWS_WITH_TEXT);
            upload.get(0).performClick();
            for (int i = 0; i < 250 && !"busy".equals(ShadowToast.getTextOfLatestToast()); i++) {
                Thread.sleep(20);
                idle(Duration.ofMillis(100));
            }
            assertEquals("busy", ShadowToast.getTextOfLatestToast());

            server.respond(UPLOAD, "{\"status\":1,\"data\":{\"offset\":0,\"size\":1}}");
            server.respondInTurn(UPLOAD, 200, "application/json", "{\"status\":1,\"data\":{\"offset\":-1,\"size\":0}}".getBytes("UTF-8"));
            activity.findViewById(R.id.bas).performClick();
            for (int i = 0; i < 250 && activity.getSupportFragmentManager().findFragmentByTag(ShareFinishFragment.class.getName()) == null; i++) {
                Thread.sleep(20);
                idle(Duration.ofMillis(100));
            }
            assertTrue(server.getRequests().stream().anyMatch(r -> r.path.equals(PUBLISH)));
            assertTrue(activity.getSupportFragmentManager().findFragmentByTag(ShareFinishFragment.class.getName()).isResumed());
            new LocalSongDao(RuntimeEnvironment.getApplication()).deleteLocalSong(works().get(0).getRecordPath());
        } finally {
            EnvironmentHelper.signOut();
        }
    }

    /**
     * The server takes the publish but answers without the work: the publish page's spinner goes, and 发送 again,
     * once the server answers with the work, publishes.
     */
    @Test
    public void aPublishAnsweredWithoutItsWorkLeavesNoSpinnerAndSendAgainPublishes() throws Exception {
        EnvironmentHelper.signIn(601L, "token", "user 601", "");
        try {
            openRecordPage(true);
            finishEarly();
            for (int i = 0; i < 250 && !activity.findViewById(R.id.bas).isEnabled(); i++) {
                Thread.sleep(20);
                idle(Duration.ofMillis(100));
            }
            server.respond(UPLOAD, "{\"status\":1,\"data\":{\"offset\":0,\"size\":1}}");
            server.respondInTurn(UPLOAD, 200, "application/json", "{\"status\":1,\"data\":{\"offset\":-1,\"size\":0}}".getBytes("UTF-8"));
            server.respond(PUBLISH, "{\"status\":1}");
            activity.findViewById(R.id.bas).performClick();
            idle(Duration.ofSeconds(1));
            ((EditText) activity.findViewById(R.id.bgg)).setText("送给大家");
            activity.findViewById(R.id.bas).performClick();
            ArrayList<View> upload = new ArrayList<>();
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(upload, "上传", View.FIND_VIEWS_WITH_TEXT);
            upload.get(0).performClick();
            for (int i = 0; i < 250 && !(server.getRequests().stream().anyMatch(r -> r.path.equals(PUBLISH))
                    && !ShadowDialog.getLatestDialog().isShowing()); i++) {
                Thread.sleep(20);
                idle(Duration.ofMillis(100));
            }
            assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());

            server.respond(PUBLISH, "{\"status\":1,\"data\":{\"opusId\":801,\"opusHash\":\"h801\"}}");
            activity.findViewById(R.id.bas).performClick();
            for (int i = 0; i < 250 && !publishAnswered(); i++) {
                Thread.sleep(20);
                idle(Duration.ofMillis(100));
            }
            assertTrue(activity.getSupportFragmentManager().findFragmentByTag(ShareFinishFragment.class.getName()).isResumed());
            new LocalSongDao(RuntimeEnvironment.getApplication()).deleteLocalSong(works().get(0).getRecordPath());
        } finally {
            EnvironmentHelper.signOut();
        }
    }

    /**
     * The publish page took the play page's place: the phone's back (past its upload's spinner, which takes the first)
     * goes to the local works with the take, and back there closes the host, as no page is left under them (the
     * record page opened first).
     */
    @Test
    public void backOnThePublishPageGoesToTheLocalWorksAndBackThereClosesTheHost() throws Exception {
        EnvironmentHelper.signIn(601L, "token", "user 601", "");
        try {
            openRecordPage(true);
            finishEarly();
            for (int i = 0; i < 250 && !activity.findViewById(R.id.bas).isEnabled(); i++) {
                Thread.sleep(20);
                idle(Duration.ofMillis(100));
            }
            server.respond(UPLOAD, "{\"status\":1,\"data\":{\"offset\":0,\"size\":1}}");
            server.respondInTurn(UPLOAD, 200, "application/json", "{\"status\":1,\"data\":{\"offset\":-1,\"size\":0}}".getBytes("UTF-8"));
            activity.findViewById(R.id.bas).performClick();
            idle(Duration.ofSeconds(1));
            back(ShadowDialog.getLatestDialog().getWindow());
            back(activity.getWindow());
            for (int i = 0; i < 250 && activity.findViewById(R.id.agi) == null; i++) {
                Thread.sleep(20);
                idle(Duration.ofMillis(100));
            }
            assertTrue(FragmentLauncher.getCurrentFragment() instanceof LocalSongTitleFragment);
            assertTrue(activity.findViewById(R.id.agi).isShown());
            back(activity.getWindow());
            assertTrue(activity.isFinishing());
            new LocalSongDao(RuntimeEnvironment.getApplication()).deleteLocalSong(works().get(0).getRecordPath());
        } finally {
            EnvironmentHelper.signOut();
        }
    }

    /**
     * An invite the user accepted opens the record page as the received list does (the invite, song 7 by its id): the
     * page gets the song and its accompaniment, and the take, sung and published from the play page, answers the invite.
     */
    @Test
    public void anAcceptedInviteSungAndPublishedCarriesItsInviteId() throws Exception {
        EnvironmentHelper.signIn(601L, "token", "user 601", "");
        try {
            lyricOfSong7();
            server.respond("/json/v2/cdn/song/getSongInfo", "{\"status\":1,\"data\":{\"song\":{\"songId\":7,"
                    + "\"songName\":\"Moon River\",\"singerName\":\"Lin\",\"hashKey\":\"ABCDEF0123456789\",\"playTime\":12}}}");
            server.respond("/i/abcdef0123456789", 200, "audio/mpeg", new byte[4096]);
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(12000, 800));
            InviteMsgSongInfo invite = new InviteMsgSongInfo();
            invite.setInviteId(801);
            invite.setInviteSongId(7);
            invite.setInvitePlayerId(12);
            invite.setNickName("Mei");
            Bundle args = new Bundle();
            args.putParcelable(KtvIntent.KEY_INVITE_SONG_INFO, invite);
            FragmentLauncher.startFragment(RecordFragment.class, args);
            for (int i = 0; i < 250 && PlaybackService.getInstance().getRecordState() != 5; i++) {
                Thread.sleep(20);
                idle(Duration.ofMillis(100));
            }
            assertEquals(5, PlaybackService.getInstance().getRecordState());
            finishEarly();
            for (int i = 0; i < 250 && !activity.findViewById(R.id.bas).isEnabled(); i++) {
                Thread.sleep(20);
                idle(Duration.ofMillis(100));
            }
            server.respond(UPLOAD, "{\"status\":1,\"data\":{\"offset\":0,\"size\":1}}");
            server.respondInTurn(UPLOAD, 200, "application/json", "{\"status\":1,\"data\":{\"offset\":-1,\"size\":0}}".getBytes("UTF-8"));
            server.respond(PUBLISH, "{\"status\":1,\"data\":{\"opusId\":9801,\"opusHash\":\"h9801\"}}");
            activity.findViewById(R.id.bas).performClick();
            idle(Duration.ofSeconds(1));
            ((EditText) activity.findViewById(R.id.bgg)).setText("给你唱");
            activity.findViewById(R.id.bas).performClick();
            ArrayList<View> upload = new ArrayList<>();
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(upload, "上传", View.FIND_VIEWS_WITH_TEXT);
            upload.get(0).performClick();
            for (int i = 0; i < 250 && !publishAnswered(); i++) {
                Thread.sleep(20);
                idle(Duration.ofMillis(100));
            }
            assertTrue(publishAnswered());
            String publish = server.getRequests().stream().filter(r -> r.path.equals(PUBLISH)).findFirst().get().query;
            assertTrue(publish, publish.contains("&inviteId=801&") && publish.contains("songId=7&"));
            new LocalSongDao(RuntimeEnvironment.getApplication()).deleteLocalSong(works().get(0).getRecordPath());
        } finally {
            EnvironmentHelper.signOut();
        }
    }

    /**
     * An invite sung and saved (保存, 下次再说) is published later by its row's 上传 on the local works page: the
     * publish page offers it to the inviter by name, and the publish request answers the invite under those words.
     */
    @Test
    public void aSavedInviteWorkPublishedFromTheLocalWorksPageIsSentToItsInviter() throws Exception {
        EnvironmentHelper.signIn(601L, "token", "user 601", "");
        try {
            lyricOfSong7();
            // song 7 has pitch (A4 under each lyric line), sung on it: the take is scored
            server.respond("/json/v2/cdn/song/getSongInfo", "{\"status\":1,\"data\":{\"song\":{\"songId\":7,"
                    + "\"songName\":\"Moon River\",\"singerName\":\"Lin\",\"hashKey\":\"ABCDEF0123456789\",\"playTime\":12,\"hasPitch\":1}}}");
            new File(AppConstants.SONG_PITCH_CACHE_DIR + 7).delete();
            int a4 = (69 << 16) | (69 << 8);
            server.respond("/json/v2/cdn/song/song_pitch", RecordScoreTest.pitchAnswer("1000 2800 " + a4 + ",4000 2800 " + a4 + ",7000 2000 " + a4));
            RecordScoreTest.singer(440);
            server.respond("/i/abcdef0123456789", 200, "audio/mpeg", new byte[4096]);
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(12000, 800));
            InviteMsgSongInfo invite = new InviteMsgSongInfo();
            invite.setInviteId(801);
            invite.setInviteSongId(7);
            invite.setInvitePlayerId(12);
            invite.setNickName("Mei");
            Bundle args = new Bundle();
            args.putParcelable(KtvIntent.KEY_INVITE_SONG_INFO, invite);
            FragmentLauncher.startFragment(RecordFragment.class, args);
            for (int i = 0; i < 250 && PlaybackService.getInstance().getRecordState() != 5; i++) {
                Thread.sleep(20);
                idle(Duration.ofMillis(100));
            }
            for (int i = 0; i < 250 && position() < 7500; i++) {
                Thread.sleep(10);
                idle(Duration.ofMillis(100));
            }
            finishEarly(21000);
            for (int i = 0; i < 250 && !activity.findViewById(R.id.bas).isEnabled(); i++) {
                Thread.sleep(20);
                idle(Duration.ofMillis(100));
            }
            // the play page publishes the take's line scores in their encoded form
            String scores = SongScoreHelper.getEncodeSentenceScore(activity.getSupportFragmentManager()
                    .findFragmentByTag(RecordPlayFragment.class.getName()).getArguments().getParcelable(KtvIntent.KEY_SONG_SCORE));
            assertFalse(scores.isEmpty());
            activity.findViewById(R.id.bat).performClick();
            idle(Duration.ofSeconds(1));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            for (int i = 0; i < 250 && activity.findViewById(R.id.agh) == null; i++) {
                Thread.sleep(20);
                idle(Duration.ofMillis(100));
            }
            server.respond(UPLOAD, "{\"status\":1,\"data\":{\"offset\":0,\"size\":1}}");
            server.respondInTurn(UPLOAD, 200, "application/json", "{\"status\":1,\"data\":{\"offset\":-1,\"size\":0}}".getBytes("UTF-8"));
            server.respond(PUBLISH, "{\"status\":1,\"data\":{\"opusId\":9801,\"opusHash\":\"h9801\"}}");
            Rect seen = new Rect();
            assertTrue(activity.findViewById(R.id.agh).getGlobalVisibleRect(seen));
            finger(seen.centerX(), seen.centerY(), seen.centerY());
            for (int i = 0; i < 250 && activity.findViewById(R.id.bgg) == null; i++) {
                Thread.sleep(20);
                idle(Duration.ofMillis(100));
            }
            // the publish page offers the work to the inviter
            assertEquals("这首歌送给Mei，希望你喜欢", ((EditText) activity.findViewById(R.id.bgg)).getHint().toString());
            activity.findViewById(R.id.bas).performClick();
            ArrayList<View> upload = new ArrayList<>();
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(upload, "上传", View.FIND_VIEWS_WITH_TEXT);
            upload.get(0).performClick();
            for (int i = 0; i < 250 && !publishAnswered(); i++) {
                Thread.sleep(20);
                idle(Duration.ofMillis(100));
            }
            assertTrue(publishAnswered());
            String publish = server.getRequests().stream().filter(r -> r.path.equals(PUBLISH)).findFirst().get().query;
            assertTrue(publish, publish.contains("opusName=" + java.net.URLEncoder.encode("这首歌送给Mei，希望你喜欢", "UTF-8") + "&")
                    && publish.contains("&inviteId=801&"));
            // the work sends the take's line scores as the play page does
            assertTrue(publish, publish.contains("&sentenceScore=" + java.net.URLEncoder.encode(scores, "UTF-8") + "&"));
            new LocalSongDao(RuntimeEnvironment.getApplication()).deleteLocalSong(works().get(0).getRecordPath());
        } finally {
            ShadowAudioRecord.clearSource();
            EnvironmentHelper.signOut();
        }
    }

    /**
     * A take kept as a local work is shared from the local works to WeChat: its publish page uploads it and, sent to
     * the background (后台上传), goes back to the local works; the upload's end still publishes the take, as shared to a
     * platform (fromType 1).
     */
    @Test
    public void aWorkSharedToWeChatFromTheLocalWorksAndUploadedInTheBackgroundIsPublishedAsShared() throws Exception {
        EnvironmentHelper.signIn(601L, "token", "user 601", "");
        try {
            openRecordPage(true);
            finishEarly();
            for (int i = 0; i < 250 && !activity.findViewById(R.id.bas).isEnabled(); i++) {
                Thread.sleep(20);
                idle(Duration.ofMillis(100));
            }
            activity.findViewById(R.id.bat).performClick();
            idle(Duration.ofSeconds(1));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            for (int i = 0; i < 250 && activity.findViewById(R.id.agk) == null; i++) {
                Thread.sleep(20);
                idle(Duration.ofMillis(100));
            }
            activity.findViewById(R.id.agk).performClick();
            idle(Duration.ofSeconds(1));
            ArrayList<View> weChat = new ArrayList<>();
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(weChat, "微信", View.FIND_VIEWS_WITH_TEXT);
            android.widget.ListView channels = (android.widget.ListView) weChat.get(0).getParent();
            channels.performItemClick(weChat.get(0), channels.indexOfChild(weChat.get(0)), 0);
            for (int i = 0; i < 250 && activity.findViewById(R.id.bgg) == null; i++) {
                Thread.sleep(20);
                idle(Duration.ofMillis(100));
            }
            server.respond(UPLOAD, "{\"status\":1,\"data\":{\"offset\":0,\"size\":1}}");
            server.respondInTurn(UPLOAD, 200, "application/json", "{\"status\":1,\"data\":{\"offset\":-1,\"size\":0}}".getBytes("UTF-8"));
            server.respond(PUBLISH, "{\"status\":1,\"data\":{\"opusId\":801,\"opusHash\":\"h801\"}}");
            ((EditText) activity.findViewById(R.id.bgg)).setText("送给大家");
            activity.findViewById(R.id.bas).performClick();
            ArrayList<View> upload = new ArrayList<>();
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(upload, "上传", View.FIND_VIEWS_WITH_TEXT);
            upload.get(0).performClick();
            ArrayList<View> background = new ArrayList<>();
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(background, "后台上传", View.FIND_VIEWS_WITH_TEXT);
            background.get(0).performClick();
            assertTrue(FragmentLauncher.getCurrentFragment() instanceof LocalSongTitleFragment);
            // the publish's answer is handled once the work's link is asked for
            for (int i = 0; i < 250 && server.getRequests().stream().noneMatch(r -> r.path.endsWith("/short_link")); i++) {
                Thread.sleep(20);
                idle(Duration.ofMillis(100));
            }
            assertTrue("published: " + server.getRequests(), server.getRequests().stream().anyMatch(r -> r.path.equals(PUBLISH)));
            String publish = server.getRequests().stream().filter(r -> r.path.equals(PUBLISH)).findFirst().get().query;
            assertTrue(publish, publish.contains("&fromType=1&"));
            new LocalSongDao(RuntimeEnvironment.getApplication()).deleteLocalSong(works().get(0).getRecordPath());
        } finally {
            EnvironmentHelper.signOut();
        }
    }

    /** 完成 before the song's end, and OK to its confirm: the take is merged and handed to the play page. */
    private void finishEarly() throws Exception {
        finishEarly(12000);
    }

    /** Ends the take early; the mixed take is savedMillis long. */
    private void finishEarly(int savedMillis) throws Exception {
        activity.findViewById(R.id.record_finish_btn).performClick();
        idle(Duration.ofMillis(100));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppConstants.RECORD_DIR + "record_play_temp_m4a"),
                new ShadowMediaPlayer.MediaInfo(savedMillis, 0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(Duration.ofSeconds(1));
    }

    private static List<LocalSongInfo> works() {
        return new LocalSongDao(RuntimeEnvironment.getApplication()).getLocalSongList(AccountManager.getUserId());
    }

    @Test
    public void aMissingAccompanimentFileIsToldToTheSinger() throws Exception {
        new File(RuntimeEnvironment.getApplication().getCacheDir(), "accompany.mp3").delete();
        openRecordPage(false);
        assertEquals("伴奏文件不存在，请退出重试或删除伴奏重新下载", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutASongTheClearSingTakeIsLimitedToFiveMinutesThenGoesToThePlayPage() throws Exception {
        // No take of an earlier test is left (its file, its play copy): the take saved is this one.
        new File(KtvConstants.RECORD_TEMP_DIR + "temp_m4a").delete();
        new File(AppConstants.RECORD_DIR + "record_play_temp_m4a").delete();
        assertTrue(KtvTargetManagerImpl.getInstance().getKtvTarget().startFragment("RecordFragment", new Bundle()));
        idle(Duration.ofSeconds(1));
        assertEquals("清唱5分钟", text(R.id.ktv_record_title));
        assertEquals("05:00", text(R.id.ktv_record_total_time));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppConstants.RECORD_DIR + "record_play_temp_m4a"),
                new ShadowMediaPlayer.MediaInfo(300000, 0));
        idle(Duration.ofMinutes(2));
        assertEquals("recorded " + position(), 121000, position(), 1000);
        idle(Duration.ofMinutes(3));
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(RecordPlayFragment.class.getName()).isResumed());
        // What the microphone heard is in the take the play page saves.
        for (int i = 0; i < 250 && !activity.findViewById(R.id.bas).isEnabled(); i++) {
            Thread.sleep(20);
            idle(Duration.ofMillis(100));
        }
        activity.findViewById(R.id.bat).performClick();
        idle(Duration.ofSeconds(1));
        List<LocalSongInfo> works = new LocalSongDao(RuntimeEnvironment.getApplication())
                .getLocalSongList(AccountManager.getUserId());
        assertEquals(1, works.size());
        assertTrue(works.get(0).getRecordPath(), new File(works.get(0).getRecordPath()).length() > 0);
        new LocalSongDao(RuntimeEnvironment.getApplication()).deleteLocalSong(works.get(0).getRecordPath());
    }

    @Test
    public void aClearSingTakePausedOnceAndRunToTheLimitOpensOnePlayPage() throws Exception {
        assertTrue(KtvTargetManagerImpl.getInstance().getKtvTarget().startFragment("RecordFragment", new Bundle()));
        idle(Duration.ofMinutes(1));
        activity.findViewById(R.id.ktv_record_btn_play).performClick();
        idle(Duration.ofSeconds(2));
        activity.findViewById(R.id.ktv_record_btn_play).performClick();
        idle(Duration.ofMinutes(5));
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RecordPlayFragment).count());
    }

    @Test
    public void aPartRangeIsTakenOnlyWhenItStartsBeforeItEnds() throws Exception {
        RecordFragment page = openRecordPage(true);
        page.getArguments().putLong("record_start", 5000L);
        page.getArguments().putLong("record_end", 3000L);
        page.onNewBundle(page.getArguments());
        assertEquals("片段开始时间不能大于结束时间!", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isSnippetMode());

        page.getArguments().putLong("record_end", 9000L);
        page.onNewBundle(page.getArguments());
        assertTrue(page.isSnippetMode());
    }

    /** The lyric search page is left before its search is answered: the late answer finds no page and nothing fails. */
    @Test
    public void leavingTheLyricSearchBeforeItsAnswerComesIsQuiet() throws Exception {
        server.respond("/search", "{\"status\":200,\"candidates\":[{\"id\":\"901\",\"accesskey\":\"k901\",\"singer\":\"Lin\","
                + "\"song\":\"Moon River\",\"duration\":12000,\"adjust\":0,\"score\":60}]}");
        leaveTheLyricSearchBeforeItsAnswer();
    }

    /** The same with a search the server fails. */
    @Test
    public void leavingTheLyricSearchBeforeItsFailureComesIsQuiet() throws Exception {
        server.respond("/search", 500, "{}");
        leaveTheLyricSearchBeforeItsAnswer();
    }

    private void leaveTheLyricSearchBeforeItsAnswer() throws Exception {
        Bundle args = new Bundle();
        args.putInt("songId", 7);
        args.putString("songName", "Moon River");
        args.putString("singerName", "Lin");
        args.putString("songHash", "abcdef0123456789");
        args.putLong("timeLength", 12);
        FragmentLauncher.startFragment(com.zaltatro.ktv.android.searchlyric.SearchLyricFragment.class, args);
        activity.getSupportFragmentManager().executePendingTransactions();
        android.support.v4.app.Fragment page = activity.getSupportFragmentManager()
                .findFragmentByTag(com.zaltatro.ktv.android.searchlyric.SearchLyricFragment.class.getName());
        assertTrue("the search page is shown", page != null && page.isResumed());
        // the user leaves at once; the answer waits on the main thread
        activity.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        assertFalse(page.isAdded());
        for (int i = 0; i < 250 && (server.lastRequest() == null || shadowOf(Looper.getMainLooper()).isIdle()); i++) {
            Thread.sleep(20);
        }
        assertEquals("/search", server.lastRequest().path);
        idle(Duration.ofSeconds(1));
    }

    /** A two-singer song: the switch goes from the smart mode back to the accompaniment, and the engine's smart mode goes off. */
    @Test
    public void leavingTheSmartModeForTheAccompanimentTurnsTheEnginesSmartModeOff() throws Exception {
        server.respond("/json/v2/cdn/intop1w", "{\"status\":1,\"data\":{\"state\":0}}");
        BackgroundServiceUtil.putEngineSetting(3, "singerCount", 2);
        try {
            openRecordPage(true);
            shown("伴奏").performClick();
            shown("原唱").performClick();
            shown("智能").performClick();
            shown("伴奏");
            assertEquals(false, BackgroundServiceUtil.getEngineSetting(3, "smartMode"));
        } finally {
            BackgroundServiceUtil.putEngineSetting(3, "singerCount", 1);
        }
    }

    /** Two lyrics found, both stored already: the first page, shown, is the one the playback clock redraws. */
    @Test
    public void theFirstOfTwoFoundLyricsIsRedrawnWhileItIsShown() throws Exception {
        server.respond("/search", "{\"status\":200,\"candidates\":["
                + "{\"id\":\"911\",\"accesskey\":\"k911\",\"singer\":\"Lin\",\"song\":\"Moon River\",\"duration\":12000,\"adjust\":0,\"score\":60},"
                + "{\"id\":\"912\",\"accesskey\":\"k912\",\"singer\":\"Lin\",\"song\":\"Moon River\",\"duration\":12000,\"adjust\":0,\"score\":50}]}");
        File first = new File(SongHelper.getLyricPath("911"));
        File second = new File(SongHelper.getLyricPath("912"));
        first.getParentFile().mkdirs();
        Files.write(first.toPath(), LYRIC.getBytes("UTF-8"));
        Files.write(second.toPath(), LYRIC.getBytes("UTF-8"));
        try {
            Bundle args = new Bundle();
            args.putString("songName", "Moon River");
            args.putString("singerName", "Lin");
            args.putString("songHash", "abcdef0123456789");
            args.putLong("timeLength", 12);
            FragmentLauncher.startFragment(com.zaltatro.ktv.android.searchlyric.SearchLyricFragment.class, args);
            activity.getSupportFragmentManager().executePendingTransactions();
            android.support.v4.view.ViewPager pager = activity.findViewById(R.id.bdr);
            for (int i = 0; i < 250 && pager.getChildCount() < 2; i++) {
                Thread.sleep(20);
                idle(Duration.ZERO);
            }
            View shownLyric = pager.getChildAt(0).findViewById(R.id.gr);
            shadowOf(shownLyric).clearWasInvalidated();
            idle(Duration.ofMillis(200));
            assertTrue(shadowOf(shownLyric).wasInvalidated());
        } finally {
            first.delete();
            second.delete();
        }
    }
}
