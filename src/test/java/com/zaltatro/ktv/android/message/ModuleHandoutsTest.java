/*
 * Robolectric tests of what KtvTargetManagerImpl hands out (the message-centre click listener, the
 * chat helper and the home fragment) and of the message pages, feed and share panel these lead to.
 * Before each test, a BackendStubServer is started, KtvUrlConfig.serverHost is pointed at it and a
 * HostActivity is built. Messages are put into the process-wide MsgCenter store with push before a
 * page is opened. A BaseMsgCenterFragment added to the activity acts as the host page that other
 * pages start from. Results are read from the topmost fragment, list rows, badges, dialogs, toasts
 * and the server's recorded requests, after sleeping and idling the main looper.
 */
package com.zaltatro.ktv.android.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.msgcenter.MsgCenter;
import com.zaltatro.common.msgcenter.activity.BaseMsgCenterFragment;
import com.zaltatro.common.msgcenter.activity.MsgCenterItemClickListener;
import com.zaltatro.common.msgcenter.entity.MsgCenterEntity;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgSender;
import com.zaltatro.common.share.model.WeChatApi;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.host.HostActivity;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.constant.KtvUrlConfig;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.page.KtvPageListView;
import com.zaltatro.ktv.android.message.activity.MessageCommentForwardFragment;
import com.zaltatro.ktv.android.message.activity.MessageContactsFragment;
import com.zaltatro.ktv.android.message.activity.MessageFriendDynamicFragment;
import com.zaltatro.ktv.android.message.activity.MessageSendGiftFragment;
import com.zaltatro.ktv.android.message.activity.MessageTabFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;
import com.zaltatro.ktv.android.share.ShareContent;
import com.zaltatro.ktv.android.share.widget.KtvOpusSharePanel;
import com.zaltatro.ktv.framework.delegate.KtvTargetManagerImpl;
import com.zaltatro.ktv.module.BaseKtvHelper;
import com.zaltatro.stubs.server.BackendStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What KtvTargetManagerImpl hands the host for its message centre, chats and "me" tab, used as the host uses them. */
@RunWith(RobolectricTestRunner.class)
public class ModuleHandoutsTest {

    /**
     * Started for each test and stopped in stop. Tests register canned answers on it and read its
     * recorded requests.
     */
    private BackendStubServer server;
    /**
     * The host setting before the test. It is restored in stop because serverHost is a static
     * shared by the process.
     */
    private String oldHost;
    private HostActivity activity;

    @Before
    public void start() throws Exception {
        server = new BackendStubServer().start();
        oldHost = KtvUrlConfig.serverHost;
        KtvUrlConfig.serverHost = server.getBaseUrl();
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    /**
     * Also signs out, because a session started by EnvironmentHelper.signIn lasts beyond the test.
     */
    @After
    public void stop() {
        // the store is the process's: the other tests' friend feeds start empty
        for (MsgEntity message : MsgCenter.getMsgList("ktvfriendfeed", -1, 25).msgList) {
            MsgCenter.deleteMsg(0, "ktvfriendfeed", message.msgid);
        }
        EnvironmentHelper.signOut();
        KtvUrlConfig.serverHost = oldHost;
        server.stop();
    }

    /** The host's own message-centre page, into which the module's helpers open their pages. */
    private BaseMsgCenterFragment messageCentre() {
        BaseMsgCenterFragment page = new BaseMsgCenterFragment();
        // Added with commitNow and without a container, so the page is attached at once and can
        // start other pages right away, but is not placed in any view.
        activity.getSupportFragmentManager().beginTransaction().add(page, "centre").commitNow();
        return page;
    }

    private Fragment top() {
        // Idles first so that pending fragment transactions commit before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> fragments = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        // the fragment an image load adds for its requests is no page
        fragments.removeIf(fragment -> fragment instanceof com.bumptech.glide.manager.SupportRequestManagerFragment);
        // The last fragment left is taken as the page on top. If no page is left, get throws.
        return fragments.get(fragments.size() - 1);
    }

    private void waitUntil(boolean[] flag) throws InterruptedException {
        // flag is a one-slot array so a callback can set it. Waits up to 250 rounds of 20 ms
        // (about 5 s), then fails with "answered" if the flag is still false.
        for (int i = 0; i < 250 && !flag[0]; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("answered", flag[0]);
    }

    @Test
    public void messageCentreEntriesOpenTheirKtvPages() {
        MsgCenterItemClickListener listener = KtvTargetManagerImpl.getInstance().getMsgCenterListener();
        BaseMsgCenterFragment centre = messageCentre();
        MsgEntity entry = new MsgEntity();
        // One entry object is reused with its tag changed: kassi opens the system messages, k_star
        // opens the tab page at index 2, and kjudgeinfo opens the PK tab page at index 1.
        entry.tag = "kassi";
        listener.onItemClick(centre, entry);
        assertEquals("MessageSystemFragment", top().getClass().getSimpleName());

        entry.tag = "k_star";
        listener.onItemClick(centre, entry);
        assertEquals("MessageTabFragment", top().getClass().getSimpleName());
        assertEquals(2, top().getArguments().getInt("tabIndex"));

        entry.tag = "kjudgeinfo";
        listener.onItemClick(centre, entry);
        assertEquals("MessagePKTabFragment", top().getClass().getSimpleName());
        assertEquals(1, top().getArguments().getInt("tabIndex"));
    }

    /** The texts of the view id in the rows that the list shows, once it shows two (each with room). */
    private List<String> rows(ListView list, int id) throws InterruptedException {
        // Waits for at least two rows for up to 250 rounds of 20 ms. With fewer rows, it goes on
        // with what is shown.
        for (int i = 0; i < 250 && list.getChildCount() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row of zero height was never laid out, which fails the test.
            assertTrue(list.getChildAt(i).getHeight() > 0);
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    @Test
    public void messagePagesShowTheMessagesOfTheirTagsInTheMessageCentre() throws Exception {
        // Two phone messages pushed as Ming then Fang, and two friend-feed messages of types 659
        // and 660 pushed as Wang then Li. The expected orders below are compared against this push
        // order.
        MsgCenter.push("kphone", "{\"opusName\":\"晴天\",\"opusId\":501,\"playerBase\":{\"playerId\":31,\"nickname\":\"Ming\"}}");
        MsgCenter.push("kphone", "{\"opusName\":\"后来\",\"opusId\":502,\"playerBase\":{\"playerId\":32,\"nickname\":\"Fang\"}}");
        MsgCenter.push("ktvfriendfeed", "{\"msgtype\":659,\"opusName\":\"稻香\",\"playerBase\":{\"playerId\":41,\"nickname\":\"Wang\"}}");
        MsgCenter.push("ktvfriendfeed", "{\"msgtype\":660,\"playerBase\":{\"playerId\":42,\"nickname\":\"Li\"}}");
        BaseMsgCenterFragment centre = messageCentre();
        // Both pages are started from the same centre page, and top() picks the one started last.
        centre.startFragment(MessageContactsFragment.class, null);
        KtvPageListView contacts = top().getView().findViewById(R.id.ktv_message_list_view);
        // newest first
        assertEquals(Arrays.asList("Fang", "Ming"), rows(contacts.getRefreshableView(), R.id.tvContactDisplayName));
        centre.startFragment(MessageFriendDynamicFragment.class, null);
        // newest at the bottom
        assertEquals(Arrays.asList("Wang", "Li"), rows(top().getView().findViewById(R.id.listView), R.id.message_nickname));
    }

    @Test
    public void aPullAtTheTopOfTheFriendFeedLoadsTheOlderMessages() throws Exception {
        // 25 messages, P1 to P25, pushed in order, so P1 is the oldest.
        for (int i = 1; i <= 25; i++) {
            MsgCenter.push("ktvfriendfeed", "{\"msgtype\":660,\"playerBase\":{\"playerId\":" + i + ",\"nickname\":\"P" + i + "\"}}");
        }
        messageCentre().startFragment(MessageFriendDynamicFragment.class, null);
        ListView list = top().getView().findViewById(R.id.listView);
        for (int i = 0; i < 250 && list.getChildCount() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the newest 20 first
        assertEquals(20, list.getAdapter().getCount());
        // Moves the list to its first row so that the drag starts at the top.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // a finger pulls the list down at its top: the 5 older ones come above
        long t = android.os.SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        // Down at y 10, moves to 60 and then 120, and up at 120: a 110 px downward drag over 150
        // ms.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, 10, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, x, 60, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_MOVE, x, 120, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 150, android.view.MotionEvent.ACTION_UP, x, 120, 0));
        // Waits up to about 2 s for the five older messages, bringing the count to 20 + 5 = 25.
        for (int i = 0; i < 100 && list.getAdapter().getCount() < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(25, list.getAdapter().getCount());
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // After scrolling back to the top, the first row must be P1, the oldest message pushed.
        assertEquals("P1", ((TextView) list.getChildAt(0).findViewById(R.id.message_nickname)).getText().toString());
    }

    /** The free-flower badge of the feed's first row, null while it hides. */
    private static String flowers(ListView list) {
        // Only the first child row is read, so a row must exist before this is called.
        TextView badge = list.getChildAt(0).findViewById(R.id.message_badge);
        return badge.getVisibility() == android.view.View.VISIBLE ? badge.getText().toString() : null;
    }

    @Test
    public void anAcceptedFreeFlowerOnAFriendsWorkCountsTheBadgeDown() throws Exception {
        // Signed in as 1001. The free gift query answers two of gift 1, and the first row's badge
        // is expected to show that count.
        EnvironmentHelper.signIn(1001, "token", "Me", "");
        server.respond("/json/v2/free_gift_query", "{\"status\":1,\"data\":{\"list\":[{\"giftId\":1,\"num\":2}]}}");
        server.respond("/json/v2/send_gift_v2", "{\"status\":1,\"data\":{}}");
        MsgCenter.push("ktvfriendfeed", "{\"msgtype\":659,\"opusName\":\"稻香\",\"opusId\":501,\"playerBase\":{\"playerId\":41,\"nickname\":\"Wang\"}}");
        messageCentre().startFragment(MessageFriendDynamicFragment.class, null);
        ListView list = top().getView().findViewById(R.id.listView);
        // Waits until a row exists and its badge reads 2. flowers is called only after the child
        // count check, so it never runs on an empty list.
        for (int i = 0; i < 250 && !(list.getChildCount() > 0 && "2".equals(flowers(list))); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("2", flowers(list));
        // Tapping the row's action sends a flower. After the success toast, the badge must count
        // down from 2 to 1.
        list.getChildAt(0).findViewById(R.id.message_action_layout).performClick();
        for (int i = 0; i < 250 && !ShadowToast.showedToast("成功赠送一朵鲜花"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ShadowToast.showedToast("成功赠送一朵鲜花"));
        assertEquals("1", flowers(list));
    }

    @Test
    public void aRankMessageInTheMessageCentreOpensTheRankRemindersNewestFirst() throws Exception {
        // The type 1 message is pushed before the type 2 one, and the list must show the type 2
        // message first.
        MsgCenter.push("krank", "{\"msgtype\":620,\"type\":1,\"content\":\"晴天 is 3rd this week\",\"opusId\":501,\"opusName\":\"晴天\"}");
        MsgCenter.push("krank", "{\"msgtype\":620,\"type\":2,\"content\":\"后来 is 8th this month\",\"opusId\":502,\"opusName\":\"后来\"}");
        MsgEntity entry = new MsgEntity();
        entry.tag = "krank";
        KtvTargetManagerImpl.getInstance().getMsgCenterListener().onItemClick(messageCentre(), entry);
        KtvPageListView list = top().getView().findViewById(R.id.ng);
        assertEquals(Arrays.asList("后来 is 8th this month", "晴天 is 3rd this week"), rows(list.getRefreshableView(), R.id.b4m));
    }

    /** A notice (type 16) styles its first six characters apart; one of six or fewer shows as it is. */
    @Test
    public void aShortNoticeInTheSystemMessagesShowsItsText() throws Exception {
        // The first content is ten characters long and the second is three, so one notice takes
        // the styled path and the other is shown as it is.
        MsgCenter.push("kassi", "{\"type\":16,\"content\":\"本周评委榜单已经公布\"}");
        MsgCenter.push("kassi", "{\"type\":16,\"content\":\"新活动\"}");
        MsgEntity entry = new MsgEntity();
        entry.tag = "kassi";
        KtvTargetManagerImpl.getInstance().getMsgCenterListener().onItemClick(messageCentre(), entry);
        List<String> texts = rows(top().getView().findViewById(R.id.ng), R.id.bid);
        // Only the presence of both texts is checked, not their order.
        assertTrue(texts.toString(), texts.contains("新活动") && texts.contains("本周评委榜单已经公布"));
    }

    /** The comment messages pushed in turn, opened from the message centre once the tab has loaded (400 ms after it is selected). */
    private ListView openComments(String... bodies) throws InterruptedException {
        // The messages are pushed before the listener opens the page, so the page finds them when
        // it loads.
        for (String body : bodies) {
            MsgCenter.push("k_review", body);
        }
        MsgEntity entry = new MsgEntity();
        entry.tag = "k_review";
        KtvTargetManagerImpl.getInstance().getMsgCenterListener().onItemClick(messageCentre(), entry);
        ListView list = ((KtvPageListView) top().getView().findViewById(R.id.ng)).getRefreshableView();
        // 25 rounds, each sleeping 20 ms and advancing looper time by 20 ms, make 500 ms in all.
        // That is past the 400 ms after which the tab loads.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        return list;
    }

    @Test
    public void eachCommentRowShowsTheOpusAndRepliedCommentOfItsOwnMessageOnly() throws Exception {
        ListView list = openComments("{\"msgtype\":601,\"content\":\"唱得真好\",\"opusName\":\"稻香\",\"playerBase\":{\"playerId\":31,\"nickname\":\"Wang\"}}",
                "{\"msgtype\":607,\"content\":\"高音不错\",\"replycontent\":\"谢谢你\",\"opusName\":\"七里香\",\"playerBase\":{\"playerId\":32,\"nickname\":\"Li\"}}",
                "{\"msgtype\":601,\"content\":\"再来一首\",\"opusName\":\"晴天\",\"playerBase\":{\"playerId\":33,\"nickname\":\"Zhang\"}}");
        // Three messages are pushed, and the two rows expected are Zhang and Li, newest first.
        assertEquals(Arrays.asList("Zhang", "Li"), rows(list, R.id.bij));
        // the opus of a comment, then the comment replied to and its opus
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // the sender's head is a square of a row's size, not the row's width
            android.view.View head = list.getChildAt(i).findViewById(R.id.bih);
            assertEquals(head.getWidth(), head.getHeight());
            // For each row, only the shown views among these three are collected, in this order.
            // Zhang's row adds 晴天, and Li's row adds 高音不错 and then 七里香; hidden views add nothing.
            for (int id : new int[] {R.id.b4o, R.id.biu, R.id.biv}) {
                TextView text = list.getChildAt(i).findViewById(id);
                if (text.isShown()) {
                    shown.add(text.getText().toString());
                }
            }
        }
        assertEquals(Arrays.asList("晴天", "高音不错", "七里香"), shown);
    }

    @Test
    public void aFingerHeldOnACommentRowNotYetRepliedToOffersToDeleteIt() throws Exception {
        ListView list = openComments("{\"msgtype\":601,\"content\":\"唱得真好\",\"opusName\":\"稻香\",\"playerBase\":{\"playerId\":31,\"nickname\":\"Wang\"}}",
                "{\"msgtype\":601,\"content\":\"再来一首\",\"opusName\":\"晴天\",\"playerBase\":{\"playerId\":33,\"nickname\":\"Zhang\"}}");
        assertEquals(Arrays.asList("Zhang", "Wang"), rows(list, R.id.bij));
        // a finger held a second on the first row's time (its 回复 still enabled)
        int[] at = new int[2];
        // The touch lands 4 px inside the top-left corner of the first row's time view, and it is
        // sent through the decor view as a real finger's would be.
        list.getChildAt(0).findViewById(R.id.b4p).getLocationInWindow(at);
        android.view.MotionEvent down = android.view.MotionEvent.obtain(android.os.SystemClock.uptimeMillis(),
                android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_DOWN, at[0] + 4, at[1] + 4, 0);
        // The source is set to touchscreen, the source a real finger gives.
        down.setSource(android.view.InputDevice.SOURCE_TOUCHSCREEN);
        activity.getWindow().getDecorView().dispatchTouchEvent(down);
        // One second of looper time passes with no up event, so the finger is still held down when
        // the menu is checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(menu != null && menu.isShowing());
        // The menu's first item must be 删除.
        assertEquals("删除", ((android.app.AlertDialog) menu).getListView().getAdapter().getItem(0).toString());
    }

    @Test
    public void aGiftMessageRowShowsItsSendersHeadAndTheGiftAtARowsSize() throws Exception {
        // Ming's message carries a head URL and Fang's has none. Both share the same gift image.
        MsgCenter.push("kgift", "{\"msgtype\":612,\"content\":\"加油\",\"giftCount\":3,\"imageUrl\":\"/gift/1.png\",\"opusName\":\"晴天\",\"opusId\":501,"
                + "\"playerBase\":{\"playerId\":31,\"nickname\":\"Ming\",\"headImg\":\"/head/31.png\"}}");
        MsgCenter.push("kgift", "{\"msgtype\":612,\"content\":\"送你玫瑰\",\"giftCount\":1,\"imageUrl\":\"/gift/1.png\",\"opusName\":\"后来\",\"opusId\":502,"
                + "\"playerBase\":{\"playerId\":32,\"nickname\":\"Fang\"}}");
        messageCentre().startFragment(MessageSendGiftFragment.class, null);
        ListView list = ((KtvPageListView) top().getView().findViewById(R.id.ng)).getRefreshableView();
        assertEquals(Arrays.asList("Fang", "Ming"), rows(list, R.id.bij));
        // In the first row, both the sender's head and the gift picture must be square and
        // narrower than the list.
        for (int id : new int[] {R.id.bih, R.id.bio}) {
            android.view.View picture = list.getChildAt(0).findViewById(id);
            assertTrue(picture.getWidth() + "x" + picture.getHeight(), picture.getWidth() == picture.getHeight() && picture.getWidth() < list.getWidth());
        }
    }

    /** The badge of the tab page's tab index, or null when it shows none; after the clock ran a second. */
    private String badge(int index) throws InterruptedException {
        // 50 rounds, each sleeping 20 ms and advancing looper time by 20 ms, about a second in
        // all, before the badge is read.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        // The badge is found by its tag on the tab's view. A tab with no such child reads as null.
        TextView badge = ((MessageTabFragment) top()).getSwipeDelegate().getTabView(index).findViewWithTag("ktv_tab_badge");
        return badge != null && badge.getVisibility() == android.view.View.VISIBLE ? badge.getText().toString() : null;
    }

    @Test
    public void theTabPageCountsUnreadPraisesUntilThePraiseTabWasOpened() throws Exception {
        MsgCenter.push("k_star", "{\"msgtype\":603,\"opusName\":\"晴天\",\"opusId\":501,\"playerBase\":{\"playerId\":31,\"nickname\":\"Ming\"}}");
        MsgCenter.push("k_star", "{\"msgtype\":603,\"opusName\":\"后来\",\"opusId\":502,\"playerBase\":{\"playerId\":32,\"nickname\":\"Fang\"}}");
        MsgEntity entry = new MsgEntity();
        // The entry's tag is k_for while the praises are stored under k_star. The page opened is
        // the tab page, and its praise tab at index 2 must show 2.
        entry.tag = "k_for";
        KtvTargetManagerImpl.getInstance().getMsgCenterListener().onItemClick(messageCentre(), entry);
        assertEquals("2", badge(2));
        ((MessageTabFragment) top()).getSwipeDelegate().setCurrentItem(2, false);
        assertEquals(null, badge(2));
        // back on the forwards tab, whose page counts again: the praises were read
        ((MessageTabFragment) top()).getSwipeDelegate().setCurrentItem(1, false);
        assertEquals(null, badge(2));
    }

    @Test
    public void theCommentForwardTabRowShowsTheUnreadPraisesOnThePraiseTab() throws Exception {
        MsgCenter.push("k_star", "{\"msgtype\":603,\"opusName\":\"晴天\",\"opusId\":501,\"playerBase\":{\"playerId\":31,\"nickname\":\"Ming\"}}");
        MsgCenter.push("k_star", "{\"msgtype\":603,\"opusName\":\"后来\",\"opusId\":502,\"playerBase\":{\"playerId\":32,\"nickname\":\"Fang\"}}");
        messageCentre().startFragment(MessageCommentForwardFragment.class, new android.os.Bundle());
        // Child 2 of the tab strip is the praise tab, and its badge must come to show 2.
        android.view.ViewGroup tabs = top().getView().findViewById(R.id.art);
        TextView badge = tabs.getChildAt(2).findViewById(R.id.lq);
        // Waits up to about a second of sleeping and looper time until the badge shows.
        for (int i = 0; i < 50 && !badge.isShown(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        assertTrue(badge.isShown());
        assertEquals("2", badge.getText().toString());
    }

    @Test
    public void chatHelperOpensTheInviteAndRepliesToTheCommentAMessageIsAbout() throws Exception {
        // Signed in as Lin, id 1001, who is the invitee in the invite detail the server returns.
        EnvironmentHelper.signIn(1001, "token", "Lin", "");
        server.respond("/json/v2/invite/detail", "{\"status\":1,\"data\":{\"inviteId\":77,\"beInviteStatus\":2001,"
                + "\"playerBase\":{\"playerId\":1001,\"nickname\":\"Lin\",\"sex\":0},"
                + "\"inviterPlayer\":{\"playerId\":9,\"nickname\":\"Wu\",\"sex\":1}}}");
        BaseKtvHelper helper = KtvTargetManagerImpl.getInstance().getMsgChatHelper();
        // The id set here, 77, must reach the opened detail page as its inviteId argument.
        helper.setInviteId(77);
        helper.onItemClick(messageCentre(), 218);
        Fragment detail = activity.getSupportFragmentManager().findFragmentByTag(
                "com.zaltatro.ktv.android.chat.ChatInviteDetailFragment");
        assertNotNull(detail);
        assertEquals(77L, detail.getArguments().getLong("inviteId"));
        // The invite detail the server holds: an invite from Wu to the signed-in Lin.
        TextView inviter = activity.findViewById(R.id.ir);
        // Waits up to about 5 s for the inviter's name from the server to be shown.
        for (int i = 0; i < 250 && !"Wu".equals(inviter.getText().toString()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Wu", inviter.getText().toString());
        // Query and body are joined, so the check passes whether the parameters went in the URL or
        // in the form body.
        String detailAsked = server.lastRequest().query + "&" + server.lastRequest().body;
        assertTrue(detailAsked, detailAsked.contains("inviteId=77") && detailAsked.contains("playerId=1001"));

        // The server returns commentId as the string "901". The listener must receive it as the
        // Long 901.
        server.respond("/json/v2/opus/add_comment/v2", "{\"status\":1,\"data\":{\"commentId\":\"901\"}}");
        MsgCenterEntity message = new MsgCenterEntity();
        message.setMsgType(604);
        message.setOpusId(501);
        message.setCommentId("88");
        message.setSender(new MsgSender(9, "Wu"));
        // One-slot arrays that the anonymous listener writes. onFail stores the message text, so a
        // failure shows up as a non-Long value in the assertion below.
        final boolean[] done = {false};
        final Object[] reply = {null};
        helper.replayComment(message, "谢谢", new ProtocolListener<Long>() {
            @Override
            public void onSuccess(Long commentId) {
                reply[0] = commentId;
                done[0] = true;
            }

            @Override
            public void onFail(int code, String msg, com.zaltatro.ktv.android.protocol.base.ProtocolError error) {
                reply[0] = msg;
                done[0] = true;
            }
        });
        waitUntil(done);
        assertEquals(901L, reply[0]);
        BackendStubServer.RecordedRequest sent = server.lastRequest();
        String params = sent.query + "&" + sent.body;
        // Checks that the reply carries work 501, the comment 88 being answered, sender 9 as the
        // recipient, and type 0.
        for (String part : new String[] {"opusId=501", "commentId=88", "toPlayerId=9", "type=0"}) {
            assertTrue(params, params.contains(part));
        }
    }

    @Test
    public void homeFragmentShowsTheSignedInUsersCounts() throws Exception {
        EnvironmentHelper.signIn(1001, "token", "Lin", "");
        // Three works, 250 K coins and six achievements. The coin and achievement fields must show
        // 250 and 6.
        server.respond("/json/v2/singspace/my_home_info", "{\"status\":1,\"data\":{\"opusNum\":3,\"totalKb\":250,\"achievementNum\":6}}");
        AbsFrameworkFragment home = KtvTargetManagerImpl.getInstance().getMyHomeFragment();
        // Added to android.R.id.content so that the fragment's view is placed in the window.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home, "home").commitNow();
        TextView coins = home.getView().findViewById(R.id.at_);
        // Waits up to about 5 s for the coin count from the server.
        for (int i = 0; i < 250 && !"250".equals(coins.getText().toString()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("250", coins.getText().toString());
        assertEquals("6", ((TextView) home.getView().findViewById(R.id.at7)).getText().toString());
        // A count of zero hides its field (the K coins always show).
        assertEquals(android.view.View.GONE, home.getView().findViewById(R.id.atb).getVisibility());
        assertEquals(android.view.View.GONE, home.getView().findViewById(R.id.bjo).getVisibility());
        assertNotNull(server.lastRequest());
        // The home info request must carry the signed-in player's id, 1001.
        assertTrue(server.lastRequest().toString(), (server.lastRequest().query + "&" + server.lastRequest().body).contains("playerId=1001"));

        // The album entry opens the signed-in player's albums.
        home.getView().findViewById(R.id.bju).performClick();
        Fragment albums = activity.getSupportFragmentManager().findFragmentByTag(
                "com.zaltatro.ktv.android.zone.activity.AlbumMainFragment");
        assertNotNull(albums);
        // play_id must be the signed-in 1001 and AlbumType must be 0.
        assertEquals(1001, albums.getArguments().getInt("play_id"));
        assertEquals(0, albums.getArguments().getInt("AlbumType"));
    }

    @Test
    public void homeFragmentsAchievementsEntryOpensTheSignedInPlayersAchievements() throws Exception {
        EnvironmentHelper.signIn(1001, "token", "Lin", "");
        AbsFrameworkFragment home = KtvTargetManagerImpl.getInstance().getMyHomeFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home, "home").commitNow();
        // the host hands the page no user info: the entry still opens the signed-in player's page
        home.getView().findViewById(R.id.at6).performClick();
        Fragment achievements = activity.getSupportFragmentManager().findFragmentByTag(
                "com.zaltatro.ktv.android.zone.activity.ZoneAchievementFragment");
        assertNotNull(achievements);
        // playerInfo is read as a KtvPlayerInfoEntity, and its playerId must be the signed-in
        // 1001.
        assertEquals(1001, ((com.zaltatro.ktv.android.common.user.KtvPlayerInfoEntity) achievements.getArguments().getParcelable("playerInfo")).playerId);
    }

    /** The opus share panel's WeChat item, once the server has shortened the work's link: WeChat gets the short link. */
    @Test
    public void anOpusSharedToWeChatCarriesTheShortLinkTheServerGave() throws Exception {
        server.respond("/json/v2/audition/short_link", "{\"status\":1,\"data\":\"http://t.example/k501\"}");
        // setWeChat is switched on here and set back to (false, 0) in finally, so the change does
        // not reach later tests.
        WeChatApi.setWeChat(true, 553779201);
        try {
            PlayerBase singer = new PlayerBase();
            singer.setNickname("Lin");
            OpusBaseInfo opus = new OpusBaseInfo();
            opus.setOpusId(501);
            opus.setOpusName("夜曲");
            opus.setPlayer(singer);
            ShareContent content = ShareContent.fromOpus(opus);
            content.setSubtitle(ImageUrlUtils.appendChannel(501, 0));
            KtvOpusSharePanel panel = new KtvOpusSharePanel(activity, 1, 22, null);
            panel.setShareContent(content);
            panel.show(activity, null);
            // The panel shows as a dialog. The first item of its grid is built with the adapter's
            // getView and clicked, and the test treats it as the WeChat item.
            GridView items = ShadowDialog.getLatestDialog().findViewById(R.id.share_items);
            items.getAdapter().getView(0, null, items).performClick();
            // Waits up to about 5 s for a message to reach WeChatApi, which happens only after the
            // short-link request has been answered.
            for (int i = 0; i < 250 && WeChatApi.getSent().isEmpty(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            WXMediaMessage sent = (WXMediaMessage) WeChatApi.getSent().get(0).message;
            // The music URL must be the short link the server returned.
            assertEquals("http://t.example/k501", ((WXMusicObject) sent.mediaObject).musicUrl);
        } finally {
            WeChatApi.setWeChat(false, 0);
        }
    }

    /** A gift message whose stored body is no JSON: the page still lists the others. */
    @Test
    public void aGiftMessageThatIsNoJsonLeavesTheOtherGiftsListed() throws Exception {
        MsgCenter.push("kgift", "{\"msgtype\":612,\"content\":\"加油\",\"giftCount\":3,\"opusName\":\"晴天\",\"opusId\":501,"
                + "\"playerBase\":{\"playerId\":31,\"nickname\":\"Ming\"}}");
        // A body that is not JSON sits in the store next to a valid one.
        MsgCenter.push("kgift", "not json");
        try {
            messageCentre().startFragment(MessageSendGiftFragment.class, null);
            ListView list = ((KtvPageListView) top().getView().findViewById(R.id.ng)).getRefreshableView();
            assertTrue(rows(list, R.id.bij).contains("Ming"));
        } finally {
            // The kgift messages are deleted in finally because stop clears only the friend feed,
            // and the store is shared by the process.
            for (MsgEntity message : MsgCenter.getMsgList("kgift", -1, 25).msgList) {
                MsgCenter.deleteMsg(0, "kgift", message.msgid);
            }
        }
    }
}
