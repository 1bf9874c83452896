/*
 * Robolectric tests for how links enter the module: a JSON or URL entrance runs against a freshly
 * built HostActivity, the main looper is drained, and the test reads which fragments or views came
 * up. Tests that reach the network start a BackendStubServer and point the static
 * KtvUrlConfig.serverHost at it. They restore the old host and stop the server in a finally block,
 * because that field outlives the test. The handler registry is also driven directly with counting
 * handlers, to pin its dispatch order and its answers to empty input. The module, the app-wide
 * registry and the sign-in state are singletons shared by every test here.
 */
package com.zaltatro.ktv.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.zaltatro.host.HostActivity;
import com.zaltatro.ktv.android.common.constant.KtvUrlConfig;
import com.zaltatro.ktv.android.app.handler.AppHandlerRegistry;
import com.zaltatro.ktv.android.app.handler.HandlerRegistry;
import com.zaltatro.ktv.android.app.handler.TypeRuleHandler;
import com.zaltatro.ktv.android.dynamic.FriendDynamicListFragment;
import com.zaltatro.ktv.android.song.activity.SongMainFragment;
import com.zaltatro.ktv.framework.delegate.KtvTargetManagerImpl;
import com.zaltatro.ktv.module.KtvModule;
import com.zaltatro.stubs.server.BackendStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The link handler registry behind the JSON entrance: links its rules don't know reach the registry's handlers. */
@RunWith(RobolectricTestRunner.class)
public class LinkHandlersTest {

    /**
     * Taken from the manager's singleton, so every test in the class drives the same module
     * instance and any state it keeps between tests.
     */
    private final KtvModule module = KtvTargetManagerImpl.getInstance().getKtvTarget();

    /**
     * Builds the host activity before running the entrance so there is a fragment manager to open
     * screens in. It then drains the main looper so posted fragment transactions commit; without
     * that drain the list comes back empty. Only the activity's top-level fragments are listed, in
     * the manager's order. An entrance that opens nothing yields an empty list, and one that opens
     * a screen twice yields two entries.
     */
    private static List<String> shownAfter(Runnable entrance) {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        entrance.run();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            shown.add(fragment.getClass().getName());
        }
        return shown;
    }

    @Test
    public void aJsonLinkOnlyTheRegistryKnowsOpensItsScreenAndOneWithoutItsIdNothing() {
        // singletonList demands exactly one fragment. Kanchangid 2009 must reach a registry
        // handler, and a second copy of the screen would fail the assertion.
        assertEquals(Collections.singletonList(FriendDynamicListFragment.class.getName()),
                shownAfter(() -> module.handleEnterJson("{\"extra\":{\"kanchangid\":2009}}")));
        // The rules' own link still opens its screen once, not again through the registry.
        assertEquals(Collections.singletonList(SongMainFragment.class.getName()),
                shownAfter(() -> module.handleEnterJson("{\"extra\":{\"kanchangid\":2003}}")));
        // A player's zone link without the player opens nothing.
        assertEquals(new ArrayList<String>(),
                shownAfter(() -> module.handleEnterJson("{\"extra\":{\"kanchangid\":2028}}")));
    }

    /**
     * A handler keyed on a type string that counts each match in matched and ignores the parsed
     * parameters.
     */
    private static final class Counting extends TypeRuleHandler {
        int matched;

        Counting(String type) {
            super(type);
        }

        @Override
        protected void onParams(Map<String, String> data) {
        }

        @Override
        protected void onMatched() {
            matched++;
        }
    }

    @Test
    public void theRegistryTriesItsHandlersInOrderAndIgnoresEmptyLinks() {
        HandlerRegistry registry = new HandlerRegistry();
        Counting first = new Counting("27");
        Counting second = new Counting("27");
        registry.addHandler(first);
        registry.addHandler(second);
        // A null entry sits after two real handlers; the dispatches below show that it neither
        // matches nor throws.
        registry.addHandler(null);

        // Both handlers accept type 27, yet only the first counts a match: dispatch stops at the
        // first handler that matches and returns true.
        assertTrue(registry.dispatch(Collections.singletonMap("type", "27")));
        assertEquals(1, first.matched);
        assertEquals(0, second.matched);
        // Type 26 matches neither handler, so every entry including the null is passed over and
        // dispatch answers false.
        assertFalse(registry.dispatch(Collections.singletonMap("type", "26")));
        assertFalse(registry.dispatch(null));
        assertFalse(registry.dispatch(new HashMap<String, String>()));

        // The app-wide registry must treat a kanchangid of "0" as no link and answer false rather
        // than open a screen.
        assertFalse("a kanchang id of 0 is no link", AppHandlerRegistry.getInstance()
                .dispatch(Collections.singletonMap("kanchangid", "0")));
    }

    @Test
    public void anInviteLinkOpensTheInvitePageForItsPlayer() throws Exception {
        BackendStubServer server = new BackendStubServer().start();
        String oldHost = KtvUrlConfig.serverHost;
        KtvUrlConfig.serverHost = server.getBaseUrl();
        try {
            // The returned fragment list is not checked here; the helper is used only for its
            // activity setup and looper drain.
            shownAfter(() -> module.handleEnterUrl("kugou://start.ktv?type=6&playerId=12"));
            String asked = null;
            // Polls up to 250 times at 20 ms, about 5 s, because the invite request is sent off
            // the main thread. Each pass drains the looper so queued work can run.
            for (int i = 0; i < 250 && asked == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                for (BackendStubServer.RecordedRequest request : server.getRequests()) {
                    // The query is wrapped in ampersands so the later contains check matches whole
                    // parameters: "&playerId=12&" is found in "&a=1&playerId=12&" but not in
                    // "&playerId=123&". Once asked is set it stays non-null, which ends the loop.
                    asked = request.path.endsWith("/get_player_invite_info") ? "&" + request.query + "&" : asked;
                }
            }
            // The failure message carries every recorded request, so a wrong path or query can be
            // read off directly.
            assertTrue(asked + server.getRequests(), asked != null && asked.contains("&playerId=12&"));
        } finally {
            KtvUrlConfig.serverHost = oldHost;
            server.stop();
        }
    }

    @Test
    public void aVideoLinkShowsItsAuthorAndCommentCountAndItsCommentControlListsTheComments() throws Exception {
        BackendStubServer server = new BackendStubServer().start();
        String oldHost = KtvUrlConfig.serverHost;
        KtvUrlConfig.serverHost = server.getBaseUrl();
        server.respond("/json/v2/cdn/video/get_video", "{\"status\":1,\"data\":{\"videoId\":77,\"status\":1,\"commentNum\":1,"
                + "\"player\":{\"playerId\":12,\"nickname\":\"Lin\"}}}");
        server.respond("/json/v2/cdn/opus/comment_list/v02", "{\"status\":1,\"data\":{\"commentList\":["
                + "{\"commentId\":5,\"playerId\":31,\"playerNick\":\"阿明\",\"content\":\"真好听\"}]}}");
        try {
            HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
            module.handleEnterUrl("kugou://start.ktv?type=19&videoid=77");
            android.widget.TextView author = null;
            // Loops until the nickname view exists and has text, which shows the video answer has
            // been bound to the page.
            for (int i = 0; i < 250 && (author == null || author.getText().length() == 0); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                author = activity.findViewById(com.zaltatro.ktv.R.id.nickname);
            }
            assertEquals("Lin", author.getText().toString());
            assertEquals("1", ((android.widget.TextView) activity.findViewById(com.zaltatro.ktv.R.id.commentCountText)).getText().toString());
            activity.findViewById(com.zaltatro.ktv.R.id.commentIcon).performClick();
            // The list wraps its adapter in a HeaderViewListAdapter, so the comment adapter is
            // reached through getWrappedAdapter.
            android.widget.Adapter comments = ((android.widget.HeaderViewListAdapter) ((com.zaltatro.ktv.android.common.widget.pulltorefresh
                    .KtvPullToRefreshListView) activity.findViewById(com.zaltatro.ktv.R.id.video_comment_list)).getRefreshableView().getAdapter()).getWrappedAdapter();
            for (int i = 0; i < 250 && comments.getCount() == 0; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("阿明", ((com.zaltatro.dto.sing.opus.CommentData) comments.getItem(0)).getPlayerNick());
        } finally {
            KtvUrlConfig.serverHost = oldHost;
            server.stop();
        }
    }

    /** Signed in as the video's author once its page is open, the user is offered no follow button on themself. */
    @Test
    public void signingInAsAVideosAuthorHidesTheFollowButtonOnTheAuthor() throws Exception {
        BackendStubServer server = new BackendStubServer().start();
        String oldHost = KtvUrlConfig.serverHost;
        KtvUrlConfig.serverHost = server.getBaseUrl();
        server.respond("/json/v2/cdn/video/get_video", "{\"status\":1,\"data\":{\"videoId\":77,\"status\":1,"
                + "\"player\":{\"playerId\":12,\"nickname\":\"Lin\"}}}");
        try {
            HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
            module.handleEnterUrl("kugou://start.ktv?type=19&videoid=77");
            android.widget.TextView author = null;
            for (int i = 0; i < 250 && (author == null || author.getText().length() == 0); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                author = activity.findViewById(com.zaltatro.ktv.R.id.nickname);
            }
            android.view.View follow = activity.findViewById(com.zaltatro.ktv.R.id.follow_button);
            assertEquals(android.view.View.VISIBLE, follow.getVisibility());

            // Signing in alone does not refresh the open page. Each VideoPlayerFragment child of
            // each top-level page is therefore told of the new user state, so it checks again
            // whether the author is the signed-in user.
            com.zaltatro.common.environment.EnvironmentHelper.signIn(12L, "token", "Lin", "");
            for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
                for (Fragment child : page.getChildFragmentManager().getFragments()) {
                    if (child instanceof com.zaltatro.ktv.android.video.activity.VideoPlayerFragment) {
                        ((com.zaltatro.ktv.android.video.activity.VideoPlayerFragment) child).onUserStateReset();
                    }
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(android.view.View.GONE, follow.getVisibility());
        } finally {
            // Signed out in finally so later tests start without a user.
            com.zaltatro.common.environment.EnvironmentHelper.signOut();
            KtvUrlConfig.serverHost = oldHost;
            server.stop();
        }
    }
}
