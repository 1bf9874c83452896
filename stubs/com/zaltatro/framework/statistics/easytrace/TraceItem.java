// Stand-in for the host app's com.zaltatro.framework.statistics.easytrace.TraceItem: records locally, sends nothing (the host app is not part of this project).
package com.zaltatro.framework.statistics.easytrace;

public class TraceItem {
}
