package com.zaltatro.ktv.android.match.model;

public class MatchResult extends com.zaltatro.ktv.android.common.base.KtvBaseEntity {
}
