/*
 * Robolectric tests that open module screens by name through the host activity's intent extras and
 * check the title text the user sees. Before each test a BackendStubServer starts and
 * KtvUrlConfig.serverHost is pointed at it; afterwards the old host comes back, so screens that
 * fetch data reach the stub. shown walks the visible view tree from the decor view and collects
 * non-empty TextView texts. assertShownOnce needs a title exactly once, which catches both a
 * missing title and a doubled title bar. The theme test first expects an empty title while the
 * stub has no answer, then sets an answer and polls until the title appears.
 */
package com.zaltatro.ktv.framework.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.userCenter.UserInfo;
import com.zaltatro.host.HostActivity;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.activity.TitleDelegate;
import com.zaltatro.ktv.android.common.constant.KtvUrlConfig;
import com.zaltatro.stubs.server.BackendStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The title bar of the module's screens shows the title each screen sets, whichever way it comes. */
@RunWith(RobolectricTestRunner.class)
public class ScreenTitlesTest {

    /**
     * Matched exactly against each recorded request's path; the query is kept apart in
     * request.query.
     */
    private static final String THEME_INFO = "/json/v2/cdn/theme/get_theme_info";

    private BackendStubServer server;
    private String oldHost;

    @Before
    public void startServer() throws Exception {
        server = new BackendStubServer().start();
        // serverHost is a static field shared by every test, so its value is saved for stopServer
        // to restore.
        oldHost = KtvUrlConfig.serverHost;
        KtvUrlConfig.serverHost = server.getBaseUrl();
    }

    @After
    public void stopServer() {
        KtvUrlConfig.serverHost = oldHost;
        server.stop();
    }

    /** Opens a screen by its name through the host activity, as the host does. */
    private static HostActivity open(String screen, Bundle args) {
        // The screen name and its arguments travel as intent extras, which HostActivity reads to
        // open the screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HostActivity.class)
                .putExtra(HostActivity.EXTRA_SCREEN, screen)
                .putExtra(HostActivity.EXTRA_ARGS, args);
        HostActivity activity = Robolectric.buildActivity(HostActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The status is also the assertion message, so a failed open shows what the activity
        // reported instead.
        assertTrue(activity.getStatus(), activity.getStatus().endsWith(screen + " opened"));
        return activity;
    }

    /** The texts the user sees on the screen. */
    private static List<String> shown(HostActivity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Returning here skips the whole subtree, so text inside a hidden parent is never
        // collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so an empty title view adds nothing to the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void assertShownOnce(String title, HostActivity activity) {
        List<String> texts = shown(activity);
        // frequency counts exactly equal strings; a title shown both by the screen's bar and by a
        // tab page's bar counts 2 and fails. All collected texts form the message.
        assertEquals(texts.toString(), 1, Collections.frequency(texts, title));
    }

    @Test
    public void titlesSetByTheScreensCodeAreShown() {
        // a text set on the title delegate of a titled screen
        assertShownOnce("我的K歌作品", open("MyOpusListFragment", new Bundle()));
        // a text set through getTitleBar() on a screen of tabs (its tab pages add no bar of their own)
        assertShownOnce("直播间", open("LiveRoomListFragment", new Bundle()));
        // a string resource given by its id
        HostActivity audition = open("MatchAuditionFragment", new Bundle());
        // The title is resolved through the activity, so it matches the resources the screen
        // itself uses.
        assertShownOnce(audition.getString(R.string.ktv_match_audition_title), audition);
        // a name from the screen's arguments
        UserInfo user = new UserInfo();
        // The nickname in the personalInfo argument is what the screen should show as its title.
        user.setNickName("Lin");
        Bundle args = new Bundle();
        args.putSerializable("personalInfo", user);
        assertShownOnce("Lin", open("ZoneBlankFragment", args));
    }

    @Test
    public void aThemesTitleComesFromTheServerAndStaysEmptyWhenItFails() throws Exception {
        Bundle args = new Bundle();
        args.putInt("themeId", 7);
        // No answer is set for THEME_INFO yet; the screen must still send its request and leave
        // its title empty.
        HostActivity failed = open("ThemeSongFragment", args);
        // The themeId argument 7 has to reach the server as the query themeType=7.
        assertEquals("themeType=7", themeRequest());
        // The title view is read directly because collect skips empty texts, so shown() could not
        // prove the title is empty.
        assertEquals("", titleBar(failed).getTitleView().getText().toString());

        // themeName in this answer is the text the title bar should show.
        server.respond(THEME_INFO, "{\"status\":1,\"data\":{\"themeType\":7,\"themeName\":\"Summer hits\","
                + "\"description\":\"songs for the beach\"}}");
        // Clearing the record makes themeRequest wait for the second screen's request, not find
        // the first one.
        server.clearRequests();
        HostActivity activity = open("ThemeSongFragment", args);
        // Only the wait matters here; the query was already checked above.
        themeRequest();
        // At most 100 rounds of 20 ms, about two seconds, for the stub's answer to arrive; each
        // idle runs the callbacks it posts to the main looper.
        for (int i = 0; i < 100 && !shown(activity).contains("Summer hits"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertShownOnce("Summer hits", activity);
    }

    private static TitleDelegate titleBar(HostActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // Assumes the screen on top is a KtvBaseFragment; any other fragment makes the cast throw.
        return ((KtvBaseFragment) fragments.get(fragments.size() - 1)).getTitleDelegate();
    }

    /** Waits until the screen asked for its theme; answers the request's query. */
    private String themeRequest() throws InterruptedException {
        // 250 rounds of 20 ms give the screen about five seconds to send its request.
        for (int i = 0; i < 250; i++) {
            for (BackendStubServer.RecordedRequest request : server.getRequests()) {
                if (request.path.equals(THEME_INFO)) {
                    // Draining the looper before returning lets main-thread work queued around the
                    // request run first.
                    shadowOf(Looper.getMainLooper()).idle();
                    return request.query;
                }
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The message lists every recorded request, to show what the screen asked for instead.
        throw new AssertionError("no theme request: " + server.getRequests());
    }
}
