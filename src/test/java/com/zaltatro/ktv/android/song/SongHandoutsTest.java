/*
 * Robolectric tests of what KtvTargetManagerImpl's singleton hands out: getSongInfo, which makes
 * an accompaniment request and then a song info request and reports failures by kind; gotoSegue;
 * the download helper built on AccompanyDownloadManager, DownloadManager and the song DAO; and two
 * song pages' failure handling. setUp switches the static server host to a fresh BackendStubServer
 * before the activity is built, and tearDown restores it. waitFor polls, sleeping 20 ms and idling
 * the main looper, until a condition holds or about 5 s pass. The download tests share static
 * state: DownloadManager's static maps and instance, and the song DAO's store, which the tests
 * clear by hand.
 */
package com.zaltatro.ktv.android.song;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.google.gson.Gson;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.host.HostActivity;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.constant.KtvUrlConfig;
import com.zaltatro.ktv.android.common.download.AccompanyDownloadManager;
import com.zaltatro.ktv.android.common.download.DownloadManager;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.song.activity.SongDetailFragment;
import com.zaltatro.ktv.android.song.activity.SongMainFragment;
import com.zaltatro.ktv.android.song.activity.SongsRiseUpFragment;
import com.zaltatro.ktv.android.song.helper.SongInfoCallback;
import com.zaltatro.ktv.delegate.SOpusCommonStatus;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.delegate.KtvTargetManagerImpl;
import com.zaltatro.ktv.framework.service.DownloadSongHelperForTing;
import com.zaltatro.ktv.module.TingDownloadHelper;
import com.zaltatro.stubs.server.BackendStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** The song info and room calls of the module KtvTargetManagerImpl hands out, and its download helper, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SongHandoutsTest {

    /**
     * The first request getSongInfo makes, looking up the accompaniment by hash and name.
     */
    private static final String ACCOMPANY = "/json/v2/audition/accompany_v3";
    /**
     * The second request, made only when the first answered with a duration.
     */
    private static final String SONG_INFO = "/json/v2/cdn/get_song_info";

    private BackendStubServer server;
    /**
     * Saved so tearDown can put back the static host after the test.
     */
    private String oldHost;
    private HostActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new BackendStubServer().start();
        oldHost = KtvUrlConfig.serverHost;
        // The host is switched before the activity is built, so requests made during setup reach
        // this server.
        KtvUrlConfig.serverHost = server.getBaseUrl();
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        KtvUrlConfig.serverHost = oldHost;
        server.stop();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 250 rounds of 20 ms; the loop ends early once the condition holds.
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more, so a timeout fails the test here instead of later.
        assertTrue(condition.call());
    }

    private Fragment top() {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // The last fragment in the support manager's list is taken as the top page; null when
        // there is none.
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }

    private String sent(String path) {
        // Later matches overwrite earlier ones, so the newest request on the path wins; null when
        // none was made.
        String sent = null;
        for (BackendStubServer.RecordedRequest request : server.getRequests()) {
            if (request.path.equals(path)) {
                // A missing query or body shows as "null" in the joined string.
                sent = request.query + "&" + request.body;
            }
        }
        return sent;
    }

    /** Asks the host's module for the song's info; answers the SongInfo or the ProtocolError the caller heard. */
    private Object songInfo(String bestHash, String songName) throws Exception {
        // A one-slot array lets the callback hand back either the song or the error.
        final Object[] result = new Object[1];
        // The flags and strings other than hash and name are passed as they stand.
        KtvTargetManagerImpl.getInstance().getKtvTarget().getSongInfo(true, activity, bestHash, songName, "", "live", false, 0L, "",
                new SongInfoCallback() {
                    @Override
                    public void success(SongInfo songInfo) {
                        result[0] = songInfo;
                    }

                    @Override
                    public void fail(ProtocolError error) {
                        result[0] = error;
                    }
                });
        // Waits until either callback has filled the slot.
        waitFor(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void getSongInfoGivesTheCallerTheSongTheServerKnows() throws Exception {
        server.respond(ACCOMPANY, "{\"status\":1,\"data\":{\"songname\":\"Sunny Day\",\"singername\":\"Jay\","
                + "\"hash\":\"c0ffee01\",\"remark\":\"live\",\"duration\":\"215\"}}");
        server.respond(SONG_INFO, "{\"status\":1,\"data\":{\"id\":77,\"songName\":\"Sunny Day\",\"singerName\":\"Jay\","
                + "\"hashKey\":\"C0FFEE01\",\"playTime\":215,\"hasPitch\":1}}");
        SongInfo song = (SongInfo) songInfo("c0ffee01", "Sunny Day");
        // Four fields are checked at once as one space-separated string.
        assertEquals("77 Jay C0FFEE01 215", song.getSongId() + " " + song.getSingerName() + " " + song.getHashKey() + " " + song.getPlayTime());
        String accompany = sent(ACCOMPANY);
        // fileName is form-encoded, where + is a space, so its value is " - Sunny Day".
        assertTrue(accompany, accompany.contains("hash=c0ffee01") && accompany.contains("fileName=+-+Sunny+Day"));
        String asked = sent(SONG_INFO);
        // The second request carries the hash in upper case though the accompaniment answered
        // c0ffee01, the duration 215 as playTime and the remark live as songDesc.
        assertTrue(asked, asked.contains("hashKey=C0FFEE01") && asked.contains("playTime=215") && asked.contains("songDesc=live"));
    }

    @Test
    public void songInfoFailuresReachTheCallerByKind() throws Exception {
        // An accompaniment without its duration is not looked up further.
        server.respond(ACCOMPANY, "{\"status\":1,\"data\":{\"songname\":\"Sunny Day\",\"singername\":\"Jay\",\"hash\":\"c0ffee01\",\"remark\":\"live\"}}");
        // Without a duration the caller gets PARSE_ERROR.
        assertEquals(ProtocolError.PARSE_ERROR, songInfo("c0ffee01", "Sunny Day"));
        // No song info request was made.
        assertEquals(null, sent(SONG_INFO));
        // The server refusing the song: code 1006 is a general error, any other code a server error.
        server.respond(ACCOMPANY, "{\"status\":1,\"data\":{\"songname\":\"Sunny Day\",\"singername\":\"Jay\","
                + "\"hash\":\"c0ffee01\",\"remark\":\"live\",\"duration\":\"215\"}}");
        // The accompaniment now has its duration, so the lookup reaches the song info request.
        server.respond(SONG_INFO, "{\"status\":0,\"error_code\":1006,\"error\":\"no such song\"}");
        assertEquals(ProtocolError.GENERAL_ERROR, songInfo("c0ffee01", "Sunny Day"));
        server.respond(SONG_INFO, "{\"status\":0,\"error_code\":20001,\"error\":\"busy\"}");
        // The answer changes between calls, and each call reports according to the newest answer.
        assertEquals(ProtocolError.SERVER_ERROR, songInfo("c0ffee01", "Sunny Day"));
    }

    @Test
    public void gotoSegueAsksTheRoomPagesWhichThisModuleDoesNotCarry() throws Exception {
        assertTrue(KtvTargetManagerImpl.getInstance().getKtvTarget().startFragment("SongMainFragment", new Bundle()));
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = top();
        assertTrue(page instanceof SongMainFragment);
        OpusBaseInfo opus = new OpusBaseInfo();
        opus.setOpusId(61L);
        opus.setSongId(31);
        SOpusCommonStatus status = new SOpusCommonStatus();
        status.setSongHash("h31");
        status.setVocalOpusHash("v61");
        // The opus and status carry song id 31, song hash h31 and vocal hash v61; the numbers 1
        // and 2 are passed as they stand.
        KtvTargetManagerImpl.getInstance().getKtvTarget().gotoSegue(1, activity, (AbsFrameworkFragment) page, opus, status, 2);
        // The second plugin's room page is asked for; the module tells the user it is not available.
        waitFor(() -> "该功能暂不可用".equals(ShadowToast.getTextOfLatestToast()));
        // The same page is still on top, so no page was opened.
        assertTrue(top() == page);
    }

    @Test
    public void theDownloadHelperListsOpensAndDeletesADownloadedAccompaniment() throws Exception {
        // The download for hash abc123 is served from this path, with 4096 zero bytes.
        server.respond("/i/abc123", 200, "audio/mpeg", new byte[4096]);
        SongInfo song = new SongInfo();
        song.setSongId(31);
        song.setSongName("Sea Breeze");
        song.setSingerName("Ann");
        song.setHashKey("abc123");
        TingDownloadHelper helper = KtvTargetManagerImpl.getInstance().getDownloadSongHelperForTing();
        // Registered before the download so its end is heard, and unregistered once it has been.
        helper.registerBroadcastReceiver();
        final String[] heard = new String[1];
        BroadcastHelper.registerLocalReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver keeps the hash key sent with the broadcast.
                heard[0] = intent.getStringExtra(DownloadSongHelperForTing.EXTRA_HASHKEY);
            }
        }, new IntentFilter(DownloadSongHelperForTing.ACTION_ACCOMPANY_DOWNLOADED_FOR_TING));
        // The accompaniment is fetched as the prepare page fetches it; the host hears when it is done.
        KtvDownloadInfo download = AccompanyDownloadManager.getInstance(activity).download(song);
        // The done broadcast is taken as the sign that the file is written.
        waitFor(() -> "abc123".equals(heard[0]));
        helper.unRegisterBroadcastReceiver();
        File file = new File(download.getFilePath());
        assertEquals(4096, file.length());
        // The listed songs are turned into JSON with Gson, so their fields can be checked as text.
        String listed = new Gson().toJson(helper.queryAllSong());
        assertTrue(listed, listed.contains("\"songName\":\"Sea Breeze\"") && listed.contains("\"hashKey\":\"abc123\""));
        // The DAO's record for song 31 holds the id of this download.
        assertEquals(download.getId(), KtvTargetManagerImpl.getInstance().getSongManagerDao().querySongById(31).getDownloadId());
        assertTrue(KtvTargetManagerImpl.getInstance().getKtvTarget().startFragment("SongMainFragment", new Bundle()));
        shadowOf(Looper.getMainLooper()).idle();
        AbsFrameworkFragment page = (AbsFrameworkFragment) top();
        // A key the list does not hold opens nothing.
        assertFalse(helper.startSongDetailFragment("nope", page));
        // A key the list holds opens the detail page, which the next wait confirms.
        assertTrue(helper.startSongDetailFragment("abc123", page));
        waitFor(() -> top() instanceof SongDetailFragment);
        // Deleting shows a toast, removes the file and leaves the list empty.
        assertTrue(helper.deleteSong("abc123"));
        assertEquals("伴奏删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(file.exists());
        assertEquals("[]", new Gson().toJson(helper.queryAllSong()));
    }

    @Test
    public void aDownloadedAccompanimentWhoseFileIsGoneIsFetchedAgain() throws Exception {
        server.respond("/i/d00d77", 200, "audio/mpeg", new byte[1024]);
        SongInfo song = new SongInfo();
        song.setSongId(33);
        song.setSongName("Rain");
        song.setSingerName("Lee");
        song.setHashKey("d00d77");
        KtvDownloadInfo download = AccompanyDownloadManager.getInstance(activity).download(song);
        // The first download must finish before its file is deleted.
        waitFor(download::isCompleted);
        File file = new File(download.getFilePath());
        // the file is gone (the phone's storage was cleaned): asked again, the song is downloaded again
        assertTrue(file.delete());
        AccompanyDownloadManager.getInstance(activity).download(song);
        // Waits until a file at the same path is back to 1024 bytes, so the second download writes
        // the same file.
        waitFor(() -> file.length() == 1024);
        TingDownloadHelper helper = KtvTargetManagerImpl.getInstance().getDownloadSongHelperForTing();
        helper.queryAllSong();
        // The song is deleted at the end, so tests that expect an empty list do not see it.
        assertTrue(helper.deleteSong("d00d77"));
    }

    /** A stored song whose file is there but that has no download record: the helper lists it by its file. */
    @Test
    public void aStoredSongWithoutADownloadRecordIsListedByItsFile() throws Exception {
        SongInfo song = new SongInfo();
        song.setSongId(34);
        song.setSongName("Snow");
        song.setHashKey("feed34");
        // Marked as having its file, with no download ever made for it.
        song.setFileExist(1);
        // syncSongInfo puts the song in the DAO's store without a download record.
        KtvTargetManagerImpl.getInstance().getSongManagerDao().syncSongInfo(song);
        try {
            String listed = new Gson().toJson(KtvTargetManagerImpl.getInstance().getDownloadSongHelperForTing().queryAllSong());
            assertTrue(listed, listed.contains("\"hashKey\":\"feed34\""));
        } finally {
            // the song store outlives a test
            KtvTargetManagerImpl.getInstance().getSongManagerDao().delete(34);
        }
    }

    /** What a new run of the process starts with: no download manager yet, no downloads or songs in memory. */
    private static void forgetDownloadsInMemory() throws Exception {
        // Both static maps are cleared in place through reflection; a renamed field makes
        // getDeclaredField throw.
        for (String name : new String[]{"INFOS", "SONGS"}) {
            Field field = DownloadManager.class.getDeclaredField(name);
            field.setAccessible(true);
            ((Map<?, ?>) field.get(null)).clear();
        }
        Field instance = DownloadManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // With the singleton nulled, the next getInstance builds a new manager, which has to find
        // its records on storage.
        instance.set(null, null);
    }

    @Test
    public void afterARestartTheStoredSongIsStillListedAndItsDeleteForgetsItsRecord() throws Exception {
        server.respond("/i/beef42", 200, "audio/mpeg", new byte[2048]);
        SongInfo song = new SongInfo();
        song.setSongId(32);
        song.setSongName("Blue Sky");
        song.setSingerName("Kim");
        song.setHashKey("beef42");
        KtvDownloadInfo download = AccompanyDownloadManager.getInstance(activity).download(song);
        // The download must finish before the in-memory state is dropped.
        waitFor(download::isCompleted);
        forgetDownloadsInMemory();
        TingDownloadHelper helper = KtvTargetManagerImpl.getInstance().getDownloadSongHelperForTing();
        String listed = new Gson().toJson(helper.queryAllSong());
        assertTrue(listed, listed.contains("\"songName\":\"Blue Sky\"") && listed.contains("\"hashKey\":\"beef42\""));
        // After the drop, the rebuilt manager still gives the same file path for beef42.
        assertEquals(download.getFilePath(), DownloadManager.getInstance(activity).getDownloadInfo("beef42").getFilePath());
        assertTrue(helper.deleteSong("beef42"));
        assertFalse(new File(download.getFilePath()).exists());
        // Dropped again after the delete, so the null below shows the record is gone from storage
        // too, not only from memory.
        forgetDownloadsInMemory();
        assertEquals(null, DownloadManager.getInstance(activity).getDownloadInfo("beef42"));
        assertEquals("[]", new Gson().toJson(helper.queryAllSong()));
    }

    /** 大家正在唱's load and its fallback both failing once the tab has shown: the server's message is toasted. */
    @Test
    public void theHotSongsTabToastsTheServersMessageWhenItsLoadsFail() throws Exception {
        // The server's failure message is busy, the text the toast must show.
        server.respond("/json/v2/cdn/song_new_hundred", "{\"status\":0,\"error_code\":20001,\"error\":\"busy\"}");
        assertTrue(KtvTargetManagerImpl.getInstance().getKtvTarget().startFragment("SongMainFragment", new Bundle()));
        // Only the toast is checked, by its text.
        waitFor(() -> "busy".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** 飙升 closed while its first page is asked and the phone then offline: its late failure is dropped, and opened again it says so. */
    @Test
    public void theRiseUpPageClosedWhileLoadingLetsItsLateFailureGo() throws Exception {
        assertTrue(KtvTargetManagerImpl.getInstance().getKtvTarget().startFragment("SongMainFragment", new Bundle()));
        shadowOf(Looper.getMainLooper()).idle();
        // closed at once: its page's answer comes after it has gone
        FragmentLauncher.startFragment(SongsRiseUpFragment.class, null);
        ((AbsFrameworkFragment) top()).finish();
        // Runs the pending transactions now, so the page is gone before its first answer arrives.
        activity.getSupportFragmentManager().executePendingTransactions();
        // No active network from here on, so the reopened page has no connection.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        FragmentLauncher.startFragment(SongsRiseUpFragment.class, null);
        // The new page's empty view, which shows the error text.
        KtvEmptyView empty = top().getView().findViewById(R.id.empty_view);
        // The reopened page shows the no-network text instead of the closed page's late failure.
        waitFor(() -> "网络未连接，请检查网络设置".equals(empty.getErrorTextView().getText().toString()));
    }
}
