/*
 * Holds one static int array with a slot for each DownloadState constant.
 */
package com.zaltatro.ktv.android.match.adapter;

import com.zaltatro.common.filemanager.entity.DownloadState;

class SearchKCSongResultAdapter$6 {
    static final int[] $SwitchMap$com$kugou$common$filemanager$downloadengine$entity$DownloadState = new int[DownloadState.values().length];
}
