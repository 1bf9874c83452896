/*
 * Robolectric tests that drive the share screens inside a HostActivity against a local
 * BackendStubServer, then check what WeChatApi recorded as sent, which requests the server got,
 * which toast showed last and which fragment is on top. start() points the static
 * KtvUrlConfig.serverHost at a fresh server before the activity is built, and stop() puts back
 * that host and the other static state the tests change: WeChat availability and the signed-in
 * user. Much of the work finishes after the click that starts it, so the tests poll: sleep 20 ms,
 * idle the main Looper, check again, up to a fixed bound. The helpers open the opus share panel
 * (shareToWeChatFriends), wait for a forward count request (forwardCounted), inject touches into
 * the window (touch) and give OtherUserInfoProtocol the profile to answer for a user id (player).
 */
package com.zaltatro.ktv.android.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.zaltatro.android.wxapi.WXEventHandler;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.share.model.WeChatApi;
import com.zaltatro.common.userCenter.FriendItem;
import com.zaltatro.common.userCenter.UserInfo;
import com.zaltatro.common.userCenter.protocol.FollowProtocol;
import com.zaltatro.common.userCenter.protocol.OtherUserInfoProtocol;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.host.HostActivity;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.widget.LetterListView2;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPTRPinnedHeaderListView;
import com.zaltatro.ktv.android.common.constant.KtvUrlConfig;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.dynamic.FriendDynamicListFragment;
import com.zaltatro.ktv.android.share.activity.ChorusInviteFriendFragent;
import com.zaltatro.ktv.android.share.activity.ShareToFriendFragment;
import com.zaltatro.ktv.android.share.adapter.SelectableFriendAdapter;
import com.zaltatro.ktv.android.share.widget.KtvOpusSharePanel;
import com.zaltatro.ktv.android.share.widget.ShareListAdapter;
import com.zaltatro.ktv.android.share.widget.ShareUserAdapter;
import com.zaltatro.ktv.framework.delegate.KtvTargetManagerImpl;
import com.zaltatro.stubs.server.BackendStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/** The opus share panel hands a share to the WeChat stand-in; WeChat's answer comes back through the module's WeChat event handler. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {

    /**
     * forwardCounted matches request paths against this exact string, so a query string or
     * trailing slash on the path would not count.
     */
    private static final String FORWARD_COUNT = "/json/v2/opus/forward_count";

    /**
     * Records every request it serves, so tests can check each request's path, query and body
     * after the UI has acted.
     */
    private BackendStubServer server;
    /**
     * serverHost is static and outlives a test, so it is saved here and restored in stop().
     */
    private String oldHost;
    private HostActivity activity;

    @Before
    public void start() throws Exception {
        // The server must be running before its base URL is read on the next lines.
        server = new BackendStubServer().start();
        oldHost = KtvUrlConfig.serverHost;
        KtvUrlConfig.serverHost = server.getBaseUrl();
        // The activity is built only after the host is switched, so any request made during setup
        // goes to the test server.
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    @After
    public void stop() {
        // WeChatApi's switch is static; turning it off leaves WeChat off for a test that never
        // sets it, as withoutWeChatInstalledNothingIsSent needs.
        WeChatApi.setWeChat(false, 0);
        // Tests sign in as different user ids (503, 504, 505, 601, 1001), so each one starts
        // signed out.
        EnvironmentHelper.signOut();
        KtvUrlConfig.serverHost = oldHost;
        server.stop();
    }

    /** Opens the share panel for an opus as the play page does, and taps its first item (WeChat friends). */
    private void shareToWeChatFriends() throws InterruptedException {
        // The smallest opus the panel is fed here: id, name, hash and a singer with an id and
        // nickname.
        PlayerBase singer = new PlayerBase();
        singer.setPlayerId(7);
        singer.setNickname("Lin");
        OpusBaseInfo opus = new OpusBaseInfo();
        opus.setOpusId(501);
        opus.setOpusName("夜曲");
        opus.setOpusHash("H501");
        opus.setPlayer(singer);
        ShareContent content = ShareContent.fromOpus(opus);
        // The subtitle from fromOpus is overwritten with appendChannel's result for the opus id
        // and channel 0.
        content.setSubtitle(ImageUrlUtils.appendChannel(content.getOpusId(), 0));
        KtvOpusSharePanel panel = new KtvOpusSharePanel(activity, 1, 22, null);
        panel.setShareContent(content);
        panel.show(activity, null);
        // show() opens a Dialog and does not hand it back, so Robolectric's record of the latest
        // dialog is used to reach it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        GridView items = dialog.findViewById(R.id.share_items);
        // getView builds the first cell on its own and clicks it, so the grid needs no layout pass
        // before the tap.
        items.getAdapter().getView(0, null, items).performClick();
        // Stops as soon as WeChatApi holds a message; with nothing sent it gives up after 250
        // rounds of 20 ms, about 5 s, and returns without failing, which
        // withoutWeChatInstalledNothingIsSent relies on.
        for (int i = 0; i < 250 && WeChatApi.getSent().isEmpty(); i++) {
            Thread.sleep(20);
            // Idling runs whatever was posted to the main thread, so results delivered there are
            // handled between sleeps.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Checks every request recorded so far, so once a count has been sent the answer stays true
     * for the rest of the test; with none it returns false only after 100 rounds of 20 ms, about 2
     * s.
     */
    private boolean forwardCounted() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (BackendStubServer.RecordedRequest request : server.getRequests()) {
                if (request.path.equals(FORWARD_COUNT)) {
                    return true;
                }
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return false;
    }

    @Test
    public void aWeChatShareReachesWeChatAndItsSuccessCountsTheForward() throws Exception {
        // WeChat is turned on before the share, since with it off nothing is sent; the number is
        // passed as it stands.
        WeChatApi.setWeChat(true, 553779201);
        shareToWeChatFriends();
        assertEquals(1, WeChatApi.getSent().size());
        WeChatApi.Sent sent = WeChatApi.getSent().get(0);
        // timeline false means the message went to a chat.
        assertFalse("to a chat, not the moments", sent.timeline);
        assertNotNull(((WXMediaMessage) sent.message).thumbData);
        // The message carries both a thumbnail and a media object.
        assertTrue(((WXMediaMessage) sent.message).mediaObject != null);

        // WeChat answers through the host's entry activity, which hands the answer to the module's handler.
        WXEventHandler handler = KtvTargetManagerImpl.getInstance().getWXAPIEventHandler();
        // The answers go in the order cancel, denied, ok: forwardCounted sees every request ever
        // made, so an earlier success would make the later false checks meaningless.
        BaseResp cancelled = new BaseResp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        handler.onResp(cancelled);
        // forwardCounted waits its full 2 s here, giving a late count request time to show up.
        assertFalse("a cancelled share counts nothing", forwardCounted());
        BaseResp denied = new BaseResp();
        denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        handler.onResp(denied);
        // The toast is posted to the main thread, so the looper is idled before the latest toast
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a denied share is a failure", activity.getString(R.string.share_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(forwardCounted());

        BaseResp ok = new BaseResp();
        ok.errCode = BaseResp.ErrCode.ERR_OK;
        handler.onResp(ok);
        // Only the success answer leads to a request on FORWARD_COUNT.
        assertTrue("the forward is counted", forwardCounted());
        // The newest request is taken as the count; the opus id may travel in the query or the
        // body, so both are joined before the search, for example "opusId=501&..." plus "" still
        // contains opusId=501.
        String sentParams = server.getRequests().get(server.getRequests().size() - 1).query;
        assertTrue(sentParams, (sentParams + server.getRequests().get(server.getRequests().size() - 1).body).contains("opusId=501"));
    }

    @Test
    public void aWeChatShareThatWeChatFailsToSendIsAFailure() throws Exception {
        WeChatApi.setWeChat(true, 553779201);
        shareToWeChatFriends();
        assertEquals(1, WeChatApi.getSent().size());
        WXEventHandler handler = KtvTargetManagerImpl.getInstance().getWXAPIEventHandler();
        BaseResp failed = new BaseResp();
        // WeChat's code for a message it could not send
        failed.errCode = -3;
        // A single failed answer with no cancel or denial before it.
        handler.onResp(failed);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a failed send is a failure", activity.getString(R.string.share_failed), ShadowToast.getTextOfLatestToast());
        // A failure sends no count either.
        assertFalse(forwardCounted());
    }

    @Test
    public void theMvpPagesPosterShareSendsThePictureToWeChat() throws Exception {
        WeChatApi.setWeChat(true, 553779201);
        Bundle month = new Bundle();
        // The month is given as year and month run together, as a single string.
        month.putString("yearMonth", "202403");
        // startFragment by name answers whether it found and started the page.
        assertTrue(KtvTargetManagerImpl.getInstance().getKtvTarget().startFragment("MvpHistoryMonthFragment", month));
        shadowOf(Looper.getMainLooper()).idle();
        // ajv is tapped on the page, then one second of the looper's clock is run so delayed work
        // posted by the tap also happens.
        activity.findViewById(R.id.ajv).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // ajt opens the share panel as a dialog.
        activity.findViewById(R.id.ajt).performClick();
        ViewGroup panel = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // The panel's list is reached through the view tree, the first child of the first child of
        // the dialog's content view, so it depends on the panel's layout.
        ListView items = (ListView) ((ViewGroup) panel.getChildAt(0)).getChildAt(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Clicks position 0 with no row view, calling the list's item click listener directly.
        items.performItemClick(null, 0, 0);
        assertEquals(1, WeChatApi.getSent().size());
        String picture = ((WXImageObject) ((WXMediaMessage) WeChatApi.getSent().get(0).message).mediaObject).imagePath;
        // The image path WeChat gets must name a file that exists on disk.
        assertTrue(picture, new File(picture).isFile());
    }

    /** A touch on the screen at (x, y) of the activity's window. */
    private void touch(int action, float x, float y) {
        // A single-pointer event with down and event times 0 and no meta state.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        // The source marks it as coming from a touchscreen, so it is dispatched as a touch.
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        // The event goes through the window as a real touch would, and the looper is idled so
        // dispatch finishes before the caller checks anything.
        activity.getWindow().injectInputEvent(event);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void player(int id, String name) {
        // The profile holds only an id and a nickname; OtherUserInfoProtocol is given it to answer
        // for that id.
        UserInfo info = new UserInfo();
        info.setUserId(id);
        info.setNickname(name);
        OtherUserInfoProtocol.answer(id, info);
    }

    /** The finish page of a work sent to an inviter shows the inviter's name and the invite's gift. */
    @Test
    public void theInviteFinishPageShowsTheInvitersNameAndGift() throws Exception {
        Bundle args = new Bundle();
        args.putString("invitePlayerName", "Mei");
        // Sex, coin amount and inviter id are set with the rest, though only the name and gift
        // text are checked.
        args.putInt("invitePlayerSex", 0);
        args.putLong("inviteAwardKCoin", 20);
        args.putString("inviteGiftName", "玫瑰");
        args.putInt("invitePlayerId", 12);
        FragmentLauncher.startFragment(com.zaltatro.ktv.android.share.activity.ShareInviteFinishFragment.class, args);
        shadowOf(Looper.getMainLooper()).idle();
        // bgz holds the inviter's name and bh2 the gift name, per the two assertions.
        assertEquals("Mei", ((android.widget.TextView) activity.findViewById(R.id.bgz)).getText().toString());
        assertEquals("玫瑰", ((android.widget.TextView) activity.findViewById(R.id.bh2)).getText().toString());
    }

    /** The user follows Lin but not Mei: sharing an opus to a friend, as the play page's share panel opens it, lists Lin. */
    @Test
    public void shareToAFriendListsThePlayersTheUserFollows() throws Exception {
        // Both profiles are answerable, but only 12 is followed, so Mei can appear only if the
        // list is not limited to followed players.
        player(12, "Lin");
        player(13, "Mei");
        EnvironmentHelper.signIn(503L, "token", "Wu", "");
        // The first argument is passed as it stands; 12 is the followed player.
        new FollowProtocol().follow(2, 12);
        Bundle args = new Bundle();
        args.putLong("opusId", 501);
        FragmentLauncher.startFragment(ShareToFriendFragment.class, args);
        ArrayList<View> lin = new ArrayList<>();
        // findViewsWithText appends to the list, so the loop ends on the first round that finds a
        // view showing Lin, or after about 2 s.
        for (int i = 0; i < 100 && lin.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            activity.getWindow().getDecorView().findViewsWithText(lin, "Lin", View.FIND_VIEWS_WITH_TEXT);
        }
        ArrayList<View> mei = new ArrayList<>();
        // Mei is looked for once, after Lin has shown, so the list has loaded by the time her
        // absence is checked.
        activity.getWindow().getDecorView().findViewsWithText(mei, "Mei", View.FIND_VIEWS_WITH_TEXT);
        assertFalse(lin.isEmpty());
        assertTrue(mei.isEmpty());
    }

    /**
     * Friends followed out of letter order: with more than 10 the letter bar shows, the all-friends rows come under
     * their letters, and a letter tapped on the bar moves the list to its first friend and is marked.
     */
    @Test
    public void aLetterOnTheBarMovesTheShareListToItsFirstFriend() throws Exception {
        EnvironmentHelper.signIn(504L, "token", "Wu", "");
        // a finger on the screen (as the taps that open the page) puts the window into touch mode
        touch(MotionEvent.ACTION_DOWN, 100, 200);
        touch(MotionEvent.ACTION_CANCEL, 100, 200);
        // Fourteen names, over the ten the bar needs; the 12 Latin ones give A, A, B, B, C, D, K,
        // K, M, M, Y, Z and the two Chinese names give the L and W of their pinyin.
        String[] names = {"Zed", "Bo", "Mia", "Amy", "Kai", "Ben", "Yan", "Cai", "Mo", "Dan", "Ann", "Kim", "王芳", "李雷"};
        for (int i = 0; i < names.length; i++) {
            // Each friend gets the id 40 plus its place, 40 to 53.
            player(40 + i, names[i]);
            new FollowProtocol().follow(2, 40 + i);
        }
        Bundle args = new Bundle();
        args.putLong("opusId", 501);
        FragmentLauncher.startFragment(ShareToFriendFragment.class, args);
        View bar = null;
        ListView list = null;
        // the friends come in after the page (and its bar) shows
        for (int i = 0; i < 250 && (list == null || list.getAdapter() == null || list.getAdapter().getCount() < names.length); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            bar = activity.findViewById(R.id.bh4);
            // The list is looked up only once the bar exists, since both come with the page.
            list = bar == null ? null : (ListView) ((KtvPTRPinnedHeaderListView) activity.findViewById(R.id.bh3)).getRefreshableView();
        }
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter, so it is
        // unwrapped to reach ShareListAdapter.
        ShareListAdapter adapter = (ShareListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        StringBuilder letters = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows for which getAllItemAt answers null are skipped, so only the all-friends rows
            // add a letter.
            if (adapter.getAllItemAt(i) != null) {
                letters.append(((FriendItem) adapter.getAllItemAt(i)).getSortLetter());
            }
        }
        assertEquals("AABBCDKKLMMWYZ", letters.toString());

        String[] barLetters = ((LetterListView2) bar).getLetters();
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        // Aims at the middle of B's slot, taking the bar as equal slots, one per letter: at the
        // top 100, a height of 540, 27 letters and B at index 2, y = 100 + 2.5 × 20 = 150.
        float y = at[1] + (Arrays.asList(barLetters).indexOf("B") + 0.5f) * bar.getHeight() / barLetters.length;
        // x is the bar's horizontal middle; the finger goes down and up at the same point.
        touch(MotionEvent.ACTION_DOWN, at[0] + bar.getWidth() / 2f, y);
        touch(MotionEvent.ACTION_UP, at[0] + bar.getWidth() / 2f, y);
        // Ben sorts before Bo, so he is the first B friend and should head the visible rows.
        assertEquals("Ben", ((FriendItem) list.getItemAtPosition(list.getFirstVisiblePosition())).getNickName());
        // The marked letter is read from the bar's private field choose through reflection, as an
        // index into its letters.
        assertEquals("B", barLetters[(int) org.robolectric.util.ReflectionHelpers.getField(bar, "choose")]);
    }

    /** The chorus invite page (as the opus page's more menu opens it) with 15 friends: the letter bar lies beside the list, and a finger on its B moves the list there. */
    @Test
    public void aLetterOnTheChorusInviteBarMovesTheListToItsFirstFriend() throws Exception {
        EnvironmentHelper.signIn(505L, "token", "Wu", "");
        touch(MotionEvent.ACTION_DOWN, 100, 200);
        touch(MotionEvent.ACTION_CANCEL, 100, 200);
        // Fifteen friends, all with Latin names, ids 60 to 74.
        String[] names = {"Zed", "Bo", "Mia", "Amy", "Kai", "Ben", "Yan", "Cai", "Mo", "Dan", "Ann", "Kim", "Pat", "Sam", "Tom"};
        for (int i = 0; i < names.length; i++) {
            player(60 + i, names[i]);
            new FollowProtocol().follow(2, 60 + i);
        }
        Bundle args = new Bundle();
        args.putLong("key_opus_id", 501);
        FragmentLauncher.startFragment(ChorusInviteFriendFragent.class, args);
        View bar = null;
        // Waits until the bar is both found and visible, up to about 2 s.
        for (int i = 0; i < 100 && (bar == null || bar.getVisibility() != View.VISIBLE); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            bar = activity.findViewById(R.id.jm);
        }
        ListView list = (ListView) ((KtvPTRPinnedHeaderListView) activity.findViewById(R.id.jl)).getRefreshableView();
        String[] barLetters = ((LetterListView2) bar).getLetters();
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        // The bar must have a height and end within the window, or the touch computed below could
        // fall outside it.
        assertTrue(at[1] + "+" + bar.getHeight(), bar.getHeight() > 0 && at[1] + bar.getHeight() <= activity.getWindow().getDecorView().getHeight());
        float y = at[1] + (Arrays.asList(barLetters).indexOf("B") + 0.5f) * bar.getHeight() / barLetters.length;
        touch(MotionEvent.ACTION_DOWN, at[0] + bar.getWidth() / 2f, y);
        touch(MotionEvent.ACTION_UP, at[0] + bar.getWidth() / 2f, y);
        // Only the letter is checked, not which B friend comes first.
        assertEquals("B", ((FriendItem) list.getItemAtPosition(list.getFirstVisiblePosition())).getSortLetter());
    }

    @Test
    public void aForwardSentFromAFeedRowReturnsToTheFeed() throws Exception {
        EnvironmentHelper.signIn(1001, "token", "Lin", "");
        // The feed answers one event whose opus is 604, sung by player 8.
        server.respond("/json/v2/audition/event_opus_list", "{\"status\":1,\"data\":{\"eventOpusInfo\":[{\"feedId\":4,"
                + "\"eventPlayer\":{\"playerId\":8,\"nickname\":\"Wu\"},\"opusBaseInfo\":{\"opusId\":604,\"status\":1,"
                + "\"opusName\":\"七里香\",\"player\":{\"playerId\":8,\"nickname\":\"Wu\"}}}]}}");
        // The forward request answers success, so the page goes on to what follows a sent forward.
        server.respond("/json/v2/opus/forward/v2", "{\"status\":1,\"data\":true}");
        assertTrue(KtvTargetManagerImpl.getInstance().getKtvTarget().startFragment("FriendDynamicListFragment", new Bundle()));
        // Waits for the row's sl control, which exists only once the feed has loaded.
        for (int i = 0; i < 100 && activity.findViewById(R.id.sl) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The row's share panel, its forward item, then the forward page's send.
        activity.findViewById(R.id.sl).performClick();
        // After the tap, the share panel's dialog is shown once the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup panel = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ListView) ((ViewGroup) panel.getChildAt(0)).getChildAt(0)).performItemClick(null, 5, 5);
        shadowOf(Looper.getMainLooper()).idle();
        // bas is the forward page's send.
        activity.findViewById(R.id.bas).performClick();
        // Polls until the feed page is back on top, up to about 2 s.
        for (int i = 0; i < 100 && !(FragmentLauncher.getCurrentFragment() instanceof FriendDynamicListFragment); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(activity.getString(R.string.a0l), ShadowToast.getTextOfLatestToast());
        assertTrue(FragmentLauncher.getCurrentFragment() instanceof FriendDynamicListFragment);
        // Going back stops at the feed; the host activity itself is not closed.
        assertFalse(activity.isFinishing());
    }

    /** The forward page as the video page's forward item opens it (RightToolBarDelegate: a video, no work): 发送 sends nothing and the page stays. */
    @Test
    public void aVideosForwardSentStaysOnTheForwardPage() throws Exception {
        EnvironmentHelper.signIn(1001, "token", "Lin", "");
        Bundle data = new Bundle();
        // The source code is passed as it stands, with no opus in the arguments.
        data.putInt("share_from", 2);
        // The video is parsed from JSON with Gson, holding an id, a description and a player.
        data.putParcelable("video_info", new com.google.gson.Gson().fromJson("{\"videoId\":31,\"videoDesc\":\"晚风里的歌\","
                + "\"player\":{\"playerId\":9,\"nickname\":\"Lin\"}}", com.zaltatro.dto.sing.event.VideoInfo.class));
        // Started directly with the data and false, instead of by a click on a video page.
        FragmentLauncher.start(com.zaltatro.ktv.android.dynamic.ForwardOpusFragment.class, data, false);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.bas).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FragmentLauncher.getCurrentFragment() instanceof com.zaltatro.ktv.android.dynamic.ForwardOpusFragment);
        // No request path starting with /json/v2/opus/forward, which takes in both the forward and
        // its count; the message lists every request on failure.
        assertTrue(server.getRequests().toString(), server.getRequests().stream().noneMatch(r -> r.path.startsWith("/json/v2/opus/forward")));
    }

    /** The finish page of a published take: WeChat gets the song's name, the singer's words, the work's page and the singer's picture. */
    @Test
    public void theFinishPagesWeChatShareSendsTheWorksTitleAddressAndPicture() throws Exception {
        WeChatApi.setWeChat(true, 553779201);
        java.io.ByteArrayOutputStream head = new java.io.ByteArrayOutputStream();
        // A 200 by 200 PNG served as the user's head picture.
        android.graphics.Bitmap.createBitmap(200, 200, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, head);
        server.respond("/head/601.png", 200, "image/png", head.toByteArray());
        // The signed-in user's picture path points at that PNG on the test server.
        EnvironmentHelper.signIn(601L, "token", "Wu", "/head/601.png");
        com.zaltatro.ktv.framework.common.entity.SongInfo song = new com.zaltatro.ktv.framework.common.entity.SongInfo();
        song.setSongName("送给大家");
        Bundle args = new Bundle();
        args.putParcelable("songInfo", song);
        // The key is written opusid in lower case.
        args.putLong("opusid", 901);
        FragmentLauncher.startFragment(com.zaltatro.ktv.android.share.activity.ShareFinishFragment.class, args);
        shadowOf(Looper.getMainLooper()).idle();
        // ClickFilter is reset just before the tap.
        com.zaltatro.ktv.util.click.ClickFilter.reset();
        ((GridView) activity.findViewById(R.id.bgt)).getChildAt(0).findViewById(R.id.ktv_share_iconcell).performClick();
        for (int i = 0; i < 250 && WeChatApi.getSent().isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        WXMediaMessage sent = (WXMediaMessage) WeChatApi.getSent().get(0).message;
        assertEquals("送给大家", sent.title);
        assertTrue(sent.description, sent.description.contains("Wu"));
        // The work's page goes out as the musicUrl of a WXMusicObject, with the opus id in its
        // listen query.
        String address = ((com.tencent.mm.sdk.modelmsg.WXMusicObject) sent.mediaObject).musicUrl;
        assertTrue(address, address.contains("/listen?opusId=901"));
        // The thumbnail decodes to a width of 150 from the 200 wide picture served, so it has been
        // scaled.
        assertEquals(150, android.graphics.BitmapFactory.decodeByteArray(sent.thumbData, 0, sent.thumbData.length).getWidth());
    }

    /** The video page's share panel, as its share icon opens it (RightToolBarDelegate): 微信好友 sends WeChat the video's title, address and the singer's picture, given as a path as the server sends it. */
    @Test
    public void theVideoPagesWeChatShareSendsTheVideosTitleAddressAndPicture() throws Exception {
        WeChatApi.setWeChat(true, 553779201);
        java.io.ByteArrayOutputStream head = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(200, 200, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, head);
        server.respond("/head/9.png", 200, "image/png", head.toByteArray());
        // The video's address points at the test server, while headImg is a path with no host, as
        // the server sends it.
        com.zaltatro.dto.sing.event.VideoInfo video = new com.google.gson.Gson().fromJson("{\"videoId\":31,\"url\":\"" + server.getBaseUrl()
                + "/video/v31.mp4\",\"videoDesc\":\"晚风里的歌\",\"player\":{\"playerId\":9,\"nickname\":\"Lin\",\"headImg\":\"/head/9.png\"}}",
                com.zaltatro.dto.sing.event.VideoInfo.class);
        // The constructor's numbers and null are passed as they stand.
        com.zaltatro.ktv.android.share.widget.KtvShareDelegate panel = new com.zaltatro.ktv.android.share.widget.KtvShareDelegate(activity, 1, 29, null);
        panel.setShareContent(ShareContent.fromVideoInfo(video));
        panel.show(activity, null);
        // This panel's items sit in kg_gridview; the first cell is built and clicked on its own.
        GridView items = ShadowDialog.getLatestDialog().findViewById(R.id.kg_gridview);
        items.getAdapter().getView(0, null, items).performClick();
        for (int i = 0; i < 250 && WeChatApi.getSent().isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        WXMediaMessage sent = (WXMediaMessage) WeChatApi.getSent().get(0).message;
        assertEquals("晚风里的歌", sent.title);
        assertEquals(video.getUrl(), ((com.tencent.mm.sdk.modelmsg.WXMusicObject) sent.mediaObject).musicUrl);
        // The server was asked for /head/9.png, so the path was resolved against the server host.
        assertTrue(server.getRequests().toString(), server.getRequests().toString().contains("GET /head/9.png"));
        assertEquals(150, android.graphics.BitmapFactory.decodeByteArray(sent.thumbData, 0, sent.thumbData.length).getWidth());
    }

    @Test
    public void withoutWeChatInstalledNothingIsSent() throws Exception {
        // WeChat was left off by stop(), so the helper's wait runs its full 5 s.
        shareToWeChatFriends();
        assertTrue(WeChatApi.getSent().isEmpty());
    }

    /** The invite list's recent section holds Lin and the all-friends section Amy, then Lin: ticking Lin ticks Lin in both sections, and only Lin. */
    @Test
    public void aFriendTickedInOneSectionIsTheOnlyFriendTicked() throws Exception {
        FragmentLauncher.startFragment(ShareToFriendFragment.class, new Bundle());
        shadowOf(Looper.getMainLooper()).idle();
        // An adapter built separately against the current fragment, used here apart from the
        // page's own list.
        SelectableFriendAdapter adapter = new SelectableFriendAdapter((AbsFrameworkFragment) FragmentLauncher.getCurrentFragment());
        FriendItem lin = new FriendItem();
        lin.setUserId(12);
        lin.setNickName("Lin");
        FriendItem amy = new FriendItem();
        amy.setUserId(40);
        amy.setNickName("Amy");
        adapter.setRecentUsers(new ArrayList<>(Arrays.asList(lin)));
        // Lin, user id 12, is in both the recent and the all-friends lists.
        adapter.setFriendUsers(new ArrayList<>(Arrays.asList(amy, lin)));
        // A one-slot array, so the anonymous listener can hand back the last map it was given.
        Map<?, ?>[] reported = new Map<?, ?>[1];
        adapter.setUserClickListener(new ShareUserAdapter.ShareUserSelectListener() {
            @Override
            public void onSelectionChanged(Map checkedMap, int num) {
                reported[0] = checkedMap;
            }

            @Override
            public void onUserClick(FriendItem user) {
            }
        });
        // A plain ListView serves only as the parent for getView.
        ListView list = new ListView(activity);
        // rows: the recent header, Lin, the friends header, Amy, Lin
        adapter.getView(1, null, list).performClick();
        // Each getView builds a fresh row, so the tick drawable reflects the adapter's state at
        // that moment.
        Drawable linRecent = ((ImageView) adapter.getView(1, null, list).findViewById(R.id.friendCheck)).getDrawable();
        assertEquals(linRecent, ((ImageView) adapter.getView(4, null, list).findViewById(R.id.friendCheck)).getDrawable());
        // Amy's row, row 3, must not have the same drawable as Lin's.
        assertFalse(linRecent == ((ImageView) adapter.getView(3, null, list).findViewById(R.id.friendCheck)).getDrawable());
        // One entry for id 12, though Lin has two rows, so the state is kept per user id.
        assertEquals(Collections.singletonMap(12, true), reported[0]);
    }
}
