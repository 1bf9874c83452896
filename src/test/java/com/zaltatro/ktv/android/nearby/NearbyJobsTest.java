/*
 * Robolectric tests that open the app's nearby, same-city and city-wealth pages inside a
 * HostActivity, backed by a BackendStubServer, and assert on the requests the pages send and the
 * text their views show. Each test first registers JSON answers for the endpoints it touches with
 * server.respond. It then opens a fragment by name through the KTV target or through
 * FragmentLauncher, and polls in rounds that sleep 20 ms and idle the main looper. waitFor
 * searches the recorded requests, and shown lays out the decor view and gathers its visible text.
 * startServer and stopServer swap the static KtvUrlConfig.serverHost and clear the static device
 * position, which would otherwise leak from one test into the next.
 */
package com.zaltatro.ktv.android.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.host.HostActivity;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.constant.KtvUrlConfig;
import com.zaltatro.ktv.android.common.util.ZoneNavigator;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.protocol.ranking.NearbyOpusByTypeProtocol;
import com.zaltatro.ktv.android.zone.activity.ZoneHomeFragment;
import com.zaltatro.ktv.android.recommend.fragment.LBSSameCityWealthFragment;
import com.zaltatro.ktv.framework.delegate.KtvTargetManagerImpl;
import com.zaltatro.ktv.util.click.ClickFilter;
import com.zaltatro.stubs.server.BackendStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The nearby page from the module's entry: the position the location stand-in is given reaches the server, and the works around it show. */
@RunWith(RobolectricTestRunner.class)
public class NearbyJobsTest {

    /**
     * Path of the nearby works list. It is used both to register its answer and to find the
     * request that carries the position.
     */
    private static final String OPUS_LIST = "/json/v2/lbs/module/get_lbs_gift_opus_list/v03";

    private BackendStubServer server;
    /**
     * Kept so stopServer can put the static host back; without it, later tests in the same JVM
     * would keep pointing at a stopped server.
     */
    private String oldHost;

    @Before
    public void startServer() throws Exception {
        // The server must be started before getBaseUrl is read and written into the static host
        // that the page's requests use.
        server = new BackendStubServer().start();
        oldHost = KtvUrlConfig.serverHost;
        KtvUrlConfig.serverHost = server.getBaseUrl();
    }

    @After
    public void stopServer() {
        // Clears the position set with setDevicePosition, so a test that sets none, such as the
        // no-position test, does not see an earlier test's position.
        AMapLocationClient.setDevicePosition(null);
        KtvUrlConfig.serverHost = oldHost;
        server.stop();
    }

    /** Opens the nearby page on its "人" tab (index 1), the works around the position. */
    private HostActivity openNearby() {
        return openNearby(1);
    }

    /**
     * The tab index goes in under "ktvSwipeTabCurrentIndex". The tests use 0 for the 地盘 tab, 1 for
     * the works around the position and 2 for the feed.
     */
    private HostActivity openNearby(int tab) {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putInt("ktvSwipeTabCurrentIndex", tab);
        // startFragment returns whether the name was opened, so a fragment name that resolves to
        // nothing fails here rather than later as missing text.
        assertTrue(KtvTargetManagerImpl.getInstance().getKtvTarget().startFragment("LBSNearbyMainFragment", args));
        // Runs the posted main-thread work, such as the fragment transaction, so the page's views
        // exist before the caller looks for them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Polls up to 250 rounds of 20 ms, about 5 s plus idle time. Each round scans every recorded
     * request for an exact path match whose query and body, joined by "&", contain part, so a
     * parameter is found whether it went in the URL or the form body. Idling between rounds lets
     * main-thread callbacks send follow-up requests. Returns the first match in recorded order, or
     * null on timeout. With part "" any request on the path matches, because contains("") is true.
     */
    private BackendStubServer.RecordedRequest waitFor(String path, String part) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            for (BackendStubServer.RecordedRequest request : server.getRequests()) {
                if (request.path.equals(path) && (request.query + "&" + request.body).contains(part)) {
                    return request;
                }
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return null;
    }

    private static void texts(View view, List<String> out) {
        // A view that is not VISIBLE, whether INVISIBLE or GONE, is skipped together with its
        // whole subtree, so hidden rows and labels never reach the list.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out while duplicates are kept, so callers can only test whether a
        // string is present, not how often it appears.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        // Walks children depth-first in child order, so the list follows the view tree's order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static List<String> shown(HostActivity activity) {
        View root = activity.getWindow().getDecorView();
        // Measuring and laying out the root at exactly 1080x1920 px gives views real sizes and
        // positions. The width, height and window-position asserts below rely on these.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        List<String> out = new ArrayList<>();
        texts(root, out);
        return out;
    }

    @Test
    public void theGivenPositionIsSentAndTheWorksAroundItShow() throws Exception {
        // Fine location is granted so the page can read the device position set just below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AMapLocation here = new AMapLocation("gps");
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        here.setCity("上海市");
        AMapLocationClient.setDevicePosition(here);
        // Three rows with distances 1234, 640 and -1 cover the km case, the metre case and the
        // negative case.
        server.respond(OPUS_LIST, "{\"status\":1,\"data\":{\"total\":3,\"opusInfo\":["
                + opus(41, "Lin", 1234) + "," + opus(42, "Wu", 640) + "," + opus(43, "Zhao", -1) + "]}}");

        HostActivity activity = openNearby();
        // Other requests may reach the path before the position is known, so the request is picked
        // by having a longitude parameter.
        BackendStubServer.RecordedRequest located = waitFor(OPUS_LIST, "longitude=");
        assertNotNull("a request with the position: " + server.getRequests(), located);
        String sent = located.query + "&" + located.body;
        // Only a prefix of the coordinate is checked, so the assert holds however many further
        // digits are sent.
        assertTrue(sent, sent.contains("longitude=121.47"));
        assertTrue(sent, sent.contains("latitude=31.23"));
        // isOpen=1 goes with a sent position. The out-of-range test below expects isOpen=0 once
        // the coordinates are dropped.
        assertTrue(sent, sent.contains("isOpen=1"));
        List<String> texts = shown(activity);
        // Waits up to 100 rounds, about 2 s, re-reading the screen each round until the first
        // row's name shows.
        for (int i = 0; i < 100 && !texts.contains("Lin"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            texts = shown(activity);
        }
        assertTrue(texts.toString(), texts.contains("Lin"));
        // Distances: a kilometre or more in km with one decimal, less in metres, unknown (negative) not at all.
        assertTrue(texts.toString(), texts.contains("1.2km"));
        assertTrue(texts.toString(), texts.contains("640m"));
        assertTrue(texts.toString(), texts.contains("Zhao"));
        assertFalse(texts.toString(), texts.contains("-1m"));
        // a tap on a row's avatar opens that singer's zone
        activity.findViewById(R.id.on).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FragmentLauncher.getCurrentFragment() instanceof ZoneHomeFragment);
        assertEquals(41, FragmentLauncher.getCurrentFragment().getArguments().getInt(ZoneNavigator.KEY_ZONE_PLAYER_ID));
    }

    @Test
    public void theFeedTabShowsTheFeedItGets() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AMapLocation here = new AMapLocation("gps");
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        AMapLocationClient.setDevicePosition(here);
        // One live-room event (eventType 1) and two work events (eventType 0), so both row kinds
        // are drawn in the same list.
        server.respond("/json/v2/neighbor/get_tang_feed_list", "{\"status\":1,\"data\":{\"total\":3,\"tangFeedList\":["
                + "{\"eventType\":1,\"feedId\":3,\"roomId\":7,\"roomName\":\"Night\",\"livePlayer\":{\"playerId\":7,\"nickname\":\"Qian\"}},"
                + "{\"eventType\":0,\"feedId\":1,\"opusBaseInfo\":{\"opusId\":51,\"opusName\":\"Rain\",\"status\":1,\"player\":{\"playerId\":5,\"nickname\":\"Lin\"}}},"
                + "{\"eventType\":0,\"feedId\":2,\"opusBaseInfo\":{\"opusId\":52,\"opusName\":\"Moon\",\"status\":1,\"player\":{\"playerId\":6,\"nickname\":\"Wu\"}}}]}}");
        HostActivity activity = openNearby(2);
        List<String> texts = shown(activity);
        // Up to 250 rounds, about 5 s, until both work names are on screen.
        for (int i = 0; i < 250 && !(texts.contains("Rain") && texts.contains("Moon")); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            texts = shown(activity);
        }
        assertTrue(texts + "; requests: " + server.getRequests(), texts.contains("Rain") && texts.contains("Moon"));
        // the live row's avatar is the anchor's picture, 48dp, and a tap on it opens the anchor's zone
        View avatar = ((View) named(activity.getWindow().getDecorView(), "Qian").getParent()).findViewById(R.id.on);
        // Compares the laid-out width in pixels with 48.
        assertTrue(avatar + " " + avatar.getWidth(), avatar instanceof android.widget.ImageView && avatar.getWidth() == 48);
        avatar.performClick();
        // The tap is checked through the attach-info request it triggers for player 7, polled with
        // waitFor, rather than through a fragment switch.
        assertNotNull(server.getRequests().toString(), waitFor("/json/v2/cdn/user/player_get_attach_info/v02", "playerId=7"));
        // a work row's box, with the work's name, has a size and opens the work's page
        View work = (View) named(activity.getWindow().getDecorView(), "Rain").getParent();
        // performClick returns true only when a click listener is set, so the && chain also
        // asserts that the row box with id R.id.ro is clickable and has a positive height.
        assertTrue(work + " " + work.getHeight(), work.getId() == R.id.ro && work.getHeight() > 0 && work.performClick());
        shadowOf(Looper.getMainLooper()).idle();
        // The opened page gets the work id 51 as a long under "PLAY_OPUS_ID_KEY".
        assertEquals(51L, FragmentLauncher.getCurrentFragment().getArguments().getLong("PLAY_OPUS_ID_KEY"));
    }

    @Test
    public void anInvitedWorkInTheFeedShowsItsSingersWordsInTheInviteNotice() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AMapLocation here = new AMapLocation("gps");
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        AMapLocationClient.setDevicePosition(here);
        // The work carries a descr and an inviterPlayer, so it is treated as an invited work.
        server.respond("/json/v2/neighbor/get_tang_feed_list", "{\"status\":1,\"data\":{\"total\":1,\"tangFeedList\":["
                + "{\"eventType\":0,\"feedId\":1,\"opusBaseInfo\":{\"opusId\":51,\"opusName\":\"Rain\",\"status\":1,\"descr\":\"for you\","
                + "\"player\":{\"playerId\":5,\"nickname\":\"Lin\"},\"inviterPlayer\":{\"playerId\":6,\"nickname\":\"Wu\"}}}]}}");
        HostActivity activity = openNearby(2);
        List<String> texts = shown(activity);
        for (int i = 0; i < 250 && !texts.contains("Rain"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            texts = shown(activity);
        }
        // Wu invited Lin to sing: the row's notice names the singer before the words
        assertTrue(texts.toString(), texts.contains("Lin：for you"));
        // The words must not also appear alone as a separate text.
        assertFalse(texts.toString(), texts.contains("for you"));
    }

    @Test
    public void aPraiseTheServerDidNotTakeIsNotCountedInTheFeed() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AMapLocation here = new AMapLocation("gps");
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        AMapLocationClient.setDevicePosition(here);
        // Signs in as player 1001 for the praise. The finally block signs out again so later tests
        // start signed out.
        EnvironmentHelper.signIn(1001, "token", "Me", "");
        server.respond("/json/v2/neighbor/get_tang_feed_list", "{\"status\":1,\"data\":{\"total\":1,\"tangFeedList\":["
                + "{\"eventType\":0,\"feedId\":1,\"opusBaseInfo\":{\"opusId\":51,\"opusName\":\"Rain\",\"status\":1,\"player\":{\"playerId\":5,\"nickname\":\"Lin\"}}}]}}");
        // The praise call answers status 1 but flag false, which is the answer the page must not
        // count.
        server.respond("/json/v2/opus/praise/v2", "{\"status\":1,\"data\":{\"flag\":false}}");
        try {
            HostActivity activity = openNearby(2);
            List<String> texts = shown(activity);
            for (int i = 0; i < 250 && !texts.contains("Rain"); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                texts = shown(activity);
            }
            ClickFilter.reset();
            // Taps the first R.id.s4, the control whose tap sends the praise request for work 51
            // checked next.
            activity.findViewById(R.id.s4).performClick();
            assertNotNull(server.getRequests().toString(), waitFor("/json/v2/opus/praise/v2", "opusId=51"));
            // the answer is taken on the main thread: a counted praise would show within a second
            texts = shown(activity);
            // Up to 50 rounds, about 1 s. A passing run sees no "1" and so waits out the whole
            // loop.
            for (int i = 0; i < 50 && !texts.contains("1"); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                texts = shown(activity);
            }
            // The praise label still reads 点赞, and no count of 1 appears anywhere.
            assertTrue(texts.toString(), texts.contains("点赞"));
            assertFalse(texts.toString(), texts.contains("1"));
        } finally {
            // Runs even when an assert fails, so the signed-in state never outlives this test.
            EnvironmentHelper.signOut();
        }
    }

    /**
     * Depth-first search for the first TextView whose text equals the given text exactly,
     * returning null if none does. Unlike texts it ignores visibility, so it can also find a
     * hidden view.
     */
    private static View named(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The instanceof test sits in the loop condition, so for a leaf view the loop body never
        // runs.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = named(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Builds one work's JSON. The player id is set equal to the work id, so a tapped row's zone id
     * can be predicted from the work. The name and createTime are the same for every row.
     */
    private static String opus(long id, String nickname, int distance) {
        return "{\"opusId\":" + id + ",\"opusName\":\"夜曲\",\"distance\":" + distance
                + ",\"createTime\":1700000000,\"playerBase\":{\"playerId\":" + id + ",\"nickname\":\"" + nickname + "\"}}";
    }

    private String sentFor(float longitude, float latitude) throws InterruptedException {
        // Clearing first makes waitFor find this call's request and not one left from an earlier
        // call.
        server.clearRequests();
        // Calls the protocol directly with the given coordinates and an empty callback, so only
        // the sent parameters matter, not the answer.
        new NearbyOpusByTypeProtocol(RuntimeEnvironment.getApplication()).loadNearbyOpusByType(1, 1, 50, longitude, latitude,
                new NearbyOpusByTypeProtocol.NearbyOpusByTypeCallback() { });
        BackendStubServer.RecordedRequest sent = waitFor(OPUS_LIST, "page=1");
        assertNotNull(sent);
        return sent.query + "&" + sent.body;
    }

    @Test
    public void coordinatesOutsideTheEarthAreLeftOutOfTheNearbyRequest() throws Exception {
        server.respond(OPUS_LIST, "{\"status\":1,\"data\":{\"opusInfo\":[]}}");
        // 180 and 90 sit on the bounds and are still sent, written as "180.0" and "90.0" as a
        // float prints.
        String edge = sentFor(180f, 90f);
        assertTrue(edge, edge.contains("longitude=180.0") && edge.contains("latitude=90.0"));
        // -180.5 is past the longitude bound and -90 is on the lower latitude bound. Both are
        // expected to be left out, so 90 is accepted while -90 is not.
        String outside = sentFor(-180.5f, -90f);
        assertFalse(outside, outside.contains("longitude"));
        assertFalse("the lower latitude bound is exclusive: " + outside, outside.contains("latitude"));
        // With the coordinates left out, the request still carries isOpen=0 and isGaode=1.
        assertTrue(outside, outside.contains("isOpen=0") && outside.contains("isGaode=1"));
    }

    @Test
    public void withoutAPositionNothingIsSentAndTheUserIsAskedToTurnLocationOn() throws Exception {
        // An answer is registered in case a request goes out anyway, so the test fails on the list
        // of requests rather than on an unanswered call.
        server.respond(OPUS_LIST, "{\"status\":1,\"data\":{\"total\":0,\"opusInfo\":[]}}");
        openNearby();
        // Gives the page about 0.5 s of main-looper idling in which it could send something.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // An empty ArrayList equals any empty List, so the assert passes only when nothing at all
        // was recorded.
        assertEquals("no position, no nearby request", new ArrayList<BackendStubServer.RecordedRequest>(), server.getRequests());
        // The latest dialog shown is expected to be the location prompt. Its title is read through
        // its Robolectric shadow.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(prompt);
        assertTrue(prompt.isShowing());
        assertEquals("无法定位", ((ShadowAlertDialog) Shadow.extract(prompt)).getTitle().toString());
    }

    @Test
    public void sameCityListsTheWorksOfTheCityItIsGiven() throws Exception {
        // This list lives under a "/sing7" prefix, unlike the other paths in this file.
        String cityList = "/sing7/lbs/json/v2/lbs/module/get_city_gift_opus_list";
        server.respond(cityList, "{\"status\":1,\"data\":{\"total\":1,\"opusInfo\":[{\"opusId\":42,"
                + "\"opusName\":\"稻香\",\"distance\":640,\"createTime\":1700000000,"
                + "\"playerBase\":{\"playerId\":6,\"nickname\":\"Wu\",\"sex\":1}}]}}");
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        Bundle args = new Bundle();
        // RECOMMEND_TYPE 0 opens the works tab and 1 the wealth tab, as the next test shows. The
        // city code 310100 must appear in the request.
        args.putInt("RECOMMEND_TYPE", 0);
        args.putString("TAG_CITY_NAME", "上海");
        args.putInt("TAG_CITY_CODE", 310100);
        assertTrue(KtvTargetManagerImpl.getInstance().getKtvTarget().startFragment("LBSSameCityFragment", args));
        BackendStubServer.RecordedRequest byCity = waitFor(cityList, "cityCode=310100");
        assertNotNull("the works of the given city are asked for: " + server.getRequests(), byCity);
        List<String> texts = shown(activity);
        for (int i = 0; i < 100 && !texts.contains("Wu"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            texts = shown(activity);
        }
        assertTrue(texts.toString(), texts.contains("上海"));
        assertTrue(texts.toString(), texts.contains("Wu"));
        // the work's row holds just what it shows, so more than one row fits on a phone's screen
        View row = named(activity.getWindow().getDecorView(), "Wu");
        // Climbs from the name label to the ListView's direct child, the row itself, whose height
        // must stay under 200 px on the 1920 px screen.
        while (!(row.getParent() instanceof android.widget.ListView)) {
            row = (View) row.getParent();
        }
        assertTrue("row " + row.getHeight(), row.getHeight() < 200);
    }

    @Test
    public void sameCityWealthTabShowsEachRankingsRichest() throws Exception {
        // The day ranking has two players, the week ranking one and the month ranking none, so the
        // month tab is expected to show 暂无数据.
        server.respond("/json/v2/cdn/player_city_wealth", "{\"status\":1,\"data\":{\"dayWealth\":[{\"playerId\":11,\"nickname\":\"Ann\"},"
                + "{\"playerId\":12,\"nickname\":\"Bo\"}],\"weekWealth\":[{\"playerId\":12,\"nickname\":\"Bo\"}],\"monthWealth\":[]}}");
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putInt("RECOMMEND_TYPE", 1);
        args.putString("TAG_CITY_NAME", "上海");
        args.putInt("TAG_CITY_CODE", 310100);
        assertTrue(KtvTargetManagerImpl.getInstance().getKtvTarget().startFragment("LBSSameCityFragment", args));
        assertNotNull(waitFor("/json/v2/cdn/player_city_wealth", "cityCode=310100"));
        for (int i = 0; i < 100 && !shown(activity).contains("Ann"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> texts = shown(activity);
        // containsAll ignores order, so this checks only that each label and name is shown
        // somewhere.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("日榜", "Ann", "Bo", "周榜", "月榜", "暂无数据")));
    }

    /** Opened without RECOMMEND_TYPE (by its name, as the host does), the works tab loads once it is shown. */
    @Test
    public void sameCityWorksTabLoadsItsWorksWhenShown() throws Exception {
        // The activity is not kept, because only the request is checked.
        Robolectric.buildActivity(HostActivity.class).setup();
        Bundle args = new Bundle();
        args.putString("TAG_CITY_NAME", "上海");
        args.putInt("TAG_CITY_CODE", 310100);
        assertTrue(KtvTargetManagerImpl.getInstance().getKtvTarget().startFragment("LBSSameCityFragment", args));
        assertNotNull("the works tab asks for its works: " + server.getRequests(),
                waitFor("/sing7/lbs/json/v2/lbs/module/get_city_gift_opus_list", "cityCode=310100"));
    }

    /** 切换地区 on the city wealth page: a hot city picked on the city page is the city the wealth page then shows and its tabs list, and the city page's history the next time. */
    @Test
    public void aCityPickedOnTheCityPageIsTheOneTheWealthPageShows() throws Exception {
        // A province list with one hot city, Guangzhou (440100), and a wealth list for that city.
        server.respond("/json/v2/cdn/player_city_wealth_list", "{\"status\":1,\"data\":{\"playerWealthList\":[{\"playerId\":31,\"nickname\":\"Ming\",\"rank\":1,\"totalKB\":9000}]}}");
        server.respond("/json/v2/rank/lbs_get_province_list", "{\"status\":1,\"data\":{\"provinceList\":[{\"provinceName\":\"广东\","
                + "\"provinceLetter\":\"g\",\"cityinfo\":[{\"cityCode\":440100,\"cityName\":\"广州市\",\"viewCityName\":\"广州\",\"hotCity\":\"1\"}]}]}}");
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // The wealth page is opened with empty arguments. Its right title text is what opens the
        // city page.
        FragmentLauncher.startFragment(LBSSameCityWealthFragment.class, new Bundle());
        ((LBSSameCityWealthFragment) FragmentLauncher.getCurrentFragment()).getTitleDelegate().getRightTextView().performClick();
        // Part "" matches any request on this path.
        assertNotNull("the city page asks for the provinces", waitFor("/json/v2/rank/lbs_get_province_list", ""));
        for (int i = 0; i < 100 && !shown(activity).contains("广州"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ((ViewGroup) activity.findViewById(R.id.aa1)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The title becomes the picked city's short name followed by 富豪榜.
        assertTrue(shown(activity).toString(), shown(activity).contains("广州富豪榜"));
        assertNotNull("the tabs ask for the picked city: " + server.getRequests(), waitFor("/json/v2/cdn/player_city_wealth_list", "cityCode=440100"));
        // Up to 500 rounds, about 10 s, for Ming's row to show.
        for (int i = 0; i < 500 && !shown(activity).contains("Ming"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shown(activity).toString(), shown(activity).contains("Ming"));
        // opened again, the city page lists the pick under 历史访问
        ((LBSSameCityWealthFragment) FragmentLauncher.getCurrentFragment()).getTitleDelegate().getRightTextView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("广州", ((TextView) ((ViewGroup) activity.findViewById(R.id.a_g)).getChildAt(0)).getText().toString());
    }

    /** 切换地区 on the city wealth page: the city page lists the provinces it gets when none of their cities is hot. */
    @Test
    public void theCityPageListsItsProvincesWhenNoCityIsHot() throws Exception {
        // hotCity is "0" here, so the province still has to appear even though its only city is
        // not hot.
        server.respond("/json/v2/rank/lbs_get_province_list", "{\"status\":1,\"data\":{\"provinceList\":[{\"provinceName\":\"广东\","
                + "\"provinceLetter\":\"g\",\"cityinfo\":[{\"cityCode\":440100,\"cityName\":\"广州市\",\"viewCityName\":\"广州\",\"hotCity\":\"0\"}]}]}}");
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        FragmentLauncher.startFragment(LBSSameCityWealthFragment.class, new Bundle());
        ((LBSSameCityWealthFragment) FragmentLauncher.getCurrentFragment()).getTitleDelegate().getRightTextView().performClick();
        assertNotNull("the city page asks for the provinces", waitFor("/json/v2/rank/lbs_get_province_list", ""));
        for (int i = 0; i < 100 && !shown(activity).contains("广东"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shown(activity).toString(), shown(activity).contains("广东"));
    }

    /** 切换地点 (a finger on the group's place), under its title, lists the places the user manages and those nearby, each row with its name. */
    @Test
    public void theSwitchPlacePageListsItsPlaces() throws Exception {
        // One place the user manages (Home) and one nearby place 1200 away (Bund).
        server.respond("/json/v2/lbs/module/get_tang_info_list", "{\"status\":1,\"data\":{\"myTangInfoList\":[{\"tangId\":9,\"tangName\":\"Home\"}],"
                + "\"tangInfoList\":[{\"tangId\":6,\"tangName\":\"Bund\",\"distance\":1200}]}}");
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putDouble("key_longitude", 121.4737);
        args.putDouble("key_latitude", 31.2304);
        FragmentLauncher.startFragment(com.zaltatro.ktv.android.nearby.fragment.LBSNearbyLocationFragment.class, args);
        // The latitude is expected exactly as given in the arguments.
        assertNotNull(waitFor("/json/v2/lbs/module/get_tang_info_list", "latitude=31.2304"));
        for (int i = 0; i < 100 && !shown(activity).contains("Bund"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // 1200 is shown as "1.2km", the same one-decimal km format as the nearby rows.
        assertTrue(shown(activity).toString(), shown(activity).containsAll(Arrays.asList("切换地点", "我管理的", "Home", "附近地点", "Bund", "1.2km")));
    }

    /** 唱主打歌 (the group's owner): the lead song page's list, with its 隐藏主打歌 header, starts right under the title bar. */
    @Test
    public void theLeadSongPageListsTheSongsUnderItsTitle() throws Exception {
        // isShow 1 and one song "Rain".
        server.respond("/json/v2/lbs/module/get_tang_opus", "{\"status\":1,\"data\":{\"isShow\":1,\"opusInfoList\":[{\"opusInfo\":{\"opusId\":700,\"opusName\":\"Rain\"}}]}}");
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putLong("key_tangId", 5);
        FragmentLauncher.startFragment(com.zaltatro.ktv.android.nearby.fragment.GroupLeadSongFragment.class, args);
        assertNotNull(waitFor("/json/v2/lbs/module/get_tang_opus", "tangId=5"));
        for (int i = 0; i < 100 && !shown(activity).contains("Rain"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View hide = named(activity.getWindow().getDecorView(), "隐藏主打歌");
        int[] at = new int[2];
        // Finds where the header sits in the window. A y below 100 px means the list starts right
        // under the title bar.
        hide.getLocationInWindow(at);
        assertTrue(shown(activity) + " at " + at[1], shown(activity).contains("Rain") && at[1] < 100);
    }

    /** The 地盘 tab, once the position is known, asks for the group at that position. */
    @Test
    public void groupTabAsksForTheGroupAtThePosition() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AMapLocation here = new AMapLocation("gps");
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        AMapLocationClient.setDevicePosition(here);
        // The group found has tangId 5, and the owner's record list is then expected to be asked
        // for with that id.
        server.respond("/json/v2/lbs/module/get_tang_info", "{\"status\":1,\"data\":{\"tangInfo\":{\"tangId\":5,\"tangName\":\"Square\","
                + "\"playerBase\":{\"playerId\":21,\"nickname\":\"Lin\"}}}}");
        server.respond("/json/v2/lbs/module/get_tang_register_record_list_v02", "{\"status\":1,\"data\":{\"tangFeedList\":[]}}");
        HostActivity activity = openNearby(0);
        // Here all the coordinate digits are checked, not just a prefix.
        BackendStubServer.RecordedRequest group = waitFor("/json/v2/lbs/module/get_tang_info", "longitude=121.4737");
        assertNotNull("the group at the position is asked for: " + server.getRequests(), group);
        assertTrue(group.query, group.query.contains("latitude=31.2304"));
        // once the group's feed is in, the group's owner card still shows the owner's name
        assertNotNull(waitFor("/json/v2/lbs/module/get_tang_register_record_list_v02", "tangId=5"));
        // About 0.5 s of idling so the empty feed's answer has been handled before the owner's
        // name is checked.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shown(activity).toString(), shown(activity).contains("Lin"));
    }

    /** 同城 works, with nothing cached: the failed city page leaves the located first page to replace the list, and a load-more that fails is asked for again, not skipped. */
    @Test
    public void sameCityAsksAgainForAPageThatFailed() throws Exception {
        String cityList = "/sing7/lbs/json/v2/lbs/module/get_city_gift_opus_list";
        // 100 rows with ids 1000 to 1099 and names P0 to P99, enough to fill a first page that can
        // scroll to its end.
        StringBuilder page = new StringBuilder("{\"status\":1,\"data\":{\"opusInfo\":[");
        for (int i = 0; i < 100; i++) {
            page.append(i == 0 ? "" : ",").append(opus(1000 + i, "P" + i, 100));
        }
        server.respond(cityList, page.append("]}}").toString());
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putInt("RECOMMEND_TYPE", 0);
        args.putString("TAG_CITY_NAME", "上海");
        args.putInt("TAG_CITY_CODE", 310100);
        assertTrue(KtvTargetManagerImpl.getInstance().getKtvTarget().startFragment("LBSSameCityFragment", args));
        // The first page request is the one carrying a longitude.
        assertNotNull(waitFor(cityList, "longitude="));
        KtvPullToRefreshListView list = (KtvPullToRefreshListView) activity.findViewById(R.id.aad);
        // Polls up to 250 rounds until mLoadFinish is false and no refresh is running, before
        // scrolling.
        for (int i = 0; i < 250 && (list.mLoadFinish || list.isRefreshing()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        android.widget.ListView rows = list.getRefreshableView();
        // A MyScrollListener is built on the list and called directly to simulate scrolling.
        KtvPullToRefreshListView.MyScrollListener scroll = list.new MyScrollListener();
        // From here on, the city list answers with HTTP 500 and an empty body.
        server.respond(cityList, 500, "");
        // First visible 99 plus 2 visible items reaches the total of 101, which puts the scroll at
        // the list's end.
        scroll.onScroll(rows, 99, 2, 101);
        // Going idle at the end is what starts the load-more.
        scroll.onScrollStateChanged(rows, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Matching "&page=2&" keeps page=20 or a leading page parameter from matching.
        assertNotNull("the first load-more asks for page 2", waitFor(cityList, "&page=2&"));
        // Up to 250 rounds, about 5 s, for the failure toast.
        for (int i = 0; i < 250 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("the failure is shown", ShadowToast.getLatestToast());
        // Cleared so the next search finds only the retry, not the failed request.
        server.clearRequests();
        // No new onScroll is sent. The listener must still hold the end position from before.
        scroll.onScrollStateChanged(rows, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        BackendStubServer.RecordedRequest again = waitFor(cityList, "page=");
        assertNotNull(again);
        // The retry must ask for page 2 again, not page 3.
        assertTrue("the failed page is asked for again: " + again.query, again.query.contains("&page=2&"));
    }
}
