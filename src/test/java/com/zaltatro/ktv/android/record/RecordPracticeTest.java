/*
 * Drives the record page's practice flow end to end under Robolectric. Before each test a stub
 * backend starts and the app's static server host is pointed at it, the KTV service is bound
 * through the shadow application, and a host activity is set up. Helpers save a lyric to the local
 * store and to disk and register the accompaniment's length with the shadow media player, then tap
 * the practice button. The tests read the practice page's private fields by reflection to check
 * its path and chosen section. Teardown restores the server host and moves the clock and tap
 * filters on.
 */
package com.zaltatro.ktv.android.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.host.HostActivity;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.constant.KtvConstants;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.constant.KtvUrlConfig;
import com.zaltatro.ktv.android.record.activity.AccompanyPrepareFragment;
import com.zaltatro.ktv.android.record.activity.RecordPracticeFragment;
import com.zaltatro.ktv.android.record.view.KtvChooseLineView;
import com.zaltatro.ktv.android.song.SongHelper;
import com.zaltatro.ktv.framework.common.entity.LyricInfo;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.SongInfoCache;
import com.zaltatro.ktv.framework.delegate.KtvTargetManagerImpl;
import com.zaltatro.ktv.framework.service.KtvService;
import com.zaltatro.ktv.framework.service.KtvServiceUtil;
import com.zaltatro.ktv.util.click.ClickFilter;
import com.zaltatro.ktv.util.click.ClickThrottle;
import com.zaltatro.stubs.server.BackendStubServer;

import android.support.v4.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

/** Practice mode from the record page: the practice button hands the song, its lyric and the take's place to the practice page (also asked for on the prepare page). */
@RunWith(RobolectricTestRunner.class)
public class RecordPracticeTest {

    /**
     * Three rows at 1, 4 and 7 s. With the 12 s the accompaniment is registered with, the sections
     * are 1–4, 4–7 and 7–12 s, which the drag test's expected times rest on.
     */
    private static final String LYRIC = "[00:01.00]Moon river wider than a mile\n[00:04.00]I'm crossing you in style\n[00:07.00]some day\n";

    private BackendStubServer server;
    /**
     * This is the static host as it was before the test, put back in teardown.
     */
    private String oldHost;
    private ActivityController<HostActivity> host;
    private HostActivity activity;

    @Before
    public void startServerAndService() throws Exception {
        server = new BackendStubServer().start();
        oldHost = KtvUrlConfig.serverHost;
        // The app reads its server address from this static field, so it is swapped before any
        // page makes a request.
        KtvUrlConfig.serverHost = server.getBaseUrl();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO");
        // Binding KtvService returns the binder of a service Robolectric has created, so
        // bindToService connects without a separate service process.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, KtvService.class),
                Robolectric.setupService(KtvService.class).onBind(null));
        KtvServiceUtil.bindToService(app);
        // This runs the posted connection callback, so the service is bound before the activity is
        // set up.
        idle(Duration.ZERO);
        host = Robolectric.buildActivity(HostActivity.class).setup();
        activity = host.get();
    }

    @After
    public void closeHostAndServer() {
        // The host is taken through its lifecycle, then the looper is idled so work that teardown
        // posts runs before the static state below is reset.
        host.pause().stop().destroy();
        idle(Duration.ZERO);
        // The tap filters' marks are static while each test's clock starts afresh: leave them past any later test's taps.
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        ClickThrottle.isFastClick(0);
        ClickFilter.isFastClick(0);
        // The host is restored before the stub stops, so no later test is left with the stopped
        // stub's address.
        KtvUrlConfig.serverHost = oldHost;
        server.stop();
    }

    /**
     * Runs every main-looper task due within the given time and advances the clock by it;
     * Duration.ZERO runs only what is already due.
     */
    private static void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /**
     * Looks a page up by the tag of its class's full name; it returns null when no such page has
     * been added.
     */
    private Fragment page(Class<?> type) {
        return activity.getSupportFragmentManager().findFragmentByTag(type.getName());
    }

    @Test
    public void thePracticeButtonOpensThePracticePageOnTheSongAndItsAccompaniment() throws Exception {
        File accompany = openPracticePage();
        Fragment practice = page(RecordPracticeFragment.class);
        assertTrue("the practice page is shown", practice != null && practice.isResumed());
        // The title is the singer's name, a hyphen and the song name that song7WithItsLyric sets.
        assertEquals("Lin-Moon River", ((TextView) practice.getView().findViewById(R.id.title)).getText().toString());
        // The practice page sings over the record page's accompaniment and asks for the sections of the song's lyric.
        assertEquals(accompany.getAbsolutePath(), readField(practice, "mp3Path"));
        // Some request to the stub must carry lyric id 901 in its query; when none does, the
        // failure message lists every request.
        assertTrue(server.getRequests().toString(), server.getRequests().stream()
                .anyMatch(r -> r.query != null && r.query.contains("901")));
    }

    @Test
    public void draggingTheSectionLinesPicksTheLyricLineUnderThem() throws Exception {
        openPracticePage();
        Fragment practice = page(RecordPracticeFragment.class);
        KtvChooseLineView lines = (KtvChooseLineView) practice.getView().findViewById(R.id.b3t);
        // The lyric's rows are 18dp of text and a 17dp margin. The start line dragged 20px down puts the lines
        // over the second row: its section runs from its start (00:04) to the next row's (00:07).
        int y = (int) lines.getStartLineY();
        drag(lines, y, y + 20);
        // Section times are read as boxed Longs, so the expected values must be long literals; an
        // int 4000 would box to an Integer and not be equal.
        assertEquals(4000L, readField(practice, "sectionStartTime"));
        assertEquals(7000L, readField(practice, "sectionEndTime"));
        // The page has put the lines back over the first row; dragged two rows down they hold the third, the last
        // (it runs to the song's end).
        y = (int) lines.getStartLineY();
        // 70 px is twice the 35 px a row takes when a dp is one pixel, so the lines land on the
        // third row.
        drag(lines, y, y + 70);
        assertEquals(7000L, readField(practice, "sectionStartTime"));
        // The last row has no next row, so its section ends at the 12000 ms length the
        // accompaniment was registered with.
        assertEquals(12000L, readField(practice, "sectionEndTime"));
    }

    @Test
    public void aSecondFingerDuringADragEndsItAndPicksTheLyricLineUnderTheLines() throws Exception {
        openPracticePage();
        Fragment practice = page(RecordPracticeFragment.class);
        KtvChooseLineView lines = (KtvChooseLineView) practice.getView().findViewById(R.id.b3t);
        // The start line dragged 20px down, then a second finger: the drag ends there, as a lifted finger ends it.
        int y = (int) lines.getStartLineY();
        // All the events share down time t, so the view treats them as one gesture.
        long t = SystemClock.uptimeMillis();
        lines.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        lines.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, y + 20, 0));
        // Pointer index 1 goes into the action's index bits: 5 | (1 << 8) = 261, a second finger
        // down while the first stays.
        lines.dispatchTouchEvent(twoFingers(t, t + 80,
                MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), y + 20));
        // The second finger lifts, then the first; the lines must stay where the pointer-down left
        // them.
        lines.dispatchTouchEvent(twoFingers(t, t + 100,
                MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), y + 20));
        lines.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 10, y + 20, 0));
        idle(Duration.ofSeconds(2));
        assertEquals(4000L, readField(practice, "sectionStartTime"));
        assertEquals(7000L, readField(practice, "sectionEndTime"));
    }

    /** An event of two fingers: the first at (10, y), the second beside it. */
    private static MotionEvent twoFingers(long downTime, long time, int action, int y) {
        // Pointers 0 and 1 sit at x 10 and 110 on the same y. The obtain call takes 2 pointers,
        // meta and button state 0, precision 1, and device, edge flags, source and flags all 0.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 10 + 100 * i;
            coords[i].y = y;
        }
        return MotionEvent.obtain(downTime, time, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * One gesture at x 10: down, a move 50 ms later and up 100 ms later at toY. Then 2 s of idling
     * lets the page's response to the drop run.
     */
    private static void drag(View lines, int fromY, int toY) {
        long t = SystemClock.uptimeMillis();
        lines.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        lines.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, toY, 0));
        lines.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, toY, 0));
        idle(Duration.ofSeconds(2));
    }

    /** The record page on a song with its lyric and accompaniment, then its practice button; answers the accompaniment. */
    private File openPracticePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File accompany = new File(app.getCacheDir(), "accompany.mp3");
        // The 256 zero bytes only give the path a file; the shadow player answers for it from the
        // info registered next.
        Files.write(accompany.toPath(), new byte[256]);
        // MediaInfo(12000, 800) gives this path a 12 s duration and an 800 ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(accompany.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(12000, 800));
        Bundle args = new Bundle();
        args.putParcelable(KtvIntent.KEY_SONG_INFO, song7WithItsLyric());
        args.putString(KtvIntent.KEY_ACCOMPANY_PATH, accompany.getAbsolutePath());
        assertTrue(KtvTargetManagerImpl.getInstance().getKtvTarget().startFragment("RecordFragment", args));
        // Three seconds of idling run the record page's startup, including the player's 800 ms
        // preparation.
        idle(Duration.ofSeconds(3));

        activity.findViewById(R.id.ktv_btn_practice).performClick();
        // One second lets the practice page be added and resumed before the callers look it up.
        idle(Duration.ofSeconds(1));
        return accompany;
    }

    /** Song 7, its lyric (901) in the local lyric store. */
    private static SongInfo song7WithItsLyric() throws Exception {
        LyricInfo lyric = new LyricInfo();
        lyric.setSongId(7);
        // The stored hash is the song's hash key in lower case.
        lyric.setSongHash("abcdef0123456789");
        lyric.setLyricId("901");
        lyric.setInUse(1);
        SongInfoCache.save(lyric);
        File lrc = new File(SongHelper.getLyricPath("901"));
        // mkdirs covers a run where the lyric folder does not exist yet.
        lrc.getParentFile().mkdirs();
        Files.write(lrc.toPath(), LYRIC.getBytes("UTF-8"));
        SongInfo song = new SongInfo();
        song.setSongId(7);
        song.setSongName("Moon River");
        song.setSingerName("Lin");
        song.setHashKey("ABCDEF0123456789");
        // The play time of 12 s matches the 12000 ms the accompaniment is registered with.
        song.setPlayTime(12);
        return song;
    }

    @Test
    public void aFingerOnThePreparePagesPracticeWordOpensThePracticePageOnceTheTakeRuns() throws Exception {
        SongInfo song = song7WithItsLyric();
        song.setKrcId(901);
        // The stub serves 256 bytes for the lower-case hash, and the path under ACCOMPANY_DIR
        // named by that hash is given a 12 s length.
        server.respond("/i/abcdef0123456789", 200, "audio/mpeg", new byte[256]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(KtvConstants.ACCOMPANY_DIR + "abcdef0123456789.mp3"),
                new ShadowMediaPlayer.MediaInfo(12000, 800));
        Bundle args = new Bundle();
        args.putParcelable(KtvIntent.SONG_INFO, song);
        FragmentLauncher.startFragment(AccompanyPrepareFragment.class, args);
        idle(Duration.ofMillis(100));
        // a finger on the 练唱 the window shows
        ArrayList<View> shown = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(shown, "练唱", View.FIND_VIEWS_WITH_TEXT);
        // Matches that are hidden or not laid out are dropped, so the tap goes to the word on
        // screen.
        shown.removeIf(word -> !word.isShown() || word.getHeight() == 0);
        int[] at = new int[2];
        shown.get(0).getLocationInWindow(at);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down and up go through the decor view at the word's centre in window coordinates, as
            // a finger's tap would.
            activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                    at[0] + shown.get(0).getWidth() / 2f, at[1] + shown.get(0).getHeight() / 2f, 0));
        }
        // Up to 100 rounds each sleep 10 ms for work on other threads and idle 100 ms of looper
        // time, until the practice page is added.
        for (int i = 0; i < 100 && page(RecordPracticeFragment.class) == null; i++) {
            Thread.sleep(10);
            idle(Duration.ofMillis(100));
        }
        assertTrue("the practice page is shown", page(RecordPracticeFragment.class).isResumed());
    }

    @Test
    public void withoutALyricThereIsNothingToPractise() {
        // The empty bundle gives the record page no song, so it has no lyric.
        assertTrue(KtvTargetManagerImpl.getInstance().getKtvTarget().startFragment("RecordFragment", new Bundle()));
        idle(Duration.ofSeconds(1));
        activity.findViewById(R.id.ktv_btn_practice).performClick();
        idle(Duration.ofMillis(100));
        // The toast text must match exactly.
        assertEquals("没有歌词数据，不能练唱", ShadowToast.getTextOfLatestToast());
        assertNull(page(RecordPracticeFragment.class));
    }

    private static Object readField(Object target, String name) throws Exception {
        // Only fields declared on the object's own class are found, not inherited ones; primitive
        // values come back boxed.
        java.lang.reflect.Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
