package com.zaltatro.ktv.android.match;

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
import com.zaltatro.ktv.android.app.handler.ActivityHandlerRegistry;
import com.zaltatro.ktv.android.common.constant.KtvUrlConfig;
import com.zaltatro.ktv.android.common.widget.MultiScrollNumber;
import com.zaltatro.ktv.framework.common.util.ConfigManager;
import com.zaltatro.ktv.framework.delegate.KtvTargetManagerImpl;
import com.zaltatro.stubs.server.BackendStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Judging: a friend's canvass opens the judges page on that PK, a vote before both sides were heard is refused, the match page counts the votes. */
@RunWith(RobolectricTestRunner.class)
public class JudgeVoteTest {

    private static final String TO_JUDGE = "/json/v2/cdn/competition/to_judge";
    private BackendStubServer server;
    private String oldHost;
    private HostActivity activity;

    @Before
    public void startServer() throws Exception {
        server = new BackendStubServer().start();
        oldHost = KtvUrlConfig.serverHost;
        KtvUrlConfig.serverHost = server.getBaseUrl();
        // a judging break that never contains now
        ConfigManager.putString("keyKtvMatchRestStartTime", "00:00");
        ConfigManager.putString("keyKtvMatchRestEndTime", "00:00");
    }

    @After
    public void stopServer() {
        EnvironmentHelper.signOut();
        KtvUrlConfig.serverHost = oldHost;
        server.stop();
    }

    private void open(String screen, Bundle args, int requests) throws InterruptedException {
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        assertTrue(KtvTargetManagerImpl.getInstance().getKtvTarget().startFragment(screen, args));
        for (int i = 0; i < 150 && server.getRequests().size() < requests; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void open(String screen, int requests) throws InterruptedException {
        open(screen, new Bundle(), requests);
    }

    private List<String> texts() {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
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

    private static View clickable(View view, int id) {
        if (view.getId() == id && view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private String query(String path) {
        for (BackendStubServer.RecordedRequest request : server.getRequests()) {
            if (request.path.equals(path)) {
                return request.query;
            }
        }
        return null;
    }

    @Test
    public void canvassOpensTheJudgesPageOnTheFriendsPk() throws Exception {
        EnvironmentHelper.signIn(77, "token", "Me", "");
        server.respond(TO_JUDGE, "{\"status\":1,\"data\":{\"opusPKList\":[{\"pkId\":11,"
                + "\"playerBase1\":{\"playerId\":9,\"nickname\":\"Wu\"},\"playerBase2\":{\"playerId\":8,\"nickname\":\"Lin\"}}]}}");
        Bundle args = new Bundle();
        args.putInt("playerId", 8);
        args.putInt("pkId", 11);
        args.putInt("canvassPlayerId", 8);
        open("JudgesMainFragment", args, 5);

        String query = query(TO_JUDGE);
        assertTrue(server.getRequests().toString(), query != null && query.contains("playerPkId=11") && query.contains("judgeId=77"));
        // the friend who asked is put on the left of the card, whichever side the server gave
        View card = activity.findViewById(R.id.a67);
        assertEquals("Lin", ((TextView) card.findViewById(R.id.a6o)).getText().toString());
        assertEquals("Wu", ((TextView) card.findViewById(R.id.a6y)).getText().toString());
        assertTrue(texts().toString(), texts().contains(activity.getString(R.string.w1)));
    }

    private String leftName() {
        View card = activity.findViewById(R.id.a67);
        View name = card == null ? null : card.findViewById(R.id.a6o);
        return name == null ? null : String.valueOf(((TextView) name).getText());
    }

    @Test
    public void aCanvassLinkOpensTheJudgesPageOnTheFriendsPk() throws Exception {
        EnvironmentHelper.signIn(77, "token", "Me", "");
        server.respond(TO_JUDGE, "{\"status\":1,\"data\":{\"opusPKList\":[{\"pkId\":11,"
                + "\"playerBase1\":{\"playerId\":9,\"nickname\":\"Wu\"},\"playerBase2\":{\"playerId\":8,\"nickname\":\"Lin\"}}]}}");
        Map<String, String> link = new HashMap<>();
        link.put("type", "9");
        link.put("playerId", "8");
        link.put("pkId", "11");
        link.put("canvassPlayerId", "8");
        // the share link's rule, then the activity link handler for the same type
        Runnable[] entrances = {
            () -> KtvTargetManagerImpl.getInstance().getKtvTarget().handleEnterUrl("kugou://start.ktv?type=9&playerId=8&pkId=11&canvassPlayerId=8"),
            () -> ActivityHandlerRegistry.getInstance().dispatch(link)};
        for (Runnable entrance : entrances) {
            server.clearRequests();
            activity = Robolectric.buildActivity(HostActivity.class).setup().get();
            entrance.run();
            for (int i = 0; i < 150 && !"Lin".equals(leftName()); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(server.getRequests().toString(), query(TO_JUDGE).contains("playerPkId=11"));
            assertEquals("Lin", leftName());
        }
    }

    @Test
    public void aVoteBeforeBothSidesWereHeardIsRefused() throws Exception {
        EnvironmentHelper.signIn(77, "token", "Me", "");
        server.respond(TO_JUDGE, "{\"status\":1,\"data\":{\"opusPKList\":[{\"pkId\":11,\"songName\":\"Moon River\","
                + "\"playerBase1\":{\"playerId\":9,\"nickname\":\"Wu\"},\"playerBase2\":{\"playerId\":8,\"nickname\":\"Lin\"}}]}}");
        open("JudgesMainFragment", 5);
        View vote = clickable(activity.getWindow().getDecorView(), R.id.a6s);
        assertTrue(texts().toString(), vote != null);
        server.clearRequests();
        vote.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.l_), ShadowToast.getTextOfLatestToast());
        for (BackendStubServer.RecordedRequest request : server.getRequests()) {
            assertTrue(request.toString(), !request.path.contains("vote"));
        }
    }

    private void openMatch(int votes, String songs) throws InterruptedException {
        server.clearRequests();
        server.respond("/json/v2/competition/get_competition_info", "{\"status\":1,\"data\":{\"songName\":\"Match Song\","
                + "\"isRunning\":1,\"allowNum\":500,\"joinNum\":100,\"totalVoteNum\":" + votes + ",\"voteStarted\":1,"
                + "\"songList\":" + songs + "}}");
        open("MatchMainFragment", 3);
    }

    @Test
    public void matchPagesVotePanelCountsTheVotesAsTheyCome() throws Exception {
        String songs = "[{\"song\":{\"songId\":3,\"songName\":\"Moon River\"},\"songsingNum\":4}]";
        openMatch(1500, songs);
        assertTrue(texts().toString(), texts().contains("PK赛"));

        // from 1000 votes up the count starts 100 below the total and climbs 1 to 5 every 3 s
        MultiScrollNumber votes = activity.findViewById(R.id.ktv_match_score_number);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ktv_match_score_panel).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1400, votes.getNumber());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(String.valueOf(votes.getNumber()), votes.getNumber() > 1400 && votes.getNumber() <= 1405);

        // below 1000 it starts at the total itself and keeps climbing past it
        openMatch(50, songs);
        votes = activity.findViewById(R.id.ktv_match_score_number);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(50, votes.getNumber());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(String.valueOf(votes.getNumber()), votes.getNumber() > 50 && votes.getNumber() <= 55);

        // no songs in the match: the panel is greyed out, its count hidden
        openMatch(50, "[]");
        assertEquals(View.GONE, activity.findViewById(R.id.ktv_match_score_number).getVisibility());
        assertTrue(texts().toString(), texts().contains(activity.getString(R.string.vj)));
    }
}
