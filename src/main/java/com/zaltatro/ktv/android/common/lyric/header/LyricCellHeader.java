package com.zaltatro.ktv.android.common.lyric.header;

import android.content.Context;
import android.widget.TextView;

/**
 * The header cell a lyric view shows above the first row (the song's name).
 */
public class LyricCellHeader extends TextView {

    public LyricCellHeader(Context context) {
        super(context);
    }
}
