/*
 * Robolectric tests of a live room from the module's entry, against a local BackendStubServer for
 * HTTP and a ChatStubServer for the room's socket. The chat server records what the app sends
 * (received(cmd) gives parsed lines of one command, getReceived the raw lines) and pushes commands
 * into a room with sendToRoom. setUp points the static KtvUrlConfig hosts and chat port at both
 * servers, signs in user 1001 and builds a HostActivity through a controller. tearDown runs the
 * activity's whole lifecycle down to destroy and stops both servers. enterRoom and
 * openTheAnchorsRoom arm answers and drive the module until a LiveRoomFragment shows, returning
 * its view. Each test then acts with click and polls with waitFor.
 */
package com.zaltatro.ktv.android.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.userCenter.UserInfo;
import com.zaltatro.common.userCenter.protocol.OtherUserInfoProtocol;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.host.HostActivity;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.constant.KtvUrlConfig;
import com.zaltatro.ktv.android.common.dialog.CommentInputDialog;
import com.zaltatro.ktv.android.common.widget.KtvClearEditText;
import com.zaltatro.ktv.android.common.widget.skinWidget.KtvDownloadProgressButton;
import com.zaltatro.ktv.android.live.activity.LiveGiftRankListFragment;
import com.zaltatro.ktv.android.live.activity.LiveRoomCreateFragment;
import com.zaltatro.ktv.android.live.activity.LiveRoomFragment;
import com.zaltatro.ktv.android.live.activity.LiveRoomListFragment;
import com.zaltatro.ktv.android.live.activity.LiveSelectSongFragment;
import com.zaltatro.ktv.android.live.activity.LiveViewerListFragment;
import com.zaltatro.ktv.android.live.adapter.ChatListAdapter;
import com.zaltatro.ktv.android.live.dialog.AnchorSingDialog;
import com.zaltatro.ktv.android.live.dialog.ConfirmSelectSongDialog;
import com.zaltatro.ktv.android.live.dialog.GuestSelectSongDialog;
import com.zaltatro.ktv.android.live.dialog.LivePersonalCardDialog;
import com.zaltatro.ktv.android.sendgift.help.SendGiftDialog;
import com.zaltatro.ktv.android.sendgift.ui.GiftResourceManager;
import com.zaltatro.ktv.android.song.activity.SearchSongFragment;
import com.zaltatro.ktv.android.live.enitity.BaseChatMsg;
import com.zaltatro.ktv.android.live.enitity.ChatMsg;
import com.zaltatro.ktv.android.live.socket.SocketConnecter;
import com.zaltatro.ktv.android.live.socket.SocketHeartBeat;
import com.zaltatro.ktv.android.live.view.PersonalCardLevelView;
import com.zaltatro.ktv.level.WealthLevelManager;
import com.zaltatro.ktv.framework.delegate.KtvTargetManagerImpl;
import com.zaltatro.ktv.util.click.ClickFilter;
import com.zaltatro.stubs.server.BackendStubServer;
import com.zaltatro.stubs.server.ChatStubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Live rooms from the module's entry: a guest's chat over the room's socket, gift rank and song picker; an anchor's room and singing panel. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomJobsTest {

    private BackendStubServer server;
    /**
     * The room's socket server; command 5 from the app marks a join, command 4 a chat line.
     */
    private ChatStubServer chat;
    private String oldHost;
    /**
     * Kept so that tearDown can pause, stop and destroy the activity; destroying it closes the
     * room's chat connection.
     */
    private ActivityController<HostActivity> controller;
    private HostActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new BackendStubServer().start();
        chat = new ChatStubServer().start();
        oldHost = KtvUrlConfig.serverHost;
        KtvUrlConfig.serverHost = server.getBaseUrl();
        // The chat host and port are static, so they must be set before any room connects.
        KtvUrlConfig.chatHost = chat.getHost();
        KtvUrlConfig.chatPort = chat.getPort();
        // Set to 0 before any room is entered in these tests.
        SocketConnecter.retry = 0;
        EnvironmentHelper.signIn(1001L, "token", "Lin", "");
        controller = Robolectric.buildActivity(HostActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // Leaving the room closes its chat connection, so the next room's connection stands alone.
        controller.pause().stop().destroy();
        // Turns WeChat back off after the share test turns it on, so the next test does not see
        // it.
        com.zaltatro.common.share.model.WeChatApi.setWeChat(false, 0);
        EnvironmentHelper.signOut();
        KtvUrlConfig.serverHost = oldHost;
        server.stop();
        chat.stop();
    }

    /**
     * Polls up to 300 times: each round sleeps 20 ms for worker threads, then moves the main
     * looper's clock 20 ms so posted and delayed work runs. The final check's message lists the
     * server's requests and the chat lines it got.
     */
    private void waitFor(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // lets lists lay out their rows
        }
        assertTrue(what + "; requests: " + server.getRequests() + "; chat: " + chat.getReceived(), condition.call());
    }

    private static boolean shows(View view, String text) {
        // Unlike an exact match, contains lets "520" match a longer balance text.
        boolean shows = view instanceof TextView && ((TextView) view).getText().toString().contains(text);
        // Every child is searched, so a hit anywhere below counts.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shows |= shows(((ViewGroup) view).getChildAt(i), text);
        }
        // Only this view's own visibility gates the result; a hidden group returns false for
        // everything under it.
        return shows && view.getVisibility() == View.VISIBLE;
    }

    /** The page of this class among the host's fragments and their tabs, with its view made. */
    private <T extends Fragment> View shown(Class<T> page) {
        // Top-level fragments first, then one level of each fragment's child fragments, so pages
        // held in tabs are found too.
        List<Fragment> fragments = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            fragments.addAll(fragment.getChildFragmentManager().getFragments());
        }
        for (Fragment fragment : fragments) {
            // A fragment whose view is not yet made is skipped, so the result is null until it has
            // one.
            if (page.isInstance(fragment) && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        return null;
    }

    /** The lines of the room's chat list, as the room added them. */
    private static String chatLines(View chatList) {
        StringBuilder lines = new StringBuilder();
        // Reads the adapter's data, not the rows on screen, so lines not yet laid out are counted;
        // a ChatMsg gives its content and any other message its base content.
        for (BaseChatMsg msg : ((ChatListAdapter) ((RecyclerView) chatList).getAdapter()).getData()) {
            lines.append(msg instanceof ChatMsg ? ((ChatMsg) msg).getContent() : msg.getBaseContent()).append('\n');
        }
        return lines.toString();
    }

    private String sent(String path) {
        String sent = null;
        for (BackendStubServer.RecordedRequest request : server.getRequests()) {
            // The last matching request wins, as query and body joined by "&"; null when none
            // matched.
            sent = request.path.equals(path) ? request.query + "&" + request.body : sent;
        }
        return sent;
    }

    private long count(String path) {
        // How many recorded requests went to the path, counting repeats.
        return server.getRequests().stream().filter(request -> request.path.equals(path)).count();
    }

    /** Enters Ann's room 88 as a guest, from the module's entry. */
    private View enterRoom() throws Exception {
        // Room 88 is live (status 1), and entering it reports 12 online.
        server.respond("/json/v2/cdn/liveroom/get_roominfo", "{\"status\":1,\"data\":{\"roomInfo\":{\"roomId\":88,\"status\":1,"
                + "\"playerBase\":{\"playerId\":88,\"nickname\":\"Ann\"}}}}");
        server.respond("/json/v2/cdn/liveroom/enter_room", "{\"status\":1,\"data\":{\"onLiveNum\":12,"
                + "\"playerBase\":{\"playerId\":88,\"nickname\":\"Ann\"}}}");
        KtvTargetManagerImpl.getInstance().getKtvTarget().gotoLiveRoom(activity, 0, 88);
        waitFor("the room opened", () -> shown(LiveRoomFragment.class) != null);
        return shown(LiveRoomFragment.class);
    }

    /**
     * Resets the ClickFilter, taps the view with this id inside the given view, then idles so the
     * tap's posted work runs.
     */
    private void click(View view, int id) {
        ClickFilter.reset();
        view.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aChatLineGoesOverTheRoomSocketAndShowsWhenTheServerPassesItOn() throws Exception {
        View room = enterRoom();
        // The join line (command 5) must name room 88.
        waitFor("the room joined its chat", () -> !chat.received(5).isEmpty());
        assertEquals(88, chat.received(5).get(0).getInt("roomId"));

        click(room, R.id.ktv_live_room_guess_bottom_txt_chat);
        waitFor("the chat input opened", () -> ShadowDialog.getLatestDialog() instanceof CommentInputDialog);
        CommentInputDialog input = (CommentInputDialog) ShadowDialog.getLatestDialog();
        // Advances the clock 500 ms so the dialog is laid out before its send button is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // laid out: the input stays open to type in
        TextView send = (TextView) input.findViewById(R.id.ktv_btn_send_msg);
        assertTrue(input.isShowing() && send.isShown() && "发送".equals(send.getText().toString()));

        // Nothing typed: the room says so and sends nothing.
        click(input.getWindow().getDecorView(), R.id.ktv_btn_send_msg);
        assertTrue(ShadowToast.showedToast("什么都没写呢"));
        ((EditText) input.findViewById(R.id.ktv_input)).setText("   ");
        click(input.getWindow().getDecorView(), R.id.ktv_btn_send_msg);
        assertTrue(ShadowToast.showedToast("请不要只输入空格"));

        ((EditText) input.findViewById(R.id.ktv_input)).setText("hello Ann");
        click(input.getWindow().getDecorView(), R.id.ktv_btn_send_msg);
        waitFor("the line was sent", () -> !chat.received(4).isEmpty());
        JSONObject line = chat.received(4).get(0);
        // Exactly one chat line reached the server, so neither refused try went out.
        assertEquals(1, chat.received(4).size());
        assertTrue(line.toString(), "hello Ann".equals(line.getString("content")) && line.getInt("playerId") == 1001 && line.getInt("roomId") == 88);
        // The room shows the line only after the server passes it back to the room.
        waitFor("the room shows the line", () -> shows(room.findViewById(R.id.ktv_live_chat_list), "hello Ann"));
        // back closes the input before the room goes
        input.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(input.isShowing());

        // Bo's head picture is larger than its place; his second line takes it from the cache before the row is laid out.
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(60, 60, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        server.respond("/head/7.png", 200, "image/png", png.toByteArray());
        ViewGroup lines = (ViewGroup) room.findViewById(R.id.ktv_live_chat_list);
        // Row 0 holds the user's own line, so player 7's nth line is row n; each round waits for
        // that row's head to be loaded.
        for (int n = 1; n <= 2; n++) {
            chat.sendToRoom(88, 4, "{\"playerId\":7,\"nickname\":\"Bo\",\"headImg\":\"/head/7.png\",\"content\":\"hi " + n + "\",\"roomId\":88}");
            final int row = n;
            waitFor("Bo's line shows his head", () -> lines.getChildCount() == row + 1 && showsPicture(lines.getChildAt(row).findViewById(R.id.af6)));
        }
        shadowOf(Looper.getMainLooper()).idle();
        View head = lines.getChildAt(2).findViewById(R.id.af6);
        // The second row's head is checked after a final idle, so the picture taken from the cache
        // is measured at its place's size.
        assertEquals("24x24", head.getWidth() + "x" + head.getHeight());
    }

    /** A line queued while the room's connection is down goes out once it connects, after the room's enter line. */
    @Test
    public void aLineQueuedWhileTheConnectionIsDownGoesOutAfterItConnects() throws Exception {
        // Set before the manager is made and started.
        SocketConnecter.isRuning = true;
        com.zaltatro.ktv.android.live.socket.SocketManager socket = new com.zaltatro.ktv.android.live.socket.SocketManager(activity);
        socket.setRoomInfo(88);
        ChatMsg line = new ChatMsg();
        line.setContent("hello Ann");
        line.setPlayerId(1001);
        line.setRoomId(88);
        // The chat line is queued before startSocketService, while no connection exists yet.
        socket.sendSocketMsg(com.zaltatro.ktv.android.live.socket.helper.MessageHelper.makeChatMessage(line));
        socket.startSocketService();
        try {
            waitFor("the line was sent", () -> !chat.received(4).isEmpty());
            List<String> lines = chat.getReceived();
            // The first line the server got carries cmd 5, the enter line, and the first command-4
            // line is the queued chat.
            assertTrue(lines.toString(), lines.get(0).contains("\"cmd\":5") && "hello Ann".equals(chat.received(4).get(0).getString("content")));
        } finally {
            // The service and socket are closed even when the checks fail, so the connection does
            // not outlive the test.
            socket.stopSocketService();
            socket.closeSocket();
        }
    }

    /** A guest shares the room to WeChat from the more menu: the room's page on the server's host is the address. */
    @Test
    public void theRoomsWeChatShareCarriesTheRoomsAddress() throws Exception {
        // WeChat is reported as present for this test; tearDown turns it off again.
        com.zaltatro.common.share.model.WeChatApi.setWeChat(true, 553779201);
        View room = enterRoom();
        click(room, R.id.ktv_live_room_guess_bottom_img_more);
        // The more menu is a popup window; this item opens the share dialog.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ktv_live_room_more_layout_music).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> weChat = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(weChat, "微信", View.FIND_VIEWS_WITH_TEXT);
        View row = weChat.get(0);
        // Climbs from the "微信" text to the row that is a direct child of the ListView, so
        // performItemClick fires the list's item listener.
        while (!(row.getParent() instanceof android.widget.ListView)) {
            row = (View) row.getParent();
        }
        android.widget.ListView items = (android.widget.ListView) row.getParent();
        items.performItemClick(row, items.getPositionForView(row), 0);
        waitFor("WeChat got the share", () -> !com.zaltatro.common.share.model.WeChatApi.getSent().isEmpty());
        // WeChatApi records each request sent; the room's address travels as the music object's
        // URL.
        Object media = ((com.tencent.mm.sdk.modelmsg.WXMediaMessage) com.zaltatro.common.share.model.WeChatApi.getSent().get(0).message).mediaObject;
        String address = ((com.tencent.mm.sdk.modelmsg.WXMusicObject) media).musicUrl;
        // The address is the share page on the test server's host, with roomId=88 as its first
        // parameter.
        assertTrue(address, address.startsWith(server.getBaseUrl() + "/json/v2/cdn/liveroom/share_liveroom?roomId=88&"));
    }

    @Test
    public void theRankButtonOpensTheGiftRankWithTheServersRanks() throws Exception {
        // Two givers with 900 and 300 coins; the first is expected as the top giver.
        server.respond("/json/v2/cdn/liveroom/get_gift_ranks", "{\"status\":1,\"data\":{\"ranks\":["
                + "{\"golden\":900,\"playerBase\":{\"playerId\":7,\"nickname\":\"Bo\"}},"
                + "{\"golden\":300,\"playerBase\":{\"playerId\":8,\"nickname\":\"Cy\"}}]}}");
        View room = enterRoom();
        // aey is the room's rank button.
        click(room, R.id.aey);
        waitFor("the rank page lists the givers", () -> shown(LiveGiftRankListFragment.class) != null
                && shows(shown(LiveGiftRankListFragment.class), "Bo"));
        assertTrue(shows(shown(LiveGiftRankListFragment.class), "Cy") && shows(shown(LiveGiftRankListFragment.class), "900"));
        // the top giver's head at its place's size, each other giver a line
        View top = shown(LiveGiftRankListFragment.class).findViewById(R.id.ac_);
        waitFor("the ranks are laid out", () -> top.getWidth() > 0);
        ArrayList<View> cy = new ArrayList<>();
        shown(LiveGiftRankListFragment.class).findViewsWithText(cy, "Cy", View.FIND_VIEWS_WITH_TEXT);
        // The top giver's head is 64x64, and the second giver's row is 40 high.
        assertEquals("64x64 40", top.getWidth() + "x" + top.getHeight() + " " + ((View) cy.get(0).getParent()).getHeight());
        String asked = sent("/json/v2/cdn/liveroom/get_gift_ranks");
        // The rank request names both the anchor and the room as 88.
        assertTrue(asked, asked.contains("anchorId=88") && asked.contains("roomId=88"));
    }

    @Test
    public void theSongButtonOpensThePickerAndAPickedSongIsDemanded() throws Exception {
        // A song price of 100, a balance of 520, and a first demand answer of succ 2, which must
        // open the recharge prompt.
        server.respond("/json/v2/cdn/liveroom/get_song_demand_list", "{\"status\":1,\"data\":{\"price\":100,"
                + "\"songList\":[{\"songId\":501,\"songName\":\"Moon River\",\"singerName\":\"Ann\"}]}}");
        server.respond("/json/v2/find_player_money", "{\"status\":1,\"data\":{\"totalKb\":520}}");
        server.respond("/json/v2/liveroom/demand_song", "{\"status\":1,\"data\":{\"succ\":2}}");
        View room = enterRoom();
        // The room fetches the anchor's songs on entry; the picker is opened only after that.
        waitFor("the anchor's songs came", () -> sent("/json/v2/cdn/liveroom/get_song_demand_list") != null);
        click(room, R.id.ktv_live_room_guess_bottom_img_song);
        waitFor("the picker lists the anchor's song", () -> ShadowDialog.getLatestDialog() instanceof GuestSelectSongDialog
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Moon River"));
        GuestSelectSongDialog picker = (GuestSelectSongDialog) ShadowDialog.getLatestDialog();
        // ach is the picker's list; afv is the pick button in its first row.
        click(((ViewGroup) picker.findViewById(R.id.ach)).getChildAt(0), R.id.afv);
        waitFor("the confirm dialog shows price and balance", () -> ShadowDialog.getLatestDialog() instanceof ConfirmSelectSongDialog
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "520"));
        ConfirmSelectSongDialog confirm = (ConfirmSelectSongDialog) ShadowDialog.getLatestDialog();
        assertTrue(shows(confirm.getWindow().getDecorView(), "100"));
        // aft is the confirm dialog's button that sends the demand.
        click(confirm.getWindow().getDecorView(), R.id.aft);
        waitFor("the song was demanded", () -> sent("/json/v2/liveroom/demand_song") != null);
        String demand = sent("/json/v2/liveroom/demand_song");
        assertTrue(demand, demand.contains("songId=501") && demand.contains("anchorId=88") && demand.contains("playerId=1001"));
        // Too few coins: the server says so and the recharge prompt opens over the confirm dialog.
        waitFor("the recharge prompt opened", () -> ShadowDialog.getLatestDialog() != confirm
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "充值"));
        assertTrue(confirm.isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // Armed with succ 0, the demand succeeds: the toast R.string.oo shows and both dialogs
        // close.
        server.respond("/json/v2/liveroom/demand_song", "{\"status\":1,\"data\":{\"succ\":0}}");
        click(confirm.getWindow().getDecorView(), R.id.aft);
        waitFor("the demand went through", () -> ShadowToast.showedToast(activity.getString(R.string.oo)));
        assertFalse(confirm.isShowing() || picker.isShowing());
    }

    /** The room ends (command 17) while the guest confirms a song: the confirm closes and the picker does not come back. */
    @Test
    public void theRoomEndingWhileASongIsConfirmedLeavesNoPickerOpen() throws Exception {
        server.respond("/json/v2/cdn/liveroom/get_song_demand_list", "{\"status\":1,\"data\":{\"price\":100,"
                + "\"songList\":[{\"songId\":501,\"songName\":\"Moon River\",\"singerName\":\"Ann\"}]}}");
        server.respond("/json/v2/find_player_money", "{\"status\":1,\"data\":{\"totalKb\":520}}");
        View room = enterRoom();
        waitFor("the room joined its chat", () -> !chat.received(5).isEmpty());
        click(room, R.id.ktv_live_room_guess_bottom_img_song);
        waitFor("the picker lists the anchor's song", () -> ShadowDialog.getLatestDialog() instanceof GuestSelectSongDialog
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Moon River"));
        GuestSelectSongDialog picker = (GuestSelectSongDialog) ShadowDialog.getLatestDialog();
        click(((ViewGroup) picker.findViewById(R.id.ach)).getChildAt(0), R.id.afv);
        waitFor("the confirm dialog opened", () -> ShadowDialog.getLatestDialog() instanceof ConfirmSelectSongDialog);
        ConfirmSelectSongDialog confirm = (ConfirmSelectSongDialog) ShadowDialog.getLatestDialog();
        // Command 17 for room 88 ends the room while the confirm dialog is open.
        chat.sendToRoom(88, 17, "{\"roomId\":88}");
        waitFor("the confirm closed", () -> !confirm.isShowing());
        // A further idle gives any posted re-show of the picker a chance to run before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(picker.isShowing());
    }

    @Test
    public void aSongFoundBySearchOverTheRoomIsDemanded() throws Exception {
        server.respond("/json/v2/find_player_money", "{\"status\":1,\"data\":{\"totalKb\":520}}");
        // succ 0 makes the demand succeed straight away.
        server.respond("/json/v2/liveroom/demand_song", "{\"status\":1,\"data\":{\"succ\":0}}");
        server.respond("/accsong_search_v2", "{\"status\":1,\"data\":{\"total\":1,\"lists\":[{\"id\":701,\"songName\":\"Sunny Day\"}]}}");
        View room = enterRoom();
        click(room, R.id.ktv_live_room_guess_bottom_img_song);
        waitFor("the picker opened", () -> ShadowDialog.getLatestDialog() instanceof GuestSelectSongDialog);
        // acf on the picker opens the song search page.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.acf);
        View search = shown(SearchSongFragment.class);
        ((KtvClearEditText) search.findViewById(R.id.y6)).getEditText().setText("sunny");
        click(search, R.id.ec);
        waitFor("the search shows the song", () -> shows(search, "Sunny Day"));
        ((KtvDownloadProgressButton) search.findViewById(R.id.jb)).getSkinStateButton().performClick();
        // The room heard the pick while the search page covered it: its confirm opens, on top.
        waitFor("the confirm opened", () -> ShadowDialog.getLatestDialog() instanceof ConfirmSelectSongDialog);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.aft);
        waitFor("the demand went through", () -> ShadowToast.showedToast(activity.getString(R.string.oo)));
        // The demand carries the song id found by search, 701.
        assertTrue(sent("/json/v2/liveroom/demand_song").contains("songId=701"));
    }

    /** The server's top viewers (command 2) show as heads in the room's head, filled from the right; a finger on one opens that viewer's card. */
    @Test
    public void theTopViewersShowAsHeadsAndOneOpensItsCard() throws Exception {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(60, 60, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        server.respond("/head/7.png", 200, "image/png", png.toByteArray());
        View room = enterRoom();
        waitFor("the room joined its chat", () -> !chat.received(5).isEmpty());
        // Command 2 lists two top viewers; only player 7 has a head picture.
        chat.sendToRoom(88, 2, "{\"viewers\":[{\"playerId\":7,\"nickname\":\"Bo\",\"headImg\":\"/head/7.png\"},{\"playerId\":9,\"nickname\":\"Cy\"}]}");
        ViewGroup heads = (ViewGroup) room.findViewById(R.id.aez);
        // The strip holds four slots filled from the right: player 7 is at slot 2 and player 9 at
        // slot 3, so slot 1 stays invisible.
        waitFor("Bo's head shows", () -> heads.getChildCount() == 4 && showsPicture(heads.getChildAt(2)));
        assertEquals(View.INVISIBLE, heads.getChildAt(1).getVisibility());
        assertTrue(heads.getChildAt(3).isShown() && heads.getChildAt(2).getWidth() > 0 && heads.getChildAt(2).getHeight() > 0);
        // A tap on player 7's slot opens the card; act holds the card's name.
        heads.getChildAt(2).performClick();
        waitFor("Bo's card opened", () -> ShadowDialog.getLatestDialog() instanceof LivePersonalCardDialog && "Bo".equals(((TextView)
                ShadowDialog.getLatestDialog().findViewById(R.id.act)).getText().toString()));
        View cardHead = ShadowDialog.getLatestDialog().findViewById(R.id.acs);
        shadowOf(Looper.getMainLooper()).idle(); // lays the card out
        // The card's head is 80x80, its own size, not the card's width.
        assertEquals("80x80", cardHead.getWidth() + "x" + cardHead.getHeight()); // the head's size, not the card's width
    }

    /** The viewer count opens the room's viewer list: each row a 40dp head beside the name, so every viewer's row is on the list; one opens that viewer's card. */
    @Test
    public void theViewerListShowsEachViewerBesideItsHeadAndOneOpensItsCard() throws Exception {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // A 150x150 picture for player 7's head; pNum 3 with three viewers.
        android.graphics.Bitmap.createBitmap(150, 150, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        server.respond("/head/7.png", 200, "image/png", png.toByteArray());
        server.respond("/json/v2/cdn/liveroom/get_room_viewers", "{\"status\":1,\"data\":{\"pNum\":3,\"viewers\":["
                + "{\"playerBase\":{\"playerId\":7,\"nickname\":\"Bo\",\"headImg\":\"/head/7.png\"}},{\"playerBase\":{\"playerId\":9,\"nickname\":\"Cy\"}},"
                + "{\"playerBase\":{\"playerId\":11,\"nickname\":\"Dee\"}}]}}");
        // af4 is the viewer count in the room's head.
        click(enterRoom(), R.id.af4);
        waitFor("the list shows Bo's head and Dee", () -> shown(LiveViewerListFragment.class) != null
                && shows(shown(LiveViewerListFragment.class), "Dee")
                && showsPicture(shown(LiveViewerListFragment.class).findViewById(R.id.ag_)));
        View list = shown(LiveViewerListFragment.class).findViewById(R.id.ag9);
        View head = list.findViewById(R.id.ag_);
        // Checked in the first row: the head is 40x40, not the list's width.
        assertEquals("40x40", head.getWidth() + "x" + head.getHeight()); // the head's place, not the list's width
        ArrayList<View> found = new ArrayList<>();
        list.findViewsWithText(found, "Dee", View.FIND_VIEWS_WITH_TEXT);
        // The row is the parent of the name's TextView; performItemClick opens that viewer's card.
        View dee = (View) found.get(0).getParent();
        android.widget.ListView rows = (android.widget.ListView) dee.getParent();
        rows.performItemClick(dee, rows.getPositionForView(dee), 0);
        waitFor("Dee's card opened", () -> ShadowDialog.getLatestDialog() instanceof LivePersonalCardDialog && "Dee".equals(((TextView)
                ShadowDialog.getLatestDialog().findViewById(R.id.act)).getText().toString()));
    }

    /** A gift another viewer sent (command 8) shows as a notice under the room's head, whose controls stay reachable, and as a chat line with the gift's picture at the line's size. */
    @Test
    public void aGiftNoticeStandsUnderTheRoomsHead() throws Exception {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        server.respond("/gift/9.png", 200, "image/png", png.toByteArray());
        View room = enterRoom();
        waitFor("the room joined its chat", () -> !chat.received(5).isEmpty());
        // Command 8: player 7 sent three of gift 9, whose picture is served at /gift/9.png.
        chat.sendToRoom(88, 8, "{\"roomId\":88,\"nickname\":\"Bo\",\"giftName\":\"car\",\"giftNum\":3,\"sendId\":7,\"giftId\":9,\"giftUrl\":\"/gift/9.png\"}");
        ViewGroup notices = (ViewGroup) room.findViewById(R.id.gift_notice_area);
        waitFor("the notice shows", () -> notices.getChildCount() == 1 && notices.getChildAt(0).getHeight() > 0);
        int[] headAt = new int[2];
        int[] noticeAt = new int[2];
        room.findViewById(R.id.aen).getLocationOnScreen(headAt);
        notices.getChildAt(0).getLocationOnScreen(noticeAt);
        // The notice's top must be at or below the bottom edge of aen, the room's head.
        assertTrue(noticeAt[1] + " under " + headAt[1], noticeAt[1] >= headAt[1] + room.findViewById(R.id.aen).getHeight());
        // A second gift, from player 9, makes a second chat line.
        chat.sendToRoom(88, 8, "{\"roomId\":88,\"nickname\":\"Cy\",\"giftName\":\"car\",\"giftNum\":1,\"sendId\":9,\"giftId\":9,\"giftUrl\":\"/gift/9.png\"}");
        ViewGroup lines = (ViewGroup) room.findViewById(R.id.ktv_live_chat_list);
        waitFor("both gift lines show the gift", () -> lines.getChildCount() == 2 && showsPicture(lines.getChildAt(1).findViewById(R.id.afb)));
        View gift = lines.getChildAt(1).findViewById(R.id.afb);
        // The 64x64 gift picture is shown at 24x24, the chat line's size for it.
        assertEquals("24x24", gift.getWidth() + "x" + gift.getHeight());
    }

    /** Whether the image view shows a picture Glide loaded (cross-faded in from its placeholder, or from the cache). */
    private static boolean showsPicture(View view) {
        // A TransitionDrawable or GlideDrawable counts as loaded; a placeholder or an empty view
        // returns false. The view must be an ImageView.
        android.graphics.drawable.Drawable shown = ((android.widget.ImageView) view).getDrawable();
        return shown instanceof android.graphics.drawable.TransitionDrawable || shown instanceof com.bumptech.glide.load.resource.drawable.GlideDrawable;
    }

    @Test
    public void theRoomActsOnlyOnServerMessagesMeantForIt() throws Exception {
        View room = enterRoom();
        waitFor("the room joined its chat", () -> !chat.received(5).isEmpty());
        TextView head = (TextView) room.findViewById(R.id.af5);

        // The server's room config sets the heartbeat interval.
        chat.sendToRoom(88, 5, "{\"beatheart\":30000}");
        // Enter lines: the anchor's own entry is not shown, a guest's is.
        chat.sendToRoom(88, 6, "{\"playerId\":88,\"nickname\":\"Ann\"}");
        chat.sendToRoom(88, 6, "{\"playerId\":7,\"nickname\":\"Bo\"}");
        // A long name of the top giver is cut to four letters.
        chat.sendToRoom(88, 10, "{\"nickname\":\"Christopher\"}");
        View chatList = room.findViewById(R.id.ktv_live_chat_list);
        waitFor("the giver line shows", () -> chatLines(chatList).contains("恭喜Chri...成为本场贡献第1名"));
        assertTrue(chatLines(chatList).contains("Bo"));
        assertFalse(chatLines(chatList).contains("Ann"));

        // The online count of this room is shown; another room's is not.
        chat.sendToRoom(88, 18, "{\"roomId\":88,\"listenNum\":34}");
        chat.sendToRoom(88, 18, "{\"roomId\":99,\"listenNum\":500}");
        // A mute acts only on the muted player: another's is passed over, mine is told.
        chat.sendToRoom(88, 16, "{\"result\":1,\"playerId\":7}");
        chat.sendToRoom(88, 16, "{\"result\":1,\"playerId\":1001}");
        waitFor("the mute was told", () -> ShadowToast.showedToast("你被主播禁言30分钟")
                && chatLines(chatList).contains("你被主播禁言30分钟"));
        // indexOf equals lastIndexOf, so the mute line was added only once.
        assertEquals(chatLines(chatList).indexOf("你被主播禁言30分钟"), chatLines(chatList).lastIndexOf("你被主播禁言30分钟"));
        // Muted, my line is refused with a toast and not sent.
        click(room, R.id.ktv_live_room_guess_bottom_txt_chat);
        waitFor("the chat input opened", () -> ShadowDialog.getLatestDialog() instanceof CommentInputDialog);
        CommentInputDialog input = (CommentInputDialog) ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.ktv_input)).setText("hello Ann");
        // While muted, sending gives a toast and puts nothing on command 4.
        click(input.getWindow().getDecorView(), R.id.ktv_btn_send_msg);
        assertTrue(ShadowToast.showedToast("你已被主播禁言"));
        assertTrue(chat.received(4).isEmpty());
        input.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("34", head.getText().toString());
        assertEquals(30000, SocketHeartBeat.HEART_BEAT_SLEEP_TIME);
    }

    /** The stream's address is refused: the room asks six times and gives up; when the network comes back it asks again, with its retries. */
    @Test
    public void afterTheStreamAddressFailedTheNetworksReturnAsksAgainWithItsRetries() throws Exception {
        // No answer is armed for this path, so each ask for the stream address fails.
        String pull = "/video/ktv/live/getmultiktvstreamaddr.json";
        enterRoom();
        waitFor("the address was asked six times", () -> count(pull) == 6);
        // Two more seconds pass with still six asks, so the room has stopped trying.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(6, count(pull));
        // A connectivity broadcast starts a new round of six, twelve in all.
        activity.sendBroadcast(new android.content.Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor("the address was asked again six times", () -> count(pull) == 12);
    }

    @Test
    public void theAnchorOpensARoomFromTheListAndSingsASongPickedInThePanel() throws Exception {
        View room = openTheAnchorsRoom();
        click(room, R.id.ktv_live_room_anchor_bottom_img_song);
        waitFor("the panel lists the song", () -> ShadowDialog.getLatestDialog() instanceof AnchorSingDialog
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Moon River"));
        AnchorSingDialog panel = (AnchorSingDialog) ShadowDialog.getLatestDialog();
        // ach is the panel's song list and afv the pick button of its first row.
        click(((ViewGroup) panel.findViewById(R.id.ach)).getChildAt(0), R.id.afv);
        waitFor("the song is fetched, shown and reported", () -> shows(room, "Moon River")
                && sent("/json/v2/liveroom/add_anchor_singed_song") != null);
        // The report names the signed-in user 1001 as the anchor and song 501.
        assertTrue(sent("/json/v2/liveroom/add_anchor_singed_song").contains("anchorId=1001&songId=501"));
        assertFalse(panel.isShowing());
        // Sung again, the song plays from the file already downloaded; each time it is sung it is reported once.
        click(room, R.id.ktv_live_room_anchor_bottom_img_song);
        click(((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ach)).getChildAt(0), R.id.afv);
        waitFor("the song is reported again", () -> count("/json/v2/liveroom/add_anchor_singed_song") >= 2);
        assertEquals(2, count("/json/v2/liveroom/add_anchor_singed_song"));
        // The file for hashKey h501 was downloaded only once across both times the song was sung.
        assertEquals(1, count("/i/h501"));
    }

    @Test
    public void theAnchorLeavingWithADemandLeftRefusesItInThePanel() throws Exception {
        View room = openTheAnchorsRoom();
        // One open demand, id 71; dealing with it answers succ 0.
        server.respond("/json/v2/cdn/liveroom/anchor_get_demand_list", "{\"status\":1,\"data\":{\"songList\":[{\"demandId\":71,"
                + "\"nickname\":\"Ann\",\"status\":0,\"songId\":502,\"songName\":\"Let It Be\"}]}}");
        server.respond("/json/v2/liveroom/deal_demand_song", "{\"status\":1,\"data\":{\"succ\":0}}");
        // Command 12 to room 66, the room that was created, brings in the guest's demand.
        chat.sendToRoom(66, 12, "{\"demandId\":71,\"nickname\":\"Ann\",\"status\":0,\"songId\":502,\"songName\":\"Let It Be\"}");
        waitFor("the guest's demand came", () -> shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Let It Be"));
        // aex opens a prompt; its positive button leads to the panel listing the demand.
        click(room, R.id.aex);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 去处理
        waitFor("the panel lists the demand", () -> ShadowDialog.getLatestDialog() instanceof AnchorSingDialog
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Ann"));
        View panel = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // abe refuses the demand; the panel then shows R.string.po.
        click(panel, R.id.abe); // 拒绝
        waitFor("the demand is refused", () -> shows(panel, activity.getString(R.string.po)));
        // A refusal goes out as result=2 for demand 71.
        assertTrue(sent("/json/v2/liveroom/deal_demand_song").contains("demandId=71&result=2"));
    }

    /** The certified anchor opens a room from the list, with the five songs it sings set. */
    private View openTheAnchorsRoom() throws Exception {
        // Answers for each step of opening a room: certified (status 1), not already live (status
        // 0), created as room 66, the anchor's songs, the push stream and the song file.
        server.respond("/json/v2/cdn/liveroom/check_player_certification_info", "{\"status\":1,\"data\":{\"status\":1}}");
        server.respond("/json/v2/cdn/liveroom/get_roominfo", "{\"status\":1,\"data\":{\"roomInfo\":{\"roomImg\":\"c.jpg\"}}}");
        server.respond("/json/v2/cdn/liveroom/check_player_living", "{\"status\":1,\"data\":{\"status\":0}}");
        server.respond("/json/v2/liveroom/create_liveroom", "{\"status\":1,\"data\":{\"succ\":0,\"roomId\":66}}");
        server.respond("/json/v2/cdn/liveroom/get_song_demand_list", "{\"status\":1,\"data\":{\"songList\":[{\"songId\":501,"
                + "\"songName\":\"Moon River\",\"hashKey\":\"h501\"}" + ",{\"songId\":502}".repeat(4) + "]}}");
        server.respond("/json/v2/cdn/user/sing_song_list", "{\"status\":1,\"data\":{\"list\":[{\"songId\":602,\"songName\":\"Let It Be\"}]}}");
        server.respond("/json/v2/liveroom/set_song_demand_list", "{\"status\":1,\"data\":{\"succ\":0}}");
        server.respond("/json/v2/liveroom/get_push_stream", "{\"status\":1,\"data\":{\"rtmp\":[\"rtmp://127.0.0.1/live/66\"]}}");
        // 4096 bytes of audio served for hashKey h501.
        server.respond("/i/h501", 200, "audio/mpeg", new byte[4096]);
        KtvTargetManagerImpl.getInstance().getKtvTarget().startFragment("LiveRoomListFragment", new Bundle());
        ((LiveRoomListFragment) FragmentLauncher.getCurrentFragment()).getTitleBar().getRightButton().performClick();
        waitFor("the certified anchor got the create page", () -> shown(LiveRoomCreateFragment.class) != null
                && shown(LiveRoomCreateFragment.class).findViewById(R.id.abk).getVisibility() == View.VISIBLE);
        View create = shown(LiveRoomCreateFragment.class);
        // abs creates the room; with no name set it only shows a toast and sends nothing to
        // check_player_living.
        click(create, R.id.abs); // no room name: told, nothing sent
        assertTrue(ShadowToast.showedToast("请输入房间名称") && sent("/json/v2/cdn/liveroom/check_player_living") == null);
        ((EditText) create.findViewById(R.id.abq)).setText("Lin sings");
        click(create, R.id.abs);
        waitFor("the room opened with the song-list tip", () -> shown(LiveRoomFragment.class) != null
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "马上去设置"));
        // The push stream is not asked for until the song list is confirmed.
        assertEquals(null, sent("/json/v2/liveroom/get_push_stream")); // the stream waits for the confirmed song list
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // afn must be enabled and o5 present before the page is used.
        waitFor("the song-list page took the five songs", () -> shown(LiveSelectSongFragment.class) != null
                && shown(LiveSelectSongFragment.class).findViewById(R.id.afn).isEnabled()
                && shown(LiveSelectSongFragment.class).findViewById(R.id.o5) != null);
        click(shown(LiveSelectSongFragment.class), R.id.o5); // 添加 on a song the anchor sang
        // afn confirms the song list; the stream request follows.
        click(shown(LiveSelectSongFragment.class), R.id.afn);
        waitFor("the stream started", () -> sent("/json/v2/liveroom/get_push_stream") != null);
        // Exactly one LiveRoomFragment remains in the manager after the song list page closes.
        assertEquals("the room goes back on top, once", 1, activity.getSupportFragmentManager().getFragments().stream()
                .filter(page -> page instanceof LiveRoomFragment).count());
        return shown(LiveRoomFragment.class);
    }

    @Test
    public void aGiftIsSentFromThePanelsSendButtonUnderTheBalance() throws Exception {
        // Five gifts; gift 2 has a picture and a corner tag, both served as 60x60 PNGs.
        server.respond("/json/v2/cdn/gift/list_v2", "{\"status\":1,\"data\":{\"list\":[{\"title\":\"hot\",\"giftList\":["
                + "{\"id\":9,\"name\":\"car\",\"price\":50},{\"id\":2,\"name\":\"b\",\"price\":2,\"img\":\"/gift/2.png\",\"tagImg\":\"/gift/tag.png\"},{\"id\":3,\"name\":\"c\",\"price\":3},"
                + "{\"id\":4,\"name\":\"d\",\"price\":4},{\"id\":5,\"name\":\"e\",\"price\":5}]}]}}");
        server.respond("/json/v2/find_player_money", "{\"status\":1,\"data\":{\"totalKb\":520}}");
        server.respond("/json/v2/liveroom/send_gift", "{\"status\":1,\"data\":true}");
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(60, 60, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        server.respond("/gift/2.png", 200, "image/png", png.toByteArray());
        server.respond("/gift/tag.png", 200, "image/png", png.toByteArray());
        View room = enterRoom();
        click(room, R.id.ktv_live_room_guess_bottom_img_gift);
        waitFor("the panel shows the balance", () -> ShadowDialog.getLatestDialog() instanceof SendGiftDialog
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "520"));
        View panel = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // bez and bf1 must both be laid out with a height.
        assertTrue(panel.findViewById(R.id.bez).getHeight() > 0 && panel.findViewById(R.id.bf1).getHeight() > 0);
        int[] pagerAt = new int[2];
        int[] gridAt = new int[2];
        panel.findViewById(R.id.bex).getLocationOnScreen(pagerAt);
        panel.findViewById(R.id.bf3).getLocationOnScreen(gridAt);
        // The grid's top equals the pager's top.
        assertEquals(pagerAt[1], gridAt[1]); // the gifts right under the tabs, no empty strip above them
        // the selected car's cell is as high as the second row's, its price above that row's name
        ViewGroup grid = (ViewGroup) panel.findViewById(R.id.bf3);
        // Five cells, with cell 4 starting the second row.
        waitFor("the grid shows two rows", () -> grid.getChildCount() == 5 && grid.getChildAt(4).getHeight() > 0);
        // b's picture and corner tag (60 px pictures) take their places' sizes: b's cell is as high as the others
        View b = grid.getChildAt(1);
        waitFor("b shows its picture and tag", () -> showsPicture(b.findViewById(R.id.az0)) && showsPicture(b.findViewById(R.id.bfs)));
        shadowOf(Looper.getMainLooper()).idle();
        // Gift 2's 60 px picture is drawn at 30x30, and its cell is as high as cell 4.
        assertEquals("30x30 " + grid.getChildAt(4).getHeight(), b.findViewById(R.id.az0).getWidth() + "x"
                + b.findViewById(R.id.az0).getHeight() + " " + b.getHeight());
        View car = grid.getChildAt(0);
        // bfq's background marks the first gift, the car, as selected.
        assertTrue(car.findViewById(R.id.bfq).getBackground() != null);
        assertEquals(grid.getChildAt(4).getHeight(), car.getHeight());
        int[] priceAt = new int[2];
        int[] rowAt = new int[2];
        car.findViewById(R.id.bfw).getLocationOnScreen(priceAt);
        grid.getChildAt(4).getLocationOnScreen(rowAt);
        // The bottom of the car's price, bfw, must not pass the top of the second row.
        assertTrue(priceAt[1] + " " + rowAt[1], priceAt[1] + car.findViewById(R.id.bfw).getHeight() <= rowAt[1]);
        assertEquals("赠送", ((TextView) panel.findViewById(R.id.bf1)).getText().toString());
        click(panel, R.id.bf1);
        waitFor("the gift was sent", () -> sent("/json/v2/liveroom/send_gift") != null);
        String gift = sent("/json/v2/liveroom/send_gift");
        // The send goes out for gift 9, count 1, from user 1001.
        assertTrue(gift, gift.contains("giftId=9") && gift.contains("giftNum=1") && gift.contains("senderId=1001"));
    }

    @Test
    public void enteringARoomFetchesTheBigGiftsPackAndTheGiftIsReadyToPlayOnceItIsUnpacked() throws Exception {
        java.io.ByteArrayOutputStream pack = new java.io.ByteArrayOutputStream();
        // A zip with three entries, each holding its own name's bytes, served as gift 31's pack.
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(pack)) {
            for (String name : new String[] {"data.svga", "1.png", "2.png"}) {
                zip.putNextEntry(new java.util.zip.ZipEntry(name));
                zip.write(name.getBytes());
            }
        }
        server.respond("/gift/pack/31.zip", 200, "application/zip", pack.toByteArray());
        // This answer uses code 0 rather than status 1; bigGiftMiddlePack points at the zip above.
        server.respond("/json/v2/big_gift_list", "{\"code\":0,\"data\":{\"isCheck\":1,\"bigGiftList\":[{\"bigGiftId\":31,"
                + "\"bigGiftVersion\":2,\"type\":2,\"bigGiftMiddlePack\":\"" + server.getBaseUrl() + "/gift/pack/31.zip\"}]}}");
        enterRoom();
        // findPlayableGift returns non-null once the pack is fetched and unpacked; the svga file
        // lies in a folder named 31.
        waitFor("the big gift is ready", () -> GiftResourceManager.getInstance().findPlayableGift(31) != null);
        assertTrue(GiftResourceManager.getInstance().findPlayableGift(31).svgaMovieEntityFilePath.endsWith("/31/data.svga"));
    }

    @Test
    public void followingTheAnchorFromHisCardTurnsTheRoomHeadToFollowed() throws Exception {
        UserInfo ann = new UserInfo();
        ann.setUserId(88);
        ann.setNickname("Ann");
        ann.setStatus(1);
        // answer sets the profile returned for user 88; it is cleared with null at the end.
        OtherUserInfoProtocol.answer(88, ann);
        View room = enterRoom();
        ViewSwitcher follow = (ViewSwitcher) room.findViewById(R.id.aeu);
        // aes shows the anchor's name; aeu is the follow switch, which starts on 关注.
        waitFor("the head shows Ann and 关注", () -> "Ann".equals(((TextView) room.findViewById(R.id.aes)).getText().toString())
                && "关注".equals(((TextView) follow.getCurrentView()).getText().toString()));
        // aep opens the anchor's card; ad1 on it follows.
        click(room, R.id.aep);
        waitFor("the anchor's card opened", () -> ShadowDialog.getLatestDialog() instanceof LivePersonalCardDialog);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.ad1);
        waitFor("the head shows 已关注", () -> "已关注".equals(((TextView) follow.getCurrentView()).getText().toString()));
        // Clears the profile so later tests start without it.
        OtherUserInfoProtocol.answer(88, null);
    }

    /** The card shown again for another player follows him on a tap that comes before his relation with the user is known. */
    @Test
    public void theCardShownForAnotherPlayerFollowsHimOnATapBeforeHisRelationCame() throws Exception {
        UserInfo ann = new UserInfo();
        ann.setUserId(88);
        ann.setNickname("Ann");
        ann.setStatus(1);
        OtherUserInfoProtocol.answer(88, ann);
        UserInfo bo = new UserInfo();
        bo.setUserId(7);
        bo.setNickname("Bo");
        bo.setStatus(1);
        OtherUserInfoProtocol.answer(7, bo);
        // User 88 starts as followed, so the card shows 已关注.
        OtherUserInfoProtocol.follow(88, true);
        View room = enterRoom();
        waitFor("the head shows Ann", () -> "Ann".equals(((TextView) room.findViewById(R.id.aes)).getText().toString()));
        click(room, R.id.aep);
        waitFor("Ann's card shows 已关注", () -> ShadowDialog.getLatestDialog() instanceof LivePersonalCardDialog
                && "已关注".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ad1)).getText().toString()));
        LivePersonalCardDialog card = (LivePersonalCardDialog) ShadowDialog.getLatestDialog();
        card.dismiss();
        com.zaltatro.dto.sing.scommon.PlayerBase player = new com.zaltatro.dto.sing.scommon.PlayerBase();
        player.setPlayerId(7);
        player.setNickname("Bo");
        // The same card is shown again, now for player 7.
        card.showDialog(88, player, false);
        click(card.getWindow().getDecorView(), R.id.ad1); // at once: the main thread has not run, so Bo's relation has not come
        // relation(7) reaches 1 once the tap has followed player 7.
        waitFor("Bo is followed", () -> OtherUserInfoProtocol.relation(7) == 1);
        // Clears the follows and profiles set above, since this state is shared across tests.
        OtherUserInfoProtocol.follow(7, false);
        OtherUserInfoProtocol.follow(88, false);
        OtherUserInfoProtocol.answer(7, null);
        OtherUserInfoProtocol.answer(88, null);
    }

    /** A card's star level is named as a star level; the wealth level of the same number names only the wealth card. */
    @Test
    public void aStarLevelCardDoesNotShowTheWealthLevelsName() {
        // Wealth level 3 is given a name; the finally block clears it even if a check fails.
        WealthLevelManager.getInstance().putLevel(3, "富豪", "");
        try {
            PersonalCardLevelView wealth = new PersonalCardLevelView(activity, null);
            wealth.setType(1);
            wealth.showWealthLevel(3, "", 0);
            assertEquals("富豪", ((TextView) wealth.findViewById(R.id.level_value)).getText().toString());
            PersonalCardLevelView star = new PersonalCardLevelView(activity, null);
            star.setType(2);
            star.showStarLevel(3, "", 0);
            // With type 2 the same level 3 shows as "Lv3", not the wealth name.
            assertEquals("Lv3", ((TextView) star.findViewById(R.id.level_value)).getText().toString());
        } finally {
            WealthLevelManager.getInstance().clear();
        }
    }

    /** A viewer who follows the anchor taps the head's 已关注 switch: asked first, 不再关注 unfollows and the head shows 关注. */
    @Test
    public void aFollowerUnfollowsTheAnchorFromTheRoomHeadAfterConfirming() throws Exception {
        UserInfo ann = new UserInfo();
        ann.setUserId(88);
        ann.setNickname("Ann");
        ann.setStatus(1);
        OtherUserInfoProtocol.answer(88, ann);
        View room = enterRoom();
        ViewSwitcher follow = (ViewSwitcher) room.findViewById(R.id.aeu);
        waitFor("the head shows 关注", () -> "关注".equals(((TextView) follow.getCurrentView()).getText().toString()));
        // The first tap on aeu follows; the second asks, and its positive button unfollows.
        click(room, R.id.aeu);
        waitFor("the head shows 已关注", () -> "已关注".equals(((TextView) follow.getCurrentView()).getText().toString()));
        click(room, R.id.aeu);
        waitFor("the unfollow is asked", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "真的不想关注我了吗"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 不再关注
        waitFor("the head shows 关注 again", () -> "关注".equals(((TextView) follow.getCurrentView()).getText().toString()));
        // relation(88) is 0 after the unfollow.
        assertEquals(0, OtherUserInfoProtocol.relation(88));
        OtherUserInfoProtocol.answer(88, null);
    }

    /** From the anchor's card: 主页, and 确认 to leave the room for the host's user centre. */
    private void openTheAnchorsUserCentre(View room) throws Exception {
        waitFor("the head shows Ann", () -> "Ann".equals(((TextView) room.findViewById(R.id.aes)).getText().toString()));
        click(room, R.id.aep);
        waitFor("the anchor's card opened", () -> ShadowDialog.getLatestDialog() instanceof LivePersonalCardDialog);
        // ad0 on the card asks to leave the room; the positive button confirms.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.ad0);
        waitFor("the leave-room confirm opened", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The user centre's class is compared by name, since the tests do not import it.
        waitFor("the user centre opened", () -> FragmentLauncher.getCurrentFragment() != null && FragmentLauncher.getCurrentFragment()
                .getClass().getName().equals("com.zaltatro.android.userCenter.newest.NewestUserCenterMainFragment"));
    }

    @Test
    public void theAnchorsCardOpensTheHostsUserCentreWithTheAnchorsId() throws Exception {
        openTheAnchorsUserCentre(enterRoom());
        // The user centre gets the anchor's id, 88, as guest_user_id.
        assertEquals(88, FragmentLauncher.getCurrentFragment().getArguments().getInt("guest_user_id"));
    }

    @Test
    public void backFromTheAnchorsUserCentreShowsTheRoomList() throws Exception {
        // The room list is opened first, so back from the user centre must land on it.
        KtvTargetManagerImpl.getInstance().getKtvTarget().startFragment("LiveRoomListFragment", new Bundle());
        openTheAnchorsUserCentre(enterRoom());
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The list must be the current fragment and its view must be shown.
        assertTrue(FragmentLauncher.getCurrentFragment() instanceof LiveRoomListFragment && shown(LiveRoomListFragment.class).isShown());
    }
}
