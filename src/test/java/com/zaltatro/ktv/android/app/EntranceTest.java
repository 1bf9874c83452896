/*
 * Checks the module's two entrances, handleEnterUrl and handleEnterJson, by which fragments land
 * in a freshly built host activity. shownAfter builds the activity, runs the entrance, then idles
 * the main looper so that pending transactions commit before it reads the fragment class names. A
 * URL of another scheme or with themetype 0 is expected to open nothing. JSON that is malformed,
 * lacks the extra object or has a non-numeric id should open nothing either.
 */
package com.zaltatro.ktv.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.zaltatro.host.HostActivity;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.android.song.activity.SongMainFragment;
import com.zaltatro.ktv.android.song.activity.ThemeSongFragment;
import com.zaltatro.ktv.framework.delegate.KtvTargetManagerImpl;
import com.zaltatro.ktv.module.KtvModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The module's entrances as the host hands them on: a share URL and a JSON message. */
@RunWith(RobolectricTestRunner.class)
public class EntranceTest {

    private final KtvModule module = KtvTargetManagerImpl.getInstance().getKtvTarget();

    private static List<String> shownAfter(Runnable entrance) {
        // Built before the entrance runs, so any fragment it opens has this activity to land in.
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        entrance.run();
        // Fragment transactions commit on the main looper; without idling, the list would be read
        // before they run.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            shown.add(fragment.getClass().getName());
        }
        return shown;
    }

    @Test
    public void aShareUrlOfTheModulesSchemeOpensItsScreenAndOtherUrlsNothing() {
        assertTrue(shownAfter(() -> module.handleEnterUrl("kugou://start.ktv?type=3&themetype=2"))
                .contains(ThemeSongFragment.class.getName()));
        assertEquals(new ArrayList<String>(),
                shownAfter(() -> module.handleEnterUrl("http://start.ktv?type=3&themetype=2")));
        assertEquals(new ArrayList<String>(),
                shownAfter(() -> module.handleEnterUrl("kugou://start.ktv?type=3&themetype=0")));
    }

    @Test
    public void aJsonMessageRoutesByItsIdAndMalformedJsonIsDropped() {
        assertTrue(shownAfter(() -> module.handleEnterJson("{\"extra\":{\"kanchangid\":2003}}"))
                .contains(SongMainFragment.class.getName()));
        // Truncated JSON must open nothing and must not throw out of handleEnterJson.
        assertEquals(new ArrayList<String>(), shownAfter(() -> module.handleEnterJson("{\"extra\":")));
        assertEquals(new ArrayList<String>(), shownAfter(() -> module.handleEnterJson("{\"other\":{}}")));
    }

    @Test
    public void aJsonMessageWhoseIdIsNoNumberOpensNothing() {
        assertEquals(new ArrayList<String>(), shownAfter(() -> module.handleEnterJson("{\"extra\":{\"kanchangid\":\"2003a\"}}")));
    }

    @Test
    public void aRecordRequestWithSingerAndSongOpensTheRecordPageAndOneWithoutASingerNothing() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // An empty singer name with a song name is expected to open no record page.
        module.handleEnterJson(activity, "", "Moon River", "ktv_ting_list", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new ArrayList<Fragment>(), activity.getSupportFragmentManager().getFragments());

        module.handleEnterJson(activity, "Lin", "Moon River", "ktv_ting_list", "/sdcard/a.mp3");
        shadowOf(Looper.getMainLooper()).idle();
        // The record page is looked up by its class name used as the fragment tag.
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag(RecordFragment.class.getName());
        assertEquals("Moon River", page.getArguments().getString("songName"));
        assertEquals("Lin", page.getArguments().getString("singerName"));
        // The source passed was ktv_ting_list, and the page's arguments are expected to carry
        // fromTing as true.
        assertTrue(page.getArguments().getBoolean("fromTing"));
    }
}
