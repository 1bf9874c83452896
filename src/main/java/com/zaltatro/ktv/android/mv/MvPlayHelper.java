package com.zaltatro.ktv.android.mv;

public class MvPlayHelper {
}
