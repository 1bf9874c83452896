/*
 * Robolectric tests that drive the module's gift features end to end against a local backend
 * server started for each test: the balance, the gift panel's list and send, the recharge opened
 * when coins run short, the send animation, located sends and the delegates' dialogs. Tests script
 * the server's answer per path with respond, act through the UI or the KtvTargetManagerImpl entry
 * points, and poll with waitFor while idling the main looper. Results are read from EventBus
 * events caught by Events, from the requests the server recorded, and from the dialogs Robolectric
 * tracks. setUp and tearDown change shared static state (server host, signed-in user, bus
 * registration), so tearDown undoes each change setUp made.
 */
package com.zaltatro.ktv.android.sendgift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.google.gson.Gson;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.dto.sing.event.VideoInfo;
import com.zaltatro.android.child.wxapi.WXPayEntryActivity;
import com.zaltatro.host.HostActivity;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.constant.KtvUrlConfig;
import com.zaltatro.ktv.android.common.log.LocationHelper;
import com.zaltatro.ktv.android.event.BalanceEvent;
import com.zaltatro.ktv.android.event.gift.GiftSentEvent;
import com.zaltatro.ktv.android.playopus.controller.OpusPlaybackController;
import com.zaltatro.ktv.android.playopus.event.ShowGiftPanelEvent;
import com.zaltatro.ktv.android.playopus.gift.SendGiftAnimation;
import com.zaltatro.ktv.android.playopus.gift.SendGiftController;
import com.zaltatro.ktv.android.playopus.helper.SendGiftHelper;
import com.zaltatro.ktv.android.sendgift.control.GiftControl;
import com.zaltatro.ktv.android.sendgift.ui.GiftDialogDelegate;
import com.zaltatro.ktv.android.sendgift.widget.GiftRechargeDialog;
import com.zaltatro.ktv.android.video.activity.VideoContainerFragment;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import de.greenrobot.event.EventBus;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.Consumer;

/** Gifts from the module's entry: the balance from the backend, the gift panel sending a gift. */
@RunWith(RobolectricTestRunner.class)
public class GiftJobsTest {

    /** Takes the events the jobs post. */
    public static class Events {
        /**
         * Holds the latest BalanceEvent posted while registered, or null if none came yet; tests
         * poll it for non-null.
         */
        public BalanceEvent balance;
        public GiftSentEvent sent;

        /**
         * greenrobot EventBus 2 delivers to public methods named onEvent by their parameter type,
         * so each overload catches only its own event class.
         */
        public void onEvent(BalanceEvent event) {
            balance = event;
        }

        public void onEvent(GiftSentEvent event) {
            sent = event;
        }
    }

    /**
     * Started anew in setUp and stopped in tearDown, so answers scripted with respond and the
     * request log never carry over between tests.
     */
    private BackendStubServer server;
    /**
     * Keeps the host that was set before the test so tearDown can restore it for later tests.
     */
    private String oldHost;
    private final Events events = new Events();

    @Before
    public void setUp() throws Exception {
        // The server must be running before its base URL is read on the next lines.
        server = new BackendStubServer().start();
        oldHost = KtvUrlConfig.serverHost;
        KtvUrlConfig.serverHost = server.getBaseUrl();
        // Signs in player 1001; the balance test expects this id back as playerId in the request.
        EnvironmentHelper.signIn(1001L, "token", "Lin", "");
        EventBus.getDefault().register(events);
        // Clears the tap filter's memory so a tap made soon after another test's tap is not
        // dropped.
        ClickFilter.reset();
    }

    @After
    public void tearDown() {
        // Unregisters before signing out, so no event posted during sign-out reaches a test's
        // Events.
        EventBus.getDefault().unregister(events);
        EnvironmentHelper.signOut();
        KtvUrlConfig.serverHost = oldHost;
        server.stop();
    }

    private interface Condition {
        boolean met();
    }

    /**
     * Polls up to 250 times with a 20 ms real sleep, about 5 s in all, idling the main looper each
     * round so callbacks posted from network threads run. The condition is checked once more at
     * the end, and a failure lists every recorded request to show what the code did ask for.
     */
    private void waitFor(String what, Condition condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.met(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(what + "; requests: " + server.getRequests(), condition.met());
    }

    /** What the last request to the path carried (query and body), or null. */
    private String sent(String path) {
        // Returns the last matching request, since later ones overwrite; for two sends to one path
        // only the second is seen.
        String sent = null;
        for (BackendStubServer.RecordedRequest request : server.getRequests()) {
            if (request.path.equals(path)) {
                // Joins query and body so one contains check finds a parameter wherever the client
                // put it.
                sent = request.query + "&" + request.body;
            }
        }
        return sent;
    }

    /**
     * True only for an exact text match in a visible TextView, searched depth first; an invisible
     * group is not searched, so text under a hidden ancestor does not count.
     */
    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void getMyPropertyLoadsTheBalanceFromTheBackend() throws Exception {
        // The stub answers only this path; 520 in totalKb must come back as the event's
        // getTotalKb.
        server.respond("/json/v2/find_player_money", "{\"status\":1,\"data\":{\"totalKb\":520}}");
        // Nothing is awaited here; the result arrives later as a BalanceEvent on the bus.
        KtvTargetManagerImpl.getInstance().getKtvTarget().getMyProperty(RuntimeEnvironment.getApplication());
        waitFor("the balance arrived", () -> events.balance != null);
        assertEquals(520L, events.balance.getTotalKb());
        // The request has to carry the id signed in by setUp.
        assertTrue(sent("/json/v2/find_player_money").contains("playerId=1001"));
    }

    /**
     * One category titled hot with two gifts: id 3 at price 0 and id 9 at price 50. Tests wait for
     * the hot title to know the list has been drawn.
     */
    private static final String GIFTS = "{\"status\":1,\"data\":{\"list\":[{\"title\":\"hot\",\"giftList\":["
            + "{\"id\":3,\"name\":\"flower\",\"price\":0},{\"id\":9,\"name\":\"car\",\"price\":50}]}]}}";

    @Test
    public void theGiftPanelSendsTheChosenGift() throws Exception {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // Runs before the controller is made so it is built for the gift type set here.
        KtvTargetManagerImpl.getInstance().getKtvTarget().initSendGiftType();
        SendGiftController gifts = (SendGiftController) KtvTargetManagerImpl.getInstance()
                .getKtvSendGift(activity, 0, 1, 77, 500, "opus");
        // Answers are scripted after the controller is made but before the panel is shown, which
        // is when the list is fetched.
        server.respond("/json/v2/cdn/gift/list_v2", GIFTS);
        server.respond("/json/v2/send_gift", "{\"status\":1,\"data\":true}");
        gifts.showGiftPanel();
        Dialog panel = ShadowDialog.getLatestDialog();
        // The lambda reads panel, taken once right after showGiftPanel; if no dialog existed then,
        // the wait fails rather than finding a later one.
        waitFor("the panel shows", () -> panel != null && panel.isShowing());
        waitFor("the panel lists the gifts", () -> shows(panel.getWindow().getDecorView(), "hot"));
        // Advances the main looper's clock one second so work the panel posted with a delay runs
        // before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        panel.findViewById(R.id.bf1).performClick();
        waitFor("the gift was sent", () -> events.sent != null);
        // Of the two listed gifts, the one sent after this tap must be id 9, the car at price 50.
        assertEquals(9, events.sent.giftId);
        String sent = sent("/json/v2/send_gift");
        // The message is the whole sent string so a failure shows what went out.
        assertTrue(sent, sent.contains("giftId=9") && sent.contains("giftNum=1"));
    }

    /** The video page's gift panel, opened again after a swipe to another singer's video, sends to that video's singer. */
    @Test
    public void theVideoPagesGiftGoesToTheSingerOfTheVideoShown() throws Exception {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // This page uses other paths than the plain panel: gift_list for the list and send_gift_v2
        // for the send.
        server.respond("/json/v2/gift_list", GIFTS);
        server.respond("/json/v2/send_gift_v2", "{\"status\":1,\"data\":{}}");
        ArrayList<VideoInfo> videos = new ArrayList<>();
        // Two videos in pager order: video 31 by player 9, then video 32 by player 12.
        for (String video : new String[] {"{\"videoId\":31,\"status\":1,\"player\":{\"playerId\":9}}",
                "{\"videoId\":32,\"status\":1,\"player\":{\"playerId\":12}}"}) {
            videos.add(new Gson().fromJson(video, VideoInfo.class));
        }
        Bundle args = new Bundle();
        args.putParcelableArrayList("videoList", videos);
        // The list is passed under the key videoList; the idle after it lets the fragment attach
        // and build its pager.
        FragmentLauncher.startFragment(VideoContainerFragment.class, args);
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().post(new ShowGiftPanelEvent());
        // The first panel is closed so that the next getLatestDialog returns the panel opened
        // after the swipe.
        ShadowDialog.getLatestDialog().dismiss();
        ((ViewPager) activity.findViewById(R.id.ktv_video_pager)).setCurrentItem(1);
        // Item 1 is the second video, so the panel opened now must address video 32 and its player
        // 12.
        EventBus.getDefault().post(new ShowGiftPanelEvent());
        Dialog panel = ShadowDialog.getLatestDialog();
        waitFor("the panel lists the gifts", () -> shows(panel.getWindow().getDecorView(), "hot"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        panel.findViewById(R.id.send_button).performClick();
        waitFor("the gift was sent", () -> sent("/json/v2/send_gift_v2") != null);
        String sent = sent("/json/v2/send_gift_v2");
        // 12 is the second video's player id, so songId here carries the player of the video
        // shown.
        assertTrue(sent, sent.contains("opusId=32") && sent.contains("songId=12"));
    }

    @Test
    public void tooFewCoinsOpensTheRechargeWhichStaysUnpaid() throws Exception {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        server.respond("/json/v2/cdn/gift/list_v2", GIFTS);
        // The send is answered with status 0 and an error code, which has to lead the panel to
        // open the recharge dialog.
        server.respond("/json/v2/send_gift", "{\"status\":0,\"error_code\":2801,\"error\":\"no coins\"}");
        // params is a JSON string nested in the answer; its unescaped form is what must reach the
        // payment intent.
        server.respond("/json/v2/recharge_by_wxApp", "{\"status\":1,\"data\":{\"orderId\":\"R42\","
                + "\"params\":\"{\\\"prepayid\\\":\\\"wx7\\\"}\"}}");
        SendGiftController gifts = (SendGiftController) KtvTargetManagerImpl.getInstance()
                .getKtvSendGift(activity, 0, 1, 77, 500, "opus");
        gifts.showGiftPanel();
        Dialog panel = ShadowDialog.getLatestDialog();
        waitFor("the panel lists the gifts", () -> shows(panel.getWindow().getDecorView(), "hot"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        panel.findViewById(R.id.bf1).performClick();
        // Waits until the newest dialog is a showing GiftRechargeDialog, not merely until any
        // dialog appears, since the panel itself is one.
        waitFor("the recharge dialog opened", () -> ShadowDialog.getLatestDialog() instanceof GiftRechargeDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog recharge = ShadowDialog.getLatestDialog();
        assertTrue(shows(recharge.getWindow().getDecorView(), "唱币余额不足，请先充值"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The same one-second advance precedes this tap as before the panel's tap.
        recharge.findViewById(R.id.dkk).performClick();
        // peek leaves the intent queued; getNextStartedActivity then takes it.
        waitFor("the WeChat payment opened", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), pay.getComponent().getClassName());
        // Equals the params string from the recharge answer, unescaped once.
        assertEquals("{\"prepayid\":\"wx7\"}", pay.getStringExtra("pay_req_json_str"));
        String order = sent("/json/v2/recharge_by_wxApp");
        // The amount is sent as 10.0, a decimal form.
        assertTrue(order, order.contains("amount=10.0"));
        // The stand-in pays nothing: no payment result comes, so no order status is asked for.
        Robolectric.buildActivity(WXPayEntryActivity.class, pay).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Covers every recorded request, so no path containing order may have been asked for after
        // the payment screen ran.
        for (BackendStubServer.RecordedRequest request : server.getRequests()) {
            assertTrue(request.toString(), !request.path.contains("order"));
        }
    }

    @Test
    public void theWarehouseGiftsShowTheTimeTheyHaveLeft() throws Exception {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // A hot category with a dated time, and a free category mine whose two gifts share a
        // getTime and differ in warehouseDuration: 18000 and 172800.
        server.respond("/json/v2/cdn/gift/list_v2", "{\"status\":1,\"data\":{\"list\":[{\"title\":\"hot\","
                + "\"time\":1700000000000,\"giftList\":[{\"id\":9,\"name\":\"car\",\"price\":50}]},{\"title\":\"mine\","
                + "\"isFree\":1,\"giftList\":[{\"id\":22,\"name\":\"rose\",\"getTime\":1700000000000,\"warehouseDuration\":18000},"
                + "{\"id\":23,\"name\":\"ring\",\"getTime\":1700000000000,\"warehouseDuration\":172800}]}]}}");
        ((SendGiftController) KtvTargetManagerImpl.getInstance().getKtvSendGift(activity, 0, 1, 77, 500, "opus")).showGiftPanel();
        View panel = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The two durations give the counts in the label: 18000 / 3600 = 5 hours and 172800 /
        // 86400 = 2 days, each shown in its own expiry text.
        waitFor("5 hours and 2 days left", () -> shows(panel, "5小时后过期") && shows(panel, "2日后过期"));
    }

    @Test
    public void theSendGiftAnimationHelperPlaysAndFinishes() throws Exception {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // The container starts hidden so the check that play makes it visible proves play did it.
        RelativeLayout container = new RelativeLayout(activity);
        container.setVisibility(View.GONE);
        activity.addContentView(container, new ViewGroup.LayoutParams(800, 800));
        SendGiftAnimation animation = (SendGiftAnimation) KtvTargetManagerImpl.getInstance()
                .getSendGiftAnimationHelper(activity, container, new Handler(Looper.getMainLooper()));
        // A one-element array lets the listener lambda set a flag, since a lambda cannot assign a
        // captured local.
        boolean[] finished = new boolean[1];
        animation.setListener(() -> finished[0] = true);
        animation.play(9, "", 5);
        // playing is set at once by play, before any main looper work runs.
        assertTrue(animation.playing);
        assertEquals(View.VISIBLE, container.getVisibility());
        // The gift image can't load here, so the animation ends and says so.
        waitFor("the animation finished", () -> finished[0]);
        assertTrue(!animation.playing);
    }

    /** A live gift sent once the device is located goes out with the place found, and the page hears it was sent. */
    @Test
    public void aLocatedLiveGiftIsSentWithItsPlace() throws Exception {
        server.respond("/json/v2/liveroom/send_gift", "{\"status\":1,\"data\":{}}");
        // Live room sends go to liveroom/send_gift.
        String sent = sendLocated(gifts -> gifts.sendGift(1001, 9, 1, 77, 500, 0, false));
        // The checks are on the whole request log; 121.47 and 31.23 match as prefixes, so values
        // sent at full or two-place precision both pass.
        assertTrue(sent, sent.contains("longitude=121.47") && sent.contains("latitude=31.23") && sent.contains("giftId=9"));
    }

    /** The same for a gift to a work. */
    @Test
    public void aLocatedOpusGiftIsSentWithItsPlace() throws Exception {
        server.respond("/json/v2/constant/send_gift", "{\"status\":1,\"data\":{}}");
        // Sends for a work go to constant/send_gift through sendGiftAtLocation.
        String sent = sendLocated(gifts -> gifts.sendGiftAtLocation(77, 500, 1001, 9, 1, 0, 0, 0, "", 8));
        assertTrue(sent, sent.contains("longitude=121.47") && sent.contains("latitude=31.23") && sent.contains("giftId=9"));
    }

    /** Sends through a gift control on a device in Shanghai; what the backend was sent. */
    private String sendLocated(Consumer<GiftControl> send) throws Exception {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // The place set here is what the location client reports until it is cleared in finally.
        AMapLocation here = new AMapLocation("gps");
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        here.setCity("上海市");
        AMapLocationClient.setDevicePosition(here);
        ArrayList<Integer> heard = new ArrayList<>();
        try {
            // The handler records every message.what the control sends back; success is seen as
            // SEND_GIFT_SUCESS among them.
            send.accept(new GiftControl(new Handler(Looper.getMainLooper(), message -> heard.add(message.what)), activity, 2));
            waitFor("the gift was sent", () -> heard.contains(GiftControl.SEND_GIFT_SUCESS));
        } finally {
            AMapLocationClient.setDevicePosition(null);
            // The next one to ask locates again, as on a fresh start.
            LocationHelper.getInstance(activity).setNeedRefresh(true);
        }
        // Returns the log of every request, not only the send, so the caller's checks and failure
        // text cover all of them.
        return server.getRequests().toString();
    }

    /** A video's gift panel sends as a video's, also when a work's gift sender was made after it. */
    @Test
    public void anOlderVideoGiftPanelStillSendsAsTheVideos() throws Exception {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        server.respond("/json/v2/gift_list", GIFTS);
        server.respond("/json/v2/send_gift_v2", "{\"status\":1,\"data\":{}}");
        // The video helper is made first, for video 31 by player 9.
        SendGiftHelper video = new SendGiftHelper(activity, 31, 9, true);
        // A work's controller made afterwards must not change how the older helper sends.
        new OpusPlaybackController(activity, 5, 12, 0);
        video.showGiftPanel(9, 31L);
        Dialog panel = ShadowDialog.getLatestDialog();
        waitFor("the panel lists the gifts", () -> shows(panel.getWindow().getDecorView(), "hot"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        panel.findViewById(R.id.send_button).performClick();
        waitFor("the gift was sent", () -> sent("/json/v2/send_gift_v2") != null);
        String sent = sent("/json/v2/send_gift_v2");
        // opusId must still be the video's 31 and roomKind 3, the value the video path sends.
        assertTrue(sent, sent.contains("opusId=31") && sent.contains("roomKind=3"));
    }

    /** A gift delegate's progress shows on its own screen, also after another screen's delegate came and went. */
    @Test
    public void aGiftDelegatesProgressShowsOnItsOwnScreen() throws Exception {
        // The first screen and its fragment own the delegate under test.
        HostActivity first = Robolectric.buildActivity(HostActivity.class).setup().get();
        RechargeFragment page = new RechargeFragment();
        first.getSupportFragmentManager().beginTransaction().add(page, "recharge").commitNow();
        GiftDialogDelegate delegate = new GiftDialogDelegate(page);
        // A second screen gets its own delegate, then is destroyed before the first delegate shows
        // anything.
        ActivityController<HostActivity> second = Robolectric.buildActivity(HostActivity.class).setup();
        RechargeFragment closed = new RechargeFragment();
        second.get().getSupportFragmentManager().beginTransaction().add(closed, "recharge").commitNow();
        new GiftDialogDelegate(closed);
        second.pause().stop().destroy();
        delegate.showProgress("加载中...");
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Dialogs wrap their context in a theme wrapper, so the base context is compared; it must
        // be the first screen, not the destroyed one.
        assertEquals(first, ((ContextWrapper) progress.getContext()).getBaseContext());
    }
}
