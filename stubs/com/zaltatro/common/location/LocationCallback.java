// Stand-in for the host app's com.zaltatro.common.location.LocationCallback (the host app is not part of this project).
package com.zaltatro.common.location;

public interface LocationCallback {
}
