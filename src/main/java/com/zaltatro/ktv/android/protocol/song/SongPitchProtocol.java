/*
 * Fetches a song's pitch track and turns it into a SongPitchList. The response body is Base64 text
 * of gzip data whose UTF-8 content is a comma-separated list of entries. Each entry holds up to
 * three space-separated integers: start time, duration, and a pitch value that
 * SongScoreHelper.getNewPitch maps into the two pitch fields of a SongPitch. The four-argument
 * overload adds hash, user hash and quality before delegating; parsePitch separately reads a
 * SongPitchV2 from JSON.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;
import android.util.Base64;

import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.dto.sing.song.newsongs.SongPitch;
import com.zaltatro.dto.sing.song.newsongs.SongPitchList;
import com.zaltatro.dto.sing.song.songs.SongPitchV2;
import com.google.gson.Gson;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.StringResponseHandler;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;
import com.zaltatro.ktv.android.protocol.compression.GzipUtils;
import com.zaltatro.ktv.android.record.helper2.SongScoreHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class SongPitchProtocol extends BaseProtocol {

    public SongPitchProtocol(Context context) {
        super(context);
    }

    public void requestSongPitch(int songId, final SongPitchCallback callback) {
        addParam("songId", songId);
        super.request(UrlConfigKeys.songPitch, ConfigKeyHelper.getUrlByKey(UrlConfigKeys.songPitch), new StringResponseHandler(String.class) {
            @Override
            public void onSuccess(String content, boolean b) {
                handleResponse(content, b);
            }

            public void handleResponse(String contentStr, boolean b) {
                // Without a callback nothing is decoded.
                if (callback == null) {
                    return;
                }
                // Bodies that are null, "{}" or shorter than 10 characters are delivered as
                // onSuccess(null) without decoding.
                if (contentStr == null || contentStr.equals("{}") || contentStr.length() < 10) {
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                    return;
                }

                // The body is Base64 first and gzip second, so the two decoding steps must run in
                // this order.
                byte[] base64Bytes = Base64.decode(contentStr, Base64.DEFAULT);
                byte[] gzipBytes = GzipUtils.gunzip(base64Bytes);

                String allPitch = null;
                try {
                    allPitch = new String(gzipBytes, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (allPitch == null) {
                    callback.onSuccess(null);
                } else {

                    SongPitchList songPitchList = new SongPitchList();

                    List<SongPitch> pitchList = new ArrayList<SongPitch>();

                    // E.g. "0 500 60,500 300 62" gives two entries; empty pieces, such as the one
                    // between doubled commas, are skipped.
                    String[] pitchs = allPitch.split(",");
                    int len = pitchs.length;

                    int startTime = 0;
                    int duration = 0;
                    int pitch = 0;
                    for (String pstr : pitchs) {
                        if (StringUtils.isEmpty(pstr)) {
                            continue;
                        }

                        // An entry with fewer than three fields only gets the setters its fields
                        // reach, e.g. "1200 300" sets start time and duration but no pitch; a
                        // field that is not a number parses as 0.
                        String[] prs = pstr.split(" ");
                        SongPitch p = new SongPitch();

                        len = prs.length;
                        if (len > 0) {
                            startTime = StringUtils.parseInt(prs[0], 0);
                            p.setStartTime(startTime);
                        }
                        if (len > 1) {
                            duration = StringUtils.parseInt(prs[1], 0);
                            p.setDuration(duration);
                        }
                        if (len > 2) {
                            pitch = StringUtils.parseInt(prs[2], 0);
                            // getNewPitch returns two values: index 0 goes to pitch2 and index 1
                            // to pitch.
                            int[] newPitch = SongScoreHelper.getNewPitch(pitch);
                            p.setPitch2(newPitch[0]);
                            p.setPitch(newPitch[1]);
                        }

                        pitchList.add(p);
                    }
                    songPitchList.setPitchList(pitchList);

                    callback.onSuccess(songPitchList);
                }
            }

            @Override
            public void onFailed(int i, String s, ProtocolError protocolError) {
                if (callback != null) {
                    callback.onFailed(i, s, protocolError);
                }
            }
        });
    }

    /** As requestSongPitch(songId, callback), for the song's hash, the user's hash and a quality level. */
    public void requestSongPitch(int songId, String hash, String userHash, int qualityLevel,
            SongPitchCallback callback) {
        // These are added before delegating; the other overload then adds songId and sends the
        // request.
        addParam("hash", hash);
        addParam("userHash", userHash);
        addParam("quality", qualityLevel);
        requestSongPitch(songId, callback);
    }

    /** A pitch cached as the JSON of a SongPitchV2 (null when the text holds none). */
    public SongPitchV2 parsePitch(String json) {
        // Needs no request or callback; it only parses the given text with a new Gson.
        return new Gson().fromJson(json, SongPitchV2.class);
    }

    public interface SongPitchCallback extends ProtocolListener<SongPitchList> {

    }
}
