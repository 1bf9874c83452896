/*
 * Robolectric tests of how the host reaches the KTV module: opening each named screen, and
 * releasing a guest panel. The first test walks an ordered map from screen name to expected
 * fragment class. For each entry it builds a fresh HostActivity, asks the module from
 * KtvTargetManagerImpl to start the screen with the arguments it needs, drains the main looper,
 * and compares the class of the last fragment in the fragment manager. Failures are collected
 * instead of asserted one by one, so a single run names every screen that did not open.
 */
package com.zaltatro.ktv.framework.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.LinearLayout;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.common.userCenter.UserInfo;
import com.zaltatro.host.HostActivity;
import com.zaltatro.ktv.android.elder.ktv.panel.GuestInfoPanel;
import com.zaltatro.ktv.module.KtvModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** The module as the host reaches it: its entry opens the screens of its map in the host activity. */
@RunWith(RobolectricTestRunner.class)
public class ModuleEntryTest {

    /**
     * A LinkedHashMap keeps insertion order, so screens are tried, and failures listed, in the
     * order below. Values are full class names because they are compared with
     * getClass().getName().
     */
    private static final Map<String, String> SCREENS = new LinkedHashMap<>();

    static {
        String a = "com.zaltatro.ktv.android.";
        SCREENS.put("PlayOpusFragment", a + "playopus.PlayOpusFragment");
        SCREENS.put("MyOpusListFragment", a + "song.activity.MyOpusListFragment");
        SCREENS.put("MatchMainFragment", a + "match.activity.MatchMainFragment");
        SCREENS.put("SearchSongFragment", a + "song.activity.SearchSongFragment");
        SCREENS.put("ZoneHomeFragment", a + "zone.activity.ZoneHomeFragment");
        SCREENS.put("LBSNearbyMainFragment", a + "nearby.fragment.LBSNearbyMainFragment");
        SCREENS.put("FriendDynamicListFragment", a + "dynamic.FriendDynamicListFragment");
        SCREENS.put("LBSSameCityFragment", a + "recommend.fragment.LBSSameCityFragment");
        SCREENS.put("JudgesMainFragment", a + "match.activity.JudgesMainFragment");
        SCREENS.put("SongMainFragment", a + "song.activity.SongMainFragment");
        SCREENS.put("ThemeSongFragment", a + "song.activity.ThemeSongFragment");
        SCREENS.put("InviteSongMainFragment", a + "invitesong.InviteSongMainFragment");
        SCREENS.put("ZoneBlankFragment", a + "zone.activity.ZoneBlankFragment");
        SCREENS.put("SongDetailFragment", a + "song.activity.SongDetailFragment");
        SCREENS.put("MvpHistoryMonthFragment", a + "match.activity.MvpHistoryMonthFragment");
        SCREENS.put("MyPropertyFragment", a + "sendgift.MyPropertyFragment");
        SCREENS.put("RecordFragment", a + "record.activity.RecordFragment");
        SCREENS.put("ZoneSettingFragment", a + "zone.activity.ZoneSettingFragment");
        SCREENS.put("JudgesCourseFragment", a + "match.activity.JudgesCourseFragment");
        SCREENS.put("LiveRoomListFragment", a + "live.activity.LiveRoomListFragment");
        // Here the name and the class differ: the name MatchAuditionFragment must show
        // MatchAuditionMainFragment.
        SCREENS.put("MatchAuditionFragment", a + "audition.fragment.MatchAuditionMainFragment");
        SCREENS.put("AuditionMainFragment", a + "audition.fragment.AuditionMainFragment");
        SCREENS.put("AuditionRadioFragment", a + "audition.fragment.AuditionRadioFragment");
    }

    private static HostActivity host() {
        // setup() drives the activity through its whole start-up, so its fragment manager can take
        // transactions; each call returns a new activity.
        return Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    private static String shown(HostActivity activity) {
        // Runs pending main-looper tasks, so fragment transactions posted by startFragment have
        // executed before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // The last fragment added is taken as the one on show; an empty list gives null, which
        // never equals an expected name, so the screen counts as failed.
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1).getClass().getName();
    }

    /** The arguments that a screen's code reads and can't do without. */
    private static Bundle arguments(String screen) {
        Bundle args = new Bundle();
        // Screens not named here get an empty bundle.
        if (screen.equals("ZoneBlankFragment")) {
            UserInfo user = new UserInfo();
            user.setNickName("Lin");
            args.putSerializable("personalInfo", user);
        } else if (screen.equals("MvpHistoryMonthFragment")) {
            args.putString("yearMonth", "202403");
        } else if (screen.equals("ThemeSongFragment")) {
            args.putInt("themeId", 7);
        }
        return args;
    }

    @Test
    public void everyNameOfTheMapOpensItsScreen() {
        List<String> failed = new ArrayList<>();
        for (Map.Entry<String, String> screen : SCREENS.entrySet()) {
            // A new activity for each screen keeps an earlier screen's fragment from being the
            // last one read.
            HostActivity activity = host();
            KtvModule module = KtvTargetManagerImpl.getInstance().getKtvTarget();
            boolean opened = module.startFragment(screen.getKey(), arguments(screen.getKey()));
            // Both have to hold: startFragment must report true, and the expected class must be
            // the one shown.
            if (!opened || !screen.getValue().equals(shown(activity))) {
                failed.add(screen.getKey());
            }
        }
        // Comparing with an empty list puts every failed name into the failure message, not just
        // the first.
        assertEquals("screens that did not open", new ArrayList<String>(), failed);
    }

    @Test
    public void aReleasedGuestPanelEndsItsWorkerThread() throws Exception {
        HostActivity activity = host();
        DelegateFragment screen = new DelegateFragment();
        // commitNow attaches the fragment synchronously, so the panel is built on a fragment
        // already added to the activity.
        activity.getSupportFragmentManager().beginTransaction().add(screen, "guest").commitNow();
        GuestInfoPanel panel = new GuestInfoPanel(screen, new LinearLayout(activity), 2);
        // The thread is read before release, while the panel still holds its looper.
        Thread worker = panel.getWorkerLooper().getThread();
        panel.release();
        // join waits at most 2000 ms and then returns even if the thread still runs; isAlive then
        // decides.
        worker.join(2000);
        assertFalse("the worker thread still runs", worker.isAlive());
    }
}
