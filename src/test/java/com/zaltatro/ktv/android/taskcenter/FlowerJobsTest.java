/*
 * Drives the flower sign-in and free-coin screens inside HostActivity against a BackendStubServer.
 * For each test, that server's base URL replaces KtvUrlConfig.serverHost. Each test scripts JSON
 * replies with server.respond before the screen asks for them. It then opens the page through
 * TaskCenterLogic or the fragment target manager and polls with waitFor until a view, toast or
 * recorded request matches. The sent helper reads back what the client posted, so the tests check
 * both the screen's text and the playerId of the user signed in by setUp. The replaced host and
 * the signed-in user are static state shared across tests, so tearDown must undo both.
 */
package com.zaltatro.ktv.android.taskcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.host.HostActivity;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.app.logic.TaskCenterLogic;
import com.zaltatro.ktv.android.common.constant.KtvUrlConfig;
import com.zaltatro.ktv.android.sendgift.MyPropertyFragment;
import com.zaltatro.ktv.framework.delegate.KtvTargetManagerImpl;
import com.zaltatro.ktv.util.click.ClickFilter;
import com.zaltatro.stubs.server.BackendStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

/** The flower requests at their addresses: the week's sign-in state and signing in from the task centre, and the free coin list. */
@RunWith(RobolectricTestRunner.class)
public class FlowerJobsTest {

    /**
     * Request paths as BackendStubServer records them; FREE_MONEY_GUEST is the path asked when no
     * user is signed in, as the last test checks.
     */
    private static final String FREE_FLOWER = "/json/v2/player/free_flower";
    private static final String SIGN_FLOWER = "/json/v2/player/sign_flower";
    private static final String FREE_MONEY = "/json/v2/get_kmoney_free_new";
    private static final String FREE_MONEY_GUEST = "/json/v2/cdn/get_kmoney_free_new";

    private BackendStubServer server;
    private String oldHost;
    private HostActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new BackendStubServer().start();
        // Kept so tearDown can restore the global host; otherwise later tests in the same process
        // would still point at this test's stopped server.
        oldHost = KtvUrlConfig.serverHost;
        KtvUrlConfig.serverHost = server.getBaseUrl();
        // Signs in player 1001 before the activity is built, so screens that read the signed-in
        // state when created see a user; the tests look for playerId=1001 in the requests.
        EnvironmentHelper.signIn(1001L, "token", "Lin", "");
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Undoes setUp's global changes, so each test starts signed in against its own server
        // whatever the previous test did to the sign-in state.
        EnvironmentHelper.signOut();
        KtvUrlConfig.serverHost = oldHost;
        server.stop();
    }

    /**
     * Predicate that waitFor polls, written as a lambda over views, toasts or recorded requests.
     */
    private interface Condition {
        boolean met();
    }

    /**
     * Polls up to 250 times at 20 ms each, about five seconds. Each pass drains the paused main
     * looper so callbacks posted from network threads get to run. On timeout, the failure message
     * lists every recorded request, showing what was actually asked.
     */
    private void waitFor(String what, Condition condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.met(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(what + "; requests: " + server.getRequests(), condition.met());
    }

    /**
     * Joins the query and body of the last request to path with &, so a contains check finds a
     * parameter wherever it was sent. It returns null when no such request was made, which the
     * tests use to prove a call did not happen.
     */
    private String sent(String path) {
        String sent = null;
        for (BackendStubServer.RecordedRequest request : server.getRequests()) {
            if (request.path.equals(path)) {
                sent = request.query + "&" + request.body;
            }
        }
        return sent;
    }

    /**
     * Null until a TaskCenterFragment has been added, which is why the waitFor conditions check
     * page() before looking inside it.
     */
    private View page() {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TaskCenterFragment) {
                return fragment.getView();
            }
        }
        return null;
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Opens the task centre from its link with the week's sign-in state the stand-in gives. */
    private void openWithSignDay(int signDay) throws InterruptedException {
        // Only signDay varies between calls; the sign list is expected to have 7 children whatever
        // day is given.
        server.respond(FREE_FLOWER, "{\"status\":1,\"data\":{\"num\":5,\"result\":0,\"signDay\":" + signDay + ",\"tomorrowNum\":6}}");
        assertTrue(new TaskCenterLogic().tryHandle(Collections.singletonMap("type", "27")));
        // Advances the looper clock by 600 ms so the delayed page is shown before polling starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitFor("the sign-in state is shown", () -> page() != null
                && ((ViewGroup) page().findViewById(R.id.ktv_sign_list)).getChildCount() == 7);
    }

    private void tapSign() {
        // Every performClick in these tests is preceded by ClickFilter.reset, so a tap made soon
        // after an earlier one still reaches the button.
        ClickFilter.reset();
        page().findViewById(R.id.ktv_weekly_sign_button).performClick();
    }

    /** The words of the flower count row: its label, then a text per digit. */
    private String flowerCount() {
        // Reads every child's text in order, so a label followed by one view per digit, such as 1
        // then 0, reads as the label then 10.
        ViewGroup row = (ViewGroup) page().findViewById(R.id.ktv_weekly_sign_number_container);
        StringBuilder words = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            words.append(((TextView) row.getChildAt(i)).getText());
        }
        return words.toString();
    }

    @Test
    public void theTaskCentreShowsTheWeeksSignInAndSigningInCollectsTheFlowers() throws Exception {
        // A held count of 10 for giftId 1 is what the flower count row must show before signing.
        server.respond("/json/v2/free_gift_num_list", "{\"status\":1,\"data\":{\"list\":[{\"giftId\":1,\"num\":10}]}}");
        openWithSignDay(2);
        waitFor("the flowers held are counted", () -> "我的鲜花10".equals(flowerCount()));
        assertTrue(sent(FREE_FLOWER), sent(FREE_FLOWER).contains("playerId=1001"));
        assertEquals("已经连续签到2天", text(page(), R.id.ktv_sign_days));
        // Opening the page may only read the sign-in state; a sign request made before the tap
        // fails here.
        assertNull("nothing is signed before the user asks", sent(SIGN_FLOWER));

        // The sign reply gives num 5 and signDay 3. The gift count path still answers 10, so
        // reading 15 afterwards shows the page added 10 + 5 itself rather than fetching the count
        // again.
        server.respond(SIGN_FLOWER, "{\"status\":1,\"data\":{\"num\":5,\"result\":1,\"signDay\":3,\"tomorrowNum\":6}}");
        tapSign();
        // The toast joins the reply's num 5 with its tomorrowNum 6.
        waitFor("the flowers are collected", () -> "成功领取5朵鲜花，明日签到可领取6朵鲜花".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(sent(SIGN_FLOWER), sent(SIGN_FLOWER).contains("playerId=1001"));
        assertEquals("已经连续签到3天", text(page(), R.id.ktv_sign_days));
        assertEquals("已签到", text(page(), R.id.ktv_weekly_sign_button));
        assertEquals("我的鲜花15", flowerCount());
    }

    @Test
    public void signingInTwiceInADayIsToldAndTheSixthDayPromisesAtLeastTomorrowsFlowers() throws Exception {
        // Starts at signDay 5, then replies with result 2 and num 0 for a repeat sign-in; even so,
        // the button must end up marked as signed.
        openWithSignDay(5);
        server.respond(SIGN_FLOWER, "{\"status\":1,\"data\":{\"num\":0,\"result\":2,\"signDay\":5,\"tomorrowNum\":6}}");
        tapSign();
        waitFor("the second sign-in is told", () -> "今日已领取，明天还可以继续来领取哦".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已签到", text(page(), R.id.ktv_weekly_sign_button));

        // Builds a fresh activity and clears recorded requests for the second scenario. The wait
        // that follows expects different toast text, so the earlier toast cannot satisfy it.
        activity.finish();
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        server.clearRequests();
        openWithSignDay(5);
        // Signing in on day 5 moves to signDay 6 with tomorrowNum 10, and the toast must then
        // promise at least 10. The day 3 case earlier used the plain wording.
        server.respond(SIGN_FLOWER, "{\"status\":1,\"data\":{\"num\":5,\"result\":1,\"signDay\":6,\"tomorrowNum\":10}}");
        tapSign();
        waitFor("day six says at least", () -> "成功领取5朵鲜花，明日签到可领取至少10朵鲜花".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Starts MyPropertyFragment with TAB_INDEX_KEY set to 1, and fails at once if startFragment
     * reports that nothing was started.
     */
    private void openCoinTab() {
        Bundle args = new Bundle();
        args.putInt(MyPropertyFragment.TAB_INDEX_KEY, 1);
        assertTrue(KtvTargetManagerImpl.getInstance().getKtvTarget().startFragment("MyPropertyFragment", args));
    }

    @Test
    public void theCoinTabListsTheFreeCoinsOfASignedInUserAndAsksTheCachedListForAGuest() throws Exception {
        // Two entries, so the adapter count must reach 2; the first entry's title and giveKB of 20
        // are checked on its row below.
        server.respond(FREE_MONEY, "{\"status\":1,\"data\":{\"list\":[{\"title\":\"每日签到\",\"describe\":\"签到送唱币\",\"giveKB\":\"20\",\"status\":0,\"actionType\":1},"
                + "{\"title\":\"分享作品\",\"describe\":\"分享送唱币\",\"giveKB\":\"10\",\"status\":1,\"actionType\":2}]}}");
        // The tab's balance and charge config paths are answered too, with totalKb 30 and an empty
        // list.
        server.respond("/json/v2/find_player_money", "{\"status\":1,\"data\":{\"totalKb\":30}}");
        server.respond("/json/v2/charge_config", "{\"status\":1,\"data\":{\"list\":[]}}");
        openCoinTab();
        waitFor("the free coins are listed", () -> activity.findViewById(R.id.free_money_list_view) != null
                && ((ListView) activity.findViewById(R.id.free_money_list_view)).getAdapter().getCount() == 2);
        // both rows are laid out in the scrolling tab (shown with the tiers), not the first alone
        waitFor("both free coins are shown", () -> ((ListView) activity.findViewById(R.id.free_money_list_view)).getChildCount() == 2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.free_money_container).getVisibility());
        ListView list = (ListView) activity.findViewById(R.id.free_money_list_view);
        // Builds row 0 directly from the adapter, so the checks do not depend on which rows are
        // laid out on screen.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("每日签到", text(row, R.id.t9));
        // giveKB "20" is shown followed by a space and the unit.
        assertEquals("20 唱币", text(row, R.id.t_));

        activity.finish();
        // Signs out between finishing the old activity and building the new one, so the coin tab
        // opens for a guest.
        EnvironmentHelper.signOut();
        server.clearRequests();
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        openCoinTab();
        waitFor("a guest's list is asked from the cached address", () -> sent(FREE_MONEY_GUEST) != null);
        // The guest request is seen first, so the absence of the signed-in path is not merely a
        // request that has not arrived yet.
        assertNull(sent(FREE_MONEY));
    }
}
