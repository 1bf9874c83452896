/*
 * Runs the opus play page under Robolectric against a local BackendStubServer. Each test registers
 * JSON answers with server.respond, opens the page through the host's KtvModule target, the global
 * play delegate or FragmentLauncher, then drives the main looper until a condition holds. It then
 * checks views, dialogs, popups, toasts, ShadowMediaPlayer states and the recorded request paths.
 * Answers must be registered before the page opens, because the page sends its requests while it
 * opens. Setup and teardown reset the global state the tests share: the server host, the global
 * play delegate, the tap filter's static mark, the WeChat switch and the sign-in.
 */
package com.zaltatro.ktv.android.playopus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.userCenter.UserInfo;
import com.zaltatro.common.userCenter.protocol.OtherUserInfoProtocol;
import com.zaltatro.common.share.model.WeChatApi;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.player.manager.BasePlayerManager;
import com.zaltatro.dto.sing.opus.CommentData;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.host.HostActivity;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.CommentInputDialog;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.sendgift.help.SendGiftDialog;
import com.zaltatro.ktv.android.song.entity.KtvGenericOpus;
import com.zaltatro.ktv.android.common.constant.KtvUrlConfig;
import com.zaltatro.ktv.framework.delegate.KtvOpusGlobalPlayDelegate;
import com.zaltatro.ktv.util.click.ClickFilter;
import com.zaltatro.ktv.framework.delegate.KtvTargetManagerImpl;
import com.zaltatro.ktv.framework.service.KtvService;
import com.zaltatro.ktv.module.GlobalPlayDelegate;
import com.zaltatro.ktv.module.KtvModule;
import com.zaltatro.ktv.module.PlayerServiceBase;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

/** The opus play page opened by the host with an opus id: the opus loads from the backend stand-in and plays; its gift, comment and praise entries. */
@RunWith(RobolectricTestRunner.class)
public class PlayOpusJobsTest {

    /**
     * Path of the opus info request; a test that answers it again after opening replaces the
     * earlier answer for the next page that asks.
     */
    private static final String OPUS_INFO = "/json/v2/cdn/opus/get_opusinfo/v03";

    /**
     * Started fresh for each test; its recorded requests are what paths() reads.
     */
    private BackendStubServer server;
    /**
     * Set by openOpus and by tests that build the activity themselves, so teardown can destroy it;
     * tests that keep the activity local leave it null.
     */
    private ActivityController<HostActivity> host;
    /**
     * KtvUrlConfig.serverHost is static, so the value from before the test is kept here and put
     * back in teardown.
     */
    private String oldHost;

    @Before
    public void startServer() throws Exception {
        // The server must be running before its base URL is read on the next lines.
        server = new BackendStubServer().start();
        oldHost = KtvUrlConfig.serverHost;
        // Every backend address the app builds from serverHost now points at the local server,
        // which records each request.
        KtvUrlConfig.serverHost = server.getBaseUrl();
        Application app = RuntimeEnvironment.getApplication();
        // Binding KtvService now connects to the binder of a service instance created by
        // Robolectric, so code that binds to it gets that binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, KtvService.class),
                Robolectric.setupService(KtvService.class).onBind(null));
    }

    @After
    public void stopServer() throws Exception {
        // The page and the global player outlive a test: the page goes, and the play list empties.
        if (host != null) {
            // Destroying the activity first lets the page tear down before the global player and
            // sign-in state are reset below.
            host.pause().stop().destroy();
        }
        // Called even when no opus was opened; getInstance(null) returns the shared delegate
        // without an activity.
        KtvOpusGlobalPlayDelegate.getInstance(null).close();
        // the tap filter's mark is static: the next test's clock restarts, and its first tap counts
        ReflectionHelpers.setStaticField(ClickFilter.class, "lastClickTime", 0L);
        // The WeChat switch is static and set by the share tests, so each test starts with it off.
        WeChatApi.setWeChat(false, 0);
        // Tests that sign in as the owner or another user would otherwise leave that user signed
        // in for the next test.
        EnvironmentHelper.signOut();
        KtvUrlConfig.serverHost = oldHost;
        // Stopped last, after the page that sends requests to it is gone.
        server.stop();
    }

    /**
     * Polls the condition up to 250 times, 20 ms apart, and returns quietly on timeout, so the
     * caller's following assertion reports the failure. That is about 5 s of real time and 5 s of
     * looper time at most.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked before the first pause, so a condition that already holds costs
        // no wait.
        for (int i = 0; i < 250 && !condition.call(); i++) {
            // Real sleep lets background work such as HTTP calls and media threads progress; the
            // looper step below then runs what they posted to the main thread.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Opens the page with an opus, answered by the stand-in, and waits until it plays. */
    private HostActivity openOpus(long opusId) throws Exception {
        // Default opener: the KtvModule's create step runs before the fragment is started.
        return openOpus(opusId, () -> {
            KtvModule module = KtvTargetManagerImpl.getInstance().getKtvTarget();
            module.onKtvCreate();
            // Runs what onKtvCreate posted, so the module is ready when startFragment is called.
            shadowOf(Looper.getMainLooper()).idle();
            Bundle args = new Bundle();
            // The page reads the opus id from this key; a bundle without it is covered by
            // withoutAnOpusIdThePageLoadsNothing.
            args.putLong("PLAY_OPUS_ID_KEY", opusId);
            // startFragment returns whether the named page was started; false fails the test here
            // rather than in a later wait.
            assertTrue(module.startFragment("PlayOpusFragment", args));
        });
    }

    /**
     * Answers the opus info request with an opus named "Night Song" and opusHash "opushash" plus
     * the id. That hash is what ties it to the audio path served in openOpus: for 77 the hash is
     * opushash77 and the audio is asked at /i/opushash77. The owner is playerId 9 with head image
     * /head/9.png, and giftNum 7 is the count later read from R.id.awj.
     */
    private void answerOpus(long opusId) {
        server.respond(OPUS_INFO, "{\"status\":1,\"data\":{\"commentNum\":3,\"praiseNum\":4,\"listenNum\":12,\"giftNum\":7,"
                + "\"baseInfo\":{\"opusId\":" + opusId + ",\"opusName\":\"Night Song\",\"opusHash\":\"opushash" + opusId + "\",\"songId\":5,"
                + "\"songHash\":\"songhash5\",\"status\":1,\"allowChorusType\":2,\"player\":{\"playerId\":9,\"nickname\":\"Lin\",\"headImg\":\"/head/9.png\"}}}}");
    }

    /** The stand-in answers the opus and serves its audio file; the opener opens it in the host activity. */
    private HostActivity openOpus(long opusId, Runnable opener) throws Exception {
        // The bytes name the opus id, so the media info provider below can tell this opus's file
        // from any other.
        byte[] audio = ("audio of opus " + opusId).getBytes("UTF-8");
        // Served at the path built from the opus hash, with status 200 and type audio/mp4.
        server.respond("/i/opushash" + opusId, 200, "audio/mp4", audio);
        // The player knows the length of a file that holds the bytes the stand-in served.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                String path = ReflectionHelpers.getField(source, "dataSource");
                return Arrays.equals(audio, Files.readAllBytes(Paths.get(path))) ? new ShadowMediaPlayer.MediaInfo(3000, 0) : null;
            } catch (IOException e) {
                return null;
            }
        });
        // Registered before the opener runs, so an opener that answers OPUS_INFO again replaces
        // this answer.
        answerOpus(opusId);
        // setup() takes the activity through create, start and resume; it is kept in host for
        // teardown.
        host = Robolectric.buildActivity(HostActivity.class).setup();
        HostActivity activity = host.get();
        // The opener starts the page; until it runs, no page exists and no opus request is sent.
        opener.run();
        // Waits until getPlayStatus(2) reports playing and the page title shows the opus name, so
        // callers start from a loaded, playing opus; on timeout the activity is returned anyway
        // and the caller's assertions fail.
        waitFor(() -> players().getPlayStatus(2) == BasePlayerManager.STATE_PLAYING && "Night Song".equals(
                String.valueOf(page(activity).getTitleDelegate().getTitle())));
        return activity;
    }

    private static PlayOpusFragment page(HostActivity activity) {
        // The page is added under its class name as tag; this returns null when no page was added.
        return (PlayOpusFragment) activity.getSupportFragmentManager().findFragmentByTag(PlayOpusFragment.class.getName());
    }

    private static PlayerServiceBase players() {
        // Shared player manager whose getPlayStatus(2) the tests compare against the
        // BasePlayerManager states.
        return KtvTargetManagerImpl.getInstance().getPlayersManager();
    }

    @Test
    public void anOpusLoadsAndPlays() throws Exception {
        HostActivity activity = openOpus(77L);
        assertEquals("Night Song", String.valueOf(page(activity).getTitleDelegate().getTitle()));
        assertEquals(BasePlayerManager.STATE_PLAYING, players().getPlayStatus(2));
        // the player's time labels: the opus's 3 s length, and the position as mm:ss
        TextView total = activity.findViewById(R.id.fx);
        waitFor(() -> "00:03".equals(total.getText().toString()));
        assertEquals("00:03", total.getText().toString());
        // R.id.fv is checked against any value from 00:00 to 00:03, since the position moves while
        // the waits run.
        assertTrue(((TextView) activity.findViewById(R.id.fv)).getText().toString().matches("00:0[0-3]"));
        // The opus info request carries the opus id and fromType=0 as its query.
        assertTrue(paths(0).toString(), paths(0).contains("/json/v2/cdn/opus/get_opusinfo/v03?opusId=77&fromType=0"));
        // the opus's audio came from its address on the backend stand-in
        assertTrue(paths(0).toString(), server.getRequests().stream().anyMatch(r -> r.path.equals("/i/opushash77")));
        // the owner's head beside the name, its picture asked for
        View head = activity.findViewById(R.id.b1k).findViewById(R.id.ktv_avatar_image);
        // Width, height and visibility go into one string, so a failure shows all three at once; a
        // missing view reads "none".
        assertEquals("55x55 shown", head == null ? "none" : head.getWidth() + "x" + head.getHeight() + (head.isShown() ? " shown" : ""));
        // The head image path comes from headImg in answerOpus's reply.
        assertTrue(paths(0).toString(), server.getRequests().stream().anyMatch(r -> r.path.equals("/head/9.png")));
    }

    @Test
    public void theMiniBarOpensTheHostsOpusWhenNothingPlays() throws Exception {
        // Opens through the global play delegate with both the id and the hash, without the
        // onKtvCreate step of the default opener.
        HostActivity activity = openOpus(80L, () -> KtvTargetManagerImpl.getInstance().getGlobalPlayDelegate(host.get())
                .startOpusFragment(80L, "opushash80"));
        assertEquals("Night Song", String.valueOf(page(activity).getTitleDelegate().getTitle()));
        // The page opened this way still asks for the opus info by id.
        assertTrue(paths(0).toString(), paths(0).contains("/json/v2/cdn/opus/get_opusinfo/v03?opusId=80&fromType=0"));
        assertEquals(BasePlayerManager.STATE_PLAYING, players().getPlayStatus(2));
    }

    @Test
    public void anOpusWhoseAudioTheServerLacksTellsTheUserPlayingFailed() throws Exception {
        // External storage is set to mounted before the page opens, so the page sees mounted
        // storage when it handles the audio.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Only the opus info is answered; no answer is registered for /i/opushash81 and no media
        // info provider is set, so the play cannot succeed.
        answerOpus(81L);
        host = Robolectric.buildActivity(HostActivity.class).setup();
        Bundle args = new Bundle();
        args.putLong("PLAY_OPUS_ID_KEY", 81L);
        assertTrue(KtvTargetManagerImpl.getInstance().getKtvTarget().startFragment("PlayOpusFragment", args));
        // The toast text is the one the page shows when the opus fails to play.
        waitFor(() -> ShadowToast.showedToast("作品播放失败！"));
        assertTrue(ShadowToast.showedToast("作品播放失败！"));
    }

    /**
     * Taps a view, then gives background work time to finish.
     */
    private void click(HostActivity activity, int id) throws Exception {
        // Advances the looper clock 1 s first, so the tap isn't taken as following too closely on
        // an earlier one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
        // Three rounds of 100 ms real sleep and 100 ms of looper time: 300 ms for requests to go
        // out and their results to reach the main thread.
        for (int i = 0; i < 3; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Each recorded request from index from onward, as "path?query". Passing the size taken before
     * an action gives only what that action sent, such as the praise request in
     * theGiftCommentAndPraiseEntriesOpenTheirDialogsAndSendThePraise.
     */
    private List<String> paths(int from) {
        List<String> paths = new ArrayList<>();
        for (BackendStubServer.RecordedRequest request : server.getRequests().subList(from, server.getRequests().size())) {
            paths.add(request.path + "?" + request.query);
        }
        return paths;
    }

    @Test
    public void theGiftCommentAndPraiseEntriesOpenTheirDialogsAndSendThePraise() throws Exception {
        HostActivity activity = openOpus(78L);
        // Signed in after the page opened, so the gift list request sent by the tap carries
        // playerId=501.
        EnvironmentHelper.signIn(501L, "token", "Wu", "");
        // Requests from opening the page are left out of the paths checked below.
        int before = server.getRequests().size();

        // Five gifts: the first, id 9, has hot 5, and the rest have only a price. So the grid must
        // hold five cells, and the first one's label reads "+5" after its prefix.
        server.respond("/json/v2/cdn/gift/list_v2", "{\"status\":1,\"data\":{\"list\":[{\"title\":\"hot\",\"giftList\":["
                + "{\"id\":9,\"name\":\"car\",\"price\":50,\"hot\":5},{\"id\":2,\"price\":2},{\"id\":3,\"price\":3},{\"id\":4,\"price\":4},{\"id\":5,\"price\":5}]}]}}");
        click(activity, R.id.azl);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SendGiftDialog);
        // The gift list is asked for page 1, 100 per page, for the signed-in player.
        assertTrue(paths(before).toString(), paths(before).contains("/json/v2/cdn/gift/list_v2?page=1&pageSize=100&playerId=501"));
        // the selected car shows its 热度 over its cell, which stays as high as the second row's
        android.view.ViewGroup grid = (android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.bf3);
        // Waits for five laid-out cells with the first cell's R.id.bfy label visible.
        waitFor(() -> grid.getChildCount() == 5 && grid.getChildAt(4).getHeight() > 0 && grid.getChildAt(0).findViewById(R.id.bfy).isShown());
        shadowOf(Looper.getMainLooper()).idle();
        // Text and height are joined into one string: if the fifth cell is 120 px high, the
        // expected value is the label plus " 120". So the first cell, with its label shown, must
        // be exactly as high as the fifth, which sits in the second row.
        assertEquals("热度+5 " + grid.getChildAt(4).getHeight(), ((TextView) grid.getChildAt(0).findViewById(R.id.bfy)).getText()
                + " " + grid.getChildAt(0).getHeight());

        click(activity, R.id.azk);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CommentInputDialog);

        int beforePraise = server.getRequests().size();
        // The size is taken again after the comment dialog opened, so only requests sent by the
        // praise tap are compared.
        click(activity, R.id.azi);
        waitFor(() -> server.getRequests().size() > beforePraise);
        // Exactly one request: the praise, naming the owner's playerId 9 from answerOpus and opus
        // 78.
        assertEquals(java.util.Collections.singletonList("/json/v2/opus/praise/v2?playerId=9&opusId=78&opusType=0&source=0"),
                paths(beforePraise));
    }

    @Test
    public void theFollowButtonFollowsTheOpusOwner() throws Exception {
        UserInfo lin = new UserInfo();
        lin.setUserId(9);
        lin.setNickname("Lin");
        // Registers the profile of player 9, the opus owner, so the follow flow can find it.
        OtherUserInfoProtocol.answer(9, lin);
        // Signed in before the page opens, as a user other than the owner.
        EnvironmentHelper.signIn(502L, "token", "Wu", "");
        HostActivity activity = openOpus(83L);
        click(activity, R.id.b1g);
        waitFor(() -> ShadowToast.showedToast("关注成功"));
        assertTrue(ShadowToast.showedToast("关注成功"));
        // After the follow succeeds, R.id.b1g shows a different label.
        assertEquals("聊天", ((TextView) activity.findViewById(R.id.b1g)).getText().toString());
    }

    @Test
    public void theOwnerPutsACommentsAuthorOnTheBlacklistFromTheCommentsMenu() throws Exception {
        UserInfo mei = new UserInfo();
        mei.setUserId(12);
        OtherUserInfoProtocol.answer(12, mei);
        // Signed in as player 9, who owns the opus, so the comments' menu is the owner's.
        EnvironmentHelper.signIn(9L, "token", "Lin", "");
        // One comment, by player 12, whose profile is registered above.
        server.respond("/json/v2/audition/comment_page", "{\"status\":1,\"data\":{\"commentList\":[{\"commentId\":5,\"playerId\":12,\"playerNick\":\"Mei\",\"content\":\"真好听\"}]}}");
        HostActivity activity = openOpus(84L);
        ListView comments = ((KtvPullToRefreshListView) activity.findViewById(R.id.ayq)).getRefreshableView();
        // The list's first item becomes a CommentData once the comment page reply is loaded.
        waitFor(() -> comments.getAdapter().getItem(0) instanceof CommentData);
        comments.performItemClick(comments.getAdapter().getView(0, null, comments), 0, 0);
        // The item click opens a popup; R.id.lh in it is the item the test taps.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lh).performClick();
        ArrayList<View> ok = new ArrayList<>();
        // The confirm dialog's button is found by its text, not by an id.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();
        waitFor(() -> ShadowToast.showedToast("成功加黑名单"));
        assertTrue(ShadowToast.showedToast("成功加黑名单"));
    }

    @Test
    public void aCommentsPraiseSendsItsStatusAndCountsIt() throws Exception {
        EnvironmentHelper.signIn(601L, "token", "Wu", "");
        server.respond("/json/v2/audition/comment_page", "{\"status\":1,\"data\":{\"commentList\":[{\"commentId\":5,\"playerId\":12,\"playerNick\":\"Mei\",\"content\":\"真好听\"}]}}");
        HostActivity activity = openOpus(85L);
        ListView comments = ((KtvPullToRefreshListView) activity.findViewById(R.id.ayq)).getRefreshableView();
        waitFor(() -> comments.getAdapter().getItem(0) instanceof CommentData);
        View row = comments.getAdapter().getView(0, null, comments);
        // The same filter sequence as the other taps, done by hand here because the tap below
        // isn't made through click().
        ClickFilter.isFastClick(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.findViewById(R.id.azu).performClick();
        // Polls the recorded paths until the comment status request appears.
        waitFor(() -> paths(0).stream().anyMatch(p -> p.startsWith("/json/v2/audition/comment_status")));
        // The query starts with the opus and comment ids and ends with the signed-in user 601 and
        // status=1.
        assertTrue(paths(0).toString(), paths(0).stream().anyMatch(p -> p.startsWith("/json/v2/audition/comment_status?opusId=85&commentId=5")
                && p.endsWith("&clickPlayerId=601&status=1")));
        // The comment carries no niceCount, so the count shown after the tap is 1.
        assertEquals("1", ((TextView) row.findViewById(R.id.azv)).getText().toString());
    }

    /** The server refuses a comment's praise: the comment shows its count and state from before the tap again. */
    @Test
    public void aCommentsPraiseTheServerRefusesIsTakenBack() throws Exception {
        EnvironmentHelper.signIn(601L, "token", "Wu", "");
        // niceCount 2 is the count the row must show again once the praise is refused.
        server.respond("/json/v2/audition/comment_page", "{\"status\":1,\"data\":{\"commentList\":[{\"commentId\":5,\"playerId\":12,\"playerNick\":\"Mei\",\"content\":\"真好听\",\"niceCount\":2}]}}");
        // A status-1 reply whose data is false is the refusal.
        server.respond("/json/v2/audition/comment_status", "{\"status\":1,\"data\":false}");
        HostActivity activity = openOpus(85L);
        ListView comments = ((KtvPullToRefreshListView) activity.findViewById(R.id.ayq)).getRefreshableView();
        waitFor(() -> comments.getAdapter().getItem(0) instanceof CommentData);
        ClickFilter.isFastClick(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The row is taken from the adapter and clicked directly.
        comments.getAdapter().getView(0, null, comments).findViewById(R.id.azu).performClick();
        CommentData comment = (CommentData) comments.getAdapter().getItem(0);
        // Waits both for the request and for the comment's status to return to 0, since the reply
        // is handled after the request is recorded.
        waitFor(() -> paths(0).stream().anyMatch(p -> p.startsWith("/json/v2/audition/comment_status")) && comment.getStatus() == 0);
        assertEquals(0, comment.getStatus());
        // A fresh row view from the adapter shows the count bound after the refusal.
        assertEquals("2", ((TextView) comments.getAdapter().getView(0, null, comments).findViewById(R.id.azv)).getText().toString());
    }

    @Test
    public void thePraiseTabsRowsHoldTheirPlayersHeads() throws Exception {
        // One praise row by player 12 with head image /head/12.png.
        server.respond("/json/v2/opus/praise", "{\"status\":1,\"data\":{\"praiseInfo\":[{\"playerBase\":{\"playerId\":12,\"nickname\":\"Mei\",\"headImg\":\"/head/12.png\"},\"praiseTime\":1700000000000}]}}");
        HostActivity activity = openOpus(86L);
        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.b2s)).setCurrentItem(1);
        PlayOpusPraisedFragment praised = (PlayOpusPraisedFragment) page(activity).getChildFragmentManager().findFragmentByTag("fragment_tag_praised");
        ListView rows = ((KtvPullToRefreshListView) praised.getView().findViewById(R.id.ayq)).getRefreshableView();
        // The first item is a PraiseInfo once the praise reply is loaded.
        waitFor(() -> rows.getAdapter().getItem(0) instanceof com.zaltatro.dto.sing.opus.PraiseInfo);
        View row = rows.getAdapter().getView(0, null, rows);
        assertTrue(row.findViewById(R.id.ktv_avatar_image) instanceof android.widget.ImageView);
        // The row's head image is fetched from the path in the reply.
        waitFor(() -> server.getRequests().stream().anyMatch(r -> r.path.equals("/head/12.png")));
        assertTrue(paths(0).toString(), server.getRequests().stream().anyMatch(r -> r.path.equals("/head/12.png")));
    }

    @Test
    public void theShareButtonsWeChatItemSendsTheOpusToWeChat() throws Exception {
        // Turns the WeChat switch on with the given value; teardown turns it off.
        WeChatApi.setWeChat(true, 553779201);
        HostActivity activity = openOpus(80L);
        click(activity, R.id.azn);
        // The share dialog's item list is found by searching its window's views.
        ListView items = find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Items are matched by their toString against the string R.string.a0p; each match is
            // clicked.
            if (activity.getString(R.string.a0p).equals(items.getAdapter().getItem(i).toString())) {
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
            }
        }
        waitFor(() -> !WeChatApi.getSent().isEmpty());
        // Exactly one message was sent.
        assertEquals(1, WeChatApi.getSent().size());
        // the work's title and its page's address, the singer's words as the description
        WXMediaMessage sent = (WXMediaMessage) WeChatApi.getSent().get(0).message;
        assertEquals("Night Song", sent.title);
        // The description must hold the owner's nickname from answerOpus.
        assertTrue(sent.description, sent.description.contains("Lin"));
        String address = ((com.tencent.mm.sdk.modelmsg.WXMusicObject) sent.mediaObject).musicUrl;
        // The musicUrl must be an http address that carries the opus id after /listen.
        assertTrue(address, address.startsWith("http") && address.contains("/listen?opusId=80"));
    }

    /** Counts the work's append info as the page's subscribers get it. */
    public static class AppendInfoSeen {
        /**
         * Written only on the main thread by the event handler.
         */
        int count;

        /**
         * greenrobot EventBus finds this handler by its public onEventMainThread name and delivers
         * on the main thread.
         */
        public void onEventMainThread(com.zaltatro.ktv.android.playopus.event.OpusAppendInfoEvent event) {
            count++;
        }
    }

    /** A work with a third-party share text and a lyric channel, in no activity: its share address carries that channel. */
    @Test
    public void aWorksShareCarriesItsLyricsChannelWithoutAnActivity() throws Exception {
        // The append info carries a share text and a lyric channel id of 7.
        server.respond("/json/v2/cdn/opus/get_appendinfo2", "{\"status\":1,\"data\":{\"outShareContext\":\"一起听\",\"opusLrc\":{\"channelId\":7}}}");
        WeChatApi.setWeChat(true, 553779201);
        AppendInfoSeen seen = new AppendInfoSeen();
        // Registered before the page opens, so the event sent while it loads is counted.
        de.greenrobot.event.EventBus.getDefault().register(seen);
        HostActivity activity;
        try {
            activity = openOpus(80L);
            // Waits for the event, then drains the looper so the page has handled it before the
            // share.
            waitFor(() -> seen.count > 0);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // In finally, so the subscriber is removed even if opening fails.
            de.greenrobot.event.EventBus.getDefault().unregister(seen);
        }
        click(activity, R.id.azn);
        ListView items = find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (activity.getString(R.string.a0p).equals(items.getAdapter().getItem(i).toString())) {
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
            }
        }
        waitFor(() -> !WeChatApi.getSent().isEmpty());
        String address = ((com.tencent.mm.sdk.modelmsg.WXMusicObject) ((WXMediaMessage) WeChatApi.getSent().get(0).message).mediaObject).musicUrl;
        // The channel id from the append info comes right after the opus id.
        assertTrue(address, address.contains("/listen?opusId=80&channel=7"));
    }

    /** The server names four top fans: the strip under the opus shows a cell for each. */
    @Test
    public void theOpusPageShowsItsTopFans() throws Exception {
        StringBuilder fans = new StringBuilder();
        // Builds four fans: i=1 gives playerId 21 with totalPrice 400, and i=4 gives playerId 24
        // with totalPrice 100.
        for (int i = 1; i <= 4; i++) {
            fans.append(i == 1 ? "" : ",").append("{\"player\":{\"playerId\":").append(20 + i).append("},\"totalPrice\":").append(500 - i * 100).append("}");
        }
        server.respond("/json/v2/cdn/gift/fans_devote_list", "{\"status\":1,\"data\":{\"total\":4,\"list\":[" + fans + "]}}");
        HostActivity activity = openOpus(84L);
        // Waits until the strip R.id.b21 holds one child per fan.
        waitFor(() -> ((android.view.ViewGroup) activity.findViewById(R.id.b21)).getChildCount() == 4);
        View strip = activity.findViewById(R.id.b21);
        // The strip must be on screen with a height, not merely filled.
        assertTrue(strip.isShown() && strip.getHeight() > 0);
        assertEquals(4, ((android.view.ViewGroup) strip).getChildCount());
    }

    /** A contest work (type 10) whose PK is still on (result 4): its PK panel shows the status where the score goes. */
    @Test
    public void aContestWorkStillCompetingShowsItsStatusInThePkPanel() throws Exception {
        // Competition info: a contest opus whose result is 4.
        server.respond("/json/v2/cdn/competition/get_opus_competition_info", "{\"status\":1,\"data\":{\"isCompOpus\":1,\"result\":4}}");
        HostActivity activity = openOpus(88L, () -> {
            // Answered inside the opener, after openOpus's own answer, so this opusType 10 reply
            // is the one the page gets.
            server.respond(OPUS_INFO, "{\"status\":1,\"data\":{\"commentNum\":3,\"baseInfo\":{\"opusId\":88,\"opusName\":\"Night Song\","
                    + "\"opusHash\":\"opushash88\",\"songId\":5,\"songHash\":\"songhash5\",\"status\":1,\"opusType\":10,\"player\":{\"playerId\":9}}}}");
            Bundle args = new Bundle();
            args.putLong("PLAY_OPUS_ID_KEY", 88L);
            assertTrue(KtvTargetManagerImpl.getInstance().getKtvTarget().startFragment("PlayOpusFragment", args));
        });
        TextView status = activity.findViewById(R.id.b0q);
        // R.id.b0q must show the string R.string.rf.
        waitFor(() -> activity.getString(R.string.rf).equals(status.getText().toString()));
        assertEquals(activity.getString(R.string.rf), status.getText().toString());
        // The size goes into the failure message; a zero size fails as well as a hidden view.
        assertTrue(status.getWidth() + "x" + status.getHeight(), status.isShown() && status.getWidth() > 0 && status.getHeight() > 0);
    }

    /**
     * Depth-first search that returns the first ListView in pre-order, or null when there is none.
     */
    private static ListView find(android.view.View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // The instanceof check in the loop condition keeps plain views from entering the loop.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            ListView found = find(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theHostsGlobalPlayDelegatePausesResumesAndClosesTheOpus() throws Exception {
        HostActivity activity = openOpus(79L);
        // The delegate handed to the host for this activity.
        GlobalPlayDelegate global = KtvTargetManagerImpl.getInstance().getGlobalPlayDelegate(activity);
        // Opening the page put the opus in the global play list.
        assertTrue(global.hasPlayList());
        global.pause();
        // Runs what pause posted before the status is polled.
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> players().getPlayStatus(2) == BasePlayerManager.STATE_PAUSED);
        assertEquals(BasePlayerManager.STATE_PAUSED, players().getPlayStatus(2));
        global.play();
        waitFor(() -> players().getPlayStatus(2) == BasePlayerManager.STATE_PLAYING);
        assertEquals(BasePlayerManager.STATE_PLAYING, players().getPlayStatus(2));
        // One opus in the list: next has nothing to go to and the opus plays on.
        global.next();
        shadowOf(Looper.getMainLooper()).idle();
        // The cast gives access to the current opus, which must still be 79.
        assertEquals(79L, ((KtvOpusGlobalPlayDelegate) global).getCurrentOpus().getKtvOpusId());
        assertEquals(BasePlayerManager.STATE_PLAYING, players().getPlayStatus(2));
        global.close();
        // close must stop the player and, as the next line checks, empty the list.
        waitFor(() -> players().getPlayStatus(2) == BasePlayerManager.STATE_STOPPED);
        assertEquals(BasePlayerManager.STATE_STOPPED, players().getPlayStatus(2));
        assertFalse(global.hasPlayList());
    }

    /** An opus paused for a minute: the minute is not counted as time listened. */
    @Test
    public void aMinutePausedIsNotCountedAsListened() throws Exception {
        openOpus(91L);
        // The shared delegate, reached without an activity.
        KtvOpusGlobalPlayDelegate global = KtvOpusGlobalPlayDelegate.getInstance(null);
        global.pause();
        waitFor(() -> players().getPlayStatus(2) == BasePlayerManager.STATE_PAUSED);
        // Read once the player is paused; the looper then advances 60 s without anything being
        // played.
        long listened = global.getValidTime();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(listened, global.getValidTime());
    }

    /**
     * Minimal list entry: the id, the name the page title is checked against, and the hash that
     * gives the audio path /i/opushash plus the id.
     */
    private static OpusBaseInfo opus(long opusId) {
        OpusBaseInfo opus = new OpusBaseInfo();
        opus.setOpusId(opusId);
        opus.setOpusName("Night Song");
        opus.setOpusHash("opushash" + opusId);
        return opus;
    }

    /**
     * Both opuses in the play list, the first on its page; the device reads any file as a 3 s track
     * that takes half a second to prepare (the page's info comes in meanwhile).
     */
    private HostActivity playBoth(List<KtvGenericOpus> list) throws Exception {
        // openOpus serves audio only for 9101, so the second opus's file is served here.
        server.respond("/i/opushash9102", 200, "audio/mp4", "audio of opus 9102".getBytes("UTF-8"));
        HostActivity activity = openOpus(9101L, () -> {
            // Set inside the opener, after openOpus set its own provider, so this one wins. Every
            // file becomes a 3000 ms track with a 500 ms preparation.
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 500));
            KtvTargetManagerImpl.getInstance().getKtvTarget().onKtvCreate();
            shadowOf(Looper.getMainLooper()).idle();
            // The list is handed to the global player before the page for 9101 starts.
            KtvOpusGlobalPlayDelegate.getInstance(host.get()).playAll(list);
            Bundle args = new Bundle();
            args.putLong("PLAY_OPUS_ID_KEY", 9101L);
            // Started through FragmentLauncher rather than the module's startFragment.
            FragmentLauncher.startFragment(PlayOpusFragment.class, args);
        });
        assertEquals(BasePlayerManager.STATE_PLAYING, players().getPlayStatus(2));
        return activity;
    }

    private static long playingOpus() {
        KtvGenericOpus opus = KtvOpusGlobalPlayDelegate.getInstance(null).getCurrentOpus();
        // 0 means no current opus.
        return opus == null ? 0 : opus.getKtvOpusId();
    }

    /** Taps next on the shown opus page: the given opus plays, on its own page, and the list holds each opus once. */
    private void nextPlays(HostActivity activity, long opusId, List<KtvGenericOpus> list) throws Exception {
        // The page asks for the next opus's info, so that opus is answered first.
        answerOpus(opusId);
        // R.id.b15 is the page's next button.
        click(activity, R.id.b15);
        waitFor(() -> playingOpus() == opusId && players().getPlayStatus(2) == BasePlayerManager.STATE_PLAYING);
        assertEquals(opusId, playingOpus());
        assertEquals(BasePlayerManager.STATE_PLAYING, players().getPlayStatus(2));
        // The page itself has moved to the opus now playing.
        assertEquals(opusId, page(activity).getOpusId());
        // The caller's list must keep both opuses in their order and never gain a copy.
        assertEquals(Arrays.asList(9101L, 9102L), list.stream().map(KtvGenericOpus::getKtvOpusId).collect(Collectors.toList()));
    }

    @Test
    public void nextOnTheOpusPagePlaysTheNextOpusAndTheListHoldsEachOnce() throws Exception {
        List<KtvGenericOpus> list = new ArrayList<>(Arrays.asList(opus(9101), opus(9102)));
        HostActivity activity = playBoth(list);
        // From 9102 the next tap goes back to 9101, the first opus in the list.
        nextPlays(activity, 9102L, list);
        nextPlays(activity, 9101L, list);
    }

    @Test
    public void theMiniBarsCloseRightAfterNextStopsThePlayer() throws Exception {
        playBoth(new ArrayList<>(Arrays.asList(opus(9101), opus(9102))));
        GlobalPlayDelegate global = KtvTargetManagerImpl.getInstance().getGlobalPlayDelegate(host.get());
        // next is called on the delegate directly, not through the page.
        global.next();
        // closed while the next opus prepares (its source is set on a thread of its own)
        for (int i = 0; i < 500 && players().getPlayStatus(2) != BasePlayerManager.STATE_PREPARING; i++) {
            Thread.sleep(2);
        }
        assertEquals(BasePlayerManager.STATE_PREPARING, players().getPlayStatus(2));
        global.close();
        // One second of looper time is more than the 500 ms preparation, so any prepared callback
        // has run before the status is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(BasePlayerManager.STATE_STOPPED, players().getPlayStatus(2));
        assertFalse(global.hasPlayList());
    }

    @Test
    public void thePlayButtonPausesAndResumesTheOpus() throws Exception {
        HostActivity activity = openOpus(82L);
        // the tap filter's mark is static: an earlier test's tap may sit just before this clock's now
        ClickFilter.isFastClick(0);
        // R.id.b14 toggles between pause and play; the second tap below resumes.
        click(activity, R.id.b14);
        waitFor(() -> players().getPlayStatus(2) == BasePlayerManager.STATE_PAUSED);
        assertEquals(BasePlayerManager.STATE_PAUSED, players().getPlayStatus(2));
        click(activity, R.id.b14);
        waitFor(() -> players().getPlayStatus(2) == BasePlayerManager.STATE_PLAYING);
        assertEquals(BasePlayerManager.STATE_PLAYING, players().getPlayStatus(2));
    }

    /** The one view under root that shows the word. */
    private static View byWord(View root, String word) {
        // Collects the views whose text contains the word.
        ArrayList<View> views = new ArrayList<>();
        root.findViewsWithText(views, word, View.FIND_VIEWS_WITH_TEXT);
        // Exactly one match is required; the word becomes the failure message.
        assertEquals(word, 1, views.size());
        return views.get(0);
    }

    @Test
    public void theMoreMenusReportItemOpensTheReportPageWhereAReasonPickedByItsWordSendsItsCode() throws Exception {
        HostActivity activity = openOpus(83L);
        ClickFilter.isFastClick(0);
        // R.id.ar opens the more menu as a popup window.
        click(activity, R.id.ar);
        android.widget.PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        byWord(menu.getContentView(), "举报").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing the report item closes the menu.
        assertFalse(menu.isShowing());
        // The report page is a FeedBackFragment added under its class name.
        View report = activity.getSupportFragmentManager().findFragmentByTag(FeedBackFragment.class.getName()).getView();
        byWord(report, "血腥暴力").performClick();
        ((TextView) report.findViewById(R.id.qw)).setText("loud");
        int before = server.getRequests().size();
        byWord(report, "提交").performClick();
        waitFor(() -> server.getRequests().size() > before);
        // The picked reason is sent as reportType=3, and contact is empty because none was typed.
        assertEquals(Arrays.asList("/json/v2/opus/report_opus?opusId=83&contents=loud&reportType=3&contact="), paths(before));
    }

    /** The server answers the report with a false result: the failure is told and the report page stays for a retry. */
    @Test
    public void aReportTheServerAnswersFalseIsToldAndThePageStays() throws Exception {
        // A status-1 reply whose data is false is the failed report.
        server.respond("/json/v2/opus/report_opus", "{\"status\":1,\"data\":false}");
        HostActivity activity = openOpus(85L);
        ClickFilter.isFastClick(0);
        click(activity, R.id.ar);
        byWord(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "举报").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View report = activity.getSupportFragmentManager().findFragmentByTag(FeedBackFragment.class.getName()).getView();
        byWord(report, "血腥暴力").performClick();
        // No text is typed here, unlike the test above.
        byWord(report, "提交").performClick();
        // Ends early on either outcome, the failure toast or the report page gone, so the
        // assertions run without waiting out the full time.
        waitFor(() -> "举报失败，请重试".equals(ShadowToast.getTextOfLatestToast())
                || activity.getSupportFragmentManager().findFragmentByTag(FeedBackFragment.class.getName()) == null);
        assertEquals("举报失败，请重试", ShadowToast.getTextOfLatestToast());
        // The report page is still there and resumed.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(FeedBackFragment.class.getName()).isResumed());
    }

    /** The owner's more menu has no report item; signed out, the same menu offers it again. */
    @Test
    public void theMoreMenuOffersTheReportAgainOnceTheOwnerSignsOut() throws Exception {
        // Signed in as player 9, the opus owner.
        EnvironmentHelper.signIn(9L, "token", "Lin", "");
        HostActivity activity = openOpus(90L);
        ClickFilter.isFastClick(0);
        click(activity, R.id.ar);
        android.widget.PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ArrayList<View> report = new ArrayList<>();
        menu.getContentView().findViewsWithText(report, "举报", View.FIND_VIEWS_WITH_TEXT);
        // The owner's menu holds no view with the report text.
        assertEquals(0, report.size());
        menu.dismiss();
        EnvironmentHelper.signOut();
        // The same menu is opened again after signing out.
        click(activity, R.id.ar);
        // The popup window object found before is the one shown again.
        assertTrue(menu.isShowing());
        // byWord asserts the report item is there exactly once.
        byWord(menu.getContentView(), "举报");
    }

    @Test
    public void aPasteThatTakesTheReportPastItsLimitIsCutTo140Characters() throws Exception {
        HostActivity activity = openOpus(84L);
        ClickFilter.isFastClick(0);
        click(activity, R.id.ar);
        byWord(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "举报").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.EditText text = activity.getSupportFragmentManager().findFragmentByTag(FeedBackFragment.class.getName())
                .getView().findViewById(R.id.qw);
        // A string of 130 'a' characters: a new char array holds zeros, which are replaced.
        String typed = new String(new char[130]).replace('\0', 'a');
        text.setText(typed);
        text.setSelection(130);
        // A paste of 20 characters at the end of 130: only the first 10 fit, giving 140
        // characters.
        text.getText().insert(130, "0123456789ABCDEFGHIJ");
        assertEquals(typed + "0123456789", text.getText().toString());
        // The cursor lands after the last kept character.
        assertEquals(140, text.getSelectionStart());
    }

    /** A finger moves on the window from (x, fromY) to (x, toY), resting before it lifts (a tap when both are one). */
    private static void finger(View root, float x, float fromY, float toY) {
        // All events share downTime 0; the down lands at time 0.
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves, 20 ms apart, each a tenth of the way: from y 500 to 200, the first move
            // is at y 470 and the tenth at 200.
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 20 * i, android.view.MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
        }
        // The lift comes at 600 ms, 400 ms after the last move at 200 ms.
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 600, android.view.MotionEvent.ACTION_UP, x, toY, 0));
        // A second of looper time lets scrolls, flings and clicks posted by the gesture finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void aDragThatStartsOnTheOpusInfoBringsChorusIntoTheWindowAndAFingerOnItOpensTheChorusPage() throws Exception {
        HostActivity activity = openOpus(86L);
        ClickFilter.isFastClick(0);
        View root = activity.getWindow().getDecorView();
        int[] at = new int[2];
        // The drag starts 10 px below the top of R.id.b1k, so it begins on the opus info.
        activity.findViewById(R.id.b1k).getLocationInWindow(at);
        // An upward drag of 300 px.
        finger(root, 160, at[1] + 10, at[1] - 290);
        View chorus = activity.findViewById(R.id.b2n);
        chorus.getLocationInWindow(at);
        // R.id.b2n must lie wholly in the window, above the top of R.id.azh.
        assertTrue(at[1] + " of " + root.getHeight(), at[1] > 0 && at[1] + chorus.getHeight() < activity.findViewById(R.id.azh).getTop());
        // A tap at the centre of the chorus view.
        finger(root, at[0] + chorus.getWidth() / 2f, at[1] + chorus.getHeight() / 2f, at[1] + chorus.getHeight() / 2f);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(ChorusOpusFragment.class.getName()).isVisible());
    }

    @Test
    public void aFingerOnTheGiftCountUnderTheOpusInfoOpensTheFansRank() throws Exception {
        HostActivity activity = openOpus(87L);
        ClickFilter.isFastClick(0);
        View root = activity.getWindow().getDecorView();
        int[] at = new int[2];
        activity.findViewById(R.id.b1k).getLocationInWindow(at);
        // An upward drag of 260 px.
        finger(root, 160, at[1] + 10, at[1] - 250);
        TextView count = activity.findViewById(R.id.awj);
        count.getLocationInWindow(at);
        // The count comes from giftNum 7 in answerOpus.
        assertEquals("7", count.getText().toString());
        // a finger's size, in the window above the bottom bar
        assertTrue(count.getWidth() + "x" + count.getHeight() + " at " + at[1], count.getWidth() >= 40 && count.getHeight() >= 40
                && at[1] > 0 && at[1] + count.getHeight() < activity.findViewById(R.id.azh).getTop());
        // A tap at the count's centre.
        finger(root, at[0] + count.getWidth() / 2f, at[1] + count.getHeight() / 2f, at[1] + count.getHeight() / 2f);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(PlayOpusGiftRankFragment.class.getName()).isVisible());
    }

    @Test
    public void withoutAnOpusIdThePageLoadsNothing() throws Exception {
        // Built without setting host, so teardown does not destroy this activity.
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // The bundle carries no opus id.
        assertTrue(KtvTargetManagerImpl.getInstance().getKtvTarget().startFragment("PlayOpusFragment", new Bundle()));
        shadowOf(Looper.getMainLooper()).idle();
        // A real pause between two idles, so background requests, if any were sent, get recorded.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page(activity) != null);
        // No request at all reached the server.
        assertEquals(new ArrayList<BackendStubServer.RecordedRequest>(), server.getRequests());
    }

    @Test
    public void comingBackToTheOpusPageAsksAgainWhetherTheUserFollowsTheOwner() throws Exception {
        EnvironmentHelper.signIn(502L, "token", "Wu", "");
        openOpus(84L);
        // The first relations request is sent while the page opens.
        waitFor(() -> paths(0).stream().anyMatch(p -> p.startsWith("/json/v2/user/get_player_relations")));
        int before = server.getRequests().size();
        // Pausing and resuming the activity is the page being left and come back to.
        host.pause().resume();
        // Only requests sent after the resume count.
        waitFor(() -> paths(before).stream().anyMatch(p -> p.startsWith("/json/v2/user/get_player_relations")));
        assertTrue(paths(before).toString(), paths(before).stream().anyMatch(p -> p.startsWith("/json/v2/user/get_player_relations")));
    }

    /** The opus info fails to load (the server answers 404): the error view replaces the loading view, and a tap on it asks again. */
    @Test
    public void anOpusInfoThatFailsToLoadShowsTheErrorViewWhoseTapAsksAgain() throws Exception {
        // No opus info answer is registered, so the request fails.
        host = Robolectric.buildActivity(HostActivity.class).setup();
        HostActivity activity = host.get();
        Bundle args = new Bundle();
        args.putLong("PLAY_OPUS_ID_KEY", 92L);
        assertTrue(KtvTargetManagerImpl.getInstance().getKtvTarget().startFragment("PlayOpusFragment", args));
        waitFor(() -> ShadowToast.showedToast("作品信息加载失败"));
        // R.id.lk is no longer shown and R.id.g2 is, after the load fails.
        assertFalse(activity.findViewById(R.id.lk).isShown());
        assertTrue(activity.findViewById(R.id.g2).isShown());
        int before = server.getRequests().size();
        ClickFilter.isFastClick(0);
        // The paths are read without a wait: the request must be recorded within click's 300 ms.
        click(activity, R.id.g2);
        assertTrue(paths(before).toString(), paths(before).contains("/json/v2/cdn/opus/get_opusinfo/v03?opusId=92&fromType=0"));
    }

    /** A contest work (type 10) whose PK is over (result 5): its PK panel, which has nothing to show, is hidden. */
    @Test
    public void aContestWorkWhosePkIsOverHidesThePkPanel() throws Exception {
        // Competition info: a contest opus whose result is 5.
        server.respond("/json/v2/cdn/competition/get_opus_competition_info", "{\"status\":1,\"data\":{\"isCompOpus\":1,\"result\":5}}");
        HostActivity activity = openOpus(89L, () -> {
            // Answered inside the opener, after openOpus's own answer, with opusType 10.
            server.respond(OPUS_INFO, "{\"status\":1,\"data\":{\"commentNum\":3,\"baseInfo\":{\"opusId\":89,\"opusName\":\"Night Song\","
                    + "\"opusHash\":\"opushash89\",\"songId\":5,\"songHash\":\"songhash5\",\"status\":1,\"opusType\":10,\"player\":{\"playerId\":9}}}}");
            Bundle args = new Bundle();
            args.putLong("PLAY_OPUS_ID_KEY", 89L);
            assertTrue(KtvTargetManagerImpl.getInstance().getKtvTarget().startFragment("PlayOpusFragment", args));
        });
        View panel = activity.findViewById(R.id.b0l);
        // Waits until R.id.b0l is no longer shown.
        waitFor(() -> !panel.isShown());
        assertFalse(panel.isShown());
    }

    /** After an opus its owner sang at his own invitation, an opus opened with the follow action follows its own owner and no one else. */
    @Test
    public void anOpusOpenedWithTheFollowActionAfterASelfInvitedOneFollowsOnlyItsOwner() throws Exception {
        // Profiles for both owners, 9 and 12, so following either one can succeed.
        for (int id : new int[] {9, 12}) {
            UserInfo player = new UserInfo();
            player.setUserId(id);
            OtherUserInfoProtocol.answer(id, player);
        }
        EnvironmentHelper.signIn(503L, "token", "Wu", "");
        // Every relations request is told the user follows no one.
        server.respond("/json/v2/user/get_player_relations", "{\"status\":1,\"data\":{\"followState\":0}}");
        HostActivity activity = openOpus(93L, () -> {
            server.respond(OPUS_INFO, "{\"status\":1,\"data\":{\"baseInfo\":{\"opusId\":93,\"opusName\":\"Night Song\",\"opusHash\":\"opushash93\","
                    + "\"songId\":5,\"songHash\":\"songhash5\",\"status\":1,\"opusType\":1,\"player\":{\"playerId\":9,\"nickname\":\"Lin\"},\"inviterPlayer\":{\"playerId\":9,\"nickname\":\"Lin\"}}}}");
            Bundle args = new Bundle();
            args.putLong("PLAY_OPUS_ID_KEY", 93L);
            assertTrue(KtvTargetManagerImpl.getInstance().getKtvTarget().startFragment("PlayOpusFragment", args));
        });
        // Answers the opus info again, for an opus owned by player 12.
        server.respond(OPUS_INFO, "{\"status\":1,\"data\":{\"baseInfo\":{\"opusId\":94,\"opusName\":\"Day Song\",\"opusHash\":\"opushash94\","
                + "\"songId\":5,\"songHash\":\"songhash5\",\"status\":1,\"player\":{\"playerId\":12,\"nickname\":\"Mei\"}}}}");
        Bundle args = new Bundle();
        args.putLong("PLAY_OPUS_ID_KEY", 94L);
        // The action value 2 is the one these tests use to open with the follow action.
        args.putInt("PLAY_OPUS_ACTION_KEY", 2);
        // The second opus is opened through startFragmentFromRecent.
        assertTrue(KtvTargetManagerImpl.getInstance().getKtvTarget().startFragmentFromRecent("PlayOpusFragment", args));
        // Waits for a follow and for the page to show the second opus.
        waitFor(() -> !OtherUserInfoProtocol.followed().isEmpty() && "Day Song".equals(String.valueOf(page(activity).getTitleDelegate().getTitle())));
        // Another second of looper time gives a second, late follow time to show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Only player 12 was followed.
        assertEquals(Arrays.asList(12), OtherUserInfoProtocol.followed().stream().map(UserInfo::getUserId).collect(Collectors.toList()));
    }

    /** After an opus opened with the follow action, an opus opened without it follows no one. */
    @Test
    public void anOpusOpenedWithoutTheFollowActionAfterOneWithItFollowsNoOne() throws Exception {
        for (int id : new int[] {9, 12}) {
            UserInfo player = new UserInfo();
            player.setUserId(id);
            OtherUserInfoProtocol.answer(id, player);
        }
        EnvironmentHelper.signIn(504L, "token", "Wu", "");
        server.respond("/json/v2/user/get_player_relations", "{\"status\":1,\"data\":{\"followState\":0}}");
        openOpus(95L, () -> {
            server.respond(OPUS_INFO, "{\"status\":1,\"data\":{\"baseInfo\":{\"opusId\":95,\"opusName\":\"Night Song\",\"opusHash\":\"opushash95\","
                    + "\"songId\":5,\"songHash\":\"songhash5\",\"status\":1,\"player\":{\"playerId\":9,\"nickname\":\"Lin\"}}}}");
            Bundle args = new Bundle();
            args.putLong("PLAY_OPUS_ID_KEY", 95L);
            // This first opus, owned by player 9, is opened with the follow action.
            args.putInt("PLAY_OPUS_ACTION_KEY", 2);
            assertTrue(KtvTargetManagerImpl.getInstance().getKtvTarget().startFragment("PlayOpusFragment", args));
        });
        // Waits for that follow before the second opus opens.
        waitFor(() -> !OtherUserInfoProtocol.followed().isEmpty());
        server.respond(OPUS_INFO, "{\"status\":1,\"data\":{\"baseInfo\":{\"opusId\":96,\"opusName\":\"Day Song\",\"opusHash\":\"opushash96\","
                + "\"songId\":5,\"songHash\":\"songhash5\",\"status\":1,\"player\":{\"playerId\":12,\"nickname\":\"Mei\"}}}}");
        Bundle args = new Bundle();
        args.putLong("PLAY_OPUS_ID_KEY", 96L);
        // Opened without the action key.
        assertTrue(KtvTargetManagerImpl.getInstance().getKtvTarget().startFragmentFromRecent("PlayOpusFragment", args));
        // If no second follow happens, this wait runs all 250 rounds, giving any late follow time
        // to appear.
        waitFor(() -> OtherUserInfoProtocol.followed().size() > 1);
        // The page did ask about its owner, player 12.
        assertTrue(paths(0).toString(), paths(0).contains("/json/v2/user/get_player_relations?playerId=12"));
        // The only follow is the one made for the first opus.
        assertEquals(Arrays.asList(9), OtherUserInfoProtocol.followed().stream().map(UserInfo::getUserId).collect(Collectors.toList()));
    }
}
