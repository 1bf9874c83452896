/*
 * Runs the zone module's pages inside HostActivity under Robolectric, against a local
 * BackendStubServer that answers scripted JSON by request path and records every request it
 * receives. Each test scripts its answers, then opens a page in one of two ways: by name through
 * the target manager, or by class through the EXTRA_FRAGMENT intent extra. It then sleeps and
 * idles the main looper in rounds until the page shows, and checks view state or the recorded
 * requests. start and stop swap the static server host and the signed-in player, so no test relies
 * on another having run first. The helper methods share the polling, tab clicking and text
 * collecting.
 */
package com.zaltatro.ktv.android.zone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.userCenter.UserInfo;
import com.zaltatro.common.userCenter.protocol.OtherUserInfoProtocol;
import com.zaltatro.host.HostActivity;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.widget.KtvPTRGridListView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPTRGridViewWithHeaderFooter;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshSwipeMenuListView;
import com.zaltatro.ktv.android.zone.activity.FavoritesOpusFragment;
import com.zaltatro.ktv.android.zone.activity.KtvDetailsPageFragment;
import com.zaltatro.ktv.android.zone.activity.NoDisturbSettingFragment;
import com.zaltatro.ktv.android.zone.activity.ZoneAchievementFragment;
import com.zaltatro.ktv.android.common.constant.KtvUrlConfig;
import com.zaltatro.ktv.framework.delegate.KtvTargetManagerImpl;
import com.zaltatro.stubs.server.BackendStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The signed-in player's zone settings from the module's entry: what the server holds, and the distance switch sent back. */
@RunWith(RobolectricTestRunner.class)
public class ZoneJobsTest {

    /**
     * Serves two uses: it scripts the answer, and with a query appended it is the needle that
     * finds the recorded request.
     */
    private static final String PLAYER_INFO = "/json/v2/user/singspace/get_my_playerinfo";

    /**
     * A new server is made for each test in start and stopped in stop, so getRequests only ever
     * holds the current test's requests.
     */
    private BackendStubServer server;
    /**
     * KtvUrlConfig.serverHost is static, so it is saved here and restored in stop; otherwise later
     * tests would send to a stopped server.
     */
    private String oldHost;

    @Before
    public void start() throws Exception {
        server = new BackendStubServer().start();
        oldHost = KtvUrlConfig.serverHost;
        // This must happen before any activity is built, so that every request the pages send
        // reaches the stub server.
        KtvUrlConfig.serverHost = server.getBaseUrl();
        // Player 1001 is the signed-in player; the settings and own-zone tests expect requests
        // that carry playerId=1001.
        EnvironmentHelper.signIn(1001, "token", "Lin", "");
    }

    @After
    public void stop() {
        // The user-centre answers are set statically by the tests for players 7 and 1001. Both are
        // passed null after every test, whether or not that test set them.
        OtherUserInfoProtocol.answer(7, null);
        OtherUserInfoProtocol.answer(1001, null);
        EnvironmentHelper.signOut();
        KtvUrlConfig.serverHost = oldHost;
        server.stop();
    }

    /**
     * Polls up to 250 rounds of 20 ms, about five seconds. Each round matches part against path +
     * "?" + query + "&" + body, so one needle can span path and query (PLAYER_INFO +
     * "?playerId=1001") or hit a form field in the body ("showDist=1"). Returns the first match in
     * recorded order, or null on timeout, so a check that nothing was sent always waits the full
     * five seconds.
     */
    private BackendStubServer.RecordedRequest waitFor(String part) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            // The scan comes before the sleep, so a request that was already recorded is returned
            // at once, with no idling.
            for (BackendStubServer.RecordedRequest request : server.getRequests()) {
                if ((request.path + "?" + request.query + "&" + request.body).contains(part)) {
                    return request;
                }
            }
            Thread.sleep(20);
            // Idling runs the callbacks that answers posted to the main thread, and those
            // callbacks may send the next request.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return null;
    }

    /**
     * Gives up silently after about five seconds; callers assert the visibility themselves.
     */
    private void waitUntilShown(View view) throws InterruptedException {
        for (int i = 0; i < 250 && view.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void settingsShowThePlayersChoicesAndTheDistanceSwitchSendsTheFlippedValue() throws Exception {
        server.respond(PLAYER_INFO, "{\"status\":1,\"data\":{\"showDist\":0,\"who\":1}}");
        server.respond("/json/v2/user/update_playerdetail", "{\"status\":1,\"data\":true}");
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // The assertion requires startFragment to report true for this name.
        assertTrue(KtvTargetManagerImpl.getInstance().getKtvTarget().startFragment("ZoneSettingFragment", new Bundle()));
        View content = activity.findViewById(R.id.bs_);
        waitUntilShown(content);
        assertEquals(View.VISIBLE, content.getVisibility());
        // The page is checked to be visible first and then to have asked for the player info of
        // player 1001, the signed-in player.
        assertNotNull(waitFor(PLAYER_INFO + "?playerId=1001"));

        // The switch is checked while the server's showDist is 0 (it is shown inverted).
        CheckBox showDistance = activity.findViewById(R.id.bsr);
        assertTrue(showDistance.isChecked());
        assertEquals(activity.getString(R.string.a5v), ((TextView) activity.findViewById(R.id.bsn)).getText().toString());

        // The click turns the box from checked to unchecked. Because the switch is inverted, the
        // value sent must be 1.
        showDistance.performClick();
        // Only outgoing requests are recorded, so the scripted answer that contains showDist
        // cannot match. The player-info request carries no showDist= either.
        BackendStubServer.RecordedRequest update = waitFor("showDist=");
        assertNotNull("the new distance setting is sent: " + server.getRequests(), update);
        // Accepts the new value in either the query or the form body, so the test does not fix how
        // the update is encoded.
        assertTrue(update.toString() + update.body, (update.query + "&" + update.body).contains("showDist=1"));
    }

    @Test
    public void settingsThatFailToLoadStayHiddenBehindTheError() throws Exception {
        // A status of 0 with an error code makes the settings load fail.
        server.respond(PLAYER_INFO, "{\"status\":0,\"error_code\":20001,\"error\":\"busy\"}");
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        KtvTargetManagerImpl.getInstance().getKtvTarget().startFragment("ZoneSettingFragment", new Bundle());
        assertNotNull(waitFor(PLAYER_INFO));
        // About 400 ms of extra idling after the request is seen, so the failing answer has been
        // applied before visibility is checked.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, activity.findViewById(R.id.bs_).getVisibility());
        activity.findViewById(R.id.bsr).performClick();
        // waitFor returns null here only after its full wait, so the check covers about five
        // seconds with no request.
        assertFalse("no change is sent before the settings load", waitFor("showDist=") != null);
    }

    /** Without network a tap on the PK remind box sends nothing, so the box keeps the state the server holds. */
    @Test
    public void aRemindTapWithoutNetworkLeavesTheBoxAsTheServerHasIt() throws Exception {
        server.respond(PLAYER_INFO, "{\"status\":1,\"data\":{\"showDist\":0,\"who\":1}}");
        // A remind status of 1 is expected to show the PK remind box checked once both answers
        // arrive.
        server.respond("/json/v2/competition/get_start_pk_remind_status", "{\"status\":1,\"data\":{\"compRemindStatus\":1}}");
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        KtvTargetManagerImpl.getInstance().getKtvTarget().startFragment("ZoneSettingFragment", new Bundle());
        CheckBox remind = activity.findViewById(R.id.bsu);
        // Ends as soon as the server's state has checked the box, or after about five seconds.
        for (int i = 0; i < 250 && !remind.isChecked(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(remind.isChecked());

        // Setting the active network to null makes the shadow connectivity manager report no
        // network.
        shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        remind.performClick();
        // One idle runs whatever the click posted to the main thread before the box is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the box still shows the reminder the server holds", remind.isChecked());
        // No set_start_pk_remind request appears within waitFor's whole window.
        assertFalse(waitFor("set_start_pk_remind") != null);
    }

    @Test
    public void anotherPlayersZoneShowsTheNameTheUserCentreGivesAndTheCellsOfItsWorks() throws Exception {
        // One work in an answer whose count is 1; the assertion below looks for both the work's
        // title and the 作品 (1) label.
        server.respond("/json/v2/cdn/opus/get_opuslist/v02", "{\"status\":1,\"data\":{\"count\":1,\"opusInfo\":["
                + "{\"baseInfo\":{\"opusId\":81,\"opusName\":\"Zone Song\"},\"listenNum\":5}]}}");
        UserInfo wu = new UserInfo();
        wu.setUserId(7);
        wu.setNickName("Wu");
        wu.setStatus(1);
        // Gives player 7 the nickname Wu, which the zone header is expected to show.
        OtherUserInfoProtocol.answer(7, wu);
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putInt("zone_player_id", 7);
        assertTrue(KtvTargetManagerImpl.getInstance().getKtvTarget().startFragment("ZoneHomeFragment", args));
        java.util.List<String> shown = new java.util.ArrayList<>();
        // Each round idles, lays out the window and collects its visible texts. The loop stops
        // once both the name and the work's title appear.
        for (int i = 0; i < 250 && !(shown.contains("Wu") && shown.contains("Zone Song")); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            // laid out as a phone screen: the works' grid makes cells only for the height it gets
            View root = activity.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            // Cleared each round, so the list holds only what the latest layout shows rather than
            // texts gathered over time.
            shown.clear();
            texts(root, shown);
        }
        assertTrue(shown.toString(), shown.contains("Wu") && shown.contains("作品 (1)") && shown.contains("Zone Song"));
        // Matches any request whose path, query or body contains playerId=7.
        assertNotNull("the zone's extra info is asked for player 7: " + server.getRequests(), waitFor("playerId=7"));
    }

    /** Opened without a player id, as the module's name opens it, the zone is the signed-in player's own. */
    @Test
    public void aZoneOpenedWithoutAPlayerIdShowsTheSignedInPlayersOwn() throws Exception {
        UserInfo lin = new UserInfo();
        lin.setUserId(1001);
        lin.setNickName("Lin");
        lin.setStatus(1);
        // The user-centre answer for the signed-in player, so the own zone has a name to show.
        OtherUserInfoProtocol.answer(1001, lin);
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // The Bundle is empty: it carries no zone_player_id.
        KtvTargetManagerImpl.getInstance().getKtvTarget().startFragment("ZoneHomeFragment", new Bundle());
        TextView name = activity.findViewById(R.id.bq7);
        for (int i = 0; i < 250 && !"Lin".equals(name.getText().toString()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Lin", name.getText().toString());
        // The own zone asks for its works with get_my_opuslist for player 1001, not with the list
        // used for other players.
        assertNotNull(server.getRequests().toString(), waitFor("get_my_opuslist/v02?playerId=1001"));
    }

    @Test
    public void anotherPlayersZoneMenuShowsItsItemsAndTheBlacklistDialogsOkSendsTheRequest() throws Exception {
        HostActivity activity = openWusZone();
        // This click opens the zone's more menu as a popup window.
        activity.findViewById(R.id.ar).performClick();
        // The shadow application tracks popups; the latest one is the menu just opened.
        android.widget.PopupWindow menu = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        java.util.List<String> shown = new java.util.ArrayList<>();
        texts(menu.getContentView(), shown);
        // The comparison is exact and in order, and texts skips views that are not visible, so a
        // hidden extra item would not break it but a missing or moved one would.
        assertEquals(java.util.Arrays.asList("加入黑名单", "邀请唱歌", "举报"), shown);

        menu.getContentView().findViewById(R.id.ktv_zone_more_blacklist).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        shown.clear();
        texts(dialog.getWindow().getDecorView(), shown);
        // Checks the dialog's message followed by its two buttons, in view order.
        assertEquals(java.util.Arrays.asList("拉黑后，你将不再收到对方的消息，可在“设置-消息设置-黑名单”中解除。", "取消", "确定"), shown);
        // OK hands the request to the page's worker, which asks the host's relation protocol.
        Looper worker = ((com.zaltatro.ktv.android.zone.activity.ZoneHomeFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(com.zaltatro.ktv.android.zone.activity.ZoneHomeFragment.class.getName())).getWorkerLooper();
        // Pausing the worker keeps the posted task queued, so the test can see that OK handed the
        // work off rather than running it on the main thread.
        shadowOf(worker).pause();
        java.util.ArrayList<View> ok = new java.util.ArrayList<>();
        // Finds the OK button by its label among the dialog's views.
        dialog.getWindow().getDecorView().findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();
        assertFalse(dialog.isShowing());
        // A worker that is not idle still holds the queued blacklist task.
        assertFalse("the blacklist request waits on the worker", shadowOf(worker).isIdle());
        // Unpausing releases the worker, so it is not left paused for what follows.
        shadowOf(worker).unPause();
    }

    @Test
    public void anotherPlayersZoneShowsFollowAndChatAndChatOpensTheHostsChatWithThatPlayer() throws Exception {
        HostActivity activity = openWusZone();
        assertEquals("关注", ((TextView) activity.findViewById(R.id.bqe)).getText().toString());
        assertEquals("聊天", ((TextView) activity.findViewById(R.id.bqf)).getText().toString());
        activity.findViewById(R.id.bqf).performClick();
        // Idling lets the fragment change started by the chat click complete before the current
        // fragment is read.
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v4.app.Fragment chat = com.zaltatro.common.base.FragmentLauncher.getCurrentFragment();
        assertEquals("com.zaltatro.android.app.msgchat.ChatFragment", chat.getClass().getName());
        // The chat page receives its target in a serializable ChatDependInfo under
        // chat_depend_info; its userId must be player 7.
        assertEquals(7, ((com.zaltatro.common.msgcenter.commonui.ChatDependInfo) chat.getArguments().getSerializable("chat_depend_info")).userId);
    }

    @Test
    public void myKtvPageShowsItsContentOnceTheHomeInfoLoads() throws Exception {
        UserInfo lin = new UserInfo();
        lin.setUserId(1001);
        lin.setNickName("Lin");
        lin.setStatus(1);
        OtherUserInfoProtocol.answer(1001, lin);
        // The coins view is expected to show the totalKb of 250 from this answer.
        server.respond("/json/v2/singspace/my_home_info", "{\"status\":1,\"data\":{\"opusNum\":3,\"totalKb\":250}}");
        android.content.Intent intent = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), HostActivity.class)
                .putExtra(HostActivity.EXTRA_FRAGMENT, com.zaltatro.ktv.android.zone.activity.MyKtvHomeFragment.class.getName());
        HostActivity activity = Robolectric.buildActivity(HostActivity.class, intent).setup().get();
        TextView coins = activity.findViewById(R.id.at_);
        // Once the coins view shows, the home info has been applied.
        waitUntilShown(coins);
        assertEquals("250", coins.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.arw).getVisibility());
        // Once loaded, one view is shown and the other stays GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.asw).getVisibility());
    }

    @Test
    public void theAchievementPagesHelpShowsItsTip() throws Exception {
        UserInfo lin = new UserInfo();
        lin.setUserId(1001);
        lin.setNickName("Lin");
        lin.setStatus(1);
        OtherUserInfoProtocol.answer(1001, lin);
        server.respond("/json/v2/singspace/my_home_info", "{\"status\":1,\"data\":{\"opusNum\":3,\"achievementNum\":6}}");
        // The achievement answer that the achievement page, opened from the home page, asks for.
        server.respond("/json/v2/cdn/achievement/get_player_achievement", "{\"status\":1,\"data\":{\"count\":6,"
                + "\"honorRankInfo\":{\"firstNum\":2,\"isHasAchievement\":1}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HostActivity.class)
                .putExtra(HostActivity.EXTRA_FRAGMENT, com.zaltatro.ktv.android.zone.activity.MyKtvHomeFragment.class.getName());
        HostActivity activity = Robolectric.buildActivity(HostActivity.class, intent).setup().get();
        waitUntilShown(activity.findViewById(R.id.at_));
        // This click leads to the achievement page, whose request is awaited next.
        activity.findViewById(R.id.at6).performClick();
        assertNotNull(waitFor("get_player_achievement"));
        // One idle applies the achievement answer before the help button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.bo4).performClick();
        android.widget.PopupWindow help = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(help != null && help.isShowing());
        // The help popup's text view holds the tip string a46.
        assertEquals(activity.getString(R.string.a46),
                ((TextView) help.getContentView().findViewById(R.id.bnu)).getText().toString());
    }

    @Test
    public void aFavouriteSwipedOpenIsTakenOutOfTheFavouritesByItsMenu() throws Exception {
        // One favourite work with opusId 501; the del_favorite request below must name it.
        server.respond("/json/v2/opus/get_favorite_list", "{\"status\":1,\"data\":{\"opusFavList\":[{\"opusId\":501,"
                + "\"opusName\":\"晴天\",\"playerBase\":{\"playerId\":7,\"nickname\":\"Wu\"}}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HostActivity.class)
                .putExtra(HostActivity.EXTRA_FRAGMENT, FavoritesOpusFragment.class.getName());
        HostActivity activity = Robolectric.buildActivity(HostActivity.class, intent).setup().get();
        ListView list = ((KtvPullToRefreshSwipeMenuListView) activity.findViewById(R.id.qh)).getRefreshableView();
        // Waits until the list holds a row beyond its header rows.
        for (int i = 0; i < 250 && list.getCount() <= list.getHeaderViewsCount(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The first favourite's child index is the header count minus the first visible position.
        // For example, one header and no scroll give child 1.
        View row = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        // a swipe from right to left over the row shows its menu, whose one item takes the work out
        float y = row.getTop() + row.getHeight() / 2f;
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state. The finger
        // goes down 10 px from the right edge, moves to the middle at 50 ms and lifts 10 px from
        // the left at 100 ms, all at the row's vertical middle.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, list.getWidth() - 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, list.getWidth() / 2f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, y, 0));
        // Idles so the work posted by the swipe runs before the menu is looked for.
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> cancel = new ArrayList<>();
        row.findViewsWithText(cancel, "取消收藏", View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view with this text must exist in the row, and it must be on screen, which
        // shows the menu opened.
        assertTrue(cancel.size() == 1 && cancel.get(0).isShown());
        cancel.get(0).performClick();
        BackendStubServer.RecordedRequest removed = waitFor("/json/v2/opus/del_favorite");
        assertNotNull(server.getRequests().toString(), removed);
        // The removal may carry opusId=501 in the query or the body.
        assertTrue(removed.query + "&" + removed.body, (removed.query + "&" + removed.body).contains("opusId=501"));
    }

    @Test
    public void anotherPlayersForwardsAndPhotosShowTheirPicturesAtARowsSize() throws Exception {
        // One forwarded work with a cover URL and a singer, shown on the 转发 tab.
        server.respond("/json/v2/event/others_player_forward_event/v02", "{\"status\":1,\"data\":{\"eventInfo\":[{\"albumnURL\":\"/cover/120/1.png\","
                + "\"listenNum\":12,\"opusBaseInfo\":{\"opusId\":91,\"opusName\":\"青花瓷\",\"status\":1,\"player\":{\"playerId\":31,\"nickname\":\"Ming\"}}}]}}");
        // Three photos, so the album grid can be checked for one row of three.
        server.respond("/v1/get_photos", "{\"status\":1,\"data\":{\"total\":3,\"list\":[{\"pid\":7001,\"photo\":\"/img/p1.png\"},"
                + "{\"pid\":7002,\"photo\":\"/img/p2.png\"},{\"pid\":7003,\"photo\":\"/img/p3.png\"}]}}");
        HostActivity activity = openWusZone();
        // the 转发 tab: a forwarded work's cover and its singer's head are squares of a row's size
        View row = tabRow(activity, "转发", ((KtvPullToRefreshListView) activity.findViewById(R.id.bje)).getRefreshableView());
        for (int id : new int[] {R.id.bqs, R.id.bqx}) {
            View picture = row.findViewById(id);
            // Each picture must be square and narrower than the 320 px screen that tabRow lays
            // out.
            assertTrue(picture.getWidth() + "x" + picture.getHeight(), picture.getWidth() == picture.getHeight() && picture.getWidth() < 320);
        }
        // the 相册 tab: the three photos side by side
        android.widget.GridView photos = ((KtvPTRGridViewWithHeaderFooter) activity.findViewById(R.id.bpq)).getRefreshableView();
        View first = tabRow(activity, "相册", photos);
        // The third cell shares the first cell's top, so all three sit on one row.
        assertTrue(photos.getChildCount() >= 3 && photos.getChildAt(2).getTop() == first.getTop());
    }

    @Test
    public void aPlayersForwardListShowsItsRowsWithoutTheViewsOfThePageSharingItsLayout() throws Exception {
        server.respond("/json/v2/event/others_player_forward_event/v02", "{\"status\":1,\"data\":{\"eventInfo\":[{\"listenNum\":12,"
                + "\"opusBaseInfo\":{\"opusId\":91,\"opusName\":\"青花瓷\",\"status\":1,\"player\":{\"playerId\":31,\"nickname\":\"Ming\"}}}]}}");
        Bundle args = new Bundle();
        args.putInt("zone_player_id", 7);
        // EXTRA_ARGS passes zone_player_id 7 to the forward list page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HostActivity.class)
                .putExtra(HostActivity.EXTRA_FRAGMENT, com.zaltatro.ktv.android.zone.activity.KtvForwardListFragment.class.getName())
                .putExtra(HostActivity.EXTRA_ARGS, args);
        HostActivity activity = Robolectric.buildActivity(HostActivity.class, intent).setup().get();
        ListView list = ((KtvPullToRefreshListView) activity.findViewById(R.id.bje)).getRefreshableView();
        for (int i = 0; i < 250 && list.getCount() <= list.getHeaderViewsCount(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The list must hold at least one row beyond its headers.
        assertTrue(list.getCount() > list.getHeaderViewsCount());
        // the no-disturb settings' loading view and switches (NoDisturbSettingFragment inflates the same layout) take no room
        assertFalse(activity.findViewById(R.id.ad).isShown() || activity.findViewById(R.id.bfu).isShown());
    }

    /** A player without photos is asked for them once, however often his album tab is shown. */
    @Test
    public void aPlayerWithoutPhotosIsAskedForThemOnce() throws Exception {
        // An empty album: a total of 0 and no photos.
        server.respond("/v1/get_photos", "{\"status\":1,\"data\":{\"total\":0,\"list\":[]}}");
        HostActivity activity = openWusZone();
        // Shows the album tab three times, switching to the works tab in between.
        for (String tab : new String[] {"相册", "作品", "相册", "作品", "相册"}) {
            ArrayList<View> titles = new ArrayList<>();
            activity.findViewById(R.id.bqq).findViewsWithText(titles, tab, View.FIND_VIEWS_WITH_TEXT);
            ((View) titles.get(0).getParent()).performClick();
            // About 0.5 s of idling after each tab click, so any request it starts is sent and
            // answered.
            for (int i = 0; i < 25; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        int asked = 0;
        for (BackendStubServer.RecordedRequest request : server.getRequests()) {
            // Counts by path alone, so repeat asks are counted even if their queries differ.
            asked += request.path.contains("get_photos") ? 1 : 0;
        }
        assertEquals(server.getRequests().toString(), 1, asked);
    }

    /** The first row of a zone tab's list once its tab was clicked, laid out on a 320x470 screen. */
    private static View tabRow(HostActivity activity, String tab, android.widget.AbsListView list) throws InterruptedException {
        ArrayList<View> titles = new ArrayList<>();
        // The click goes to the parent of the matching title view, not to the title view itself.
        activity.findViewById(R.id.bqq).findViewsWithText(titles, tab, View.FIND_VIEWS_WITH_TEXT);
        ((View) titles.get(0).getParent()).performClick();
        View root = activity.getWindow().getDecorView();
        // The window is measured and laid out again each round, because the list makes its child
        // views only when laid out.
        for (int i = 0; i < 250 && list.getChildCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 320, 470);
        }
        // Returns null if no row appeared within about five seconds.
        return list.getChildAt(0);
    }

    /** Player 7 (Wu), known to the user centre, and his zone opened until his name shows. */
    private static HostActivity openWusZone() throws InterruptedException {
        UserInfo wu = new UserInfo();
        wu.setUserId(7);
        wu.setNickName("Wu");
        wu.setStatus(1);
        OtherUserInfoProtocol.answer(7, wu);
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putInt("zone_player_id", 7);
        KtvTargetManagerImpl.getInstance().getKtvTarget().startFragment("ZoneHomeFragment", args);
        // After about five seconds the activity is returned even if the name never showed; callers
        // find that out through their own checks.
        for (int i = 0; i < 250 && !"Wu".equals(((TextView) activity.findViewById(R.id.bq7)).getText().toString()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    /**
     * Collects non-empty texts depth-first in child order. It stops at any view that is not
     * VISIBLE, so a GONE or INVISIBLE view hides its whole subtree. Buttons are TextViews, so
     * their labels count too.
     */
    private static void texts(View view, java.util.List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The works page asks for its first page when made and again when shown: the later answer replaces the list, it is not added to it. */
    @Test
    public void aPlayersWorksPageShowsEachWorkOnceThoughItsFirstPageIsAskedForTwice() throws Exception {
        // One work for player 7. Because the page asks twice, a list that appended answers would
        // show it twice.
        server.respond("/json/v2/cdn/opus/get_player_opuslist/v02", "{\"status\":1,\"data\":{\"count\":1,\"opusInfo\":["
                + "{\"baseInfo\":{\"opusId\":81,\"opusName\":\"晴天\",\"player\":{\"playerId\":7,\"nickname\":\"Wu\"}}}]}}");
        Bundle args = new Bundle();
        args.putInt("zone_player_id", 7);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HostActivity.class)
                .putExtra(HostActivity.EXTRA_FRAGMENT, KtvDetailsPageFragment.class.getName())
                .putExtra(HostActivity.EXTRA_ARGS, args);
        HostActivity activity = Robolectric.buildActivity(HostActivity.class, intent).setup().get();
        ListAdapter works = ((KtvPTRGridListView) activity.findViewById(R.id.axp))
                .getRefreshableView().getItemAdapter();
        int asked = 0;
        // The count is rebuilt from all recorded requests each round, and the loop ends once two
        // asks are seen.
        for (int i = 0; i < 250 && asked < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            asked = 0;
            for (BackendStubServer.RecordedRequest request : server.getRequests()) {
                asked += request.path.contains("get_player_opuslist") ? 1 : 0;
            }
        }
        // About 0.5 s more of idling, so the second answer is applied before the adapter is read.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(server.getRequests().toString(), 2, asked);
        // One item, not two: the second answer replaced the first page rather than adding to it.
        assertEquals(1, works.getCount());
    }

    /** A switch whose change the server refuses goes back to the state the server holds. */
    @Test
    public void aNoDisturbSwitchTheServerRefusesShowsTheSavedStateAgain() throws Exception {
        // The saved state has opusSwitch 0, so the opus box starts unchecked.
        server.respond("/json/v2/chat/get_no_disturb_setting", "{\"status\":1,\"data\":{\"kvId\":5,\"opusSwitch\":0}}");
        // The server refuses every change with a status of 0.
        server.respond("/json/v2/chat/set_no_disturb_setting", "{\"status\":0,\"error_code\":20001,\"error\":\"busy\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HostActivity.class)
                .putExtra(HostActivity.EXTRA_FRAGMENT, NoDisturbSettingFragment.class.getName());
        HostActivity activity = Robolectric.buildActivity(HostActivity.class, intent).setup().get();
        waitUntilShown(activity.findViewById(R.id.bfs));
        CheckBox opus = activity.findViewById(R.id.bfu);
        assertFalse(opus.isChecked());
        opus.performClick();
        // The click sends the new value 1 before the refusal comes back.
        assertNotNull(waitFor("switchValue=1"));
        // Waits up to about 0.5 s for the refusal to turn the box back off.
        for (int i = 0; i < 25 && opus.isChecked(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse("the box shows the setting the server kept", opus.isChecked());
    }

    /** A player with a family auth and no honour list sees the family auth on his achievements. */
    @Test
    public void achievementsWithoutAnHonourListShowTheFamilyAuth() throws Exception {
        // No honour list, but a family auth with its picture and text.
        server.respond("/json/v2/cdn/achievement/get_player_achievement", "{\"status\":1,\"data\":{\"count\":6,"
                + "\"honorAuthInfolist\":null,\"familyAuthInfo\":{\"url\":\"/img/f.png\",\"content\":\"家族认证\"}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HostActivity.class)
                .putExtra(HostActivity.EXTRA_FRAGMENT, ZoneAchievementFragment.class.getName());
        HostActivity activity = Robolectric.buildActivity(HostActivity.class, intent).setup().get();
        waitUntilShown(activity.findViewById(R.id.bnv));
        // The section expected to hold the family auth is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bo1).getVisibility());
        ArrayList<View> family = new ArrayList<>();
        // findViewsWithText matches views whose text contains the string; exactly one must do so.
        activity.findViewById(R.id.bo2).findViewsWithText(family, "家族认证", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, family.size());
    }
}
