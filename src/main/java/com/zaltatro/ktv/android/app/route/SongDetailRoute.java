/*
 * Opens the song detail screen for the link's songId after fetching that song from the server.
 * onParams parses songId and subPageId. onMatched requests the song; on success it maps subPageId
 * to a tag for the detail fragment, and on failure it shows the server's message as a toast.
 */
package com.zaltatro.ktv.android.app.route;

import android.content.Context;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.song.songs.RespSongSpecify;
import com.zaltatro.ktv.android.app.handler.KanchangRuleHandler;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.song2.SongSpecifyProtocol;
import com.zaltatro.ktv.android.song.activity.SongDetailFragment;
import com.zaltatro.ktv.framework.common.util.StringUtils;

import java.util.Map;

public class SongDetailRoute extends KanchangRuleHandler {
    private int songId = 0;
    private int subPageId = 0;

    public SongDetailRoute() {
        super(2012);
    }

    @Override
    protected void onParams(Map<String, String> map) {
        try {
            // Any exception while reading the map, such as with a null map, resets both ids to 0.
            // A songId of 0 skips the request entirely.
            songId = StringUtils.toInt(map.get("songId"), 0);
            subPageId = StringUtils.toInt(map.get("subPageId"), 0);
        } catch (Exception e) {
            songId = 0;
            subPageId = 0;
        }
    }

    @Override
    protected void onMatched() {
        if (songId > 0) {
            final Context context = KGCommonApplication.getContext();
            new SongSpecifyProtocol(context).request(songId, new SongSpecifyProtocol.SongSpecifyCallback() {
                @Override
                public void onSuccess(RespSongSpecify songSpecify) {
                    // A response without a song opens nothing and shows no message.
                    if (songSpecify.getSong() != null) {

                        int tag = 0;
                        // subPageId 1 maps to tag 1 and subPageId 2 maps to tag 4. Any other
                        // value, such as 0, maps to tag 0.
                        switch (subPageId) {
                            case 1:
                                tag = 1;
                                break;
                            case 2:
                                tag = 4;
                                break;
                            default :
                                tag = 0;
                                break;
                        }
                        FragmentLauncher.startFragment(SongDetailFragment.class, SongDetailFragment.createArgs(songSpecify.getSong(), "2", tag));
                    }
                }


                public void onFail(int errCode, String errMssg, ProtocolError protocolErrCode) {
                    // The toast uses the application context captured before the request, since
                    // the route holds no screen of its own.
                    ToastUtils.show(context, errMssg);
                }
            });
        }
    }
}
