/*
 * Drives the audition pages in a Robolectric HostActivity against a BackendStubServer whose JSON
 * answers each test scripts by path. A page is opened either by its fragment class in the launch
 * intent (openPage) or by name through the KTV target. The test then waits for a given number of
 * recorded requests while idling the main looper, and checks the queries the page sent and the
 * texts and view sizes it shows. setUp and tearDown swap the static server host, store and reset
 * activity id 12 in the audition preference, and sign out, so each test starts from the same
 * shared static state.
 */
package com.zaltatro.ktv.android.audition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.host.HostActivity;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.audition.fragment.AuditionOrganizationFragment;
import com.zaltatro.ktv.android.audition.fragment.OrganizationSearchFragment;
import com.zaltatro.ktv.android.audition.util.AuditionPreference;
import com.zaltatro.ktv.android.common.swipeTab.KtvSwipeTabView;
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
import java.util.List;

/** The audition sub-pages: my competition tab, an organization's page and the organization search, with the backend stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class AuditionPagesTest {

    /**
     * Started afresh for each test; its request log is what waitFor counts and query searches.
     */
    private BackendStubServer server;
    /**
     * Kept so tearDown can put it back, because serverHost is a static field shared with every
     * other test.
     */
    private String oldHost;
    /**
     * The activity of the page opened last; texts() walks this activity's window.
     */
    private HostActivity activity;

    @Before
    public void startServer() throws Exception {
        server = new BackendStubServer().start();
        oldHost = KtvUrlConfig.serverHost;
        // From here on, every request the pages build from serverHost reaches the stub. The
        // activity id 12 stored next is the value the activityId=12 checks expect, even where a
        // page gets no id in its arguments.
        KtvUrlConfig.serverHost = server.getBaseUrl();
        ((AuditionPreference) KtvTargetManagerImpl.getInstance().getAuditionPreference()).setActivityId(12);
    }

    @After
    public void stopServer() {
        // Signing out keeps a user signed in by one test from reaching the next; the activity id
        // goes back to 0 in the same static preference.
        EnvironmentHelper.signOut();
        ((AuditionPreference) KtvTargetManagerImpl.getInstance().getAuditionPreference()).setActivityId(0);
        KtvUrlConfig.serverHost = oldHost;
        server.stop();
    }

    /**
     * Polls up to 150 rounds of 20 ms (about 3 s) until the stub has recorded at least requests
     * requests, idling the main looper each round so callbacks posted from network threads run. It
     * then always idles ten more rounds (about 200 ms) so the last answers get bound to views.
     * With 0, the first loop ends at once and only the settling rounds run. A timeout returns
     * silently and leaves the failure to the assertions that follow.
     */
    private void waitFor(int requests) throws InterruptedException {
        for (int i = 0; i < 150 && server.getRequests().size() < requests; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Opens a page by its class through the host activity, with the arguments the page reads. */
    private void openPage(Class<?> page, Bundle args, int requests) throws InterruptedException {
        // The page class travels by name and its arguments as a bundle, in the two extras
        // HostActivity declares.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HostActivity.class)
                .putExtra(HostActivity.EXTRA_FRAGMENT, page.getName())
                .putExtra(HostActivity.EXTRA_ARGS, args);
        // setup() takes the activity through create, start and resume, so the page can send its
        // first requests before waitFor starts counting.
        activity = Robolectric.buildActivity(HostActivity.class, intent).setup().get();
        waitFor(requests);
    }

    /**
     * Returns the non-empty texts of the visible TextViews in the window, in depth-first child
     * order.
     */
    private List<String> texts() {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is INVISIBLE or GONE is skipped with its whole subtree, so text in a hidden
        // container never counts, even if the child itself is marked visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText is a TextView, so typed input counts too; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Returns the query of the first recorded request whose path matches exactly, or null if that
     * path was never asked for. Later requests to the same path are never looked at.
     */
    private String query(String path) {
        for (BackendStubServer.RecordedRequest request : server.getRequests()) {
            if (request.path.equals(path)) {
                return request.query;
            }
        }
        return null;
    }

    @Test
    public void myCompetitionTabShowsTheBestEntryAndItsRank() throws Exception {
        EnvironmentHelper.signIn(77, "token", "Me", "");
        server.respond("/json/v2/audition/activity_info", "{\"status\":1,\"data\":{\"activityId\":12,\"organizationId\":5,"
                + "\"tabList\":[{\"name\":\"My entries\",\"buttonType\":1},{\"name\":\"Team news\",\"buttonType\":2}]}}");
        server.respond("/json/v2/audition/my_competition_best_opus", "{\"status\":1,\"data\":{\"organizationId\":5,"
                + "\"opusNum\":2,\"playerRank\":7,\"canMatch\":1,"
                + "\"bestOpus\":{\"supportRate\":62.5,\"opusBaseInfo\":{\"opusName\":\"Moon River\"}}}}");
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // startFragment reports whether the named page was started. The bundle carries no activity
        // id, yet the best-entry query below must carry activityId=12, the value setUp stored.
        assertTrue(KtvTargetManagerImpl.getInstance().getKtvTarget().startFragment("AuditionMainFragment", new Bundle()));
        waitFor(5);

        String best = query("/json/v2/audition/my_competition_best_opus");
        // The message lists every recorded request, so a failure shows what was asked instead.
        assertTrue(server.getRequests().toString(), best != null && best.contains("activityId=12"));
        assertTrue(texts().toString(), texts().contains("My entries") && texts().contains("Team news"));
        // the best entry's card in the tab's header: entries count, rank, song
        assertEquals(activity.getString(R.string.af, 2), ((TextView) activity.findViewById(R.id.d1)).getText().toString());
        // The rank text is built from playerRank 7 of the scripted answer.
        assertEquals("当前排名:7", ((TextView) activity.findViewById(R.id.d7)).getText().toString());
        assertEquals("Moon River", ((TextView) activity.findViewById(R.id.cv)).getText().toString());
    }

    @Test
    public void myCompetitionTabKeepsItsEntriesWhenTheServerFailsOnALaterVisit() throws Exception {
        EnvironmentHelper.signIn(80, "token", "Me", "");
        server.respond("/json/v2/audition/my_competition_best_opus", "{\"status\":1,\"data\":{\"organizationId\":5,"
                + "\"opusNum\":2,\"playerRank\":7,\"canMatch\":1,"
                + "\"bestOpus\":{\"supportRate\":62.5,\"opusBaseInfo\":{\"opusId\":1,\"opusName\":\"Moon River\"}}}}");
        server.respond("/json/v2/audition/my_competition_opus_list", "{\"status\":1,\"data\":{\"opusList\":["
                + "{\"supportRate\":20.0,\"opusBaseInfo\":{\"opusId\":2,\"opusName\":\"Blue Lake\"}}]}}");
        Bundle args = new Bundle();
        args.putInt("key_ActivityId", 12);
        args.putInt("key_organizationId", 5);
        // Two answers are scripted, so waitFor is told to wait for two requests.
        openPage(com.zaltatro.ktv.android.audition.fragment.AuditionMyCompFragment.class, args, 2);
        assertTrue(texts().toString(), texts().contains("Moon River") && texts().contains("Blue Lake"));

        // The next visit shows what the last one kept, and the server fails to answer.
        server.respond("/json/v2/audition/my_competition_best_opus", 500, "");
        // Clearing the log makes waitFor(1) and query below see only the second visit's requests.
        server.clearRequests();
        openPage(com.zaltatro.ktv.android.audition.fragment.AuditionMyCompFragment.class, args, 1);
        assertTrue(String.valueOf(server.getRequests()), query("/json/v2/audition/my_competition_best_opus") != null);
        assertTrue(texts().toString(), texts().contains("Moon River") && texts().contains("Blue Lake"));
    }

    @Test
    public void secondTabLoadsTheTeamsNewestEntriesWhenTapped() throws Exception {
        EnvironmentHelper.signIn(78, "token", "Me", "");
        server.respond("/json/v2/audition/activity_info", "{\"status\":1,\"data\":{\"activityId\":12,\"organizationId\":6,"
                + "\"bannerList\":[{\"bannerUrl\":\"b1\"},{\"bannerUrl\":\"b2\"}],"
                + "\"tabList\":[{\"name\":\"My entries\",\"buttonType\":1},{\"name\":\"Team news\",\"buttonType\":2}]}}");
        server.respond("/json/v2/audition/organization_newest_opus_list", "{\"status\":1,\"data\":{\"offline\":0,"
                + "\"participantList\":[{\"playerId\":8,\"name\":\"Lin\"}],"
                + "\"opusList\":[{\"player\":{\"playerId\":8,\"name\":\"Lin\"},\"opusBaseInfo\":{\"opusName\":\"Blue Lake\"}}]}}");
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        assertTrue(KtvTargetManagerImpl.getInstance().getKtvTarget().startFragment("AuditionMainFragment", new Bundle()));
        waitFor(5);
        assertTrue(activity.findViewById(R.id.bo).getHeight() > 0);
        // The second tab's list must not be asked for when the page opens, only after its tab is
        // tapped.
        assertEquals(null, query("/json/v2/audition/organization_newest_opus_list"));

        ((KtvSwipeTabView) activity.findViewById(R.id.bm)).getTabView(1).performClick();
        // Waits up to about 3 s for the tap's request to appear. waitFor(0) then skips its first
        // loop and gives the answer ten looper rounds to reach the list.
        for (int i = 0; i < 150 && query("/json/v2/audition/organization_newest_opus_list") == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        waitFor(0);
        assertTrue(String.valueOf(server.getRequests()), query("/json/v2/audition/organization_newest_opus_list").contains("organizationId=6"));
        assertTrue(texts().toString(), texts().contains("Blue Lake"));
        // the team's rank header is as wide as its four avatars
        ViewGroup avatars = activity.findViewById(R.id.dm);
        // The right edge of the fourth child has to lie within the group's width, so none of the
        // four is cut off. getChildAt returns null if fewer than four are laid out, and the call
        // then throws.
        assertTrue(avatars.getWidth() >= avatars.getChildAt(3).getRight());
    }

    @Test
    public void aDragThatStartsOnTheOrganizationRowScrollsTheHeadAndOpensNothing() throws Exception {
        EnvironmentHelper.signIn(79, "token", "Me", "");
        server.respond("/json/v2/audition/activity_info", "{\"status\":1,\"data\":{\"activityId\":12,\"organizationId\":5,"
                + "\"organizationName\":\"Lake School\",\"chooseOrg\":1,\"tabList\":[{\"name\":\"My entries\",\"buttonType\":1}]}}");
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        assertTrue(KtvTargetManagerImpl.getInstance().getKtvTarget().startFragment("AuditionMainFragment", new Bundle()));
        waitFor(5);
        // Down on the organization row (which a tap opens the search from), up 60 px, release.
        int[] row = new int[2];
        activity.findViewById(R.id.bu).getLocationInWindow(row);
        // Eight events 10 ms apart: DOWN at dy 0, MOVE at 10 to 60, UP at 70. All of them share
        // downTime t, so they form one gesture.
        long t = SystemClock.uptimeMillis();
        for (int dy = 0; dy <= 70; dy += 10) {
            int action = dy == 0 ? MotionEvent.ACTION_DOWN : dy == 70 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // The finger starts 10 px inside the row's top-left corner. Math.min caps the travel
            // at 60, so the UP lands where the last MOVE did, 60 px above the start.
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + dy, action, row[0] + 10, row[1] + 10 - Math.min(dy, 60), 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The drag must scroll this container, and the current fragment must not be the search
        // page.
        assertTrue(activity.findViewById(R.id.bi).getScrollY() > 0);
        assertFalse(com.zaltatro.common.base.FragmentLauncher.getCurrentFragment() instanceof OrganizationSearchFragment);
    }

    @Test
    public void organizationPageShowsTheOrganizationAndItsNewestEntries() throws Exception {
        server.respond("/json/v2/audition/organization_activity_info", "{\"status\":1,\"data\":{\"organizationId\":5,"
                + "\"organizationName\":\"Lake School\",\"groupName\":\"Group A\",\"participantsNum\":120}}");
        server.respond("/json/v2/audition/organization_newest_opus_list", "{\"status\":1,\"data\":{\"offline\":0,"
                + "\"participantList\":[{\"playerId\":8,\"name\":\"Lin\"}],"
                + "\"opusList\":[{\"player\":{\"playerId\":8,\"name\":\"Lin\"},\"opusBaseInfo\":{\"opusName\":\"Moon River\"}}]}}");
        Bundle args = new Bundle();
        args.putInt("organization_id", 5);
        // The page reads its id from organization_id; the two requests waited for are the info and
        // the newest-list requests scripted above.
        openPage(AuditionOrganizationFragment.class, args, 2);

        assertTrue(query("/json/v2/audition/organization_activity_info").contains("organizationId=5"));
        List<String> shown = texts();
        assertTrue(shown.toString(), shown.contains("Lake School"));
        // The page builds this text and the next from groupName and participantsNum 120; the
        // assertions pin down the exact formatting.
        assertTrue(shown.toString(), shown.contains("(Group A)"));
        assertTrue(shown.toString(), shown.contains("120人次参赛"));
        assertTrue(shown.toString(), shown.contains("Moon River"));
        assertTrue(shown.toString(), shown.contains("Lin"));
        // the organization's texts take room above the list, and the list's rank header shows its title and avatar row
        assertTrue(activity.findViewById(R.id.e3).getHeight() > 0);
        assertTrue(shown.toString(), shown.contains("线上排名"));
        ViewGroup avatars = activity.findViewById(R.id.dm);
        assertTrue(avatars.getWidth() >= avatars.getChildAt(3).getRight());
        // The first avatar must be laid out and hold a drawable, even though Lin's entry gives no
        // picture address.
        android.widget.ImageView head = avatars.getChildAt(0).findViewById(R.id.ktv_avatar_image);
        assertTrue(head.getWidth() > 0 && head.getDrawable() != null);
    }

    /** The rank detail of an organization the user has no entry in shows no card of his best entry. */
    @Test
    public void rankDetailOfAnotherOrganizationShowsNoBestEntryCard() throws Exception {
        EnvironmentHelper.signIn(80, "token", "Me", "");
        // The best entry belongs to organization 6 while the page is for 5; that mismatch is what
        // must keep the card hidden.
        server.respond("/json/v2/audition/my_competition_best_opus", "{\"status\":1,\"data\":{\"organizationId\":6,\"playerRank\":7,"
                + "\"playerInfo\":{\"playerId\":80,\"name\":\"Me\"},\"bestOpus\":{\"opusBaseInfo\":{\"opusName\":\"Moon River\"}}}}");
        Bundle args = new Bundle();
        // The page takes a parcelable Organization, which Gson builds here with only
        // organizationId 5 set.
        args.putParcelable("organization", new com.google.gson.Gson().fromJson("{\"organizationId\":5}", com.zaltatro.dto.sing.audition.Organization.class));
        openPage(com.zaltatro.ktv.android.audition.fragment.AuditionRankDetailFragment.class, args, 2);
        assertTrue(query("/json/v2/audition/my_competition_best_opus").contains("playerId=80"));
        // isShown is false if the view or any of its ancestors is not visible, so a card hidden by
        // its container also passes.
        assertFalse(activity.findViewById(R.id.h6).isShown());
    }

    @Test
    public void groupRankListsTheOrganizationsAndOpensOneWithItsGroup() throws Exception {
        server.respond("/json/v2/audition/group_list", "{\"status\":1,\"data\":{\"groupList\":[{\"groupId\":3,\"groupName\":\"Group A\"}]}}");
        server.respond("/json/v2/audition/organization_list", "{\"status\":1,\"data\":{\"organizationList\":["
                + "{\"organizationId\":5,\"organizationName\":\"Lake School\",\"participantNum\":120,\"rank\":1}]}}");
        Bundle args = new Bundle();
        args.putInt("activity_Id", 12);
        args.putInt("cur_group_id", 3);
        // activity_Id and cur_group_id are the keys this page reads. The organization-list query
        // must carry group 3.
        openPage(com.zaltatro.ktv.android.audition.fragment.AuditionRankMainFragment.class, args, 2);
        assertTrue(server.getRequests().toString(), query("/json/v2/audition/organization_list").contains("groupId=3"));

        // a tap on the row opens the organization's page; the row lacks the group, the tab's name is handed on
        android.widget.ListView list = (android.widget.ListView) ((com.zaltatro.ktv.android.common.widget.pulltorefresh
                .KtvPullToRefreshListView) activity.findViewById(R.id.h5)).getRefreshableView();
        // Header views take the first adapter positions, so the first data row sits at
        // getHeaderViewsCount().
        int row = list.getHeaderViewsCount();
        // A null view still reaches the list's item click listener, using the adapter's id for
        // that position.
        list.performItemClick(null, row, list.getAdapter().getItemId(row));
        // The log is not cleared, so 3 means the two earlier requests plus at least one from the
        // organization page.
        waitFor(3);
        List<String> shown = texts();
        assertTrue(shown.toString(), shown.contains("Lake School") && shown.contains("(Group A)") && shown.contains("120人次参赛"));
    }

    /** A contest without groups yet: the group rank says there is nothing, rather than showing a blank page. */
    @Test
    public void groupRankWithoutGroupsShowsItsEmptyState() throws Exception {
        server.respond("/json/v2/audition/group_list", "{\"status\":1,\"data\":{\"groupList\":[]}}");
        Bundle args = new Bundle();
        args.putInt("activity_Id", 12);
        openPage(com.zaltatro.ktv.android.audition.fragment.AuditionRankMainFragment.class, args, 1);
        // The group list is asked for with activity 12 from the arguments; its empty answer must
        // lead to the empty text, not a blank list.
        assertTrue(query("/json/v2/audition/group_list").contains("activityId=12"));
        assertTrue(texts().toString(), texts().contains("暂无数据"));
    }

    /** The school-team rank (a link's section 1): each team's players read their support rate, or their state instead. */
    @Test
    public void schoolTeamRankRowsShowEachPlayersState() throws Exception {
        server.respond("/json/v2/audition/group_list", "{\"status\":1,\"data\":{\"groupList\":[{\"groupId\":3,\"groupName\":\"Group A\"}]}}");
        server.respond("/json/v2/audition/organization_rank_list", "{\"status\":1,\"data\":{\"organizationRank\":[{\"organizationId\":5,"
                + "\"organizationName\":\"Lake School\",\"rank\":1,\"topRank\":[{\"player\":{\"name\":\"Lin\"},\"supportRate\":0.42},"
                + "{\"player\":{\"name\":\"Bo\"},\"joinstate\":1},{\"player\":{\"name\":\"Cai\"},\"joinstate\":2}]}]}}");
        Bundle args = new Bundle();
        args.putInt("cur_group_id", 3);
        // The group id and RANK_TYPE true are the arguments this ranking page reads.
        args.putBoolean("RANK_TYPE", true);
        openPage(com.zaltatro.ktv.android.audition.fragment.AuditionSecondRankMainFragment.class, args, 2);
        List<String> shown = texts();
        // Bo has joinstate 1 and Cai has joinstate 2. Each row must show a state text where a rate
        // would go; Lin's rate 0.42 is not checked here.
        assertTrue(shown.toString(), shown.contains("Bo") && shown.contains("未参赛") && shown.contains("已退赛"));
    }

    @Test
    public void organizationSearchShowsTheHotListAndFiltersByName() throws Exception {
        // the server packs this list: gzip, then base64
        java.io.ByteArrayOutputStream packed = new java.io.ByteArrayOutputStream();
        // Closing the stream in try-with-resources writes the gzip trailer before the bytes are
        // read; reading before the close would give a truncated stream.
        try (java.util.zip.GZIPOutputStream gzip = new java.util.zip.GZIPOutputStream(packed)) {
            gzip.write(("{\"status\":1,\"data\":{\"hotList\":[{\"name\":\"Lake School\"}],"
                    + "\"allList\":[{\"name\":\"Lake School\"},{\"name\":\"Hill College\"}]}}").getBytes("UTF-8"));
        }
        // The body is the Base64 text of the gzip bytes, which the page must decode and unpack
        // before it parses the JSON.
        server.respond("/json/v2/audition/org_search_list", java.util.Base64.getEncoder().encodeToString(packed.toByteArray()));
        // The bundle is empty, so the activityId=12 checked next can only come from the preference
        // set in setUp.
        openPage(OrganizationSearchFragment.class, new Bundle(), 1);
        assertTrue(query("/json/v2/audition/org_search_list").contains("activityId=12"));
        assertTrue(texts().toString(), texts().contains("Lake School"));
        // Before anything is typed only the hot list shows, so Hill College, which appears only in
        // allList, must be absent.
        assertFalse(texts().toString(), texts().contains("Hill College"));

        EditText input = activity.findViewById(R.id.ktv_org_search_input);
        // Typing filters the full list by name. The idle lets any filtering result posted to the
        // main looper reach the list.
        input.setText("Hill");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts().toString(), texts().contains("Hill College"));

        // a name no organization has: the empty view says so, the list stays hidden
        input.setText("Sea");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts().toString(), texts().contains("没有找到相关的组织"));
        assertFalse(texts().toString(), texts().contains("Hill College"));
    }
}
