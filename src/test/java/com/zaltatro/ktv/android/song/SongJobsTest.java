/*
 * Runs the song module's screens end to end under Robolectric against a local BackendStubServer.
 * Each test registers canned JSON answers per path and opens a screen in a HostActivity, either
 * through open, which calls KtvTargetManagerImpl's startFragment, or by naming a fragment class in
 * the launch intent. It then waits for data to show and checks visible texts, view states or the
 * requests the server recorded. Before each test the static KtvUrlConfig.serverHost is pointed at
 * that test's server, and after the test it is put back. The helpers share that server:
 * searchRequests reads recorded queries, texts walks the visible view tree, waitFor polls while
 * advancing the main looper, and pullUp drags a list. Tests that need a user sign in through
 * EnvironmentHelper and sign out in a finally block.
 */
package com.zaltatro.ktv.android.song;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.host.HostActivity;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.constant.KtvUrlConfig;
import com.zaltatro.ktv.android.common.widget.KtvClearEditText;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.song.activity.ChorusMainFragment;
import com.zaltatro.ktv.android.song.activity.SongDetailFragment;
import com.zaltatro.ktv.android.song.helper.SongInfoCallback;
import com.zaltatro.ktv.framework.delegate.KtvTargetManagerImpl;
import com.zaltatro.stubs.server.BackendStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** The song screens as the host opens them (search by keyword; the hot songs, song detail, theme and my-opus lists the backend stand-in gives) and the song calls of the module KtvTargetManagerImpl hands out. */
@RunWith(RobolectricTestRunner.class)
public class SongJobsTest {

    /**
     * Path of the keyword search endpoint. searchRequests compares each recorded path with it
     * exactly, so other calls a screen makes are not counted as searches.
     */
    private static final String SEARCH = "/accsong_search_v2";

    /**
     * A new instance per test, started in startServer and stopped in stopServer, so canned answers
     * and recorded requests do not carry over between tests.
     */
    private BackendStubServer server;
    /**
     * The serverHost value found before the test. stopServer puts it back so the static setting
     * does not keep pointing at a stopped server.
     */
    private String oldHost;

    /**
     * The server is started first so getBaseUrl has an address to give. Only then is the old host
     * saved and replaced with that address.
     */
    @Before
    public void startServer() throws Exception {
        server = new BackendStubServer().start();
        oldHost = KtvUrlConfig.serverHost;
        KtvUrlConfig.serverHost = server.getBaseUrl();
    }

    @After
    public void stopServer() {
        // Undoes startServer in reverse order: the host is restored, then the server stopped.
        // JUnit runs @After methods even after a failing test.
        KtvUrlConfig.serverHost = oldHost;
        server.stop();
    }

    /**
     * setup() takes the activity through create, start and resume before the screen is asked for.
     * startFragment must return true or the test stops here. Idling the main looper then runs the
     * queued work, so the screen's views exist when the caller looks them up in the returned
     * activity.
     */
    private HostActivity open(String screen, Bundle args) {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        assertTrue(KtvTargetManagerImpl.getInstance().getKtvTarget().startFragment(screen, args));
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Checks the condition before each wait, so a condition that is already true costs nothing.
     * Otherwise it runs up to 250 rounds, each sleeping 20 ms of real time for server threads and
     * advancing the paused main looper by 20 ms for posted callbacks and delays. That gives up
     * after about 5 seconds of each. It returns quietly on timeout, and the assertion that follows
     * reports the failure.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The texts of the visible views under a view. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Walks depth first in child order, adding a view's own text before its children's. A view
        // that is INVISIBLE or GONE drops its whole subtree, including the start view itself.
        // TextViews with empty text add nothing, and duplicates stay. Since EditText extends
        // TextView, typed input counts too.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts;
    }

    /**
     * Returns the query strings of recorded requests whose path equals SEARCH, in the order
     * getRequests lists them, or an empty list when no search was sent. Each call reads the server
     * again, so tests call it anew after waiting.
     */
    private List<String> searchRequests() {
        List<String> sent = new ArrayList<>();
        for (BackendStubServer.RecordedRequest request : server.getRequests()) {
            if (request.path.equals(SEARCH)) {
                sent.add(request.query);
            }
        }
        return sent;
    }

    @Test
    public void searchShowsTheSongsTheServerFinds() throws Exception {
        // Canned answer for the search path holding two songs, with total 2.
        server.respond(SEARCH, "{\"status\":1,\"data\":{\"total\":2,\"lists\":["
                + "{\"id\":11,\"songName\":\"Sunny Day\",\"singerName\":\"Jay\",\"hashKey\":\"a1\",\"fileSize\":\"1024\"},"
                + "{\"id\":12,\"songName\":\"Rainy Night\",\"singerName\":\"Jay\",\"hashKey\":\"a2\",\"fileSize\":\"2048\"}]}}");
        Bundle args = new Bundle();
        // The key is spelled keywork. Opening with it sends a search without any tap, which the
        // single recorded request below confirms.
        args.putString("keywork", "sunny");
        HostActivity activity = open("SearchSongFragment", args);
        View results = activity.findViewById(R.id.be4);
        // After the result view appears, 200 ms more of looper time lets its rows finish binding
        // before the texts are read.
        waitFor(() -> results.getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        List<String> shown = texts(results);
        assertTrue(shown.toString(), shown.contains("Sunny Day") && shown.contains("Rainy Night"));
        // Exactly one search must be recorded, so opening must not send the keyword twice. That
        // one request asks for the first page.
        assertEquals(1, searchRequests().size());
        assertTrue(searchRequests().get(0), searchRequests().get(0).contains("keyword=sunny"));
        assertTrue(searchRequests().get(0), searchRequests().get(0).contains("page=1"));
    }

    /** A second keyword searched while the first one's answer is still on its way shows only the second keyword's songs. */
    @Test
    public void aNewKeywordsSearchDropsTheLastKeywordsLateAnswer() throws Exception {
        // respondInTurn queues answers served in order: the first search request gets Sunny Day
        // and the second gets Rainy Night.
        server.respondInTurn(SEARCH, 200, "application/json; charset=utf-8", ("{\"status\":1,\"data\":{\"total\":1,\"lists\":["
                + "{\"id\":11,\"songName\":\"Sunny Day\",\"singerName\":\"Jay\",\"hashKey\":\"a1\",\"fileSize\":\"1024\"}]}}").getBytes("UTF-8"));
        server.respondInTurn(SEARCH, 200, "application/json; charset=utf-8", ("{\"status\":1,\"data\":{\"total\":1,\"lists\":["
                + "{\"id\":12,\"songName\":\"Rainy Night\",\"singerName\":\"Jay\",\"hashKey\":\"a2\",\"fileSize\":\"2048\"}]}}").getBytes("UTF-8"));
        HostActivity activity = open("SearchSongFragment", new Bundle());
        android.widget.EditText input = ((com.zaltatro.ktv.android.common.widget.KtvClearEditText) activity.findViewById(R.id.y6)).getEditText();
        input.setText("sunny");
        activity.findViewById(R.id.ec).performClick();
        // The first answer is taken, but its callback waits on the main thread while the second search starts.
        for (int i = 0; i < 250 && searchRequests().isEmpty(); i++) {
            Thread.sleep(20);
        }
        // The loop above let only real time pass, not looper time, so the first keyword's result
        // has not been applied when the second keyword is typed.
        input.setText("rainy");
        activity.findViewById(R.id.ec).performClick();
        View results = activity.findViewById(R.id.be4);
        // Waits until both requests are recorded and the second keyword's song is shown. The
        // further 200 ms gives the first answer's callback a chance to run, so a late first answer
        // would show up in the check below.
        waitFor(() -> searchRequests().size() == 2 && texts(results).contains("Rainy Night"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        List<String> shown = texts(results);
        assertTrue(shown.toString(), shown.contains("Rainy Night") && !shown.contains("Sunny Day"));
        // The recorded order ties each answer to its keyword.
        assertTrue(searchRequests().toString(), searchRequests().get(0).contains("keyword=sunny") && searchRequests().get(1).contains("keyword=rainy"));
    }

    /** A search with a full first page (20 songs) whose next page fails: the list's load-more row stops showing its spinner. */
    @Test
    public void aFailedNextSearchPageStopsTheLoadingRow() throws Exception {
        // Builds 20 rows: ids 101 to 120, names Song 1 to Song 20 and hash keys h1 to h20.
        // Together with total 40 in the answer, the list has a further page to ask for.
        StringBuilder rows = new StringBuilder();
        for (int i = 1; i <= 20; i++) {
            rows.append(i > 1 ? "," : "").append("{\"id\":").append(100 + i).append(",\"songName\":\"Song ").append(i)
                    .append("\",\"singerName\":\"Jay\",\"hashKey\":\"h").append(i).append("\",\"fileSize\":\"1024\"}");
        }
        server.respondInTurn(SEARCH, 200, "application/json; charset=utf-8", ("{\"status\":1,\"data\":{\"total\":40,\"lists\":[" + rows + "]}}").getBytes("UTF-8"));
        // The second search request gets HTTP 500 with an empty body.
        server.respondInTurn(SEARCH, 500, "text/plain; charset=utf-8", new byte[0]);
        Bundle args = new Bundle();
        args.putString("keywork", "song");
        HostActivity activity = open("SearchSongFragment", args);
        View results = activity.findViewById(R.id.be4);
        waitFor(() -> texts(results).contains("Song 1"));
        // The drags are sent to the inner list that the pull-to-refresh wrapper holds, not to the
        // wrapper itself.
        View list = ((com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView) results).getRefreshableView();
        // Up to 15 drags, each followed by up to 25 rounds of 20 ms (about half a second). It
        // stops as soon as a second search is recorded.
        for (int drag = 0; drag < 15 && searchRequests().size() < 2; drag++) {
            pullUp(list);
            for (int i = 0; i < 25 && searchRequests().size() < 2; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
        }
        assertTrue(searchRequests().toString(), searchRequests().size() == 2 && searchRequests().get(1).contains("page=2"));
        // The failure must be told as a toast reading HTTP 500. Only after that is the load-more
        // row checked, so the spinner is judged after the failure has been handled.
        waitFor(() -> "HTTP 500".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("HTTP 500", ShadowToast.getTextOfLatestToast());
        View spinner = results.findViewById(R.id.loading_layout);
        assertEquals(View.GONE, spinner.getVisibility());
    }

    @Test
    public void anEmptyKeywordAsksForOneAndSearchesNothing() throws Exception {
        // No keyword in the args, so nothing is searched on opening and only the tap is tested.
        HostActivity activity = open("SearchSongFragment", new Bundle());
        activity.findViewById(R.id.ec).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The toast text is compared as it stands. The empty recorded list below shows the empty
        // keyword was never sent.
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        assertEquals(new ArrayList<String>(), searchRequests());
    }

    @Test
    public void theSearchPagesFeedbackSendsTheSongAndTheChosenReason() throws Exception {
        // The server accepts the feedback, answering data true.
        server.respond("/json/v2/song/feed_back", "{\"status\":1,\"data\":true}");
        Bundle args = new Bundle();
        args.putString("keywork", "sunny");
        HostActivity activity = open("SearchSongFragment", args);
        // Idling after the click runs its queued work, so the reasons group exists when it is
        // looked up.
        activity.findViewById(R.id.be3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup reasons = activity.findViewById(R.id.n);
        // Taps the second child (index 1) of the group. The request below must carry reason=2 for
        // it, plus songName=sunny from the keyword the page opened with.
        reasons.getChildAt(1).performClick();
        activity.findViewById(R.id.r).performClick();
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // Collects the feedback queries in the same way searchRequests collects searches. Exactly
        // one must have been sent.
        List<String> sent = new ArrayList<>();
        for (BackendStubServer.RecordedRequest request : server.getRequests()) {
            if (request.path.equals("/json/v2/song/feed_back")) {
                sent.add(request.query);
            }
        }
        assertEquals(sent.toString(), 1, sent.size());
        assertTrue(sent.get(0), sent.get(0).contains("songName=sunny") && sent.get(0).contains("reason=2"));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    /** The server answers the search page's feedback with a false result: the failure is told and the page stays for a retry. */
    @Test
    public void aFeedbackTheServerAnswersFalseIsToldAndThePageStays() throws Exception {
        // A successful status whose data is false.
        server.respond("/json/v2/song/feed_back", "{\"status\":1,\"data\":false}");
        Bundle args = new Bundle();
        args.putString("keywork", "sunny");
        HostActivity activity = open("SearchSongFragment", args);
        activity.findViewById(R.id.be3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup reasons = activity.findViewById(R.id.n);
        reasons.getChildAt(1).performClick();
        // the submit button's click filter still holds the tap of the test before
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(R.id.r).performClick();
        // The wait ends on the toast, or on the submit view vanishing or leaving the screen,
        // whichever comes first. A page that closes instead ends the wait early, and the asserts
        // below tell the two cases apart.
        waitFor(() -> "提交失败，请重试".equals(ShadowToast.getTextOfLatestToast())
                || activity.findViewById(R.id.r) == null || !activity.findViewById(R.id.r).isShown());
        assertEquals("提交失败，请重试", ShadowToast.getTextOfLatestToast());
        View submit = activity.findViewById(R.id.r);
        // String.valueOf keeps a null view printable in the failure message.
        assertTrue(String.valueOf(submit), submit != null && submit.isShown());
    }

    @Test
    public void getSongInfoAsksForTheAccompanimentAndReportsTheFailure() throws Exception {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // Slot 0 takes a success and slot 1 a failure. The array lets the anonymous callback store
        // results that the test reads afterwards.
        final Object[] result = new Object[2];
        KtvTargetManagerImpl.getInstance().getKtvTarget().getSongInfo(false, activity, "besthash1", "Sunny Day", "", "remark", false, 0L, "",
                new SongInfoCallback() {
                    @Override
                    public void success(com.zaltatro.ktv.framework.common.entity.SongInfo songInfo) {
                        result[0] = songInfo;
                    }

                    @Override
                    public void fail(ProtocolError error) {
                        result[1] = error;
                    }
                });
        // Waits for either callback, whichever is called.
        waitFor(() -> result[0] != null || result[1] != null);
        // The stand-in answers nothing: the accompaniment lookup fails, and the caller hears why.
        assertEquals(ProtocolError.GENERAL_ERROR, result[1]);
        // The assertion treats the last recorded request as the lookup. In form encoding + stands
        // for a space, so the sent file name is " - Sunny Day".
        String sent = server.lastRequest().query;
        assertTrue(sent, sent.contains("hash=besthash1") && sent.contains("fileName=+-+Sunny+Day"));
    }

    @Test
    public void aThemeShowsItsNameAndSongs() throws Exception {
        // The theme info and the song index are answered on separate paths. The screen must show
        // texts from both answers.
        server.respond("/json/v2/cdn/theme/get_theme_info", "{\"status\":1,\"data\":{\"themeType\":7,\"themeName\":\"Summer Hits\",\"description\":\"songs for summer\"}}");
        server.respond("/json/v2/cdn/themeSongIndex", "{\"status\":1,\"data\":{\"songListCount\":2,\"songList\":["
                + "{\"songId\":31,\"songName\":\"Sea Breeze\",\"singerName\":\"Ann\"},{\"songId\":32,\"songName\":\"Hot Sand\",\"singerName\":\"Bo\"}]}}");
        Bundle args = new Bundle();
        args.putInt("themeId", 7);
        HostActivity activity = open("ThemeSongFragment", args);
        // The last song is the wait's signal, then the name, description and both songs are
        // checked together.
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("Hot Sand"));
        List<String> shown = texts(activity.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Summer Hits", "songs for summer", "Sea Breeze", "Hot Sand")));
    }

    /** A song row keeps its cover's size whatever the size of the picture served for it. */
    @Test
    public void aSongRowsServedCoverTakesTheRowsSize() throws Exception {
        // A 300x200 PNG, larger than the cover area, is served at an absolute URL built from the
        // server's base URL, so the fetch reaches this test's server.
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(300, 200, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        server.respond("/cover/31.png", 200, "image/png", png.toByteArray());
        server.respond("/json/v2/cdn/theme/get_theme_info", "{\"status\":1,\"data\":{\"themeType\":7,\"themeName\":\"Summer Hits\"}}");
        server.respond("/json/v2/cdn/themeSongIndex", "{\"status\":1,\"data\":{\"songListCount\":1,\"songList\":["
                + "{\"songId\":31,\"songName\":\"Sea Breeze\",\"albumURL\":\"" + server.getBaseUrl() + "/cover/31.png\"}]}}");
        Bundle args = new Bundle();
        args.putInt("themeId", 7);
        HostActivity activity = open("ThemeSongFragment", args);
        // The null check covers the row not existing yet. The wait ends once the cover's drawable
        // is a TransitionDrawable, which this test takes as the sign that the served picture was
        // set.
        waitFor(() -> activity.findViewById(R.id.aqp) != null
                && ((android.widget.ImageView) activity.findViewById(R.id.aqp)).getDrawable() instanceof android.graphics.drawable.TransitionDrawable);
        View cover = activity.findViewById(R.id.aqp);
        assertTrue(String.valueOf(((android.widget.ImageView) cover).getDrawable()),
                ((android.widget.ImageView) cover).getDrawable() instanceof android.graphics.drawable.TransitionDrawable);
        // Width and height are joined into one string so a failure shows both. They must be 48x48
        // whatever the 300x200 source.
        assertEquals("48x48", cover.getWidth() + "x" + cover.getHeight());
    }

    /** The select-song page's tabs (np.xml, as the song rows) show their words, and a finger on 推荐歌曲 shows the recommended songs. */
    @Test
    public void aFingerOnTheSelectSongPagesTabShowsItsSongs() throws Exception {
        server.respond("/json/v2/song/personalized_recommendation", "{\"status\":1,\"data\":{\"songList\":[{\"songId\":31,\"songName\":\"Sea Breeze\"}]}}");
        server.respond("/json/v2/cdn/song_new_hundred", "{\"status\":1,\"data\":{\"hundredSong\":[{\"song\":{\"songId\":32,\"songName\":\"Hot Sand\"}}]}}");
        // The page is started from the launch intent's EXTRA_FRAGMENT instead of startFragment.
        HostActivity activity = Robolectric.buildActivity(HostActivity.class, new android.content.Intent(RuntimeEnvironment.getApplication(), HostActivity.class)
                .putExtra(HostActivity.EXTRA_FRAGMENT, com.zaltatro.ktv.android.song.activity.SelectSongFragment.class.getName())).setup().get();
        // Hot Sand is only in the song_new_hundred answer, so the wait ends once that answer is on
        // screen, before any tab is touched.
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("Hot Sand"));
        // Takes the title of the strip's second child (index 1). Its text and its 160 by 40 size
        // are checked in one string.
        TextView tab = (TextView) ((ViewGroup) activity.findViewById(R.id.bfh)).getChildAt(1).findViewById(R.id.title);
        assertEquals("推荐歌曲 160x40", tab.getText() + " " + tab.getWidth() + "x" + tab.getHeight());
        int[] at = new int[2];
        tab.getLocationOnScreen(at);
        // A down and an up at 80, 20 inside the 160x40 tab, its centre, are sent through the decor
        // view. That makes them go through real hit testing, rather than calling performClick.
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            activity.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, at[0] + 80, at[1] + 20, 0));
        }
        // Waits for the recommended answer's song inside bfl. The failure message lists the texts
        // of the whole screen.
        waitFor(() -> texts(activity.findViewById(R.id.bfl)).contains("Sea Breeze"));
        assertTrue(texts(activity.getWindow().getDecorView()).toString(), texts(activity.findViewById(R.id.bfl)).contains("Sea Breeze"));
    }

    /** The 新歌 page (NewSongFragment) shows this week's songs under their header, and a finger on the second opens it. */
    @Test
    public void aFingerOnANewSongOpensIt() throws Exception {
        // This week's list holds Sea Breeze (31) and Hot Sand (32). The earlier list holds Old
        // Pier (33).
        server.respond("/json/v2/cdn/newSongIndex/v02", "{\"status\":1,\"data\":{\"songList\":[{\"songId\":31,\"songName\":\"Sea Breeze\",\"hashKey\":\"h31\"},"
                + "{\"songId\":32,\"songName\":\"Hot Sand\",\"hashKey\":\"h32\"}],\"songListBefore\":[{\"songId\":33,\"songName\":\"Old Pier\",\"hashKey\":\"h33\"}]}}");
        HostActivity activity = Robolectric.buildActivity(HostActivity.class, new android.content.Intent(RuntimeEnvironment.getApplication(), HostActivity.class)
                .putExtra(HostActivity.EXTRA_FRAGMENT, com.zaltatro.ktv.android.song.activity.NewSongFragment.class.getName())).setup().get();
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("Hot Sand"));
        List<String> shown = texts(activity.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("本周更新") && shown.contains("Hot Sand"));
        ViewGroup list = activity.findViewById(android.R.id.list);
        // Takes the list's third child (index 2). The songId=32 request below shows that it is Hot
        // Sand's row.
        View row = list.getChildAt(2);
        int[] at = new int[2];
        row.getLocationOnScreen(at);
        assertTrue(at[1] + " " + row.getHeight(), at[1] + 40 < 470);
        // Touches at x 160, 20 px below the row's top, through the decor view. The assertion above
        // puts the message's top and height in any failure.
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            activity.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, 160, at[1] + 20, 0));
        }
        // The whole request list is searched as one string, so path and query must appear joined
        // as get_hot_opus_month_list?songId=32.
        waitFor(() -> server.getRequests().toString().contains("get_hot_opus_month_list?songId=32"));
        assertTrue(server.getRequests().toString(), server.getRequests().toString().contains("get_hot_opus_month_list?songId=32"));
    }

    /** A theme tapped in the theme list opens with its songs and the list's name and description, though the server gives no theme info. */
    @Test
    public void aThemeTappedInTheThemeListShowsItWithoutTheServer() throws Exception {
        // Only the theme list and the song index are answered. No answer is registered for
        // get_theme_info.
        server.respond("/json/v2/cdn/his_theme_list", "{\"status\":1,\"data\":{\"themeInfo\":["
                + "{\"themeType\":7,\"themeName\":\"Summer Hits\",\"description\":\"songs for summer\",\"needShow\":1}]}}");
        server.respond("/json/v2/cdn/themeSongIndex", "{\"status\":1,\"data\":{\"songListCount\":1,\"songList\":["
                + "{\"songId\":31,\"songName\":\"Sea Breeze\",\"singerName\":\"Ann\"}]}}");
        HostActivity activity = Robolectric.buildActivity(HostActivity.class, new android.content.Intent(RuntimeEnvironment.getApplication(), HostActivity.class)
                .putExtra(HostActivity.EXTRA_FRAGMENT, com.zaltatro.ktv.android.song.activity.ThemeListFragment.class.getName())).setup().get();
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("Summer Hits"));
        android.widget.GridView grid = ((com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPTRStaggeredGridView)
                activity.findViewById(R.id.b)).getRefreshableView();
        // performItemClick on the first visible child, at the first visible position, drives the
        // grid's item click without a touch.
        grid.performItemClick(grid.getChildAt(0), grid.getFirstVisiblePosition(), 0);
        com.zaltatro.ktv.android.song.activity.ThemeSongFragment[] page = new com.zaltatro.ktv.android.song.activity.ThemeSongFragment[1];
        // page[0] is assigned inside the condition, so the fragment found by its class name as tag
        // is kept for the asserts. The wait also needs its view to exist and a song to be shown.
        waitFor(() -> (page[0] = (com.zaltatro.ktv.android.song.activity.ThemeSongFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(com.zaltatro.ktv.android.song.activity.ThemeSongFragment.class.getName())) != null
                && page[0].getView() != null && texts(page[0].getView()).contains("Sea Breeze"));
        assertTrue(texts(page[0].getView()).toString(), texts(page[0].getView()).containsAll(java.util.Arrays.asList("songs for summer", "Sea Breeze")));
        // The name is read from the title delegate's view, apart from the page body's texts
        // checked above.
        assertEquals("Summer Hits", page[0].getTitleDelegate().getTitleView().getText().toString());
    }

    /** A local take shorter than 20 seconds shows its upload button disabled (a disabled button uploads nothing). */
    @Test
    public void aLocalTakeShorterThanTwentySecondsCannotBeUploaded() throws Exception {
        // Player 601 signs in, and the same 601 is the first argument of the insert below.
        EnvironmentHelper.signIn(601L, "token", "Wu", "");
        // A real temporary file of 1024 zero bytes gives the stored row a path that exists.
        java.io.File take = java.io.File.createTempFile("take", ".m4a");
        try {
            java.nio.file.Files.write(take.toPath(), new byte[1024]);
            com.zaltatro.ktv.framework.common.entity.SongInfo song = new com.zaltatro.ktv.framework.common.entity.SongInfo();
            song.setSongId(31);
            song.setSongName("Sea Breeze");
            song.setSingerName("Ann");
            song.setHashKey("h31");
            // assertTrue stops the test before the page opens if the row was not stored.
            assertTrue(new com.zaltatro.ktv.framework.dao.LocalSongDao(RuntimeEnvironment.getApplication()).insertLocalSongWithAudioEffectNew(
                    601L, take.getPath(), 15000, 0, 0, 0, 0, 0f, 0f, 0, 0, 0L, null, 0, null, 0L, 0, null, 0, 0L, 15000L, 0,
                    0L, 0d, null, null, null, 0, 0, 1, 0, 0, song));
            HostActivity activity = Robolectric.buildActivity(HostActivity.class, new android.content.Intent(RuntimeEnvironment.getApplication(), HostActivity.class)
                    .putExtra(HostActivity.EXTRA_FRAGMENT, com.zaltatro.ktv.android.song.activity.LocalSongTitleFragment.class.getName())).setup().get();
            // Waits both for the upload button to exist and for the song's name.
            waitFor(() -> activity.findViewById(R.id.agh) != null && texts(activity.getWindow().getDecorView()).contains("Sea Breeze"));
            com.zaltatro.ktv.android.common.widget.skinWidget.KtvDownloadProgressButton upload = activity.findViewById(R.id.agh);
            assertEquals(com.zaltatro.ktv.android.common.widget.skinWidget.KtvProgressBtnState.FILE_UPLOAD_STATE_DISABLE, upload.getState());
        } finally {
            // Runs even when an assertion fails. It removes the row by its path, deletes the file
            // and ends the session, so none of them leak into later tests.
            new com.zaltatro.ktv.framework.dao.LocalSongDao(RuntimeEnvironment.getApplication()).deleteLocalSong(take.getPath());
            take.delete();
            EnvironmentHelper.signOut();
        }
    }

    @Test
    public void theThemePageListsItsTags() throws Exception {
        // Two recommended tags, and one major group holding two tags. All five names must be
        // shown.
        server.respond("/json/v2/cdn/accompanyclassify/index", "{\"status\":1,\"data\":{"
                + "\"recommendTags\":[{\"tagId\":101,\"tagName\":\"Love\"},{\"tagId\":102,\"tagName\":\"Rock\"}],"
                + "\"tags\":[{\"majorName\":\"Mood\",\"auxiliaryTags\":[{\"tagId\":201,\"tagName\":\"Sad\"},{\"tagId\":202,\"tagName\":\"Happy\"}]}]}}");
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), HostActivity.class)
                .putExtra(HostActivity.EXTRA_FRAGMENT, com.zaltatro.ktv.android.song.activity.ThemeClassifyFragment.class.getName());
        HostActivity activity = Robolectric.buildActivity(HostActivity.class, intent).setup().get();
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("Happy"));
        List<String> shown = texts(activity.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Love", "Rock", "Mood", "Sad", "Happy")));
    }

    @Test
    public void mySignedInOpusListShowsMyOpuses() throws Exception {
        String list = "{\"status\":1,\"data\":{\"count\":2,\"opusInfo\":["
                + "{\"baseInfo\":{\"opusId\":41,\"opusName\":\"First Take\"},\"listenNum\":3},"
                + "{\"baseInfo\":{\"opusId\":42,\"opusName\":\"Second Take\"},\"listenNum\":5}]}}";
        // The answer is registered before sign-in and opening, so the screen's first request finds
        // it.
        server.respond("/json/v2/opus/get_my_opuslist_for_listen", list);
        // Signed in as 501. The finally block signs out whatever the outcome.
        EnvironmentHelper.signIn(501L, "token", "Wu", "");
        try {
            HostActivity activity = open("MyOpusListFragment", new Bundle());
            waitFor(() -> texts(activity.getWindow().getDecorView()).contains("Second Take"));
            List<String> shown = texts(activity.getWindow().getDecorView());
            assertTrue(shown.toString(), shown.contains("First Take") && shown.contains("Second Take"));
        } finally {
            EnvironmentHelper.signOut();
        }
    }

    /** A finger drags the list up from its bottom to its top, as a user asks for the next page. */
    private static void pullUp(View list) {
        // Presses 10 px above the bottom, then moves every 20 px from height-30 while y stays
        // above 10, then releases at 10. For a 400 px list that is a press at 390, 18 moves from
        // 370 to 30 and a release at 10. A list 40 px high or shorter gets no moves. x stays at
        // 100 and every event has time 0.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 100, list.getHeight() - 10, 0));
        for (int y = list.getHeight() - 30; y > 10; y -= 20) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 100, 10, 0));
    }

    /**
     * Builds JSON for one page of works numbered from first to first+count-1: id 40 plus the
     * number, name Take n, one listen each. count is always 12, the total across both pages. For
     * example, myOpusPage(11, 2) gives ids 51 and 52, named Take 11 and Take 12.
     */
    private static String myOpusPage(int first, int count) {
        StringBuilder rows = new StringBuilder();
        for (int i = first; i < first + count; i++) {
            rows.append(i > first ? "," : "").append("{\"baseInfo\":{\"opusId\":").append(40 + i)
                    .append(",\"opusName\":\"Take ").append(i).append("\"},\"listenNum\":1}");
        }
        return "{\"status\":1,\"data\":{\"count\":12,\"opusInfo\":[" + rows + "]}}";
    }

    /** My works over two pages (10, then 2): leaving the page and coming back lists each work once. */
    @Test
    public void myOpusListAfterASecondPageListsEachWorkOnceOnReturn() throws Exception {
        String path = "/json/v2/opus/get_my_opuslist_for_listen";
        server.respond(path, myOpusPage(1, 10));
        EnvironmentHelper.signIn(501L, "token", "Wu", "");
        try {
            // The controller is kept so the activity can be paused and brought back later in the
            // test.
            org.robolectric.android.controller.ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
            HostActivity activity = controller.get();
            assertTrue(KtvTargetManagerImpl.getInstance().getKtvTarget().startFragment("MyOpusListFragment", new Bundle()));
            shadowOf(Looper.getMainLooper()).idle();
            com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView pull = activity.findViewById(R.id.ng);
            android.widget.ListView list = (android.widget.ListView) pull.getRefreshableView();
            // Reads names from the adapter's own mList rather than from visible rows, so rows
            // scrolled off screen count too. ListView wraps its adapter in a HeaderViewListAdapter
            // once headers or footers are added, so that wrapper is unwrapped first.
            Callable<List<String>> names = () -> {
                android.widget.ListAdapter adapter = list.getAdapter();
                if (adapter instanceof android.widget.HeaderViewListAdapter) {
                    adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
                }
                List<String> shown = new ArrayList<>();
                for (Object item : ((com.zaltatro.ktv.android.common.adapter.BaseListAdapter2<?>) adapter).mList) {
                    shown.add(((com.zaltatro.dto.sing.opus.PBOpusInfo) item).getKtvOpusName());
                }
                return shown;
            };
            // The first page holds 10 works.
            waitFor(() -> names.call().size() == 10);
            // From here on, requests get the second page of 2.
            server.respond(path, myOpusPage(11, 2));
            // Up to four drags, each waiting until 12 names are held.
            for (int drag = 0; drag < 4 && names.call().size() < 12; drag++) {
                pullUp(list);
                waitFor(() -> names.call().size() >= 12);
            }
            assertEquals(names.call().toString(), 12, names.call().size());
            // Back to the first page for the reload. The request count is noted so the wait below
            // can tell when a new request arrives.
            server.respond(path, myOpusPage(1, 10));
            int sent = server.getRequests().size();
            // Leaves and returns through the lifecycle on the same activity instance, without
            // recreating it.
            controller.pause().stop().restart().start().resume();
            // The count moving away from 12 is the sign that the list was reloaded after the new
            // request.
            waitFor(() -> server.getRequests().size() > sent && names.call().size() != 12);
            shadowOf(Looper.getMainLooper()).idle();
            List<String> shown = names.call();
            // A LinkedHashSet of the names must have as many entries as the list, so no work
            // appears twice.
            assertEquals(shown.toString(), new java.util.LinkedHashSet<>(shown).size(), shown.size());
        } finally {
            EnvironmentHelper.signOut();
        }
    }

    @Test
    public void getSongFromCloudAsksOnlyForASignedInUser() throws Exception {
        // The activity is built and set up but not kept. The call itself gets the application
        // context.
        Robolectric.buildActivity(HostActivity.class).setup();
        KtvTargetManagerImpl.getInstance().getKtvTarget().getSongFromCloud(RuntimeEnvironment.getApplication());
        // Gives any background request 200 ms of real time and the looper a turn. After that the
        // server must still have recorded nothing.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new ArrayList<BackendStubServer.RecordedRequest>(), server.getRequests());
        EnvironmentHelper.signIn(501L, "token", "Wu", "");
        try {
            KtvTargetManagerImpl.getInstance().getKtvTarget().getSongFromCloud(RuntimeEnvironment.getApplication());
            waitFor(() -> !server.getRequests().isEmpty());
            // Signed in as 501, the request goes to user/song_list and its whole query is
            // playerId=501.
            assertEquals("/json/v2/user/song_list", server.lastRequest().path);
            assertEquals("playerId=501", server.lastRequest().query);
        } finally {
            EnvironmentHelper.signOut();
        }
    }

    @Test
    public void aSongsDetailShowsTheSongAndItsMonthRanking() throws Exception {
        // The song reaches the page through newInstance's Bundle. Its name and singer must show
        // along with the nicknames of both ranked players.
        com.zaltatro.dto.sing.song.songs.Song song = new com.zaltatro.dto.sing.song.songs.Song();
        song.setSongId(31);
        song.setSongName("Sea Breeze");
        song.setSingerName("Ann");
        song.setHashKey("h31");
        server.respond("/json/v2/cdn/opus/get_hot_opus_month_list", "{\"status\":1,\"data\":{\"type\":0,\"opusRank\":["
                + "{\"opusId\":61,\"opusName\":\"Sea Breeze\",\"listenNum\":7,\"playerBase\":{\"playerId\":3,\"nickname\":\"Kim\"}},"
                + "{\"opusId\":62,\"opusName\":\"Sea Breeze\",\"listenNum\":5,\"playerBase\":{\"playerId\":4,\"nickname\":\"Lee\"}}]}}");
        HostActivity activity = open("SongDetailFragment", SongDetailFragment.newInstance(song, "5"));
        // Lee belongs to the second ranked work, so seeing it means the whole ranking has been
        // bound.
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("Lee"));
        List<String> shown = texts(activity.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Sea Breeze", "Ann", "Kim", "Lee")));
    }

    /** A ranked work's score comes encrypted (as the record page writes it): its row shows the score, as its level icon reads it. */
    @Test
    public void aSongsMonthRankingShowsAWorksScore() throws Exception {
        com.zaltatro.dto.sing.song.songs.Song song = new com.zaltatro.dto.sing.song.songs.Song();
        song.setSongId(31);
        song.setSongName("Sea Breeze");
        song.setHashKey("h31");
        // The score is encrypted with the record page's helper from 85.5, given as both score
        // arguments, and S. The row must show the text 85.5分.
        String score = com.zaltatro.ktv.android.record.helper2.SongScoreHelper.encryAverageScore(85.5f, 85.5f, "S");
        server.respond("/json/v2/cdn/opus/get_hot_opus_month_list", "{\"status\":1,\"data\":{\"type\":0,\"opusRank\":["
                + "{\"opusId\":61,\"opusName\":\"Sea Breeze\",\"score\":\"" + score + "\",\"playerBase\":{\"playerId\":3,\"nickname\":\"Kim\"}}]}}");
        HostActivity activity = open("SongDetailFragment", SongDetailFragment.newInstance(song, "5"));
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("Kim"));
        List<String> shown = texts(activity.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("85.5分"));
    }

    /** A downloaded song with a pitch line, opened as the accompaniments page opens it, shows its pitch mark. */
    @Test
    public void aDownloadedSongsDetailShowsItsPitchMark() throws Exception {
        // Only setHasPitch(1) marks the pitch line. No server answer is registered, and buildArgs
        // with "2" builds the Bundle.
        com.zaltatro.ktv.framework.common.entity.SongInfo song = new com.zaltatro.ktv.framework.common.entity.SongInfo();
        song.setSongId(31);
        song.setSongName("Sea Breeze");
        song.setHashKey("h31");
        song.setHasPitch(1);
        HostActivity activity = open("SongDetailFragment", SongDetailFragment.buildArgs(song, "2"));
        // Sea Breeze comes only from the args, so seeing it means the page has bound the song.
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("Sea Breeze"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.o8).getVisibility());
    }

    @Test
    public void theSongMainPageShowsTheHotSongs() throws Exception {
        // Two entries of the hot hundred answer, each a song paired with an upload count.
        server.respond("/json/v2/cdn/song_new_hundred", "{\"status\":1,\"data\":{\"hundredSong\":["
                + "{\"song\":{\"songId\":51,\"songName\":\"Morning Sun\",\"singerName\":\"Cy\"},\"uploadCount\":9},"
                + "{\"song\":{\"songId\":52,\"songName\":\"Evening Rain\",\"singerName\":\"Di\"},\"uploadCount\":4}]}}");
        HostActivity activity = open("SongMainFragment", new Bundle());
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("Evening Rain"));
        List<String> shown = texts(activity.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Morning Sun") && shown.contains("Evening Rain"));
    }

    /** A chorus button refreshed mid-download (its song file half done) shows its progress bar. */
    @Test
    public void aChorusButtonMidDownloadShowsItsProgressBar() {
        // Only the song hash is set. The same hash abc is written into the parcel below.
        com.zaltatro.dto.sing.opus.ChorusOpusInfo opus = new com.zaltatro.dto.sing.opus.ChorusOpusInfo();
        opus.setSongHash("abc");
        com.zaltatro.ktv.android.common.widget.skinWidget.KtvChorusProgressButton button =
                new com.zaltatro.ktv.android.common.widget.skinWidget.KtvChorusProgressButton(RuntimeEnvironment.getApplication());
        button.setChorusOpusInfo(opus);
        // The parcel is built by hand, so its writes must match, in order and type, what
        // KtvDownloadInfo.CREATOR reads, or every later field shifts. The download state travels
        // as its enum ordinal, so reordering DownloadState's constants changes what is read. The
        // longs 100 and 50 follow the state.
        android.os.Parcel parcel = android.os.Parcel.obtain();
        parcel.writeString("abc");
        parcel.writeLong(1);
        parcel.writeString("abc");
        parcel.writeString("song.mp3");
        parcel.writeString("");
        parcel.writeInt(com.zaltatro.common.filemanager.entity.DownloadState.DOWNLOADING.ordinal());
        parcel.writeLong(100);
        parcel.writeLong(50);
        parcel.writeInt(0);
        // Rewinds the parcel so createFromParcel reads from the first write.
        parcel.setDataPosition(0);
        // The bar is looked up before the refresh. No looper idling happens between refresh and
        // check, so refreshProgress itself must make the bar visible.
        android.widget.ProgressBar bar = button.findViewById(R.id.o4);
        button.refreshProgress(com.zaltatro.ktv.android.common.download.KtvDownloadInfo.CREATOR.createFromParcel(parcel));
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    /** 合唱's 推荐合唱 asks the hot works' first page once (the friends' works failing first), so the next page is 2. */
    @Test
    public void theRecommendedChorusPageAsksItsFirstPageOnce() throws Exception {
        // The hot works answer says isNext 1, yet only page 1 may be asked.
        server.respond("/json/v2/cdn/opus/hot_chorus_opus", "{\"status\":1,\"data\":{\"isNext\":1,\"opusInfos\":["
                + "{\"opusId\":71,\"opusName\":\"Blue Hour\",\"player\":{\"playerId\":5,\"nickname\":\"Mo\"}}]}}");
        EnvironmentHelper.signIn(501L, "token", "Wu", "");
        try {
            HostActivity activity = Robolectric.buildActivity(HostActivity.class, new android.content.Intent(RuntimeEnvironment.getApplication(),
                    HostActivity.class).putExtra(HostActivity.EXTRA_FRAGMENT, ChorusMainFragment.class.getName())).setup().get();
            waitFor(() -> texts(activity.getWindow().getDecorView()).contains("Blue Hour"));
            // 300 ms of real time and an idle let any repeated first-page request arrive before
            // the requests are counted.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            List<String> pages = new ArrayList<>();
            for (BackendStubServer.RecordedRequest request : server.getRequests()) {
                if (request.path.equals("/json/v2/cdn/opus/hot_chorus_opus")) {
                    pages.add(request.query);
                }
            }
            // The list must hold exactly one query, pageSize=20&page=1. A second page=1 request
            // would make it two long.
            assertEquals(java.util.Arrays.asList("pageSize=20&page=1"), pages);
        } finally {
            EnvironmentHelper.signOut();
        }
    }

    /** A finger on a 推荐合唱 row's avatar (bound unclickable) falls to its row, which opens the work. */
    @Test
    public void aFingerOnARecommendedChorusRowsAvatarOpensTheWork() throws Exception {
        server.respond("/json/v2/cdn/opus/hot_chorus_opus", "{\"status\":1,\"data\":{\"isNext\":0,\"opusInfos\":["
                + "{\"opusId\":9601,\"opusName\":\"Blue Hour\",\"player\":{\"playerId\":5,\"nickname\":\"Mo\"}}]}}");
        EnvironmentHelper.signIn(601L, "token", "Wu", "");
        try {
            HostActivity activity = Robolectric.buildActivity(HostActivity.class, new android.content.Intent(RuntimeEnvironment.getApplication(),
                    HostActivity.class).putExtra(HostActivity.EXTRA_FRAGMENT, ChorusMainFragment.class.getName())).setup().get();
            waitFor(() -> texts(activity.getWindow().getDecorView()).contains("Blue Hour"));
            // Centre of the first avatar view, in window coordinates, which are what the decor
            // view's touch events use.
            View avatar = activity.findViewById(R.id.ktv_avatar_image);
            int[] at = new int[2];
            avatar.getLocationInWindow(at);
            float x = at[0] + avatar.getWidth() / 2f, y = at[1] + avatar.getHeight() / 2f;
            // A press at time 0 and a release at 50 ms, both at the same point, make a short tap.
            activity.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
            activity.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
            shadowOf(Looper.getMainLooper()).idle();
            // The last fragment in the manager is the page that opened. Its arguments must carry
            // the tapped work's id 9601 under PLAY_OPUS_ID_KEY.
            List<android.support.v4.app.Fragment> shown = activity.getSupportFragmentManager().getFragments();
            assertEquals(9601L, shown.get(shown.size() - 1).getArguments().getLong("PLAY_OPUS_ID_KEY"));
        } finally {
            EnvironmentHelper.signOut();
        }
    }

    /** 合唱's 与我合唱 with a next page (isNext 1): drags to the end of the list ask page 2. */
    @Test
    public void theChorusWithMePageAsksItsNextPageAtTheEnd() throws Exception {
        // Ten works, ids 81 to 90, named Duet 1 to Duet 10, answered with isNext 1.
        StringBuilder rows = new StringBuilder();
        for (int i = 1; i <= 10; i++) {
            rows.append(i > 1 ? "," : "").append("{\"opusId\":").append(80 + i).append(",\"opusName\":\"Duet ").append(i)
                    .append("\",\"player\":{\"playerId\":5,\"nickname\":\"Mo\"}}");
        }
        server.respond("/json/v2/opus/get_chorus_joinme_opuslist", "{\"status\":1,\"data\":{\"isNext\":1,\"opusInfos\":[" + rows + "]}}");
        EnvironmentHelper.signIn(501L, "token", "Wu", "");
        try {
            Bundle args = new Bundle();
            // Tab index 1 goes into the args, which travel as EXTRA_ARGS alongside the fragment
            // name.
            args.putInt(com.zaltatro.ktv.android.common.constant.KtvIntent.KEY_TAB_INDEX, 1);
            HostActivity activity = Robolectric.buildActivity(HostActivity.class, new android.content.Intent(RuntimeEnvironment.getApplication(),
                    HostActivity.class).putExtra(HostActivity.EXTRA_FRAGMENT, ChorusMainFragment.class.getName())
                    .putExtra(HostActivity.EXTRA_ARGS, args)).setup().get();
            waitFor(() -> texts(activity.getWindow().getDecorView()).contains("Duet 1"));
            View list = ((com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView) activity.findViewById(R.id.asn))
                    .getRefreshableView();
            // the user's works under no section title (热门合唱 is the recommended tab's)
            assertTrue(texts(list).toString(), texts(list).contains("Duet 1") && !texts(list).contains("热门合唱"));
            // Matching page=2& with its ampersand stops a page=20 or page=21 query from counting.
            // There are up to four drags.
            for (int drag = 0; drag < 4 && !server.getRequests().toString().contains("page=2&"); drag++) {
                pullUp(list);
                waitFor(() -> server.getRequests().toString().contains("page=2&"));
            }
            // Pins the full path and the first two parameters: pageSize 100, then page 2.
            assertTrue(server.getRequests().toString(), server.getRequests().toString().contains("get_chorus_joinme_opuslist?pageSize=100&page=2&"));
        } finally {
            EnvironmentHelper.signOut();
        }
    }

    @Test
    public void theAccompanimentsPageListsTheDownloadedSongs() throws Exception {
        com.zaltatro.ktv.framework.common.entity.SongInfo song = new com.zaltatro.ktv.framework.common.entity.SongInfo();
        song.setSongId(31);
        song.setSongName("Sea Breeze");
        song.setSingerName("Lin");
        song.setHashKey("abc123");
        // The song is inserted straight into the local database through SongManagerDao. No server
        // answer is registered for this test.
        new com.zaltatro.ktv.framework.dao.SongManagerDao(RuntimeEnvironment.getApplication()).insert(song);
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), HostActivity.class)
                .putExtra(HostActivity.EXTRA_FRAGMENT, com.zaltatro.ktv.android.song.activity.DownloadSongTitleFragment.class.getName());
        HostActivity activity = Robolectric.buildActivity(HostActivity.class, intent).setup().get();
        // The null check covers the list view not existing yet while the page loads.
        waitFor(() -> activity.findViewById(R.id.bfp) != null && texts(activity.findViewById(R.id.bfp)).contains("Sea Breeze"));
        View list = activity.findViewById(R.id.bfp);
        assertTrue(String.valueOf(list), list != null && texts(list).contains("Sea Breeze"));
    }

    /** A space typed into the search box (a keyword that splits into no words): each tip row shows its own tip. */
    @Test
    public void tipsForABlankKeywordShowEachRowsOwnTip() throws Exception {
        // Two tips are answered for the tip path.
        server.respond("/getAccompanySearchTip", "{\"status\":1,\"data\":[{\"HintInfo\":\"Sunny Day\"},{\"HintInfo\":\"Rainy Night\"}]}");
        HostActivity activity = open("SearchSongFragment", new Bundle());
        ((KtvClearEditText) activity.findViewById(R.id.y6)).getEditText().setText(" ");
        View tips = activity.findViewById(R.id.be7);
        // Waits for exactly two tip rows. The exact, ordered equality below fails if any row shows
        // another row's tip.
        waitFor(() -> tips.getVisibility() == View.VISIBLE && ((ViewGroup) tips).getChildCount() == 2);
        List<String> shown = texts(tips);
        assertEquals(Arrays.asList("Sunny Day", "Rainy Night"), shown);
    }
}
