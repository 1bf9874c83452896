// Stand-in for the host app's com.zaltatro.fanxing.base.entity.PtcBaseEntity (the host app is not part of this project).
package com.zaltatro.fanxing.base.entity;

public interface PtcBaseEntity {
}
