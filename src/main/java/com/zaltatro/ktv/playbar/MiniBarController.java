package com.zaltatro.ktv.playbar;

import com.zaltatro.ktv.android.song.entity.KtvGenericOpus;
import com.zaltatro.ktv.module.GlobalPlayDelegate;

import java.util.List;

/**
 * Controls the mini play bar's opus list: the global play calls plus adding opuses that start
 * playing at once.
 */
public interface MiniBarController extends GlobalPlayDelegate {
	void appendAndPlay(List<KtvGenericOpus> list);
}
