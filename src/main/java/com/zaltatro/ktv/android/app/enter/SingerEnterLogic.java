/*
 * Opens a singer's song list. apply reads singerid and singername from the map, and onMatched
 * wraps both in a SingerLocal, puts it under SINGER_KEY and starts SingerSongListFragment.
 */
package com.zaltatro.ktv.android.app.enter;

import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.ktv.android.app.rule.TypeRule;
import com.zaltatro.ktv.android.singer.activity.SingerSongListFragment;
import com.zaltatro.ktv.framework.common.entity.SingerLocal;

import java.util.Map;

/**
 * 进入歌手详情
 */
public class SingerEnterLogic extends TypeRule {
    private int singerId = 0;
    private String singerName = null;

    public SingerEnterLogic() {
        super("4");
    }

    @Override
    protected void apply(Map<String, String> map) {
        singerId = StringUtils.parseInt(map.get("singerid"), 0);
        singerName = map.get("singername");
    }

    @Override
    protected void onMatched() {
        // Both a positive id and a non-empty name are needed. A missing singername gives null,
        // which TextUtils.isEmpty treats as empty, so nothing opens.
        if (singerId > 0 && !TextUtils.isEmpty(singerName)) {
            SingerLocal singerLocal=new SingerLocal();
            singerLocal.singerId=singerId;
            singerLocal.singerName=singerName;
            Bundle bundle = new Bundle();
            bundle.putParcelable("SINGER_KEY", singerLocal);
            FragmentLauncher.startFragment(SingerSongListFragment.class, bundle);
        }
    }
}
