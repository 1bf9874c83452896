/*
 * Drives the social screens (invites, received invites, the friend feed, refusing and accepting an
 * invite, quick invites and random-invite uploads) in a Robolectric HostActivity against a
 * BackendStubServer. Each test scripts the server's answers per path, either singly or queued in
 * turn. A screen is opened by name through the KTV target (open) or by its fragment class in the
 * launch intent. The test then polls the main looper in 20 ms steps until the awaited text, view
 * state or request appears, because answers arrive from network threads. shownOnceItHas lays out
 * the window as a 1080x1920 screen before reading its visible texts, drag and find drive touches
 * and lookups, and setUp and tearDown swap the static server host and sign the user out.
 */
package com.zaltatro.ktv.android.invitesong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import android.content.Intent;
import android.widget.EditText;

import com.zaltatro.common.dialog8.playlist.PlaylistDialog;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.host.HostActivity;
import com.zaltatro.ktv.android.dynamic.ForwardOpusFragment;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.widget.KtvClearEditText;
import com.zaltatro.ktv.android.common.constant.KtvUrlConfig;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.dao.LocalSongDao;
import com.zaltatro.ktv.framework.delegate.KtvTargetManagerImpl;
import com.zaltatro.stubs.server.BackendStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Social screens opened by name from the module's entry, showing what the backend stand-in answers. */
@RunWith(RobolectricTestRunner.class)
public class SocialScreensTest {

    /**
     * Path of the whole-invite list, scripted by the first test.
     */
    private static final String INVITES = "/json/v2/cdn/get_whole_invite_opus_list";

    private BackendStubServer server;
    /**
     * Restored in tearDown because serverHost is static and outlives the test.
     */
    private String oldHost;

    @Before
    public void startServer() throws Exception {
        server = new BackendStubServer().start();
        oldHost = KtvUrlConfig.serverHost;
        // From here until tearDown, every request the screens build reaches the stub.
        KtvUrlConfig.serverHost = server.getBaseUrl();
    }

    @After
    public void stopServer() {
        // Signing out keeps one test's login from reaching the next.
        EnvironmentHelper.signOut();
        KtvUrlConfig.serverHost = oldHost;
        server.stop();
    }

    /**
     * Asserting startFragment fails the test at once for a screen name the target does not know.
     * The one idle runs the fragment's posted work but does not wait for network answers; callers
     * poll for those.
     */
    private HostActivity open(String screen, Bundle args) {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        assertTrue(KtvTargetManagerImpl.getInstance().getKtvTarget().startFragment(screen, args));
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Depth-first in child order. Any view that is not VISIBLE is skipped with all its children,
     * and empty texts are left out. The order of out follows the view tree, which the feed tests
     * compare with indexOf.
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

    /** The texts on screen once they include the expected one (laid out as a phone screen). */
    private static List<String> shownOnceItHas(HostActivity activity, String expected) throws InterruptedException {
        // Polls up to 250 rounds of 20 ms (about 5 s). Each round idles the looper, lays out the
        // window and gathers the texts afresh. It returns the last gathering whether or not
        // expected was found; callers assert on it, or use it only as a wait.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < 250 && !out.contains(expected); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            View root = activity.getWindow().getDecorView();
            // Measuring and laying out at exactly 1080x1920 each round makes list views create
            // rows for data bound since the last pass. Without it, those rows would have no child
            // views and their texts could not be found.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            // Cleared each round so that texts from an earlier layout do not linger.
            out.clear();
            texts(root, out);
        }
        return out;
    }

    @Test
    public void inviteSongsListsTheInvitesTheServerAnswers() throws Exception {
        server.respond(INVITES, "{\"status\":1,\"data\":{\"wholeInviteOpus\":[{\"cursorId\":31,\"opusInfo\":"
                + "{\"listenNum\":120,\"praiseNum\":9,\"commentNum\":4,\"giftNum\":2,\"baseInfo\":{\"opusId\":501,"
                + "\"opusName\":\"月亮代表我的心\",\"descr\":\"一起唱\",\"createTime\":1700000000,"
                + "\"player\":{\"playerId\":7,\"nickname\":\"Lin\",\"sex\":0},"
                + "\"inviterPlayer\":{\"playerId\":8,\"nickname\":\"Wu\",\"sex\":1}}}}]}}");
        HostActivity activity = open("InviteSongMainFragment", new Bundle());
        List<String> shown = shownOnceItHas(activity, "月亮代表我的心");
        assertTrue(shown.toString(), shown.contains("月亮代表我的心"));
        assertTrue(shown.toString(), shown.contains("Lin"));
        assertTrue(shown.toString(), shown.contains("Wu"));
        // The listen count 120 must show as plain text.
        assertTrue(shown.toString(), shown.contains("120"));
        // The query must match exactly, including the order of its parameters: page 0, 20 rows,
        // cursor 0.
        assertEquals("page=0&pageSize=20&cursorId=0", server.lastRequest().query);
    }

    @Test
    public void anEmptySearchKeywordIsRefusedAndATypedOneIsSearchedTrimmed() throws Exception {
        EnvironmentHelper.signIn(1001, "token", "Lin", "");
        // The invite song list opens the search to add songs with search_song_type 2.
        Bundle args = new Bundle();
        args.putInt("search_song_type", 2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HostActivity.class)
                .putExtra(HostActivity.EXTRA_FRAGMENT, InviteSearchSongFragment.class.getName())
                .putExtra(HostActivity.EXTRA_ARGS, args);
        HostActivity activity = Robolectric.buildActivity(HostActivity.class, intent).setup().get();
        // The same view is clicked twice, first with nothing typed, then with padded text.
        View search = activity.findViewById(R.id.ec);
        search.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The empty keyword is refused with a toast, and no request reaches the server at all.
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        assertTrue(server.getRequests().isEmpty());

        EditText input = ((KtvClearEditText) activity.findViewById(R.id.y6)).getEditText();
        // Two leading spaces and one trailing space, which must be trimmed before the keyword is
        // sent.
        input.setText("  晴天 ");
        search.performClick();
        for (int i = 0; i < 250 && server.getRequests().isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        BackendStubServer.RecordedRequest sent = server.lastRequest();
        // The keyword may travel in the query or in the form body, so both are joined and
        // URL-decoded before the search.
        String params = java.net.URLDecoder.decode(sent.query + "&" + sent.body, "UTF-8");
        // Requiring & or the end of the string after the value proves the value is exactly the
        // trimmed word, with no spaces on either side.
        assertTrue(params, params.contains("=晴天&") || params.endsWith("=晴天"));
    }

    @Test
    public void friendDynamicsShowTheSignedInUsersFeedWithoutHiddenItems() throws Exception {
        EnvironmentHelper.signIn(1001, "token", "Lin", "");
        // Three feed items: feedId 1 with counts, feedId 3, and feedId 2 marked needHide, whose
        // title must never show.
        server.respond("/json/v2/audition/event_opus_list", "{\"status\":1,\"data\":{\"eventOpusInfo\":["
                + "{\"feedId\":1,\"listenNum\":33,\"commentNum\":2,\"eventPlayer\":{\"playerId\":8,\"nickname\":\"Wu\"},"
                + "\"opusBaseInfo\":{\"opusId\":601,\"status\":1,\"opusName\":\"七里香\",\"player\":{\"playerId\":8,\"nickname\":\"Wu\"}}},"
                + "{\"feedId\":3,\"eventPlayer\":{\"playerId\":7,\"nickname\":\"Ann\"},"
                + "\"opusBaseInfo\":{\"opusId\":603,\"status\":1,\"opusName\":\"晴天\",\"player\":{\"playerId\":7,\"nickname\":\"Ann\"}}},"
                + "{\"feedId\":2,\"needHide\":true,\"eventPlayer\":{\"playerId\":9,\"nickname\":\"Zhao\"},"
                + "\"opusBaseInfo\":{\"opusId\":602,\"status\":1,\"opusName\":\"藏起来的歌\",\"player\":{\"playerId\":9,\"nickname\":\"Zhao\"}}}]}}");
        // Comments come from a second path keyed by feedId; only item 1 has any, two of them.
        server.respond("/json/v2/event/friend_comment_list/V02", "{\"status\":1,\"data\":{\"eventCommentInfo\":["
                + "{\"feedId\":1,\"commentList\":[{\"commentId\":5,\"playerId\":7,\"playerNick\":\"Ann\",\"content\":\"好听\"},"
                + "{\"commentId\":6,\"playerId\":9,\"playerNick\":\"Zhao\",\"content\":\"再来一首\"}]}]}}");
        HostActivity activity = open("FriendDynamicListFragment", new Bundle());
        List<String> shown = shownOnceItHas(activity, "七里香");
        // every comment of an item shows
        assertTrue(shown.toString() + server.getRequests(), shown.contains("七里香") && shown.contains("晴天")
                && shown.contains("Ann：好听") && shown.contains("Zhao：再来一首"));
        assertTrue(shown.toString(), !shown.contains("藏起来的歌"));
        // the cached comment request too reaches its address
        assertTrue(server.getRequests().toString(), !server.getRequests().toString().contains(" /?"));
        // Query and body are joined because the user id may travel in either; it must be the
        // signed-in 1001.
        String sent = server.lastRequest().query + "&" + server.lastRequest().body;
        assertTrue(sent, sent.contains("playerId=1001"));
    }

    @Test
    public void aFeedItemShowsWhenItsCommentAnswerHasNoData() throws Exception {
        EnvironmentHelper.signIn(1001, "token", "Lin", "");
        server.respond("/json/v2/audition/event_opus_list", "{\"status\":1,\"data\":{\"eventOpusInfo\":["
                + "{\"feedId\":1,\"commentNum\":2,\"eventPlayer\":{\"playerId\":8,\"nickname\":\"Wu\"},"
                + "\"opusBaseInfo\":{\"opusId\":601,\"status\":1,\"opusName\":\"七里香\",\"player\":{\"playerId\":8,\"nickname\":\"Wu\"}}}]}}");
        // Status 1 but no data field: the comment step must not keep item 1 from showing.
        server.respond("/json/v2/event/friend_comment_list/V02", "{\"status\":1}");
        HostActivity activity = open("FriendDynamicListFragment", new Bundle());
        List<String> shown = shownOnceItHas(activity, "七里香");
        assertTrue(shown.toString() + server.getRequests(), shown.contains("七里香"));
    }

    @Test
    public void aFeedItemsShareOpensTheSharePanelWhoseForwardItemOpensTheForwardPage() throws Exception {
        EnvironmentHelper.signIn(1001, "token", "Lin", "");
        server.respond("/json/v2/audition/event_opus_list", "{\"status\":1,\"data\":{\"eventOpusInfo\":["
                + "{\"feedId\":4,\"eventPlayer\":{\"playerId\":8,\"nickname\":\"Wu\"},"
                + "\"opusBaseInfo\":{\"opusId\":604,\"status\":1,\"opusName\":\"七里香\",\"player\":{\"playerId\":8,\"nickname\":\"Wu\"}}}]}}");
        server.respond("/json/v2/event/friend_comment_list/V02", "{\"status\":1,\"data\":{\"eventCommentInfo\":[]}}");
        HostActivity activity = open("FriendDynamicListFragment", new Bundle());
        shownOnceItHas(activity, "七里香");
        activity.findViewById(R.id.sl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PlaylistDialog && ShadowDialog.getLatestDialog().isShowing());
        // The dialog's content frame holds a container whose first child is the item list.
        ViewGroup panel = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ListView items = (ListView) ((ViewGroup) panel.getChildAt(0)).getChildAt(0);
        // The item at position 5 must carry the forward text resource; the click below uses
        // position 5 with id 5.
        assertEquals(activity.getString(R.string.a06), items.getAdapter().getItem(5).toString());
        items.performItemClick(null, 5, 5);
        shadowOf(Looper.getMainLooper()).idle();
        // The forward page is found by its class name, used as its fragment tag.
        Fragment forward = activity.getSupportFragmentManager().findFragmentByTag(ForwardOpusFragment.class.getName());
        assertEquals(activity.getString(R.string.a0d), ((TextView) forward.getView().findViewById(R.id.yo)).getText().toString());
    }

    /** A sign-in on the open feed shows the page kept from before, then loads the first page from the network. */
    @Test
    public void aSignInOnTheFeedShowsTheKeptPageThenTheNetworksFirstPage() throws Exception {
        String row = "{\"feedId\":%d,\"eventPlayer\":{\"playerId\":8},\"opusBaseInfo\":{\"opusId\":%d,\"status\":1,\"opusName\":\"%s\"}}";
        // Two answers queued for one path, served in turn: the first lists 七里香, the next 晴天.
        server.respondInTurn("/json/v2/audition/event_opus_list", 200, "application/json", ("{\"status\":1,\"data\":{\"eventOpusInfo\":["
                + String.format(row, 1, 401, "七里香") + "]}}").getBytes("UTF-8"));
        server.respondInTurn("/json/v2/audition/event_opus_list", 200, "application/json", ("{\"status\":1,\"data\":{\"eventOpusInfo\":["
                + String.format(row, 2, 402, "晴天") + "]}}").getBytes("UTF-8"));
        HostActivity activity = open("FriendDynamicListFragment", new Bundle());
        // Signs in after the feed has opened; no login broadcast has been sent yet.
        EnvironmentHelper.signIn(7103, "token", "Lin", "");
        // an earlier visit kept the user's first page (a user of this case alone: the kept pages outlive it)
        final boolean[] kept = new boolean[1];
        // Calls the feed protocol directly for user 7103 with page size 20; the callback only
        // flags success so the loop below can stop.
        new com.zaltatro.ktv.android.protocol.event.EventOpusProtocol(activity).getEventOpusList(1, 20, 0, 7103, 0,
                new com.zaltatro.ktv.android.protocol.event.EventOpusProtocol.Callback() {
                    public void onSuccess(List<com.zaltatro.dto.sing.event.EventOpusInfo> list) { kept[0] = true; }
                    public void onError(int code, String message, com.zaltatro.ktv.android.protocol.base.ProtocolError error) { }
                });
        // Up to about 5 s for that call to succeed before the broadcast goes out.
        for (int i = 0; i < 250 && !kept[0]; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The login broadcast makes the open feed load again; the test then waits for the title
        // from the second queued answer.
        com.zaltatro.common.broadcast.BroadcastHelper.sendBroadcast(new Intent(com.zaltatro.ktv.android.common.activity.KtvBaseFragment.ACTION_USER_LOGIN_SUCCESS));
        List<String> shown = shownOnceItHas(activity, "晴天");
        assertTrue(shown.toString() + server.getRequests(), shown.contains("晴天"));
    }

    /** The friends' screen opened afresh shows both its tabs, the latest works first. */
    @Test
    public void theFriendsScreenOpensOnItsLatestWorksTab() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HostActivity.class)
                .putExtra(HostActivity.EXTRA_FRAGMENT, com.zaltatro.ktv.android.dynamic.FriendMainFragment.class.getName());
        HostActivity activity = Robolectric.buildActivity(HostActivity.class, intent).setup().get();
        List<String> shown = shownOnceItHas(activity, "最新作品");
        assertTrue(shown.toString(), shown.contains("最新作品") && shown.contains("关注"));
        // The first fragment in the activity is the friends' page; its child manager must hold the
        // latest-works page under the tag fragment_opus.
        Fragment main = activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(main.getChildFragmentManager().findFragmentByTag("fragment_opus") instanceof com.zaltatro.ktv.android.dynamic.DynamicFriendsFragment);
    }

    @Test
    public void aFailedFeedRequestShowsTheFailureText() throws Exception {
        EnvironmentHelper.signIn(1001, "token", "Lin", "");
        // no answer: the stand-in's 404
        HostActivity activity = open("FriendDynamicListFragment", new Bundle());
        // The expected failure text is read from its resource, so the check follows any change of
        // wording.
        String failed = activity.getString(R.string.ktv_error_tip);
        List<String> shown = shownOnceItHas(activity, failed);
        assertTrue(shown.toString(), shown.contains(failed));
    }

    @Test
    public void aPraiseAndACommentShowInTheFeedRow() throws Exception {
        EnvironmentHelper.signIn(1001, "token", "Lin", "");
        server.respond("/json/v2/audition/event_opus_list", "{\"status\":1,\"data\":{\"eventOpusInfo\":["
                + "{\"feedId\":1,\"eventPlayer\":{\"playerId\":8,\"nickname\":\"Wu\"},"
                + "\"opusBaseInfo\":{\"opusId\":401,\"type\":1,\"status\":1,\"opusName\":\"七里香\",\"player\":{\"playerId\":8,\"nickname\":\"Wu\"}}}]}}");
        server.respond("/json/v2/opus/praise/v2", "{\"status\":1,\"data\":{\"flag\":true}}");
        server.respond("/json/v2/opus/add_comment/v2", "{\"status\":1,\"data\":{\"commentId\":77}}");
        HostActivity activity = open("FriendDynamicListFragment", new Bundle());
        shownOnceItHas(activity, "七里香");
        activity.findViewById(R.id.s4).performClick();
        TextView praises = activity.findViewById(R.id.s5);
        // Polls until the praise count reads 1, the sign that the praise answer was applied.
        for (int i = 0; i < 250 && !"1".equals(praises.getText().toString()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("1", praises.getText().toString());
        // A second tap must be refused locally with a toast. Counting the recorded praise paths
        // proves that exactly one request went out.
        activity.findViewById(R.id.s4).performClick();
        assertEquals("已经点过赞了哦", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.getRequests().stream().filter(r -> r.path.endsWith("/praise/v2")).count());

        activity.findViewById(R.id.s6).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.ktv_input)).setText("好听");
        ShadowDialog.getLatestDialog().findViewById(R.id.ktv_btn_send_msg).performClick();
        List<String> shown = shownOnceItHas(activity, "Lin：好听");
        assertTrue(shown.toString(), shown.contains("Lin：好听"));
    }

    @Test
    public void theFeedLoadsItsSecondPageAtTheLastRow() throws Exception {
        EnvironmentHelper.signIn(1001, "token", "Lin", "");
        StringBuilder page = new StringBuilder();
        // Twenty rows with feedId i and createTime 1700000000 - i, so the last row has feedId 20
        // and createTime 1699999980.
        for (int i = 1; i <= 20; i++) {
            page.append(i == 1 ? "" : ",").append("{\"feedId\":").append(i).append(",\"eventPlayer\":{\"playerId\":8,\"nickname\":\"Wu\"},")
                    .append("\"opusBaseInfo\":{\"opusId\":").append(400 + i).append(",\"type\":1,\"status\":1,\"createTime\":")
                    .append(1700000000 - i).append(",\"opusName\":\"歌").append(i).append("\",\"player\":{\"playerId\":8,\"nickname\":\"Wu\"}}}");
        }
        server.respond("/json/v2/audition/event_opus_list", "{\"status\":1,\"data\":{\"eventOpusInfo\":[" + page + "]}}");
        HostActivity activity = open("FriendDynamicListFragment", new Bundle());
        shownOnceItHas(activity, "歌1");
        // a finger drags the list up at its last row
        ListView list = ((com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView) activity.findViewById(R.id.sa)).getRefreshableView();
        // Selecting the last row scrolls it into the laid-out window, where an upward drag asks
        // for the next page.
        list.setSelection(list.getCount() - 1);
        shownOnceItHas(activity, "歌20");
        // The finger starts at 80% of the list's height and moves 600 px up.
        drag(list, 0.8f, -600);
        for (int i = 0; i < 250 && server.getRequests().size() < 2; i++) {
            Thread.sleep(20);
            // idleFor moves the looper clock 20 ms each round, so posts the drag delayed also run.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        assertEquals(server.getRequests().toString(), 2, server.getRequests().size());
        // The second page is keyed on the last row: lastTime 1700000000 - 20 = 1699999980 and
        // feedId 20, with pageType 2.
        assertEquals("pageType=2&pageSize=20&lastTime=1699999980&playerId=1001&feedId=20", server.lastRequest().query);
    }

    @Test
    public void aPullAtTheTopOfTheFeedLoadsItsFirstPageAgain() throws Exception {
        EnvironmentHelper.signIn(1001, "token", "Lin", "");
        String row = "{\"feedId\":%d,\"eventPlayer\":{\"playerId\":8},\"opusBaseInfo\":{\"opusId\":%d,\"status\":1,\"opusName\":\"%s\"}}";
        server.respondInTurn("/json/v2/audition/event_opus_list", 200, "application/json", ("{\"status\":1,\"data\":{\"eventOpusInfo\":["
                + String.format(row, 1, 401, "七里香") + "]}}").getBytes("UTF-8"));
        // The second answer puts the new item 2 before item 1.
        server.respondInTurn("/json/v2/audition/event_opus_list", 200, "application/json", ("{\"status\":1,\"data\":{\"eventOpusInfo\":["
                + String.format(row, 2, 402, "晴天") + "," + String.format(row, 1, 401, "七里香") + "]}}").getBytes("UTF-8"));
        HostActivity activity = open("FriendDynamicListFragment", new Bundle());
        shownOnceItHas(activity, "七里香");
        // The finger starts at 5% of the height and moves 600 px down, pulling the list at its
        // top.
        drag(((com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView) activity.findViewById(R.id.sa)).getRefreshableView(), 0.05f, 600);
        List<String> shown = shownOnceItHas(activity, "晴天");
        // indexOf finds first occurrences, so a new page added after the old rows would put 七里香
        // first and fail this check.
        assertTrue(shown.toString(), shown.indexOf("晴天") >= 0 && shown.indexOf("晴天") < shown.indexOf("七里香"));
        assertEquals(2, server.getRequests().size());
        // A refresh asks with pageType 1, lastTime 0 and feedId 0, the same as a first load.
        assertEquals("pageType=1&pageSize=20&lastTime=0&playerId=1001&feedId=0", server.lastRequest().query);
    }

    @Test
    public void receivedInvitesLoadTheirNextPageAtTheLastRow() throws Exception {
        EnvironmentHelper.signIn(601, "token", "user 601", "");
        StringBuilder rows = new StringBuilder();
        // Twenty-five rows with recordId 100 + i. At i = 21 the first answer is closed and a | is
        // inserted, so splitting gives two answers: rows 1 to 20 (records 101 to 120) and rows 21
        // to 25.
        for (int i = 1; i <= 25; i++) {
            rows.append(i == 21 ? "]}}|" : i == 1 ? "" : ",").append("{\"inviteId\":").append(800 + i).append(",\"recordId\":")
                    .append(100 + i).append(",\"status\":2001,\"opusName\":\"邀请").append(i).append("\",\"singerName\":\"Mei\",\"playerBase\":{\"playerId\":12}}");
        }
        for (String page : rows.append("]}}").toString().split("\\|")) {
            // Each piece is completed with the common prefix and queued, so the first request gets
            // rows 1 to 20 and the next gets rows 21 to 25.
            server.respondInTurn("/json/v2/invite/record", 200, "application/json", ("{\"status\":1,\"data\":{\"list\":[" + page).getBytes("UTF-8"));
        }
        HostActivity activity = open("InviteSongMainFragment", new Bundle());
        activity.findViewById(R.id.zm).performClick();
        // Rows show the opus name and the singer joined by a hyphen.
        shownOnceItHas(activity, "邀请1-Mei");
        ListView list = ((com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView) activity.findViewById(R.id.b4x)).getRefreshableView();
        list.setSelection(list.getCount() - 1);
        shownOnceItHas(activity, "邀请20-Mei");
        drag(list, 0.8f, -600);
        // Selecting the last row again after the drag brings the newly added rows into view.
        list.setSelection(list.getCount() - 1);
        List<String> shown = shownOnceItHas(activity, "邀请25-Mei");
        assertTrue(shown.toString(), shown.contains("邀请25-Mei"));
        // The next page starts after the 20th row's recordId, 100 + 20 = 120, not after its
        // inviteId 820.
        assertTrue(server.lastRequest().query, server.lastRequest().query.contains("&lastId=120&"));
    }

    /** The received invites paged in stay when the user leaves the app and comes back: the next pull-up goes on after them. */
    @Test
    public void receivedInvitesKeepTheirPagesWhenTheUserComesBack() throws Exception {
        EnvironmentHelper.signIn(601, "token", "user 601", "");
        StringBuilder rows = new StringBuilder();
        for (int i = 1; i <= 25; i++) {
            rows.append(i == 21 ? "]}}|" : i == 1 ? "" : ",").append("{\"inviteId\":").append(800 + i).append(",\"recordId\":")
                    .append(100 + i).append(",\"status\":2001,\"opusName\":\"邀请").append(i).append("\",\"singerName\":\"Mei\",\"playerBase\":{\"playerId\":12}}");
        }
        for (String page : rows.append("]}}").toString().split("\\|")) {
            server.respondInTurn("/json/v2/invite/record", 200, "application/json", ("{\"status\":1,\"data\":{\"list\":[" + page).getBytes("UTF-8"));
        }
        org.robolectric.android.controller.ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
        HostActivity activity = controller.get();
        assertTrue(KtvTargetManagerImpl.getInstance().getKtvTarget().startFragment("InviteSongMainFragment", new Bundle()));
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.zm).performClick();
        shownOnceItHas(activity, "邀请1-Mei");
        // Pause, stop, start and resume, as when the user leaves the app and comes back; the rows
        // already loaded must survive this.
        controller.pause().stop().start().resume();
        ListView list = ((com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView) activity.findViewById(R.id.b4x)).getRefreshableView();
        list.setSelection(list.getCount() - 1);
        shownOnceItHas(activity, "邀请20-Mei");
        drag(list, 0.8f, -600);
        list.setSelection(list.getCount() - 1);
        shownOnceItHas(activity, "邀请25-Mei");
        // reduce((a, b) -> b) keeps the last invite-record request, the one for the second page.
        BackendStubServer.RecordedRequest next = server.getRequests().stream()
                .filter(r -> r.path.equals("/json/v2/invite/record")).reduce((a, b) -> b).get();
        assertTrue(next.query, next.query.contains("&lastId=120&"));
        // Back at the top, the first page's rows must still be there after the second page was
        // added.
        list.setSelection(0);
        List<String> shown = shownOnceItHas(activity, "邀请1-Mei");
        assertTrue(shown.toString(), shown.contains("邀请1-Mei"));
    }

    /** A reason picked in the refusal dialog and left by closing it is not what a later refusal sends: the dialog opens again on its first reason, which is sent. */
    @Test
    public void aRefusalSendsTheReasonShownSelectedWhenTheDialogOpensAgain() throws Exception {
        EnvironmentHelper.signIn(601, "token", "user 601", "");
        server.respond("/json/v2/cdn/invite/opus_info", "{\"status\":1,\"data\":{\"opusId\":9801,\"opusHash\":\"h9801\","
                + "\"opusName\":\"Moon River\",\"inviteId\":802,\"autoReceiveTime\":5160,\"status\":0,\"opusType\":1,"
                + "\"player\":{\"playerId\":12,\"nickname\":\"Mei\",\"sex\":0},"
                + "\"inviterPlayer\":{\"playerId\":601,\"nickname\":\"user 601\",\"sex\":1}}}");
        // opusId 0 in the check answer.
        server.respond("/json/v2/invite/check", "{\"status\":1,\"data\":{\"opusId\":0,\"result\":1}}");
        Bundle args = new Bundle();
        args.putLong("PLAY_OPUS_ID_KEY", 9801L);
        args.putString("PLAY_OPUS_HASH_KEY", "h9801");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HostActivity.class)
                .putExtra(HostActivity.EXTRA_FRAGMENT, PlayOpusCheckAcceptFragment.class.getName())
                .putExtra(HostActivity.EXTRA_ARGS, args);
        HostActivity activity = Robolectric.buildActivity(HostActivity.class, intent).setup().get();
        shownOnceItHas(activity, "Mei");
        for (int round = 0; round < 2; round++) {
            // Each round moves looper time 3 s forward before the click.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
            activity.findViewById(R.id.azb).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            android.app.AlertDialog reasons = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
            if (round == 0) {
                // the second reason, then the dialog is closed without refusing
                reasons.findViewById(R.id.y4).performClick();
                reasons.cancel();
            } else {
                // The second round picks the first row of the reasons list, with position 0 and id
                // 0.
                reasons.getListView().performItemClick(null, 0, 0);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Waits up to about 3 s of wall time for the check request, without idling the looper.
        for (int i = 0; i < 150 && !server.lastRequest().path.equals("/json/v2/invite/check"); i++) {
            Thread.sleep(20);
        }
        String sent = java.net.URLDecoder.decode(server.lastRequest().query, "UTF-8");
        // The refusal must carry the first reason and status 0. The & on both sides proves the
        // reason is neither a prefix nor part of a longer value.
        assertTrue(sent, sent.contains("&reason=唱得不好&status=0&"));
    }

    /** A finger on the list at this share of its height moves by that many pixels and lets go. */
    public static void drag(ListView list, float from, int by) {
        int[] at = new int[2];
        list.getLocationInWindow(at);
        // x is the list's horizontal centre; y lies the given share of its height below its top,
        // in window coordinates.
        float x = at[0] + list.getWidth() / 2f;
        float y = at[1] + list.getHeight() * from;
        View root = list.getRootView();
        // Events go to the root view, so parent views such as the pull-to-refresh wrapper can
        // intercept them as on a device.
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten MOVE events 20 ms apart, each adding a tenth of by. Integer division rounds
            // toward zero: by -600 gives y-60, y-120 and so on to y-600.
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 20 * i, android.view.MotionEvent.ACTION_MOVE, x, y + by * i / 10, 0));
        }
        // The UP at 220 ms lands at the full offset.
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 220, android.view.MotionEvent.ACTION_UP, x, y + by, 0));
    }

    /** An invite started from a friend's card (its portal "4") opens the invite page with the message box left for the user. */
    @Test
    public void anInviteFromAFriendsCardOpensTheInvitePageWithAnEmptyMessage() throws Exception {
        friendToInvite("Mei");
        HostActivity activity = open("InviteSongMainFragment", new Bundle());
        // Portal "4", inviter 601 and target 12. The page must show the gift name that
        // friendToInvite's answer gives.
        com.zaltatro.ktv.android.invitesong.dialog.InviteSongHelper.sendInviteRequest(activity, 601, 12, 0, "Mei", "4", null);
        List<String> shown = shownOnceItHas(activity, "玫瑰");
        assertTrue(shown.toString(), shown.contains("玫瑰"));
        // With this portal the message box stays empty.
        assertEquals("", ((EditText) activity.findViewById(R.id.za)).getText().toString());
    }

    /** An invite started on another player's page (his work's 邀请, his zone) asks the type of the user's invite to him and opens the invite page for him. */
    @Test
    public void anInviteStartedOnAPlayersPageIsForThatPlayer() throws Exception {
        friendToInvite("Mei");
        HostActivity activity = open("InviteSongMainFragment", new Bundle());
        // An empty portal, inviter 601 and target 12. The two checks take the first recorded
        // request of each path, and their parameters must name the user and the target in that
        // order.
        com.zaltatro.ktv.android.invitesong.dialog.InviteSongHelper.startInvite(activity, 601, 12, 0, "Mei", "", null);
        shownOnceItHas(activity, "玫瑰");
        assertEquals("playerId=601&targetId=12", server.getRequests().stream()
                .filter(r -> r.path.equals("/json/v2/invite/type")).findFirst().get().query);
        assertEquals("playerId=12&originateId=601", server.getRequests().stream()
                .filter(r -> r.path.equals("/json/v2/cdn/user/get_player_invite_info")).findFirst().get().query);
    }

    /** A song picked on the song page comes back to the invite page, and the invite goes out with its id. */
    @Test
    public void anInviteToAFriendWithAPickedSongIsSentWithItsSongId() throws Exception {
        friendToInvite("Lin");
        // A one-song list (songId 55).
        server.respond("/json/v2/cdn/user/song_list", "{\"status\":1,\"data\":{\"list\":[{\"songId\":55,\"songName\":\"晴天\",\"singerName\":\"周\"}]}}");
        server.respond("/json/v2/find_player_money", "{\"status\":1,\"data\":{\"totalKb\":520}}");
        server.respond("/json/v2/invite/opus_lottery", "{\"status\":1,\"data\":{\"inviteId\":1}}");
        HostActivity activity = open("InviteSongMainFragment", new Bundle());
        com.zaltatro.ktv.android.invitesong.dialog.InviteSongHelper.sendInviteRequest(activity, 601, 12, 1, "Lin", "4", null);
        shownOnceItHas(activity, "玫瑰");
        activity.findViewById(R.id.z8).performClick();
        shownOnceItHas(activity, "晴天");
        // find returns the first TextView with exactly this text. Walking up its parents reaches
        // the row that is a direct child of the ListView.
        View row = find(activity.getWindow().getDecorView(), "晴天");
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        // Back on the invite page, the picked song shows as song, hyphen, singer.
        List<String> shown = shownOnceItHas(activity, "晴天-周");
        assertTrue(shown.toString(), shown.contains("晴天-周"));
        activity.findViewById(R.id.yf).performClick();
        activity.findViewById(R.id.zd).performClick();
        for (int i = 0; i < 150 && !server.lastRequest().path.equals("/json/v2/invite/opus_lottery"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("/json/v2/invite/opus_lottery", server.lastRequest().path);
        // The lottery query must start with inviter 601, target 12, song 55 and gift 5 (the rose's
        // id), in that order.
        assertTrue(server.lastRequest().query, server.lastRequest().query.startsWith("inviterId=601&playerId=12&songId=55&giftId=5&"));
    }

    /** A message typed over the one the invite page opened with is still there when the user comes back with a picked song. */
    @Test
    public void aMessageTypedOverThePresetOneIsKeptWhenASongIsPicked() throws Exception {
        friendToInvite("Lin");
        server.respond("/json/v2/cdn/user/song_list", "{\"status\":1,\"data\":{\"list\":[{\"songId\":55,\"songName\":\"晴天\",\"singerName\":\"周\"}]}}");
        HostActivity activity = open("InviteSongMainFragment", new Bundle());
        // Carries target 12 and a preset message, and is launched directly rather than through the
        // helper.
        com.zaltatro.ktv.android.invitesong.entity.InviteSongInfo info = new com.zaltatro.ktv.android.invitesong.entity.InviteSongInfo();
        info.setPlayerId(12);
        info.setMessage("来一首吧");
        Bundle args = new Bundle();
        args.putParcelable("inviteSongInfo", info);
        com.zaltatro.common.base.FragmentLauncher.launch(InviteSongFragment.class, args);
        shownOnceItHas(activity, "玫瑰");
        EditText message = activity.findViewById(R.id.za);
        assertEquals("来一首吧", message.getText().toString());
        // Overwrites the preset message before leaving to pick a song.
        message.setText("一起唱晴天");
        activity.findViewById(R.id.z8).performClick();
        shownOnceItHas(activity, "晴天");
        View row = find(activity.getWindow().getDecorView(), "晴天");
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        shownOnceItHas(activity, "晴天-周");
        // The typed message, not the preset one, must survive the round trip to the song page.
        assertEquals("一起唱晴天", ((EditText) activity.findViewById(R.id.za)).getText().toString());
    }

    @Test
    public void anAnsweredInvitesCollectOpensTheCheckPageWhoseAcceptSendsItsRequest() throws Exception {
        EnvironmentHelper.signIn(601, "token", "user 601", "");
        server.respond("/json/v2/invite/record", "{\"status\":1,\"data\":{\"list\":[{\"inviteId\":802,\"status\":1003,"
                + "\"opusId\":9801,\"opusHash\":\"h9801\",\"opusName\":\"Moon River\",\"remainingTime\":86400,\"giftIcon\":\"/gift/5.png\","
                + "\"playerBase\":{\"playerId\":12,\"nickname\":\"Mei\",\"sex\":0,\"headImg\":\"/head/12.png\"}}],\"successNum\":1}}");
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // The same 300x200 PNG is served for both picture paths.
        android.graphics.Bitmap.createBitmap(300, 200, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        server.respond("/head/12.png", 200, "image/png", png.toByteArray());
        server.respond("/gift/5.png", 200, "image/png", png.toByteArray());
        server.respond("/json/v2/cdn/invite/opus_info", "{\"status\":1,\"data\":{\"opusId\":9801,\"opusHash\":\"h9801\","
                + "\"opusName\":\"Moon River\",\"inviteId\":802,\"autoReceiveTime\":5160,\"status\":0,\"opusType\":1,"
                + "\"player\":{\"playerId\":12,\"nickname\":\"Mei\",\"sex\":0},"
                + "\"inviterPlayer\":{\"playerId\":601,\"nickname\":\"user 601\",\"sex\":1}}}");
        server.respond("/json/v2/invite/check", "{\"status\":1,\"data\":{\"opusId\":9901,\"result\":1}}");
        HostActivity activity = open("InviteSongMainFragment", new Bundle());
        activity.findViewById(R.id.zk).performClick();
        shownOnceItHas(activity, "去收歌");
        View row = find(activity.getWindow().getDecorView(), "去收歌");
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        // the served 300x200 pictures keep the row's sizes: the head 40dp, the gift icon 24dp
        View head = row.findViewById(R.id.b4z), icon = row.findViewById(R.id.bg5);
        // Each round is one shownOnceItHas call, which ends early once the text is present, so
        // this loop waits until the gift icon's picture has been set.
        for (int i = 0; i < 100 && ((android.widget.ImageView) icon).getDrawable() == null; i++) {
            shownOnceItHas(activity, "去收歌");
        }
        // Sizes are compared in pixels, which equal dp at Robolectric's default density of 1.
        assertEquals("40x40 24x24", head.getWidth() + "x" + head.getHeight() + " " + icon.getWidth() + "x" + icon.getHeight());
        // The matching TextView itself is clicked, not its row.
        find(activity.getWindow().getDecorView(), "去收歌").performClick();
        List<String> shown = shownOnceItHas(activity, "Mei");
        assertTrue(shown.toString(), shown.contains("收歌"));
        // Looper time moves 3 s forward before the accept click.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        activity.findViewById(R.id.aza).performClick();
        for (int i = 0; i < 100 && !server.lastRequest().path.equals("/json/v2/invite/check"); i++) {
            Thread.sleep(20);
        }
        // The accept must send status 1 with an empty reason, in exactly this parameter order.
        assertEquals("playerId=601&inviteId=802&opusId=9801&reason=&status=1&isGaode=1", server.lastRequest().query);
    }

    /** 快速约歌's friend rows share their layout with the nearby gift page, whose tabs and list take no room in a row. A row is as high as its head before the head's picture is asked for: Mei, answered by invite/to/whom before the friend list (failing here), lies in the list, and a finger on her picks her. */
    @Test
    public void aFriendRowToInviteIsAsHighAsItsHead() throws Exception {
        EnvironmentHelper.signIn(601, "token", "user 601", "");
        server.respond("/json/v2/invite/to/whom", "{\"status\":1,\"data\":{\"playerList\":[{\"playerBase\":{\"playerId\":12,\"nickname\":\"Mei\"},\"inviteCount\":2}]}}");
        HostActivity activity = open("InviteSongMainFragment", new Bundle());
        ShadowChoreographer.setPaused(true); // frames come at the screen's pace, as on a phone
        activity.findViewById(R.id.zj).performClick();
        // With the choreographer paused, idleFor steps the clock 20 ms at a time so frames come as
        // the looper advances.
        for (int i = 0; i < 150 && find(activity.getWindow().getDecorView(), "Mei") == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        View name = find(activity.getWindow().getDecorView(), "Mei");
        View row = name;
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        assertEquals(40, row.getHeight()); // the head's 40dp
        int[] at = new int[2];
        name.getLocationInWindow(at);
        View root = activity.getWindow().getDecorView();
        // A DOWN and an UP 80 ms apart at the name's centre make a tap that passes through the
        // whole view tree.
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, at[0] + name.getWidth() / 2f, at[1] + name.getHeight() / 2f, 0));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 80, android.view.MotionEvent.ACTION_UP, at[0] + name.getWidth() / 2f, at[1] + name.getHeight() / 2f, 0));
        for (int i = 0; i < 150 && !server.lastRequest().path.equals("/json/v2/cdn/to/new/opus"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        // Picking Mei must ask for player 12's new works.
        assertEquals("/json/v2/cdn/to/new/opus?playerId=12", server.lastRequest().path + "?" + server.lastRequest().query);
    }

    /** 快速约歌 lists the friends the user often plays with under their own title, after the ones he follows. */
    @Test
    public void theFriendsOftenPlayedWithShowUnderTheirTitle() throws Exception {
        EnvironmentHelper.signIn(601, "token", "user 601", "");
        server.respond("/json/v2/invite/to/whom", "{\"status\":1,\"data\":{\"playerRedsList\":[{\"playerBase\":{\"playerId\":14,\"nickname\":\"Cy\"},\"inviteCount\":5}]}}");
        server.respond("/json/v2/friend/get_my_focus_list", "{\"status\":1,\"data\":{\"count\":1,\"player\":[{\"playerId\":21,\"nickname\":\"Ann\"}]}}");
        HostActivity activity = open("InviteSongMainFragment", new Bundle());
        activity.findViewById(R.id.zj).performClick();
        List<String> shown = shownOnceItHas(activity, "Cy");
        // The section title must show, and come before Cy in tree order.
        assertTrue(shown.toString(), shown.contains("常玩的歌友") && shown.indexOf("常玩的歌友") < shown.indexOf("Cy"));
    }

    /** A user with no local song to send to a random invite sees the page's empty state, not its loading view. */
    @Test
    public void aRandomInviteWithNoLocalSongShowsTheEmptyState() throws Exception {
        EnvironmentHelper.signIn(601, "token", "user 601", "");
        Bundle args = new Bundle();
        // An empty InviteMsgSongInfo is the only argument the page gets.
        args.putParcelable(com.zaltatro.ktv.android.common.constant.KtvIntent.INVITE_MSG_SONG_INFO,
                new com.zaltatro.ktv.framework.common.entity.InviteMsgSongInfo());
        HostActivity activity = Robolectric.buildActivity(HostActivity.class, new Intent(RuntimeEnvironment.getApplication(), HostActivity.class)
                .putExtra(HostActivity.EXTRA_FRAGMENT, InviteRandomSongSelectToUploadFragment.class.getName())
                .putExtra(HostActivity.EXTRA_ARGS, args)).setup().get();
        View loading = activity.findViewById(R.id.ad);
        View empty = activity.findViewById(R.id.zt);
        // both show until the songs are read
        for (int i = 0; i < 250 && loading.getVisibility() == View.VISIBLE && empty.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Once the song read is done the loading view must be GONE and the empty view must stay
        // VISIBLE.
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    /**
     * Depth-first search for the first TextView whose text equals text exactly, whether visible or
     * not. It returns null when none matches, which the quick-invite poll relies on.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** User 601 is signed in, player 12 (the name given) is known to the user centre, and the invite's gift is a rose. */
    private void friendToInvite(String name) {
        EnvironmentHelper.signIn(601, "token", "user 601", "");
        com.zaltatro.common.userCenter.UserInfo friend = new com.zaltatro.common.userCenter.UserInfo();
        friend.setUserId(12);
        friend.setNickname(name);
        friend.setStatus(1);
        // Registers this record as the user centre's answer for player 12, before any screen asks
        // for it.
        com.zaltatro.common.userCenter.protocol.OtherUserInfoProtocol.answer(12, friend, 0);
        server.respond("/json/v2/invite/type", "{\"status\":1,\"data\":{\"type\":1,\"status\":1}}");
        // Gift 5, named 玫瑰, is the text the invite tests wait for and the giftId the lottery
        // request sends.
        server.respond("/json/v2/cdn/user/get_player_invite_info", "{\"status\":1,\"data\":{\"list\":[{\"id\":5,\"name\":\"玫瑰\",\"price\":10}]}}");
    }

    /** A user with a local song to send to a random invite sees it listed, and no empty state over it. */
    @Test
    public void aRandomInviteWithALocalSongShowsTheListWithoutTheEmptyState() throws Exception {
        EnvironmentHelper.signIn(601, "token", "user 601", "");
        SongInfo song = new SongInfo();
        song.setSongName("晴天");
        LocalSongDao songs = new LocalSongDao(RuntimeEnvironment.getApplication());
        // Inserts one local song for user 601 at a fixed path. It is deleted again below, before
        // the assertions, so a failing check does not leave it for other tests.
        songs.insertLocalSongWithAudioEffectNew(601, "/sdcard/qingtian.m4a", 180000L, 0, 0, 80, 90, 1f, 1f, 0, 0,
                0L, null, 0, null, 0L, 0, "", 0, 0L, 180000L, 0, 0L, 0.5d, "", "90", "88", 0, 0, 1, 0, 1, song);
        Bundle args = new Bundle();
        args.putParcelable(com.zaltatro.ktv.android.common.constant.KtvIntent.INVITE_MSG_SONG_INFO,
                new com.zaltatro.ktv.framework.common.entity.InviteMsgSongInfo());
        HostActivity activity = Robolectric.buildActivity(HostActivity.class, new Intent(RuntimeEnvironment.getApplication(), HostActivity.class)
                .putExtra(HostActivity.EXTRA_FRAGMENT, InviteRandomSongSelectToUploadFragment.class.getName())
                .putExtra(HostActivity.EXTRA_ARGS, args)).setup().get();
        View loading = activity.findViewById(R.id.ad);
        // Waits up to about 5 s for the loading view to leave the VISIBLE state.
        for (int i = 0; i < 250 && loading.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The row count is read before the song is deleted, so the deletion cannot change it.
        int rows = ((ListView) activity.findViewById(R.id.ng)).getAdapter().getCount();
        songs.deleteLocalSong("/sdcard/qingtian.m4a");
        assertEquals(1, rows);
        assertEquals(View.GONE, activity.findViewById(R.id.zt).getVisibility());
    }
}
