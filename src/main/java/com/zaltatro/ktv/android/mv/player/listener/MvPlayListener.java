package com.zaltatro.ktv.android.mv.player.listener;

public class MvPlayListener {
}
