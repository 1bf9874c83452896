package com.zaltatro.ktv.android.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;

import com.zaltatro.host.HostActivity;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.constant.AppConstants;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.constant.KtvUrlConfig;
import com.zaltatro.ktv.android.record.activity.RecordPlayFragment;
import com.zaltatro.ktv.android.record.helper2.SongScoreHelper;
import com.zaltatro.ktv.android.record.entity.SongScoreCollectEntity;
import com.zaltatro.ktv.android.record.entity.SongScoreEntity;
import com.zaltatro.ktv.android.song.SongHelper;
import com.zaltatro.ktv.android.song.entity.LocalSongInfo;
import com.zaltatro.ktv.framework.common.entity.LyricInfo;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.SongInfoCache;
import com.zaltatro.ktv.framework.dao.LocalSongDao;
import com.zaltatro.ktv.framework.delegate.KtvTargetManagerImpl;
import com.zaltatro.ktv.framework.service.KtvService;
import com.zaltatro.ktv.framework.service.KtvServiceUtil;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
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
    public void closeHostAndServer() {
        host.pause().stop().destroy();
        idle(Duration.ZERO);
        // The tap filter's mark is static while each test's clock starts afresh: leave it past any later test's taps.
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        ClickThrottle.isFastClick(0);
        ShadowAudioRecord.clearSource();
        KtvUrlConfig.serverHost = oldHost;
        server.stop();
    }

    private static void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** The microphone hears a steady tone of the given frequency (0: silence). */
    private static void singer(final double hz) {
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

    private static String pitchAnswer(String line) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(bytes);
        gzip.write(line.getBytes("UTF-8"));
        gzip.close();
        return "{\"status\":1,\"data\":\"" + Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP) + "\"}";
    }

    /** Song 8 (with pitch data: A4 under every lyric line) recorded to its end and handed to the play page. */
    private void singSongToItsEnd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File accompany = new File(app.getCacheDir(), "accompany8.mp3");
        Files.write(accompany.toPath(), new byte[256]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(accompany.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(10000, 800));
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

        SongInfo song = new SongInfo();
        song.setSongId(8);
        song.setSongName("Moon River");
        song.setSingerName("Lin");
        song.setHashKey("BBCDEF0123456789");
        song.setPlayTime(10);
        song.setHasPitch(1);
        Bundle args = new Bundle();
        args.putParcelable(KtvIntent.KEY_SONG_INFO, song);
        args.putString(KtvIntent.KEY_ACCOMPANY_PATH, accompany.getAbsolutePath());
        assertTrue(KtvTargetManagerImpl.getInstance().getKtvTarget().startFragment("RecordFragment", args));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppConstants.RECORD_DIR + "record_play_temp_m4a"),
                new ShadowMediaPlayer.MediaInfo(10000, 0));
        for (int i = 0; i < 130 && activity.getSupportFragmentManager()
                .findFragmentByTag(RecordPlayFragment.class.getName()) == null; i++) {
            idle(Duration.ofMillis(100));
        }
        assertNotNull("the take reached the play page",
                activity.getSupportFragmentManager().findFragmentByTag(RecordPlayFragment.class.getName()));
        assertEquals("songId=8", server.getRequests().stream()
                .filter(r -> r.path.endsWith("/song_pitch")).findFirst().get().query);
    }

    @Test
    public void aTakeSungOnPitchShowsItsScoreOnThePlayPageAndTheSavedEntryKeepsIt() throws Exception {
        singer(440);
        singSongToItsEnd();
        idle(Duration.ofSeconds(1));
        SongScoreCollectEntity scores = activity.getSupportFragmentManager()
                .findFragmentByTag(RecordPlayFragment.class.getName()).getArguments().getParcelable(KtvIntent.KEY_SONG_SCORE);
        assertNotNull("the play page got the take's scores", scores);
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
        // The saved entry keeps the line scores.
        assertEquals(SongScoreHelper.toScoreJsonFromSongScoreCollect(scores), works.get(0).getSongScore());
        assertFalse(works.get(0).getAverageScore().isEmpty());
        // The local works store outlives the test: leave it as found.
        new LocalSongDao(RuntimeEnvironment.getApplication()).deleteLocalSong(works.get(0).getRecordPath());
    }
}
