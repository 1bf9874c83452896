// Stand-in for the host app's com.tencent.mm.sdk.modelbase.BaseReq (the host app is not part of this project).
package com.tencent.mm.sdk.modelbase;

public class BaseReq {
}
