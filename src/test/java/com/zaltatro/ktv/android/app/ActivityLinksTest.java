/*
 * Checks how handleEnterUrl routes activity-page share links to the task centre and to a song's
 * ranking page, and that an unknown type, or a cover link without its song, opens nothing. setUp
 * starts the stub server, points KtvUrlConfig.serverHost at it, signs in user 1001 and builds a
 * host activity; tearDown undoes the sign-in and the host. Each test registers replies and hands a
 * link to the module. waitFor then advances the main looper until the page shows the expected
 * state, and sent reads the query the page sent for a given path.
 */
package com.zaltatro.ktv.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.host.HostActivity;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.constant.KtvUrlConfig;
import com.zaltatro.ktv.android.song.activity.CoverPageSongDetailFragment;
import com.zaltatro.ktv.android.taskcenter.TaskCenterFragment;
import com.zaltatro.ktv.framework.delegate.KtvTargetManagerImpl;
import com.zaltatro.ktv.module.KtvModule;
import com.zaltatro.stubs.server.BackendStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Share links of the activity pages: links the share entrance's rules don't know open through the activity link handlers. */
@RunWith(RobolectricTestRunner.class)
public class ActivityLinksTest {

    /**
     * Backend paths used both to register replies and to look up the queries that were sent.
     */
    private static final String ACCOMPANY = "/json/v2/audition/accompany_v3";
    private static final String SONG_INFO = "/json/v2/cdn/get_song_info";
    private static final String MONTH_RANK = "/json/v2/cdn/opus/get_hot_opus_month_list";

    private final KtvModule module = KtvTargetManagerImpl.getInstance().getKtvTarget();
    private BackendStubServer server;
    private String oldHost;
    private HostActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new BackendStubServer().start();
        oldHost = KtvUrlConfig.serverHost;
        KtvUrlConfig.serverHost = server.getBaseUrl();
        EnvironmentHelper.signIn(1001L, "token", "Lin", "");
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        EnvironmentHelper.signOut();
        KtvUrlConfig.serverHost = oldHost;
        server.stop();
    }

    private interface Condition {
        boolean met();
    }

    /** Idles the main looper (and its delayed posts) until the condition holds, at most about 7 s. */
    private void waitFor(String what, Condition condition) throws InterruptedException {
        // 250 rounds, each a 20 ms sleep plus 100 ms of looper time; idleFor advances the clock,
        // so delayed posts also run.
        for (int i = 0; i < 250 && !condition.met(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // On failure the message lists every request the server received, showing how far the flow
        // got.
        assertTrue(what + "; requests: " + server.getRequests(), condition.met());
    }

    private List<Fragment> shown() {
        return new ArrayList<>(activity.getSupportFragmentManager().getFragments());
    }

    /**
     * Returns the query of the last request to the path, or null if the path was never requested;
     * a later match overwrites an earlier one.
     */
    private String sent(String path) {
        String sent = null;
        for (BackendStubServer.RecordedRequest request : server.getRequests()) {
            if (request.path.equals(path)) {
                sent = request.query;
            }
        }
        return sent;
    }

    /**
     * Unlike a non-empty filter, every visible TextView adds its text, empty or not; a view that
     * is not VISIBLE is skipped with its subtree.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                out.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out;
    }

    @Test
    public void theTaskCentreLinkOpensTheTaskCentreWithTheDaysTasks() throws Exception {
        server.respond("/json/v2/player/task_list", "{\"status\":1,\"data\":{\"isDraw\":0,\"taskList\":["
                + "{\"taskName\":\"去分享\",\"taskType\":3,\"taskDesc\":\"分享一首作品\",\"flowers\":3,\"flowersChang\":6,\"status\":1}]}}");
        module.handleEnterUrl("kugou://start.ktv?type=27");
        // Compares the title to an exact string, so the wait ends only once the task-list reply
        // has been applied to it.
        waitFor("the task centre shows the day's tasks", () -> !shown().isEmpty() && shown().get(0) instanceof TaskCenterFragment
                && shown().get(0).getView() != null && "今日任务(1/1)".equals(((TextView) shown().get(0).getView()
                .findViewById(R.id.ktv_task_center_title)).getText().toString()));
        // 1001 is the user signed in during setUp, sent as playerId in the task-list query.
        assertTrue(sent("/json/v2/player/task_list").contains("playerId=1001"));
    }

    @Test
    public void theCoverSongLinkOpensTheSongsRankingsForTheSongTheServerFinds() throws Exception {
        server.respond(ACCOMPANY, "{\"status\":1,\"data\":{\"songname\":\"Sunny Day\",\"singername\":\"Jay\","
                + "\"hash\":\"c0ffee01\",\"remark\":\"live\",\"duration\":\"215\"}}");
        server.respond(SONG_INFO, "{\"status\":1,\"data\":{\"id\":77,\"songName\":\"Sunny Day\",\"singerName\":\"Jay\","
                + "\"hashKey\":\"C0FFEE01\",\"playTime\":215,\"hasPitch\":1}}");
        server.respond(MONTH_RANK, "{\"status\":1,\"data\":{\"type\":0,\"opusRank\":["
                + "{\"opusId\":61,\"opusName\":\"Sunny Day\",\"listenNum\":7,\"playerBase\":{\"playerId\":3,\"nickname\":\"Kim\"}},"
                + "{\"opusId\":62,\"opusName\":\"Sunny Day\",\"listenNum\":5,\"playerBase\":{\"playerId\":4,\"nickname\":\"Lee\"}}]}}");
        // The link carries only song name, singer name and hash; the song id 77 that the page ends
        // up with exists only in the song-info reply.
        module.handleEnterUrl("kugou://start.ktv?type=31&songName=Sunny%20Day&singerName=Jay&hash=c0ffee01");
        // Waits for the second ranked nickname, so both ranking rows have been bound before the
        // checks.
        waitFor("the month ranking of the song is shown", () -> !shown().isEmpty()
                && texts(activity.getWindow().getDecorView()).contains("Lee"));

        CoverPageSongDetailFragment page = (CoverPageSongDetailFragment) shown().get(0);
        // The page's songId matches the song-info reply's id, not anything in the link.
        assertEquals(77, page.getArguments().getInt("songId"));
        // fileName is the singer, " - ", then the song name, form-encoded so each space becomes +;
        // the hash is passed in the lower case the link gave.
        assertTrue(sent(ACCOMPANY), sent(ACCOMPANY).contains("fileName=Jay+-+Sunny+Day") && sent(ACCOMPANY).contains("hash=c0ffee01"));
        assertTrue(sent(MONTH_RANK), sent(MONTH_RANK).contains("songId=77"));
        List<String> texts = texts(page.getView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(page.getString(R.string.ktv_month_rank),
                page.getString(R.string.ktv_recommend_rank), page.getString(R.string.ktv_chorus_rank), "Kim", "Lee")));
    }

    @Test
    public void aLinkNoHandlerTakesAndACoverLinkWithoutItsSongOpenNothing() throws Exception {
        module.handleEnterUrl("kugou://start.ktv?type=99&songName=Sunny%20Day");
        // A type-31 link that has no song name, singer name or hash.
        module.handleEnterUrl("kugou://start.ktv?type=31&mixId=5&language=en");
        // One second of looper time lets any posted or delayed work run before checking that
        // nothing opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(new ArrayList<Fragment>(), shown());
        // null from sent means the accompaniment path was never requested.
        assertNull("no accompaniment is looked up", sent(ACCOMPANY));
    }
}
