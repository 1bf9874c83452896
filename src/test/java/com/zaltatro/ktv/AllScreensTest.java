/*
 * Opens each screen name of the module's map through startFragment in a Robolectric host activity
 * and checks that the visible text includes a value taken from the stub server's replies or from
 * the screen's own arguments. Before each test the stub server is started and
 * KtvUrlConfig.serverHost is pointed at it. After each test the sign-in, the device position, the
 * audition activity id and the host are put back, because they are static state that other tests
 * in the process share. answer registers one JSON reply per backend path, screens pairs each name
 * with its Bundle and expected text, and shownOnceItHas polls the laid-out view tree until that
 * text appears. Failures are collected instead of asserted one at a time, so a single run reports
 * every screen that fell short.
 */
package com.zaltatro.ktv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.userCenter.UserInfo;
import com.zaltatro.common.userCenter.protocol.OtherUserInfoProtocol;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.host.HostActivity;
import com.zaltatro.ktv.android.audition.util.AuditionPreference;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.constant.KtvUrlConfig;
import com.zaltatro.ktv.android.song.activity.SongDetailFragment;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.delegate.KtvTargetManagerImpl;
import com.zaltatro.ktv.framework.service.KtvService;
import com.zaltatro.ktv.framework.service.KtvServiceUtil;
import com.zaltatro.ktv.module.KtvModule;
import com.zaltatro.stubs.server.BackendStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** All 23 names of the module's map, opened through its entry one after another, show what the backend stand-in answers. */
@RunWith(RobolectricTestRunner.class)
public class AllScreensTest {

    /**
     * Taken from the process-wide KtvTargetManagerImpl singleton, so both tests drive the same
     * module instance.
     */
    private final KtvModule module = KtvTargetManagerImpl.getInstance().getKtvTarget();
    private BackendStubServer server;
    private String oldHost;

    @Before
    public void startServer() throws Exception {
        server = new BackendStubServer().start();
        // The previous host is saved so stopServer can restore it, since every other test reads
        // the same static field.
        oldHost = KtvUrlConfig.serverHost;
        KtvUrlConfig.serverHost = server.getBaseUrl();
    }

    @After
    public void stopServer() {
        // Runs after both tests, so it resets the sign-in, device position and activity id
        // whichever test set them.
        EnvironmentHelper.signOut();
        AMapLocationClient.setDevicePosition(null);
        ((AuditionPreference) KtvTargetManagerImpl.getInstance().getAuditionPreference()).setActivityId(0);
        KtvUrlConfig.serverHost = oldHost;
        server.stop();
    }

    /** The answers of the stand-in, one per path the screens ask. */
    private void answer() {
        // Each successful reply is status 1 with a data object: this prefix opens that object, and
        // every payload below ends with one extra brace to close it.
        String ok = "{\"status\":1,\"data\":";
        server.respond("/json/v2/cdn/opus/get_opusinfo/v03", ok + "{\"commentNum\":3,\"baseInfo\":{\"opusId\":77,"
                + "\"opusName\":\"Night Song\",\"songId\":5,\"status\":1,\"player\":{\"playerId\":9,\"nickname\":\"Lin\"}}}}");
        server.respond("/json/v2/opus/get_my_opuslist_for_listen", ok + "{\"count\":1,\"opusInfo\":["
                + "{\"baseInfo\":{\"opusId\":41,\"opusName\":\"First Take\"},\"listenNum\":3}]}}");
        server.respond("/json/v2/competition/get_competition_info", ok + "{\"songName\":\"Match Song\",\"isRunning\":1,"
                + "\"songList\":[{\"song\":{\"songName\":\"Match Song\"}}],\"allowNum\":500,\"joinNum\":100}}");
        server.respond("/json/v2/competition/get_pking_info_v02", ok + "{\"pkId\":0}}");
        server.respond("/json/v2/cdn/get_ktv_hot_search", ok + "{\"count\":1,\"songList\":[{\"song\":\"Hot Tune\"}]}}");
        server.respond("/json/v2/cdn/opus/get_opuslist/v02", ok + "{\"count\":1,\"opusInfo\":["
                + "{\"baseInfo\":{\"opusId\":81,\"opusName\":\"Zone Song\"},\"listenNum\":5}]}}");
        server.respond("/json/v2/lbs/module/get_lbs_gift_opus_list/v03", ok + "{\"total\":1,\"opusInfo\":[{\"opusId\":41,"
                + "\"opusName\":\"Nocturne\",\"distance\":640,\"playerBase\":{\"playerId\":41,\"nickname\":\"Near Lin\"}}]}}");
        server.respond("/json/v2/audition/event_opus_list", ok + "{\"eventOpusInfo\":[{\"feedId\":1,\"eventPlayer\":{\"playerId\":8,\"nickname\":\"Wu\"},"
                + "\"opusBaseInfo\":{\"opusId\":601,\"status\":1,\"opusName\":\"Feed Song\",\"player\":{\"playerId\":8}}}]}}");
        // Registered under its longer prefix, the path the same-city list's request uses.
        server.respond("/sing7/lbs/json/v2/lbs/module/get_city_gift_opus_list", ok + "{\"total\":1,\"opusInfo\":[{\"opusId\":42,"
                + "\"opusName\":\"City Song\",\"distance\":640,\"playerBase\":{\"playerId\":6,\"nickname\":\"City Wu\"}}]}}");
        // A status 0 reply with an error, so the judges screen is expected to show the error text,
        // not data.
        server.respond("/json/v2/cdn/competition/to_judge", "{\"status\":0,\"error_code\":2001,\"error\":\"Judging closed\"}");
        server.respond("/json/v2/cdn/song_new_hundred", ok + "{\"hundredSong\":[{\"song\":{\"songId\":51,"
                + "\"songName\":\"Morning Sun\",\"singerName\":\"Cy\"},\"uploadCount\":9}]}}");
        server.respond("/json/v2/cdn/theme/get_theme_info", ok + "{\"themeType\":7,\"themeName\":\"Summer Hits\"}}");
        server.respond("/json/v2/cdn/get_whole_invite_opus_list", ok + "{\"wholeInviteOpus\":[{\"cursorId\":31,\"opusInfo\":"
                + "{\"listenNum\":120,\"baseInfo\":{\"opusId\":501,\"opusName\":\"Invite Song\",\"createTime\":1700000000,"
                + "\"player\":{\"playerId\":7,\"nickname\":\"Ann\"},\"inviterPlayer\":{\"playerId\":8,\"nickname\":\"Bo\"}}}}]}}");
        server.respond("/json/v2/cdn/opus/get_hot_opus_month_list", ok + "{\"type\":0,\"opusRank\":[{\"opusId\":61,"
                + "\"opusName\":\"Sea Breeze\",\"listenNum\":7,\"playerBase\":{\"playerId\":3,\"nickname\":\"Rank Kim\"}}]}}");
        server.respond("/json/v2/cdn/competition/get_player_month_mvp_list", ok + "{\"playerMonthMvpList\":["
                + "{\"playerBase\":{\"playerId\":5,\"nickname\":\"Mvp Lin\"},\"starNum\":7,\"winRate\":83}]}}");
        server.respond("/json/v2/withdraw/get_user_kdou", ok + "{\"kNum\":321,\"lowestKNum\":100,\"allowCount\":1}}");
        server.respond("/json/v2/user/singspace/get_my_playerinfo", ok + "{\"showDist\":0,\"who\":2}}");
        server.respond("/json/v2/competition/get_day_judge_summary", ok + "{\"judgeDaySummaryList\":"
                + "[{\"dateStr\":\"03-15\",\"totalNum\":5,\"winNum\":3,\"winRate\":60}]}}");
        server.respond("/json/v2/cdn/liveroom/get_roominfo_list", ok + "{\"liveInfo\":[{\"roomId\":5,\"playerId\":88,"
                + "\"roomName\":\"Night songs\",\"nickname\":\"Ann\",\"roomNum\":12}]}}");
        server.respond("/json/v2/audition/main_page_my_info", ok + "{\"type\":0,\"competitionHonorBase\":"
                + "{\"competitonTitle\":\"Judge hall\",\"starNum\":7}}}");
        // The second phrase, with its start and end times, is the one whose name the audition main
        // screen is expected to show.
        server.respond("/json/v2/audition/activity_phrase_list", ok + "{\"phraseList\":[{\"name\":\"Sign-up\",\"state\":1},"
                + "{\"name\":\"Heats\",\"state\":0,\"startTime\":1709640000000,\"endTime\":1712059200000}]}}");
        server.respond("/json/v2/audition/radio_judge_canvass", "{\"status\":0,\"error_code\":2001,\"error\":\"Radio closed\"}");
    }

    /** The arguments each screen's code reads, and the text it must show. */
    private static Map<String, Object[]> screens(Application app) throws Exception {
        // A LinkedHashMap keeps insertion order, so screens open, and failures are listed, in the
        // order written here.
        Map<String, Object[]> screens = new LinkedHashMap<>();
        Bundle opus = new Bundle();
        opus.putLong("PLAY_OPUS_ID_KEY", 77L);
        screens.put("PlayOpusFragment", new Object[]{opus, "Night Song"});
        screens.put("MyOpusListFragment", new Object[]{new Bundle(), "First Take"});
        // The expected text is a string resource formatted with the song name, so it follows the
        // resource and not a literal.
        screens.put("MatchMainFragment", new Object[]{new Bundle(), app.getString(R.string.rj, "Match Song")});
        screens.put("SearchSongFragment", new Object[]{new Bundle(), "Hot Tune"});
        Bundle zone = new Bundle();
        zone.putInt("zone_player_id", 7);
        // its works tab counts the works the stand-in lists
        screens.put("ZoneHomeFragment", new Object[]{zone, "作品 (1)"});
        Bundle nearby = new Bundle();
        // Index 1 selects the second tab, whose list is expected to show the player of the LBS
        // gift reply.
        nearby.putInt("ktvSwipeTabCurrentIndex", 1);
        screens.put("LBSNearbyMainFragment", new Object[]{nearby, "Near Lin"});
        screens.put("FriendDynamicListFragment", new Object[]{new Bundle(), "Feed Song"});
        Bundle city = new Bundle();
        city.putInt("RECOMMEND_TYPE", 0);
        city.putString("TAG_CITY_NAME", "上海");
        city.putInt("TAG_CITY_CODE", 310100);
        screens.put("LBSSameCityFragment", new Object[]{city, "City Wu"});
        screens.put("JudgesMainFragment", new Object[]{new Bundle(), "Judging closed"});
        screens.put("SongMainFragment", new Object[]{new Bundle(), "Morning Sun"});
        Bundle theme = new Bundle();
        theme.putInt("themeId", 7);
        screens.put("ThemeSongFragment", new Object[]{theme, "Summer Hits"});
        screens.put("InviteSongMainFragment", new Object[]{new Bundle(), "Invite Song"});
        // A blank zone asks the backend nothing: it shows the user it is given.
        UserInfo lin = new UserInfo();
        lin.setNickName("Blank Lin");
        Bundle blank = new Bundle();
        blank.putSerializable("personalInfo", lin);
        screens.put("ZoneBlankFragment", new Object[]{blank, "Blank Lin"});
        Song song = new Song();
        song.setSongId(31);
        song.setSongName("Sea Breeze");
        song.setHashKey("h31");
        // The arguments come from SongDetailFragment.newInstance, and the expected nickname is the
        // one in the month hot-opus ranking reply.
        screens.put("SongDetailFragment", new Object[]{SongDetailFragment.newInstance(song, "5"), "Rank Kim"});
        Bundle month = new Bundle();
        month.putString("yearMonth", "202403");
        screens.put("MvpHistoryMonthFragment", new Object[]{month, "Mvp Lin"});
        // 321 is the kNum field of the get_user_kdou reply, expected as plain text.
        screens.put("MyPropertyFragment", new Object[]{new Bundle(), "321"});
        // The record page asks the backend nothing it shows: its title is the song it is given (with
        // its accompaniment file; without one it downloads it first).
        SongInfo take = new SongInfo();
        take.setSongId(7);
        take.setSongName("Moon River");
        take.setSingerName("Lin");
        take.setHashKey("ABCDEF0123456789");
        Bundle record = new Bundle();
        record.putParcelable(KtvIntent.KEY_SONG_INFO, take);
        record.putString(KtvIntent.KEY_ACCOMPANY_PATH, new File(app.getCacheDir(), "accompany.mp3").getPath());
        // The expected title is the singer name, a hyphen, then the song name.
        screens.put("RecordFragment", new Object[]{record, "Lin-Moon River"});
        screens.put("ZoneSettingFragment", new Object[]{new Bundle(), app.getString(R.string.a5w)});
        screens.put("JudgesCourseFragment", new Object[]{new Bundle(), app.getString(R.string.lz, 5)});
        screens.put("LiveRoomListFragment", new Object[]{new Bundle(), "Night songs"});
        screens.put("MatchAuditionFragment", new Object[]{new Bundle(), "Judge hall"});
        screens.put("AuditionMainFragment", new Object[]{new Bundle(), "Heats"});
        screens.put("AuditionRadioFragment", new Object[]{new Bundle(), "Radio closed"});
        return screens;
    }

    /**
     * Collects, depth first, the non-empty text of each visible TextView; a view that is not
     * VISIBLE is skipped with its whole subtree, so hidden text never counts as shown.
     */
    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The texts on screen laid out as a phone screen, once they include the expected one or after about 4 s. */
    private static List<String> shownOnceItHas(HostActivity activity, String expected) throws InterruptedException {
        List<String> out = new ArrayList<>();
        // At most 200 rounds of a 20 ms sleep give background requests about 4 s to return; the
        // loop stops early once the expected text has been collected.
        for (int i = 0; i < 200 && !out.contains(expected); i++) {
            Thread.sleep(20);
            // Runs the tasks that replies have posted to the main looper, so views are updated
            // before the tree is read.
            shadowOf(Looper.getMainLooper()).idle();
            View root = activity.getWindow().getDecorView();
            // An exact 1080 x 1920 measure and layout give every view a size, so views that create
            // their children during layout have room to add them before the tree is read.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            // Cleared each round so the list holds only the current tree's text, not an
            // accumulation of earlier rounds.
            out.clear();
            texts(root, out);
        }
        return out;
    }

    @Test
    public void everyNameOfTheMapShowsTheStandInsAnswer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the host's side: its record service, a signed-in user, a position, the audition in season
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO",
                Manifest.permission.ACCESS_FINE_LOCATION);
        // Makes a bind to KtvService return the binder of a service Robolectric sets up here, so
        // bindToService below connects to a real KtvService.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, KtvService.class),
                Robolectric.setupService(KtvService.class).onBind(null));
        KtvServiceUtil.bindToService(app);
        // Signs in as user 77.
        EnvironmentHelper.signIn(77, "token", "Me", "");
        ((AuditionPreference) KtvTargetManagerImpl.getInstance().getAuditionPreference()).setActivityId(12);
        // A fixed GPS position, so location-based screens have coordinates to send with their
        // requests.
        AMapLocation here = new AMapLocation("gps");
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        AMapLocationClient.setDevicePosition(here);
        UserInfo wu = new UserInfo();
        wu.setUserId(7);
        wu.setNickName("Wu");
        wu.setStatus(1);
        // Registers the profile of user 7, the same id the zone screen is given as zone_player_id.
        OtherUserInfoProtocol.answer(7, wu);
        answer();

        List<String> failed = new ArrayList<>();
        for (Map.Entry<String, Object[]> screen : screens(app).entrySet()) {
            // A new host activity for each screen, so fragments left by an earlier screen are not
            // in the tree read for this one.
            HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
            String expected = (String) screen.getValue()[1];
            // startFragment returns false for a name it does not map; that counts as a failure
            // just like missing text.
            boolean opened = module.startFragment(screen.getKey(), (Bundle) screen.getValue()[0]);
            List<String> shown = shownOnceItHas(activity, expected);
            if (!opened || !shown.contains(expected)) {
                // The name is recorded with all the text seen, so the assertion message shows what
                // the screen showed instead.
                failed.add(screen.getKey() + " " + shown);
            }
        }
        // Comparing with an empty list, and not asserting per screen, puts every failing screen in
        // one message.
        assertEquals("screens that did not show the stand-in's answer", new ArrayList<String>(), failed);
    }

    @Test
    public void theRecentPathShowsTheStandInsAnswerAndNamesOutsideTheMapOpenNothing() throws Exception {
        answer();
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // The recent-path entry is expected to open SongMainFragment too, showing the song from
        // the new-hundred reply.
        assertTrue(module.startFragmentFromRecent("SongMainFragment", new Bundle()));
        assertTrue(shownOnceItHas(activity, "Morning Sun").contains("Morning Sun"));

        // the class name of a screen whose key differs, and a name of no screen, by both paths
        HostActivity other = Robolectric.buildActivity(HostActivity.class).setup().get();
        assertFalse(module.startFragment("MatchAuditionMainFragment", new Bundle()));
        assertFalse(module.startFragmentFromRecent("MatchAuditionMainFragment", new Bundle()));
        assertFalse(module.startFragmentFromRecent("", new Bundle()));
        shadowOf(Looper.getMainLooper()).idle();
        // The looper is idled first so that a transaction queued by a wrongly accepted name would
        // already appear here.
        assertTrue(other.getSupportFragmentManager().getFragments().isEmpty());
    }
}
