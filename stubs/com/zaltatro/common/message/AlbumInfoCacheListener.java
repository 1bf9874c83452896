// Stand-in for the host app's com.zaltatro.common.message.AlbumInfoCacheListener (the host app is not part of this project).
package com.zaltatro.common.message;

public interface AlbumInfoCacheListener {
}
