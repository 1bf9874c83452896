// Stand-in for the host app's com.zaltatro.common.entity.KtvCommonResponse (the host app is not part of this project).
package com.zaltatro.common.entity;

public class KtvCommonResponse {
}
