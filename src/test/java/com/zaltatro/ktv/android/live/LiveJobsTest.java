/*
 * Robolectric tests that drive the live module from its entry points against a local
 * BackendStubServer, which records every request and answers each path with the JSON or bytes a
 * test arms through respond. setUp starts that server, points the static KtvUrlConfig.serverHost
 * at it, signs user 1001 in, builds a HostActivity and takes the module from the target manager.
 * tearDown reverses those steps so static state does not leak into the next test. A test arms its
 * answers before the action that sends the request, then polls with waitFor until the answer's
 * effect shows. The helpers shows and find search the view tree by text, top and shown search the
 * fragment manager, and sent and requestOnItsWay read what reached the server.
 */
package com.zaltatro.ktv.android.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.host.HostActivity;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.constant.KtvUrlConfig;
import com.zaltatro.ktv.android.live.activity.LiveEndFragment;
import com.zaltatro.ktv.android.live.activity.LiveFocusListFragment;
import com.zaltatro.ktv.android.live.activity.LiveRoomFragment;
import com.zaltatro.ktv.android.live.activity.LiveRoomListFragment;
import com.zaltatro.ktv.android.live.flower.SoundPathAnimator;
import com.zaltatro.ktv.android.live.present.ImagePackage;
import com.zaltatro.ktv.android.live.present.PresentAnimInfo;
import com.zaltatro.ktv.android.live.present.PresentSurfaceView;
import com.zaltatro.ktv.android.sendgift.glgift.drawable.DrawQueue;
import com.zaltatro.ktv.android.sendgift.help.SendGiftDialog;
import com.zaltatro.ktv.android.sendgift.ui.GiftAnimationPlayer2;
import com.zaltatro.ktv.android.audition.fragment.AuditionMainFragment;
import com.zaltatro.ktv.android.kroom.entity.Room;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.event.KroomListProtocol;
import com.zaltatro.ktv.framework.common.KtvFrameworkDelegate;
import com.zaltatro.ktv.framework.common.KtvSecondModuleLoader;
import com.zaltatro.ktv.framework.common.KtvTargetHolder;
import com.zaltatro.ktv.framework.common.http.HttpRequester;
import com.zaltatro.ktv.framework.delegate.KtvTargetManagerImpl;
import com.zaltatro.ktv.module.KtvModule;
import com.zaltatro.stubs.server.BackendStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** Live rooms from the module's entry: the room list the backend gives, entering a room. */
@RunWith(RobolectricTestRunner.class)
public class LiveJobsTest {

    /**
     * Room-info path; tests arm its answer again before each room they open, so the status it
     * carries picks the page that opens.
     */
    private static final String ROOM = "/json/v2/cdn/liveroom/get_roominfo";

    private BackendStubServer server;
    /**
     * Holds the host that was set before the test, so tearDown can put the static field back.
     */
    private String oldHost;
    private HostActivity activity;
    private KtvModule module;

    @Before
    public void setUp() throws Exception {
        // The server is started first because its base URL is needed as the host on the next line.
        server = new BackendStubServer().start();
        oldHost = KtvUrlConfig.serverHost;
        KtvUrlConfig.serverHost = server.getBaseUrl();
        // Signs in user 1001; the gift test below expects senderId=1001 in what it sends.
        EnvironmentHelper.signIn(1001L, "token", "Lin", "");
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // The module object through which the tests call startFragment and gotoLiveRoom.
        module = KtvTargetManagerImpl.getInstance().getKtvTarget();
    }

    @After
    public void tearDown() {
        EnvironmentHelper.signOut();
        KtvUrlConfig.serverHost = oldHost;
        server.stop();
    }

    /**
     * Polled check used by waitFor; lambdas give it the condition to wait on.
     */
    private interface Condition {
        boolean met();
    }

    /**
     * Polls up to 250 times, each round sleeping 20 ms so HTTP threads can run, then idling the
     * main looper so the callbacks they posted are run. That is about 5 s of sleep. The condition
     * is checked once more after the loop, and the failure message lists every recorded request.
     */
    private void waitFor(String what, Condition condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.met(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(what + "; requests: " + server.getRequests(), condition.met());
    }

    /**
     * The view's own visibility is checked first, so a hidden group hides all of its children; an
     * exact text match or any child's match then counts.
     */
    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // Exact equality: for example "12人" matches only a TextView whose whole text is that, not
        // one that contains it.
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

    /**
     * The last fragment the manager lists, taken as the page on top; null when none has been
     * added.
     */
    private Fragment top() {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }

    /**
     * The first fragment of the given class, wherever it sits in the stack, cast to that class;
     * null when none is found.
     */
    private <T extends Fragment> T shown(Class<T> page) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return page.cast(fragment);
            }
        }
        return null;
    }

    @Test
    public void theRoomListShowsTheRoomsTheBackendGives() throws Exception {
        // One room with roomId 5 and playerId 88; its roomNum of 12 is expected to show as the
        // text "12人".
        server.respond("/json/v2/cdn/liveroom/get_roominfo_list", "{\"status\":1,\"data\":{\"liveInfo\":["
                + "{\"roomId\":5,\"playerId\":88,\"roomName\":\"Night songs\",\"nickname\":\"Ann\",\"roomNum\":12}]}}");
        // startFragment returns true once it accepts the page name.
        assertTrue(module.startFragment("LiveRoomListFragment", new Bundle()));
        View root = activity.getWindow().getDecorView();
        waitFor("the room is listed", () -> shows(root, "Night songs"));
        assertTrue(shows(root, "Ann"));
        assertTrue(shows(root, "12人"));

        // Tapping the room's cell enters the room.
        server.respond(ROOM, "{\"status\":1,\"data\":{\"roomInfo\":{\"roomId\":88,\"status\":1,"
                + "\"playerBase\":{\"playerId\":88,\"nickname\":\"Ann\"}}}}");
        // Starts at the name's TextView and climbs parents until a view has a click listener,
        // which is the row's cell.
        View cell = find(root, "Night songs");
        while (!cell.hasOnClickListeners()) {
            cell = (View) cell.getParent();
        }
        cell.performClick();
        waitFor("the room opened", () -> shown(LiveRoomFragment.class) != null);
        // The room is opened by the anchor's playerId (88) from the list row, not by its roomId
        // (5).
        assertEquals(88, shown(LiveRoomFragment.class).getArguments().getInt("ANCHOR_ID"));
    }

    @Test
    public void aFollowedAnchorsNameStandsBesideItsAvatarAndOpensTheRoom() throws Exception {
        server.respond("/json/v2/liveroom/get_focus_live_list", "{\"status\":1,\"data\":{\"status\":1,\"type\":1,"
                + "\"playerBaseList\":[{\"player\":{\"playerId\":88,\"nickname\":\"Ann\"},\"isLive\":1}]}}");
        server.respond(ROOM, "{\"status\":1,\"data\":{\"roomInfo\":{\"roomId\":88,\"status\":1,"
                + "\"playerBase\":{\"playerId\":88,\"nickname\":\"Ann\"}}}}");
        // A second activity is built whose intent names the focus list in EXTRA_FRAGMENT, so the
        // host opens that page directly; the field now points at this activity.
        activity = Robolectric.buildActivity(HostActivity.class, new android.content.Intent(activity, HostActivity.class)
                .putExtra(HostActivity.EXTRA_FRAGMENT, LiveFocusListFragment.class.getName())).setup().get();
        View root = activity.getWindow().getDecorView();
        // Waiting also for a non-zero width ensures layout has run before screen positions are
        // read.
        waitFor("the anchor is listed", () -> shows(root, "Ann") && find(root, "Ann").getWidth() > 0);
        View name = find(root, "Ann");
        // The avatar is found in the row two levels above the name's TextView.
        View avatar = ((View) name.getParent().getParent()).findViewById(R.id.ktv_avatar_image);
        int[] nameAt = new int[2];
        int[] avatarAt = new int[2];
        name.getLocationOnScreen(nameAt);
        avatar.getLocationOnScreen(avatarAt);
        // The name starts at the exact pixel where the avatar ends: left edge plus width of one
        // equals left edge of the other.
        assertEquals(avatarAt[0] + avatar.getWidth(), nameAt[0]);
        // A finger on the name opens the live anchor's room.
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, nameAt[0] + name.getWidth() / 2f,
                    nameAt[1] + name.getHeight() / 2f, 0));
        }
        waitFor("the room opened", () -> shown(LiveRoomFragment.class) != null);
    }

    /** A focus list answer without data shows the error view; a tap on it loads the list again. */
    @Test
    public void aFocusListAnswerWithoutDataCanBeRetried() throws Exception {
        // Status 1 with no data object: the page must treat this as an error.
        server.respond("/json/v2/liveroom/get_focus_live_list", "{\"status\":1}");
        activity = Robolectric.buildActivity(HostActivity.class, new android.content.Intent(activity, HostActivity.class)
                .putExtra(HostActivity.EXTRA_FRAGMENT, LiveFocusListFragment.class.getName())).setup().get();
        View root = activity.getWindow().getDecorView();
        // The request is recorded and no thread still runs HttpRequester code, so the answer is
        // already waiting on the main thread.
        waitFor("the list was asked", () -> sent("/json/v2/liveroom/get_focus_live_list") != null && !requestOnItsWay());
        View error = ((com.zaltatro.ktv.android.common.widget.KtvEmptyView) root.findViewById(R.id.ktv_empty_view)).getErrorView();
        waitFor("the error view shows", () -> error.isShown());
        // The list is armed with one live anchor before the error view is tapped, so the reload
        // gets data.
        server.respond("/json/v2/liveroom/get_focus_live_list", "{\"status\":1,\"data\":{\"status\":1,\"type\":1,"
                + "\"playerBaseList\":[{\"player\":{\"playerId\":88,\"nickname\":\"Ann\"},\"isLive\":1}]}}");
        error.performClick();
        waitFor("the anchor is listed", () -> shows(root, "Ann"));
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the given text, ignoring
     * visibility; null when none matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void gotoLiveRoomOpensTheRoomOrItsEndPage() throws Exception {
        server.respond(ROOM, "{\"status\":1,\"data\":{\"roomInfo\":{\"roomId\":88,\"status\":1,\"roomName\":\"Ann's room\","
                + "\"playerBase\":{\"playerId\":88,\"nickname\":\"Ann\"}}}}");
        // The anchor id 88 goes out as anchorId in the room-info request, checked below.
        module.gotoLiveRoom(activity, 0, 88);
        waitFor("the room opened", () -> shown(LiveRoomFragment.class) != null);
        assertEquals(88, shown(LiveRoomFragment.class).getArguments().getInt("ROOM_ID"));
        assertEquals(88, shown(LiveRoomFragment.class).getArguments().getInt("ANCHOR_ID"));
        // Query and body are joined because a parameter may be sent in either; reduce keeps the
        // last room-info request.
        String query = server.getRequests().stream().filter(r -> r.path.equals(ROOM)).map(r -> r.query + "&" + r.body)
                .reduce((a, b) -> b).get();
        assertTrue(query, query.contains("anchorId=88"));

        // A room that has ended opens its end page instead.
        server.respond(ROOM, "{\"status\":1,\"data\":{\"roomInfo\":{\"roomId\":89,\"status\":0,"
                + "\"playerBase\":{\"playerId\":89}}}}");
        module.gotoLiveRoom(activity, 0, 89);
        // The message is built before waiting, so it lists the fragments present at the call, not
        // at a failure.
        waitFor("the end page opened; shown: " + activity.getSupportFragmentManager().getFragments(),
                () -> shown(LiveEndFragment.class) != null);
    }

    /** Back from the end page before its room info came: the answer, come late, finds the page gone and is let go. */
    @Test
    public void backFromTheEndPageBeforeItsRoomInfoCameLetsTheLateAnswerGo() throws Exception {
        // An ended room (status 0) that would fill the end page once its answer is handled.
        server.respond(ROOM, "{\"status\":1,\"data\":{\"roomInfo\":{\"roomId\":89,\"status\":0,\"roomNum\":5,"
                + "\"playerBase\":{\"playerId\":89,\"nickname\":\"Ann\"}}}}");
        assertTrue(module.startFragment("LiveRoomListFragment", new Bundle()));
        waitFor("the room list opened", () -> top() instanceof LiveRoomListFragment);
        Bundle args = new Bundle();
        args.putInt("ANCHOR_ID", 89);
        // Opens the end page for anchor 89 over the room list; its room-info request starts from
        // here.
        FragmentLauncher.startFragment(LiveEndFragment.class, args);
        activity.onBackPressed(); // at once: the main thread has not run, so the room info has not come
        // The end page is already gone from the manager right after back.
        assertEquals(null, shown(LiveEndFragment.class));
        // Once the request is done and no HttpRequester frame remains, the idle that follows
        // delivers the late answer to the removed page.
        waitFor("the room info came back", () -> sent(ROOM) != null && !requestOnItsWay());
        shadowOf(Looper.getMainLooper()).idle();
        // The room list must still be on top after the late answer is handled.
        assertTrue(top() instanceof LiveRoomListFragment);
    }

    /** Whether one of the module's requests is still out; once it is done, its answer waits on the main thread. */
    private static boolean requestOnItsWay() {
        // Scans the stacks of all live threads for any frame whose class name starts with
        // HttpRequester's name, so its nested and anonymous classes count too.
        return Thread.getAllStackTraces().values().stream().anyMatch(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().startsWith(HttpRequester.class.getName())));
    }

    @Test
    public void theModuleHandsOutItsRoomDelegateAndJobsRunThroughIt() throws Exception {
        // One-element array so the lambda can store the holder from the asynchronous load.
        KtvTargetHolder[] loaded = new KtvTargetHolder[1];
        KtvSecondModuleLoader.loadModuleAsyncWithTip("LiveJobsTest").subscribe(holder -> loaded[0] = holder);
        waitFor("the second-level pages loaded", () -> loaded[0] != null);
        KtvFrameworkDelegate rooms = loaded[0].getKtvTarget();

        // One room, id 31, named "Duets", expected to reach the callback as a Room in a list.
        server.respond("/ccktv/v1/ktv_room/room/single_song_page_kroom", "{\"status\":1,\"data\":{\"total_num\":1,"
                + "\"room_list\":[{\"id\":31,\"name\":\"Duets\",\"roomate_cnt\":4}]}}");
        Object[] got = new Object[1];
        // The arguments 2 and true must go out as type=2 and from_list=1, as the check below
        // asserts.
        rooms.getKroomList(activity, 2, null, true, new KroomListProtocol.Callback() {
            @Override
            public void success(Object data) {
                got[0] = data;
            }

            @Override
            public void fail(int errorCode, String errorMessage, ProtocolError error) {
                got[0] = error;
            }
        });
        waitFor("the rooms came", () -> got[0] != null);
        List<?> list = (List<?>) got[0];
        assertEquals(1, list.size());
        assertEquals("Duets", ((Room) list.get(0)).name);
        String sent = server.lastRequest().query + "&" + server.lastRequest().body;
        // The last recorded request must carry both parameters, in its query or its body.
        assertTrue(sent, sent.contains("type=2") && sent.contains("from_list=1"));

        // startSecondFragment returns true for a page the loaded module carries and opens it.
        assertTrue(rooms.startSecondFragment("AuditionMainFragment", null));
        waitFor("the audition page opened", () -> shown(AuditionMainFragment.class) != null);
        // A page the module does not carry is not opened.
        assertFalse(rooms.startSecondFragment("KRoomLevelContainerFragment", null));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top() instanceof AuditionMainFragment);
        assertEquals("该功能暂不可用", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Query and body of the last request to this path, joined by "&"; null when the path was never
     * asked.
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

    /** A tapped sound effect's figure stays seen, fading, over its 3 s flight. */
    @Test
    public void aSoundEffectsFigureFadesOverItsWholeFlight() {
        // The layout passed as the button; start puts the flight animation on the figure view.
        android.widget.RelativeLayout button = new android.widget.RelativeLayout(activity);
        View figure = new View(activity);
        new SoundPathAnimator(activity).start(figure, button, 0);
        android.view.animation.Transformation seen = new android.view.animation.Transformation();
        // The first call at time 0 starts the animation's clock; at 1500 ms the alpha is about 0.4
        // and at 3000 ms it reaches 0.
        figure.getAnimation().getTransformation(0, seen);
        figure.getAnimation().getTransformation(1500, seen);
        assertEquals(0.4f, seen.getAlpha(), 0.01f);
        figure.getAnimation().getTransformation(3000, seen);
        assertEquals(0f, seen.getAlpha(), 0.01f);
    }

    /** The first present drawn asks for its images from the draw thread; they are loaded. */
    @Test
    public void aPresentsImagesAskedForOnTheDrawThreadAreLoaded() throws Exception {
        // An 8x8 PNG served as the present's picture.
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        server.respond("/present.png", 200, "image/png", png.toByteArray());
        PresentSurfaceView presents = new PresentSurfaceView(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(presents);
        PresentAnimInfo info = PresentAnimInfo.getVoidObject();
        info.imgUrl = server.getBaseUrl() + "/present.png";
        // One flame frame that points at the same picture.
        info.flameUrl = new String[] {info.imgUrl};
        ImagePackage images = new ImagePackage();
        Throwable[] thrown = new Throwable[1];
        // A separate thread plays the draw thread; anything thrown there is kept in thrown,
        // because it would not fail the test on its own.
        Thread draw = new Thread(() -> {
            try {
                presents.prepareImage(info, images);
            } catch (Throwable e) {
                thrown[0] = e;
            }
        });
        draw.start();
        draw.join();
        assertEquals(null, thrown[0]);
        // The images arrive later, through the main looper, so waitFor polls for both the main
        // image and the first flame frame.
        waitFor("the present's images came", () -> images.mainImage != null && images.flameAnim[0] != null);
    }

    @Test
    public void inTheRoomTheQuickFlowerAndTheGiftPanelSendToTheAnchor() throws Exception {
        server.respond(ROOM, "{\"status\":1,\"data\":{\"roomInfo\":{\"roomId\":88,\"status\":1,"
                + "\"playerBase\":{\"playerId\":88,\"nickname\":\"Ann\"}}}}");
        // Entering the room names gift 3 as the room's quick gift.
        server.respond("/json/v2/cdn/liveroom/enter_room", "{\"status\":1,\"data\":{\"giftId\":3,\"giftName\":\"flower\","
                + "\"giftPrice\":1,\"onLiveNum\":12,\"playerBase\":{\"playerId\":88,\"nickname\":\"Ann\"}}}");
        server.respond("/json/v2/liveroom/send_gift", "{\"status\":1,\"data\":{}}");
        module.gotoLiveRoom(activity, 0, 88);
        waitFor("the room shows its quick gift", () -> shown(LiveRoomFragment.class) != null
                && shown(LiveRoomFragment.class).getView() != null
                && shown(LiveRoomFragment.class).getView().findViewById(R.id.ktv_heart_img) != null);
        View heart = shown(LiveRoomFragment.class).getView().findViewById(R.id.ktv_heart_img);
        // Three taps in a row go out as a single request with giftNum=3.
        heart.performClick();
        heart.performClick();
        heart.performClick();
        // A burst of taps goes out as one gift of that many, a second after the last tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        waitFor("the flowers were sent", () -> sent("/json/v2/liveroom/send_gift") != null);
        String gift = sent("/json/v2/liveroom/send_gift");
        assertTrue(gift, gift.contains("playerId=88") && gift.contains("giftId=3") && gift.contains("giftNum=3")
                && gift.contains("roomId=88") && gift.contains("senderId=1001"));

        // The bottom bar's gift button opens the gift panel; its gift goes to the anchor the same way.
        server.respond("/json/v2/cdn/gift/list_v2", "{\"status\":1,\"data\":{\"list\":[{\"title\":\"hot\",\"giftList\":"
                + "[{\"id\":9,\"name\":\"car\",\"price\":50}]}]}}");
        // Cleared so that sent finds only the panel's request below.
        server.clearRequests();
        // The shared ClickFilter is reset before each tap these tests make.
        com.zaltatro.ktv.util.click.ClickFilter.reset();
        shown(LiveRoomFragment.class).getView().findViewById(R.id.ktv_live_room_guess_bottom_img_gift).performClick();
        waitFor("the gift panel opened", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof SendGiftDialog
                && sent("/json/v2/cdn/gift/list_v2") != null);
        SendGiftDialog panel = (SendGiftDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        waitFor("the panel lists the gifts", () -> panel.hasGifts());
        com.zaltatro.ktv.util.click.ClickFilter.reset();
        // bf1 is the panel's send button; it sends gift 9, the only gift listed, with count 1.
        panel.findViewById(R.id.bf1).performClick();
        waitFor("the gift was sent", () -> sent("/json/v2/liveroom/send_gift") != null);
        gift = sent("/json/v2/liveroom/send_gift");
        assertTrue(gift, gift.contains("playerId=88") && gift.contains("giftId=9") && gift.contains("giftNum=1")
                && gift.contains("roomId=88") && gift.contains("senderId=1001"));
    }

    /** GL gifts whose pictures were recycled before the draw thread took them end, and the scene empties. */
    @Test
    public void glGiftsWhosePicturesWereRecycledLeaveTheScene() {
        // initRect and setViewport run before any gift is added, on a 320x470 scene.
        DrawQueue scene = new DrawQueue(activity);
        scene.initRect();
        scene.setViewport(320, 470);
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // Both gifts share one picture, recycled before any frame is drawn.
        scene.addGift("/gift60.png", picture, 60);
        scene.addGift("/gift30.png", picture, 30);
        picture.recycle();
        boolean drawing = true;
        // drawAll returns whether anything is still drawing; up to 20 frames are allowed for both
        // gifts to leave.
        for (int i = 0; i < 20 && drawing; i++) {
            drawing = scene.drawAll();
        }
        assertFalse(drawing);
    }

    /** A gift of fifty or more plays on the GL view; its start doesn't end it. */
    @Test
    public void aGlGiftsStartDoesNotEndIt() throws Exception {
        ConfigurationInfo gles2 = new ConfigurationInfo();
        // reqGlEsVersion 0x20000 makes the device report OpenGL ES 2.0 support.
        gles2.reqGlEsVersion = 0x20000;
        shadowOf(activity.getSystemService(ActivityManager.class))
                .setDeviceConfigurationInfo(gles2);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.PNG, 100, png);
        server.respond("/gift.png", 200, "image/png", png.toByteArray());
        RelativeLayout container = new RelativeLayout(activity);
        // A 320x470 container added to the activity; the player puts its view in it.
        activity.addContentView(container, new ViewGroup.LayoutParams(320, 470));
        GiftAnimationPlayer2 player = new GiftAnimationPlayer2(activity, container, new Handler(Looper.getMainLooper()));
        int[] ends = new int[1];
        player.setCallback(new GiftAnimationPlayer2.GiftAnimationListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd() {
                ends[0]++;
            }
        });
        // A count of 60 is fifty or more, so the gift is expected to play on a GL view.
        player.playWith(9, server.getBaseUrl() + "/gift.png", 60, 0);
        // Waits for the first child of the container, cast to GLSurfaceView, to render
        // continuously.
        waitFor("the gift plays on the GL view", () -> container.getChildCount() > 0
                && ((GLSurfaceView) container.getChildAt(0)).getRenderMode()
                        == GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        assertTrue(player.isPlaying());
        // onEnd must not have run even though the gift has started.
        assertEquals(0, ends[0]);
    }
}
