/*
 * Exercises the task centre screen end to end. TaskCenterLogic takes the link map,
 * TaskCenterFragment appears once the looper is advanced, and its list is filled from the
 * task_list reply scripted on a BackendStubServer. setUp points KtvUrlConfig.serverHost at that
 * server and signs in player 1001. tearDown restores the host, signs out and switches DebugSwitch
 * off, since one test turns it on. Helpers find the fragment, read rows and texts, poll with
 * waitFor, and use sent to show which requests were made and with what parameters.
 */
package com.zaltatro.ktv.android.taskcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.host.HostActivity;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.app.logic.TaskCenterLogic;
import com.zaltatro.ktv.android.common.constant.KtvUrlConfig;
import com.zaltatro.ktv.android.taskcenter.dialog.FlowerRewardDialog;
import com.zaltatro.ktv.framework.common.util.DebugSwitch;
import com.zaltatro.ktv.util.click.ClickFilter;
import com.zaltatro.stubs.server.BackendStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

/** The task centre from its link (type 27): the day's tasks from the backend and a claim through the flower dialog. */
@RunWith(RobolectricTestRunner.class)
public class TaskCenterJobsTest {

    /**
     * CLAIM must not be requested until the dialog's GET_BUTTON is tapped.
     */
    private static final String TASKS = "/json/v2/player/task_list";
    private static final String CLAIM = "/json/v2/player/receive_flowers";
    /**
     * The first task has status 0 and its button shows its taskName. The second has status 1 and
     * shows the claim wording instead, and the title counts it as 1 of 2.
     */
    private static final String TWO_TASKS = "{\"status\":1,\"data\":{\"isDraw\":0,\"taskList\":["
            + "{\"taskName\":\"去发布\",\"taskType\":1,\"taskDesc\":\"发布一首作品\",\"flowers\":5,\"flowersChang\":10,\"status\":0},"
            + "{\"taskName\":\"去分享\",\"taskType\":3,\"taskDesc\":\"分享一首作品\",\"flowers\":3,\"flowersChang\":6,\"status\":1}]}}";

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
        // DebugSwitch is global and one test enables it, so it is reset here before it can reach
        // later tests.
        DebugSwitch.setEnabled(false);
        EnvironmentHelper.signOut();
        KtvUrlConfig.serverHost = oldHost;
        server.stop();
    }

    private interface Condition {
        boolean met();
    }

    /**
     * Up to 250 passes of 20 ms, each draining the main looper; on timeout, the failure message
     * lists the recorded requests.
     */
    private void waitFor(String what, Condition condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.met(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(what + "; requests: " + server.getRequests(), condition.met());
    }

    /**
     * Last matching request's query and body joined by &, or null if that path was never
     * requested.
     */
    private String sent(String path) {
        String sent = null;
        for (BackendStubServer.RecordedRequest request : server.getRequests()) {
            if (request.path.equals(path)) {
                sent = request.query + "&" + request.body;
            }
        }
        return sent;
    }

    private TaskCenterFragment taskCenter() {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TaskCenterFragment) {
                return (TaskCenterFragment) fragment;
            }
        }
        return null;
    }

    /** The task centre's link, as its handler takes it; the page opens half a second later. */
    private void openFromLink() {
        assertTrue(new TaskCenterLogic().tryHandle(Collections.singletonMap("type", "27")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /**
     * Reads the list's laid-out children, so only rows that exist as views are found; a position
     * past the end gives null and fails on the next lookup.
     */
    private ViewGroup row(int position) {
        return (ViewGroup) ((ViewGroup) taskCenter().getView().findViewById(R.id.ktv_task_list)).getChildAt(position);
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * The title reaches (1/2) only after the TWO_TASKS reply has been bound to the page.
     */
    private void openWithTwoTasks() throws InterruptedException {
        server.respond(TASKS, TWO_TASKS);
        openFromLink();
        waitFor("the day's tasks are shown", () -> taskCenter() != null
                && "今日任务(1/2)".equals(text(taskCenter().getView(), R.id.ktv_task_center_title)));
    }

    @Test
    public void theTaskCentreLinkOpensTheDaysTasksAndASignedOutUserSeesTheLoginPrompt() throws Exception {
        // Type 28 is refused, so only the task centre's link type is handled.
        assertFalse("another type is not the task centre",
                new TaskCenterLogic().tryHandle(Collections.singletonMap("type", "28")));

        openWithTwoTasks();
        assertTrue(sent(TASKS).contains("playerId=1001"));
        assertEquals("发布一首作品", text(row(0), R.id.task_desc));
        // A height of 40 shows the icon view was given its size by layout rather than left at
        // zero.
        assertEquals("the task's icon has its place", 40, row(0).findViewById(R.id.image).getHeight());
        assertEquals("去发布", text(row(0), R.id.task_button));
        assertEquals("领取", text(row(1), R.id.task_button));

        activity.finish();
        EnvironmentHelper.signOut();
        server.clearRequests();
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // openFromLink already drains the looper, so no wait is needed before checking that the
        // login prompt shows, the content is gone and no task_list request was sent.
        openFromLink();
        assertEquals(View.VISIBLE, taskCenter().getView().findViewById(R.id.ktv_not_login_layout).getVisibility());
        assertEquals(View.GONE, taskCenter().getView().findViewById(R.id.ktv_task_center_content_layout).getVisibility());
        assertNull(sent(TASKS));
    }

    @Test
    public void eachTaskRowShowsTheTasksOwnFlowers() throws Exception {
        openWithTwoTasks();
        // Each reward uses its own task's flowers: 5 for the first row and 3 for the second, not
        // one shared value.
        assertEquals("发布成功+5朵", text(row(0), R.id.task_reward));
        assertEquals("分享成功+3朵", text(row(1), R.id.task_reward));
    }

    @Test
    public void claimingAFinishedTaskGoesThroughTheFlowerDialog() throws Exception {
        // Turned on for this test only; tearDown turns it off again.
        DebugSwitch.setEnabled(true);
        openWithTwoTasks();
        // Scripted before the tap. The dialog opens without any claim request, which the
        // assertNull below confirms.
        server.respond(CLAIM, "{\"status\":1,\"data\":{\"flowers\":3,\"result\":1}}");

        ClickFilter.reset();
        row(1).findViewById(R.id.task_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("the flower dialog opens: " + dialog, dialog instanceof FlowerRewardDialog && dialog.isShowing());
        // The dialog shows the second task's flowers 3 and flowersChang 6 from the task list,
        // before any claim reply has been read.
        assertEquals("3朵", text(dialog.getWindow().getDecorView(), R.id.FLOWERS_TEXT));
        assertEquals("6朵", text(dialog.getWindow().getDecorView(), R.id.FLOWERS_CHANG_TEXT));
        assertEquals("翻倍领取", text(dialog.getWindow().getDecorView(), R.id.OK_BUTTON));
        assertNull("nothing is claimed before the user asks", sent(CLAIM));

        ClickFilter.reset();
        // The claim starts from GET_BUTTON, not the OK_BUTTON whose text is checked above. It must
        // carry taskType=3, the second task's type, and the row's button then changes to the
        // claimed text.
        dialog.findViewById(R.id.GET_BUTTON).performClick();
        waitFor("the flowers are claimed", () -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
        assertTrue(sent(CLAIM), sent(CLAIM).contains("playerId=1001") && sent(CLAIM).contains("taskType=3"));
        assertEquals("已领取", text(row(1), R.id.task_button));
    }
}
