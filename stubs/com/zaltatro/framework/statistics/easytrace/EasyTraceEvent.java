// Stand-in for the host app's com.zaltatro.framework.statistics.easytrace.EasyTraceEvent (the host app is not part of this project).
package com.zaltatro.framework.statistics.easytrace;

public class EasyTraceEvent {
}
