package com.zaltatro.ktv.android.event.rank;

public class ScrollToBottomEvent {
}
