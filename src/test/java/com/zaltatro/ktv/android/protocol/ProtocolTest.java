/*
 * Tests protocol classes against a local stub HTTP server. Each test registers a canned JSON
 * answer for a path and points the static `KtvUrlConfig.serverHost` at the stub. It then calls a
 * protocol with a callback and polls by sleeping and idling the Robolectric main looper until the
 * callback sets a flag. The assertions read either the parsed entity and error the callback
 * stored, or the request the stub recorded (path, query, body). Setup and teardown swap the static
 * host, so it must be restored after every test.
 */
package com.zaltatro.ktv.android.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.dto.sing.song.newsongs.RespThemeSongIndex;
import com.zaltatro.dto.sing.song.songs.TopHotSongList;
import com.zaltatro.ktv.android.common.upload.AudioUploadDelegate;
import com.zaltatro.ktv.android.common.upload.UploadFileInfo;
import com.zaltatro.ktv.android.common.constant.KtvUrlConfig;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.invite.SongAddCheckProtocol;
import com.zaltatro.ktv.android.protocol.song.ThemeSongIndexProtocol;
import com.zaltatro.ktv.android.protocol.song2.SingerTopHotSongProtocol;
import com.zaltatro.stubs.server.BackendStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** A protocol of the module against the backend stand-in: parsed answers, server errors, bad JSON. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {

    /** The address the protocol's key has in the module's table. */
    private static final String PATH = "/json/v2/cdn/accompanyclassify/list";

    /**
     * Started fresh before each test and stopped after it, so answers registered by one test never
     * reach the next.
     */
    private BackendStubServer server;
    /**
     * `serverHost` is static and outlives the test, so its value before the swap is kept here and
     * put back in `stopServer`.
     */
    private String oldHost;

    /**
     * The next four fields are written only by the theme-song callback; `done` is the flag the
     * wait loop in `requestThemeSongs` polls.
     */
    private RespThemeSongIndex result;
    private ProtocolError error;
    private int errorCode;
    private boolean done;

    @Before
    public void startServer() throws Exception {
        // The server starts first, because its base URL exists only once it is listening.
        server = new BackendStubServer().start();
        oldHost = KtvUrlConfig.serverHost;
        KtvUrlConfig.serverHost = server.getBaseUrl();
    }

    @After
    public void stopServer() {
        // The host is restored before the server stops.
        KtvUrlConfig.serverHost = oldHost;
        server.stop();
    }

    private void requestThemeSongs() throws InterruptedException {
        // Reset so a second call in the same test waits for its own answer; `result` and `error`
        // keep the earlier call's values until overwritten.
        done = false;
        // The first test expects the request to carry `tagId=12` and `page=1`.
        new ThemeSongIndexProtocol(RuntimeEnvironment.getApplication()).requestThemeSongIndex(12, 20, 1,
                new ThemeSongIndexProtocol.ThemeSongIndexCallback() {
                    @Override
                    public void onSuccess(RespThemeSongIndex index) {
                        result = index;
                        done = true;
                    }

                    @Override
                    public void onFailed(int code, String msg, ProtocolError protocolError) {
                        errorCode = code;
                        error = protocolError;
                        done = true;
                    }
                });
        // At most 250 rounds of 20 ms, about 5 s. Sleeping lets the request come back, and idling
        // the paused main looper runs what the protocol posted there, including the callback.
        for (int i = 0; i < 250 && !done; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A missing answer fails with this message instead of letting the test run on with stale
        // fields.
        assertTrue("the protocol answered", done);
    }

    @Test
    public void listAnswerIsParsedIntoItsEntity() throws Exception {
        // Two songs are served, so both the count field and the second entry's name can be
        // checked.
        server.respond(PATH, "{\"status\":1,\"data\":{\"songListCount\":2,\"songList\":"
                + "[{\"songId\":7,\"songName\":\"first\"},{\"songId\":8,\"songName\":\"second\"}]}}");
        requestThemeSongs();
        assertNotNull(result);
        assertEquals(2, result.getSongListCount());
        assertEquals("second", result.getSongList().get(1).getSongName());
        // A parameter may travel in the query or the body, so both are joined before searching.
        String sent = server.lastRequest().query + "&" + server.lastRequest().body;
        assertTrue(sent, sent.contains("tagId=12"));
        assertTrue(sent, sent.contains("page=1"));
    }

    @Test
    public void serverErrorAndMalformedJsonAreReported() throws Exception {
        // Status 0 with `error_code` is expected to surface as `SERVER_ERROR`, with 20017 passed
        // through as the code.
        server.respond(PATH, "{\"status\":0,\"error_code\":20017,\"error\":\"no such tag\"}");
        requestThemeSongs();
        assertEquals(ProtocolError.SERVER_ERROR, error);
        assertEquals(20017, errorCode);

        // Status 1 with a truncated body must fail in parsing rather than as a server error.
        server.respond(PATH, "{\"status\":1,\"data\":{\"songList\":[");
        requestThemeSongs();
        assertEquals(ProtocolError.PARSE_ERROR, error);
    }

    @Test
    public void aTakeIsUploadedInPartsThatCarryItsBytes() throws Exception {
        // The upload path is stubbed step by step: authorization, init, each part, then complete.
        // The `upload_id` 77 from init must reappear on every part.
        server.respond("/json/v2/constant/ktv_upload_auth", "{\"status\":1,\"data\":{\"authorization\":\"A1\"}}");
        server.respond("/json/v2/constant/ktv_upload_init", "{\"status\":1,\"data\":{\"upload_id\":77,"
                + "\"x-bss-filename\":\"take77.m4a\",\"external_host\":\"bss.example\"}}");
        server.respond("/multipart/upload", "{\"status\":1,\"data\":{\"partnumber\":1,\"total_length\":524288}}");
        server.respond("/multipart/complete", "{\"status\":1,\"data\":{\"x-bss-filename\":\"take77.m4a\"}}");
        // 700 * 1024 = 716800 bytes, more than the 524288 total length the part answer reports.
        byte[] take = new byte[700 * 1024];
        for (int i = 0; i < take.length; i++) {
            // Repeating letters a to z keep every byte ASCII, so the part bodies can be joined and
            // compared as a string at the end.
            take[i] = (byte) ('a' + i % 26);
        }
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "take.m4a");
        java.nio.file.Files.write(file.toPath(), take);
        // No wait follows `startUpload`, so the assertion on `step` relies on the callback having
        // run before that call returns; signing out right after leaves no user for later tests.
        EnvironmentHelper.signIn(601, "t601", "user 601", "");
        final int[] step = {0};
        AudioUploadDelegate uploader = new AudioUploadDelegate(RuntimeEnvironment.getApplication());
        uploader.initConfig();
        uploader.setCallback(new AudioUploadDelegate.UploadCallback() {
            @Override
            public void onUploadResult(UploadFileInfo info, boolean success, int s, int code, String detail) {
                // Success stores the reported step, and failure stores the negated error code, so
                // one number shows either outcome.
                step[0] = success ? s : -code;
            }
        });
        uploader.startUpload(new UploadFileInfo(file.getPath()));
        EnvironmentHelper.signOut();

        assertEquals("merged", 6, step[0]);
        StringBuilder sent = new StringBuilder();
        // Only part requests count. Their bodies, appended in recorded order, must rebuild the
        // file exactly.
        for (BackendStubServer.RecordedRequest r : server.getRequests()) {
            if (r.path.equals("/multipart/upload")) {
                assertTrue(r.query, r.query.contains("upload_id=77"));
                sent.append(r.body);
            }
        }
        assertEquals(new String(take, "US-ASCII"), sent.toString());
    }

    /**
     * The same 250 × 20 ms bound as `requestThemeSongs`; an array is used because the anonymous
     * callbacks can only write through an effectively final reference.
     */
    private static void awaitAnswer(boolean[] answered) throws InterruptedException {
        for (int i = 0; i < 250 && !answered[0]; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the protocol answered", answered[0]);
    }

    @Test
    public void theSongAddCheckAsksTheAddEndpoint() throws Exception {
        server.respond("/json/v2/user/add_song", "{\"status\":1,\"data\":true}");
        final boolean[] answered = {false};
        // `null` tells a missing answer apart from an answer of `false`.
        final Boolean[] canAdd = {null};
        new SongAddCheckProtocol(RuntimeEnvironment.getApplication())
                .songAddCheck(31, 7, new SongAddCheckProtocol.SongAddCheckCallback() {
                    @Override
                    public void onSuccess(Boolean result) {
                        canAdd[0] = result;
                        answered[0] = true;
                    }

                    @Override
                    public void onFail(int code, String msg, ProtocolError protocolError) {
                        answered[0] = true;
                    }
                });
        awaitAnswer(answered);
        assertEquals("/json/v2/user/add_song", server.lastRequest().path);
        assertEquals(Boolean.TRUE, canAdd[0]);
    }

    @Test
    public void aSingersHotSongsHaveMoreOnlyAfterAFullPage() throws Exception {
        // The second argument stays 2 across both calls while the first moves from 2 to 3. An
        // answer with 2 songs must report more, and an answer with 1 must report none.
        String path = "/json/v2/song/get_recommend_song_list/v02.do";
        final boolean[] answered = {false};
        final Boolean[] hasMore = {null};
        SingerTopHotSongProtocol.SingerTopHotSongCallback callback =
                new SingerTopHotSongProtocol.SingerTopHotSongCallback() {
                    @Override
                    public void onHasMore(boolean more) {
                        hasMore[0] = more;
                    }

                    @Override
                    public void onSuccess(TopHotSongList list) {
                        answered[0] = true;
                    }

                    @Override
                    public void onFail(int code, String msg, ProtocolError protocolError) {
                        answered[0] = true;
                    }
                };
        server.respond(path, "{\"status\":1,\"data\":{\"songList\":[{\"songId\":7},{\"songId\":8}]}}");
        new SingerTopHotSongProtocol(RuntimeEnvironment.getApplication())
                .loadSingerTopHotSongs(2, 2, Arrays.asList(5), callback);
        awaitAnswer(answered);
        assertEquals("a full page", Boolean.TRUE, hasMore[0]);

        // Only `answered` is reset; `hasMore` keeps `TRUE` until `onHasMore` overwrites it, so the
        // last assertion shows that the callback was called again.
        answered[0] = false;
        server.respond(path, "{\"status\":1,\"data\":{\"songList\":[{\"songId\":9}]}}");
        new SingerTopHotSongProtocol(RuntimeEnvironment.getApplication())
                .loadSingerTopHotSongs(3, 2, Arrays.asList(5), callback);
        awaitAnswer(answered);
        assertEquals("a short page", Boolean.FALSE, hasMore[0]);
    }
}
