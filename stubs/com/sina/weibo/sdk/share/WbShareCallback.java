// Stand-in for the Weibo share SDK's result callback (the Weibo SDK is not part of this project).
// The module only hands it on to the share base, so it names no results here.
package com.sina.weibo.sdk.share;

public interface WbShareCallback {
}
