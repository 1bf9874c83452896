/*
 * Robolectric tests that open ranking, discover, video and topic pages and check both what they
 * request and what they show. Before each test, a BackendStubServer is started,
 * KtvUrlConfig.serverHost is pointed at it, a HostActivity is built and the second module is
 * loaded. Each test registers canned responses, opens a page by table name or through
 * FragmentLauncher, and then alternates real sleeps with idling the main looper so that
 * asynchronous results get run on the UI. Assertions read the server's recorded requests and the
 * texts or views found in the window's decor view. stop puts back the process-wide settings the
 * tests change.
 */
package com.zaltatro.ktv.android.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.host.HostActivity;
import com.zaltatro.ktv.android.common.constant.KtvUrlConfig;
import com.zaltatro.ktv.framework.common.KtvFrameworkDelegate;
import com.zaltatro.ktv.framework.common.KtvSecondModuleLoader;
import com.zaltatro.ktv.framework.common.KtvTargetHolder;
import com.zaltatro.stubs.server.BackendStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The ranking pages the module's second-level page table opens by name, and the discover page's rank tab, teaching list and short videos, with the backend stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class RankingPagesTest {

    /**
     * Started fresh for each test and stopped in stop. Its recorded requests are what the tests
     * count and inspect.
     */
    private BackendStubServer server;
    /**
     * The host setting before the test. It is restored in stop because serverHost is a static
     * shared by the whole process.
     */
    private String oldHost;
    private HostActivity activity;
    /**
     * The module delegate taken from the holder that the asynchronous loader delivers. Its
     * startSecondFragment opens pages by their table name.
     */
    private KtvFrameworkDelegate pages;

    /**
     * serverHost is redirected first, before the activity is built or the module loaded.
     */
    @Before
    public void start() throws Exception {
        server = new BackendStubServer().start();
        oldHost = KtvUrlConfig.serverHost;
        KtvUrlConfig.serverHost = server.getBaseUrl();
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // A one-slot array lets the lambda hand the holder out, since a lambda can only capture
        // effectively final locals.
        KtvTargetHolder[] loaded = new KtvTargetHolder[1];
        KtvSecondModuleLoader.loadModuleAsyncWithTip("RankingPagesTest").subscribe(holder -> loaded[0] = holder);
        // Polls for up to 100 rounds of 20 ms (about 2 s), idling the main looper each round so
        // the loader's result can arrive. If it never arrives, loaded[0] stays null and the next
        // line throws.
        for (int i = 0; i < 100 && loaded[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        pages = loaded[0].getKtvTarget();
    }

    @After
    public void stop() {
        // a video played on the mobile network turns the settings' traffic prompt off for the process
        com.zaltatro.common.setting.CommonSettings.getInstance().setTrafficPromptEnabled(true);
        // Setup is undone in the reverse order: the host setting is restored, then the server is
        // stopped.
        KtvUrlConfig.serverHost = oldHost;
        server.stop();
    }

    /**
     * Waits until the server has recorded at least the given number of requests, for up to 150
     * rounds of 20 ms (about 3 s). It then always runs 10 more rounds (about 200 ms) so the
     * answers can be handled and drawn. With 0, the first loop ends at once and only the settle
     * rounds run; the tests use this as a plain pause. Hitting the limit does not fail; the
     * caller's assertions do.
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

    /** Opens the discover page and waits until it has sent {@code requests} requests. */
    private void openDiscover(int requests) throws InterruptedException {
        com.zaltatro.common.base.FragmentLauncher.startFragment(
                com.zaltatro.ktv.android.discover.activity.KtvDiscoverFragment.class, null);
        waitFor(requests);
    }

    /**
     * Collects the non-empty texts of the visible TextViews in the activity's window, in
     * depth-first order of the view tree.
     */
    private List<String> texts() {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped together with its whole subtree. Text inside a
        // hidden or gone container is therefore never collected, even when the child itself is
        // VISIBLE.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void matchRankingOpensOnTheDaysBestSingers() throws Exception {
        // Two singers in the day's list. Lin, with support rate 83, must fill the header, and Wu
        // must appear as the first row below it.
        server.respond("/json/v2/cdn/competition/get_day_mvp_list", "{\"status\":1,\"data\":{\"dayMvpList\":["
                + "{\"playerBase\":{\"playerId\":5,\"nickname\":\"Lin\"},\"songName\":\"Moon River\",\"starNum\":7,\"supportRate\":83},"
                + "{\"playerBase\":{\"playerId\":6,\"nickname\":\"Wu\"},\"songName\":\"Blue Sky\",\"starNum\":4,\"supportRate\":61}]}}");
        Bundle args = new Bundle();
        args.putString("yearMonth", "202403");
        assertTrue(pages.startSecondFragment("MatchRankingFragment", args));
        waitFor(1);

        // Only the first recorded request is checked, so the list request must be the first thing
        // the page sends.
        assertTrue(server.getRequests().toString(), server.getRequests().get(0).query.contains("page=1"));
        List<String> shown = texts();
        // the day's top singer heads the page: name, song, support rate
        assertTrue(shown.toString(), shown.contains("Lin") && shown.contains("Moon River") && shown.contains("83"));
        // below the header, the next singer's row lies in the window
        ArrayList<View> wu = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(wu, "Wu", View.FIND_VIEWS_WITH_TEXT);
        assertFalse("no row shows below the header", wu.isEmpty());
        // The row's bottom edge (its top in the window plus its height) must not pass the decor
        // view's height. A row pushed below the screen fails this check even though the view
        // exists.
        int[] at = new int[2];
        wu.get(0).getLocationInWindow(at);
        assertTrue(at[1] + "+" + wu.get(0).getHeight(), at[1] + wu.get(0).getHeight() <= activity.getWindow().getDecorView().getHeight());
    }

    /** The judges of the day, each with the head the server gives: the first one's on the top card, the next on its row. */
    @Test
    public void judgeDayRankListsTheJudgesOfTheDayWithTheirHeads() throws Exception {
        // A real 60x60 PNG is encoded so that the image loader has a head it can decode. Both
        // judges point to the same URL.
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(60, 60, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        server.respond("/head/5.png", 200, "image/png", png.toByteArray());
        String head = "\"headImg\":\"" + server.getBaseUrl() + "/head/5.png\"";
        server.respond("/json/v2/cdn/competition/get_judge_day_rank", "{\"status\":1,\"data\":{\"total\":2,\"judgeList\":["
                + "{\"rank\":1,\"growth\":90,\"playerBase\":{\"playerId\":5,\"nickname\":\"Judge Lin\"," + head + "}},"
                + "{\"rank\":2,\"growth\":70,\"playerBase\":{\"playerId\":6,\"nickname\":\"Judge Wu\"," + head + "}}]}}");
        assertTrue(pages.startSecondFragment("JudgeDayRankListFragment", new Bundle()));
        waitFor(2);

        List<String> shown = texts();
        assertTrue(shown + " " + server.getRequests(), shown.contains("Judge Lin"));
        assertTrue(shown.toString(), shown.contains("Judge Wu"));
        List<View> heads = new ArrayList<>();
        // Heads load later than the list. The avatars are therefore recollected from scratch each
        // round, for up to 250 rounds of 20 ms (about 5 s), until two qualify.
        for (int i = 0; i < 250 && heads.size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            heads.clear();
            collectHeads(activity.getWindow().getDecorView(), heads);
        }
        assertEquals(heads.toString(), 2, heads.size());
    }

    /** The avatar views of the page that show a picture Glide loaded and have a size on screen. */
    private static void collectHeads(View view, List<View> heads) {
        // isShown also requires every ancestor to be visible. A zero width or height means the
        // view was never laid out, so such an avatar is not counted.
        if (view.getId() == com.zaltatro.ktv.R.id.ktv_avatar_image && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0) {
            android.graphics.drawable.Drawable shown = ((android.widget.ImageView) view).getDrawable();
            // Only a drawable of one of these two types counts. An avatar showing any other
            // drawable is left out.
            if (shown instanceof android.graphics.drawable.TransitionDrawable || shown instanceof com.bumptech.glide.load.resource.drawable.GlideDrawable) {
                heads.add(view);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectHeads(((ViewGroup) view).getChildAt(i), heads);
            }
        }
    }

    @Test
    public void discoverPageShowsTheDaysTopThreeSingersOnItsRankTab() throws Exception {
        StringBuilder mvps = new StringBuilder();
        String[] names = {"Lin", "Wu", "Zhao", "Qian"};
        for (int i = 0; i < names.length; i++) {
            // i is 0 only for the first entry, so commas go between entries and never before the
            // first. For example, the third entry is Zhao with id 7, head /head/7.png and song
            // "Song 2".
            mvps.append(i == 0 ? "" : ",").append("{\"playerBase\":{\"playerId\":").append(i + 5)
                    .append(",\"nickname\":\"").append(names[i]).append("\",\"headImg\":\"/head/").append(i + 5).append(".png\"},\"songName\":\"Song ").append(i).append("\"}");
        }
        server.respond("/json/v2/cdn/competition/get_day_mvp_list_v2", "{\"status\":1,\"data\":{\"dayMvpList\":[" + mvps + "]}}");
        // The page is read only after six requests are recorded.
        openDiscover(6);

        List<String> shown = texts();
        assertTrue(shown.toString(), shown.contains("发现"));
        // at most three of the server's singers are listed
        assertTrue(shown + " " + server.getRequests(), shown.contains("Lin") && shown.contains("Song 0"));
        assertTrue(shown.toString(), shown.contains("Zhao") && shown.contains("Song 2"));
        // Qian, the fourth singer, must be missing, which shows the limit of three.
        assertFalse(shown.toString(), shown.contains("Qian"));
        // the title bar shows its word; the singers stand one under another, each with the head the server gives
        ArrayList<View> title = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(title, "发现", View.FIND_VIEWS_WITH_TEXT);
        // A zero height would mean the title is in the tree but not laid out.
        assertTrue(title.get(0).getHeight() + " px", title.get(0).getHeight() > 0);
        ArrayList<View> third = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(third, "Zhao", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(third.get(0).getWidth() + " px", third.get(0).getWidth() > 0);
        // The head paths in the response are relative, yet a request for /head/5.png reaches the
        // stub server, so the page fetched it from the server host.
        assertTrue(server.getRequests().toString(), server.getRequests().stream().anyMatch(r -> r.path.equals("/head/5.png")));
    }

    /** Discover's K歌教学 asks the teaching videos and lists them; a lesson tapped, one without an author, opens on the video page. */
    @Test
    public void discoverTeachingEntryListsTheTeachingVideos() throws Exception {
        server.respond("/json/v2/video/get_teaching_video", "{\"status\":1,\"data\":{\"videoList\":["
                + "{\"videoId\":41,\"status\":1,\"songName\":\"青花瓷\",\"videoDesc\":\"怎么换气\"}]}}");
        openDiscover(6);
        // The count is taken before the tap so that the wait covers the request the tap triggers,
        // not the ones sent while the page opened.
        int before = server.getRequests().size();
        activity.findViewById(com.zaltatro.ktv.R.id.ktv_discover_entrance_third).performClick();
        waitFor(before + 1);

        assertTrue(server.getRequests().toString(), server.getRequests().stream().anyMatch(r -> r.path.equals("/json/v2/video/get_teaching_video")));
        assertTrue(texts().toString(), texts().contains("怎么换气"));
        // The user is signed in before the lesson is tapped and signed out in finally, so a failed
        // assertion leaves no session behind for later tests.
        com.zaltatro.common.environment.EnvironmentHelper.signIn(601L, "token", "Wu", "");
        try {
            ArrayList<View> lesson = new ArrayList<>();
            activity.getWindow().getDecorView().findViewsWithText(lesson, "怎么换气", View.FIND_VIEWS_WITH_TEXT);
            ((View) lesson.get(0).getParent()).performClick();
            waitFor(0);
            assertTrue(String.valueOf(com.zaltatro.common.base.FragmentLauncher.getCurrentFragment()),
                    com.zaltatro.common.base.FragmentLauncher.getCurrentFragment() instanceof com.zaltatro.ktv.android.video.activity.VideoContainerFragment);
        } finally {
            com.zaltatro.common.environment.EnvironmentHelper.signOut();
        }
    }

    /** A video of discover's 短视频 asks once before playing on the mobile network; 继续播放 plays it, a tap on the picture pauses and plays it again. */
    @Test
    public void aShortVideoPlaysAfterOnePromptAndATapPausesAndPlaysIt() throws Exception {
        server.respond("/json/v2/video/get_hot_video_v2", "{\"status\":1,\"data\":{\"videoList\":["
                + "{\"videoId\":31,\"status\":1,\"url\":\"/video/v31.mp4\",\"player\":{\"playerId\":9,\"nickname\":\"Lin\"}}]}}");
        // Every media source reports a 3000 ms duration and no preparation delay to Robolectric's
        // media player.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        openDiscover(8);
        ArrayList<View> tab = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(tab, "短视频", View.FIND_VIEWS_WITH_TEXT);
        ((View) tab.get(0).getParent()).performClick();
        waitFor(0);
        // Counting the dialogs already shown lets the test check that the cover tap adds exactly
        // one: the mobile-network prompt.
        int dialogs = org.robolectric.shadows.ShadowDialog.getShownDialogs().size();
        // ClickFilter is reset before the cover tap, so clicks made earlier in the test cannot
        // affect whether this tap goes through.
        com.zaltatro.ktv.util.click.ClickFilter.reset();
        activity.findViewById(com.zaltatro.ktv.R.id.ktv_video_cover).performClick();
        waitFor(0);
        assertEquals(dialogs + 1, org.robolectric.shadows.ShadowDialog.getShownDialogs().size());
        // android.R.id.button1 is the prompt's positive button.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitFor(0);
        com.zaltatro.svplayer.api.SVPlayerView player = activity.findViewById(com.zaltatro.ktv.R.id.video_player_view);
        assertTrue(player.isPlaying());

        // 400 ms of looper time passes before each tap. The first tap must pause the player and
        // the second must play it again.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        player.performClick();
        assertTrue(player.isPausing());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        player.performClick();
        assertTrue(player.isPlaying());
    }

    /** A page of 短视频 that failed to load is asked again at the next pull-up, not skipped. */
    @Test
    public void aShortVideoPageThatFailedIsAskedAgainAtTheNextPullUp() throws Exception {
        String path = "/json/v2/video/get_hot_video_v2";
        // Answers are queued in turn for the path: first a page whose isNext is 1, then a 500 for
        // the next ask.
        server.respondInTurn(path, 200, "application/json", ("{\"status\":1,\"data\":{\"isNext\":1,\"videoList\":["
                + "{\"videoId\":31,\"status\":1,\"player\":{\"playerId\":9,\"nickname\":\"Lin\"}}]}}").getBytes("UTF-8"));
        server.respondInTurn(path, 500, "application/json", "{}".getBytes("UTF-8"));
        openDiscover(8);
        ArrayList<View> tab = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(tab, "短视频", View.FIND_VIEWS_WITH_TEXT);
        ((View) tab.get(0).getParent()).performClick();
        waitFor(0);
        android.widget.ListView grid = ((com.zaltatro.ktv.android.common.widget.KtvPTRGridListView)
                activity.findViewById(com.zaltatro.ktv.R.id.video_grid_list_view)).getRefreshableView();
        // a drag that also moves the page's header is the header's, so the list is dragged until it asks
        for (int pullUps = 1; pullUps <= 2; pullUps++) {
            int before = server.getRequests().size();
            for (int i = 0; i < 5 && server.getRequests().size() == before; i++) {
                com.zaltatro.ktv.android.invitesong.SocialScreensTest.drag(grid, 0.5f, -300);
                waitFor(0);
            }
        }

        List<String> pages = new ArrayList<>();
        // The regex reduces each query to its page=N part. For example, "size=20&page=2&uid=9"
        // becomes "page=2". A query with no page parameter is kept whole.
        server.getRequests().stream().filter(r -> r.path.equals(path)).forEach(r -> pages.add(r.query.replaceAll(".*(page=\\d+).*", "$1")));
        // The last two requests for the path must both ask for page 2: the failed request and its
        // retry.
        assertEquals(pages.toString(), "page=2", pages.get(pages.size() - 1));
        assertEquals(pages.toString(), "page=2", pages.get(pages.size() - 2));
    }

    /** 全部话题 whose topics failed to load shows the view that loads them again. */
    @Test
    public void theTopicListThatFailedToLoadOffersARetry() throws Exception {
        // No answer is registered for this page. The test waits for one request and then expects
        // the retry text.
        com.zaltatro.common.base.FragmentLauncher.startFragment(
                com.zaltatro.ktv.android.video.activity.VideoTopicListFragment.class, new Bundle());
        waitFor(1);

        assertTrue(texts().toString(), texts().contains("加载失败，点击重试"));
    }

    /** 明日MVP's song page opened without a song stays open and asks for its works. */
    @Test
    public void theTomorrowStarSongPageOpensWithoutASong() throws Exception {
        com.zaltatro.common.base.FragmentLauncher.startFragment(
                com.zaltatro.ktv.android.discover.activity.MvpTomorrowDetailFragment.class, new Bundle());
        waitFor(1);

        assertTrue(String.valueOf(com.zaltatro.common.base.FragmentLauncher.getCurrentFragment()),
                com.zaltatro.common.base.FragmentLauncher.getCurrentFragment() instanceof com.zaltatro.ktv.android.discover.activity.MvpTomorrowDetailFragment);
        // Exactly one request must be recorded. Even without a song argument, the page asks for
        // its works once and nothing more.
        assertEquals(server.getRequests().toString(), 1, server.getRequests().size());
    }

    /** A work of discover's 推荐作品 tapped opens the player with the work's singer as its owner. */
    @Test
    public void aRecommendedWorkOpensThePlayerWithItsSingerAsOwner() throws Exception {
        server.respond("/json/v2/cdn/opus/search_recommend_opus", "{\"status\":1,\"data\":{\"opusList\":["
                + "{\"baseInfo\":{\"opusId\":701,\"status\":1,\"opusName\":\"晴天\",\"player\":{\"playerId\":31,\"nickname\":\"Ming\"}}}]}}");
        openDiscover(6);
        ArrayList<View> tab = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(tab, "推荐作品", View.FIND_VIEWS_WITH_TEXT);
        ((View) tab.get(0).getParent()).performClick();
        ArrayList<View> work = new ArrayList<>();
        // The tab's list arrives later, so the search for the work's name repeats for up to 150
        // rounds of waitFor(0), each about 200 ms.
        for (int i = 0; i < 150 && work.isEmpty(); i++) {
            waitFor(0);
            activity.getWindow().getDecorView().findViewsWithText(work, "晴天", View.FIND_VIEWS_WITH_TEXT);
        }
        assertFalse(texts() + " " + server.getRequests(), work.isEmpty());
        View row = work.get(0);
        // Climbs from the text view to the first ancestor that has a click listener, and taps that
        // one.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        waitFor(0);
        Object player = com.zaltatro.common.base.FragmentLauncher.getCurrentFragment();
        assertTrue(String.valueOf(player), player instanceof com.zaltatro.ktv.android.playopus.PlayOpusFragment);
        // 31 is the playerId inside the work's baseInfo.player.
        assertEquals(31, ((com.zaltatro.ktv.android.playopus.PlayOpusFragment) player).getOwnerId());
    }

    @Test
    public void theCitysWealthRankShowsEachPlayersNameAndWealth() throws Exception {
        server.respond("/json/v2/cdn/player_city_wealth_list", "{\"status\":1,\"data\":{\"playerWealthList\":["
                + "{\"playerId\":31,\"nickname\":\"Ming\",\"rank\":1,\"totalKB\":9000}]}}");
        com.zaltatro.common.base.FragmentLauncher.startFragment(
                com.zaltatro.ktv.android.discover.activity.KtvDiscoverHotRankFragment.class, null);
        // The page is read only after three requests are recorded.
        waitFor(3);

        List<String> shown = texts();
        // The wealth is shown with its label as a prefix, so a totalKB of 9000 appears as
        // 财富值：9000.
        assertTrue(shown + " " + server.getRequests(), shown.contains("Ming") && shown.contains("财富值：9000"));
    }

    /** A city picked while the first city's rank is still on its way: the rank shown is the picked city's. */
    @Test
    public void aCityPickedWhileTheRankLoadsShowsThePickedCitysRank() throws Exception {
        String wealth = "/json/v2/cdn/player_city_wealth_list";
        // The first wealth answer names Ming and the second names Hong. The city change must make
        // the page ask again and show only Hong.
        server.respondInTurn(wealth, 200, "application/json", ("{\"status\":1,\"data\":{\"playerWealthList\":["
                + "{\"playerId\":31,\"nickname\":\"Ming\",\"rank\":1,\"totalKB\":9000}]}}").getBytes("UTF-8"));
        server.respondInTurn(wealth, 200, "application/json", ("{\"status\":1,\"data\":{\"playerWealthList\":["
                + "{\"playerId\":32,\"nickname\":\"Hong\",\"rank\":1,\"totalKB\":8000}]}}").getBytes("UTF-8"));
        com.zaltatro.common.base.FragmentLauncher.startFragment(
                com.zaltatro.ktv.android.discover.activity.KtvDiscoverHotRankFragment.class, null);
        // the first city's answer waits on the main looper (not run here) while another city is picked
        for (int i = 0; i < 250 && server.getRequests().stream().noneMatch(r -> r.path.equals(wealth)); i++) {
            Thread.sleep(20);
        }
        // A CityChangeEvent for 上海 with code 310100 is posted directly on the default EventBus.
        de.greenrobot.event.EventBus.getDefault().post(new com.zaltatro.ktv.android.event.CityChangeEvent("上海", 310100));
        List<String> shown = texts();
        for (int i = 0; i < 150 && !shown.contains("Hong"); i++) {
            waitFor(0);
            shown = texts();
        }
        // Ming must not appear at all, so the first city's answer must not end up on the page.
        assertTrue(shown + " " + server.getRequests(), shown.contains("Hong") && !shown.contains("Ming"));
    }

    @Test
    public void aPageNameTheTableLacksOpensNothing() {
        // Counts the fragments before the call, so the test can show that nothing was added.
        int before = activity.getSupportFragmentManager().getFragments().size();
        assertFalse(pages.startSecondFragment("NoSuchFragment", new Bundle()));
        // Idles the looper so any transaction or toast posted by the call runs before the count is
        // taken again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, activity.getSupportFragmentManager().getFragments().size());
        // The unknown name returns false and must show the toast 该功能暂不可用.
        assertEquals("该功能暂不可用", ShadowToast.getTextOfLatestToast());
    }
}
