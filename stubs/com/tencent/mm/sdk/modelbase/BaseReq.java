// Stand-in for a third-party SDK class that no registry serves (the SDK is not part of this project).
package com.tencent.mm.sdk.modelbase;

public class BaseReq {
}
