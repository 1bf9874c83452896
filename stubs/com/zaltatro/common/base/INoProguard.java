// Stand-in for the host app's INoProguard (the host app is not part of this project).
package com.zaltatro.common.base;

public interface INoProguard {
}
