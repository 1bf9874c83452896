package com.zaltatro.ktv.android.live.enitity;

/**
 * 朋友列表的封装类
 */

public class KtvFriends {

}
